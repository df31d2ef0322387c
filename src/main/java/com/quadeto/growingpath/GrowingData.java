/*
 * Represents one growth record of a person (weight, height, remark and a yyyy-MM-dd record time)
 * and keeps the t_growing_data table in step with the person's track, note and sound rows. Each
 * insert, update or delete writes the record by SQL and then calls updateRelatedRecords. As a
 * result, every related row carries the weight and height of the latest growing record on or
 * before its own time. Record times are compared as strings, which orders yyyy-MM-dd values by
 * date. All queries go through the database held by App, and the find methods work on App's
 * current person.
 */
package com.quadeto.growingpath;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.quadeto.growingpath.utils.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GrowingData implements Parcelable {
    
    /**
     * Holds -1 until the row is stored; insertRecord fills it in from the database.
     */
    int     id = -1;
    int     personId = 0;
    String  recordTime = null;
    String  remark = null;
    int     weight = 0;
    int     height = 0;
    
    public static final Parcelable.Creator<GrowingData> CREATOR   
            = new GrowingDataCreator();   
    
	public GrowingData(){
	}
	
	/**
	 * Reads the row the cursor already points at, so the caller must position it first. A null
	 * cursor yields null.
	 */
	public static GrowingData fromCursor(Cursor cursor){
    	GrowingData data=null;
    	if(cursor!=null){
    		data=new GrowingData();
    		data.id = cursor.getInt(cursor.getColumnIndex("id"));
    		data.personId = cursor.getInt(cursor.getColumnIndex("person_id"));
    		data.recordTime = cursor.getString(cursor.getColumnIndex("record_time"));
    		data.remark = cursor.getString(cursor.getColumnIndex("remark"));
    		data.weight = cursor.getInt(cursor.getColumnIndex("weight"));
    		data.height = cursor.getInt(cursor.getColumnIndex("height"));
    	}
		return data;
    }
	
	// Doubles single quotes so the text can sit inside a quoted SQL literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
        
	/**
	 * Once the row is gone, its time span is refilled from the record just before it. With no
	 * earlier record, the span gets weight and height 0 starting from 1900-01-01, which reaches
	 * every earlier related row. Example: with records on 2020-01-01, 2020-02-01 and 2020-03-01,
	 * deleting 2020-02-01 copies the 2020-01-01 values to related rows from 2020-01-01 until
	 * 2020-03-01.
	 */
	public static void deleteRecord(GrowingData gdata){
		if(gdata != null){
			DatabaseHelper database = App.getInstance().getDatabase();
			String sQuery = "delete from t_growing_data where id=" + gdata.id;
	    	database.execSQL(sQuery);
	    	int preWeight = 0;
			int preHeight = 0;
			String preDate = "1900-01-01";
	    	sQuery = "select * from t_growing_data where person_id=" + gdata.personId
    				+ " and record_time < '" + escapeSql(gdata.recordTime)
    				+ "' order by record_time desc limit 0,1";
	    	Cursor cursor = database.rawQuery(sQuery);
	    	if(cursor != null) {
	    		if(cursor.moveToFirst()){
	    			preDate = cursor.getString(cursor.getColumnIndex("record_time"));
	    			preWeight = cursor.getInt(cursor.getColumnIndex("weight"));
	    			preHeight = cursor.getInt(cursor.getColumnIndex("height"));
	    		}
	    		cursor.close();
	    	}
	    	updateRelatedRecords(preDate, preWeight, preHeight, gdata.personId);
		}
	}
	
	/**
	 * oldRecordTime is the record's previous record_time and must be non-null.
	 */
	public static void updateRecord(GrowingData gdata, String oldRecordTime) {
		if(gdata != null){
			DatabaseHelper database = App.getInstance().getDatabase();
			String sQuery = "update t_growing_data set record_time='" + escapeSql(gdata.recordTime)
					+ "',person_id=" + gdata.personId
					+ ",remark='" + escapeSql(gdata.remark)
					+ "',weight=" + gdata.weight
					+ ",height=" + gdata.height
					+ " where id="+gdata.id;
			database.execSQL(sQuery);
			// When the time moved, the span the record used to start is refilled from the record
			// before the old time. The select runs on the already updated table, so the moved
			// record itself can be that previous record. Example: with records on 2020-01-01 and
			// 2020-03-01, moving 2020-02-01 to 2020-04-01 refills 2020-01-01 up to 2020-03-01 with
			// the first record's values. The last call then writes the new values from 2020-04-01
			// onward.
			if(!oldRecordTime.equals(gdata.recordTime)){
		    	int preWeight = 0;
				int preHeight = 0;
				String preDate = "1900-01-01";
		    	sQuery = "select * from t_growing_data where person_id=" + gdata.personId
	    				+ " and record_time < '" + escapeSql(oldRecordTime)
	    				+ "' order by record_time desc limit 0,1";
		    	Cursor cursor = database.rawQuery(sQuery);
		    	if(cursor != null) {
		    		if (cursor.moveToFirst()){
		    			preDate = cursor.getString(cursor.getColumnIndex("record_time"));
		    			preWeight = cursor.getInt(cursor.getColumnIndex("weight"));
		    			preHeight = cursor.getInt(cursor.getColumnIndex("height"));
		    		}
		    		cursor.close();
		    	}
		    	updateRelatedRecords(preDate, preWeight, preHeight, gdata.personId);
			}
			
	    	// Runs even when the time is unchanged, so an edited weight or height reaches the
	    	// record's own span.
	    	updateRelatedRecords(gdata.recordTime, gdata.weight, gdata.height, gdata.personId);
		}
	}
	
	/**
	 * Copies weight and height into t_track_info, t_note_info and t_sound_info rows of the person.
	 * The rows run from fromDate inclusive up to the next growing record exclusive, or to the end
	 * if there is none. Example: with records on 2020-01-01 and 2020-03-01, passing 2020-01-01
	 * updates times >= '2020-01-01' and < '2020-03-01'. A null fromDate does nothing.
	 */
	private static void updateRelatedRecords(String fromDate, int weight, int height, int personId){
		if(fromDate != null){
			DatabaseHelper database = App.getInstance().getDatabase(); 
			// fromDate itself is excluded here, so a record at exactly fromDate does not end its
			// own span.
			String sQuery = "select * from t_growing_data where person_id=" + personId
		    				+ " and record_time > '" + escapeSql(fromDate)
		    				+ "' order by record_time asc limit 0,1";
			Cursor cursor = database.rawQuery(sQuery);
			String untilDate = null;
			if(cursor != null) {
				if(cursor.moveToFirst()){
					untilDate = cursor.getString(cursor.getColumnIndex("record_time"));
				}
				cursor.close();
			}
			String trackUpdate = "update t_track_info set weight=" + weight + ",height=" + height
					+ " where person_id=" + personId + " and track_time>='" + escapeSql(fromDate) + "'";
			String noteUpdate = "update t_note_info set weight=" + weight + ",height=" + height
					+ " where person_id=" + personId + " and note_time>='" + escapeSql(fromDate) + "'";
			String soundUpdate = "update t_sound_info set weight=" + weight + ",height=" + height
					+ " where person_id=" + personId + " and record_time>='" + escapeSql(fromDate) + "'";
			// Each table has its own time column, so the upper bound is appended to each statement
			// separately.
			sQuery = trackUpdate;
			if(untilDate != null){
				sQuery += " and track_time<'" + escapeSql(untilDate) + "'";
			}
        	database.execSQL(sQuery);
        	sQuery = noteUpdate;
        	if(untilDate != null){
        		sQuery += " and note_time<'" + escapeSql(untilDate) + "'";
			}
        	database.execSQL(sQuery);
        	sQuery = soundUpdate;
        	if(untilDate != null){
        		sQuery += " and record_time<'" + escapeSql(untilDate) + "'";
			}
        	database.execSQL(sQuery);
		}
	}
	/**
	 * True when the person already has another record on exactly this date. Passing excludedId -1 excludes
	 * nothing. A null date gives false.
	 */
	public static boolean existsRecord(int personId, int excludedId, String date){
		boolean ret = false;
		if(date != null)
		{
			StringBuilder sQuery = new StringBuilder();
	        sQuery.append("select * from t_growing_data where record_time = '");            
	        sQuery.append(escapeSql(date));
	        sQuery.append("' and person_id=");
	        sQuery.append(personId);
	        if(excludedId != -1){
	        	sQuery.append(" and id != ");
	        	sQuery.append(excludedId);
	        }
	        
			DatabaseHelper db = App.getInstance().getDatabase();
			Cursor cursor = db.rawQuery(sQuery.toString());
			if(cursor != null) {
				if(cursor.getCount() > 0){
					ret = true;
				}	
				cursor.close();
			}
		}
		
		return ret;
	}
	
	/**
	 * Same filter as existsRecord, so excludedId -1 deletes every record of the person on that date.
	 */
	public static void deleteRecords(int personId, int excludedId, String date){
		if(date != null){
	        StringBuilder sQuery = new StringBuilder();
	        sQuery.append("delete from t_growing_data where record_time = '");            
	        sQuery.append(escapeSql(date));
	        sQuery.append("' and person_id=");
	        sQuery.append(personId);
	        if(excludedId != -1){
	        	sQuery.append(" and id != ");
	        	sQuery.append(excludedId);
	        }
			
			DatabaseHelper database = App.getInstance().getDatabase();
			database.execSQL(sQuery.toString());
		}
	}
	
	/**
	 * Inserts the row, reads back its id, then spreads its values to related rows from its date
	 * until the next record. The id lookup takes the highest id with the same person and time, so
	 * among several rows on that date the highest-numbered one is taken. If nothing is found,
	 * data.id keeps its old value.
	 */
	public static void insertRecord(GrowingData data){
		DatabaseHelper database = App.getInstance().getDatabase();
		StringBuilder sQuery = new StringBuilder();
        sQuery.append("insert into t_growing_data ('person_id','record_time','remark','weight','height') values (");
        sQuery.append(data.personId);
        sQuery.append(",'");
        sQuery.append(escapeSql(data.recordTime));
        sQuery.append("','");
        sQuery.append(escapeSql(data.remark));
        sQuery.append("',");
        sQuery.append(data.weight);
        sQuery.append(",");
        sQuery.append(data.height);
        sQuery.append(")");
        database.execSQL(sQuery.toString());
        sQuery.delete(0, sQuery.length());
    	sQuery.append("select id from t_growing_data where person_id=");
    	sQuery.append(data.personId);
    	sQuery.append(" and record_time='");
    	sQuery.append(escapeSql(data.recordTime));
    	sQuery.append("' order by id desc");
    	Cursor cursor = database.rawQuery(sQuery.toString());
    	if(cursor != null) {
			if(cursor.getCount() != 0){
				cursor.moveToFirst();
				data.id = cursor.getInt(cursor.getColumnIndex("id"));
			}	
			cursor.close();
		}
	    	
    	updateRelatedRecords(data.recordTime, data.weight, data.height, data.personId);
	}
	
	/**
	 * Returns the record in effect on the given date, that is, the current person's latest record
	 * at or before it. Returns null when date is null, no person is selected, the person's id is
	 * -1, or no record is that early. Example: with records on 2020-01-01 and 2020-03-01,
	 * 2020-02-15 yields the 2020-01-01 record.
	 */
	public static GrowingData findByDate(String date){
		GrowingData data = null;
		PersonInfo person = null;
		if(date != null){
			person = App.getInstance().getCurrentPerson();
			if(person != null && person.getId()!=-1){
		    	DatabaseHelper db = App.getInstance().getDatabase();
		    	String sQuery = "select * from t_growing_data where person_id=" + person.getId()
		    				+ " and record_time <='" + escapeSql(date)
		    				+ "' order by record_time desc limit 0,1";
		    	Cursor cursor = db.rawQuery(sQuery);
		    	if(cursor != null) {
		    		if (cursor.moveToFirst()){
		    			data = fromCursor(cursor);
		    		}
		    		cursor.close();
		    	}
	    	}
		}
    	
		return data;
	}
	
	/**
	 * Ordered by record time, not by id, so a back-dated insert does not become the latest.
	 */
	public static GrowingData findLatest(){
		GrowingData data = null;
		PersonInfo person = App.getInstance().getCurrentPerson();
		if(person != null && person.getId()!=-1){
	    	DatabaseHelper db = App.getInstance().getDatabase();
	    	String sQuery = "select * from t_growing_data where person_id=" + person.getId()
	    				+ " order by record_time desc limit 0,1";
	    	Cursor cursor = db.rawQuery(sQuery);
	    	if(cursor != null) {
	    		if (cursor.moveToFirst()){
	    			data = fromCursor(cursor);
	    		}
	    		cursor.close();
	    	}
    	}
    	
		return data;
	}
    
    @Override   
    public int describeContents() {   
        return 0;   
    }
    
    public final int getId() {
		return id;
	}

	/**
	 * Only the leading yyyy-MM-dd part of recordTime is read, so the time of day is zero; a null
	 * strFormat uses App's date-time pattern. Example: 2020-03-05 with a null format in a
	 * month-first locale gives 03-05-2020 00:00:00. A null recordTime or an unparseable value
	 * gives null.
	 */
	public final String formatRecordTime(String strFormat) {
		String strRet = null;
		if(recordTime == null){
			return strRet;
		}
		String formatter;
		if(strFormat == null){
			formatter = App.getDateTimeFormat();
		}else{
			formatter = strFormat;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date fromDate = sdf.parse(recordTime);
			sdf.applyPattern(formatter);
			strRet = sdf.format(fromDate);				
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return strRet;
	}
	
	public final void setPersonId(int personId) {
		this.personId = personId;
	}

	public final String getRecordTime() {
		return recordTime;
	}

	public final void setWeight(int weight) {
		this.weight = weight;
	}

	public final void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final int getWeight() {
		return weight;
	}

	public final int getHeight() {
		return height;
	}
	
	@Override   
    public void writeToParcel(Parcel out, int flags) {   
		// Fields are written in the order id, personId, recordTime, remark, weight, height;
		// whatever reads the parcel must take them in the same order.
		out.writeInt(id);
		out.writeInt(personId);
		out.writeString(recordTime);
		out.writeString(remark);
		out.writeInt(weight);
		out.writeInt(height);
    }

}

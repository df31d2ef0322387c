/*
 * Holds one track record (person, time, picture path and time, remark, weight, height and linked
 * note) and moves it between the t_track_info table, Parcels and MediaStore. Static helpers build
 * a record from a cursor and insert, update or delete rows through hand-built SQL run on the app's
 * DatabaseHelper. Insert and update first copy weight and height from the GrowingData entry found
 * for the same trackTime. After saving, updating or deleting, a TRACK_CHANGED broadcast carries
 * the record and a change type: 0 for insert, 1 for update, 2 for delete.
 */
package com.quadeto.growingpath;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import com.quadeto.growingpath.utils.DatabaseHelper;
import com.quadeto.growingpath.utils.ThumbnailUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TrackInfo implements Parcelable{
	/**
	 * Android needs this static CREATOR to rebuild Parcelable objects. It must read the fields in
	 * exactly the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator CREATOR = new TrackInfoCreator();
	
	/**
	 * -1 means no database id, person or note yet. saveTrack fills in id after the insert, and
	 * updateTrack writes to the database only when id is 0 or more.
	 */
	int id = -1, personId = -1, trackType = 0;
	/**
	 * Stored as "yyyy-MM-dd HH:mm:ss" text; createTrack writes that format and formatTrackTime
	 * parses it.
	 */
	String trackTime;
	String picturePath;
	long pictureTime = 0;
	String remark;
	int weight = 0, height = 0, noteId = -1;
	
	public TrackInfo(){
	}
	
	/**
	 * Returns null for a null path, otherwise the Uri of the new external-images row. The path
	 * must have a parent directory, because both bucket values come from getParentFile.
	 */
	public static Uri insertImage(ContentResolver cr, String filePath){
        if(null == filePath){
            return null;
        }

		File file = new File(filePath);
		
		ContentValues values = new ContentValues();
		
		values.put(MediaStore.Images.ImageColumns.TITLE, "Image");
		values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.getParentFile().getPath());
		values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Growing Path");
		values.put(MediaStore.Images.ImageColumns.DATA, filePath);
		
		return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	/**
	 * Reads the row the cursor is positioned on; the caller must move it first. All ten columns
	 * must be in the query, because getColumnIndex returns -1 for a missing column.
	 */
	public static TrackInfo fromCursor(Cursor cursor){
		if(null == cursor){
			return null;
		}
		
		TrackInfo track = new TrackInfo();
		
		track.setId(cursor.getInt(cursor.getColumnIndex("id")));
		track.setPersonId(cursor.getInt(cursor.getColumnIndex("person_id")));
		track.setTrackTime(cursor.getString(cursor.getColumnIndex("track_time")));
		track.setTrackType(cursor.getInt(cursor.getColumnIndex("track_type")));
		track.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
		track.setPictureTime(cursor.getLong(cursor.getColumnIndex("picture_time")));
		track.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		track.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
		track.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
		track.setNoteId(cursor.getInt(cursor.getColumnIndex("note_id")));

		return track;
	}
	
	public static void createTrack(Context context, int personId, String picturePath, String remark){
		// The MediaStore Uri returned here is not kept.
		insertImage(context.getContentResolver(), picturePath);
		
		TrackInfo newTrack = new TrackInfo();
		newTrack.setPersonId(personId);
		newTrack.setPicturePath(picturePath);
		// The picture time comes from the file's last-modified value and the track time from the
		// current clock, in the stored format.
		newTrack.setPictureTime(ThumbnailUtils.getLastModified(picturePath));
		newTrack.setRemark(remark);

		newTrack.setTrackTime(App.formatNow("yyyy-MM-dd HH:mm:ss"));
		
		newTrack.setTrackType(0);
		
		TrackInfo.saveTrack(context, newTrack);
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal; null becomes empty
	private static String escapeSql(String value){
		// For example, "it's" becomes "it''s" inside the quotes, and a null remark is stored as
		// empty text, not SQL NULL.
		return value == null ? "" : value.replace("'", "''");
	}
	
	public static void saveTrack(Context context, TrackInfo info){
		// Weight and height from the GrowingData entry for this trackTime replace the caller's
		// values; with no entry found, the caller's values are kept.
		GrowingData growingData = GrowingData.findByDate(info.trackTime);
		if(null != growingData){
			info.weight = growingData.getWeight();
			info.height = growingData.getHeight();
		}
		
		DatabaseHelper helper = App.getInstance().getDatabase();
		
		StringBuilder sb = new StringBuilder();
		// Text values are quoted and escaped, while numbers are appended as they are; the column
		// order must match the values order below.
		sb.append("insert into t_track_info('person_id','track_time','track_type','picture_path','picture_time','remark','weight','height','note_id') values (")
			.append(info.personId)
			.append(",'").append(escapeSql(info.trackTime))
			.append("',").append(info.trackType)
			.append(",'").append(escapeSql(info.picturePath))
			.append("',").append(info.pictureTime)
			.append(",'").append(escapeSql(info.remark))
			.append("',").append(info.weight)
			.append(",").append(info.height)
			.append(",").append(info.noteId)
			.append(")");
		
		helper.execSQL(sb.toString());
		
		sb.delete(0, sb.length());
		// The new id is read back as the highest id with this person and track time, because the
		// insert itself returns nothing.
		sb.append("select id from t_track_info where person_id=")
			.append(info.personId)
			.append(" and track_time='").append(escapeSql(info.trackTime)).append("'")
			.append(" order by id desc");
		
		Cursor cursor = helper.rawQuery(sb.toString());
		
		if(cursor != null){
			// The broadcast goes out only when that lookup finds a row, and only after info.id has
			// been set.
			if(cursor.getCount() != 0)
			{
				cursor.moveToFirst();
				info.id = cursor.getInt(cursor.getColumnIndex("id"));
				sendTrackBroadcast(context, info, 0);
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}
	}
	
	/**
	 * changeType is 0 for save, 1 for update and 2 for delete in this class; the whole record
	 * travels as a Parcelable extra.
	 */
	private static void sendTrackBroadcast(Context context, TrackInfo info, int changeType){
		Intent intent = new Intent("quadeto.growingpath.intent.action.TRACK_CHANGED");
		intent.putExtra("CHANGE_TYPE", changeType);
		intent.putExtra("Track", info);
		context.sendBroadcast(intent);
	}
	
	
	public static void deleteTrack(Context context, TrackInfo info){
		if(null == info)
			return;
		
		DatabaseHelper helper = App.getInstance().getDatabase();

		StringBuilder sb = new StringBuilder();
		// The row is removed by id, and then the picture file is deleted; the boolean from
		// File.delete is ignored.
		sb.append("delete from t_track_info where id=").append(info.id);
		helper.execSQL(sb.toString());
		File file = new File(info.picturePath);
		file.delete();
		
		sendTrackBroadcast(context, info, 2);
	}
	
	public static void updateTrack(Context context, TrackInfo info){
		if(null == info)
			return;
		
		// Only records with an id of 0 or more are written, with every column set from the object;
		// for any other id the method only logs. The type 1 broadcast below goes out in both
		// cases.
		if(info.id >= 0){
			GrowingData growingData = GrowingData.findByDate(info.trackTime);
			if(null != growingData){
				info.weight = growingData.getWeight();
				info.height = growingData.getHeight();
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append("update t_track_info")
				.append(" set track_time='").append(escapeSql(info.trackTime)).append("',")
				.append("person_id=").append(info.personId).append(",")
				.append("track_type=").append(info.trackType).append(",")
				.append("picture_path='").append(escapeSql(info.picturePath)).append("',")
				.append("picture_time=").append(info.pictureTime).append(",")
				.append("remark='").append(escapeSql(info.remark)).append("',")
				.append("weight=").append(info.weight).append(",")
				.append("height=").append(info.height).append(",")
				.append("note_id=").append(info.noteId)
				.append(" where id=").append(info.id);
			DatabaseHelper helper = App.getInstance().getDatabase();
			helper.execSQL(sb.toString());
		}else{
			Log.e("GrowingPath", "updateTrack->info id("+info.id+") error!");
		}
		
		sendTrackBroadcast(context, info, 1);
	}
	
	public final int getId() {
		return id;
	}

    /**
     * Returns null when trackTime is null or cannot be parsed; a null pattern falls back to
     * App.getDateTimeFormat. For example, the pattern "HH:mm" gives only the hour and minute of
     * the stored time.
     */
    public final String formatTrackTime(String pattern){
        if(null == trackTime){
            return null;
        }
        if(null == pattern){
            pattern = App.getDateTimeFormat();
        }

        // One formatter is reused: it parses with the storage pattern, then applyPattern switches
        // it to the output pattern. An invalid output pattern throws IllegalArgumentException,
        // which is not caught here.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(trackTime);
            // The pattern is taken in standard pattern characters.
            format.applyPattern(pattern);
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

	public final void setId(int id) {
		this.id = id;
	}

	public final void setPictureTime(long pictureTime) {
		this.pictureTime = pictureTime;
	}

	public final int getPersonId() {
		return personId;
	}

	public final void setPersonId(int personId) {
		this.personId = personId;
	}

	public final void setTrackTime(String trackTime) {
		this.trackTime = trackTime;
	}

	public final String getTrackTime() {
		return trackTime;
	}

	public final void setTrackType(int trackType) {
		this.trackType = trackType;
	}

	public final void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public final int getTrackType() {
		return trackType;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final void setWeight(int weight) {
		this.weight = weight;
	}

	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	public final String getPicturePath() {
		return picturePath;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final long getPictureTime() {
		return pictureTime;
	}

	public final void setNoteId(int noteId) {
		this.noteId = noteId;
	}

	public final String getRemark() {
		return remark;
	}

	public final int getWeight() {
		return weight;
	}

	public final int getHeight() {
		return height;
	}

	public final int getNoteId() {
		return noteId;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// Field order here is the wire format; any field added must also be read in the same place
		// by the creator.
		parcel.writeInt(id);
		parcel.writeInt(personId);
		parcel.writeString(trackTime);
		parcel.writeInt(trackType);
		parcel.writeString(picturePath);
		parcel.writeLong(pictureTime);
		parcel.writeString(remark);
		parcel.writeInt(weight);
		parcel.writeInt(height);
		parcel.writeInt(noteId);
	}
}

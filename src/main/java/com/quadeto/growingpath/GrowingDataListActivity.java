/*
 * Shows the current person's growth records that match a query condition passed in the intent
 * under the key QueryCodition. Add, delete and view actions are driven from MainActivity's
 * toolbar. onCreate reads the condition, runs queryData to fill dataList and toggle the empty
 * view, attaches the adapter and list listeners, then builds the title from the range and the row
 * count. Edits and deletions go through dialogs created on MainActivity, with callbacks that
 * receive this activity. A static instance set in the constructor and cleared in onDestroy lets
 * other code reach the live screen.
 */
package com.quadeto.growingpath;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeto.growingpath.utils.DatabaseHelper;
import com.quadeto.growingpath.utils.FileLogger;
import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.view.ConfirmDialog;
import com.quadeto.growingpath.view.PopupToolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GrowingDataListActivity extends Activity{	
	GrowingListAdapter adapter;
	int selectedIndex;
	View emptyView;
	/**
	 * Raw list of GrowingData rows in the query's order; it is null before the first query and
	 * after onDestroy.
	 */
	ArrayList dataList;
	private ListView 					listView;
	PopupToolbar  						toolbar = null;
	private TextView  					titleView;
	private SharedPreferences 			prefs;
	/**
	 * Keys used are QueryType, then either StartDate and EndDate strings for age and date queries,
	 * or StartData and EndData integers for weight and height queries.
	 */
	HashMap   	 						queryCondition = null;
    
    private static GrowingDataListActivity 		instance = null;
	public GrowingDataListActivity(){		
		instance = this;
	}
	public static GrowingDataListActivity getInstance(){
		return instance;
	}

	static void logInfo(String msg){
        FileLogger logger = App.getInstance().getLogger();
        logger.logDebug(LogTag.GrowingDataListActivity, msg);
	}
	
	// Doubles single quotes so the text can sit inside a quoted SQL literal
	private static String escapeSql(Object value){
		// String.valueOf turns any condition value, including null, into text before quoting.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Clears and refills dataList from scratch on each call, so it can be rerun after edits. It
	 * needs queryCondition, a current person and emptyView to be set beforehand.
	 */
	final void queryData(){
		if(dataList == null)
			dataList = new ArrayList();
		dataList.clear();
		
		PersonInfo person = App.getInstance().getCurrentPerson();
	
    	QueryType type = (QueryType)queryCondition.get("QueryType");
    	StringBuilder strQuery = new StringBuilder();
    	strQuery.append("select * from t_growing_data where person_id=");
    	strQuery.append(person.getId());
    	switch(type){
        // Age queries share the date filter, so for them too StartDate and EndDate are compared
        // with record_time as text, inclusive at both ends.
        case QUERYTYPE_AGE:
        case QUERYTYPE_DATE:
	    	strQuery.append(" and (record_time>='");
	    	strQuery.append(escapeSql(queryCondition.get("StartDate")));
	    	strQuery.append("' and record_time<='");
	    	strQuery.append(escapeSql(queryCondition.get("EndDate")));
	    	strQuery.append("') order by record_time asc");
        	break;
        case QUERYTYPE_WEIGHT:
        	// Bounds go into the SQL as unquoted integers and are compared with the stored value
        	// as is, inclusive at both ends.
        	strQuery.append(" and weight>=");
        	strQuery.append((Integer)queryCondition.get("StartData"));
        	strQuery.append(" and weight<=");
        	strQuery.append((Integer)queryCondition.get("EndData"));
	    	strQuery.append(" order by record_time asc");
        	break;
        case QUERYTYPE_HEIGHT:
        	strQuery.append(" and height>=");
        	strQuery.append((Integer)queryCondition.get("StartData"));
        	strQuery.append(" and height<=");
        	strQuery.append((Integer)queryCondition.get("EndData"));
	    	strQuery.append(" order by record_time asc");
        	break;
    	}
		DatabaseHelper db = App.getInstance().getDatabase();
		Cursor cursor = db.rawQuery(strQuery.toString());
		if(cursor != null) {
			while(cursor.moveToNext()){
	    		GrowingData data = GrowingData.fromCursor(cursor);
	    		dataList.add(data);
	    	}
	    	cursor.close();
		}
		
		// The empty view is shown only when no row matched.
		if(dataList.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
        }			
	}
	
	final void showEditDialog(){
		// A negative index means nothing is selected, and no dialog opens.
		if( adapter.getSelectedIndex() >= 0 ){
			// Passing false with the selected record opens it for editing, whereas showAddDialog
			// passes true and null.
			GrowingEditDialog dialog = GrowingEditDialog.create(MainActivity.getInstance(), false, (GrowingData)dataList.get(adapter.getSelectedIndex()), new EditDataCallback(this));
			if(dialog != null)
				dialog.show();
		}
	}
	
	final void updateTitle(){
		StringBuilder title = new StringBuilder();
    	QueryType type = (QueryType)queryCondition.get("QueryType");
    	switch(type){
        case QUERYTYPE_AGE: {
            // Age bounds come from preferences, defaulting to 0 years and 1 month, not from
            // queryCondition.
            int startYear = prefs.getInt("StartYear", 0);
            int startMonth = prefs.getInt("StartMonth", 1);
            int endYear = prefs.getInt("EndYear", 0);
            int endMonth = prefs.getInt("EndMonth", 1);
            title.append(startYear);
            title.append(getResources().getString(R.string.person_age_year));
            // The word "and" sits between year and month only in month-first locales.
            if(App.isMonthFirstLocale())
            	title.append(" and ");
            title.append(startMonth);
            title.append(getResources().getString(R.string.person_age_month));
	    	
	    	// The end of the range is added only when it differs from the start, so a single age
	    	// is shown once.
	    	if(startYear != endYear || startMonth != endMonth){
	    		title.append(" -- ");
	    		title.append(endYear);
	            title.append(getResources().getString(R.string.person_age_year));
	            if(App.isMonthFirstLocale())
	            	title.append(" and ");
	            title.append(endMonth);
	            title.append(getResources().getString(R.string.person_age_month));
	    	}
	    	
        	break;
        }
        case QUERYTYPE_DATE: {
            String sStartDate = prefs.getString("StartDate", "");
            String sEndDate = prefs.getString("EndDate", "");
            // Stored dates are parsed as yyyy-MM-dd and shown in the locale's pattern. On a parse
            // error, the title keeps what was already appended and the error is logged.
            SimpleDateFormat parseDate = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatDate = new SimpleDateFormat(App.getDateFormat());
            try {
	            Date dateStart = parseDate.parse(sStartDate);
	            title.append(formatDate.format(dateStart));
	            if(!sStartDate.equals(sEndDate)){
		            title.append(" -- ");
	            	Date dateEnd = parseDate.parse(sEndDate);
		            title.append(formatDate.format(dateEnd));
	            }
	    	} catch (ParseException e) {
		        String strMsg = "ParseException:" + e.getMessage();
		        FileLogger logger = App.getInstance().getLogger();
		        logger.logError(LogTag.GrowingDataListActivity, strMsg);
		    }
        	break;
        }
        case QUERYTYPE_WEIGHT: {
        	int startData = (Integer)queryCondition.get("StartData");
        	int endData = (Integer)queryCondition.get("EndData");
        	// Bounds are printed as hundredths, so 1250 gives 12.50kg and 1205 gives 12.05kg.
        	title.append(String.format("%d.%02dkg", 
        			startData/100, startData%100));
        	if(startData != endData){
        		title.append(" -- ");
        		title.append(String.format("%d.%02dkg", 
            			endData/100, endData%100));
        	}
        	
            break;
        }
        case QUERYTYPE_HEIGHT: {
        	int startData = (Integer)queryCondition.get("StartData");
        	int endData = (Integer)queryCondition.get("EndData");
        	title.append(String.format("%d.%02dcm", 
        			startData/100, startData%100));
        	if(startData != endData){
        		title.append(" -- ");
        		title.append(String.format("%d.%02dcm", 
            			endData/100, endData%100));
        	}
        	            	
        	break;
        }
    	}
    	
    	// The count is skipped only when dataList is null; an empty list shows a total of 0.
    	if(dataList != null){
        	title.append("  ");
        	title.append(getResources().getString(R.string.picturegrid_total));
            title.append(dataList.size());
            title.append(getResources().getString(R.string.notelist_unit));
    	}
    	
    	titleView.setText(title.toString());
	}
	
	public final void onToolbarClick(View v) {
		switch(v.getId()){
		  case R.id.rl_toolbar_growing:
		  {
		      showAddDialog();
		      break; 
		  }
		  case R.id.rl_toolbar_delete:
		  {
			  // Deletion asks for confirmation only when a row is selected; the two listeners
			  // carry out or cancel the delete.
			  if(adapter.getSelectedIndex() >= 0){
				  ConfirmDialog dialog = ConfirmDialog.create("deleteGrowingData", MainActivity.getInstance());
                  if(dialog != null){
	                  dialog.setTitle(R.string.pub_confirm);
	                  dialog.setMessage(getResources().getString(R.string.growinglist_delete_conform));
	                  dialog.setMessageGravity(Gravity.CENTER);
	                  dialog.setPositiveButton(R.string.pub_confirm, new ConfirmDeleteListener(this, dialog));
	                  dialog.setNegativeButton(R.string.pub_cancel, new CancelDeleteListener(this, dialog));
	                  dialog.show();
                  }
			  }		      
		      break; 
		  }
		  case R.id.rl_toolbar_look:
		  {
			  showEditDialog();
		      break; 
		  }
		}		
	}
	
	public final void showAddDialog(){
        final PersonInfo person = App.getInstance().getCurrentPerson();
        // Adding requires a selected person with an id other than -1; otherwise a prompt toast is
        // shown.
        if(person != null && person.getId()!=-1){
	       	GrowingEditDialog dialog = GrowingEditDialog.create(MainActivity.getInstance(), true, null, new AddDataCallback(this));
	       	if(dialog!= null)
	       		dialog.show();
        }
        else{
	        Toast.makeText(GrowingDataListActivity.this, R.string.main_selectperson_prompt1, Toast.LENGTH_SHORT).show();
        }	
	}
	
    @Override   
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState); 
        logInfo("onCreate");
        queryCondition = (HashMap)getIntent().getSerializableExtra("QueryCodition"); 
        setContentView(R.layout.growing_list);
        prefs = getSharedPreferences("SysParam", MODE_PRIVATE);
        titleView = (TextView)findViewById(R.id.tv_growinglist_title);
        toolbar = MainActivity.getInstance().getToolbar();
        listView = (ListView) findViewById(R.id.lv_growinglist);
        emptyView = findViewById(R.id.rl_growinglist_nodata);
        // queryData runs after emptyView is found because it toggles that view, and before
        // updateTitle so the count reflects the fetched rows.
        queryData();
        adapter = new GrowingListAdapter(this,this);
        adapter.setSelectedIndex(0);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new GrowingItemClickListener(this));
        listView.setOnTouchListener(new GrowingListTouchListener(this));
        updateTitle();
    }
    
    @Override
    protected void onDestroy() { 
    	logInfo("onDestroy");
    	// Releasing the list and the static instance means getInstance returns null once the
    	// screen is gone.
    	if(dataList != null){
    		dataList.clear();
    		dataList = null;
    	}
    	adapter = null;
    	queryCondition = null;
    	instance = null;        
        super.onDestroy();
    }
    
}

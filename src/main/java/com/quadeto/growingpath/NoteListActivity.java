/*
 * Shows the current person's notes that match a query passed in the starting intent, by time
 * range, weight range or height range, under a title that summarises the range and the total.
 * onCreate loads the matching rows into noteInfos once and wires the list adapter, item click and
 * touch listeners. It also registers a receiver for note and track change broadcasts, which
 * onDestroy unregisters before releasing the list. The toolbar shared from MainActivity drives
 * viewing and deleting the selected note. A static instance lets other screens reach the live
 * activity.
 */
package com.quadeto.growingpath;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.view.PopupToolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class NoteListActivity extends Activity
{

	/**
	 * Set by the constructor and cleared in onDestroy, so getInstance returns null once the
	 * activity is destroyed.
	 */
	private static NoteListActivity instance = null;
	private ListView listView;
	private SharedPreferences prefs;
	private TextView titleView;
	ArrayList<NoteInfo> noteInfos;
	PopupToolbar toolbar;
	/**
	 * Query parameters from the intent: a QueryType under "QueryType", plus either
	 * StartDate/EndDate or StartData/EndData.
	 */
	HashMap queryConditions;
	NoteListAdapter adapter;
	View emptyView;
	int selectedIndex;
	private NoteChangeReceiver changeReceiver;
	
	public NoteListActivity()
	{
		toolbar = null;
		queryConditions = null;
		changeReceiver = null;
		instance = this;
	}

	public static NoteListActivity getInstance()
	{
		return instance;
	}

	/**
	 * Needs queryConditions, prefs and titleView to be set, which onCreate does before calling it.
	 */
	final void refreshTitle()
	{
		StringBuilder message;
		message = new StringBuilder();
		QueryType qt = (QueryType)queryConditions.get("QueryType");
		switch (qt)
		{
		case QUERYTYPE_AGE:
			// The age range comes from the SysParam preferences rather than from queryConditions.
			// The end part is added only when it differs from the start.
			int startYear = prefs.getInt("StartYear", 0);
			int startMonth = prefs.getInt("StartMonth", 1);
			int endYear = prefs.getInt("EndYear", 0);
			int endMonth = prefs.getInt("EndMonth", 1);
			message.append(startYear).append(getResources().getString(R.string.person_age_year));
			if ( App.isMonthFirstLocale() )
				message.append(" and ");
			message.append(startMonth).append(getResources().getString(R.string.person_age_month));
			if ( startYear != endYear || startMonth != endMonth )
			{
				message.append(" -- ").append(endYear).append(getResources().getString(R.string.person_age_year));
				if ( App.isMonthFirstLocale() )
					message.append(" and ");
				message.append(endMonth).append(getResources().getString(R.string.person_age_month));
			}
			break;

		case QUERYTYPE_DATE:
			String startDate = prefs.getString("StartDate", "");
			String endDate = prefs.getString("EndDate", "");
			SimpleDateFormat outFmt = new SimpleDateFormat(App.getDateFormat());
			SimpleDateFormat inFmt = new SimpleDateFormat("yyyy-MM-dd");
			try
			{
				// Dates are stored as yyyy-MM-dd and shown in the app's date format. A parse
				// failure is only logged and keeps whatever text was built so far.
				message.append(outFmt.format(inFmt.parse(startDate)));
				if ( !startDate.equals(endDate))
					message.append(" -- ").append(outFmt.format(inFmt.parse(endDate)));
			} catch (ParseException e)
			{
				String msg = (new StringBuilder()).append("ParseException:").append(e.getMessage()).toString();
				App.getInstance().getLogger().logDebug(LogTag.NoteListActivity, msg);
			}
			break;

		case QUERYTYPE_WEIGHT:
			int startWeight = (Integer)queryConditions.get("StartData");
			int endWeight = (Integer)queryConditions.get("EndData");
			// Weights are hundredths of a kilogram: 6523 gives 6523/100 = 65 and 6523%100 = 23,
			// shown as 65.23kg. %02d keeps 705 as 7.05kg.
			message.append(String.format("%d.%02dkg", new Object[] {Integer.valueOf(startWeight / 100), Integer.valueOf(startWeight % 100)}));
			if ( startWeight != endWeight )
			{
				message.append(" -- ").append(String.format("%d.%02dkg", new Object[] {Integer.valueOf(endWeight / 100), Integer.valueOf(endWeight % 100)}));
			}
			break;

		case QUERYTYPE_HEIGHT:
			int startHeight = (Integer)queryConditions.get("StartData");
			int endHeight = (Integer)queryConditions.get("EndData");
			// Heights use the same hundredths scale, so 7650 shows as 76.50cm.
			message.append(String.format("%d.%02dcm", new Object[] {Integer.valueOf(startHeight / 100), Integer.valueOf(startHeight % 100)}));
			if ( startHeight != endHeight )
				message.append(" -- ").append(String.format("%d.%02dcm", new Object[] {Integer.valueOf(endHeight / 100), Integer.valueOf(endHeight % 100)}));
			break;

		}
		// noteInfos becomes null in onDestroy; otherwise the total count is appended.
		if ( noteInfos != null )
			message.append("  ").append(getResources().getString(R.string.picturegrid_total)).append(noteInfos.size()).append(getResources().getString(R.string.notelist_unit));
		titleView.setText(message.toString());
	}

	static void logMessage(String message)
	{
		App.getInstance().getLogger().logDebug(LogTag.NoteListActivity, message);
	}

	// Doubles single quotes so the text stays inside its SQL string literal
	private static String escapeSql(String s)
	{
		return s == null ? null : s.replace("'", "''");
	}

	public final void onToolbarClick(View view)
	{
		switch (view.getId())
		{
		case R.id.rl_toolbar_look:
			// A negative position means nothing is selected, and then neither action does
			// anything.
			if ( adapter.getSelectedPosition() >= 0 )
			{
				TrackActivity track = TrackActivity.getInstance();
				// Passes the whole list plus the selected index to the track screen's note editor.
				track.showNoteEdit(noteInfos, adapter.getSelectedPosition());
			}
			
			break;

		default:
			break;

		case R.id.rl_toolbar_delete:
			if ( adapter.getSelectedPosition() >= 0 )
			{
				// Deletion is carried out by the dialog's callback, which receives this activity.
				NoteDeleteDialog dialog = NoteDeleteDialog.create(MainActivity.getInstance(), new NoteListDeleteCallback(this));
				if ( dialog != null )
					dialog.show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		logMessage("onCreate");
		// The extra key is spelled QueryCodition and must match the key the sender used. Without
		// this extra, queryConditions is null and the QueryType lookup below throws.
		queryConditions = (HashMap)getIntent().getSerializableExtra("QueryCodition");
		setContentView(R.layout.note_list);
		prefs = getSharedPreferences("SysParam", Context.MODE_PRIVATE);
		noteInfos = new ArrayList();
		PersonInfo person = App.getInstance().getCurrentPerson();
		QueryType qt = (QueryType)queryConditions.get("QueryType");
		StringBuilder sql = new StringBuilder();
		sql.append("select * from t_note_info where person_id=").append(person.getId());
		// The map turns the enum into case numbers: 1 age, 2 date, 3 weight, 4 height. Age and
		// date both filter note_time by the StartDate and EndDate in queryConditions.
		switch (buildQueryTypeMap()[qt.ordinal()])
		{
		case 1:
		case 2:
			sql.append(" and (note_time>='").append(escapeSql(String.valueOf(queryConditions.get("StartDate"))))
				.append("' and note_time<='").append(escapeSql(String.valueOf(queryConditions.get("EndDate"))))
				.append("') order by note_time asc");
			break;

		case 3:
			// Both bounds are inclusive and are compared in the integer units stored in the weight
			// and height columns.
			sql.append(" and weight>=").append((Integer)queryConditions.get("StartData"))
				.append(" and weight<=").append((Integer)queryConditions.get("EndData"))
				.append(" order by note_time asc");
			break;

		case 4:
			sql.append(" and height>=").append((Integer)queryConditions.get("StartData"))
				.append(" and height<=").append((Integer)queryConditions.get("EndData"))
				.append(" order by note_time asc");
			break;

		default:
			break;
		}
		Cursor cursor = App.getInstance().getDatabase().rawQuery(sql.toString());
		if ( cursor != null )
		{
			// moveToNext starts from before the first row, so the loop visits every row and
			// fromCursor reads each one.
			while ( cursor.moveToNext() )
			{
				NoteInfo note = NoteInfo.fromCursor(cursor);
				noteInfos.add(note);
			}
			cursor.close();
		}
		titleView = (TextView)findViewById(R.id.tv_notelist_title);
		toolbar = MainActivity.getInstance().getToolbar();
		listView = (ListView)findViewById(R.id.lv_notelist);
		emptyView = findViewById(R.id.rl_notelist_nonote);
		// The placeholder is made visible only when the query found no notes.
		if ( noteInfos.size() == 0 )
			emptyView.setVisibility(View.VISIBLE);
		adapter = new NoteListAdapter(this, this);
		// The first row starts selected, so the toolbar acts on it without a tap.
		adapter.setSelectedPosition(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new NoteItemClickListener(this));
		listView.setOnTouchListener(new NoteListTouchListener(this));
		changeReceiver = new NoteChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("quadeto.growingpath.intent.action.NOTE_CHANGED");
		filter.addAction("quadeto.growingpath.intent.action.TRACK_CHANGED");
		// The receiver reacts to note and track change broadcasts for as long as the activity
		// lives.
		registerReceiver(changeReceiver, filter);
		// Called last, after the list is loaded and titleView is found, so the title includes the
		// total.
		refreshTitle();
	}

	@Override
	protected void onDestroy()
	{
		logMessage("onDestroy");
		if ( noteInfos != null )
		{
			noteInfos.clear();
			noteInfos = null;
		}
		adapter = null;
		if ( changeReceiver != null )
		{
			// Pairs with registerReceiver in onCreate and stops callbacks into a finished
			// activity.
			unregisterReceiver(changeReceiver);
			changeReceiver = null;
		}
		queryConditions = null;
		instance = null;
		super.onDestroy();
	}

	// 静态映射表，查询类型
	private static int queryTypeMap[];

	static {
		queryTypeMap = null;
	}

	/**
	 * Builds the table on first use and caches it in queryTypeMap, with each slot indexed by the
	 * enum's ordinal. A constant that is not set keeps 0, which falls to the default case and adds
	 * no filter. Each assignment sits in its own try, so a missing constant skips only that entry.
	 */
	private static int[] buildQueryTypeMap() {
		int as[] = queryTypeMap;
		if (as != null) {
			return as;
		}
		as = new int[QueryType.values().length];
		try {
			as[QueryType.QUERYTYPE_AGE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			as[QueryType.QUERYTYPE_DATE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			as[QueryType.QUERYTYPE_HEIGHT.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			as[QueryType.QUERYTYPE_WEIGHT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		queryTypeMap = as;
		return as;
	}
}

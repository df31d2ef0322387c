/*
 * Drives growth records end to end. Rows are seeded straight into the database before
 * AppStart.start, then the tests click through GrowingEditDialog, its date and value pickers,
 * ConfirmDialog, AgeSelectDialog and the track pages, and check both the screen and the tables.
 * Heights and weights are stored as integers in hundredths, so 7550 reads as 75.50. Static helpers
 * turn a common step into one call: fill sets a record through the pickers, browseDates opens the
 * track page for a date range, and rows flattens a query into a string to compare.
 */
package com.quadeto.growingpath;

import static com.quadeto.growingpath.AppStart.back;
import static com.quadeto.growingpath.AppStart.click;
import static com.quadeto.growingpath.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quadeto.growingpath.view.ConfirmDialog;
import com.quadeto.growingpath.view.DatePicker;
import com.quadeto.growingpath.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Growth records and browsing by age, date, weight or height (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class GrowthTest {

	@After
	public void closeDialogs() {
		AppStart.closeDialogs();
	}

	/** A child stored on the device before the app starts (the home page loads persons from the DB). */
	static int addChild(String birthday) {
		// Every seeded child gets the same name and the flags 1, 1 and 1; only the birthday
		// varies.
		return AppStart.addChild("Amy", 1, birthday, 1, 1);
	}

	static void record(int person, String date, int height, int weight) {
		// Values are in hundredths: a height of 7000 shows as 70.00 on the home page.
		App.getInstance().getDatabase().execSQL("insert into t_growing_data (person_id,record_time,remark,weight,height)"
				+ " values (?,?,'',?,?)", new Object[]{person, date, weight, height});
	}

	/** Rows of a query, columns joined by '|', rows by ','. */
	static String rows(String sql) {
		// Example: the rows (a,1) and (b,2) give "a|1,b|2". No rows give an empty string, and a
		// null column appears as "null".
		StringBuilder sb = new StringBuilder();
		Cursor c = App.getInstance().getDatabase().rawQuery(sql);
		while (c.moveToNext()) {
			if (sb.length() > 0) sb.append(',');
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(i > 0 ? "|" : "").append(c.getString(i));
		}
		c.close();
		return sb.toString();
	}

	static Dialog latest() {
		// Unlike AppStart.dialog, this returns the latest dialog even after it was dismissed.
		// After each click it is the picker or confirm dialog that just opened.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The date is parsed in the default time zone, as yyyy-MM-dd.
	 */
	static void setDate(Dialog d, int pickerId, String date) throws Exception {
		((DatePicker) d.findViewById(pickerId)).setDate(new SimpleDateFormat("yyyy-MM-dd").parse(date));
	}

	static void setWheels(Dialog d, int... idsAndItems) {
		// Arguments come in pairs of a view id and an item index; an odd count makes the last
		// lookup run past the array.
		for (int i = 0; i < idsAndItems.length; i += 2)
			((WheelView) d.findViewById(idsAndItems[i])).setCurrentItem(idsAndItems[i + 1]);
	}

	/** Sets date, height and weight in an open GrowingEditDialog through its pickers. */
	static void fill(Dialog edit, String date, int height, int weight) throws Exception {
		// Each picker opens on top of the edit dialog, so latest() is the picker until its OK
		// closes it and edit is used again.
		click(edit, R.id.et_growingedit_time);
		setDate(latest(), R.id.dp_datetime_date, date);
		click(latest(), R.id.bt_datetime_ok);
		click(edit, R.id.et_growingedit_height);
		// Splits hundredths across the two wheels: 7550 sets items 75 and 50, which the edit field
		// later shows as 75.50cm.
		setWheels(latest(), R.id.wv_growingselect_integer, height / 100, R.id.wv_growingselect_decimal, height % 100);
		click(latest(), R.id.bt_growingselect_ok);
		click(edit, R.id.et_growingedit_weight);
		setWheels(latest(), R.id.wv_growingselect_integer, weight / 100, R.id.wv_growingselect_decimal, weight % 100);
		click(latest(), R.id.bt_growingselect_ok);
	}

	/** Home page "Browse" by date range; returns the track page. */
	static TrackActivity browseDates(String from, String to) throws Exception {
		click(PersonSelectActivity.getInstance().findViewById(R.id.bt_person_entry));
		Dialog d = latest();
		// Switches the dialog to date mode; browsing would otherwise use the age wheels.
		click(d, R.id.bt_ageselect_date);
		setDate(d, R.id.dp_ageselect_start_date, from);
		setDate(d, R.id.dp_ageselect_end_date, to);
		click(d, R.id.bt_ageselect_brower);
		return TrackActivity.getInstance();
	}

	static void titleButton(int id) {
		click(com.quadeto.growingpath.view.TitleBar.getInstance().findViewById(id));
	}

	@Test
	public void addRecordFromHomeToolbar() throws Exception {
		int child = addChild("2020-01-15");
		record(child, "2021-01-01", 7000, 900);
		MainActivity main = AppStart.start();
		// The seeded 7000 already shows as 70.00 before anything is added.
		assertEquals("70.00", text(PersonSelectActivity.getInstance(), R.id.tv_person_height));

		click(main.findViewById(R.id.rl_toolbar_growing));
		Dialog edit = latest();
		assertTrue(edit instanceof GrowingEditDialog);
		// The time field starts at today, formatted with App.getDateFormat.
		assertTrue(text(edit, R.id.et_growingedit_time).startsWith(
				new SimpleDateFormat(App.getDateFormat()).format(new java.util.Date())));
		// The height wheels start from the last record.
		click(edit, R.id.et_growingedit_height);
		// Item 70 comes from the stored 7000, the child's last record.
		assertEquals(70, ((WheelView) latest().findViewById(R.id.wv_growingselect_integer)).getCurrentItem());
		// Cancel closes only the picker; the edit dialog stays open with its values.
		click(latest(), R.id.bt_growingselect_cancel);

		fill(edit, "2021-06-01", 7550, 1020);
		assertEquals("Height: 75.50cm", text(edit, R.id.et_growingedit_height));
		((EditText) edit.findViewById(R.id.et_growingedit_remark)).setText("checkup");
		click(edit, R.id.bt_growingedit_save);

		assertFalse(edit.isShowing());
		assertEquals("2021-06-01|7550|1020|checkup", rows("select record_time,height,weight,remark from t_growing_data"
				+ " where person_id=" + child + " order by id desc limit 1"));
		assertEquals("75.50", text(PersonSelectActivity.getInstance(), R.id.tv_person_height));
		assertEquals("10.20", text(PersonSelectActivity.getInstance(), R.id.tv_person_weight));
	}

	@Test
	public void withoutChildNoEditorOrBrowser() {
		MainActivity main = AppStart.start();
		// Toasts shown during start are counted first, so only the two clicks below are measured.
		int toasts = ShadowToast.shownToastCount();
		click(main.findViewById(R.id.rl_toolbar_growing));
		click(PersonSelectActivity.getInstance().findViewById(R.id.bt_person_entry));
		assertEquals(null, latest());
		// Each click shows one toast and opens no dialog, because no child exists.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals(main.getString(R.string.main_selectperson_prompt1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sameDateAsksAndReplaces() throws Exception {
		int child = addChild("2020-01-15");
		// The record is dated today, the edit dialog's default date, so saving finds a duplicate
		// and asks.
		record(child, App.formatNow("yyyy-MM-dd"), 7000, 900);
		MainActivity main = AppStart.start();

		click(PersonSelectActivity.getInstance().findViewById(R.id.iv_person_heightbg));
		Dialog edit = latest();
		click(edit, R.id.bt_growingedit_save);
		Dialog ask = latest();
		assertTrue(ask instanceof ConfirmDialog);
		assertEquals(main.getString(R.string.growingedit_date_repeat), text(ask, R.id.tv_dialog_message));
		// Cancel on the question keeps the edit dialog open and leaves the table unchanged.
		click(ask, R.id.bt_dialog_cancel);
		assertTrue(edit.isShowing());
		assertEquals("1|7000", rows("select count(*),max(height) from t_growing_data"));

		click(edit, R.id.et_growingedit_height);
		// Only the whole-number wheel moves; the decimal wheel stays at 0, so the height becomes
		// 7100.
		setWheels(latest(), R.id.wv_growingselect_integer, 71);
		click(latest(), R.id.bt_growingselect_ok);
		click(edit, R.id.bt_growingedit_save);
		// OK replaces the existing record instead of adding one, so the count stays 1 and the
		// height becomes 7100.
		click(latest(), R.id.bt_dialog_ok);
		assertFalse(edit.isShowing());
		assertEquals("1|7100", rows("select count(*),max(height) from t_growing_data"));
		assertEquals("71.00", text(PersonSelectActivity.getInstance(), R.id.tv_person_height));
	}

	@Test
	public void newRecordRestampsItsSpan() throws Exception {
		int child = addChild("2020-01-15");
		record(child, "2021-01-01", 7000, 900);
		record(child, "2021-03-01", 8000, 1100);
		MainActivity main = AppStart.start();
		// Related rows sit one second before, at the start of, inside, and at the end of the new
		// record's span.
		related(child, "2021-01-31 23:59:59", "2021-02-01 00:00:00", "2021-02-28 12:00:00", "2021-03-01 00:00:00");

		click(main.findViewById(R.id.rl_toolbar_growing));
		Dialog edit = latest();
		fill(edit, "2021-02-01", 7500, 1000);
		click(edit, R.id.bt_growingedit_save);

		// A record dated 02-01 stamps the rows from 02-01 00:00:00 up to, but not including, the
		// next record on 03-01. The row a second earlier and the row at 03-01 keep 0.
		assertEquals("2021-01-31 23:59:59|0|0,2021-02-01 00:00:00|7500|1000,2021-02-28 12:00:00|7500|1000,"
				+ "2021-03-01 00:00:00|0|0", rows("select track_time,height,weight from t_track_info order by track_time"));
		assertEquals("0,7500,7500,0", rows("select height from t_note_info order by note_time"));
		assertEquals("0,1000,1000,0", rows("select weight from t_sound_info order by record_time"));
	}

	/** A track, a note and a sound at each time, all with height and weight 0. */
	static void related(int person, String... times) {
		for (String t : times) {
			// The same two values go into the track, note and sound tables, so all three are
			// stamped alike.
			Object[] a = {person, t};
			App.getInstance().getDatabase().execSQL("insert into t_track_info (person_id,track_time,track_type,"
					+ "picture_path,remark,weight,height) values (?,?,0,'/none.jpg','',0,0)", a);
			App.getInstance().getDatabase().execSQL("insert into t_note_info (person_id,note_time,note,weight,height)"
					+ " values (?,?,'',0,0)", a);
			App.getInstance().getDatabase().execSQL("insert into t_sound_info (person_id,record_time,duration_time,"
					+ "sound_path,remark,weight,height) values (?,?,1,'/none.amr','',0,0)", a);
		}
	}

	static GrowingData stored(String date) {
		Cursor c = App.getInstance().getDatabase().rawQuery("select * from t_growing_data where record_time='" + date + "'");
		c.moveToFirst();
		// The stored row is read back as a GrowingData, so update and delete get the record as the
		// app holds it.
		GrowingData g = GrowingData.fromCursor(c);
		c.close();
		return g;
	}

	@Test
	public void restampRuleOnUpdateAndDelete() {
		int child = addChild("2020-01-15");
		record(child, "2021-01-01", 7000, 900);
		record(child, "2021-03-01", 8000, 1100);
		record(child, "2021-05-01", 9000, 1300);
		related(child, "2021-01-15 00:00:00", "2021-03-15 00:00:00", "2021-04-15 00:00:00", "2021-05-15 00:00:00");
		String heights = "select height from t_track_info order by track_time";

		// The record of 03-01 moves to 04-01: 03-01..03-31 fall back to 01-01's height, 04-01.. up to 05-01 take it.
		GrowingData moved = stored("2021-03-01");
		moved.setRecordTime("2021-04-01");
		GrowingData.updateRecord(moved, "2021-03-01");
		// 01-15 and 03-15 now follow 01-01 (7000), and 04-15 follows the moved record (8000).
		// 05-15 stays 0 because the 05-01 record never stamped anything here.
		assertEquals("7000,7000,8000,0", rows(heights));
		assertEquals("7000,7000,8000,0", rows("select height from t_note_info order by note_time"));

		// Deleting the first record zeroes its span up to the next record; the last record reaches to the end.
		GrowingData.deleteRecord(stored("2021-01-01"));
		// Expected "0,0,8000,9500": the deleted 01-01 zeroes 01-15 and 03-15 up to the 04-01
		// record, 04-15 keeps 8000, and 05-10, the last record, stamps 05-15.
		GrowingData.insertRecord(newRecord(child, "2021-05-10", 9500));
		assertEquals("0,0,8000,9500", rows(heights));
		assertEquals("0,0,8000,9500", rows("select height from t_sound_info order by record_time"));
	}

	static GrowingData newRecord(int person, String date, int height) {
		// Weight stays at its default; only person, date, height and remark are set.
		GrowingData g = new GrowingData();
		g.setPersonId(person);
		g.setRecordTime(date);
		g.setHeight(height);
		g.setRemark("");
		return g;
	}

	/** Browses by age in a dialog opened as MainActivity.showBrowseDialog does; returns the query or null. */
	static HashMap ageRange(MainActivity main, int startYear, int startMonth, int endYear, int endMonth) {
		// A one-element array lets the lambda store the value, since it cannot assign a local
		// variable.
		final HashMap[] got = {null};
		// The callback returns 0 like the other ValueCallback implementers and keeps the HashMap
		// it is given.
		AgeSelectDialog d = AgeSelectDialog.create(main, v -> { got[0] = (HashMap) v; return 0; });
		d.show();
		AppStart.idle();
		click(d, R.id.bt_ageselect_age);
		setWheels(d, R.id.wv_ageselect_start_year, startYear, R.id.wv_ageselect_start_month, startMonth,
				R.id.wv_ageselect_end_year, endYear, R.id.wv_ageselect_end_month, endMonth);
		click(d, R.id.bt_ageselect_brower);
		// Closed every time, because a refused browse leaves the dialog open and the next call
		// builds a new one.
		d.dismiss();
		// Stays null when the browse was refused and no value came back.
		return got[0];
	}

	@Test
	public void ageRangeArithmetic() {
		addChild("2019-12-10");
		MainActivity main = AppStart.start();
		// Birthday 2019-12-10, age 1y0m to 1y2m: the start is birthday plus 12 months, 2020-12-10.
		// The end is birthday plus 15 months minus one second, 2021-03-09 23:59:59.
		HashMap q = ageRange(main, 1, 0, 1, 2);
		assertEquals("2020-12-10|2021-03-09 23:59:59", q.get("StartDate") + "|" + q.get("EndDate"));
		// Month sums past December wrap into the following years.
		q = ageRange(main, 0, 1, 0, 12);
		// 0y1m adds 1 month, giving 2020-01-10. The end adds 13 months to reach 2021-01-10, then
		// steps back one second.
		assertEquals("2020-01-10|2021-01-09 23:59:59", q.get("StartDate") + "|" + q.get("EndDate"));
		// Equal ages give one month of age.
		q = ageRange(main, 2, 3, 2, 3);
		// 2y3m adds 27 months for the start, 2022-03-10, and 28 months minus one second for the
		// end.
		assertEquals("2022-03-10|2022-04-09 23:59:59", q.get("StartDate") + "|" + q.get("EndDate"));
		// A start after the end is refused.
		assertEquals(null, ageRange(main, 2, 0, 1, 11));
		assertEquals(main.getString(R.string.ageselect_age_error), ShadowToast.getTextOfLatestToast());
		// StartMonth still holds 3 from the last accepted browse, 2y3m, so the refused query
		// stored nothing.
		assertEquals(3, main.getSharedPreferences("SysParam", 0).getInt("StartMonth", -1));
	}

	@Test
	public void browseOpensTrackPageOnPictures() throws Exception {
		addChild("2020-01-15");
		MainActivity main = AppStart.start();
		click(PersonSelectActivity.getInstance().findViewById(R.id.bt_person_entry));
		Dialog d = latest();
		assertTrue(d instanceof AgeSelectDialog);
		// The dialog opens in age mode.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_ageselect_age).getVisibility());
		click(d, R.id.bt_ageselect_date);
		assertEquals(View.GONE, d.findViewById(R.id.ll_ageselect_age).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_ageselect_date).getVisibility());

		// The start must not lie after the end.
		setDate(d, R.id.dp_ageselect_start_date, "2021-02-01");
		setDate(d, R.id.dp_ageselect_end_date, "2021-01-31");
		click(d, R.id.bt_ageselect_brower);
		assertEquals(main.getString(R.string.ageselect_date_error), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		// A refused browse leaves the home page in place.
		assertEquals(NavTarget.PersionSelect, main.getCurrentPage());

		setDate(d, R.id.dp_ageselect_end_date, "2021-06-30");
		click(d, R.id.bt_ageselect_brower);
		assertFalse(d.isShowing());
		TrackActivity track = TrackActivity.getInstance();
		assertNotNull(track);
		assertSame(NavTarget.TrackActivity, main.getCurrentPage());
		HashMap q = (HashMap) track.getIntent().getSerializableExtra("QueryCondition");
		assertEquals(QueryType.QUERYTYPE_DATE, q.get("QueryType"));
		assertEquals("2021-02-01", q.get("StartDate"));
		// The query's end date runs to the last second of its day, while the preferences below
		// keep the plain dates.
		assertEquals("2021-06-30 23:59:59", q.get("EndDate"));
		SharedPreferences prefs = main.getSharedPreferences("SysParam", 0);
		assertEquals("QUERYTYPE_DATE|2021-02-01|2021-06-30", prefs.getString("QueryType", "") + "|"
				+ prefs.getString("StartDate", "") + "|" + prefs.getString("EndDate", ""));

		assertSame(PageKind.PictureGird, track.getCurrentPage());
		assertEquals(View.VISIBLE, track.findViewById(R.id.track_titlebar).getVisibility());
		assertNotNull(PictureListActivity.getInstance());
		String title = text(PictureListActivity.getInstance().getWindow().getDecorView(), R.id.tv_picturelist_title);
		// The picture page's title carries both ends of the range.
		assertTrue(title, title.contains("2021") && title.contains("02-01") && title.contains("06-30"));
	}

	@Test
	public void trackPageNavigation() throws Exception {
		addChild("2020-01-15");
		MainActivity main = AppStart.start();
		// A wide range, so the track page opens whatever the dates.
		TrackActivity track = browseDates("2020-01-01", "2030-12-31");

		titleButton(R.id.titlebar_bt_center_one);
		assertSame(PageKind.GrowingList, track.getCurrentPage());
		assertNotNull(GrowingDataListActivity.getInstance());
		titleButton(R.id.titlebar_bt_center_three);
		assertSame(PageKind.NoteList, track.getCurrentPage());
		titleButton(R.id.titlebar_bt_center_two);
		assertSame(PageKind.PictureGird, track.getCurrentPage());

		// Left of the pictures is the growth list, right of it the pictures again.
		click(track.leftSwitcher);
		assertSame(PageKind.GrowingList, track.getCurrentPage());
		click(track.rightSwitcher);
		assertSame(PageKind.PictureGird, track.getCurrentPage());
		// Right of the pictures is the note list.
		click(track.rightSwitcher);
		assertSame(PageKind.NoteList, track.getCurrentPage());

		assertEquals(View.VISIBLE, track.leftSwitcher.getVisibility());
		// The switchers stay visible at 1.9 s and are hidden 700 ms later.
		AppStart.idleFor(1900);
		assertEquals(View.VISIBLE, track.rightSwitcher.getVisibility());
		AppStart.idleFor(700);
		assertEquals(View.INVISIBLE, track.leftSwitcher.getVisibility());
		assertEquals(View.INVISIBLE, track.rightSwitcher.getVisibility());

		back(main);
		// Back leaves the track page and shows the home page again with its entry button.
		assertSame(NavTarget.PersionSelect, main.getCurrentPage());
		assertEquals(View.VISIBLE, PersonSelectActivity.getInstance().findViewById(R.id.bt_person_entry).getVisibility());
	}

	@Test
	public void growthListShowsSelectsEditsAddsAndDeletes() throws Exception {
		int child = addChild("2020-01-15");
		record(child, "2020-03-01", 6000, 600);
		record(child, "2020-02-01", 5500, 500);
		record(child, "2021-05-01", 9000, 1300);
		MainActivity main = AppStart.start();
		browseDates("2020-01-01", "2020-12-31");
		titleButton(R.id.titlebar_bt_center_one);
		GrowingDataListActivity page = GrowingDataListActivity.getInstance();
		ListView list = (ListView) page.findViewById(R.id.lv_growinglist);
		// Idling lets the list finish loading before its count is read.
		AppStart.idle();

		// Oldest first, the 2021 record lies outside the range.
		assertEquals(2, list.getCount());
		String first = AppStart.screenText(list.getAdapter().getView(0, null, list));
		// The first row is the 02-01 record although it was inserted second. It shows the age in
		// days and the hundredths as 55.00cm and 5.00kg.
		assertTrue(first, first.contains("02-01") && first.contains("(18 days)") && first.contains("Height: 55.00cm")
				&& first.contains("Weight: 5.00kg"));
		assertTrue(text(page.getWindow().getDecorView(), R.id.tv_growinglist_title).endsWith("Total 2 items"));

		// Select the second row and edit it from the toolbar.
		list.performItemClick(null, 1, 0);
		assertEquals(1, page.adapter.getSelectedIndex());
		click(main.findViewById(R.id.rl_toolbar_look));
		Dialog edit = latest();
		assertEquals(main.getString(R.string.growingedit_title_edit), text(edit, R.id.tv_growingedit_title));
		click(edit, R.id.et_growingedit_height);
		setWheels(latest(), R.id.wv_growingselect_integer, 61);
		click(latest(), R.id.bt_growingselect_ok);
		click(edit, R.id.bt_growingedit_save);
		// Only the selected record changed, from 6000 to 6100; 02-01 keeps 5500.
		assertEquals("2020-02-01|5500,2020-03-01|6100", rows("select record_time,height from t_growing_data"
				+ " where record_time<'2021' order by record_time"));
		assertTrue(AppStart.screenText(list.getAdapter().getView(1, null, list)).contains("61.00cm"));

		// Title-bar button 4 adds one.
		titleButton(R.id.titlebar_bt_right_one);
		edit = latest();
		fill(edit, "2020-06-01", 7000, 800);
		click(edit, R.id.bt_growingedit_save);
		// The 06-01 record falls inside the browsed range, so the list grows to three.
		assertEquals(3, list.getCount());

		// Delete asks; cancel keeps the record, OK deletes the selected one.
		click(main.findViewById(R.id.rl_toolbar_delete));
		click(latest(), R.id.bt_dialog_cancel);
		assertEquals(3, list.getCount());
		click(main.findViewById(R.id.rl_toolbar_delete));
		// The selection still points at 03-01, so that is the record removed; the 2021 record
		// outside the range stays.
		click(latest(), R.id.bt_dialog_ok);
		assertEquals(2, list.getCount());
		assertEquals("2020-02-01,2020-06-01,2021-05-01", rows("select record_time from t_growing_data order by record_time"));
		assertTrue(text(page.getWindow().getDecorView(), R.id.tv_growinglist_title).endsWith("Total 2 items"));
	}
}

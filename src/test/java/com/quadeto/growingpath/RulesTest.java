/*
 * Checks the rules the screens rely on, all run against Robolectric's application. It covers age
 * spans computed and formatted from two yyyy-MM-dd strings, and the date arithmetic that finds an
 * age's first and last day. It also covers the date picker's day wheel refitting when the month or
 * year turns, a SoundInfo round trip through a Parcel, and the schema and error returns of
 * DatabaseHelper. Each test builds its own input; the database test uses the app's single
 * DatabaseHelper and expects the note table to be empty when it begins.
 */
package com.quadeto.growingpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;

import com.quadeto.growingpath.utils.DatabaseHelper;
import com.quadeto.growingpath.view.DatePicker;
import com.quadeto.growingpath.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 2: the rules the jobs rest on (age arithmetic, the date wheels, the sound parcel, the database). */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Parses to midnight in the default time zone, and the picker's getDate is compared with such
	 * a Date by equals, so neither side may carry a time of day.
	 */
	private static Date date(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(text);
	}

	/**
	 * Returns null when AgeSpan.between rejects the pair, which the tests use for an end before
	 * the start; otherwise the span is rendered with the application's resources, so the expected
	 * texts follow the app's default strings.
	 */
	private static String age(String from, String to) {
		AgeSpan span = AgeSpan.between(from, to);
		return span == null ? null : AgeSpan.formatAge(RuntimeEnvironment.getApplication(), span);
	}

	private static AgeSpan span(int years, int months) {
		AgeSpan span = new AgeSpan();
		span.setYears(years);
		span.setMonths(months);
		return span;
	}

	@Test
	public void ageBetweenBorrowsMonthsAndDays() {
		// Days borrowed from the month before the end month run from the start day to that month's
		// end, then on to the end day: February 2021 has 28 days, so 28 - 20 + 5 = 13.
		assertEquals("11 months and 13 days", age("2020-03-20", "2021-03-05")); // month and year borrowed
		assertEquals("1 month and 14 days", age("2020-01-20", "2020-03-05")); // leap February lent
		assertEquals("5 months and 3 days", age("2020-10-05", "2021-03-08")); // earlier month next year
		assertEquals("17 days", age("2020-12-20", "2021-01-05")); // first month counts the start day
		assertEquals("1 day", age("2020-03-05", "2020-03-05"));
		assertEquals("2 years", age("2019-03-05", "2021-03-05"));
		// Only when years, months and days are all present is the short form used; otherwise units
		// are spelled out, joined with "and", and zero units are left out.
		assertEquals("1y,2m and 5d", age("2020-03-05", "2021-05-10"));
		assertNull(age("2020-05-01", "2020-03-01")); // end before start in the same year
		assertNull(age("2021-03-05", "2020-12-31"));
	}

	@Test
	public void ageDatesWrapMonthsAndClampDays() throws Exception {
		// Last day of an age: the day before the age plus one month.
		assertEquals("2021-01-09", AgeSpan.dayBeforeAge(date("2019-12-10"), span(0, 12)));
		// The day after the age's last day is the start plus the age plus one month: 12 months
		// from 2019-12-10 plus one more is 2021-01-10, so the expected last day is 2021-01-09,
		// with the month count carrying into years.
		assertEquals("2020-05-31", AgeSpan.dayBeforeAge(date("2020-03-01"), span(0, 2)));
		assertEquals("2020-12-31", AgeSpan.dayBeforeAge(date("2020-01-01"), span(0, 11)));
		// A month-end start is clamped before the day is taken off: 2019-01-31 plus one month
		// clamps to 28 February, so the last day of month zero is the 27th.
		assertEquals("2019-02-27", AgeSpan.dayBeforeAge(date("2019-01-31"), span(0, 0)));
		// First day of an age.
		assertEquals("2021-02-15", AgeSpan.addAge(date("2019-08-15"), span(1, 6)));
		// addAge rolls an impossible day forward instead of clamping it: 30 February 2019 becomes
		// 1 March, not 28 February.
		assertEquals("2019-03-01", AgeSpan.addAge(date("2019-01-30"), span(0, 1)));
	}

	@Test
	public void ageAtMonthEnds() throws Exception {
		// Issue 18: a start day past the end of the month lent lends no days; an age starts on a real date.
		assertEquals("1 month and 1 day", age("2020-01-31", "2020-03-01"));
		// February 2021 has 28 days, fewer than the start day 31, so it lends no days and only
		// March 1 is counted; October 31 to the end of February gives the four months.
		assertEquals("4 months and 1 day", age("2020-10-31", "2021-03-01"));
		// 31 April does not exist, so the age starts on 1 May.
		assertEquals("2019-05-01", AgeSpan.addAge(date("2019-01-31"), span(0, 3)));
	}

	/** The day the picker shows after the month wheel turns from the 31st of January of year. */
	private static int lastDay(DatePicker picker, int year, int month) throws Exception {
		// Starting on the 31st puts the day at its highest value, so after the month wheel turns
		// the day shows how far the picker clamps it for that month.
		picker.setDate(date(year + "-01-31"));
		((WheelView) picker.findViewById(R.id.wv_datepicker_month)).setCurrentItem(month - 1);
		return picker.getDate().getDate();
	}

	@Test
	public void datePickerFitsDaysToMonthAndYear() throws Exception {
		View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.datetime_select, null);
		DatePicker picker = (DatePicker) layout.findViewById(R.id.dp_datetime_date);
		// 1900 and 2100 are century years not divisible by 400, so February has 28 days; 2000 is
		// divisible by 400 and has 29, as the Gregorian rule gives.
		assertEquals(28, lastDay(picker, 2019, 2));
		assertEquals(29, lastDay(picker, 2020, 2));
		assertEquals(29, lastDay(picker, 2000, 2));
		assertEquals(28, lastDay(picker, 1900, 2));
		assertEquals(28, lastDay(picker, 2100, 2));
		assertEquals(30, lastDay(picker, 2019, 4));
		assertEquals(31, lastDay(picker, 2019, 12));

		// Turning the year wheel refits the day too: 2020-02-29 to 2021 keeps February.
		picker.setDate(date("2020-02-29"));
		WheelView years = (WheelView) picker.findViewById(R.id.wv_datepicker_year);
		// The next item on the year wheel is the next year, as the expected 2021 shows; 29
		// February has no match in 2021 and is clamped to the 28th.
		years.setCurrentItem(years.getCurrentItem() + 1);
		assertEquals(date("2021-02-28"), picker.getDate());
	}

	@Test
	public void soundInfoSurvivesParcel() {
		SoundInfo sound = new SoundInfo();
		sound.setId(7);
		sound.setPersonId(3);
		sound.setRecordTime("2021-03-05 10:20:30");
		sound.setDurationTime(42);
		sound.setSoundPath("/sdcard/GrowthTracker/00003/a.amr");
		sound.setRemark("first words");
		sound.setWeight(1250);
		sound.setHeight(7535);
		sound.setNoteId(9);
		Parcel parcel = Parcel.obtain();
		sound.writeToParcel(parcel, 0);
		// Writing leaves the position at the end; rewinding to 0 lets CREATOR read the fields back
		// in the order writeToParcel wrote them.
		parcel.setDataPosition(0);
		SoundInfo copy = SoundInfo.CREATOR.createFromParcel(parcel);
		// The parcel is returned to the pool only after the copy is built; the assertions then
		// read the copy's fields directly.
		parcel.recycle();

		assertEquals(7, copy.id);
		assertEquals(3, copy.personId);
		assertEquals("2021-03-05 10:20:30", copy.recordTime);
		assertEquals(42, copy.durationTime);
		assertEquals("/sdcard/GrowthTracker/00003/a.amr", copy.soundPath);
		assertEquals("first words", copy.remark);
		assertEquals(1250, copy.weight);
		assertEquals(7535, copy.height);
		assertEquals(9, copy.noteId);
	}

	@Test
	public void databaseHasTheFiveTables() {
		DatabaseHelper db = App.getInstance().getDatabase();
		String[] tables = {
				"t_person_info:first_name,last_name,sex,birthday,head_portrait,head_portrait_bmp,create_time,default_flag",
				"t_growing_data:person_id,record_time,remark,weight,height",
				"t_track_info:person_id,track_time,track_type,picture_path,picture_time,remark,weight,height,note_id",
				"t_note_info:person_id,note_time,note,weight,height",
				"t_sound_info:person_id,record_time,duration_time,note_id,sound_path,remark,weight,height" };
		for (String table : tables) {
			String[] parts = table.split(":");
			// A select that names each expected column fails when the table or a column is
			// missing, and rawQuery then gives null, as the last assertion shows; a non-null
			// cursor therefore proves the schema.
			Cursor cursor = db.rawQuery("select id," + parts[1] + " from " + parts[0]);
			assertNotNull(table, cursor);
			cursor.close();
		}
		// Stored ids start at 1 (negative ids mean "not stored"); a failing statement reports false.
		assertTrue(db.execSQL("insert into t_note_info ('person_id','note_time','note','weight','height')"
				+ " values (1,'2021-03-05 10:20:30','n',0,0)"));
		// A fresh table gives the first row id 1; queryLastId and count each take the table name
		// followed by a trailing clause.
		assertEquals(1, db.queryLastId("t_note_info order by id desc"));
		assertEquals(1, db.count("t_note_info where person_id=1"));
		assertFalse(db.execSQL("insert into t_note_info ('no_such_column') values (1)"));
		assertNull(db.rawQuery("select * from t_no_such_table"));
	}
}

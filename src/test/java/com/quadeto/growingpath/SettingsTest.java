/*
 * Drives the settings from a started MainActivity the way a user would, then checks that the
 * stored choices reach the code that reads them. That means the slideshow's interval, transition
 * and repeat flags, the log tags and file output a new FileLogger reads, and the About dialog.
 * Robolectric records the activities a click starts but does not launch them, so openSettings and
 * the log test take the recorded intent and build the next activity from it. AppStart.idle is
 * called after each click before its effects are checked.
 */
package com.quadeto.growingpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quadeto.growingpath.utils.FileLogger;
import com.quadeto.growingpath.utils.LogActivity;
import com.quadeto.growingpath.utils.LogTag;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: the settings, the log settings and About, each from the app's start. */
@RunWith(RobolectricTestRunner.class)

public class SettingsTest {

	/** Toolbar item Settings on the home page; returns the settings screen it started. */
	private static SettingActivity openSettings(MainActivity main) {
		main.findViewById(R.id.rl_toolbar_setting).performClick();
		AppStart.idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// setup runs create, start and resume on the built activity, so the returned screen's
		// preferences are already in place.
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	/** A person with one photo track, stored as the app stores them: the person before the start. */
	private static MainActivity startWithPersonAndTrack() throws Exception {
		App app = App.getInstance();
		// The person is stored before AppStart.start so the home page loads Anna as the current
		// person; in a fresh table she gets id 1, matching the folder 00001 and person_id 1 below.
		AppStart.addChild("Anna", 0, "2020-03-20", 1, 1);
		MainActivity main = AppStart.start();
		// A real 64x48 JPEG in the person's folder, passed to TrackInfo.insertImage with the app's
		// content resolver before the track row points at it.
		File photo = OtherApps.writeJpeg(new File(App.getAppDataPath() + "00001/20210305102030.jpg"), 64, 48);
		TrackInfo.insertImage(main.getContentResolver(), photo.getPath());
		// note_id -1 is the not-stored id, so the track has no note; picture_time is taken from
		// the file's modification time so that the row matches the file.
		app.getDatabase().execSQL("insert into t_track_info ('person_id','track_time','track_type','picture_path',"
				+ "'picture_time','remark','weight','height','note_id') values (1,'2021-03-05 10:20:30',0,'"
				+ photo.getPath() + "'," + photo.lastModified() + ",'',0,0,-1)");
		return main;
	}

	@Test
	public void settingsChangeWhatTheSlideshowUses() throws Exception {
		MainActivity main = startWithPersonAndTrack();
		SettingActivity settings = openSettings(main);

		ListPreference size = (ListPreference) settings.findPreference("pref_gallery_size_key");
		assertEquals("1", size.getValue());
		ListPreference interval = (ListPreference) settings.findPreference("pref_gallery_slideshow_interval_key");
		assertEquals("3", interval.getValue());
		ListPreference transition = (ListPreference) settings.findPreference("pref_gallery_slideshow_transition_key");
		assertEquals("0", transition.getValue());
		CheckBoxPreference repeat = (CheckBoxPreference) settings.findPreference("pref_gallery_slideshow_repeat_key");
		CheckBoxPreference shuffle = (CheckBoxPreference) settings.findPreference("pref_gallery_slideshow_shuffle_key");
		assertFalse(repeat.isChecked() || shuffle.isChecked());
		// The user picks the last interval and transition and turns on repeat.
		interval.setValue(interval.getEntryValues()[interval.getEntryValues().length - 1].toString());
		// Taking the last entry value keeps the test right whatever the lists hold; setValue and
		// setChecked persist to the shared preferences, which the slideshow reads later when it
		// opens.
		transition.setValue(transition.getEntryValues()[transition.getEntryValues().length - 1].toString());
		repeat.setChecked(true);

		// The home page's photo opens the track's pictures; the toolbar starts the slideshow.
		PersonSelectActivity.getInstance().findViewById(R.id.iv_person_photo).performClick();
		AppStart.idle();
		assertEquals(NavTarget.Picture, main.getCurrentPage());
		main.findViewById(R.id.rl_toolbar_slide).performClick();
		AppStart.idle();
		PictureViewActivity slideshow = PictureViewActivity.getInstance();
		// The interval is stored in seconds and the slideshow keeps milliseconds, hence the factor
		// of 1000.
		assertEquals(Integer.parseInt(interval.getValue()) * 1000, slideshow.slideIntervalMs);
		assertEquals(Integer.parseInt(transition.getValue()), slideshow.transitionType);
		assertTrue(slideshow.repeat);
		assertFalse(slideshow.shuffle);
	}

	@Test
	public void logSettingsSaveChosenTagsAndFileGetsTheirLines() throws Exception {
		File logFile = new File(App.getInstance().getLogger().getLogFilePath());
		// Deleting the file first means everything in it afterwards comes from this test's own
		// lines.
		logFile.delete();
		MainActivity main = AppStart.start();
		SettingActivity settings = openSettings(main);

		// The settings screen's "Log settings" entry starts LogActivity.
		ListView list = settings.getListView();
		// Finds the entry by its title rather than by a fixed position; the click records the
		// start of LogActivity on the settings screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && "Log settings".equals(((Preference) item).getTitle()))
				list.performItemClick(null, i, i);
		}
		Intent intent = shadowOf(settings).getNextStartedActivity();
		LogActivity logs = Robolectric.buildActivity(LogActivity.class, intent).setup().get();

		// One check box per tag, all on at first; choose all twice turns them all off.
		ListView tags = logs.getListView();
		// The row count equals MAX_LOG_TAG's ordinal, so every constant declared before it has a
		// row and MAX_LOG_TAG itself has none.
		assertEquals(LogTag.MAX_LOG_TAG.ordinal(), tags.getAdapter().getCount());
		CheckBox first = (CheckBox) tags.getAdapter().getView(0, null, tags);
		assertEquals(LogTag.values()[0].name(), first.getText().toString());
		assertTrue(first.isChecked());
		logs.findViewById(R.id.log_choose).performClick();
		logs.findViewById(R.id.log_choose).performClick();
		// Only MainActivity is chosen again, and the log goes to the file.
		int row = LogTag.MainActivity.ordinal();
		// Clicking the row toggles its box; getView builds a fresh view from the adapter, so the
		// check that follows reads the stored choice rather than the clicked view.
		tags.performItemClick(tags.getAdapter().getView(row, null, tags), row, row);
		assertTrue(((CheckBox) tags.getAdapter().getView(row, null, tags)).isChecked());
		logs.findViewById(R.id.log_savefile).performClick();
		// log_savefile turned file output on, as isOutputToFile shows below; log_save stores the
		// choices and closes the screen.
		logs.findViewById(R.id.log_save).performClick();
		assertTrue(logs.isFinishing());

		// The choices are in the "LogUtils" preferences, as the next start's logger reads them.
		FileLogger next = new FileLogger(main, logFile.getPath());
		// A new logger on the same path reads the preferences afresh, so its answers show what was
		// saved.
		assertTrue(next.isTagEnabled(LogTag.MainActivity));
		assertFalse(next.isTagEnabled(LogTag.App));
		assertTrue(next.isOutputToFile());

		// The app logs as it runs: the chosen tag's lines reach the file, the others don't.
		PersonSelectActivity.logDebug("not chosen");
		// PersonSelectActivity.logDebug logs under a tag other than MainActivity, so its line is
		// filtered out; MainActivity.logEvent writes a D line under MainActivity.
		MainActivity.logEvent("chosen");
		App.getInstance().getLogger().logError(LogTag.MainActivity, "an error");
		// The file is read before it is deleted; each matched line carries the tag, a level letter
		// and a bracketed part before the colon and the message.
		String lines = new String(Files.readAllBytes(logFile.toPath()));
		logFile.delete();
		assertFalse(lines, lines.contains("not chosen"));
		assertTrue(lines, lines.contains("MainActivity/D[") && lines.contains("]:chosen"));
		assertTrue(lines, lines.contains("]:an error"));
	}

	@Test
	public void aboutShowsNameAndVersionAndOkCloses() {
		MainActivity main = AppStart.start();

		// RoboMenu stands in for the menu the framework would pass; onCreateOptionsMenu fills it
		// so the first item can be chosen as a user would.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("About", menu.getItem(0).getTitle().toString());
		main.onOptionsItemSelected(menu.getItem(0));
		AppStart.idle();
		// getLatestDialog returns the most recent dialog created, here the AboutDialog that the
		// menu item opened.
		AboutDialog about = (AboutDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("GrowingPath V1.0", ((TextView) about.findViewById(R.id.tv_about_title)).getText().toString());

		about.findViewById(R.id.bt_about_ok).performClick();
		assertFalse(about.isShowing());
	}
}

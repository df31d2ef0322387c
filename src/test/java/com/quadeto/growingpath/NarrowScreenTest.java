/*
 * Robolectric tests on a 320 by 570 dp screen open the person editor, the exit prompt, the
 * new-photo details, the track title bar, the growth and note lists, and the picture viewer, then
 * measure their widgets. fits checks each text view's text against its own width, readable
 * computes a contrast ratio between a selected row's background and its text, and the viewer test
 * compares screen rectangles. Each test starts the app through AppStart, and close tears down
 * dialogs and the main activity so the next test starts fresh.
 */
package com.quadeto.growingpath;

import static com.quadeto.growingpath.AppStart.click;
import static com.quadeto.growingpath.AppStart.dialog;
import static com.quadeto.growingpath.AppStart.toolbar;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 13: on a phone 320 dp wide the screens show their fields, words and values whole and readable. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h570dp")
public class NarrowScreenTest {

	@After
	public void close() {
		AppStart.closeDialogs();
		// Teardown runs only when a main activity exists, so a test that failed before start has
		// nothing to destroy.
		if (MainActivity.getInstance() != null)
			AppStart.mainController.pause().stop().destroy();
	}

	/** Each view's text (or, while empty, its hint) fits on one line of its width. */
	private static void fits(Object root, int... ids) {
		for (int id : ids) {
			TextView v = (TextView) (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id));
			// An empty field is judged by its hint, so a blank editor still proves that its prompt
			// fits.
			CharSequence text = v.getText().length() > 0 ? v.getText() : v.getHint();
			// Compound padding covers padding plus any drawables. Requiring room above zero also
			// fails a view that was never laid out.
			float room = v.getWidth() - v.getCompoundPaddingLeft() - v.getCompoundPaddingRight();
			assertTrue(v.getResources().getResourceEntryName(id) + ": " + text,
					room > 0 && v.getPaint().measureText(text.toString()) <= room && v.getLineCount() == 1);
		}
	}

	private static double luminance(int c) {
		double[] rgb = { Color.red(c) / 255.0, Color.green(c) / 255.0, Color.blue(c) / 255.0 };
		// Each channel is linearized before weighting, so white gives 1.0 and black gives 0.0.
		for (int i = 0; i < 3; i++)
			rgb[i] = rgb[i] <= 0.03928 ? rgb[i] / 12.92 : Math.pow((rgb[i] + 0.055) / 1.055, 2.4);
		return 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
	}

	/** The selected row's text stands out from its background (contrast at least 4.5:1). */
	private static void readable(View row, int textId) {
		// The row background must be a GradientDrawable, and its default color is the one
		// compared.
		int bg = ((GradientDrawable) row.getBackground()).getColor().getDefaultColor();
		double a = luminance(bg), b = luminance(((TextView) row.findViewById(textId)).getCurrentTextColor());
		// Black on white gives (1.0 + 0.05) / (0.0 + 0.05) = 21, well over 4.5.
		assertTrue((Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) >= 4.5);
	}

	@Test
	public void personEditorAndExitPromptFit() {
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_addperson);
		fits(dialog(), R.id.et_personedit_firstname, R.id.et_personedit_lastname, R.id.rb_personedit_boy,
				R.id.rb_personedit_girl, R.id.cb_personedit_default, R.id.bt_personedit_save, R.id.bt_personedit_cancel);
		click(dialog(), R.id.bt_personedit_cancel);
		// Back on the home page raises the exit prompt that is measured next.
		AppStart.back(main);
		fits(dialog(), R.id.tv_dialog_message, R.id.bt_dialog_ok, R.id.bt_dialog_cancel);
	}

	@Test
	public void newPhotoDetailsFit() throws Exception {
		AppStart.addChild("Anna", 0, "2020-01-15", 0, 0);
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_camera);
		OtherApps.answerCamera(main);
		// The camera's answer leaves the picture detail dialog open for measuring.
		fits(dialog(), R.id.et_picturedetail_time, R.id.tv_picturedetail_age, R.id.bt_picturedetail_save);
	}

	@Test
	public void trackTitleBarAndSelectedRowsRead() throws Exception {
		int child = NotesTest.seedChild();
		GrowthTest.record(child, "2024-02-01", 8500, 1100);
		NotesTest.seedNote(child, "2024-02-01 08:00:00", "A");
		AppStart.start();
		TrackActivity track = GrowthTest.browseDates("2023-01-15", "2025-12-31");
		fits(track.findViewById(R.id.track_titlebar), R.id.titlebar_bt_left_one, R.id.titlebar_bt_center_one,
				R.id.titlebar_bt_center_two, R.id.titlebar_bt_center_three, R.id.titlebar_bt_right_one);

		GrowthTest.titleButton(R.id.titlebar_bt_center_one);
		ListView growth = (ListView) GrowingDataListActivity.getInstance().findViewById(R.id.lv_growinglist);
		// Idling lets the list lay out its rows before row 1 is clicked; the short wait afterwards
		// lets the selected look apply before contrast is read.
		AppStart.idle();
		growth.performItemClick(null, 1, 0);
		AppStart.idleFor(100);
		readable(growth.getChildAt(1), R.id.tv_growinglist_date);

		GrowthTest.titleButton(R.id.titlebar_bt_center_three);
		AppStart.idleFor(100);
		readable(((ListView) NoteListActivity.getInstance().findViewById(R.id.lv_notelist)).getChildAt(0), R.id.tv_notelist_date);
	}

	@Test
	public void viewerPositionClearOfToolbarHandle() throws Exception {
		int id = AppStart.addChild("Anna", 0, "2020-01-15", 0, 0);
		AppStart.addTrack(id, "2024-01-10 10:00:00", "", -1);
		MainActivity main = AppStart.start();
		click(PersonSelectActivity.getInstance().findViewById(R.id.iv_person_photo));
		Rect position = new Rect(), handle = new Rect();
		PictureViewActivity.getInstance().findViewById(R.id.tv_pictureview_position).getGlobalVisibleRect(position);
		main.findViewById(R.id.bt_poptb_close).getGlobalVisibleRect(handle);
		// Both rects must be non-empty, because two empty rects never intersect and an unlaid-out
		// view would otherwise pass.
		assertFalse(position.isEmpty() || handle.isEmpty() || Rect.intersects(position, handle));
	}
}

/*
 * End-to-end Robolectric tests of notes, sound recordings and note pictures, each driven from
 * AppStart.start through clicks on the real pages and dialogs. The static seed helpers write
 * children, notes and sounds straight into the app database before start. query flattens a result
 * into an "a|b;" string so whole tables can be compared exactly. Every click idles the main looper
 * afterwards, so the dialog or page it raises is in place for dialog() or getInstance() on the
 * next line. Other test classes reuse seedChild and seedNote.
 */
package com.quadeto.growingpath;

import static com.quadeto.growingpath.AppStart.addTrack;
import static com.quadeto.growingpath.AppStart.back;
import static com.quadeto.growingpath.AppStart.childFile;
import static com.quadeto.growingpath.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quadeto.growingpath.utils.DatabaseHelper;
import com.quadeto.growingpath.view.DatePicker;
import com.quadeto.growingpath.view.WheelView;

import java.io.File;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** Notes and sound recordings (issue 7), each job reached from the app's start. */
@RunWith(RobolectricTestRunner.class)

public class NotesTest {
	static DatabaseHelper db() {
		return App.getInstance().getDatabase();
	}

	/** A child born 2023-01-15 with one growth record; returns its id. */
	static int seedChild() {
		// The growth row's weight 1050 and height 8020 are the values that later saves copy into
		// new notes, as the expected "|1050|8020" rows show.
		int id = AppStart.addChild("Mia", 0, "2023-01-15", 1, 1);
		db().execSQL("insert into t_growing_data(person_id,record_time,remark,weight,height) values (?,?,?,?,?)",
				new Object[]{id, "2024-01-01", "", 1050, 8020});
		return id;
	}

	static int seedNote(int child, String time, String text) {
		// Notes seeded here carry weight and height 0, unlike notes saved through the page.
		db().execSQL("insert into t_note_info(person_id,note_time,note,weight,height) values (?,?,?,0,0)",
				new Object[]{child, time, text});
		// The new note's id is read back so tests can address the note in where clauses.
		return db().queryLastId("t_note_info order by id desc");
	}

	/** A recording of the note, 10 s long, that the speaker can play. */
	static File seedSound(int child, int note, String time) throws Exception {
		// The file name is the time's digits: "2024-03-01 09:00:00" becomes 20240301090000.amr,
		// the same 14-digit form the recorder produces.
		File file = childFile(child, time.replaceAll("\\D", "") + ".amr");
		file.getParentFile().mkdirs();
		// An empty file is enough, since playback goes through the MediaInfo registered below.
		file.createNewFile();
		db().execSQL("insert into t_sound_info(person_id,record_time,duration_time,note_id,sound_path,remark,weight,height)"
				+ " values (?,?,10,?,?,'',0,0)", new Object[]{child, time, note, file.getPath()});
		// Registers a 10000 ms duration with no preparation delay for this path, so the shadow
		// player can prepare it and the seek bar's maximum becomes 10000.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		return file;
	}

	static String query(String sql) {
		Cursor c = db().rawQuery(sql);
		StringBuilder sb = new StringBuilder();
		// Columns are joined by '|' and each row ends in ';'. An empty result gives "", and a null
		// column appears as "null".
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(i == 0 ? "" : "|").append(c.getString(i));
			sb.append(';');
		}
		c.close();
		return sb.toString();
	}

	static void click(View view) {
		// The assertion fails when the view has no click listener.
		assertTrue(view.performClick());
		// Idling runs what the click posted, so any dialog or page it opens is ready on return.
		AppStart.idle();
	}

	static void click(MainActivity main, int id) {
		click(main.findViewById(id));
	}

	static void click(Dialog dialog, int id) {
		click(dialog.findViewById(id));
	}

	static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The newest dialog must still be showing, so a dismissed one fails here instead of being
		// clicked.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static void tapRow(ListView list, int row) {
		// The wait lets the list lay out its rows first.
		AppStart.idleFor(100);
		// getChildAt counts only visible rows, so the position is offset by the first visible one:
		// row 3 with first visible 2 is child 1.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
		AppStart.idle();
	}

	/** Taps a recent note on the home page (row 0 is the newest). */
	static NoteEditActivity openNote(int row) {
		tapRow((ListView) PersonSelectActivity.getInstance().findViewById(R.id.lv_person_notelist), row);
		return NoteEditActivity.getInstance();
	}

	/** Home: Browse, the range as the dialog offers it, then the title bar's note list button. */
	static NoteListActivity openNoteList() {
		click(PersonSelectActivity.getInstance().findViewById(R.id.bt_person_entry));
		click(dialog(), R.id.bt_ageselect_brower);
		click(TrackActivity.getInstance().findViewById(R.id.titlebar_bt_center_three));
		return NoteListActivity.getInstance();
	}

	static void unlock(NoteEditActivity page) {
		click(page.findViewById(R.id.iv_noteedit_readonly));
		// The note field is focusable only while unlocked, and this checks that state.
		assertTrue(page.findViewById(R.id.et_noteedit_note).isFocusable());
	}

	static void typeNote(NoteEditActivity page, String text) {
		((EditText) page.findViewById(R.id.et_noteedit_note)).setText(text);
	}

	/** Waits for the thumbnail loader thread to finish. */
	static void waitThumb(NoteEditActivity page) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s, and returns without failing if the thread is
		// still set; the idle then applies what the thread posted.
		for (int i = 0; i < 100 && page.loaderThread != null; i++)
			Thread.sleep(50);
		AppStart.idle();
	}

	@SuppressWarnings("deprecation")
	static void pickTime(Dialog dialog, Date date) {
		((DatePicker) dialog.findViewById(R.id.dp_datetime_date)).setDate(date);
		((WheelView) dialog.findViewById(R.id.wv_datetime_hour)).setCurrentItem(date.getHours());
		((WheelView) dialog.findViewById(R.id.wv_datetime_minute)).setCurrentItem(date.getMinutes());
		((WheelView) dialog.findViewById(R.id.wv_datetime_second)).setCurrentItem(date.getSeconds());
		// OK applies the picked time to the page.
		click(dialog, R.id.bt_datetime_ok);
	}

	// Job 1: write a note from the home page toolbar.
	@Test
	public void writeNoteFromHome() {
		int child = seedChild();
		MainActivity main = AppStart.start();
		click(main, R.id.rl_toolbar_writenote);
		typeNote(NoteEditActivity.getInstance(), "First steps");
		click(main, R.id.rl_toolbar_save);

		// The note takes the seeded growth record's weight and height.
		assertEquals(child + "|First steps|1050|8020;", query("select person_id,note,weight,height from t_note_info"));
		assertEquals(NavTarget.PersionSelect, main.getCurrentPage());
		// The home list fills after a short wait, so the clock is advanced before its text is
		// read.
		AppStart.idleFor(100);
		assertTrue(AppStart.screenText(PersonSelectActivity.getInstance().getWindow().getDecorView()).contains("First steps"));
	}

	// Job 2: a recent note opens read-only; the switchers step and fade; the lock toggles editing.
	@Test
	public void readNotes() {
		int child = seedChild();
		seedNote(child, "2024-02-01 08:00:00", "A");
		seedNote(child, "2024-03-01 08:00:00", "B");
		seedNote(child, "2024-04-01 08:00:00", "C");
		AppStart.start();
		// Row 0 is C, the newest note, and at the newest note the right switcher is hidden.
		NoteEditActivity page = openNote(0);
		assertEquals("C", text(page, R.id.et_noteedit_note));
		assertFalse(page.findViewById(R.id.et_noteedit_note).isFocusable());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.bt_noteedit_switcher_right).getVisibility());

		click(page.findViewById(R.id.bt_noteedit_switcher_left));
		assertEquals("B", text(page, R.id.et_noteedit_note));
		assertEquals(View.VISIBLE, page.findViewById(R.id.bt_noteedit_switcher_right).getVisibility());
		// After 2.6 s the left switcher has faded out although older note A exists, so hiding here
		// comes from timing, not from reaching the end of the list.
		AppStart.idleFor(2600);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.bt_noteedit_switcher_left).getVisibility());
		unlock(page);
	}

	// Job 3: the time picker changes the note's time and age; save stores them with the record then in force.
	@Test
	public void changeNoteTime() {
		int child = seedChild();
		int id = seedNote(child, "2024-02-01 08:00:00", "A");
		MainActivity main = AppStart.start();
		NoteEditActivity page = openNote(0);
		String age = text(page, R.id.tv_noteedit_age);
		unlock(page);
		click(page.findViewById(R.id.et_noteedit_time));
		// Date counts years from 1900 and months from 0, so (124, 5, 1) is 2024-06-01, shown as
		// 06-01-2024.
		pickTime(dialog(), new Date(124, 5, 1, 9, 30, 5));

		assertEquals("06-01-2024 09:30:05", text(page, R.id.et_noteedit_time));
		// The age line follows the new time.
		assertFalse(age.equals(text(page, R.id.tv_noteedit_age)));
		click(main, R.id.rl_toolbar_save);
		// The time is stored as yyyy-MM-dd HH:mm:ss, together with the values of the 2024-01-01
		// growth record.
		assertEquals("2024-06-01 09:30:05|1050|8020;", query("select note_time,weight,height from t_note_info where id=" + id));
	}

	// Job 4: back with changes asks; Yes saves and the page closes.
	@Test
	public void unsavedChangesYesSaves() {
		int child = seedChild();
		int id = seedNote(child, "2024-02-01 08:00:00", "A");
		MainActivity main = AppStart.start();
		NoteEditActivity page = openNote(0);
		unlock(page);
		typeNote(page, "A2");
		back(main);
		// Back with edits stays on the note page until the prompt is answered.
		assertEquals(NavTarget.NoteEdit, main.getCurrentPage());
		click(dialog(), R.id.bt_dialog_ok);

		assertEquals("A2;", query("select note from t_note_info where id=" + id));
		assertEquals(NavTarget.PersionSelect, main.getCurrentPage());
	}

	// The prompt's Cancel keeps the page as it is; No drops the edits and the new recording's file.
	@Test
	public void unsavedChangesCancelStaysNoDiscards() throws Exception {
		int child = seedChild();
		int id = seedNote(child, "2024-02-01 08:00:00", "A");
		MainActivity main = AppStart.start();
		NoteEditActivity page = openNote(0);
		unlock(page);
		typeNote(page, "A2");
		// A fresh recording makes a second unsaved change, whose file the No answer must remove.
		File sound = record(main, child);
		back(main);
		click(dialog(), R.id.bt_dialog_cancel);
		assertEquals(NavTarget.NoteEdit, main.getCurrentPage());
		assertEquals("A2", text(page, R.id.et_noteedit_note));

		back(main);
		// bt_dialog_middle is the No answer: the edits are dropped and the page is left.
		click(dialog(), R.id.bt_dialog_middle);
		assertEquals(NavTarget.PersionSelect, main.getCurrentPage());
		assertEquals("A;", query("select note from t_note_info where id=" + id));
		assertEquals("", query("select id from t_sound_info"));
		assertFalse(sound.exists());
	}

	// Locking with a changed time asks; No shows the note's stored time again.
	@Test
	public void lockingDiscardsTimeChange() {
		int child = seedChild();
		seedNote(child, "2024-02-01 08:00:00", "A");
		AppStart.start();
		NoteEditActivity page = openNote(0);
		unlock(page);
		click(page.findViewById(R.id.et_noteedit_time));
		pickTime(dialog(), new Date(124, 5, 1, 9, 30, 5));
		click(page.findViewById(R.id.iv_noteedit_readonly));
		click(dialog(), R.id.bt_dialog_middle);
		// The stored 2024-02-01 08:00:00 shows again in the page's MM-dd-yyyy form, and the note
		// is locked.
		assertEquals("02-01-2024 08:00:00", text(page, R.id.et_noteedit_time));
		assertFalse(page.findViewById(R.id.et_noteedit_note).isFocusable());
	}

	// With changes, next asks first; Yes saves, then the next note shows.
	@Test
	public void switchingWithChangesSavesFirst() {
		int child = seedChild();
		int a = seedNote(child, "2024-02-01 08:00:00", "A");
		seedNote(child, "2024-03-01 08:00:00", "B");
		AppStart.start();
		// Row 1 is A, the older note, so the right switcher leads to B.
		NoteEditActivity page = openNote(1);
		unlock(page);
		typeNote(page, "A2");
		click(page.findViewById(R.id.bt_noteedit_switcher_right));
		click(dialog(), R.id.bt_dialog_ok);
		assertEquals("A2;", query("select note from t_note_info where id=" + a));
		assertEquals("B", text(page, R.id.et_noteedit_note));
	}

	// Job 5: delete without the box detaches the pictures and sounds; then the next note, then none.
	@Test
	public void deleteNoteKeepsAttachments() throws Exception {
		int child = seedChild();
		seedNote(child, "2024-02-01 08:00:00", "A");
		int b = seedNote(child, "2024-03-01 08:00:00", "B");
		File sound = seedSound(child, b, "2024-03-01 09:00:00");
		File picture = addTrack(child, "2024-03-01 10:00:00", "", b);
		MainActivity main = AppStart.start();
		NoteEditActivity page = openNote(0);
		// The thumbnail loader finishes first, so its posted result lands before the delete.
		waitThumb(page);
		click(main, R.id.rl_toolbar_delete);
		click(dialog(), R.id.bt_notedel_ok);

		assertEquals("A;", query("select note from t_note_info"));
		// Detached attachments keep their rows with note_id -1, and their files stay.
		assertEquals("-1;", query("select note_id from t_sound_info"));
		assertEquals("-1;", query("select note_id from t_track_info"));
		assertTrue(sound.exists() && picture.exists());
		// The page moves on to the remaining note A.
		assertEquals("A", text(page, R.id.et_noteedit_note));

		// Deleting the last note sends the page back home.
		click(main, R.id.rl_toolbar_delete);
		click(dialog(), R.id.bt_notedel_ok);
		assertEquals("", query("select id from t_note_info"));
		assertEquals(NavTarget.PersionSelect, main.getCurrentPage());
	}

	// On the note list, delete with the box ticked removes the rows and files; the list follows.
	@Test
	public void deleteFromListWithBoxRemovesAttachments() throws Exception {
		int child = seedChild();
		int a = seedNote(child, "2024-02-01 08:00:00", "A");
		File sound = seedSound(child, a, "2024-02-01 09:00:00");
		File picture = addTrack(child, "2024-02-01 10:00:00", "", a);
		MainActivity main = AppStart.start();
		NoteListActivity list = openNoteList();
		click(main, R.id.rl_toolbar_delete);
		((CheckBox) dialog().findViewById(R.id.cb_notedel_delpic)).setChecked(true);
		click(dialog(), R.id.bt_notedel_ok);

		assertEquals("", query("select id from t_note_info union all select id from t_sound_info"
				+ " union all select id from t_track_info"));
		assertFalse(sound.exists() || picture.exists());
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_notelist)).getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_notelist_nonote).getVisibility());
	}

	/** Records from the note page's toolbar; the device's recorder writes the file. */
	static File record(MainActivity main, int child) throws Exception {
		click(main, R.id.rl_toolbar_recordsound);
		Dialog dialog = dialog();
		click(dialog, R.id.bt_recordsound_startend);
		RecordSoundDialog recorder = (RecordSoundDialog) dialog;
		// The shadow recorder reports its state and output path but writes nothing, so the test
		// creates the file itself.
		ShadowMediaRecorder device = Shadow.extract(recorder.mRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, device.getState());
		File file = new File(device.getOutputPath());
		assertTrue(file.createNewFile());
		// Advancing the clock 3 s moves the duration display to 00:00:03, which becomes the stored
		// duration 3.
		AppStart.idleFor(3000);
		assertEquals("00:00:03", text(dialog.getWindow().getDecorView(), R.id.tv_recordsound_duration));
		// Stop first, then save hands the recording to the note page.
		click(dialog, R.id.bt_recordsound_startend);
		click(dialog, R.id.bt_recordsound_save);
		return file;
	}

	// Job 6: record a sound on a new note; the note's save stores it.
	@Test
	public void recordSound() throws Exception {
		int child = seedChild();
		MainActivity main = AppStart.start();
		click(main, R.id.rl_toolbar_writenote);
		NoteEditActivity page = NoteEditActivity.getInstance();
		File file = record(main, child);
		// The file sits in the child's folder under a 14-digit time name.
		assertTrue(file.getPath().matches(childFile(child, "").getPath() + "/\\d{14}\\.amr"));
		// The sound is counted at once but stored only when the note is saved.
		assertEquals("1", text(page, R.id.tv_noteedit_soundnum));
		click(main, R.id.rl_toolbar_save);

		int note = db().queryLastId("t_note_info");
		// note_id is the just-saved note, with the 3 s duration from record.
		assertEquals(note + "|3|" + file.getPath() + ";", query("select note_id,duration_time,sound_path from t_sound_info"));
	}

	// Cancel in the recorder deletes the file and adds nothing.
	@Test
	public void cancelRecordingDeletesFile() throws Exception {
		seedChild();
		MainActivity main = AppStart.start();
		click(main, R.id.rl_toolbar_writenote);
		click(main, R.id.rl_toolbar_recordsound);
		Dialog dialog = dialog();
		click(dialog, R.id.bt_recordsound_startend);
		File file = new File(((ShadowMediaRecorder) Shadow.extract(((RecordSoundDialog) dialog).mRecorder)).getOutputPath());
		assertTrue(file.createNewFile());
		click(dialog, R.id.bt_recordsound_startend);
		click(dialog, R.id.bt_recordsound_cancel);
		// Cancel removes the file, and soundList stays null, so nothing was added.
		assertFalse(file.exists());
		assertNull(NoteEditActivity.getInstance().soundList);
	}

	// Job 7: play the note's sounds: play, the bar follows, pause, drag, i of n, prev.
	@Test
	public void playSounds() throws Exception {
		int child = seedChild();
		int a = seedNote(child, "2024-02-01 08:00:00", "A");
		seedSound(child, a, "2024-02-01 09:00:00");
		seedSound(child, a, "2024-02-01 10:00:00");
		AppStart.start();
		NoteEditActivity page = openNote(0);
		click(page.findViewById(R.id.iv_noteedit_sound));
		PlaySoundDialog dialog = (PlaySoundDialog) dialog();
		View root = dialog.getWindow().getDecorView();
		// The player opens on the last of the two sounds, 2/2.
		assertEquals("2/2", text(root, R.id.tv_playsound_total));
		click(dialog, R.id.bt_playsound_play);
		MediaPlayer player = dialog.player;
		assertTrue(player.isPlaying());
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.sb_playsound_progress);
		// The bar's maximum is the 10000 ms registered in seedSound.
		assertEquals(10000, bar.getMax());

		// Advancing 1.5 s moves the shadow player's position past 1000 ms.
		AppStart.idleFor(1500);
		// The timer thread moves the bar, then posts the time display to the UI thread.
		for (int i = 0; i < 50 && !"00:00:01".equals(text(root, R.id.tv_playsound_duration)); i++) {
			Thread.sleep(100);
			AppStart.idle();
		}
		assertTrue(bar.getProgress() >= 1000);
		assertEquals("00:00:01", text(root, R.id.tv_playsound_duration));

		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// Starting a drag pauses playback; stopping the drag seeks to the bar's 5000 and resumes.
		drag.onStartTrackingTouch(bar);
		assertFalse(player.isPlaying());
		bar.setProgress(5000);
		drag.onStopTrackingTouch(bar);
		AppStart.idle();
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() >= 5000);

		// The play button now pauses.
		click(dialog, R.id.bt_playsound_play);
		assertFalse(player.isPlaying());
		// Left steps back to the first sound.
		click(dialog, R.id.bt_playsound_switcher_left);
		assertEquals("1/2", text(root, R.id.tv_playsound_total));
		dialog.dismiss();
	}

	// Job 8: delete a sound in the player; the note's save deletes its row and file.
	@Test
	public void deleteSound() throws Exception {
		int child = seedChild();
		int a = seedNote(child, "2024-02-01 08:00:00", "A");
		File file = seedSound(child, a, "2024-02-01 09:00:00");
		MainActivity main = AppStart.start();
		NoteEditActivity page = openNote(0);
		click(page.findViewById(R.id.iv_noteedit_sound));
		Dialog player = dialog();
		click(player, R.id.bt_playsound_del);
		// Confirming closes the player, yet the file stays until the note is saved.
		click(dialog(), R.id.bt_dialog_ok);
		assertFalse(player.isShowing());
		assertTrue(file.exists());
		click(main, R.id.rl_toolbar_save);

		assertEquals("", query("select id from t_sound_info"));
		assertFalse(file.exists());
	}

	// Job 9: the camera's photo and a gallery picture (with its capture time) join a new note.
	@Test
	public void addPictures() throws Exception {
		int child = seedChild();
		MainActivity main = AppStart.start();
		click(main, R.id.rl_toolbar_writenote);
		NoteEditActivity page = NoteEditActivity.getInstance();
		click(main, R.id.rl_toolbar_camera);
		// answerCamera returns the photo file that becomes the note's first picture.
		File photo = OtherApps.answerCamera(main);
		assertEquals("1", text(page, R.id.tv_noteedit_picnum));
		click(main, R.id.rl_toolbar_picture);
		// A 40 by 30 JPEG written two folders above the photo serves as the gallery pick.
		File own = OtherApps.writeJpeg(new File(photo.getParentFile().getParentFile(), "own.jpg"), 40, 30);
		OtherApps.answerGallery(main, own);
		// Month 2 is March, so the gallery picture's capture time becomes 2024-03-03 04:05:06.
		pickTime(dialog(), new Date(124, 2, 3, 4, 5, 6));
		assertEquals("2", text(page, R.id.tv_noteedit_picnum));
		waitThumb(page);
		click(main, R.id.rl_toolbar_save);

		int note = db().queryLastId("t_note_info");
		// track_type is 0 for the camera photo and 1 for the gallery picture, in insertion order.
		assertEquals(note + "|0|" + photo.getPath() + ";" + note + "|1|" + own.getPath() + ";",
				query("select note_id,track_type,picture_path from t_track_info order by id"));
		assertEquals("2024-03-03 04:05:06;", query("select track_time from t_track_info where track_type=1"));
	}

	// Job 10: the note's pictures in the viewer: rotate the last, remove one with the box and one without.
	@Test
	public void viewRotateAndRemovePictures() throws Exception {
		int child = seedChild();
		int a = seedNote(child, "2024-02-01 08:00:00", "A");
		File first = addTrack(child, "2024-02-01 09:00:00", "", a);
		File last = addTrack(child, "2024-02-01 10:00:00", "", a);
		MainActivity main = AppStart.start();
		for (File f : new File[]{first, last})
			TrackInfo.insertImage(main.getContentResolver(), f.getPath());
		NoteEditActivity page = openNote(0);
		waitThumb(page);
		click(page.findViewById(R.id.iv_noteedit_thumbnail));
		// Robolectric records the started intent without launching it, so the viewer is built from
		// it by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PictureViewExtendActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PictureViewExtendActivity> system = Robolectric.buildActivity(PictureViewExtendActivity.class, intent);
		PictureViewExtendActivity viewer = system.setup().get();
		AppStart.idle();
		// The viewer opens on the last picture.
		assertEquals("2/2", text(viewer, R.id.tv_pictureview_position));
		click(viewer.findViewById(R.id.rl_toolbar_rightrotate));
		Bitmap thumb = ((BitmapDrawable) page.thumbnailView.getDrawable()).getBitmap();
		// After a right turn the thumbnail is taller than it is wide.
		assertTrue(thumb.getHeight() > thumb.getWidth());

		click(viewer.findViewById(R.id.rl_toolbar_delete));
		((CheckBox) dialog().findViewById(R.id.cb_picremove_delpic)).setChecked(true);
		click(dialog(), R.id.bt_picremove_ok);
		assertEquals("1", text(page, R.id.tv_noteedit_picnum));
		// With one picture left, both the count and the position drop to 1.
		assertEquals("1/1", text(viewer, R.id.tv_pictureview_position));
		waitThumb(page);
		click(viewer.findViewById(R.id.rl_toolbar_delete));
		// Without the box the remaining picture is only detached, and with none left the viewer
		// finishes.
		click(dialog(), R.id.bt_picremove_ok);
		assertTrue(viewer.isFinishing());
		// The test owns the viewer's controller, so it tears the viewer down itself.
		system.pause().stop().destroy();
		// With no pictures left, the note's expand area is gone.
		assertEquals(View.GONE, page.findViewById(R.id.ll_noteedit_expandarea).getVisibility());
		click(main, R.id.rl_toolbar_save);

		// After save, the detached first picture keeps its row with note_id -1 and its file, while
		// last's file is deleted.
		assertEquals(first.getPath() + "|-1;", query("select picture_path,note_id from t_track_info"));
		assertFalse(last.exists());
		assertTrue(first.exists());
	}

	// Job 11: the note list page: the range's notes with date and age, picture and sound marks, count;
	// look and a tap open a note.
	@Test
	public void noteListPage() throws Exception {
		int child = seedChild();
		int a = seedNote(child, "2024-02-01 08:00:00", "A");
		addTrack(child, "2024-02-01 09:00:00", "", a);
		seedNote(child, "2024-03-01 08:00:00", "B");
		seedSound(child, db().queryLastId("t_note_info order by id desc"), "2024-03-01 09:00:00");
		// A note in 2099 lies after the browsed range and must not be listed.
		seedNote(child, "2099-01-01 08:00:00", "later than the range");
		MainActivity main = AppStart.start();
		NoteListActivity list = openNoteList();
		AppStart.idleFor(100);
		ListView rows = (ListView) list.findViewById(R.id.lv_notelist);
		assertEquals(2, rows.getCount());
		View row = rows.getChildAt(0);
		// Rows run oldest first, dated MM-dd-yyyy HH:mm and followed by the age in parentheses.
		assertTrue(text(row, R.id.tv_notelist_date).startsWith("02-01-2024 08:00 ("));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_notelist_pic).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_notelist_sound).getVisibility());
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.iv_notelist_sound).getVisibility());
		assertTrue(text(list, R.id.tv_notelist_title).contains("2"));

		// Look opens note A.
		click(main, R.id.rl_toolbar_look);
		assertEquals("A", text(NoteEditActivity.getInstance(), R.id.et_noteedit_note));
		waitThumb(NoteEditActivity.getInstance());
		back(main);
		// The list is looked up again after returning, and tapping row 1 opens B inside
		// TrackActivity.
		rows = (ListView) NoteListActivity.getInstance().findViewById(R.id.lv_notelist);
		tapRow(rows, 1);
		assertEquals(PageKind.NoteEdit, TrackActivity.getInstance().getCurrentPage());
		assertEquals("B", text(NoteEditActivity.getInstance(), R.id.et_noteedit_note));
	}

	// Job 1 from the note list: title-bar button 4 writes a note; the list shows it on return.
	@Test
	public void writeNoteFromNoteList() {
		int child = seedChild();
		seedNote(child, "2024-02-01 08:00:00", "A");
		MainActivity main = AppStart.start();
		openNoteList();
		click(TrackActivity.getInstance().findViewById(R.id.titlebar_bt_right_one));
		typeNote(NoteEditActivity.getInstance(), "new");
		click(main, R.id.rl_toolbar_save);

		// The seeded note keeps 0 and 0, while the new one takes the growth record's values.
		assertEquals("A|0|0;new|1050|8020;", query("select note,weight,height from t_note_info order by id"));
		// Saving returns to the note list, which now holds both notes.
		assertEquals(PageKind.NoteList, TrackActivity.getInstance().getCurrentPage());
		assertEquals(2, ((ListView) NoteListActivity.getInstance().findViewById(R.id.lv_notelist)).getCount());
	}

	// Times show in the app's pattern where the locale's localized pattern letters differ (issue 19).
	@Test
	@Config(qualifiers = "zh-rSG")
	public void timesInLocaleWithOtherPatternLetters() throws Exception {
		int child = seedChild();
		int a = seedNote(child, "2024-02-01 08:00:00", "A");
		seedSound(child, a, "2024-02-01 09:00:00");
		addTrack(child, "2024-02-01 10:00:00", "", a);
		AppStart.start();
		// The home photo date uses slashes, while the note and sound times use dashes.
		assertEquals("02/01/2024", text(PersonSelectActivity.getInstance(), R.id.tv_person_photodate));
		NoteEditActivity page = openNote(0);
		assertEquals("02-01-2024 08:00:00", text(page, R.id.et_noteedit_time));
		click(page.findViewById(R.id.iv_noteedit_sound));
		PlaySoundDialog dialog = (PlaySoundDialog) dialog();
		assertTrue(text(dialog, R.id.tv_playsound_time).startsWith("02-01-2024 09:00"));
		dialog.dismiss();
	}

	// The timer thread reads the position while the user switches the entry: the player is not
	// released under the read (issue 19).
	@Test
	public void progressReadNotRacedByStop() throws Exception {
		int child = seedChild();
		int a = seedNote(child, "2024-02-01 08:00:00", "A");
		seedSound(child, a, "2024-02-01 09:00:00");
		seedSound(child, a, "2024-02-01 10:00:00");
		AppStart.start();
		click(openNote(0).findViewById(R.id.iv_noteedit_sound));
		PlaySoundDialog dialog = (PlaySoundDialog) dialog();
		CountDownLatch reading = new CountDownLatch(1), stopped = new CountDownLatch(1);
		// A player that holds the read open a while, as a busy timer thread may.
		dialog.player = new MediaPlayer() {
			@Override
			public int getCurrentPosition() {
				reading.countDown();
				try {
					stopped.await(500, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
				}
				return super.getCurrentPosition();
			}
		};
		((ShadowMediaPlayer) Shadow.extract(dialog.player)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// playing is set so that the task reads the position.
		dialog.playing = true;
		Throwable[] failed = new Throwable[1];
		// The task runs once on its own thread. A throwable there would not fail the test, so it
		// is kept in failed and checked after join.
		Thread timer = new Thread(() -> {
			try {
				new ProgressTimerTask(dialog).run();
			} catch (Throwable t) {
				failed[0] = t;
			}
		});
		timer.start();
		assertTrue(reading.await(5, TimeUnit.SECONDS));
		// The switch happens while the read is held inside getCurrentPosition.
		click(dialog, R.id.bt_playsound_switcher_left);
		stopped.countDown();
		timer.join();
		assertNull(failed[0]);
		dialog.dismiss();
	}
}

/*
 * Covers the picture features through the running app: adding photos from the camera and the
 * gallery, the home page's latest photo, the viewer, the slideshow, the track-page grid, and the
 * single and list viewers. Tests seed a child and tracks with AppStart and drive toolbar items and
 * dialogs while OtherApps answers the camera, gallery and crop requests. Results are read from the
 * database, the files, the media store and view state. Images load in the background, so checks on
 * shown bitmaps go through await, which polls and runs the looper. Touches are built as
 * MotionEvents with explicit times, so gesture handling sees taps, double taps, drags and long
 * presses.
 */
package com.quadeto.growingpath;

import static com.quadeto.growingpath.AppStart.addTrack;
import static com.quadeto.growingpath.AppStart.click;
import static com.quadeto.growingpath.AppStart.dialog;
import static com.quadeto.growingpath.AppStart.one;
import static com.quadeto.growingpath.AppStart.toolbar;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gridgallery.GridViewSpecial;
import com.quadeto.growingpath.utils.ThumbnailUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: pictures (adding photos, the grid, the viewer, the slideshow), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	/** BaseDialog's shown names and the pages' instances are static. */
	@After
	public void close() {
		AppStart.closeDialogs();
		// Destroys the main activity through its controller so the next test starts with no page
		// instance left; this is skipped when no test started it.
		if (MainActivity.getInstance() != null)
			AppStart.mainController.pause().stop().destroy();
	}

	/** A child born 2020-01-15, as PersonEditDialog stores one; returns its id. */
	private static int seed() {
		return AppStart.addChild("Anna", 0, "2020-01-15", 0, 0);
	}

	/** A picture of the user's own, outside the app's folders. */
	private static File ownPicture() throws Exception {
		return OtherApps.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/own.jpg"), 40, 30);
	}

	private static String orientation(File file) {
		// Reads the orientation column of the media-store row whose _data equals the file's path;
		// returns null when the file has no row.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "orientation" }, "_data=?",
				new String[] { file.getPath() }, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** Runs the main looper until the background loads have delivered. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms, about ten seconds; the final assert fails the test if the
		// condition never came true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			AppStart.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void touch(View v, long down, long at, int action, float x, float y) {
		// Meta state is 0; all events of one gesture share the same down time, which ties each
		// move or up to its down.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger tap; the second tap of a double tap follows 100 ms later. */
	private static void tap(View v, float x, float y, boolean twice) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
		// Up comes 50 ms after down for a short tap; the second down comes 100 ms after the first
		// up, inside Android's double-tap timeout.
		touch(v, t, t + 50, MotionEvent.ACTION_UP, x, y);
		if (twice) {
			touch(v, t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y);
			touch(v, t + 150, t + 200, MotionEvent.ACTION_UP, x, y);
		}
		// 400 ms passes the double-tap timeout, so a single tap is confirmed and its delayed work
		// has run before the caller checks.
		AppStart.idleFor(400);
	}

	private static String text(View root, int id) {
		View v = root.findViewById(id);
		// Returns null when the view is not visible, so asserting the text also proves that the
		// view shows.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	private static Bitmap shown(ImageView v) {
		Drawable d = v.getDrawable();
		// Null while nothing or a drawable of another kind is shown, which await uses to wait for
		// a load.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static String size(ImageView v) {
		Bitmap b = shown(v);
		return b == null ? null : b.getWidth() + "x" + b.getHeight();
	}

	/** Tap on the home page's latest photo: the Picture page. */
	private static PictureViewActivity openViewer(MainActivity main) {
		click(PersonSelectActivity.getInstance().findViewById(R.id.iv_person_photo));
		return PictureViewActivity.getInstance();
	}

	/** Home "Browse" with the default age range (birth to today): the grid of the track page. */
	private static PictureListActivity openGrid() throws InterruptedException {
		click(PersonSelectActivity.getInstance().findViewById(R.id.bt_person_entry));
		click(dialog().findViewById(R.id.bt_ageselect_brower));
		PictureListActivity grid = PictureListActivity.getInstance();
		// The grid fills cachedBitmaps only for the cells it draws, so each round draws it again
		// until the first cell's bitmap exists.
		await(() -> draw(grid.gridView) && grid.gridView.cachedBitmaps != null && grid.gridView.cachedBitmaps[0] != null);
		return grid;
	}

	/** The screen draws the view (Robolectric does not); the grid loads what it draws. */
	private static boolean draw(View v) {
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		return true;
	}

	/** Centre of a grid cell (100 dp cells, 4 dp apart). */
	private static float[] cell(GridViewSpecial g, int index) {
		float dp = g.getResources().getDisplayMetrics().density;
		// Spacing s in pixels and at least one column. For example, at density 1 and width 420:
		// s=4, columns=(420-4)/104=4, size=416/4-4=100. Cell 5 then has its centre at
		// 4+1*104+50=158 across and 158 down.
		int s = Math.round(4 * dp), columns = Math.max(1, (g.getWidth() - s) / (Math.round(100 * dp) + s));
		int size = (g.getWidth() - s) / columns - s;
		return new float[] { s + index % columns * (size + s) + size / 2f, s + index / columns * (size + s) + size / 2f };
	}

	private static void tapCell(GridViewSpecial g, int index) {
		float[] c = cell(g, index);
		tap(g, c[0], c[1], false);
	}

	private static Intent chosen(Activity host) {
		// The app wraps its send intent in a chooser; the tests check the wrapped intent.
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	// ---- Job 1: a photo from the camera ----

	@Test
	public void cameraPhotoBecomesTrackAndLatestPhoto() throws Exception {
		int id = seed();
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_camera);
		File photo = OtherApps.answerCamera(main);
		// The camera photo goes into the child's folder, named by the id padded to five digits.
		assertTrue(photo.getPath().startsWith(String.format("%s%05d/", App.getAppDataPath(), id)));
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.et_picturedetail_remark)).setText("first");
		click(d.findViewById(R.id.bt_picturedetail_save));
		// track_type 0 marks a camera photo; a picked gallery picture is stored with 1.
		assertEquals(photo.getPath() + "|first|0", one("select picture_path||'|'||remark||'|'||track_type"
				+ " from t_track_info where person_id=" + id));
		View home = PersonSelectActivity.getInstance().findViewById(android.R.id.content);
		assertEquals("first", text(home, R.id.et_person_picremark));
		// The home page loads the latest photo in the background; 64x48 is the size answerCamera
		// wrote.
		await(() -> "64x48".equals(size((ImageView) home.findViewById(R.id.iv_person_photo))));
	}

	@Test
	public void browsePromptEndsOnceThePicturesWereOpened() throws Exception {
		seed();
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_camera);
		OtherApps.answerCamera(main);
		click(dialog().findViewById(R.id.bt_picturedetail_save));
		// The first saved photo prompts the user to browse; once the viewer has been opened, the
		// next save shows no toast at all.
		assertEquals(main.getString(R.string.main_browertrack_clickprompt), ShadowToast.getTextOfLatestToast());
		openViewer(main);
		// Back leaves the viewer, and the toasts are reset so that only the second save's toasts
		// are counted.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowToast.reset();
		toolbar(main, R.id.rl_toolbar_camera);
		OtherApps.answerCamera(main);
		click(dialog().findViewById(R.id.bt_picturedetail_save));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	// ---- Job 2: a picture from the gallery ----

	@Test
	public void galleryPictureBecomesTrack() throws Exception {
		int id = seed();
		MainActivity main = AppStart.start();
		File own = ownPicture();
		toolbar(main, R.id.rl_toolbar_picture);
		OtherApps.answerGallery(main, own);
		click(dialog().findViewById(R.id.bt_picturedetail_save));

		assertEquals(own.getPath() + "|1", one("select picture_path||'|'||track_type from t_track_info where person_id=" + id));
	}

	@Test
	public void cancelDeletesNewPhotoButKeepsUsersPicture() throws Exception {
		seed();
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_camera);
		File photo = OtherApps.answerCamera(main);
		Dialog detail = dialog();
		click(detail.findViewById(R.id.bt_picturedetail_cancel));
		click(dialog().findViewById(R.id.bt_dialog_ok)); // "delete the new photo?"
		assertFalse(detail.isShowing());
		// Cancelling and then confirming removes the camera's new file.
		assertFalse(photo.exists());

		File own = ownPicture();
		toolbar(main, R.id.rl_toolbar_picture);
		OtherApps.answerGallery(main, own);
		detail = dialog();
		click(detail.findViewById(R.id.bt_picturedetail_cancel));
		assertFalse(detail.isShowing());
		// A gallery picture is the user's own, so cancel closes without asking and keeps the file;
		// neither cancel stored a track.
		assertTrue(own.exists());
		assertEquals("0", one("select count(*) from t_track_info"));
	}

	// ---- Job 3: the child's pictures from the home page ----

	@Test
	public void latestPhotoOpensViewerOverAllTracks() throws Exception {
		int id = seed();
		// The last argument -1 gives a track without a note; the last test passes a note id there.
		addTrack(id, "2024-01-10 10:00:00", "", -1);
		addTrack(id, "2024-03-05 09:30:00", "at the sea", -1);
		MainActivity main = AppStart.start();
		PictureViewActivity viewer = openViewer(main);

		assertEquals(NavTarget.Picture, main.getCurrentPage());
		// The viewer opens on the child's latest track, so the position reads 2/2.
		assertEquals("2/2", text(viewer.footArea, R.id.tv_pictureview_position));
		assertEquals("at the sea", text(viewer.remarkArea, R.id.tv_pictureview_remark));
		// The date shows as MM-dd-yyyy HH:mm with the age then: from 2020-01-15 to 2024-03-05 is 4
		// years, 1 month and 19 days, since February 2024 has 29 days.
		assertEquals("03-05-2024 09:30 (4y,1m and 19d)", text(viewer.footArea, R.id.tv_pictureview_date));
		await(() -> shown(viewer.imageView) != null);
	}

	@Test
	public void latestPhotoWithoutPicturesPrompts() {
		seed();
		MainActivity main = AppStart.start();
		openViewer(main);
		// Without any track the app stays on the person page and shows the no-photo toast.
		assertEquals(NavTarget.PersionSelect, main.getCurrentPage());
		assertEquals(main.getString(R.string.person_playback_nophoto), ShadowToast.getTextOfLatestToast());
	}

	// ---- Job 4: the viewer ----

	@Test
	public void viewerStepsAndControlsHide() throws Exception {
		int id = seed();
		addTrack(id, "2024-01-10 10:00:00", "first", -1);
		addTrack(id, "2024-03-05 09:30:00", "", -1);
		PictureViewActivity viewer = openViewer(AppStart.start());
		View prev = viewer.findViewById(R.id.prev_image), next = viewer.findViewById(R.id.next_image);
		assertEquals(View.VISIBLE, prev.getVisibility());
		// On the last picture only the previous arrow shows.
		assertNotEquals(View.VISIBLE, next.getVisibility());

		click(prev);
		assertEquals("1/2", text(viewer.footArea, R.id.tv_pictureview_position));
		assertEquals("first", text(viewer.remarkArea, R.id.tv_pictureview_remark));
		assertEquals(View.VISIBLE, next.getVisibility());
		// 2100 ms later the arrows have hidden again, and the zoom controller is hidden too.
		AppStart.idleFor(2100);
		assertNotEquals(View.VISIBLE, next.getVisibility());
		assertFalse(viewer.zoomController.isVisible());

		// A tap on the page brings the controls back.
		tap(viewer.findViewById(R.id.rootLayout), 100, 100, false);
		assertEquals(View.VISIBLE, next.getVisibility());
	}

	@Test
	public void viewerZoomsAndPans() throws Exception {
		int id = seed();
		addTrack(id, "2024-01-10 10:00:00", "first", -1);
		PictureViewActivity viewer = openViewer(AppStart.start());
		await(() -> shown(viewer.imageView) != null);
		View root = viewer.findViewById(R.id.rootLayout);

		tap(root, 100, 100, true);
		// A double tap zooms past 2x and hides the remark footer.
		assertTrue(viewer.imageView.getScale() > 2);
		assertNotEquals(View.VISIBLE, viewer.remarkArea.getVisibility());
		float[] before = new float[9], after = new float[9];
		viewer.imageView.getImageMatrix().getValues(before);
		long t = SystemClock.uptimeMillis();
		touch(root, t, t, MotionEvent.ACTION_DOWN, 100, 100);
		touch(root, t, t + 50, MotionEvent.ACTION_MOVE, 130, 100);
		touch(root, t, t + 100, MotionEvent.ACTION_MOVE, 160, 100);
		touch(root, t, t + 150, MotionEvent.ACTION_UP, 160, 100);
		AppStart.idle();
		viewer.imageView.getImageMatrix().getValues(after);
		// Value 2 of the matrix is the x translation; a 60 px drag to the right must move the
		// image right.
		assertTrue(after[2] > before[2]);

		tap(root, 100, 100, true);
		// A second double tap brings the scale back to 1 and shows the remark again; each zoom
		// button step is 1.25 and hides the remark while zoomed in.
		assertEquals(1f, viewer.imageView.getScale(), 0.01f);
		assertEquals(View.VISIBLE, viewer.remarkArea.getVisibility());
		// Shadow.extract reaches the controller's shadow, which can press its zoom buttons.
		ShadowZoomButtons zoom = Shadow.extract(viewer.zoomController);
		zoom.simulateZoomInButtonClick();
		assertEquals(1.25f, viewer.imageView.getScale(), 0.01f);
		assertNotEquals(View.VISIBLE, viewer.remarkArea.getVisibility());
		zoom.simulateZoomOutButtonClick();
		assertEquals(View.VISIBLE, viewer.remarkArea.getVisibility());
	}

	@Test
	public void noteModeSwitchesTheRemarkFooter() throws Exception {
		int id = seed();
		addTrack(id, "2024-01-10 10:00:00", "first", -1);
		MainActivity main = AppStart.start();
		PictureViewActivity viewer = openViewer(main);
		toolbar(main, R.id.rl_toolbar_mode);
		assertNotEquals(View.VISIBLE, viewer.remarkArea.getVisibility());
		// The mode is stored as NoteMode in the viewer's preferences; a default of true in the
		// read makes a missing key fail the check.
		assertFalse(viewer.sysParamPrefs.getBoolean("NoteMode", true));
		toolbar(main, R.id.rl_toolbar_mode);
		assertEquals("first", text(viewer.remarkArea, R.id.tv_pictureview_remark));
	}

	@Test
	public void remarkIsEditedFromTheViewer() throws Exception {
		int id = seed();
		addTrack(id, "2024-01-10 10:00:00", "first", -1);
		MainActivity main = AppStart.start();
		PictureViewActivity viewer = openViewer(main);

		toolbar(main, R.id.rl_toolbar_note); // a remark exists: read first, Edit unlocks it
		Dialog d = dialog();
		EditText remark = (EditText) d.findViewById(R.id.et_picturedetail_remark);
		// The remark starts read-only; pressing save the first time only makes it editable.
		assertFalse(remark.isFocusable());
		click(d.findViewById(R.id.bt_picturedetail_save));
		assertTrue(remark.isFocusable());
		click(d.findViewById(R.id.bt_picturedetail_cancel));

		tap(viewer.findViewById(R.id.tv_pictureview_remark), 5, 5, true); // double tap: editable at once
		d = dialog();
		remark = (EditText) d.findViewById(R.id.et_picturedetail_remark);
		assertTrue(remark.isFocusable());
		remark.setText("second");
		click(d.findViewById(R.id.bt_picturedetail_save));

		// The edit keeps the track's time as it was stored.
		assertEquals("second|2024-01-10 10:00:00", one("select remark||'|'||track_time from t_track_info"));
		assertEquals("second", text(viewer.remarkArea, R.id.tv_pictureview_remark));
	}

	@Test
	public void rotationIsStoredAsMediaOrientationAndFollowed() throws Exception {
		int id = seed();
		File photo = addTrack(id, "2024-01-10 10:00:00", "", -1);
		MainActivity main = AppStart.start();
		TrackInfo.insertImage(main.getContentResolver(), photo.getPath()); // its media row, as a photo gets one
		PictureViewActivity viewer = openViewer(main);
		toolbar(main, R.id.rl_toolbar_rightrotate);
		// Right rotation stores 90 in the media row and the home photo turns from 64x48 to 48x64;
		// two left rotations from 90 go through 0 to 270.
		assertEquals("90", orientation(photo));
		ImageView home = PersonSelectActivity.getInstance().photoView;
		await(() -> "48x64".equals(size(home)));
		toolbar(main, R.id.rl_toolbar_leftrotate);
		toolbar(main, R.id.rl_toolbar_leftrotate);
		assertEquals("270", orientation(photo));
	}

	@Test
	public void deleteMovesOnAndClosesWhenNoneLeft() throws Exception {
		int id = seed();
		File first = addTrack(id, "2024-01-10 10:00:00", "first", -1);
		File second = addTrack(id, "2024-03-05 09:30:00", "second", -1);
		MainActivity main = AppStart.start();
		PictureViewActivity viewer = openViewer(main);

		toolbar(main, R.id.rl_toolbar_delete);
		click(dialog().findViewById(R.id.bt_dialog_ok));
		// Delete removes the shown latest track and its file, and the viewer moves on to the one
		// left.
		assertFalse(second.exists());
		assertEquals("first", one("select group_concat(remark) from t_track_info"));
		assertEquals("1/1", text(viewer.footArea, R.id.tv_pictureview_position));

		toolbar(main, R.id.rl_toolbar_delete);
		click(dialog().findViewById(R.id.bt_dialog_ok));
		assertFalse(first.exists());
		// Deleting the last track returns to the person page, which then shows its no-photo text.
		assertEquals(NavTarget.PersionSelect, main.getCurrentPage());
		assertEquals(main.getString(R.string.person_nophoto), text(PersonSelectActivity.getInstance().findViewById(
				android.R.id.content), R.id.tv_person_photodate));
	}

	@Test
	public void viewerSharesAndSetsHeadPortrait() throws Exception {
		int id = seed();
		File photo = addTrack(id, "2024-01-10 10:00:00", "", -1);
		MainActivity main = AppStart.start();
		openViewer(main);
		toolbar(main, R.id.rl_toolbar_share);
		Intent send = chosen(main);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The share carries the file Uri of the photo itself.
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

		toolbar(main, R.id.rl_toolbar_setas);
		// Set-as goes through the crop app and stores a head portrait for the child.
		OtherApps.answerCrop(main);
		assertNotNull(PersonInfo.loadHeadPortrait(id));
	}

	// ---- Job 5: slideshow ----

	@Test
	public void gridSlideshowShowsEachPictureAndATapEndsIt() throws Exception {
		int id = seed();
		addTrack(id, "2024-01-10 10:00:00", "", -1);
		addTrack(id, "2024-03-05 09:30:00", "", -1);
		addTrack(id, "2024-05-05 09:30:00", "", -1);
		MainActivity main = AppStart.start();
		openGrid();
		toolbar(main, R.id.rl_toolbar_slide);
		PictureViewActivity viewer = PictureViewActivity.getInstance();
		assertEquals(PageKind.Picture, TrackActivity.getInstance().getCurrentPage());
		// Waits until the current slide view is visible and has a bitmap.
		await(() -> viewer.slideViews[viewer.slideViewIndex].getVisibility() == View.VISIBLE && shown(viewer.slideViews[viewer.slideViewIndex]) != null);
		assertEquals(0, viewer.position);
		// 3000 ms of looper time and then polling let the slideshow move to the next picture.
		AppStart.idleFor(3000);
		await(() -> viewer.position == 1);

		tap(viewer.findViewById(R.id.rootLayout), 100, 100, false);
		// A tap ends the slideshow and the viewer stays on the picture it reached, 2/3.
		assertEquals(View.GONE, viewer.findViewById(R.id.slideShowContainer).getVisibility());
		assertEquals("2/3", text(viewer.footArea, R.id.tv_pictureview_position));
	}

	@Test
	public void slideshowFollowsIntervalAndRepeatSettings() throws Exception {
		int id = seed();
		addTrack(id, "2024-01-10 10:00:00", "", -1);
		addTrack(id, "2024-03-05 09:30:00", "", -1);
		MainActivity main = AppStart.start();
		// Both settings are stored as strings; with interval "1", one step fits in 1100 ms of
		// looper time.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("pref_gallery_slideshow_interval_key", "1")
				.putString("pref_gallery_slideshow_transition_key", "1").commit();
		PictureViewActivity viewer = openViewer(main);
		// The show starts from the first of the two pictures.
		click(viewer.findViewById(R.id.prev_image));
		toolbar(main, R.id.rl_toolbar_slide);
		await(() -> viewer.slideViews[viewer.slideViewIndex].getVisibility() == View.VISIBLE);
		// viewMode is 2 while the show runs and 1 after it ends; without repeat it stops after one
		// round, on the last picture.
		assertEquals(2, viewer.viewMode);
		AppStart.idleFor(1100);
		await(() -> viewer.viewMode == 1); // once round without repeat, from where it started
		assertEquals("2/2", text(viewer.footArea, R.id.tv_pictureview_position));

		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_gallery_slideshow_repeat_key", true).commit();
		toolbar(main, R.id.rl_toolbar_slide);
		// With repeat on, the show is still running after three intervals; the sleeps give the
		// background loads time between steps.
		for (int i = 0; i < 3; i++) {
			AppStart.idleFor(1100);
			Thread.sleep(200);
			AppStart.idle();
		}
		assertEquals(2, viewer.viewMode);
	}

	// ---- Job 6: the grid in the track page ----

	@Test
	public void gridShowsTheRangeAndOpensTheViewer() throws Exception {
		int id = seed();
		addTrack(id, "2024-01-10 10:00:00", "", -1);
		addTrack(id, "2024-03-05 09:30:00", "second", -1);
		// The track dated before birth and the other child's track fall outside the default range,
		// so the total is 2.
		addTrack(id, "2019-03-05 09:30:00", "before birth", -1);
		addTrack(seed(), "2024-03-05 09:30:00", "other child", -1);
		MainActivity main = AppStart.start();
		PictureListActivity grid = openGrid();
		assertTrue(((TextView) grid.findViewById(R.id.tv_picturelist_title)).getText().toString().endsWith(
				main.getString(R.string.picturegrid_total) + 2 + main.getString(R.string.picturegrid_unit)));
		assertEquals(2, grid.adapter.getCount());

		// A tap on the second cell opens the viewer on that track.
		tapCell(grid.gridView, 1);
		assertEquals(PageKind.Picture, TrackActivity.getInstance().getCurrentPage());
		assertEquals("second", text(PictureViewActivity.getInstance().remarkArea, R.id.tv_pictureview_remark));
	}

	@Test
	public void gridMarksSharesAndDeletes() throws Exception {
		int id = seed();
		File a = addTrack(id, "2024-01-10 10:00:00", "a", -1);
		addTrack(id, "2024-03-05 09:30:00", "b", -1);
		File c = addTrack(id, "2024-05-05 09:30:00", "c", -1);
		MainActivity main = AppStart.start();
		PictureListActivity grid = openGrid();
		float[] p = cell(grid.gridView, 0);
		long t = SystemClock.uptimeMillis();
		touch(grid.gridView, t, t, MotionEvent.ACTION_DOWN, p[0], p[1]);
		// Holding the finger for 1000 ms is a long press that starts selection mode; a plain tap
		// then adds another cell.
		AppStart.idleFor(1000);
		touch(grid.gridView, t, t + 1000, MotionEvent.ACTION_UP, p[0], p[1]);
		assertTrue(grid.isSelectionMode());
		tapCell(grid.gridView, 2);
		assertEquals(2, grid.selectedItems.size());

		toolbar(main, R.id.rl_toolbar_share);
		Intent send = chosen(main);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// Two selected pictures are shared as one ACTION_SEND_MULTIPLE intent with two streams.
		assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		toolbar(main, R.id.rl_toolbar_delete);
		click(dialog().findViewById(R.id.bt_dialog_ok));
		assertEquals("b", one("select group_concat(remark) from t_track_info"));
		// Deleting removes both tracks and their files, leaves one cell in the grid and ends
		// selection mode.
		assertFalse(a.exists() || c.exists());
		assertEquals(1, grid.adapter.getCount());
		assertFalse(grid.isSelectionMode());
	}

	@Test
	public void gridFollowsNewPhotosAndTheSdCard() throws Exception {
		int id = seed();
		addTrack(id, "2024-01-10 10:00:00", "", -1);
		MainActivity main = AppStart.start();
		PictureListActivity grid = openGrid();
		click(TrackActivity.getInstance().findViewById(R.id.titlebar_bt_left_one)); // title-bar camera
		OtherApps.answerCamera(main);
		click(dialog().findViewById(R.id.bt_picturedetail_save));
		// The open grid takes in each new photo without being reopened.
		assertEquals(2, grid.adapter.getCount());
		click(TrackActivity.getInstance().findViewById(R.id.titlebar_bt_right_one)); // title-bar "add"
		OtherApps.answerGallery(main, ownPicture());
		click(dialog().findViewById(R.id.bt_picturedetail_save));
		assertEquals(3, grid.adapter.getCount());

		// An unmount broadcast makes the grid show its no-SD-card text.
		main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
		AppStart.idle();
		assertEquals(main.getString(R.string.main_sdcard_notexist), text(grid.findViewById(R.id.no_images), R.id.no_pictures_text));
	}

	// ---- Job 7: a single picture ----

	@Test
	public void singlePictureRotationTurnsTheDialogThumbnail() throws Exception {
		seed();
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_camera);
		File photo = OtherApps.answerCamera(main);
		PictureDetailDialog d = (PictureDetailDialog) dialog();
		await(() -> shown(d.thumbnailView) != null);
		// The 64x48 photo gives a landscape thumbnail; after a right rotation in the single
		// viewer, it turns portrait in the dialog that is still open.
		assertTrue(shown(d.thumbnailView).getWidth() > shown(d.thumbnailView).getHeight());

		click(d.findViewById(R.id.iv_picturedetail_thumbnail));
		Intent open = shadowOf(main).getNextStartedActivity();
		// Robolectric does not launch started activities, so the recorded intent is built into the
		// single viewer here.
		SinglePictureViewActivity single = Robolectric.buildActivity(SinglePictureViewActivity.class, open).setup().get();
		click(single.toolbar.findViewById(R.id.rl_toolbar_rightrotate));
		assertEquals("90", orientation(photo));
		await(() -> shown(d.thumbnailView).getWidth() < shown(d.thumbnailView).getHeight());

		click(single.toolbar.findViewById(R.id.rl_toolbar_back));
		// Back finishes the single viewer while the detail dialog stays open.
		assertTrue(single.isFinishing());
		assertTrue(d.isShowing());
	}

	// ---- Job 8: the viewers nothing in the app starts ----

	@Test
	public void galleryAndGridViewersShowTheTrackList() throws Exception {
		int id = seed();
		addTrack(id, "2024-01-10 10:00:00", "first", -1);
		addTrack(id, "2024-03-05 09:30:00", "second", -1);
		AppStart.start(); // the app's toolbar must exist
		Cursor c = App.getInstance().getDatabase().rawQuery("select * from t_track_info");
		ArrayList<TrackInfo> list = new ArrayList<TrackInfo>();
		while (c.moveToNext())
			list.add(TrackInfo.fromCursor(c));
		c.close();
		// After the second track's type is set to 1, the gallery viewer still lists both tracks
		// while the grid viewer lists one.
		list.get(1).setTrackType(1);
		Intent intent = new Intent().putParcelableArrayListExtra("TrackList", list);

		PictureActivity gallery = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
		Gallery g = (Gallery) gallery.findViewById(R.id.gy_picture);
		assertEquals(2, g.getAdapter().getCount());
		View first = g.getAdapter().getView(0, null, g);
		assertEquals("first", ((TextView) first.findViewById(R.id.tv_picitem_remark)).getText().toString());
		assertEquals("64x48", size((ImageView) first.findViewById(R.id.iv_picitem_pic)));

		PictureGridActivity grid = Robolectric.buildActivity(PictureGridActivity.class, intent).setup().get();
		GridView gv = (GridView) grid.findViewById(R.id.gv_picgrid_list);
		assertEquals(1, gv.getAdapter().getCount()); // pictures only
		gv.getAdapter().getView(0, null, gv);
		// Asking for the grid's first cell view creates the thumbnail file at the path
		// ThumbnailUtils gives for that picture.
		assertTrue(new File(ThumbnailUtils.getThumbnailPath(list.get(0).getPicturePath())).exists());
	}

	// ---- Issue 20 ----

	/** A new track without a remark (createTrack's null) stores no text "null". */
	@Test
	public void newTrackWithoutRemarkStoresAnEmptyRemark() throws Exception {
		int id = seed();
		// The remark is passed to createTrack as null.
		TrackInfo.createTrack(AppStart.start(), id, ownPicture().getPath(), null);
		assertEquals("", one("select remark from t_track_info where person_id=" + id));
	}

	/** Saving a picture's details stores the weight and height of the growth record then in force. */
	@Test
	public void detailSaveStoresTheRecordWeight() throws Exception {
		int id = seed();
		// The growth record dated before the track is the one in force at the track's time.
		App.getInstance().getDatabase().execSQL("insert into t_growing_data(person_id,record_time,remark,weight,height)"
				+ " values (?,'2024-01-01','',1050,8020)", new Object[] { id });
		addTrack(id, "2024-01-10 10:00:00", "", -1);
		MainActivity main = AppStart.start();
		openViewer(main);
		toolbar(main, R.id.rl_toolbar_note);
		click(dialog().findViewById(R.id.bt_picturedetail_save));
		assertEquals("1050|8020", one("select weight||'|'||height from t_track_info"));
	}

	/** The camera of a note's viewer answers after the system recreated the viewer: the photo joins the note. */
	@Test
	public void noteViewerCameraAnswersAfterRecreation() throws Exception {
		int id = seed();
		addTrack(id, "2024-02-01 09:00:00", "", NotesTest.seedNote(id, "2024-02-01 08:00:00", "A"));
		MainActivity main = AppStart.start();
		NoteEditActivity page = NotesTest.openNote(0);
		NotesTest.waitThumb(page);
		click(page.findViewById(R.id.iv_noteedit_thumbnail));
		ActivityController<PictureViewExtendActivity> viewer = Robolectric.buildActivity(PictureViewExtendActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		PictureViewExtendActivity.takePhoto(viewer.get()); // no toolbar item starts it today
		IntentForResult camera = shadowOf(viewer.get()).getNextStartedActivityForResult();
		// The viewer is recreated between the camera request and its answer, so the answer reaches
		// a new instance that must still know its note.
		viewer.recreate();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo is written where the request said, then the result goes to the recreated
		// viewer.
		OtherApps.writeJpeg(new File(output.getPath()), 64, 48);
		shadowOf(viewer.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The note had one picture from addTrack; the camera photo makes two.
		assertEquals("2", AppStart.text(page, R.id.tv_noteedit_picnum));
		viewer.pause().stop().destroy();
	}
}

/*
 * Drives the person features through the running app. Each test seeds t_person_info rows with
 * AppStart helpers, starts the app, and works the toolbar, the person dialogs and the home page's
 * strip. It then checks both the stored rows through AppStart.one and the views on the home page.
 * The home page is reached through PersonSelectActivity's static instance and the current person
 * through App, so both are read only after AppStart.start.
 */
package com.quadeto.growingpath;

import static com.quadeto.growingpath.AppStart.childFile;
import static com.quadeto.growingpath.AppStart.click;
import static com.quadeto.growingpath.AppStart.dialog;
import static com.quadeto.growingpath.AppStart.one;
import static com.quadeto.growingpath.AppStart.text;
import static com.quadeto.growingpath.AppStart.toolbar;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: persons on the home page (add, edit, delete, head icon, head photo, switching), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PersonsTest {

	/**
	 * Runs after every test, failed ones too, so a dialog left open does not carry into the next
	 * test.
	 */
	@After
	public void closeDialogs() {
		AppStart.closeDialogs();
	}

	/** A stored child as PersonEditDialog saves one (head icon 0, born 2020-01-15); returns its id. */
	private static int seed(String name) {
		// Every seed has sex 1 and default flag 0; with two seeds, the earlier one is current
		// after start, which the delete test relies on.
		return AppStart.addChild(name, 1, "2020-01-15", 0, 0);
	}

	private static View home(int id) {
		return PersonSelectActivity.getInstance().findViewById(id);
	}

	private static int currentId() {
		return App.getInstance().getCurrentPerson().getId();
	}

	private static Bitmap headShown() {
		// Casts straight to BitmapDrawable, so the test fails with a cast error if the home head
		// view shows no bitmap.
		return ((BitmapDrawable) ((ImageView) home(R.id.iv_person_headportrait)).getDrawable()).getBitmap();
	}

	private static File childFolder(int id) throws Exception {
		// Writing an 8x8 JPEG into the child's folder makes that folder exist, so the delete tests
		// can check whether it was removed or kept.
		return OtherApps.writeJpeg(childFile(id, "a.jpg"), 8, 8).getParentFile();
	}

	@Test
	public void addChild() {
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_addperson);
		PersonEditDialog dialog = (PersonEditDialog) dialog();
		((EditText) dialog.findViewById(R.id.et_personedit_firstname)).setText("Lily");
		click(dialog.findViewById(R.id.rb_personedit_girl));
		LocalDate birthday = LocalDate.now().minusYears(2).minusMonths(3);
		// The picker takes a Date at local midnight; a birthday two years and three months back
		// gives an age text starting "2 year" whatever today is.
		dialog.birthdayPicker.setDate(Date.from(birthday.atStartOfDay(ZoneId.systemDefault()).toInstant()));
		click(dialog.findViewById(R.id.bt_personedit_save));

		assertFalse(dialog.isShowing());
		// The row is checked as one joined string: sex 0 for the girl button, the birthday as
		// LocalDate prints it (yyyy-MM-dd), head icon 1 and default flag 0.
		assertEquals("Lily|0|" + birthday + "|1|0", one("select first_name||'|'||sex||'|'||birthday||'|'"
				+ "||head_portrait||'|'||default_flag from t_person_info"));
		// The only row's id must be the current person, so a newly added child is selected at
		// once.
		assertEquals(one("select id from t_person_info"), "" + currentId());
		assertEquals("Lily", text(home(R.id.ps_main), R.id.tv_person_one));
		assertEquals("Lily", text(home(R.id.tv_person_name)));
		assertTrue(text(home(R.id.tv_person_age)).startsWith("2 year"));
	}

	@Test
	public void emptyFirstNameIsRefused() {
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_addperson);
		Dialog dialog = dialog();
		click(dialog.findViewById(R.id.bt_personedit_save));

		// Saving with an empty name shows a toast, keeps the dialog open and writes no row; only
		// cancel closes it.
		assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals("0", one("select count(*) from t_person_info"));
		click(dialog.findViewById(R.id.bt_personedit_cancel));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void defaultChildGoesFirstAndIsTheOnlyDefault() {
		seed("Anna");
		// The seeded child is made the default first, so the test proves that saving a new default
		// clears the old flag rather than leaving two.
		App.getInstance().getDatabase().execSQL("update t_person_info set default_flag=1");
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_addperson);
		Dialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.et_personedit_firstname)).setText("Ben");
		click(dialog.findViewById(R.id.cb_personedit_default));
		click(dialog.findViewById(R.id.bt_personedit_save));

		// group_concat over the flagged rows yields a single name only when exactly one row has
		// default_flag=1.
		assertEquals("Ben", one("select group_concat(first_name) from t_person_info where default_flag=1"));
		assertEquals("Ben", text(home(R.id.ps_main), R.id.tv_person_one));
		// The default child takes the strip's first slot and the other child follows.
		assertEquals("Anna", text(home(R.id.ps_main), R.id.tv_person_two));
		assertEquals("Ben", App.getInstance().getCurrentPerson().getFirstName());
	}

	@Test
	public void editCurrentChild() {
		int id = seed("Anna");
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_editperson);
		Dialog dialog = dialog();
		EditText name = (EditText) dialog.findViewById(R.id.et_personedit_firstname);
		// The edit dialog opens filled with the current child's stored values.
		assertEquals("Anna", name.getText().toString());
		name.setText("Rose");
		click(dialog.findViewById(R.id.rb_personedit_girl));
		click(dialog.findViewById(R.id.bt_personedit_save));

		// The birthday goes back as it was loaded: yyyy-MM-dd.
		assertEquals("Rose|0|2020-01-15", one("select first_name||'|'||sex||'|'||birthday from t_person_info where id=" + id));
		assertEquals("Rose", text(home(R.id.ps_main), R.id.tv_person_one));
		assertEquals("Rose", text(home(R.id.tv_person_name)));
	}

	@Test
	public void aboutEntryIsNeitherEditedNorDeleted() {
		MainActivity main = AppStart.start();
		// With no rows, start shows a prompt and the current id is -1.
		assertEquals("No person yet. Add one from the toolbar", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, currentId());
		toolbar(main, R.id.rl_toolbar_editperson);
		toolbar(main, R.id.rl_toolbar_delperson);
		// While no child is current, neither edit nor delete opens a dialog.
		assertNull(dialog());
	}

	@Test
	public void deleteCurrentChildWithItsFolder() throws Exception {
		int anna = seed("Anna"), ben = seed("Ben");
		// Each of the four record tables gets one row per child, eight in all, so after one child
		// is deleted exactly 4 rows must remain, all of the other child.
		for (String row : new String[] { "t_track_info (track_time,picture_path,remark,person_id) values ('2021-01-01 10:00:00','/x.jpg','',?)",
				"t_note_info (note_time,note,person_id) values ('2021-01-01 10:00:00','n',?)",
				"t_growing_data (record_time,weight,height,person_id) values ('2021-01-01',1000,8000,?)",
				"t_sound_info (record_time,person_id) values ('2021-01-01 10:00:00',?)" })
			for (int id : new int[] { anna, ben })
				App.getInstance().getDatabase().execSQL("insert into " + row, new Object[] { id });
		File folder = childFolder(anna);
		MainActivity main = AppStart.start();
		assertEquals(anna, currentId());
		toolbar(main, R.id.rl_toolbar_delperson);
		Dialog dialog = dialog();
		assertEquals("Delete Anna and all records?", text(dialog.findViewById(R.id.tv_persondel_prompt)));
		// Ticking the box asks for the child's picture folder to be deleted too.
		click(dialog.findViewById(R.id.cb_persondel_delpic));
		click(dialog.findViewById(R.id.bt_persondel_ok));

		assertEquals("" + ben, one("select group_concat(id) from t_person_info"));
		// distinct person_id over the union of all four tables must be the remaining child only.
		assertEquals("" + ben, one("select group_concat(distinct person_id) from (select person_id from t_track_info union all "
				+ "select person_id from t_note_info union all select person_id from t_growing_data union all "
				+ "select person_id from t_sound_info)"));
		assertEquals("4", one("select (select count(*) from t_track_info)+(select count(*) from t_note_info)"
				+ "+(select count(*) from t_growing_data)+(select count(*) from t_sound_info)"));
		assertFalse(folder.exists());
		// The remaining child becomes current and moves into the strip's first slot.
		assertEquals(ben, currentId());
		assertEquals("Ben", text(home(R.id.ps_main), R.id.tv_person_one));
	}

	@Test
	public void deleteWithoutTheBoxKeepsTheFolderAndLastChildLeavesAbout() throws Exception {
		int anna = seed("Anna");
		File folder = childFolder(anna);
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_delperson);
		// The box stays unticked here, so the folder and its file must survive the deletion.
		click(dialog().findViewById(R.id.bt_persondel_ok));

		assertEquals("0", one("select count(*) from t_person_info"));
		assertTrue(new File(folder, "a.jpg").exists());
		assertEquals(-1, currentId());
		// With no child left, the name view shows the app's name.
		assertEquals("GrowingPath", text(home(R.id.tv_person_name)));
	}

	/** The colour of a head icon (issue 18: icons are found by name, not by fixed ids). */
	private static int color(Drawable icon) {
		// Icons are compared by fill colour, because two loads of the same drawable resource are
		// separate objects.
		return ((GradientDrawable) icon).getColor().getDefaultColor();
	}

	@Test
	public void pickHeadIcon() {
		int id = seed("Anna");
		MainActivity main = AppStart.start();
		toolbar(main, R.id.rl_toolbar_editperson);
		PersonEditDialog edit = (PersonEditDialog) dialog();
		// The tag holds the head icon number: a seeded child has 0 and the dialog shows head_000.
		assertEquals(0, edit.headImage.getTag());
		assertEquals(color(main.getDrawable(R.drawable.head_000)), color(edit.headImage.getDrawable()));
		click(edit.findViewById(R.id.iv_personedit_headportrait));
		Dialog icons = dialog();
		GridView grid = (GridView) icons.findViewById(R.id.gv_headportrait);
		// Icons run from head_001 up to head_001, the last one.
		assertEquals(1, grid.getAdapter().getCount());
		// Clicks the first icon through the adapter's own view for position 0, then idles so the
		// choice is handled.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		AppStart.idle();

		assertFalse(icons.isShowing());
		// Choosing closes the icon dialog and sets the tag to 1, which save then writes to
		// head_portrait.
		assertEquals(1, edit.headImage.getTag());
		assertEquals(color(main.getDrawable(R.drawable.head_001)), color(edit.headImage.getDrawable()));
		click(edit.findViewById(R.id.bt_personedit_save));
		assertEquals("1", one("select head_portrait from t_person_info where id=" + id));
	}

	@Test
	public void headPhotoFromCamera() throws Exception {
		int id = seed("Anna");
		MainActivity main = AppStart.start();
		click(home(R.id.iv_person_headportrait));
		assertTrue(dialog() instanceof SelectHeadportraitDialog);
		click(dialog().findViewById(R.id.ll_selectheadportrait_camera));
		// The chooser closes before the camera request goes out.
		assertNull(dialog());
		File photo = OtherApps.answerCamera(main);
		// The photo must sit in the child's folder: the app data path plus the id padded to five
		// digits, so id 3 gives a folder ending in 00003/.
		assertTrue(photo.getPath().startsWith(String.format("%s%05d/", App.getAppDataPath(), id)));
		Bitmap cropped = OtherApps.answerCrop(main);

		// The cropped bitmap is both shown on the home page and stored for the child.
		assertTrue(headShown().sameAs(cropped));
		Bitmap stored = PersonInfo.loadHeadPortrait(id);
		assertTrue(stored.sameAs(cropped));
	}

	@Test
	public void headPhotoFromGalleryIsCroppedFromThePickedFile() throws Exception {
		int id = seed("Anna");
		MainActivity main = AppStart.start();
		click(home(R.id.iv_person_headportrait));
		click(dialog().findViewById(R.id.ll_selectheadportrait_selectimage));
		File picked = OtherApps.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/p.jpg"), 40, 30);
		OtherApps.answerGallery(main, picked);
		// The crop request must carry the picked file's own path, not the media-store Uri; peek
		// leaves the request queued for answerCrop.
		assertEquals(picked.getPath(), shadowOf(main).peekNextStartedActivityForResult()
				.intent.getData().getPath());
		Bitmap cropped = OtherApps.answerCrop(main);

		assertTrue(PersonInfo.loadHeadPortrait(id).sameAs(cropped));
	}

	@Test
	public void headPhotoNeedsAChild() {
		AppStart.start();
		click(home(R.id.iv_person_headportrait));
		// Without a current child no chooser opens; only a toast is shown.
		assertNull(dialog());
		assertEquals("Please add or select a person first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchChildInTheStrip() {
		int anna = seed("Anna"), ben = seed("Ben");
		AppStart.start();
		View strip = home(R.id.ps_main), info = home(R.id.ll_person_info);
		click(home(R.id.bt_person_switch));
		// 600 ms of looper time lets the strip's slide finish before visibilities are checked.
		AppStart.idleFor(600);
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(View.INVISIBLE, info.getVisibility());
		click(strip.findViewById(R.id.rl_person_two));

		assertEquals(ben, currentId());
		assertEquals("Ben", text(info, R.id.tv_person_name));
		// The choice is saved under CurPersonID in SysParam; the other child's id is given as the
		// fallback, so a missing value fails the check.
		assertEquals(ben, PersonSelectActivity.getInstance().getSharedPreferences("SysParam", Context.MODE_PRIVATE)
				.getInt("CurPersonID", anna));
		AppStart.idleFor(600);
		assertEquals(View.INVISIBLE, strip.getVisibility());
		assertEquals(View.VISIBLE, info.getVisibility());
		// The strip keeps toggling: the slide's end clears the animating flag.
		click(home(R.id.bt_person_switch));
		AppStart.idleFor(600);
		assertEquals(View.VISIBLE, strip.getVisibility());
	}

	@Test
	public void stripArrowsScrollByOneAndFadeAfterTwoSeconds() {
		for (String name : new String[] { "A", "B", "C", "D", "E" })
			seed(name);
		AppStart.start();
		View strip = home(R.id.ps_main), left = strip.findViewById(R.id.bt_switcher_left),
				right = strip.findViewById(R.id.bt_switcher_right);
		click(home(R.id.bt_person_switch));
		AppStart.idleFor(600);
		// Five children and four slots: at the first position the left arrow is hidden, and one
		// step right shows the second to fifth child.
		assertEquals(View.INVISIBLE, left.getVisibility());
		click(right);
		assertEquals("B", text(strip, R.id.tv_person_one));
		assertEquals("E", text(strip, R.id.tv_person_four));
		assertEquals(View.VISIBLE, left.getVisibility());
		click(left);
		assertEquals("A", text(strip, R.id.tv_person_one));
		// 1900 ms after the last click the arrows still show; 700 ms more passes the two-second
		// mark and both fade out.
		AppStart.idleFor(1900);
		assertEquals(View.VISIBLE, right.getVisibility());
		AppStart.idleFor(700);
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());
	}

	@Test
	public void restartShowsRememberedChildWithStoredHeadPhoto() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap photo = OtherApps.picture(32, 32, 0xff00ff00);
		// PNG at quality 100 loses nothing, so the decoded head photo still equals the bitmap
		// under sameAs.
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		seed("Anna");
		int ben = seed("Ben");
		App.getInstance().getDatabase().execSQL("update t_person_info set head_portrait_bmp=? where id=?",
				new Object[] { png.toByteArray(), ben });
		// commit stores the remembered id before start, so start must choose the second child over
		// the first seeded one.
		App.getInstance().getSharedPreferences("SysParam", Context.MODE_PRIVATE).edit().putInt("CurPersonID", ben).commit();
		AppStart.start();

		assertEquals(ben, currentId());
		assertEquals("Ben", text(home(R.id.tv_person_name)));
		assertTrue(headShown().sameAs(photo));
	}
}

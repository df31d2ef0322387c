/*
 * Boots the app under Robolectric the way a launcher does, and exposes the static helpers the
 * other tests share. start must run first in each test. It leaves the MainActivity controller in a
 * static field and uses the main looper's idle calls to run whatever the activities posted. The
 * helpers for clicks, key events, dialogs and text read the live views. The data helpers write
 * rows straight into the app's database and files into each child's folder, so a test can set up
 * state before or after the app starts.
 */
package com.quadeto.growingpath;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a launcher on a device does: the install grants the manifest's permissions
 * (target SDK 22), external storage is mounted, SplashActivity gets the MAIN/LAUNCHER intent, the
 * splash runs its two seconds and the activity it starts comes up. Run alone, it prints what the
 * screen shows and writes target/start.png; the tests start the app through {@link #start()}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** The controller of the started MainActivity, for the steps the system takes after finish(). */
	public static ActivityController<MainActivity> mainController;

	/** What the splash showed before it handed on. */
	static String splashText;

	/**
	 * The launcher intent is resolved through the package manager, so the test builds the same
	 * activity a home screen would pick. setup() takes it through create, start and resume.
	 */
	public static MainActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		install(app);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// If the manifest declares no MAIN/LAUNCHER activity, resolveActivity gives null and this
		// line throws.
		ActivityInfo found = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
		launch.setClassName(found.packageName, found.name);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The text is read before the looper advances, while the splash is still on screen.
		splashText = screenText(splash.getWindow().getDecorView());
		// Moves the main looper's clock on two seconds, so the splash's delayed hand-off runs and
		// records the next activity it starts.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The controller is kept static so tests can later drive the lifecycle steps that follow
		// finish().
		mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = mainController.get();
		// Runs what the main activity posted during setup, so callers see a settled screen.
		idle();
		return main;
	}

	static void install(Application app) {
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
			// Grants every permission the manifest requests, as an install does at target SDK 22,
			// so no permission check fails during a test.
			shadowOf(app).grantPermissions(info.requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing entry becomes an unchecked exception, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaStoreStandIn under the MediaStore authority, so resolver calls to media
		// URIs reach it.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/** Runs what is due on the main looper now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the clock run on, running what falls due. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** After a test: BaseDialog keeps the names of shown dialogs in a static set that outlives the test. */
	public static void closeDialogs() {
		// Every dialog shown so far is dismissed, including ones already closed.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			dialog.dismiss();
	}

	public static void click(View view) {
		// Idling after the click runs the handlers the click posted before the caller checks
		// anything.
		view.performClick();
		idle();
	}

	public static void click(Dialog dialog, int id) {
		click(dialog.findViewById(id));
	}

	public static void toolbar(MainActivity main, int item) {
		click(main.getToolbar().findViewById(item));
	}

	public static void back(MainActivity main) {
		// Only the key-down of Back is sent; idling afterwards runs whatever it posted.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The latest dialog while it shows, else null. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog keeps returning a dialog after it is dismissed, so the isShowing check
		// is what makes this null.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The text of view id in root, which is a View, an Activity or a Dialog. */
	public static String text(Object root, int id) {
		// The root is chosen by type, and any root that is not a Dialog or an Activity is cast to
		// View.
		View v = root instanceof Dialog ? ((Dialog) root).findViewById(id) : root instanceof Activity
				? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return text(v);
	}

	public static String text(View view) {
		// The cast fails if the view is not a TextView.
		return ((TextView) view).getText().toString();
	}

	/** The first column of the query's first row, or null. */
	public static String one(String sql) {
		Cursor c = App.getInstance().getDatabase().rawQuery(sql);
		try {
			// The finally block closes the cursor even when getString throws.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** A child stored as PersonEditDialog stores one; returns its id. */
	public static int addChild(String firstName, int sex, String birthday, int headPortrait, int defaultFlag) {
		// last_name is stored empty and create_time is the current timestamp; the other columns
		// come from the arguments.
		App.getInstance().getDatabase().execSQL("insert into t_person_info (first_name,last_name,sex,birthday,"
				+ "head_portrait,create_time,default_flag) values (?,'',?,?,?,?,?)",
				new Object[] { firstName, sex, birthday, headPortrait, App.getCurrentTimestamp(), defaultFlag });
		return App.getInstance().getDatabase().queryLastId("t_person_info order by id desc");
	}

	/** A file in the child's folder. */
	public static File childFile(int child, String name) {
		// %05d pads the child id to five digits, so child 7 gives a folder named 00007 under the
		// app data path.
		return new File(String.format("%s%05d/%s", App.getAppDataPath(), child, name));
	}

	/** A picture track of the child: a JPEG in its folder, named by the time, and its row. */
	public static File addTrack(int person, String time, String remark, int noteId) throws IOException {
		// Example: the time 2021-06-01 10:20:30 loses all non-digits and names the file
		// 20210601102030.jpg. The picture is 64 by 48.
		File file = OtherApps.writeJpeg(childFile(person, time.replaceAll("\\D", "") + ".jpg"), 64, 48);
		// track_type, picture_time, weight and height are all 0 for these rows.
		App.getInstance().getDatabase().execSQL("insert into t_track_info (person_id,track_time,track_type,"
				+ "picture_path,picture_time,remark,weight,height,note_id) values (?,?,0,?,0,?,0,0,?)",
				new Object[] { person, time, file.getPath(), remark, noteId });
		return file;
	}

	/** The texts of the shown views, in layout order. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is invisible or gone hides its whole subtree, so none of its texts are
		// collected.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty text views are skipped, and each text ends with its own newline.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}

	public static void writePng(View root, File file) throws Exception {
		// A root that has not been laid out has a width of 0, so 480 by 800 is used instead.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void run() throws Exception {
		MainActivity main = start();
		View root = main.getWindow().getDecorView();
		System.out.println("== The splash shows ==\n" + splashText);
		System.out.println("== The screen shows ==\n" + screenText(root));
		// The path is relative to the working directory the tests run in.
		File png = new File("target/start.png");
		writePng(root, png);
		System.out.println("== Picture: " + png.getAbsolutePath());
	}
}

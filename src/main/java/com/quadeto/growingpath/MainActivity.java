/*
 * Home activity that embeds one page at a time as a child activity of its LocalActivityManager and
 * shows that page's window view inside container. Every page change goes through switchPage, which
 * sets toolbar, orientation and ad area, destroys the page being left and updates currentPage;
 * startPage then starts the new page under the target's name. Back keys are routed from here to
 * the shown page. Camera, gallery and crop results return to onActivityResult and become a head
 * portrait, a picture of the open note, or a new track.
 */
package com.quadeto.growingpath;

import android.app.ActivityGroup;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.utils.ThumbnailUtils;
import com.quadeto.growingpath.utils.UpgradeService;
import com.quadeto.growingpath.view.ConfirmDialog;
import com.quadeto.growingpath.view.PopupToolbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Home screen. Hosts the NavTarget pages as child activities inside one container and shows one
 * page at a time, tracked by currentPage. It owns the shared toolbar and the ad area. The single
 * live instance is kept in a static field.
 */
public class MainActivity extends ActivityGroup{
	/**
	 * Set in the constructor and cleared at the end of onDestroy; the static ad helpers check it
	 * for null.
	 */
	private static MainActivity instance = null;

	/**
	 * Request codes of the camera, the gallery picks and the crop, used as case labels in
	 * onActivityResult.
	 */
	private static final int photoRequestCode = 1;
	private static final int pickRequestCode = 2;
	private static final int headPickRequestCode = 3;
	private static final int cropRequestCode = 4;

	App app;
	SharedPreferences prefs;
	/**
	 * Created in onCreate; onDestroy removes any pending adRefreshTask from it.
	 */
	Handler handler = null;
	/**
	 * Posted by MainReceiver once DisplayAD has been forced on.
	 */
	Runnable adRefreshTask = null;
	/**
	 * Version and apk Uri of the offered upgrade, kept for UpgradeConfirmListener.
	 */
	String upgradeVersion;
	String upgradeUri;
	PopupToolbar toolbar = null;
	/**
	 * Null until the first switchPage; the pages read it while they are being created.
	 */
	NavTarget currentPage = null;

	/**
	 * Holds only the window view of the shown page; startPage empties it before adding the next
	 * one.
	 */
	private FrameLayout container;
	private View adArea;
	/**
	 * Whether the current page wants the ad area. It shows only when DisplayAD is set and the
	 * network is up as well.
	 */
	private boolean adWanted = false;
	/**
	 * Registered in onCreate for connectivity changes and the two app broadcasts, and unregistered
	 * in onDestroy.
	 */
	private MainReceiver receiver = null;
	/**
	 * Path the camera writes to, and whether that photo becomes the head portrait.
	 */
	private String photoPath = null;
	private boolean headPortraitPhoto = false;

	/**
	 * Maps NavTarget names to page classes; openPage ignores a target that has no entry.
	 */
	private HashMap activityClasses;

	/**
	 * Returns null before the first construction and after onDestroy.
	 */
	public static MainActivity getInstance(){
		return instance;
	}

	public MainActivity(){
		super();

		instance = this;
		// The map holds one class per registered NavTarget.
		activityClasses = new HashMap(NavTarget.MAX_REGISTER_COUNT.ordinal());
	}

	static void logEvent(String text){
		App.getInstance().getLogger().logDebug(LogTag.MainActivity, text);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		logEvent("onCreate");
		setContentView(R.layout.main);

		app = App.getInstance();
		// Private preferences holding the DisplayAD, ShowToolbarPrompt and PictureBrowerPrompt
		// flags that the methods below read and clear.
		prefs = getSharedPreferences("SysParam", MODE_PRIVATE);
		handler = new Handler();
		adRefreshTask = new AdRefreshTask(this);

		// Keys are NavTarget names. The same names serve as the local activity ids.
		activityClasses.put(NavTarget.PersionSelect.toString(), PersonSelectActivity.class);
		activityClasses.put(NavTarget.Picture.toString(), PictureViewActivity.class);
		activityClasses.put(NavTarget.TrackActivity.toString(), TrackActivity.class);
		activityClasses.put(NavTarget.NoteEdit.toString(), NoteEditActivity.class);

		container = (FrameLayout) findViewById(R.id.fl_main_container);
		adArea = findViewById(R.id.ll_main_ad);

		// The toolbar must be set up before the first page starts, because the pages use it in
		// their onCreate.
		toolbar = (PopupToolbar) findViewById(R.id.poptb_main);
		toolbar.setup(this, R.layout.person_popuptoolbar_toolbar);

		receiver = new MainReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("intent.extra.quadeto.growingpath.REGISTER_PESPOND");
		filter.addAction("intent.extra.quadeto.growingpath.UPGRADE_CONFIRM");
		registerReceiver(receiver, filter);

		// Starts the upgrade service with its register action; onDestroy sends the matching
		// destroy action.
		startService(new Intent("intent.extra.quadeto.growingpath.REGISTER").setClass(this, UpgradeService.class));

		// currentPage is still null here, so switchPage lets the home page through.
		navigateTo(NavTarget.PersionSelect);
	}

	@Override
	protected void onDestroy(){
		logEvent("onDestroy");

		// The receiver and any pending ad task are removed first, so neither reaches the activity
		// while it is torn down.
		unregisterReceiver(receiver);
		receiver = null;
		handler.removeCallbacks(adRefreshTask);

		startService(new Intent("intent.extra.quadeto.growingpath.DESTORY").setClass(this, UpgradeService.class));

		if (activityClasses != null){
			activityClasses.clear();
			activityClasses = null;
		}

		// The pages are destroyed in super.onDestroy and still reach this instance from there.
		super.onDestroy();

		toolbar.release();
		instance = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);

		// The pages are embedded, so they hear of the rotation only from here.
		switch(currentPage){
		case Picture:
			// The toolbar layout is rebuilt for the new orientation before the picture page hears
			// of the change.
			setPictureToolbar();
			PictureViewActivity.getInstance().onConfigurationChanged(newConfig);
			break;
		case TrackActivity:
			TrackActivity.getInstance().onConfigurationChanged(newConfig);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Back is handled here for every page, so no page ever finishes on its own.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			// Only the first down of a press acts; repeats and the up are still consumed, so
			// holding Back steps back once.
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
				onBackKey();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		// Any touch anywhere in the window first reaches a shown track page, then dispatches as
		// usual.
		if(currentPage == NavTarget.TrackActivity && TrackActivity.getInstance() != null){
			TrackActivity.getInstance().handleTouch();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Item id 1 is the one onOptionsItemSelected answers with the About dialog.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.main_menu_about);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId() == 1){
			new AboutDialog(this).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * An open toolbar closes first. Otherwise each page steps back in its own way, and the home
	 * page asks whether to exit.
	 */
	private void onBackKey(){
		if(toolbar.isOpen()){
			toolbar.close(true);
			return;
		}
		switch(currentPage){
		case TrackActivity:
			// The track page first gets the key for its own use; only when it declines and
			// handleBack agrees does the app return home.
			if(!TrackActivity.getInstance().onBackKey(KeyEvent.KEYCODE_BACK)
					&& TrackActivity.getInstance().handleBack()){
				navigateTo(NavTarget.PersionSelect);
			}
			break;
		case NoteEdit:
			if(NoteEditActivity.getInstance().handleBack()){
				navigateTo(NavTarget.PersionSelect);
			}
			break;
		case Picture:
			navigateTo(NavTarget.PersionSelect);
			break;
		case PersionSelect:
			// When create gives no dialog, Back on the home page does nothing.
			ConfirmDialog dialog = ConfirmDialog.create("ExitConfirm", this);
			if(dialog != null){
				dialog.setTitle(R.string.pub_confirm);
				dialog.setMessage(getResources().getString(R.string.main_exit_confirm));
				dialog.setPositiveButton(R.string.pub_confirm, new ExitConfirmClickListener(this, dialog));
				dialog.setNegativeButton(R.string.pub_cancel, new DismissClickListener(this, dialog));
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	public PopupToolbar getToolbar(){
		return toolbar;
	}

	public NavTarget getCurrentPage(){
		return currentPage;
	}

	public void navigateTo(NavTarget target){
		// Opens the page with no query parameters.
		openPage(this, target, null);
	}

	/**
	 * Does nothing for the page already shown. params, when given, is handed to the page as the
	 * extra "QueryCondition".
	 */
	static void openPage(MainActivity activity, NavTarget target, HashMap params){
		logEvent("openPage-->" + target);

		// activityClasses is keyed by the target's name, the same string startPage uses as the
		// local activity id.
		Class c = (Class)activity.activityClasses.get(target.toString());

		if(c == null)
			return;

		// switchPage returns false for the page already shown, so that page is not restarted.
		if(activity.switchPage(target)){
			final Intent intent = new Intent(activity, c);
			if(params != null){
				intent.putExtra("QueryCondition", params);
			}
			activity.startPage(target, intent);
		}
	}

	/**
	 * The track page closes its own detail page; any other page goes back home.
	 */
	public void closeCurrentPage(){
		logEvent("closeCurrentPage:" + currentPage);
		// On the home page this does nothing.
		switch(currentPage){
		case TrackActivity:
			TrackActivity.getInstance().closeCurrentActivity();
			break;
		case Picture:
		case NoteEdit:
			navigateTo(NavTarget.PersionSelect);
			break;
		default:
			break;
		}
	}

	/**
	 * An embedded page's window flags have no effect, so the picture pages set them here.
	 */
	public void setFullScreen(boolean fullScreen){
		if(fullScreen){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void showToolbarPrompt(){
		// ToolbarPromptListener shows the hint on the next close of the toolbar and clears this.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("ShowToolbarPrompt", true);
		editor.commit();
	}

	static void refreshPersonSelect(){
		PersonSelectActivity.getInstance().refreshPerson();
	}

	public void changeHeadPortrait(){
		if(hasPerson()){
			new SelectHeadportraitDialog(this).show();
		}
	}

	/**
	 * Adds a growth record for the current person.
	 */
	public void showEditDialog(){
		if(hasPerson()){
			GrowingEditDialog dialog = GrowingEditDialog.create(this, true, null, new PersonRefreshCallback(this));
			if(dialog != null)
				dialog.show();
		}
	}

	/**
	 * The chosen range opens the track page through TrackModeCallback.
	 */
	public void showBrowseDialog(PersonSelectActivity activity){
		PersonInfo person = app.getCurrentPerson();
		// The person is checked here rather than through hasPerson, so the prompt uses the calling
		// page as its context.
		if(person != null && person.getId() != -1){
			AgeSelectDialog dialog = AgeSelectDialog.create(this, new TrackModeCallback(this));
			if(dialog != null)
				dialog.show();
		}else{
			Toast.makeText(activity, R.string.main_selectperson_prompt1, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the Picture page on all the person's tracks, oldest first, at the track the home page
	 * shows, or at the newest one.
	 */
	public void showTrackList(){
		if(!hasPerson())
			return;
		PersonInfo person = app.getCurrentPerson();

		ArrayList list = new ArrayList();
		// Ordered oldest first, so the last index holds the newest track.
		Cursor cursor = app.getDatabase().getReadableDatabase().rawQuery(
				"select * from t_track_info where person_id=? order by track_time asc",
				new String[]{String.valueOf(person.getId())});
		if(cursor != null){
			while(cursor.moveToNext()){
				list.add(TrackInfo.fromCursor(cursor));
			}
			cursor.close();
		}

		if(list.size() == 0){
			Toast.makeText(this, R.string.person_playback_nophoto, Toast.LENGTH_LONG).show();
			return;
		}

		// The user found the pictures this way, so the prompt of PictureDetailClickListener ends.
		if(prefs.getBoolean("PictureBrowerPrompt", false)){
			prefs.edit().putBoolean("PictureBrowerPrompt", false).commit();
		}

		// Example: with 5 tracks, a shown track matching the third row opens at 2; no shown track,
		// or no match, opens at 4.
		int position = list.size() - 1;
		TrackInfo shown = PersonSelectActivity.getInstance().currentTrack;
		if(shown != null){
			for(int i = 0; i < list.size(); i++){
				if(((TrackInfo)list.get(i)).getId() == shown.getId()){
					position = i;
					break;
				}
			}
		}

		// Nothing happens when the Picture page is already shown.
		if(switchPage(NavTarget.Picture)){
			startPage(NavTarget.Picture, new Intent(this, PictureViewActivity.class));
			// The list is handed over after startPage, once the page has been created.
			PictureViewActivity.getInstance().setTrackList(new TrackGallery(getContentResolver(), list), position);
		}
	}

	/**
	 * Opens the NoteEdit page on the n-th newest note of the current person (n = 1 is the newest),
	 * in a list ordered oldest first as the note pages step through it.
	 */
	public void showNoteList(int n){
		if(!hasPerson())
			return;
		PersonInfo person = app.getCurrentPerson();

		ArrayList list = new ArrayList();
		Cursor cursor = app.getDatabase().getReadableDatabase().rawQuery(
				"select * from t_note_info where person_id=? order by note_time asc",
				new String[]{String.valueOf(person.getId())});
		if(cursor != null){
			while(cursor.moveToNext()){
				list.add(NoteInfo.fromCursor(cursor));
			}
			cursor.close();
		}

		// Example: 5 notes and n = 1 give position 4, n = 5 gives 0; n = 6 gives -1 and n = 0
		// gives 5, and both return without opening anything.
		int position = list.size() - n;
		if(position < 0 || position >= list.size())
			return;

		if(switchPage(NavTarget.NoteEdit)){
			final Intent intent = new Intent(this, NoteEditActivity.class);
			// The page receives the whole list and the start position rather than a single note.
			intent.putExtra("WriteNote", false);
			intent.putExtra("NoteList", list);
			intent.putExtra("Position", position);
			startPage(NavTarget.NoteEdit, intent);
		}
	}

	public void writeNote(){
		if(!hasPerson())
			return;
		if(switchPage(NavTarget.NoteEdit)){
			final Intent intent = new Intent(this, NoteEditActivity.class);
			// true opens an empty note, with no list or position.
			intent.putExtra("WriteNote", true);
			startPage(NavTarget.NoteEdit, intent);
		}
	}

	/**
	 * Starts the camera on a new file in the current person's folder. The result becomes the head
	 * portrait, a picture of the open note, or a new track.
	 */
	public void takePhoto(boolean headPortrait){
		if(!hasPerson())
			return;
		PersonInfo person = app.getCurrentPerson();

		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, R.string.main_sdcard_notexist, Toast.LENGTH_SHORT).show();
			return;
		}

		// One folder per person under the app data path, the id padded to five digits: id 42 gives
		// a folder ending in 00042/.
		final String dir = String.format("%s%05d/", App.getAppDataPath(), person.getId());
		final File dirFile = new File(dir);
		if(!dirFile.exists() && !dirFile.mkdirs()){
			Toast.makeText(this, R.string.main_createdir_failed, Toast.LENGTH_SHORT).show();
			return;
		}

		// The file name is the current time to the second in yyyyMMddHHmmss form, plus .jpg.
		photoPath = dir + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
		// Kept in fields because the camera result arrives later in onActivityResult, which reads
		// both.
		headPortraitPhoto = headPortrait;
		logEvent("takePhoto->path:" + photoPath);

		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo to this file, so the photo case of onActivityResult
		// ignores the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		startActivityForResult(intent, photoRequestCode);
	}

	/**
	 * Picks a picture from the gallery for the open note, or as a new track.
	 */
	public void pickPicture(){
		if(!hasPerson())
			return;
		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, pickRequestCode);
	}

	public void pickHeadPortrait(){
		if(!hasPerson())
			return;
		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The chosen picture goes on to cropImage in onActivityResult, never to a track.
		startActivityForResult(intent, headPickRequestCode);
	}

	/**
	 * Crops the picture to a square; the result is stored as the current person's head portrait.
	 */
	public void cropImage(String path){
		if(!hasPerson())
			return;
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		// return-data makes the crop send the 128x128 bitmap back in the data extra, which the
		// cropRequestCode case reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, cropRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		logEvent("onActivityResult:" + requestCode + ", " + resultCode);
		// A cancelled or failed request changes nothing; photoPath keeps its value.
		if(resultCode != RESULT_OK)
			return;

		switch(requestCode){
		case photoRequestCode:
			// A photo goes, in this order of preference, to cropping for the head portrait, to the
			// open note, or to a new track.
			if(headPortraitPhoto){
				cropImage(photoPath);
			}else if(isNoteEditShown()){
				// Added to the media store; in the new-track case the returned Uri's id becomes
				// the media id, or -1 when no Uri comes back.
				TrackInfo.insertImage(getContentResolver(), photoPath);
				NoteEditActivity.getInstance().onPictureCaptured(photoPath);
			}else{
				Uri uri = TrackInfo.insertImage(getContentResolver(), photoPath);
				long mediaId = uri == null ? -1 : ContentUris.parseId(uri);
				long time = ThumbnailUtils.getLastModified(photoPath);
				// Type 0 with ownFile true marks the app's own photo file, unlike a picked picture
				// of type 1.
				showNewTrack(createTrack(photoPath, time, 0), mediaId, 0, true);
			}
			break;
		case pickRequestCode:
		case headPickRequestCode:
			if(data == null || data.getData() == null)
				break;
			Cursor cursor = queryPicture(data.getData());
			if(cursor == null)
				break;
			// An empty cursor skips the pick, but the cursor is still closed below.
			if(cursor.moveToFirst()){
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				if(requestCode == headPickRequestCode){
					cropImage(path);
				}else{
					long mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
					int rotation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
					// DATE_TAKEN is in milliseconds; a value of zero or less falls back to the
					// file's last-modified time.
					long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
					if(time <= 0)
						time = ThumbnailUtils.getLastModified(path);
					// Type 1: the user's own file, which is never deleted with an unsaved track.
					TrackInfo track = createTrack(path, time, 1);
					if(isNoteEditShown()){
						NoteEditActivity.getInstance().addTrack(track);
					}else{
						showNewTrack(track, mediaId, rotation, false);
					}
				}
			}
			cursor.close();
			break;
		case cropRequestCode:
			if(data == null)
				break;
			Bitmap bitmap = data.getParcelableExtra("data");
			PersonInfo person = app.getCurrentPerson();
			// Nothing is stored without a bitmap or without a real current person.
			if(bitmap == null || person == null || person.getId() == -1)
				break;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The crop is stored losslessly as PNG bytes in the person's head_portrait_bmp column,
			// then shown on the home page.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			app.getDatabase().execSQL("update t_person_info set head_portrait_bmp=? where id=?",
					new Object[]{stream.toByteArray(), person.getId()});
			PersonSelectActivity.getInstance().setHeadPortrait(bitmap);
			break;
		default:
			break;
		}
	}

	/**
	 * A MediaStore row of the picked picture with its path, id, orientation and date taken. A
	 * file Uri is looked up by its path.
	 */
	private Cursor queryPicture(Uri uri){
		String[] columns = {
				MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_TAKEN };
		// Any other Uri is queried directly; callers handle a null cursor.
		if("file".equals(uri.getScheme())){
			return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					MediaStore.Images.ImageColumns.DATA + "=?", new String[]{uri.getPath()}, null);
		}
		return getContentResolver().query(uri, columns, null, null, null);
	}

	private TrackInfo createTrack(String path, long time, int type){
		// Needs a current person; takePhoto and pickPicture checked hasPerson before their
		// requests. The time is kept both as milliseconds and as yyyy-MM-dd HH:mm:ss text, and the
		// remark starts empty.
		TrackInfo track = new TrackInfo();
		track.setPersonId(app.getCurrentPerson().getId());
		track.setPicturePath(path);
		track.setPictureTime(time);
		track.setTrackTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
		track.setTrackType(type);
		track.setRemark("");
		return track;
	}

	/**
	 * Lets the user set the time and remark of a new track before it is saved. For a new photo,
	 * cancelling asks and then deletes the file.
	 */
	private void showNewTrack(TrackInfo track, long mediaId, int rotation, boolean ownFile){
		PictureDetailDialog dialog = PictureDetailDialog.create("PictureDetailDialg", this, true,
				mediaId, rotation, ownFile, false, false, track);
		if(dialog != null)
			dialog.show();
	}

	/**
	 * Whether a NoteEdit page is shown, on this activity or inside the track page.
	 */
	private boolean isNoteEditShown(){
		if(currentPage == NavTarget.NoteEdit)
			return true;
		// Inside the track page, the note page counts only when it is the track page's current
		// page.
		return currentPage == NavTarget.TrackActivity && TrackActivity.getInstance() != null
				&& TrackActivity.getInstance().getCurrentPage() == PageKind.NoteEdit;
	}

	/**
	 * A real person (not the About entry) must be current; otherwise the prompt is shown.
	 */
	private boolean hasPerson(){
		PersonInfo person = app.getCurrentPerson();
		if(person != null && person.getId() != -1)
			return true;
		Toast.makeText(this, R.string.main_selectperson_prompt1, Toast.LENGTH_SHORT).show();
		return false;
	}

	public static void hideAd(){
		if(instance != null){
			// Clears the page's wish as well, so refreshAd keeps the area hidden until setAdWanted
			// asks again; hideAdArea keeps the wish.
			instance.adWanted = false;
			instance.adArea.setVisibility(View.GONE);
		}
	}

	/**
	 * The network is gone or the server wants no ad. The page's wish is kept, so refreshAd shows
	 * the area again later.
	 */
	static void hideAdArea(){
		logEvent("hideAd");
		if(instance != null){
			instance.adArea.setVisibility(View.GONE);
		}
	}

	/**
	 * visible is the page's wish for the ad area. There is no ad service, so there is no content
	 * to refresh, and both call shapes only decide the area's visibility.
	 */
	public void setAdWanted(boolean refresh, boolean visible){
		adWanted = visible;
		refreshAd();
	}

	void refreshAd(){
		// All three must hold. Example: the page wants the ad and DisplayAD is on, but the network
		// is down, so the area is gone.
		if(adWanted && prefs.getBoolean("DisplayAD", false) && app.getSyncManager().isNetworkAvailable()){
			adArea.setVisibility(View.VISIBLE);
		}else{
			adArea.setVisibility(View.GONE);
		}
	}

	/**
	 * There is no sponsor source, so this only logs.
	 */
	void getSponsorLogo(){
		logEvent("getSponsorLogo");
	}

	private void startPage(NavTarget target, Intent intent){
		container.removeAllViews();

		// The page runs under the target's name as its id, which is the id switchPage later
		// destroys.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View view = getLocalActivityManager().startActivity(target.toString(), intent).getDecorView();
		container.addView(view);
	}

	private void setPictureToolbar(){
		// Called on entering Picture and on each rotation; every button goes to the one shared
		// toolbarClickListener.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			toolbar.setContent(this, R.layout.picture_popuptoolbar_toolbar_land);
		}else{
			toolbar.setContent(this, R.layout.picture_popuptoolbar_toolbar);
		}
		toolbar.setToolbarClickListener(R.id.rl_toolbar_setas, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_delete, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_note, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_slide, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_share, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_leftrotate, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_rightrotate, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_mode, toolbarClickListener);
	}

	/**
	 * A field initializer, so it exists from construction, before onCreate first calls switchPage.
	 */
	private View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);

	/**
	 * The gate for every page change. It returns false for null or for the current page.
	 * Otherwise it sets the toolbar, orientation and ad area for the new page and destroys the
	 * page it leaves, except the home page, which stays alive underneath.
	 */
	private boolean switchPage(NavTarget target){
		if(target == null || target == currentPage){
			return false;
		}

		toolbar.close(false);

		switch(target){
		case PersionSelect:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			toolbar.setVisibility(View.VISIBLE);
			toolbar.setContent(this, R.layout.person_popuptoolbar_toolbar);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_addperson, toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_editperson, toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_delperson, toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_growing, toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_camera, toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_picture, toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_writenote, toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_setting, toolbarClickListener);
			// The picture page replaces the toolbar listener, so it is set again here.
			toolbar.setToolbarListener(new ToolbarPromptListener(this));
			toolbar.showClose();
			break;
		case Picture:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			toolbar.setVisibility(View.VISIBLE);
			setPictureToolbar();
			toolbar.showClose();
			break;
		case NoteEdit:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			toolbar.setVisibility(View.VISIBLE);
			toolbar.setContent(this, R.layout.noteedit_popuptoolbar_toolbar);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_camera, toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_picture, toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_recordsound, toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_delete, toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_save, toolbarClickListener);
			toolbar.showClose();
			break;
		default:
			// The track page sets the toolbar and orientation for each of its own pages.
			break;
		}

		// The page left is destroyed before the caller starts the new one.
		if(currentPage != null && currentPage != NavTarget.PersionSelect){
			// The id is the page's NavTarget name, the one startPage gave it.
			getLocalActivityManager().destroyActivity(currentPage.toString(), true);
		}

		// Must be assigned before the page starts, since the pages read it in their onCreate.
		currentPage = target;

		// The home page wants the ad area, Picture hides it and drops the wish, NoteEdit drops the
		// wish, and the track page leaves the wish as it was.
		switch(currentPage){
		case PersionSelect:
			setAdWanted(false, true);
			break;
		case Picture:
			hideAd();
			break;
		case NoteEdit:
			setAdWanted(false, false);
			break;
		default:
			break;
		}

		return true;
	}
}

/*
 * Extends the picture viewer with a popup toolbar, a camera capture path and removal of the shown
 * picture. onCreate reads the caller name, start position and track list from the launching
 * intent, builds the toolbar for that caller and hands a TrackGallery to the base viewer.
 * takePhoto fills photoPath and starts the camera, and onActivityResult reads that path back.
 * onSaveInstanceState and onCreate keep the path across recreation. When the caller is
 * NoteEditActivity, a captured picture is passed to that screen. The static instance lets other
 * classes reach the live activity.
 */
package com.quadeto.growingpath;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeto.growingpath.view.PopupToolbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PictureViewExtendActivity extends PictureViewActivity {
	/**
	 * Set by the constructor and cleared in onDestroy, so getInstance returns the most recently
	 * created activity, or null once it has been destroyed.
	 */
	private static PictureViewExtendActivity instance = null;

	/**
	 * Request code for the camera; onActivityResult matches on this same value.
	 */
	private final int
	photoRequestCode = 1;

	private ArrayList 					tracks = null;
	private TrackGallery				adapter = null;
	StringBuilder						photoPath = null;
	/**
	 * Read from the CallerName intent extra in onCreate. showOnScreenControls and onActivityResult
	 * compare it with NoteEditActivity, so it has to be set before either runs.
	 */
	String								callerName = null;

	/**
	 * One listener shared by every toolbar button bound in showOnScreenControls.
	 */
	private View.OnClickListener	    toolbarClickListener	= new PictureToolbarClickListener(this);

	public PictureViewExtendActivity() {
		instance = this;
	}

	public static PictureViewExtendActivity getInstance(){
		return instance;
	}

	//	Take a picture with the camera into the current person's folder.
	static void takePhoto(PictureViewExtendActivity activity){
		final PersonInfo
		person = App.getInstance().getCurrentPerson();
		// Nothing is captured without a selected person; an id of -1 counts as none.
		if (person != null && person.getId() != -1){
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Toast.makeText(activity,
						activity.getResources().getString(R.string.main_sdcard_notexist),
						Toast.LENGTH_SHORT).show();
				trackEvent("SD card not exist!");
			}else{
				// Each person gets a folder under the app data path named by the id padded to five
				// digits, so id 42 gives 00042/.
				final String
				dir = String.format("%s%05d/", App.getAppDataPath(), Integer.valueOf(person.getId()));
				final File
				dirFile = new File(dir);
				// Creation is tried only when the folder is missing; if it fails, the camera is
				// not started.
				if (!dirFile.exists() && !dirFile.mkdirs()){
					Toast.makeText(activity,
							activity.getResources().getString(R.string.main_createdir_failed),
							Toast.LENGTH_SHORT).show();
					trackEvent("Create camrea dir failed!");
					return;
				}

				final SimpleDateFormat
				sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				if (activity.photoPath == null){
					activity.photoPath = new StringBuilder();
				}
				// The builder is reused, so it is emptied first. The file name is the capture time
				// in yyyyMMddHHmmss form, fourteen digits, followed by .jpg.
				activity.photoPath.delete(0, activity.photoPath.length());
				activity.photoPath.append(dir);
				activity.photoPath.append(sdf.format(new Date(System.currentTimeMillis())));
				activity.photoPath.append(".jpg");
				trackEvent("mPhotoPath:"+activity.photoPath.toString());

				final Intent
				captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The output extra tells the camera app where to write the full image; the same
				// path is read back in onActivityResult.
				captureIntent.putExtra("output", Uri.fromFile(new File(activity.photoPath.toString())));
				activity.startActivityForResult(captureIntent, activity.photoRequestCode);
			}
		}else{
			Toast.makeText(activity, R.string.main_selectperson_prompt1, Toast.LENGTH_SHORT).show();
		}
	}

	// Asks whether to remove the shown picture from the note, and whether its file goes too.
	final void onRemovePicture(){
		final PictureRemoveDialog
		dialog = PictureRemoveDialog.create(this, new PictureRemoveCallback(this));
		if (dialog != null){
			dialog.show();
		}
	}

	/**
	 * Adds a new track to the inherited trackList; a null track is ignored.
	 */
	public final void updateTrackInfo(TrackInfo newTrack){
		if (newTrack != null){
			trackEvent("ViewExtend->addPicture");
			trackList.addTrack(newTrack);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are inspected. A back press while the toolbar is open just closes
		// it and is consumed; otherwise normal back handling runs.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			trackEvent("ViewExtend->dispatchKeyEvent");

			switch (event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				if(toolbar.isOpen()){
					toolbar.close(true);
					return true;
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case photoRequestCode:
			if (resultCode == RESULT_OK){
				// photoPath was filled by takePhoto before the camera was launched, or restored by
				// onCreate when this activity was recreated meanwhile.
				trackEvent("ViewExtend->onActivityResult:"+photoPath.toString());

				if (callerName.equals("NoteEditActivity")) {
					final String pictureFile	= photoPath.toString();
					TrackInfo.insertImage(getContentResolver(), pictureFile);
					NoteEditActivity.getInstance().onPictureCaptured(pictureFile);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		trackEvent("ViewExtend->onConfigurationChanged111");
		// The toolbar content depends on orientation, so it is rebuilt for the new configuration
		// before the base class handles the change.
		showOnScreenControls();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera may outlive this activity; its capture path comes back with the saved state.
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null){
			photoPath = new StringBuilder(savedInstanceState.getString("photoPath"));
		}

		Intent myIntent = getIntent();
		// Position defaults to 0 when the extra is absent.
		final int position = myIntent.getIntExtra("Position", 0);
		tracks = myIntent.getParcelableArrayListExtra("TrackList");
		callerName		= myIntent.getStringExtra("CallerName");

		trackEvent("ViewExtend->onCreate->mCallerNmae:"+callerName);
		toolbar = (PopupToolbar)findViewById(R.id.poptb_pictureview);
		toolbar.setup(this, R.layout.picture_popuptoolbar_toolbar);
		toolbar.setToolbarListener(new PictureViewListener(this));
		toolbar.setVisibility(View.VISIBLE);

		// Has to follow the callerName read, since showOnScreenControls compares it.
		showOnScreenControls();
		toolbar.showClose();

		adapter = new TrackGallery(getContentResolver(), tracks);

		//	初始化Gallery
		int pos = position;
		// Clamps the start position into the adapter's range: with 5 tracks, -2 becomes 0 and 7
		// becomes 4.
		if (position < 0){
			pos = 0;
		}else if (position >= adapter.getCount()-1){
			pos = adapter.getCount()-1;
		}

		setTrackList(adapter, pos);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoPath != null){
			outState.putString("photoPath", photoPath.toString());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key toggles the popup toolbar instead; returning false keeps the platform
		// options menu from showing.
		if(toolbar.isOpen()){
			toolbar.close(true);
		}else{
			toolbar.open();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		trackEvent("ViewExtend->onDestroy");
		// Clears the adapter's contents before dropping the references. Nulling instance means
		// getInstance no longer returns this activity.
		adapter.clear();
		adapter = null;
		tracks = null;
		instance = null;

		super.onDestroy();
		// The toolbar is released after the base class teardown.
		toolbar.release();
	}

	private void showOnScreenControls() {
		// Callers other than NoteEditActivity get the single-picture layout whatever the
		// orientation. For NoteEditActivity, landscape and portrait use separate layouts, and the
		// delete button is relabeled with the remove string.
		if (callerName.equals("NoteEditActivity")){
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				toolbar.setContent(this, R.layout.picture_popuptoolbar_toolbar_land);
			}else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				toolbar.setContent(this, R.layout.picture_popuptoolbar_toolbar);
			}

			final TextView
			deleteText = (TextView)toolbar.findViewById(R.id.tv_toolbar_delete_text);
			if (deleteText != null){
				deleteText.setText(R.string.main_toolbar_remove);
			}
		}else{
			toolbar.setup(this, R.layout.single_picture_popuptoolbar_toolbar);
		}

		// The same eight button ids are bound after either layout path, all to the shared
		// listener.
		toolbar.setToolbarClickListener(R.id.rl_toolbar_setas, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_delete, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_note, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_slide, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_share, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_leftrotate, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_rightrotate, toolbarClickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_mode, toolbarClickListener);
	}
}

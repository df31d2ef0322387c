/*
 * Hosts the track pages (picture grid, single picture, note list, note editor, growing list) as
 * child activities that the ActivityGroup's local activity manager starts, placing each child's
 * decor view inside one FrameLayout. Every page change goes through switchPage. It refuses the
 * page already shown, then sets up the title bar, the shared popup toolbar, screen orientation and
 * ad state, destroys an outgoing Picture or NoteEdit child and records currentPage. Only after
 * that does the caller clear the container and add the new child's view. Left and right switcher
 * buttons appear on the three list pages, and showSwitcher posts a runnable on the handler to run
 * after switchDelay. A static instance lets other activities reach the group; the constructor sets
 * it and onDestroy clears it.
 */
package com.quadeto.growingpath;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.view.PopupToolbar;
import com.quadeto.growingpath.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackActivity extends ActivityGroup{
	private SharedPreferences preferences;
	private TitleBar titleBar;
	/**
	 * Delay in milliseconds that showSwitcher passes to postDelayed for hideSwitcherTask, so 2000
	 * means two seconds after the last showSwitcher call.
	 */
	private final int switchDelay = 2000;

	/**
	 * Set in the constructor and reset to null in onDestroy, so getInstance returns null before
	 * construction and after destruction.
	 */
	private static TrackActivity instance = null;
	private FrameLayout container;
	PopupToolbar toolbar = null;
	/**
	 * Null until the first switchPage call made from onCreate. Switching on a null enum throws
	 * NullPointerException, so methods that switch on it must not run before then.
	 */
	PageKind currentPage = null;
	Button leftSwitcher, rightSwitcher;
	/**
	 * Read from the launching intent's "QueryCondition" extra; null when that extra is absent.
	 */
	private HashMap queryCondition = null;
	Handler handler = null;

	/**
	 * Maps PageKind names to child activity classes. onCreate fills it, and updateView and
	 * writeNote return without doing anything for a kind that has no entry.
	 */
	private HashMap activityClasses;
	
	public static TrackActivity getInstance(){
		return instance;
	}
	
	public TrackActivity(){
		super();
		
		instance = this;
		// The ordinal of MAX_REGISTER_COUNT only sets the initial capacity; the map still grows if
		// more entries are added.
		activityClasses = new HashMap(PageKind.MAX_REGISTER_COUNT.ordinal());
	}
	
	// Handles a click on one of the title bar buttons
	static void onTitleBarClick(TrackActivity activity, int index){
		// Index 0 takes a photo and indices 1 to 3 pick a list page. Index 4 runs the add action
		// of the page currently shown.
		switch(index){
		case 0:
			MainActivity.getInstance().takePhoto(false);
			break;
		case 1:
			// switchPage would also refuse the current page; this check skips updateView's logging
			// and class lookup as well.
			if(activity.currentPage != PageKind.GrowingList){
				activity.updateView(PageKind.GrowingList);
			}
			break;
		case 2:
			if(activity.currentPage != PageKind.PictureGird){
				activity.updateView(PageKind.PictureGird);
			}
			break;
		case 3:
			if(activity.currentPage != PageKind.NoteList){
				activity.updateView(PageKind.NoteList);
			}
			break;
		case 4:
			// Every branch of this inner switch returns, so case 4 never falls through into the
			// default log.
			switch(activity.currentPage){
			case PictureGird:
				MainActivity.getInstance().pickPicture();
				return;
			case NoteList:
				activity.writeNote();
				return;
			case GrowingList:
				GrowingDataListActivity.getInstance().showAddDialog();
				return;
			default:
				return;
			}
		default:
			App.getInstance().getLogger().logError(LogTag.TrackActivity, "MapTitleBar onClick default");
			break;
		}
	}
	
	private static void log(String text){
		App.getInstance().getLogger().logDebug(LogTag.TrackActivity, text);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		log("onCreate");
		setContentView(R.layout.track);
		
		preferences = getSharedPreferences("SysParam", MODE_PRIVATE);

		queryCondition = (HashMap) getIntent().getSerializableExtra("QueryCondition");
		
		// Created on the thread running onCreate, so the switcher runnables posted to it run on
		// that thread.
		handler = new Handler();

		// The PageKind name is both the map key and the local activity id used later in
		// startActivity and destroyActivity, so these strings must stay in step.
		activityClasses.put(PageKind.Picture.toString(), PictureViewActivity.class);
		activityClasses.put(PageKind.PictureGird.toString(), PictureListActivity.class);
		activityClasses.put(PageKind.NoteList.toString(), NoteListActivity.class);
		activityClasses.put(PageKind.NoteEdit.toString(), NoteEditActivity.class);
		activityClasses.put(PageKind.GrowingList.toString(), GrowingDataListActivity.class);
		
		container = (FrameLayout) findViewById(R.id.fl_track_container);
		
		// switchPage configures this toolbar on every page change, so MainActivity must already
		// exist and supply it before the updateView call below.
		toolbar = MainActivity.getInstance().getToolbar();
		
		leftSwitcher = (Button) findViewById(R.id.bt_switcher_left);
		rightSwitcher = (Button) findViewById(R.id.bt_switcher_right);
		leftSwitcher.setOnClickListener(switcherClickListener);
		rightSwitcher.setOnClickListener(switcherClickListener);
		
		titleBar = (TitleBar) findViewById(R.id.track_titlebar);
		// Buttons 1 to 3 get page labels here and button 0 gets the camera background. switchPage
		// sets button 4's background for each page.
		TitleBar.getInstance().setListener(new TrackTitleBarListener(this));
		TitleBar.getInstance().setButtonText(R.string.growinglist_title, 1);
		TitleBar.getInstance().setButtonText(R.string.picturegrid_title, 2);
		TitleBar.getInstance().setButtonText(R.string.notelist_title, 3);
		TitleBar.getInstance().setButtonBackground(R.drawable.titlebar_but_camera_bg, 0); 
		
		// The first page shown is always the picture grid; this call also moves currentPage off
		// null.
		updateView(PageKind.PictureGird);
	}
	
	@Override
	protected void onStop(){
		log("onStop");

		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		log("onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy()
	{
		log("onDestroy");
		
		if (activityClasses != null)
		{
			// Nulling the map makes any later updateView or writeNote call on this instance throw,
			// so nothing may switch pages after destruction.
			activityClasses.clear();
			activityClasses = null;
		}

		if(null != handler){
			// Removes pending switcher callbacks so none of them runs against a destroyed
			// activity.
			handler.removeCallbacks(switchDelayTask);
			handler.removeCallbacks(hideSwitcherTask);
			handler = null;
			switchDelayTask = null;
			hideSwitcherTask = null;
		}
		
        instance = null;
        
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only the Picture and PictureGird pages react to the new configuration; the other cases
		// leave the toolbar as it is.
		switch(currentPage){
		case NoteList:
			break;
		case Picture:
			// The toolbar layout is picked from the new orientation, and the listeners are bound
			// again after setContent. The same eight ids are bound in switchPage, so the two lists
			// must be changed together.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				toolbar.setContent(this, R.layout.picture_popuptoolbar_toolbar_land);
			}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				toolbar.setContent(this, R.layout.picture_popuptoolbar_toolbar);
			}
			toolbar.setToolbarClickListener(R.id.rl_toolbar_setas, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_delete, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_note, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_slide, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_share, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_leftrotate, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_rightrotate, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_mode, this.toolbarClickListener);
			// Forwards the change to the single-picture child so it can adjust its own display.
			PictureViewActivity.getInstance().onConfigurationChanged(newConfig);
			break;
		case PictureGird:
			MainActivity.hideAd();
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				MainActivity.hideAd();
			}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				// In portrait the grid shows the same ad setting that switchPage applies to the
				// grid when the orientation is not landscape.
				MainActivity.getInstance().setAdWanted(false, true);
			}
			break;
		case NoteEdit:
			break;
		}
	}

	/**
	 * Does nothing for a null gallery or when the Picture page is already shown, because
	 * switchPage refuses the current page.
	 */
	public void showSlideshow(TrackGallery gallery){
		if(null == gallery){
			return;
		}
		if(switchPage(PageKind.Picture)){
			container.removeAllViews();
			
			final Intent intent = new Intent(this, PictureViewActivity.class);
			// The "slideshow" extra is the only difference from showPicture, which starts the same
			// child without it.
			intent.putExtra("slideshow", true);
			// With FLAG_ACTIVITY_CLEAR_TOP the local activity manager finishes a child already
			// running under this id and starts a new one instead of reusing it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			View view = getLocalActivityManager().startActivity(PageKind.Picture.toString(), intent).getDecorView();

			// setTrackList is called only after startActivity has run, and here it always gets
			// position 0.
			PictureViewActivity.getInstance().setTrackList(gallery, 0);

			container.addView(view);
		}
	}
	
	/**
	 * Same flow as showSlideshow, but the chosen position goes to setTrackList and no slideshow
	 * extra is set.
	 */
	public void showPicture(TrackGallery gallery, int position){
		if(null == gallery){
			return;
		}
		if(switchPage(PageKind.Picture)){
			container.removeAllViews();
			
			final Intent intent = new Intent(this, PictureViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			View view = getLocalActivityManager().startActivity(PageKind.Picture.toString(), intent).getDecorView();

			PictureViewActivity.getInstance().setTrackList(gallery, position);
			container.addView(view);
		}
	}
	
	/**
	 * pageKind must not be null, because toString runs before switchPage's null check. Kinds
	 * missing from activityClasses are ignored.
	 */
	public void updateView(final PageKind pageKind){
		StringBuilder builder = new StringBuilder();
		builder.append("UpdateView-->");
		builder.append(pageKind.toString());
		
		log(builder.toString());
		
		Class c = (Class)activityClasses.get(pageKind.toString());
		
		if(c == null)
			return;
		
		if(switchPage(pageKind)){
			// The container is cleared only after switchPage accepts the page, so choosing the
			// page already shown leaves its view in place.
			container.removeAllViews();
		
			final Intent intent = new Intent(this, c);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
			intent.putExtra("QueryCodition", queryCondition);
			// startActivity returns the child's window, whose decor view becomes the only child of
			// the container.
			View view = getLocalActivityManager().startActivity(pageKind.toString(), intent).getDecorView();
			container.addView(view);
		}
	}
	
	/**
	 * Instance field initializers run before the constructor body, so each group gets its own
	 * listeners bound to itself.
	 */
	private View.OnClickListener toolbarClickListener = new TrackToolbarClickListener(this);

	private View.OnClickListener switcherClickListener = new TrackSwitcherClickListener(this);
	
	/**
	 * Returns true only for the three list pages, after all three list children are destroyed.
	 * Picture returns false after going back to the grid. NoteEdit returns false and goes back to
	 * the note list only when the editor's own handleBack agrees.
	 */
	public boolean handleBack(){
		log("onBack:"+currentPage);
		boolean res = false;
		switch(currentPage){
		case NoteList:
		case PictureGird:
		case GrowingList:
			getLocalActivityManager().destroyActivity(PageKind.PictureGird.toString(), true);
			getLocalActivityManager().destroyActivity(PageKind.NoteList.toString(), true);
			getLocalActivityManager().destroyActivity(PageKind.GrowingList.toString(), true);
			
			res = true;
			break;
		case Picture:
			updateView(PageKind.PictureGird);
			break;
		case NoteEdit:
			if(NoteEditActivity.getInstance().handleBack()){
				updateView(PageKind.NoteList);
			}
			break;
		}
		return res;
	}
	
	/**
	 * Only the picture grid passes the key to its child; every other page reports the key as not
	 * handled.
	 */
	public boolean onBackKey(int keyCode){
		boolean handled = false;
		switch(currentPage){
		case PictureGird:
			handled = PictureListActivity.getInstance().onBackKey(keyCode);
			break;
		}
		
		return handled;
	}
	
	/**
	 * Picture and NoteEdit go back to their list page. On a list page the current child is
	 * destroyed by its id and MainActivity moves to PersionSelect.
	 */
	public void closeCurrentActivity(){
		log("closeCurActivity:"+currentPage);
		switch(currentPage){
		case Picture:
			updateView(PageKind.PictureGird);
			break;
		case NoteEdit:
			updateView(PageKind.NoteList);
			break;
		default:
			getLocalActivityManager().destroyActivity(getLocalActivityManager().getCurrentId(), true);
	        MainActivity.getInstance().navigateTo(NavTarget.PersionSelect);
			break;
		}
	}
	
	public PageKind getCurrentPage(){
		return currentPage;
	}

	/**
	 * On a list page a touch calls showSwitcher again, which restarts its delay; on NoteEdit it
	 * calls the editor's onPageShown.
	 */
	public void handleTouch(){
		log("onTouch");
		switch(currentPage){
		case NoteList:
		case PictureGird:
		case GrowingList:
			showSwitcher();
			break;
		case NoteEdit:
			NoteEditActivity.getInstance().onPageShown();
			break;
		}
	}
	
	/**
	 * Returns false for null or the current page and true otherwise. The order of steps matters:
	 * the new page's chrome is set up first, then the outgoing Picture or NoteEdit child is
	 * destroyed, then currentPage changes. For example, going from NoteEdit to NoteList sets up
	 * the note-list toolbar, destroys the editor child, sets currentPage to NoteList, sets ads to
	 * (false, false) and shows the switcher.
	 */
	private boolean switchPage(PageKind pageKind){
		if(pageKind == null || pageKind == currentPage){
			return false;
		}
		
		// Closes the shared toolbar before its content is replaced for the new page.
		toolbar.close(false);
		
		// The title bar is visible only on the three list pages. There the matching tab is
		// highlighted and button 4 gets the page's own add background.
		if(PageKind.GrowingList == pageKind){
			titleBar.setVisibility(View.VISIBLE);
			updateTitleBarIcons(1);
			TitleBar.getInstance().setButtonBackground(R.drawable.titlebar_growingdata_button_bg, 4);
		}else if(PageKind.PictureGird == pageKind){
			titleBar.setVisibility(View.VISIBLE);
			updateTitleBarIcons(2);
			TitleBar.getInstance().setButtonBackground(R.drawable.titlebar_picture_button_bg, 4);
		}else if(PageKind.NoteList == pageKind){
			titleBar.setVisibility(View.VISIBLE);
			updateTitleBarIcons(3);
			TitleBar.getInstance().setButtonBackground(R.drawable.titlebar_note_button_bg, 4);
		}else{
			titleBar.setVisibility(View.GONE);
		}
		
		switch(pageKind){
		case NoteList:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			toolbar.setVisibility(View.VISIBLE);
			toolbar.setContent(this, R.layout.notelist_popuptoolbar_toolbar);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_writenote, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_delete, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_look, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_camera, this.toolbarClickListener);
			toolbar.showClose();
			break;
		case Picture:
			// Picture and PictureGird follow the sensor orientation; NoteList, NoteEdit and
			// GrowingList are fixed to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			
			toolbar.setVisibility(View.VISIBLE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				toolbar.setContent(this, R.layout.picture_popuptoolbar_toolbar_land);
			}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				toolbar.setContent(this, R.layout.picture_popuptoolbar_toolbar);
			}
			toolbar.setToolbarClickListener(R.id.rl_toolbar_setas, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_delete, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_note, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_slide, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_share, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_leftrotate, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_rightrotate, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_mode, this.toolbarClickListener);
			toolbar.showClose();
			
			hideSwitcher();
			
			break;
		case PictureGird:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			
			toolbar.setVisibility(View.VISIBLE);
			toolbar.setContent(this, R.layout.picturegrid_popuptoolbar_toolbar);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_camera, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_delete, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_slide, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_share, this.toolbarClickListener);
			toolbar.showClose();
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				MainActivity.hideAd();
			}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				MainActivity.getInstance().setAdWanted(false, true);
			}
			
			break;
		case NoteEdit:
			toolbar.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			toolbar.setContent(this, R.layout.noteedit_popuptoolbar_toolbar);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_camera, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_picture, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_recordsound, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_delete, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_save, this.toolbarClickListener);
			toolbar.showClose();

			hideSwitcher();
			
			break;
		case GrowingList:
			toolbar.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			toolbar.setContent(this, R.layout.growinglist_popuptoolbar_toolbar);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_growing, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_delete, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_look, this.toolbarClickListener);
			toolbar.setToolbarClickListener(R.id.rl_toolbar_camera, this.toolbarClickListener);
			toolbar.showClose();
			break;
		}
		
		// Only Picture and NoteEdit children are destroyed when the user leaves them; list
		// children stay with the manager until handleBack destroys them.
		if(currentPage != null){
			switch(currentPage){
			case NoteEdit:
			case Picture:
				// getCurrentId still names the outgoing child here, because the caller starts the
				// new child only after switchPage returns.
				getLocalActivityManager().destroyActivity(getLocalActivityManager().getCurrentId(), true);
				break;
			}
		}
		
		currentPage = pageKind;
		
		// The second setAdWanted argument is true only for the grid when the orientation is not
		// landscape. Picture hides the ad, and every other page passes (false, false).
		switch(currentPage){
		case PictureGird:
			MainActivity.getInstance().setAdWanted(false,
					getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
			break;
		case Picture:
			MainActivity.hideAd();
			break;
		default:
			MainActivity.getInstance().setAdWanted(false, false);
			break;
		}

		// showSwitcher returns early on Picture and NoteEdit, so the switchers hidden for those
		// pages stay hidden.
		showSwitcher();
		
		return true;
	}
	
	/**
	 * Indices 0 to 2 are the normal left, center and right tab images and 3 to 5 the pressed ones.
	 * Tab n uses index n-1, or n+2 when it is selected.
	 */
	private int[] titleBarIcons = {
		R.drawable.titlebar_left_button_normal, R.drawable.titlebar_center_button_normal, R.drawable.titlebar_right_button_normal,
		R.drawable.titlebar_left_button_pressed, R.drawable.titlebar_center_button_pressed, R.drawable.titlebar_right_button_pressed
	};
	
	/**
	 * For page 2, tab 1 gets index 0, tab 2 gets index 4 and tab 3 gets index 2. Any value other
	 * than 1 to 3 leaves all three tabs normal.
	 */
	private void updateTitleBarIcons(int page){
		if(1 == page){
			TitleBar.getInstance().setButtonBackground(titleBarIcons[3], 1);
		}else{
			TitleBar.getInstance().setButtonBackground(titleBarIcons[0], 1);
		}
		if(2 == page){
			TitleBar.getInstance().setButtonBackground(titleBarIcons[4], 2);
		}else{
			TitleBar.getInstance().setButtonBackground(titleBarIcons[1], 2);
		}
		if(3 == page){
			TitleBar.getInstance().setButtonBackground(titleBarIcons[5], 3);
		}else{
			TitleBar.getInstance().setButtonBackground(titleBarIcons[2], 3);
		}
	}
	
	/**
	 * Posted by showSwitcher. Both runnables are removed in hideSwitcher, showSwitcher and
	 * onDestroy.
	 */
	private Runnable hideSwitcherTask = new TrackFadeRunnable(this);
	
	Runnable switchDelayTask = new TrackHideRunnable(this);

	private void hideSwitcher(){
		// Pending callbacks are removed before the buttons are hidden, so a queued task cannot act
		// on them afterwards.
		handler.removeCallbacks(switchDelayTask);
		handler.removeCallbacks(hideSwitcherTask);
		// INVISIBLE keeps the buttons' layout space, unlike GONE.
		leftSwitcher.setVisibility(View.INVISIBLE);
		rightSwitcher.setVisibility(View.INVISIBLE);
	}
	
	public void showSwitcher(){
		// Removing before posting means repeated calls keep a single pending task, and each call
		// restarts the two-second delay.
		handler.removeCallbacks(switchDelayTask);
		handler.removeCallbacks(hideSwitcherTask);
		
		// Each list page gets its own pair of switcher backgrounds, chosen from the drawables
		// below.
		switch(currentPage){
		case PictureGird:
			leftSwitcher.setBackgroundResource(R.drawable.switcher_left_growing);
			rightSwitcher.setBackgroundResource(R.drawable.switcher_right_note);
			break;
		case NoteList:
			leftSwitcher.setBackgroundResource(R.drawable.switcher_left_picture);
			rightSwitcher.setBackgroundResource(R.drawable.switcher_right_growing);
			break;
		case GrowingList:
			leftSwitcher.setBackgroundResource(R.drawable.switcher_left_note);
			rightSwitcher.setBackgroundResource(R.drawable.switcher_right_picture);
			break;
		default:
			// Non-list pages return here without changing the buttons' visibility or posting a
			// task.
			return;
		}

		leftSwitcher.setVisibility(View.VISIBLE);
		rightSwitcher.setVisibility(View.VISIBLE);
		handler.postDelayed(hideSwitcherTask, switchDelay);
	}
	
	/**
	 * Opens an existing note. The list and position go to the editor, and WriteNote is false; the
	 * ArrayList travels as a Serializable extra.
	 */
	public void showNoteEdit(ArrayList noteArray, int notePos){
		if(switchPage(PageKind.NoteEdit)){
			container.removeAllViews();
			
			final Intent intent = new Intent(this, NoteEditActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("WriteNote", false);
			intent.putExtra("NoteList", noteArray);
			intent.putExtra("Position", notePos);
			View view = getLocalActivityManager().startActivity(PageKind.NoteEdit.toString(), intent).getDecorView();
			container.addView(view);
		}
	}
	
	/**
	 * Opens the editor for a new note, with WriteNote true and no list or position. Unlike
	 * showNoteEdit, the class is looked up in activityClasses.
	 */
	public void writeNote(){
		log("writeNote");
		
		Class c = (Class)activityClasses.get(PageKind.NoteEdit.toString());
		
		if(c == null)
			return;
		
		if(switchPage(PageKind.NoteEdit)){
			container.removeAllViews();
		
			final Intent intent = new Intent(this, c);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("WriteNote", true);
			View view = getLocalActivityManager().startActivity(PageKind.NoteEdit.toString(), intent).getDecorView();
			container.addView(view);
		}
	}
};

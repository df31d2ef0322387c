/*
 * Shows pictures from a track list, either one at a time as a zoomable image with fading
 * previous/next arrows and zoom buttons, or as a slideshow (view mode 2) that schedules timed
 * image loads. The host passes the list to setTrackList, which either schedules a slideshow load
 * or calls setImage. setImage shows any cached bitmap at once, refreshes the date, age, position
 * and remark texts, and asks the thumbnail loader for the full image. The handler built with the
 * loader also runs the delayed task that hides the controls, so resetHideTimer, setImage and
 * onDestroy all depend on it. Toolbar clicks sent to onToolbarItemClick edit notes, switch note
 * mode, crop, rotate, share, delete or start a slideshow.
 */
package com.quadeto.growingpath;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.gridgallery.DisplayBitmap;
import com.gridgallery.GalleryEntry;
import com.gridgallery.ImageViewTouchBase;
import com.gridgallery.ThumbnailHandler;
import com.gridgallery.ThumbnailLoader;
import com.gridgallery.VideoEntry;
import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.view.ConfirmDialog;
import com.quadeto.growingpath.view.PopupToolbar;

import java.util.Random;

public class PictureViewActivity extends Activity implements 
	View.OnClickListener 
{
	private static PictureViewActivity instance = null;

	public PictureViewActivity()
	{
		super();
		// The static instance is replaced by each new activity and cleared in its onDestroy.
		instance = this;
	}
	
	public static PictureViewActivity getInstance()
	{
		return instance;
	}
	
	/**
	 * Used by setViewMode for the slideshow transition and interval, which are read as strings
	 * rather than ints.
	 */
	private static int getIntPref(SharedPreferences prefs, String key,
            int defaultValue) 
	{
        // Values are read as strings and parsed. A missing key returns the default, and an
        // unparsable one logs and returns the default too, so "7" gives 7 and "abc" gives defaultValue.
        String prefString = prefs.getString(key, null);
        if (prefString != null) 
        {
            try 
            {
                defaultValue = Integer.parseInt(prefString);
            }
            catch (NumberFormatException nfe) 
            {
                Log.e("PictureViewActivity", "couldn't parse preference: " + prefString, nfe);
            }
        }
        return defaultValue;
    }
	
	/**
	 * A hidden arrow becomes INVISIBLE here, while showOnScreenControls uses GONE when there is no
	 * neighbour; later shows only check for VISIBLE, so either state lets the arrow fade back in.
	 */
	final void hideControls() 
	{
        trackEvent("hideOnScreenControls");
        if (nextControls.getVisibility() == View.VISIBLE) 
        {
            // The fade animations are shared fields created without a duration, so it is set on
            // each use before starting.
            fadeOutNext.setDuration(500);
            nextControls.startAnimation(fadeOutNext);
            nextControls.setVisibility(View.INVISIBLE);            
        }
        
        if (prevControls.getVisibility() == View.VISIBLE) 
        {
            fadeOutPrev.setDuration(500);
            prevControls.startAnimation(fadeOutPrev);
            prevControls.setVisibility(View.INVISIBLE);            
        }
        
        zoomController.setVisible(false);
        
        toolbar.hideClose(true);
    }

	// A tap hides the controls while any of them shows, and shows them otherwise.
	final void toggleControls() {
		if (nextControls.getVisibility() == View.VISIBLE || prevControls.getVisibility() == View.VISIBLE
				|| zoomController.isVisible())
			hideControls();
		else
			showOnScreenControls();
	}

	/**
	 * Removing the pending hide task first keeps at most one queued, so each call pushes the hide
	 * back to 2000 ms after the latest touch or click. Nothing happens while handler is null, that
	 * is before initImageLoader or after onDestroy.
	 */
	final void resetHideTimer() {
		if (handler != null)
		{
		    handler.removeCallbacks(hideControlsTask);
		    handler.postDelayed(hideControlsTask, 2000);
		}
	}
	
	/**
	 * Maps slideshow slot to track index. The identity order 0..n-1 is rebuilt only when none
	 * exists or the list size changed; otherwise the existing order is shuffled again in place.
	 */
	final void shuffleSlides() {
		if (shuffleOrder == null || shuffleOrder.length != trackList.getCount()) {
			shuffleOrder = new int[trackList.getCount()];
			for (int i = 0, n = shuffleOrder.length; i < n; i++) {
				shuffleOrder[i] = i;
			}
		}
		
		// Fisher–Yates from the top: for n = 3, slot 2 swaps with a random slot in 0..2, then slot
		// 1 with one in 0..1, and slot 0 always draws 0, so it never swaps.
		for (int i = shuffleOrder.length - 1; i >= 0; i--) {
			int r = random.nextInt(i + 1);
			if (r != i) {
				int tmp = shuffleOrder[r];
				shuffleOrder[r] = shuffleOrder[i];
				shuffleOrder[i] = tmp;
			}
		}
	}
	
	/**
	 * The handler is built around this loader, so the two are always replaced together;
	 * setTrackList calls this again if the loader was released.
	 */
	private void initImageLoader() {
		imageLoader = new ThumbnailLoader(getContentResolver());
		handler = new ThumbnailHandler(imageLoader);
	}
	
	private ThumbnailLoader imageLoader;
	GestureDetector tapDetector, remarkDetector;
	protected TrackGallery trackList = null;
	protected ImageViewTouch imageView = null;
	protected BitmapCache bitmapCache = null;
	/**
	 * Starts true and is set by onStart and onStop; while true, touches are swallowed and
	 * showOnScreenControls does nothing.
	 */
	boolean stopped = true;
	/**
	 * Decides whether the first setImage from setTrackList fades the controls in; it can be
	 * restored from saved state and is cleared after that first use.
	 */
	private boolean showControls = true;
	/**
	 * Set to true in onCreate and read when choosing window flags in single image mode.
	 */
	private boolean fullScreen;
	ThumbnailHandler handler = null;
	protected ZoomButtonsController zoomController = null;
	/**
	 * Null outside a slideshow, so scheduleImage then passes slot numbers straight through as
	 * track indices.
	 */
	private int[] shuffleOrder = null;
	final Random random = new Random(System.currentTimeMillis());
	
	boolean shuffle = false;
    boolean repeat = false;
    int slideIntervalMs;
    /**
     * 1 is single image mode and 2 is slideshow; setViewMode ignores a request for the mode
     * already in effect.
     */
    protected int viewMode = 1;
    /**
     * Index into trackList of the track on screen; setImage writes it before doing anything else.
     */
    protected int position = 0;
    /**
     * Recorded when a list is set and when a slideshow is started from the toolbar.
     */
    int startPosition;
	/**
	 * Separate animation objects for each arrow let both fade at the same time without sharing
	 * state.
	 */
	private final Animation fadeOutNext = new AlphaAnimation(1.0f, 0.0f);
	private final Animation fadeOutPrev = new AlphaAnimation(1.0f, 0.0f);
	private final Animation fadeInNext = new AlphaAnimation(0.0f, 1.0f);
	private final Animation fadeInPrev = new AlphaAnimation(0.0f, 1.0f);
	/**
	 * Three entries each, loaded in onCreate in the same order: transition, slide, and vertical
	 * slide.
	 */
	Animation []inAnimations;
	Animation []outAnimations;
	static final int []directionOffsets = {0, 1, -1};
	
	int slideViewIndex = 0;
	/**
	 * Both views start invisible and share bitmapCache with the main image view.
	 */
	final ImageViewTouchBase [] slideViews = new ImageViewTouchBase[2];
	int transitionType;
    private View nextControls;
    private View prevControls;
    
    private TextView remarkText;
    private TextView dateText;
    private TextView positionText;
    protected PopupToolbar toolbar = null;
    
    View remarkArea;
    View footArea;
    private SharedPreferences slideshowPrefs;
    SharedPreferences sysParamPrefs;
    
    View missingView;
    
    private PictureViewTrackReceiver trackReceiver = null;
    private Bitmap currentBitmap = null;
	private Canvas canvas = null;
	
	static final int []currentOnlyOffsets = new int[1];
	
	private UtilityHolder task = null;
    
    /**
     * The order is redrawn whenever scheduleNext is set and shuffle is on, so slot index maps
     * through a fresh permutation before loading.
     */
    void scheduleImage(int index, long delay, boolean scheduleNext) {
        if (scheduleNext && shuffle) shuffleSlides();
		// The callback gets an absolute time: with delay 3000, the image is due 3000 ms after this
		// call, however long the load itself takes.
		long startTime = System.currentTimeMillis() + delay;
		SlideshowLoadCallback callback = new SlideshowLoadCallback(this, startTime, index, scheduleNext);
        if (imageLoader != null) {
            // The shuffled order has one entry per track, so index must be below
            // trackList.getCount(); nothing loads once the loader has been released.
            imageLoader.loadImage(shuffleOrder != null ? shuffleOrder[index] : index, 
                    callback, trackList, handler);
        }
	}
	
    /**
     * Builds views, the shared cache, loader, animations, zoom buttons and touch chains, then
     * chooses single image or slideshow mode from saved state or the intent.
     */
    @Override
    public void onCreate(Bundle icicle) {
        trackEvent("onCreate");
        super.onCreate(icicle);
        Intent intent = getIntent();
        
        // Puts the main activity into full screen; onDestroy reverses this.
        MainActivity.getInstance().setFullScreen(true);
        fullScreen = true;
         
        slideshowPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        sysParamPrefs = this.getSharedPreferences("SysParam", MODE_PRIVATE); 

        // Key presses that the activity does not handle are tried as menu shortcuts.
        this.setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
        this.setContentView(R.layout.picture_view);
        imageView = (ImageViewTouch) this.findViewById(R.id.image);
        imageView.initialize();
        // One cache serves the main image and both slide views, and onDestroy clears it.
        bitmapCache = new BitmapCache();
        imageView.setBitmapCache(bitmapCache);
        
        remarkArea = this.findViewById(R.id.ll_pictureview_remarkarea);
        footArea = this.findViewById(R.id.ll_pictureview_foot);
        remarkText = ((TextView)this.findViewById(R.id.tv_pictureview_remark));
        dateText = ((TextView)this.findViewById(R.id.tv_pictureview_date));
        positionText = ((TextView)this.findViewById(R.id.tv_pictureview_position));
        
        // The toolbar belongs to the main activity, so each new viewer replaces its listener.
        toolbar = MainActivity.getInstance().getToolbar();
        toolbar.setToolbarListener(new ViewCloseListener(this));
        // Reapplies the stored note mode to the toolbar; trackList is still null here, so no track
        // text is updated yet.
        setNoteMode(isNoteMode());
        
        missingView = findViewById(R.id.ll_pictureview_missing);
        
        initImageLoader();
        
        // Stays -1 until slideshow mode reads the transition preference.
        transitionType = -1;
        inAnimations = new Animation[] { 
                AnimationUtils.loadAnimation(this, R.anim.transition_in),
                AnimationUtils.loadAnimation(this, R.anim.slide_in),
                AnimationUtils.loadAnimation(this, R.anim.slide_in_vertical)
        };
        outAnimations = new Animation[] { 
                AnimationUtils.loadAnimation(this, R.anim.transition_out),
                AnimationUtils.loadAnimation(this, R.anim.slide_out),
                AnimationUtils.loadAnimation(this, R.anim.slide_out_vertical)
        };
        
        slideViews[0] = ((ImageViewTouchBase)findViewById(R.id.image1_slideShow));
        slideViews[1] = ((ImageViewTouchBase)findViewById(R.id.image2_slideShow));
        for (ImageViewTouchBase view : slideViews) {
            view.setVisibility(View.INVISIBLE);
            view.setBitmapCache(bitmapCache);
        }
        
        View rootLayout = findViewById(R.id.rootLayout);
        nextControls = rootLayout.findViewById(R.id.next_image);
        prevControls = rootLayout.findViewById(R.id.prev_image);
        
        nextControls.setOnClickListener(this);
        prevControls.setOnClickListener(this);
        
        // Auto-dismiss is off, so the buttons are hidden only through hideControls, which the
        // delayed hide task and taps trigger.
        zoomController = new ZoomButtonsController(imageView);
        zoomController.setAutoDismissed(false);
        zoomController.setZoomSpeed(100);
        zoomController.setOnZoomListener(new ZoomListener(this));
        
        tapDetector = new GestureDetector(this, new PictureGestureListener(this));
        remarkDetector = new GestureDetector(this, new RemarkGestureListener(this));
        
        // The arrows use the hide listener directly, while the root layout wraps that same
        // listener in a chained one.
        TouchHideListener touchListener = new TouchHideListener(this);
        ChainedTouchListener chainedListener = new ChainedTouchListener(this, touchListener);
        RemarkTouchListener remarkTouch = new RemarkTouchListener(this);
        
        nextControls.setOnTouchListener(touchListener);
        prevControls.setOnTouchListener(touchListener);
        rootLayout.setOnTouchListener(chainedListener);
        remarkText.setOnTouchListener(remarkTouch);
        
        boolean slideshow;
        // Saved state takes priority over intent extras, and showControls is restored only from
        // saved state.
        if (icicle != null) {
            slideshow = icicle.getBoolean("slideshow", false);
            showControls = icicle.getBoolean("show_controls", true);
        } else {
            slideshow = intent.getBooleanExtra("slideshow", false);
        }
        
        // Moving from the initial mode 1 to 2 takes the full slideshow setup; only single image
        // mode registers the track-changed receiver.
        if (slideshow) {
            setViewMode(2);
        } else {
            if (fullScreen)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            trackReceiver = new PictureViewTrackReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("quadeto.growingpath.intent.action.TRACK_CHANGED");        
            this.registerReceiver(trackReceiver, filter);
        }
    }
    
    /**
     * Releases everything in order: the receiver, pending and open loads, the hide task and
     * message 1 on the handler, and then bitmaps, so no delayed work runs against views that are
     * being torn down.
     */
    @Override
    protected void onDestroy() {
    	trackEvent("onDestroy");
    	
        if (trackReceiver != null) {
			this.unregisterReceiver(trackReceiver);
			trackReceiver = null;
		}
    	
        if (imageLoader != null) {
            imageLoader.cancelAll();
        	imageLoader.close();
        	imageLoader = null;
        }

		handler.removeCallbacks(hideControlsTask);
		handler.removeMessages(1);
		handler = null;
		trackList = null;
		
		imageView.reset();
		bitmapCache.clear();
		for (ImageViewTouchBase view : slideViews) {
			view.reset();
		}
		if (zoomController != null) {
			zoomController.setVisible(false);
		}
		tapDetector = null;
		remarkDetector = null;
		// After this, getInstance returns null until a new instance is constructed, unless a newer
		// viewer already took its place.
		if (instance == this)
			instance = null;
    	
        // Undoes the full-screen request made in onCreate.
        MainActivity.getInstance().setFullScreen(false);
        super.onDestroy();
    }
    
    /**
     * Landscape hides the remark and foot areas; portrait shows them only when the image is not
     * zoomed in. setNoteMode then reapplies visibility through updateTrackInfo, and any zoom above
     * 1 is reset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	trackEvent("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
	        if(remarkArea.isShown())
	        {	
	        	remarkArea.setVisibility(View.GONE);
	        	footArea.setVisibility(View.GONE);
	        }
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
	        if(imageView.getScale() <= 1 )
	        {
	        	remarkArea.setVisibility(View.VISIBLE);
	            footArea.setVisibility(View.VISIBLE);

	        }
        }
        
        // In note mode, updateTrackInfo sets visibility by orientation alone, so this call
        // overrides the scale check above.
        setNoteMode(isNoteMode());
        
        if (imageView.getScale() > 1f) {
            imageView.resetZoom();
        }
    }

    /**
     * Saves the current item's URI and whether a slideshow is running; this requires trackList to
     * have been set.
     */
    @Override
    public void onSaveInstanceState(Bundle data) {
        super.onSaveInstanceState(data);
        data.putParcelable("uri", trackList.getItem(position).getUri());
        data.putBoolean("slideshow", viewMode == 2);
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // Lets touches reach the views again and lets controls appear.
        this.stopped = false;
    }

    @Override
    public void onStop() {
        trackEvent("onStop");
        super.onStop();
        
        this.stopped = true;
    }

    /**
     * Entering mode 2 readies the slideshow frame, window flags and settings but schedules
     * nothing; callers such as setTrackList and the slide toolbar item start loading.
     */
    final void setViewMode(int newMode) {
        if (viewMode == newMode) return;
        
        View slideFrame = findViewById(R.id.slideShowContainer);
        View controlsView = findViewById(R.id.abs);
        Window window = getWindow();
        
        viewMode = newMode;
        if (viewMode == 2) {
            slideFrame.setVisibility(View.VISIBLE);
            controlsView.setVisibility(View.GONE);
            hideControls();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            imageView.reset();
            
            slideFrame.getRootView().requestLayout();
            
            // The shuffle and repeat settings are read once, each time slideshow mode is entered.
            shuffle = slideshowPrefs.getBoolean("pref_gallery_slideshow_shuffle_key", false);
            repeat = slideshowPrefs.getBoolean("pref_gallery_slideshow_repeat_key", false);
            transitionType = getIntPref(slideshowPrefs, "pref_gallery_slideshow_transition_key", 0);
            // The interval preference is stored in seconds: "5" gives 5000 ms, and a missing or
            // unparsable value gives 3000 ms.
            slideIntervalMs = getIntPref(slideshowPrefs, "pref_gallery_slideshow_interval_key", 3) * 1000;
        } else {
            slideFrame.setVisibility(View.GONE);
            controlsView.setVisibility(View.VISIBLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            
            // In single image mode, respect fullScreen option.
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);    
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            
            // Cancels pending slideshow loads before the slide views are reset and the current
            // image is loaded again.
            if (imageLoader != null) {
                imageLoader.cancelAll();
            }
            
            imageView.lastXTouchPos = -1;
            imageView.lastYTouchPos = -1;
            for (ImageViewTouchBase view : slideViews) {
                view.reset();
            }
            
            // Dropping the order makes later loads use track indices directly.
            shuffleOrder = null;
            if (imageLoader != null) {
                setImage(position, true);
            }
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent m) {
        // While stopped, every touch is consumed; any touch while the zoom buttons are visible
        // also pushes their hide back.
        if (stopped) return true;
        if (zoomController.isVisible()) {
            resetHideTimer();
        }
        
        return super.dispatchTouchEvent(m);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Posted on handler by resetHideTimer and removed in onDestroy.
     */
    private final Runnable hideControlsTask = new HideControlsTask(this);
    
    /**
     * When the flag has never been saved, note mode counts as on.
     */
    private boolean isNoteMode()
    {
    	return sysParamPrefs.getBoolean("NoteMode", true);
    }
    
    /**
     * Stores the mode and swaps the toolbar icon and label only when both toolbar views are found;
     * the track text refresh runs whenever a list is set.
     */
    private void setNoteMode(boolean noteMode)
    {
    	ImageView icon = (ImageView)this.toolbar.findViewById(R.id.iv_toolbar_mode);
    	TextView text = (TextView)this.toolbar.findViewById(R.id.tv_toolbar_mode_text);
    	if (icon != null && text != null)
		{
			SharedPreferences.Editor prefsEditor = sysParamPrefs.edit();
			if (noteMode == false)
			{
				prefsEditor.putBoolean("NoteMode", false);
				icon.setImageResource(R.drawable.toolbar_notemode);
				text.setText(R.string.main_toolbar_notemode);
			}
			else
			{
				prefsEditor.putBoolean("NoteMode", true);
				icon.setImageResource(R.drawable.toolbar_picmode);
				text.setText(R.string.main_toolbar_picmode);
			}
			// commit writes synchronously, so isNoteMode sees the new value right after this.
			prefsEditor.commit();
		}
    	if (this.trackList != null)
    		this.updateTrackInfo(this.trackList.getTrack(this.position));
    }
    
    
    /**
     * Lets other classes in the package reach the private instance method.
     */
    static void updateTrackInfo(PictureViewActivity activity, TrackInfo track)
    {
    	activity.updateTrackInfo(track);
    }
    
    /**
     * A null track changes nothing. Note mode fills the date, age, position and remark and sets
     * the area visibility by orientation; otherwise both areas are hidden, and only the toolbar's
     * add or edit note label is updated.
     */
    private void updateTrackInfo(TrackInfo track)
    {
		if (track != null)
		{
			TextView textNote = ((TextView)this.toolbar.getNoteView());
			if(isNoteMode())
			{
		        AgeSpan age = null;
		        // Age is computed only in portrait; when it is null the date is shown without the
		        // age suffix.
		        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		        {
			        PersonInfo info = App.getInstance().getCurrentPerson();
			        age = AgeSpan.between(info.getBirthdayText(), track.getTrackTime())	;
		        }
		      
		        if (age == null)
		        	dateText.setText(track.formatTrackTime(App.getDateFormat()+" HH:mm"));
		        else
		        	dateText.setText(track.formatTrackTime(App.getDateFormat()+" HH:mm") + " ("+AgeSpan.formatAge(this, age)+")");
		        
		        // Shown 1-based: position 0 of 12 tracks reads "1/12".
		        positionText.setText(new StringBuilder().append(position+1).append("/").append(trackList.getCount()).toString());
		        
				// An empty remark counts as none: the remark view is hidden and the toolbar offers
				// to add a note instead of editing one.
				if (track.getRemark() != null && track.getRemark().length() > 0)
				{
					remarkText.setText(track.getRemark());
					remarkText.setVisibility(View.VISIBLE);
					
					if (textNote != null)
						textNote.setText(R.string.main_toolbar_editnote);
				}
				else
				{
					remarkText.setVisibility(View.GONE);
					if (textNote != null)
						textNote.setText(R.string.main_toolbar_addnote);
				}
				
				// 横屏时不显示底部区域
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
		        	remarkArea.setVisibility(View.GONE);
		        	footArea.setVisibility(View.GONE);
				}
				else
				{
		        	remarkArea.setVisibility(View.VISIBLE);
		        	footArea.setVisibility(View.VISIBLE);
				}
			}
			else
			{
	        	remarkArea.setVisibility(View.GONE);
	        	footArea.setVisibility(View.GONE);
	        	
				if (track.getRemark() != null && track.getRemark().length() > 0)
				{
					if (textNote != null)
						textNote.setText(R.string.main_toolbar_editnote);
				}
				else
				{
					if (textNote != null)
						textNote.setText(R.string.main_toolbar_addnote);
				}
			}
		}
    }
    
    /**
     * True for pick and get-content intents and false for any other action.
     */
    final boolean isPickIntent() {
    	String action = getIntent().getAction();
    	return (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action));
    }
    
    /**
     * Static so static helpers can log too; it writes a debug entry under the picture activity
     * tag.
     */
    protected static void trackEvent(String tag) 
	{
		App.getInstance().getLogger().logDebug(LogTag.PictureActivity, tag);
	}
    
    // A double tap on the remark opens it for editing.
    static void onDoubleTapAction(PictureViewActivity activity)
    {
    	activity.showDetailDialog(false);
    }
    
    /**
     * Opens the detail dialog for the current track and locks the screen to its present
     * orientation while the dialog shows.
     */
    private void showDetailDialog(boolean useActivityDialog)
    {
    	if (this.trackList != null)
    	{
    		TrackInfo info = this.trackList.getTrack(this.position);
    		if (info != null)
    		{
    			// An activity-backed dialog is requested only when the track already has a remark.
    			if(info.getRemark() == null || info.getRemark().length() == 0)
    				useActivityDialog = false;
    				
    	    	PictureDetailDialog detailDialog = PictureDetailDialog.create("showDetailDialog",this.resolveDialogContext(),false,0L,0,false,useActivityDialog,true,trackList.getTrack(this.position));
    	    	if (detailDialog != null)
    	    	{
    	 	 	   detailDialog.setOnDismissListener(new OrientationResetListener(this));
    	 	 	   detailDialog.show();
    	 	 	   // The dismiss listener is attached before show, and the orientation is locked
    	 	 	   // after it.
    	 	 	   if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    	 	 	   {
    	 	 		  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	 	 	   }
    	 	 	   else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    	 	 	   {
    	 	 		  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	 	 	   }
    	    	}
    		}
    	}
    }
    
    /**
     * Uses the main activity as the context when its current page is Picture, or when it is on the
     * track page and that page is showing Picture; otherwise this activity is used.
     */
    private Context resolveDialogContext()
    {
    	Context dialogContext = this;
    	
    	if (MainActivity.getInstance().getCurrentPage() == NavTarget.Picture)
    	{
    		dialogContext = MainActivity.getInstance();
    	}
    	else if ( MainActivity.getInstance().getCurrentPage() == NavTarget.TrackActivity 
    			&& TrackActivity.getInstance().getCurrentPage() ==  PageKind.Picture)
    	{
    		dialogContext = MainActivity.getInstance();
    	}    	
    	
    	return dialogContext;
    }
    
    /**
     * Moves that would leave the list are ignored: from position 0, delta -1 gives -1, so nothing
     * happens.
     */
    private void navigateBy(int delta)
    {
		int target = this.position + delta;
		if (target >= 0 && target < this.trackList.getCount())
		{
			this.setImage(target, true);
			showOnScreenControls();
		}
    }
    
     @Override
    public void onClick(View v) {
        switch (v.getId()) 
        {
        case R.id.prev_image:
        	this.navigateBy(-1);
            break;
        case R.id.next_image:
        	this.navigateBy(1);
            break;
        }
    }

	/**
	 * A null list returns false and leaves all state unchanged. A position past the end is clamped
	 * to the last index: with 5 tracks, position 7 becomes 4.
	 */
	public final boolean setTrackList(TrackGallery pictureList,
			int position) 
	{
		if (pictureList == null) return false;
		
		trackList = pictureList;
		this.position = position;
        startPosition = this.position;
		
		int size = trackList.getCount();
        if (size <= this.position) {
            this.position = size - 1;
        }
        
        // A viewer whose loader was released gets a new loader and handler before any load.
        if (imageLoader == null) {
            initImageLoader();
        }
        
        // In single image mode, showControls affects only this first display and is then cleared,
        // so later list updates do not fade the controls in.
        if (viewMode == 2) {
            scheduleImage(this.position, 0, true);
        } else {
            setImage(this.position, this.showControls);
            this.showControls = false;
        }
        
		return true;
	}
	/**
	 * Writes position first, so the track text, listeners and the hide timer all refer to the new
	 * index.
	 */
	final void setImage(int index, boolean animation) {
		this.position = index;
		
		trackEvent("setImage->pos:"+index);

		missingView.setVisibility(View.GONE);
		
		Bitmap cached = bitmapCache.get(index);
		
		TrackGalleryItem entry = trackList.getItem(index);
		
		updateTrackInfo(entry.getTrack());
		
		// A cached bitmap is shown immediately with the item's rotation; the full load below is
		// still requested either way.
		if (cached != null) {
		    imageView.setImage(new DisplayBitmap(cached, entry.getRotation()), true);
		    updateZoomButtons();
		    
		    trackEvent("width:"+cached.getWidth()+", height:"+cached.getHeight());
		}
		
		ImageLoadListener listener = new ImageLoadListener(this);
		if (imageLoader != null) {
		    imageLoader.loadImage(index, listener, trackList, handler);
		}
		
		// Any call restarts the hide timer below, even when controls are not faded in.
		if (animation) {
			showOnScreenControls();
		}
		
		resetHideTimer();
	}
	
	/**
	 * At scale 1.0, zoom out is disabled; zoom in stays enabled until the scale reaches maxZoom.
	 */
	final void updateZoomButtons() {
		float zoomLevel = imageView.getScale();
		
		zoomController.setZoomInEnabled(zoomLevel < imageView.maxZoom);
		zoomController.setZoomOutEnabled(zoomLevel > 1.0f);
	}
	
	/**
	 * Does nothing while stopped or while the toolbar is open.
	 */
	private void showOnScreenControls() {
		if (stopped)
			return;
	    
	    trackEvent("showOnScreenControls");

	    if (this.toolbar.isOpen())
	      return;
	    
		// At position 0 of 3, the previous arrow is hidden or stays hidden and the next arrow
		// fades in; an arrow already in the right state is not animated again.
		boolean hasPrev = position > 0;
		boolean hasNext = position < trackList.getCount() - 1;

		boolean prevShown = prevControls.getVisibility() == View.VISIBLE;
		boolean nextShown = nextControls.getVisibility() == View.VISIBLE;
		
		Animation animIn, animOut;
		animIn = fadeInPrev;
		animOut = fadeOutPrev;
		
        if (hasPrev && !prevShown) {
        	animIn.setDuration(500);
        	prevControls.startAnimation(animIn);
            prevControls.setVisibility(View.VISIBLE);
        	
        } else if (!hasPrev && prevShown) {
        	animOut.setDuration(500);
        	prevControls.startAnimation(animOut);
            prevControls.setVisibility(View.GONE);
        }

		animIn = fadeInNext;
		animOut = fadeOutNext;
		
        if (hasNext && !nextShown) {
        	animIn.setDuration(500);
        	nextControls.startAnimation(animIn);
            nextControls.setVisibility(View.VISIBLE);
        } else if (!hasNext && nextShown) {
        	animOut.setDuration(500);
        	nextControls.startAnimation(animOut);
            nextControls.setVisibility(View.GONE);
        }
        
        // Video items hide the zoom buttons; images get their enabled state refreshed before the
        // buttons show.
        GalleryEntry item = this.trackList.getItem(position);
        if (item instanceof VideoEntry) {
            zoomController.setVisible(false);
        } else {
            updateZoomButtons();
            zoomController.setVisible(true);            
        }
        
        toolbar.showClose();
	}
	
	/**
	 * Every path, including the early breaks, ends by restarting the hide timer.
	 */
	public final void onToolbarItemClick(View view)
	{
        switch (view.getId())
        {
        case R.id.rl_toolbar_note:
        {
        	this.showDetailDialog(true);
            break;
        }
        case R.id.rl_toolbar_mode:
        {
        	boolean newMode = !isNoteMode();
        	this.setNoteMode(newMode);
        	break;
        }
        case R.id.rl_toolbar_setas:
        {
        	
	    	// A null track only logs; otherwise the picture path goes to the main activity's crop
	    	// step.
	    	TrackInfo entry = trackList.getTrack(position);
			if (entry == null) {
				trackEvent("TrackInfo is null:");
				break;
			}
			
			Bitmap headImg = null;
			String alertMsg = null;
	    	PersonInfo currentPerson = App.getInstance().getCurrentPerson();
			headImg = PersonInfo.loadHeadPortrait(currentPerson.getId());
			if (headImg != null)
				alertMsg = getString(R.string.point_module_modify_headportrait);
			
			MainActivity.getInstance().cropImage(entry.getPicturePath());
        	break;
        }

        case R.id.rl_toolbar_slide:
        {
        	// If a slideshow is already running, setViewMode returns at once, but the start
        	// position is still reset and a new load is scheduled.
        	this.setViewMode(2);
        	this.startPosition = this.position;
        	this.scheduleImage(position, 0, true);
        	break;
        }
        case R.id.rl_toolbar_rightrotate:
        {
        	this.rotatePicture(90);
        	break;
        }
        case R.id.rl_toolbar_leftrotate:
        {
        	this.rotatePicture(-90);
        	break;
        }
        case R.id.rl_toolbar_share:
        {
            // Shares through a SEND chooser using the item's MIME type and URI; if no app can take
            // it, a long toast is shown.
            GalleryEntry entry = trackList.getItem(position);
            if (entry != null)
            {
	            boolean isVideo = entry instanceof VideoEntry;
	            Intent shareIntent = new Intent();
	            shareIntent.setAction("android.intent.action.SEND");
	            shareIntent.setType(entry.getMimeType());
	            shareIntent.putExtra("android.intent.extra.STREAM", entry.getUri());
	            int titleId = isVideo ? R.string.picturegrid_sendVideo: R.string.picturegrid_sendImage;
	            CharSequence injectText = getText(titleId);
	            try {
	                startActivity(Intent.createChooser(shareIntent, injectText));
	            } catch (ActivityNotFoundException e) {
	                Toast.makeText(this, R.string.picturegrid_no_share_image, 
	                		Toast.LENGTH_LONG).show();
	            }
            }
            break;
        }
        case R.id.rl_toolbar_delete:
        {
        	// Deletion runs only through the confirm button's listener; cancel just dismisses the
        	// dialog.
        	ConfirmDialog deleteDialog = ConfirmDialog.create("picturedelete", this.resolveDialogContext());
	    	if (deleteDialog != null)
	    	{
	    		deleteDialog.setTitle(R.string.pub_confirm);
	    		deleteDialog.setMessage(this.getResources().getString(R.string.picture_delete_confirm));
	    		deleteDialog.setMessageGravity(Gravity.CENTER);
	    		deleteDialog.setPositiveButton(R.string.pub_confirm, new DeleteTrackListener(this,deleteDialog));
	    		deleteDialog.setNegativeButton(R.string.pub_cancel, new ActivityDialogDismissListener(this,deleteDialog));
	    		deleteDialog.show();
	    	}
        	break;
        }        
        }
        
        this.resetHideTimer();
	}
	
    /**
     * Returns true for any writable entry. The image is redisplayed only when rotate reports
     * success, but the rotation broadcast is sent either way.
     */
    private boolean rotatePicture(int degree)
    {
    	trackEvent("onRotateClicked->degree:"+degree);
    	
    	boolean result = false;
        GalleryEntry entry = trackList.getItem(position);
        if (entry != null && !entry.isReadOnly()) {
            if (entry.rotate(degree)) {
                setImage(position, true);
            }
            
			// The broadcast carries the index, the entry's current rotation and the track, so
			// receivers get the state that is now in effect.
			Intent rotateIntent = new Intent("quadeto.growingpath.intent.action.PICTURE_ROTATED");
            rotateIntent.putExtra("Index", position);
            rotateIntent.putExtra("Rotation", entry.getRotation());
            rotateIntent.putExtra("Track", trackList.getTrack(position));
            sendBroadcast(rotateIntent);
            
            result = true;
        } else {
        	trackEvent("image is readonly:"+entry.isReadOnly());
        }
        
        return result;
    }

}

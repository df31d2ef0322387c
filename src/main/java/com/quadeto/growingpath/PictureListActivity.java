/*
 * Displays the current person's tracks that match a query (age or date range, height or weight
 * range) as a thumbnail grid, with delete, share and slideshow actions. onCreate reads the query
 * map and preferences, makes this activity the GridViewSpecial's listener, registers receivers for
 * storage and track broadcasts, and calls refreshList, which builds a TrackGallery from one
 * database query and writes a summary title. The grid calls drawImage and drawDecoration to paint
 * cells and checkboxes, and onImageClicked or onImageTapped on touch. A non-null selectedItems set
 * switches between viewing and selection mode, and scroll position and first index are saved and
 * restored across configuration changes.
 */
package com.quadeto.growingpath;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gridgallery.DrawAdapter;
import com.gridgallery.GalleryEntry;
import com.gridgallery.GridListener;
import com.gridgallery.GridViewSpecial;
import com.gridgallery.ImageManager;
import com.gridgallery.ThumbnailLoader;
import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.view.ConfirmDialog;
import com.quadeto.growingpath.view.PopupToolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class PictureListActivity extends Activity  implements DrawAdapter, GridListener {
    /**
     * Last constructed activity, overwritten by each new construction and returned by getInstance.
     */
    static private PictureListActivity instance = null;
    
    static public PictureListActivity getInstance(){
    	return instance;
    }
    
    public PictureListActivity(){
    	instance = this;
    }
    
    /**
     * 图片列表的资源适配器，使用内外存和sd卡上的图片资源
     */
	TrackGallery adapter;
	GridViewSpecial gridView;
	private ThumbnailLoader thumbnailLoader;
	/**
	 * When set before a layout completes, onLayoutComplete resolves it to an index in the gallery
	 * and clears it.
	 */
	private Uri pendingUri;

	/**
	 * Holds the stored age and date range values, read only to build the title text.
	 */
	private SharedPreferences queryPrefs;
	/**
	 * Default preferences; only the gallery cell size choice is read from them.
	 */
	private SharedPreferences defaultPrefs;

	private    View emptyView;
	/**
	 * 当图片为空时显示
	 */
	private TextView emptyText;
	private    TextView titleView;

	/**
	 * 当首次打开或SdCard状态发生改变时，通过对话框提示进度
	 */
	private Dialog progressDialog;
	/**
	 * 媒体SDCard的状态及媒体扫描状态接收器
	 */
	private   MediaStateReceiver mediaReceiver = null;
	/**
	 * 体重、身高记录改变接收器 
	 */
	private MediaStateReceiver trackReceiver = null;
	
    private Bitmap placeholderBitmap;
    
    /**
     * Becomes true on the first onLayoutComplete; the slideshow action is ignored until then.
     */
    private boolean  layoutComplete;
    
    private final Handler handler = new Handler();
    /**
     * Starts true, is cleared in onResume and set again in onPause; the slideshow action requires
     * it to be false.
     */
    private   boolean paused = true;
    /**
     * Index of the last clicked item, reselected on each layout and saved with instance state; -1
     * means none.
     */
    private int   firstIndex = -1;
    /**
     * Last scroll position reported by the grid; -1.0 is the sentinel for none, which makes the
     * next layout scroll to the start.
     */
    private float scrollPosition = -1.0f;
    /**
     * Set by onConfigurationChanged and consumed by the next onLayoutComplete so the selected item
     * is scrolled into view once.
     */
    private boolean configChanged = false;
    /**
     * Query map from the launching intent; its QueryType entry decides whether the
     * StartDate/EndDate or the StartData/EndData keys are read.
     */
    HashMap queryCondition = null;
    PopupToolbar toolbar = null;
    
    /**
     * 已选图片的集合
     */
    HashSet<GalleryEntry> selectedItems = null;
    
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    
    /**
     * Scratch rectangles shared by drawImage and drawDecoration and rewritten on every call, so
     * their contents mean nothing between calls.
     */
    private final Rect srcRect = new Rect();   
    private final Rect dstRect = new Rect();   
    /**
     * Bitmap filtering is used only when a thumbnail is scaled into its cell.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    
    /**
     * 通知适配器刷新
     */
    final void refreshList(boolean unmounted, boolean scanning){
        logDebug("rebake->unmounted:"+ unmounted +", scanning:"+ scanning);

        // Any progress dialog left from an earlier scanning call is dismissed first, so at most
        // one is ever shown.
        if(progressDialog != null){
        	progressDialog.cancel();
        	progressDialog = null;
        }
        
        // With storage unavailable the grid is stopped and hidden and the empty view shows the
        // no-SD-card message; nothing is queried.
        if (unmounted) {
            gridView.stop();
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        	emptyText.setText(R.string.main_sdcard_notexist);
            return;
        }
        // While the media scanner runs, only a cancelable progress dialog is shown and the method
        // returns, so the grid is built only by a later call with both flags false.
        if (scanning) {
        	progressDialog = ProgressDialog.show(
        			MainActivity.getInstance(), 
        			null, 
        			getResources().getString(R.string.wait), 
        			true, true);
            return;
        }
 
        // The gallery is queried once and kept in adapter; later calls only rebind it to the grid
        // and recompute the title.
        if(adapter == null){
        	logDebug("QueryCodition:"+ queryCondition);
        	QueryType type = (QueryType)queryCondition.get("QueryType");
        	
        	StringBuilder sql = new StringBuilder();
        	// Every query is limited to the current person and ordered by track time; an unknown
        	// QueryType returns before any gallery exists.
        	sql.append("select * from t_track_info where person_id=");
        	sql.append(App.getInstance().getCurrentPerson().getId());
        	switch(type){
        	case QUERYTYPE_AGE:
        	case QUERYTYPE_DATE:
        		// Age and date queries both filter track_time with the StartDate and EndDate
        		// values, escaped as SQL string literals.
        		sql.append(" and track_time>=");
        		sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(queryCondition.get("StartDate"))));
        		sql.append(" and track_time<=");
        		sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(queryCondition.get("EndDate"))));
        		sql.append(" order by track_time asc");
        		
        		break;
        	case QUERYTYPE_HEIGHT:
        		// Height and weight bounds are Integer values appended as bare numbers, in the
        		// hundredths units the title later formats.
        		sql.append(" and height>=");
        		sql.append((Integer)queryCondition.get("StartData"));
        		sql.append(" and height<=");
        		sql.append((Integer)queryCondition.get("EndData"));
        		sql.append(" order by track_time asc");
        		
        		break;
        	case QUERYTYPE_WEIGHT:
        		sql.append(" and weight>=");
        		sql.append((Integer)queryCondition.get("StartData"));
        		sql.append(" and weight<=");
        		sql.append((Integer)queryCondition.get("EndData"));
        		sql.append(" order by track_time asc");
        		
        		break;
        	default:
        		 return;
        	}
        	
           	// A null cursor yields an empty list and so the empty view.
           	Cursor cur = App.getInstance().getDatabase().rawQuery(sql.toString());
        	
        	ArrayList<TrackInfo> list = new ArrayList<TrackInfo>();
        	if(cur != null){
        		if(cur.getCount() > 0){
        			while(cur.moveToNext()){
        				TrackInfo track = TrackInfo.fromCursor(cur);
        				list.add(track);
        			}
        		}
        		cur.close();
        	}
        	
            adapter = new TrackGallery(getContentResolver(), list);

            list.clear();
        }
        
        // The grid is stopped before its list, draw adapter and loader are replaced, then
        // restarted.
        gridView.stop();
        gridView.setImageList(adapter);
        gridView.setDrawAdapter(this);
        gridView.setLoader(thumbnailLoader);
        gridView.start();
        // An empty gallery hides the grid and shows the no-picture message instead.
        if(adapter.getCount() > 0){
            emptyView.setVisibility(View.GONE);
        	gridView.setVisibility(View.VISIBLE);
        }else{
        	gridView.setVisibility(View.GONE);
        	emptyText.setText(R.string.picturegrid_nopicture);
            emptyView.setVisibility(View.VISIBLE);
        }
        StringBuilder tempTips = new StringBuilder();
        QueryType type = (QueryType)queryCondition.get("QueryType");
        switch(type){
        case QUERYTYPE_AGE:
        	// Age bounds come from stored preferences, defaulting to year 0 month 1; start 1 year
        	// 3 months and end 2 years 0 months give "1<year>3<month> -- 2<year>0<month>", while
        	// equal bounds print only the start.
        	int sy = queryPrefs.getInt("StartYear", 0);
        	int sm = queryPrefs.getInt("StartMonth", 1);
        	int ey = queryPrefs.getInt("EndYear", 0);
        	int em = queryPrefs.getInt("EndMonth", 1);
        	
        	tempTips.append(sy);
        	tempTips.append(getResources().getString(R.string.person_age_year));
        	
        	// Month-first locales get " and " between the year and month parts.
        	if(App.isMonthFirstLocale()){
        		tempTips.append(" and ");
        	}
        	
        	tempTips.append(sm);
        	tempTips.append(getResources().getString(R.string.person_age_month));
        	
        	if(sy != ey || sm != em){
        		tempTips.append(" -- ");
         		tempTips.append(ey);
        		tempTips.append(getResources().getString(R.string.person_age_year));
        		
             	if(App.isMonthFirstLocale()){
            		tempTips.append(" and ");
            	}	        		
        		tempTips.append(em);
        		tempTips.append(getResources().getString(R.string.person_age_month));
        	}
        	
        	break;
        case QUERYTYPE_DATE:
        	String tempStart = queryPrefs.getString("StartDate", "");
        	String tempEnd = queryPrefs.getString("EndDate", "");
        	// Dates are stored as yyyy-MM-dd and reformatted with the app's display format; a
        	// parse failure is logged and leaves the title with only what was appended before it.
        	SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        	SimpleDateFormat sdd = new SimpleDateFormat(App.getDateFormat());
        	try {
           		tempTips.append(sdd.format(sd.parse(tempStart)));
          		if(!tempStart.equals(tempEnd)){
          			tempTips.append(" -- ");
          			tempTips.append(sdd.format(sd.parse(tempEnd)));
          		}
			} catch (ParseException e) {
				String message = "ParseException:"+ e.getMessage();
				App.getInstance().getLogger().logError(LogTag.PictureGridActivity, message);
			}
        	
        	break;
        case QUERYTYPE_HEIGHT:
        	int hstart = (Integer)queryCondition.get("StartData");
        	int hend = (Integer)queryCondition.get("EndData");

        	// Values are in hundredths: 17250 prints as 172.50cm and 5 as 0.05cm; equal bounds
        	// print one value.
        	tempTips.append(String.format("%d.%02dcm", hstart/100, hstart%100));
          	if(hstart != hend){
          		tempTips.append(" -- ");
          		tempTips.append(String.format("%d.%02dcm", hend/100, hend % 100));
          	}
        	
        	break;
        case QUERYTYPE_WEIGHT:
        	int wstart = (Integer)queryCondition.get("StartData");
        	int wend = (Integer)queryCondition.get("EndData");
        	
           	tempTips.append(String.format("%d.%02dkg", wstart/100, wstart%100));
          	if(wstart != wend){
          		tempTips.append(" -- ");
          		tempTips.append(String.format("%d.%02dkg", wend/100, wend % 100));
          	}
        	
        	break;
    	default:
    		break;
        }
        
        // The item count is appended after the range text whenever a gallery exists.
        if(adapter != null){
        	tempTips.append("  ");
        	tempTips.append(getResources().getString(R.string.picturegrid_total));
        	tempTips.append(adapter.getCount());
        	tempTips.append(getResources().getString(R.string.picturegrid_unit));
        }
        titleView.setText(tempTips.toString());
    }
	
    static void logDebug(String message){
    	App.getInstance().getLogger().logDebug(LogTag.PictureGridActivity, message);
    }

    //=============================================================================================
    /**
     * 获取当前图片
     */
    final TrackGalleryItem getCurrentItem(){
    	// Returns null when nothing is selected (the grid reports -1) or the index lies past the
    	// end of the gallery.
    	int currentIndex = gridView.getCurrentSelection();
		if(currentIndex < 0 || currentIndex >= adapter.getCount())
			return null;
		else
			return adapter.getItem(currentIndex);
    }

    private String getMimeType() {
    	int k = 0;
    	
    	GalleryEntry item;
		for (Iterator<GalleryEntry> iterator = selectedItems.iterator(); iterator.hasNext();)
		{
			item = iterator.next();
			k |= ImageManager.isImage(item) ? 1 : 2;
		}
		return k == 1 ? "image/*" : k == 2 ? "video/*" : "*/*";
    }
    
    /**
     * 是否为选择模式，所谓的选择模式是指勾选图片，否则就是查看图片模式
     */
    final boolean isSelectionMode(){
    	// Selection mode depends only on the set being non-null; an empty set still counts as
    	// selection mode.
    	return selectedItems != null;
    }
    
    /**
     * 退出选择模式
     */
    final void exitSelectionMode(){
    	if(selectedItems == null)
    		return;
    	
    	// Dropping the set discards every choice; the invalidate repaints the cells without
    	// checkboxes.
    	selectedItems = null;
    	gridView.invalidate();
    }
    
    /**
     * 进入选择模式
     */
    static void enterSelectionMode(PictureListActivity activity){
    	// Does nothing when already in selection mode, so existing choices survive repeated calls.
    	if(activity.selectedItems == null){
    		activity.selectedItems = new HashSet<GalleryEntry>();
    		activity.gridView.invalidate();
    	}
    }
    
    /**
     * 选择或取消选中图片
     */
    void toggleSelection(TrackGalleryItem item){
    	// add returns false for an item already present, which is then removed, so one call flips
    	// its state; selection mode must be active.
    	if(!selectedItems.add(item))
    		selectedItems.remove(item);
    	
    	gridView.invalidate();
    }

    @Override
    public final void onScroll(float scrollPosition) {
    	// Only recorded here; it is saved with instance state and reapplied in onLayoutComplete.
    	this.scrollPosition = scrollPosition;
    }

    @Override
    public final void drawImage(Canvas canvas, Bitmap bitmap, int x, int y, int w, int h) {
    	Bitmap drawBitmap = bitmap;
    	
    	if(drawBitmap != null){
    		int bw = drawBitmap.getWidth();
        	int bh = drawBitmap.getHeight();
        	int dw = bw-w;
        	int dh = bh-h;
        	
        	// A bitmap larger than the cell by 0 to 9 pixels in both directions is center-cropped
        	// and drawn without the filtering paint: a 106x104 bitmap in a 100x100 cell gives
        	// dw=6, dh=4 and source rect (3,2)-(103,102).
        	if(dw >= 0 && dw < 10 && dh >= 0 && dh < 10){
	    		int nw = dw/2;
	    		int nh = dh/2;

	    		srcRect.left = 0 + nw;
	    		srcRect.top = 0 + nh;
	    		srcRect.right = bw - nw;
	    		srcRect.bottom = bh - nh; 	    		
	    		
	    		dstRect.left  = x;
	    		dstRect.top   = y;
	    		dstRect.right = dstRect.left + w;
	    		dstRect.bottom = dstRect.top + h;
	    		
	    		canvas.drawBitmap(drawBitmap, srcRect, dstRect, null);
    		}else{
    			// Any other size is scaled whole into the cell with the filtering paint,
    			// stretching it when its aspect ratio differs from the cell's.
    			srcRect.left = srcRect.top = 0;	    	
	    		srcRect.right = bw;
	    		srcRect.bottom = bh;
	    		
	    		dstRect.left = x;
	    		dstRect.top = y;	    		
	    		dstRect.right = dstRect.left + w;
	    		dstRect.bottom = dstRect.top + h;

	    		canvas.drawBitmap(drawBitmap, srcRect, dstRect, paint);
    		}
    	}else{
    		// Missing thumbnails use a placeholder decoded once and reused for later cells.
    		if (placeholderBitmap == null)   			
        		placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_missing_thumbnail_picture);
        	drawBitmap = placeholderBitmap;
        	
    		int bw = drawBitmap.getWidth();
        	int bh = drawBitmap.getHeight();

        	srcRect.left = srcRect.top = 0;	    
    		srcRect.right = bw;
    		srcRect.bottom = bh;
    		
    		// The placeholder is centered without scaling: a 48-pixel-wide icon in a 100-pixel
    		// cell starts 26 pixels right of x.
    		int left = (w-bw)/2;
    		left += x;
    		int top = (h-bh)/2;
    		top += y;
    		
    		dstRect.left = left;
    		dstRect.top = top;    		
    		dstRect.right = dstRect.left + bw;
    		dstRect.bottom = dstRect.top + bh;
			
			canvas.drawBitmap(drawBitmap, srcRect, dstRect, null);
    	}
    }

    @Override
    public final void drawDecoration(Canvas canvas, GalleryEntry entry, int x, int y, int cellWidth) {
        // Checkboxes are drawn only in selection mode, and their drawables are loaded on first
        // use.
        if (selectedItems != null) {
            Drawable drawable;
        	
	        if(checkedDrawable == null)
	        	checkedDrawable = getResources().getDrawable(R.drawable.btn_check_buttonless_on);
	        if(uncheckedDrawable == null)
	        	uncheckedDrawable = getResources().getDrawable(R.drawable.btn_check_buttonless_off);
	        
            if (selectedItems.contains(entry)) {
            	drawable = checkedDrawable;
            }
            else {
            	drawable = uncheckedDrawable;
            }
            	
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // The box sits 5 pixels in from the cell's top-right corner.
            int left = cellWidth + x - 5 - w;
            int top = y + 5;
            srcRect.left = left;
            srcRect.top = top;	    
    		srcRect.right = left + w;
    		srcRect.bottom = top + h;
    		
            drawable.setBounds(srcRect);
            drawable.draw(canvas);
        }
    }
    
    public final void onToolbarClick(View v){
    	switch(v.getId()){
    	case R.id.rl_toolbar_delete:
    		// Deleting needs at least one checked item in selection mode, or a current item
    		// otherwise; either shortfall shows the same prompt.
    		if(isSelectionMode()){
    			if(selectedItems.size() == 0){
					Toast.makeText(this, R.string.picturegrid_select_prompt, Toast.LENGTH_LONG).show();
					return;
				}
    		}else if(getCurrentItem() == null){
				Toast.makeText(this, R.string.picturegrid_select_prompt, Toast.LENGTH_LONG).show();
				return;
			}

     	  	// When create returns null nothing is shown; the confirm and cancel listeners both
     	  	// receive this activity and the dialog.
     	  	ConfirmDialog confirm = ConfirmDialog.create("picturegrid_delete", MainActivity.getInstance());
     	  	if(confirm != null){
	           	confirm.setTitle(R.string.pub_confirm);
	           	confirm.setMessage(getResources().getString(R.string.picturegrid_delete_confirm));
	           	confirm.setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

	           	confirm.setPositiveButton(R.string.pub_confirm, new PictureDeleteClickListener(this, confirm));
	           	confirm.setNegativeButton(R.string.pub_cancel, new PictureListDialogClickListener(this, confirm));
	           	
	           	confirm.show();	
     	  	}
			break;
    	case R.id.rl_toolbar_share:
    		GalleryEntry item;
    		
    		if(this.isSelectionMode()){
    			if(selectedItems.size() == 0){
    				Toast.makeText(this, R.string.picturegrid_select_prompt, Toast.LENGTH_LONG).show();
    				return;
    			}else if(selectedItems.size() > 1){
    				Intent intent = new Intent();
    				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
    				intent.setType(getMimeType());
    				
    				ArrayList<Uri> list = new ArrayList<Uri>();
    				for(GalleryEntry each : selectedItems){
    					list.add(each.getUri());
    				}
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
    				
    				try{
		    			startActivity(Intent.createChooser(intent, this.getText(R.string.picturegrid_send_media_files)));
			    	}catch(ActivityNotFoundException e){
			            Toast.makeText(this, R.string.picturegrid_no_share_image, Toast.LENGTH_LONG).show();
			        }
    				return;
    			}else{
    				// Exactly one selected item falls through to the single-item share below.
    				Iterator<GalleryEntry> iter = selectedItems.iterator();
    	            item = iter.next();
    			}
    		}else{
    			if(getCurrentItem() == null){
    				Toast.makeText(this, R.string.picturegrid_select_prompt, Toast.LENGTH_LONG).show();  				
					return;
    			}else{
    				item = getCurrentItem();
    			}
    		}
    		
    		// A single item is sent with its own MIME type, and the chooser title says image or
    		// video according to the item.
    		Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType(item.getMimeType());
			intent.putExtra(Intent.EXTRA_STREAM, item.getUri());
			
			int titleId = ImageManager.isImage(item) ? R.string.picturegrid_sendImage : R.string.picturegrid_sendVideo;
			
			// An ActivityNotFoundException from the chooser is turned into a toast.
			try{
    			startActivity(Intent.createChooser(intent, this.getText(titleId)));
	    	}catch(ActivityNotFoundException e){
	            Toast.makeText(this, R.string.picturegrid_no_share_image, Toast.LENGTH_LONG).show();
	        }
			
        	break;
    	case R.id.rl_toolbar_slide:
		      // A slideshow starts only while resumed, after the first layout, and with a
		      // non-empty gallery.
		      boolean canDoSlideShow = !paused && layoutComplete;
		      if ((canDoSlideShow) && (adapter.getCount() != 0))
		    	  TrackActivity.getInstance().showSlideshow(adapter);
    	default:
    		break;
    	}
    }

    @Override
    public final void onLayoutComplete(boolean changed) {
    	logDebug("onLayoutComplete->changed:"+ changed);
    	
    	// Runs after each grid layout and reapplies the selection and scroll state kept in the
    	// fields.
    	layoutComplete = true;
        if (pendingUri != null) {
            GalleryEntry entry = adapter.findItem(pendingUri);
            pendingUri = null;
            if (entry != null) {
            	firstIndex = adapter.indexOfItem(entry);
            }
          }
        gridView.setSelectedIndex(firstIndex);
        // A position of -1.0 means none was recorded, so the grid starts at the top; after a
        // configuration change the saved position is restored and, when an item is selected,
        // firstIndex is scrolled into view.
        if(scrollPosition == -1.0F)
        	gridView.scrollToStart();
        else{
        	if(configChanged){
        		configChanged = false;
        		gridView.setScrollPosition(scrollPosition);

        		if(gridView.getCurrentSelection() != -1)
        			gridView.scrollToVisible(firstIndex);
        	}else{
        		gridView.setScrollPosition(scrollPosition);
        	}
        }
    }
    
    /** 
     * 处理用户点击返回键
     */
    public final boolean onBackKey(int keyCode) {
    	// Back leaves selection mode and is consumed; any other key, or Back outside selection
    	// mode, returns false so the caller can handle it.
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_BACK:
    		if(isSelectionMode()){
    			exitSelectionMode();
    			return true;
    		}
    	default:
    		break;
    	}
    	return false;
    }

    /**
     * 点击图片后的响应操作，当在选择模式时，选中或取消当前元素，否则直接显示图片活动
     */
    @Override
    public final void onImageClicked(int index) {
    	// Out-of-range indexes are ignored.
    	if(index<0 || index>= adapter.getCount())
    		return;
    	
    	// The clicked index becomes firstIndex, so it is reselected after layout and saved with
    	// instance state.
    	firstIndex = index;
    	gridView.setSelectedIndex(index);
    	TrackGalleryItem item = adapter.getItem(index);
    	if(isSelectionMode()){
    		toggleSelection(item);
    	}else{
    		//显示查看图片的活动
    		if(ImageManager.isImage(item))
    			logDebug("is Image.....");
    		
    		logDebug("getCount:"+ adapter.getCount());
    		// Outside selection mode the whole gallery and the clicked index are handed on for
    		// viewing.
    		TrackActivity.getInstance().showPicture(adapter, index);
    	}
    }

    @Override
    public final boolean needsDecoration() {
    	// True exactly in selection mode, matching isSelectionMode.
    	return selectedItems != null;
    }

    @Override
    public final void onImageTapped(int n) {
    	// In selection mode a tap clears the highlighted index and toggles the tapped item;
    	// otherwise it behaves like a click, range check included.
    	if(isSelectionMode()){
    		gridView.setSelectedIndex(-1);
    		toggleSelection(adapter.getItem(n));
    	}else{
    		onImageClicked(n);
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 生命周期函数：处理设备配置变化，设置当前图片可见
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Only flags the change; the next onLayoutComplete consumes it.
    	configChanged = true;
    }

    /**
     * 生命周期函数：设置内容视图并初始化
     */
    @SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		logDebug("onCreate");
		
  	  	super.onCreate(savedInstanceState);
   	  
  	  	// The intent extra key is spelled QueryCodition; the map must carry a QueryType entry for
  	  	// refreshList.
  	  	queryCondition = (HashMap)getIntent().getSerializableExtra("QueryCodition");
	  	  
   	  	defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
   	  	// SysParam holds the age and date range values shown in the title.
   	  	queryPrefs = getSharedPreferences("SysParam", Context.MODE_PRIVATE);
 
   	  	this.setContentView(R.layout.picture_list);
		  
        titleView = (TextView)findViewById(R.id.tv_picturelist_title);

        emptyView = findViewById(R.id.no_images);
        emptyText = (TextView)findViewById(R.id.no_pictures_text);
   	 
   	  	toolbar = MainActivity.getInstance().getToolbar();
   	  
   	  	gridView = (GridViewSpecial)findViewById(R.id.grid);
   	  	// This activity is the grid's event listener here and becomes its draw adapter in
   	  	// refreshList.
   	  	gridView.setListener(this);
   	  	gridView.setOnTouchListener(new PictureListTouchListener(this));
   	  	gridView.setOnLongClickListener(new PictureListLongClickListener(this));

        thumbnailLoader = new ThumbnailLoader(getContentResolver());
        
        // The gallery size preference is stored as a string, default "1", and parsed to an int.
        String str = this.defaultPrefs.getString("pref_gallery_size_key", "1");
        gridView.setSizeChoice(Integer.parseInt(str));
        gridView.requestFocus();
        
        IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
        filter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        // Media broadcasts carry file URIs, so the filter needs the file scheme for them to match.
        filter.addDataScheme("file");
        
        //注册SDCARD状态接收器
        mediaReceiver = new MediaStateReceiver(this);
        registerReceiver(mediaReceiver, filter);
    
        //注册体重或身高数据变化接收器
        trackReceiver = new MediaStateReceiver(this);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("quadeto.growingpath.intent.action.TRACK_CHANGED");
		filter1.addAction("quadeto.growingpath.intent.action.PICTURE_ROTATED");
		registerReceiver(trackReceiver, filter1);
		
		//刷新列表
        refreshList(!App.isSdCardWritable(), ImageManager.isMediaScannerScanning(getContentResolver()));
    }

    /**
     * 生命周期函数：释放所有资源
     */
    @Override
	  protected void onDestroy() {
    	logDebug("onDestroy");
    	
    	thumbnailLoader.close();
    	thumbnailLoader = null;
    	
    	// After the grid is stopped, every non-null cached bitmap is recycled and the cache array
    	// dropped.
    	gridView.stop();
    	//回收网格视图缓存的位图
    	if(gridView.cachedBitmaps != null){
    		for(Bitmap bitmap : gridView.cachedBitmaps){
    			if(bitmap != null)
    				bitmap.recycle();
    		}
    		gridView.cachedBitmaps = null;
    	}
    	
	    // The null checks and resets make each receiver unregister at most once.
	    if(trackReceiver != null){
	    	unregisterReceiver(trackReceiver);
	        trackReceiver = null;
	    }
	    
	    if(mediaReceiver != null){
	    	unregisterReceiver(mediaReceiver);
	        mediaReceiver = null;
	    }
     	
    	if(adapter != null){
    		adapter.clear();
    		adapter = null;
    	}
    	
    	queryCondition = null;
    	
	    super.onDestroy();
    }

    /**
     * 生命周期函数：活动暂停
     */
    @Override
    public void onPause() {
    	logDebug("onPause");
    	
        super.onPause();
        paused = true;
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	// Defaults differ from the field values: a missing scroll position gives the -1.0
    	// sentinel, but a missing first index gives 0.
    	scrollPosition = savedInstanceState.getFloat("scroll_position", -1.0F);
    	firstIndex = savedInstanceState.getInt("first_index", 0);
    }

    /**
     * 生命周期函数：活动恢复
     */
    @Override
    public void onResume() {
    	logDebug("onResume");
    	
        super.onResume();
        paused = false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// These keys must match those read in onRestoreInstanceState.
    	outState.putFloat("scroll_position", scrollPosition);
    	outState.putInt("first_index", firstIndex);
    }
}

/*
 * Shows a grid of the picture tracks passed in the launching intent and supplies their thumbnails.
 * onCreate keeps only tracks of type 0, attaches a PictureGridAdapter and an item-click listener
 * to the grid, decodes the default bitmaps and registers a receiver for track-change broadcasts;
 * onDestroy undoes these steps in turn. getThumbnail is a static helper that keeps each cached
 * thumbnail in step with the modification time of its source picture.
 */
package com.quadeto.growingpath;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.utils.ThumbnailUtils;
import com.quadeto.growingpath.view.PopupToolbar;

import java.io.File;
import java.util.ArrayList;

public class PictureGridActivity extends Activity{
	/**
	 * Holds the most recently constructed activity; each new construction overwrites it.
	 */
	private static PictureGridActivity instance = null;
	
	//图片成长曲线的资源适配器
	PictureGridAdapter adapter;
	//活动的跟踪资源列表
	ArrayList<TrackInfo> pictureTracks = null;
	//当前容器中的元素序号
	int currentIndex = 0;
	
	PopupToolbar toolbar = null;
	
	private Handler handler = null;
	private PictureGridTrackReceiver trackReceiver = null;
	
	/**
	 * Default bitmap decoded in onCreate and recycled in onDestroy, so it must not be handed out
	 * to be kept beyond this activity.
	 */
	Bitmap missingBitmap = null;
	
	private Bitmap backgroundBitmap = null;
	
	private ThumbnailUtils pictureHelper = null;
	

	/**
	 * 构造函数
	 */
	public PictureGridActivity(){
		instance = this;
	}

	/**
	 * 获取图片的缩略图，图片时间发生变化或缩略图不存在时重新生成缩略图
	 */
	static Bitmap getThumbnail(PictureGridActivity activity, TrackInfo info){
		if(info == null){
			logError("getThumbnail->Param error!");
			return null;
		}
		
		// A result of -1 marks a picture file that no longer exists; no thumbnail is attempted
		// then.
		long picTime = ThumbnailUtils.getLastModified(info.getPicturePath());
		if(picTime == -1L){
			logError("Pic not exist! " + info.getPicturePath());
			return null;
		}
		
		boolean needCreate = false;
		// A changed modification time means the picture was altered, so the new time is written to
		// the track record before the thumbnail is rebuilt; with an unchanged time a rebuild
		// happens only when the thumbnail file is absent.
		if(picTime != info.getPictureTime()){
			logDebug("getThumbnail->PicTime changed!");
			info.setPictureTime(picTime);
			TrackInfo.updateTrack(activity, info);
			needCreate = true;
		}else if(!new File(ThumbnailUtils.getThumbnailPath(info.getPicturePath())).exists()){
			needCreate = true;
		}
		
		if(needCreate)
			ThumbnailUtils.cacheThumbnail(info.getPicturePath());
		
		String thumbPath = ThumbnailUtils.getThumbnailPath(info.getPicturePath());
		// Existence is checked again after caching, so a thumbnail that could not be produced
		// gives the caller null rather than a decode of a missing file.
		return new File(thumbPath).exists() ? BitmapFactory.decodeFile(thumbPath) : null;
	}

    static void logError(String message){
    	App.getInstance().getLogger().logError(LogTag.PictureGridActivity, message);
    }

    static void logDebug(String message){
    	App.getInstance().getLogger().logDebug(LogTag.PictureGridActivity, message);
    }

    private GridView gridView = null;
    /**
     * 查看单张图片
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new PictureGridItemSelectedListener(this);
    /**
     * 选择单张图片
     */
    private AdapterView.OnItemClickListener itemClickListener = new PictureGridItemClickListener(this);


    /**
     * 生命周期函数：设置内容视图并初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	logDebug("onCreate");

		setContentView(R.layout.picture_grid);
		
		// The TrackList extra must be present, since its size is read without a null check.
		ArrayList<TrackInfo> tempTracks = getIntent().getParcelableArrayListExtra("TrackList");
		
		//过滤数据，将所有的图片数据抽出来
		pictureTracks = new ArrayList<TrackInfo>();
		// Only entries whose track type is 0 are kept, in their original order.
		for(int i = 0; i<tempTracks.size(); i++){
			if(tempTracks.get(i).getTrackType() == 0)
				pictureTracks.add(tempTracks.get(i));
		}

		// The toolbar belongs to MainActivity, which must already exist when this activity is
		// created.
		toolbar = MainActivity.getInstance().getToolbar();
		
		gridView = (GridView)findViewById(R.id.gv_picgrid_list);
		adapter = new PictureGridAdapter(this, this);
		gridView.setAdapter(adapter);
	    gridView.setOnItemClickListener(itemClickListener);
	    
	    //创建默认的位图
	    missingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.missing_picture);
	    backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.activity_bg1);
	    
	    pictureHelper = new ThumbnailUtils();
	    
	    handler = new Handler();
	    
	    //注册体重或身高数据变化接收器
	    trackReceiver = new PictureGridTrackReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("quadeto.growingpath.intent.action.TRACK_CHANGED");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(trackReceiver, filter);
    }
    
    /**
     * 生命周期函数：释放所有资源
     */
    @Override
    protected void onDestroy() {
    	logDebug("onDestroy");
    	
    	if(pictureTracks != null){
    		pictureTracks.clear();
	    	pictureTracks = null;
    	}
    	
    	adapter = null;
    	
    	if(missingBitmap != null){
    		if(!missingBitmap.isRecycled())
    			missingBitmap.recycle();
    		missingBitmap = null;
    	}
    	
    	// Pending fade-close callbacks are removed before the handler is dropped, so none runs
    	// after destruction.
    	handler.removeCallbacks(fadeCloseTask);
    	handler = null;
    	
    	unregisterReceiver(trackReceiver);
    	trackReceiver = null;
    	
    	pictureHelper = null;
    	
        super.onDestroy();
    }

    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    /**
     * 生命周期函数：Activity处于不可见的状态
     */
    @Override
    protected void onStop() {
    	logDebug("onStop");
    	super.onStop();
    }
    
    /**
     * Cancelled in onDestroy through handler.removeCallbacks.
     */
    private Runnable fadeCloseTask = new PictureGridCloseFadeTask(this);

    
}

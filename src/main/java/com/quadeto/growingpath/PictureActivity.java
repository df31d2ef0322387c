/*
 * Shows the pictures of the tracks passed in the "TrackList" intent extra in a full-screen
 * gallery, with its adapter and selection listeners built in the constructor and onCreate. Decoded
 * bitmaps are cached by track id in bitmapCache. freeBitmap recycles the entries far from
 * selectedIndex, and decodeSampledBitmap downsamples each file to about four screens' worth of
 * pixels. The shared toolbar comes from MainActivity, and hideToolbarTask is rescheduled through
 * restartHideTimer to run 3 s after the last call.
 */
package com.quadeto.growingpath;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.view.PopupToolbar;

import java.util.HashMap;

public class PictureActivity extends Activity {
    Bitmap missingBitmap;
    TrackGallery pictureList;
    private Gallery gallery;
    private int pendingIndex=-1;
    /**
     * Keys are track ids and values are Bitmaps; onDestroy recycles every value.
     */
    HashMap bitmapCache;
    int selectedIndex;
    PictureAdapter pictureAdapter;
    private PictureTrackReceiver trackReceiver;
    PopupToolbar toolbar;
    private int screenWidth;
    private int screenHeight;
    Handler handler;
    private static PictureActivity instance = null;
    Runnable hideToolbarTask;
    private android.widget.AdapterView.OnItemSelectedListener itemSelectedListener;
    private android.widget.AdapterView.OnItemClickListener itemClickListener;
    static void logDebug(String logString) {
        App.getInstance().getLogger().logDebug(LogTag.PictureActivity, logString);
    }

    public PictureActivity() {
        missingBitmap = null;
        pictureList = null;
        pendingIndex = -1;
        bitmapCache = null;
        selectedIndex = 0;
        toolbar = null;
        handler = null;
        trackReceiver = null;
        hideToolbarTask = new PictureToolbarCloseTask(this);
        missingBitmap = null;
        itemSelectedListener = new PictureItemSelectedListener(this);
        itemClickListener = new PictureItemClickListener(this);
        instance = this;
    }

    // Recycles cached bitmaps lying two or more positions away from the current selection.
    void freeBitmap() {
        logDebug("freeBitmap->mCurSelected:" + selectedIndex);
        // Each scan walks outward and stops at the first uncached position, so only a contiguous
        // run of cached neighbours is freed; with selectedIndex 5 it checks 3, 2, 1, 0 and then 7,
        // 8 and onward.
        for (int i = selectedIndex - 2; i >= 0; i--) {
            int id = pictureList.getTrack(i).getId();
            Bitmap cachedBitmap = (Bitmap) bitmapCache.get(id);
            if (cachedBitmap == null) {
                break;
            }
            logDebug("freeBitmap->id:" + id);
            if (!cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            bitmapCache.remove(Integer.valueOf(id));
        }
        for (int i = selectedIndex + 2; i < pictureList.getCount(); i++) {
            int id = pictureList.getTrack(i).getId();
            Bitmap cachedBitmap = (Bitmap) bitmapCache.get(id);
            if (cachedBitmap == null) {
                break;
            }
            logDebug("freeBitmap1->id:" + id);
            if (!cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            bitmapCache.remove(Integer.valueOf(id));
        }
    }

    /**
     * Removing the pending task first leaves a single scheduled hide, 3 s after the latest call.
     */
    void restartHideTimer() {
        handler.removeCallbacks(hideToolbarTask);
        handler.postDelayed(hideToolbarTask, 3000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logDebug("onCreate");
        setContentView(R.layout.picture);

        pictureList = new TrackGallery(getContentResolver(), getIntent().getParcelableArrayListExtra("TrackList"));
        bitmapCache = new HashMap();
        screenWidth = getWindowManager().getDefaultDisplay().getHeight();
        screenHeight = getWindowManager().getDefaultDisplay().getWidth();
        logDebug((new StringBuilder()).append("mWidth:").append(screenWidth).append(", mHeight:").append(screenHeight).toString());
        missingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.missing_picture);
        gallery = (Gallery)findViewById(R.id.gy_picture);
        pictureAdapter = new PictureAdapter(this, this);
        gallery.setAdapter(pictureAdapter);
        gallery.setOnItemSelectedListener(itemSelectedListener);
        gallery.setOnItemClickListener(itemClickListener);
        handler = new Handler();
        trackReceiver = new PictureTrackReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("quadeto.growingpath.intent.action.TRACK_CHANGED");
        registerReceiver(trackReceiver, filter);

        toolbar = MainActivity.getInstance().getToolbar();
    }


    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes with
     * the computed inSampleSize. The pixel budget is four times the screen area; for example, a
     * 2048×1536 file on a 480×800 screen gives sqrt(3145728 / 1536000) ≈ 1.43, rounded up to 2.
     */
    public final Bitmap decodeSampledBitmap(String path) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int area = screenWidth * screenHeight * 4;
        options.inSampleSize = computeSampleSize(options, area);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The minimum factor is ceil(sqrt(pixels / maxNumOfPixels)). Up to 8 it is rounded up to a
     * power of two (3 becomes 4); above 8 it is rounded up to a multiple of 8 (10 becomes 16).
     */
    private static int computeSampleSize(android.graphics.BitmapFactory.Options options, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = maxNumOfPixels != -1 ? (int)Math.ceil(Math.sqrt((w * h) / (double)maxNumOfPixels)) : 1;
        if (128 >= lowerBound && maxNumOfPixels == -1) {
            lowerBound = 1;
        }
        if(lowerBound <= 8) {
            int result;
            for(result = 1; result < lowerBound; result <<= 1);
            return result;
        } else {
            return 8 * ((lowerBound + 7) / 8);
        }
    }

    /**
     * Recycles every cached bitmap and the missing-picture image, removes the hide task before
     * dropping the handler, and unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        logDebug("onDestroy");
        for(Object value : bitmapCache.values()) {
            Bitmap cachedBitmap = (Bitmap)value;
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
        }
        bitmapCache.clear();
        bitmapCache = null;
        pictureList = null;
        pictureAdapter = null;
        if (missingBitmap != null) {
            if (!missingBitmap.isRecycled()) {
                missingBitmap.recycle();
            }
            missingBitmap = null;
        }
        handler.removeCallbacks(hideToolbarTask);
        handler = null;
        unregisterReceiver(trackReceiver);
        trackReceiver = null;
        super.onDestroy();
    }


    @Override
    protected void onStop() {
        logDebug("onStop");
        super.onStop();
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}

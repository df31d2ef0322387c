/*
 * Records the grid's newly selected position as the activity's currentIndex, and finishes the
 * activity when external storage is no longer mounted.
 */
package com.quadeto.growingpath;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

/**
 * 照片选择改变事件
 *
 */
final class PictureGridItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    private PictureGridActivity activity;
    
    PictureGridItemSelectedListener(PictureGridActivity activity) {
        this.activity = activity;
    }
    
    /**
     * 处理选择改变事件
     */
    public final void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
        // The storage state is read again on every selection, so a card that is no longer mounted
        // is noticed as soon as the selection moves.
        String sdCardState = Environment.getExternalStorageState();
        // Without mounted external storage the activity finishes. currentIndex is still updated
        // after that, because finish() does not end this method.
        if(!sdCardState.equals(Environment.MEDIA_MOUNTED))
        {
            activity.finish();
        }
        // currentIndex is the slot PictureGridTrackReceiver tries first when a track is edited.
        activity.currentIndex = position;
        PictureGridActivity.logDebug("OnItemSelectedListener->position:" + position);
    }
    
    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}

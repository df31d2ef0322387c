/*
 * Carries out a picture removal once the remove dialog returns. It broadcasts the removed index
 * and the delete flag, drops the track from the activity's list, and then shows a neighbouring
 * picture or finishes the activity when none is left.
 */
package com.quadeto.growingpath;

import android.content.Intent;

import com.quadeto.growingpath.view.ValueCallback;

final class PictureRemoveCallback implements ValueCallback
{
    private PictureViewExtendActivity activity;
    
    PictureRemoveCallback(PictureViewExtendActivity activity) {
        this.activity = activity;
    }
    
    /**
     * 处理移除照片确认Dialog事件
     */
    public final int onResult(Object arg0) {
        // A result of 1 asks for the file to be deleted too; any other value keeps it.
        boolean delPic = (Integer)arg0 == 1;
        PictureViewExtendActivity.trackEvent("removePicture->delPic:" + delPic);
        Intent intent = new Intent("quadeto.growingpath.intent.action.PICTURE_REMOVE");
        // The index is read before removeAt, so receivers get the position the track held.
        intent.putExtra("Index", activity.position);
        intent.putExtra("Delete", delPic);
        activity.sendBroadcast(intent);
        activity.trackList.removeAt(activity.position);
        if(activity.trackList.getCount() > 0) {
            // Example: removing position 2 of 3 leaves 2 tracks, so position moves to 1; removing
            // position 0 keeps 0, which now shows the next track.
            if(activity.position == activity.trackList.getCount())
                activity.position--;
            // The view and cache are reset before setImage because positions after the removed one
            // have shifted by one.
            activity.imageView.reset();
            activity.bitmapCache.clear();
            activity.setImage(activity.position, true);
        }
        else {
            activity.finish();
        }
        return 0;
    }
}

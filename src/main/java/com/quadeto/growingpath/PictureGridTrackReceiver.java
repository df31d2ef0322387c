/*
 * Keeps the picture grid's pictureTracks list in step with track-change broadcasts and tells the
 * adapter to redraw. A new track is appended at the end. An edited track replaces the entry with
 * the same id, and the grid's currentIndex is tried first so that editing the selected picture
 * needs no search. Broadcasts with other actions, or with change types other than 0 and 1, leave
 * the list untouched.
 */
package com.quadeto.growingpath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 照片轨迹改变消息接收器
 *
 */
final class PictureGridTrackReceiver extends BroadcastReceiver
{
    private PictureGridActivity activity;
    
    PictureGridTrackReceiver(PictureGridActivity activity) {
        this.activity = activity;
    }
    
    /**
     * 处理照片轨迹改变事件
     */
    public final void onReceive(Context context, Intent intent) {
        if(intent != null && intent.getAction().equals("quadeto.growingpath.intent.action.TRACK_CHANGED")) { 
            TrackInfo track;
            PictureGridActivity.logDebug("TrackInfo.TRACK_CHANGED");
            // CHANGE_TYPE 0 appends a track, and 1 replaces the track with the same id. Any other
            // or missing value is ignored.
            switch(intent.getIntExtra("CHANGE_TYPE", -1)) {
                case 0:
                    track = intent.getParcelableExtra("Track");
                    activity.pictureTracks.add(track);
                    activity.adapter.notifyDataSetChanged();
                    break;
                case 1:
                    track = intent.getParcelableExtra("Track");
                    // The current index is checked first; otherwise the loop finds the track. Either
                    // match refreshes the grid.
                    if(activity.pictureTracks.get(activity.currentIndex).getId() == track.getId()) {
                        activity.pictureTracks.set(activity.currentIndex, track);
                        activity.adapter.notifyDataSetChanged();
                    }
                    else {
                        // The search stops at the first id match. If no entry matches, nothing
                        // changes and the adapter is not notified.
                        for(int i = 0; i < activity.pictureTracks.size(); i++) {
                            if(activity.pictureTracks.get(i).getId() == track.getId()) {
                                activity.pictureTracks.set(i, track);
                                activity.adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }
}

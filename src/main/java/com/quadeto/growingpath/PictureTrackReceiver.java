/*
 * Keeps the list on the picture screen in step with TRACK_CHANGED broadcasts. CHANGE_TYPE 0 adds
 * the parcelled track and 1 replaces the entry with the same id. Any other value, including -1 for
 * a missing extra, is ignored. Every change that lands in the list notifies the adapter, so the
 * grid redraws.
 */
package com.quadeto.growingpath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 照片轨迹改变消息接收器
 *
 */
final class PictureTrackReceiver extends BroadcastReceiver
{
    private PictureActivity activity;
    
    PictureTrackReceiver(PictureActivity activity) {
        this.activity = activity;
    }
    
    /**
     * 处理照片轨迹改变事件
     */
    public final void onReceive(Context context, Intent intent) {
        if(intent != null && intent.getAction().equals("quadeto.growingpath.intent.action.TRACK_CHANGED")) { 
            TrackInfo track;
            PictureActivity.logDebug("TrackInfo.TRACK_CHANGED");
            switch(intent.getIntExtra("CHANGE_TYPE", -1)) {
                case 0:
                    track = intent.getParcelableExtra("Track");
                    // Handed to addTrack as received; this case makes no id check.
                    activity.pictureList.addTrack(track);
                    activity.pictureAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    track = intent.getParcelableExtra("Track");
                    // The selected index is checked first; otherwise the loop finds the track.
                    // Either match refreshes the adapter.
                    if(activity.pictureList.getTrack(activity.selectedIndex).getId() == track.getId()) {
                        activity.pictureList.setTrackAt(activity.selectedIndex, track);
                        activity.pictureAdapter.notifyDataSetChanged();
                    }
                    else {
                        // Example: with selectedIndex 0 and the changed track at index 3, the
                        // first check fails and the loop replaces index 3. With no match, both the
                        // list and the adapter stay untouched.
                        for(int i = 0; i < activity.pictureList.getCount(); i++) {
                            if(activity.pictureList.getTrack(i).getId() == track.getId()) {
                                activity.pictureList.setTrackAt(i, track);
                                activity.pictureAdapter.notifyDataSetChanged();
                                // The first match ends the search, so only one entry with a given
                                // id is replaced.
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }
}

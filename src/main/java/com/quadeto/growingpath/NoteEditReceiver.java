/*
 * Keeps the note edit page in step with picture, track and sound changes that arrive as
 * broadcasts, telling them apart by the action string. A removal is not carried out at once but
 * queued as a TrackRemoveAction in the activity's pendingRecords list, which is created on first
 * use, while the page's change flag and counts are updated. The page thumbnail follows the last
 * picture in trackList, so rotating or removing that picture reloads it, and removing the only
 * picture recycles it. Every change is written straight into the activity's fields.
 */
package com.quadeto.growingpath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**Receives picture, track and sound change broadcasts
 */

final class NoteEditReceiver extends BroadcastReceiver
{
    private NoteEditActivity activity = null;
    
    /**
     * The record page constructor
     * 
     * @param activity record page
     */
    
    NoteEditReceiver(NoteEditActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     *The listener receives broadcast method
     */
    
    public void onReceive(Context context, Intent intent)
    {
        // An intent that is null is ignored.
        if (intent == null)
        {
            return;
        }
        
        NoteEditActivity.logDebug("pictureChanged:" + intent.getAction());
        /** Action: an image rotation*/
        if (intent.getAction().equals("quadeto.growingpath.intent.action.PICTURE_ROTATED"))
        {
            /** Get the index position of an image*/
            int index = intent.getIntExtra("Index", -1);
            /** If the last picture was rotated, refresh the thumbnail*/
            if (activity.trackList != null
                    && activity.trackList.size() != 0
                    && index == activity.trackList.size() - 1)
            {
                // Only the last picture drives the thumbnail, so rotating a picture at any other
                // index does nothing. The new bitmap is not set here but passed to the activity's
                // handler as a message with code 1 and the bitmap as its object.
                String path = ((TrackInfo)activity.trackList
                        .get(index)).getPicturePath();
                /** Generate thumbnail*/
                Bitmap bmp = activity.getThumbBitmap(path);
                if (bmp != null)
                {
                    activity.handler.sendMessage(activity.handler
                            .obtainMessage(1, bmp));
                }
            }
        }
        /** Action: Remove from an image*/
        else if (intent.getAction().equals("quadeto.growingpath.intent.action.PICTURE_REMOVE"))
        {
            int index = intent.getIntExtra("Index", -1);
            // An index of -1, which is what a missing Index extra gives, or one past the end of
            // the list is ignored.
            if (index != -1 && index < activity.trackList.size())
            {
                activity.picChanged = true;
                boolean delete = intent.getBooleanExtra("Delete", false);
                if (activity.pendingRecords == null)
                {
                    activity.pendingRecords = new ArrayList();
                }
                // The removal is queued from the track while it is still in the list. The Delete
                // extra is false when it is absent and is handed on to the queued action.
                TrackRemoveAction action = new TrackRemoveAction(activity,
                        delete, (TrackInfo)activity.trackList.get(index));
                activity.pendingRecords.add(action);
                
                // Whether the removed picture was the last one must be settled before the removal,
                // since the list shrinks afterwards. With 3 pictures and index 2, lastPic is true,
                // and the thumbnail is then loaded from the new last picture at index 1.
                boolean lastPic = false;
                
                /** If the last picture*/
                if (index == activity.trackList.size() - 1)
                {
                    lastPic = true;
                }
                activity.trackList.remove(index);
                if (activity.trackList.size() == 0)
                {
                    activity.recycleThumb();
                }
                else if (lastPic)
                {
                    /** Updated thumbnail*/
                    activity.loadThumbAsync(
                            ((TrackInfo)activity.trackList.get(activity.trackList.size() - 1))
                            .getPicturePath(), false);
                }
                activity.updateCounts();
            }
        }
        else if (intent.getAction().equals("quadeto.growingpath.intent.action.TRACK_CHANGED"))
        {
            NoteEditActivity.logDebug("TrackInfo.TRACK_CHANGED");
            TrackInfo info = intent.getParcelableExtra("Track");
            if (info != null)
            {
                // Only change type 1 is handled. It replaces the list entry whose id matches the
                // received track and stops at the first match. Any other type, or a missing extra
                // (-1), changes nothing.
                switch (intent.getIntExtra("CHANGE_TYPE", -1))
                {
                  case 1:
                      /**Replace the changed track in the list*/
                      if (activity.trackList != null)
                      {
                          for (int i = 0; i < activity.trackList
                                  .size(); i++)
                          {
                              if (((TrackInfo)activity.trackList.get(i)).getId() == info
                                      .getId())
                              {
                                  activity.trackList.set(i, info);
                                  break;
                              }
                          }
                          
                      }
                      break;
                }
            }
        }
        /** Action: a sound was removed*/
        else if (intent.getAction().equals("growingpath.intent.action.SOUND_REMOVE"))
        {
            // A sound removal is queued in the same way as a picture removal, but trackList is
            // left alone and soundChanged is set instead of picChanged.
            SoundInfo sound = intent.getParcelableExtra("SoundInfo");
            if (sound != null)
            {
                activity.soundChanged = true;
                boolean delete = intent.getBooleanExtra("Delete", false);
                if (activity.pendingRecords == null)
                {
                    activity.pendingRecords = new ArrayList();
                }
                TrackRemoveAction action = new TrackRemoveAction(activity,
                        delete, sound);
                activity.pendingRecords.add(action);
                
                activity.updateCounts();
            }
        }
    }
}

/*
 * Handles gestures on the picture view's remark area, where only onDoubleTap has an effect. A
 * double tap first turns off the stored double-tap prompt flag in sysParamPrefs, then runs the
 * activity's static double-tap action. Single taps, confirmed taps and scrolls are only reported
 * as handled.
 */
package com.quadeto.growingpath;

import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**Gesture listener of the picture view*/

final class RemarkGestureListener extends
        GestureDetector.SimpleOnGestureListener
{
    private PictureViewActivity activity;
    
    RemarkGestureListener(PictureViewActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Double-tap gesture is triggered.
     */
    
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        // The default here is false, so a missing key is left unwritten. After the first double
        // tap the flag is false, and the save prompt in PictureDetailClickListener stops.
        if (activity.sysParamPrefs
                .getBoolean("PictureViewDoubleRemarkPrompt", false))
        {
            /** After a double tap the remark prompt is no longer shown*/
            SharedPreferences.Editor editor = activity.sysParamPrefs.edit();
            editor.putBoolean("PictureViewDoubleRemarkPrompt",
                    false);
            // commit writes the preference synchronously, so the flag is already stored when the
            // double-tap action runs.
            editor.commit();
        }
        // The preference is updated before the double-tap action runs.
        PictureViewActivity.onDoubleTapAction(activity);
        // true reports the double tap to the detector as consumed.
        return true;
    }
    
    /**
     * One-click gesture is triggered.
     */
    
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        // Returning true reports these events to the GestureDetector as handled.
        return true;
    }
    
    /**
     * Finger confirmation is sent one-click operation.
     */
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        return true;
    }
    
    /**
     * Finger scroll operation is triggered.
     */
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY)
    {
        return true;
    }
}

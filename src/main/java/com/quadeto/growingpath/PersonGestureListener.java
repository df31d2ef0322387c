/*
 * Handles gestures on the person screen. Only a double tap acts: with a current person whose id is
 * not -1, it shows the current track in a picture detail dialog, or a toast when there is no
 * photo. Single taps and scrolls return true and do nothing else.
 */
package com.quadeto.growingpath;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * 个人信息滑动事件处理类
 *
 */
final class PersonGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private PersonSelectActivity activity;
    
    PersonGestureListener(PersonSelectActivity activity) {
        this.activity = activity;
    }
    
    /**
     * 忽略单击抬起事件
     */
    public final boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
    
    /**
     * 处理双击事件
     */
    public final boolean onDoubleTap(MotionEvent e) {
        PersonInfo person = activity.app.getCurrentPerson();
        // An id of -1 is treated as no real person, so the tap is consumed without any action.
        if(person == null || person.getId() == -1)
            return true;
        
        //如果没有照片
        if(activity.currentTrack == null){
            Toast.makeText(activity, R.string.person_playback_nophoto, Toast.LENGTH_LONG).show();
        }
        else {
            // The remark flag is true only for a remark that is neither null nor empty.
            boolean hasRemark = activity.currentTrack.getRemark() !=null && 
                    activity.currentTrack.getRemark().length() != 0;
            PictureDetailDialog dialog = PictureDetailDialog.create("PictureDetailDialg", 
                    activity, false, 0, 0, false, hasRemark, false, activity.currentTrack);
            // create may return null, and then nothing is shown.
            if(dialog != null)
                dialog.show();
        }
        return true;
    }
    
    /**
     * 忽略滑动事件
     */
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }
    
    /**
     * 忽略单击事件
     */
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}

/*
 * Forwards every touch on the view to the activity's gesture detector and returns true, so the
 * event counts as consumed.
 */
package com.quadeto.growingpath;

import android.view.MotionEvent;
import android.view.View;

final class PersonSelectTouchListener implements View.OnTouchListener
{
    private PersonSelectActivity activity;
    
    PersonSelectTouchListener(PersonSelectActivity activity)
    {
        this.activity = activity;
	}
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        return true;
    }
}

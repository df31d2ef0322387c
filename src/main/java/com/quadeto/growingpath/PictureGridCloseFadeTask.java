/*
 * Runnable that asks the picture grid's toolbar to hide its close control, passing true to
 * hideClose.
 */
package com.quadeto.growingpath;

final class PictureGridCloseFadeTask implements Runnable
{
    private PictureGridActivity activity;
    
    PictureGridCloseFadeTask(PictureGridActivity activity) {
        this.activity = activity;
    }
    
    public final void run() {
        // Does nothing until the toolbar exists.
        if(activity.toolbar != null)
            activity.toolbar.hideClose(true);
    }
}

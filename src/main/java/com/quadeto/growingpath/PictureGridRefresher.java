package com.quadeto.growingpath;

final class PictureGridRefresher implements Runnable
{
    private PictureGridActivity activity;
    
    PictureGridRefresher(PictureGridActivity activity) {
        this.activity = activity;
    }
    
    public final void run() {
        // Does nothing until the toolbar exists.
        if(activity.toolbar != null)
            activity.toolbar.hideClose(true);
    }
}

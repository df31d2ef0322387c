package com.quadeto.growingpath;

import com.quadeto.growingpath.view.CloseListener;

final class PictureViewListener implements CloseListener
{
    private PictureViewExtendActivity activity;
    
    PictureViewListener(PictureViewExtendActivity activity) {
        this.activity = activity;
    }
    
    public final void hideToolbar() {
        // Only the zoom controller is hidden, not the toolbar.
        activity.zoomController.setVisible(false);
    }
    
    public final void onPageSelected() {
        // Full screen is left on a page change only when viewMode is 2.
        if(activity.viewMode == 2)
            activity.toolbar.setFullScreen(false);
    }
}

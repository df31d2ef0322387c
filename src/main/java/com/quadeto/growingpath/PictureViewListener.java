package com.quadeto.growingpath;

import com.quadeto.growingpath.view.CloseListener;

final class PictureViewListener implements CloseListener
{
    private PictureViewExtendActivity activity;
    
    PictureViewListener(PictureViewExtendActivity activity) {
        this.activity = activity;
    }
    
    public final void onOpen() {
        // Only the zoom controller is hidden, not the toolbar.
        activity.zoomController.setVisible(false);
    }
    
    public final void onClose() {
        // In viewMode 2 (the slideshow), closing only brings the close handle back.
        if(activity.viewMode == 2)
            activity.toolbar.showClose();
    }
}

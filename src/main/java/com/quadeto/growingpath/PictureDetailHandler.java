package com.quadeto.growingpath;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**Viewing large pictures, thumbnails load complete processing*/

final class PictureDetailHandler extends Handler
{
    /** Viewing large pictures*/
    private PictureDetailDialog dialog;
    
    /**
     * Building
     * 
     * @param dialog Viewing large pictures
     */
    
    PictureDetailHandler(PictureDetailDialog dialog)
    {
        // The no-argument Handler binds to the looper of the creating thread. Views are therefore
        // touched there, not on the loading thread.
        super();
        this.dialog = dialog;
    }

    /**
     * Handle the message
     */
    
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        /** Set the image, close the progress bar*/
        dialog.thumbnailView.setImageBitmap(dialog.bitmap);
        // The progress view is hidden even when the loaded bitmap is null.
        dialog.loadingView.setVisibility(View.GONE);
    }
}

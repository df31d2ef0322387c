package com.quadeto.growingpath;

/**Load the picture thumbnail*/

final class PictureLoadThread extends Thread
{
    /** Viewing large pictures*/
    private PictureDetailDialog dialog;
    
    /**
     * Building
     * 
     * @param dialog Viewing large pictures
     */
    
    PictureLoadThread(PictureDetailDialog dialog)
    {
        // Loads the thumbnail off the calling thread. The result is handed over through
        // dialog.bitmap, then the handler is signalled.
        super();
        this.dialog = dialog;
    }

    /**
     * Thread processing
     */
    
    public void run()
    {
        /**Load Picture thumbnails*/
        dialog.bitmap = dialog.loadThumbnail(dialog.id);
        
        /** Message handler*/
        dialog.handler.sendMessage(dialog.handler.obtainMessage());
    }
}

/*
 * When the media recorder reports an error, logs its what code, shows the maximum-duration message
 * and stops the recording through the dialog, whatever kind of error it was.
 */
package com.quadeto.growingpath;

import android.media.MediaRecorder;
import android.widget.Toast;

final class RecordErrorListener implements MediaRecorder.OnErrorListener
{
    /**Recording dialog*/
    private RecordSoundDialog dialog;
    
    /**
     *Constructors
     * 
     * @param dialog
     * 
     */
    
    RecordErrorListener(RecordSoundDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onError(MediaRecorder mr, int what, int extra)
    {
        RecordSoundDialog.logError("onError->what:" + what);
        Toast.makeText(dialog.getContext(), R.string.recordsoud_max_duration,
                Toast.LENGTH_LONG).show();
        /** End of the recording*/
        dialog.stopRecording();
    }
}

/*
 * Drives the three buttons of the recording dialog. One button starts or stops recording, save
 * passes the start time, the length in seconds and the file path to the dialog's callback, if one
 * is set, before closing, and cancel deletes the file and closes.
 */
package com.quadeto.growingpath;

import android.os.Bundle;
import android.view.View;

import java.io.File;

final class RecordSoundClickListener 
    implements View.OnClickListener
{
    /** Recording dialog*/
    private RecordSoundDialog dialog;
    
    /**
     *Construction
     * 
     * @param dialog
     * 
     */
    
    RecordSoundClickListener(RecordSoundDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /**
     * Button click events
     */
    
    public void onClick(View v)
    {
        switch (v.getId())
        {
          case R.id.bt_recordsound_startend:
            // A null recorder means nothing is being recorded, so the same button starts a
            // recording or ends the running one.
            if (dialog.mRecorder == null)
            {
                /** Begin recording*/
                RecordSoundDialog.startRecording(dialog);
            } 
            else 
            {
                /** End of the recording*/
                dialog.stopRecording();
            }
            break;
        case R.id.bt_recordsound_save:
            if (dialog.callback != null)
            {
                Bundle result = new Bundle();
                result.putString("RecordTime", dialog.startTime);
                result.putInt("DurationTime", dialog.elapsedSeconds);
                result.putString("SoundPath", dialog.filePath.toString());
                dialog.callback.onResult(result);
            }
            dialog.dismiss();
            break;
        case R.id.bt_recordsound_cancel:
            // Cancel deletes whatever is at filePath and closes the dialog, whether or not
            // anything was recorded.
            File file = new File(dialog.filePath.toString());
            file.delete();
            dialog.dismiss();
            break;
        }
    }
}

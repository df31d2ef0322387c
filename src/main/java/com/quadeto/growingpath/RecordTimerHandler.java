/*
 * Counts recording time. Each message with code 1 adds one to the dialog's elapsed seconds,
 * refreshes the shown duration and posts the next such message one second later, so a single
 * message keeps the count ticking every second.
 */
package com.quadeto.growingpath;

import android.os.Handler;
import android.os.Message;

/**
 * Counts the recording time every second
 */

final class RecordTimerHandler extends Handler
{
    private RecordSoundDialog dialog;

    /**
     *Constructors
     * 
     * @param dialog the dialog record
     */
    
    RecordTimerHandler(RecordSoundDialog dialog)
    {
        super();
        this.dialog = dialog;
    }
    
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
          case 1:
            dialog.elapsedSeconds++;
            dialog.updateDurationText();
            dialog.timerHandler.sendMessageDelayed(dialog.timerHandler
                    .obtainMessage(1), 1000);
            break;
        }
        super.handleMessage(msg);
    }
}

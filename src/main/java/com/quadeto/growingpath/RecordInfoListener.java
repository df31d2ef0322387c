/*
 * Receives MediaRecorder info events for the sound-recording dialog. It logs each event code and
 * shows a toast that tells the maximum-duration limit apart from any other code, then stops
 * recording through the dialog.
 */
package com.quadeto.growingpath;

import android.media.MediaRecorder;
import android.widget.Toast;

/**
 * Handles recorder info events for the sound-recording dialog. Every event, expected or not, ends
 * the recording.
 */
final class RecordInfoListener implements MediaRecorder.OnInfoListener 
{
	private RecordSoundDialog host;
	
	RecordInfoListener(RecordSoundDialog host)
	{
		this.host = host;
	}

	@Override
	public final void onInfo(MediaRecorder mr, int what, int extra) 
	{
		// The code is logged at error level, even when it is the expected duration limit.
		RecordSoundDialog.logError("onInfo->what:" + what);
		
		if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
		{
			// Both toasts use the dialog's context and the long duration.
			Toast.makeText(host.getContext(), R.string.recordsoud_max_duration, Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(host.getContext(), R.string.recordsoud_unknow_error, Toast.LENGTH_LONG).show();
		}
		
		// Recording is stopped for every event code, not only the maximum-duration one.
		host.stopRecording();
	}
}

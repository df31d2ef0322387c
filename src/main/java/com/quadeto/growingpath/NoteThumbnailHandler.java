/*
 * Receives thumbnail bitmaps as messages and puts each into the note editor. It calls recycleThumb
 * before replacing the bitmap and hides the loading bar on the last picture of a run.
 */
package com.quadeto.growingpath;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 1 carries a Bitmap in obj that replaces the current thumbnail. Other messages are
 * ignored.
 */
final class NoteThumbnailHandler extends Handler
{
	private NoteEditActivity activity = null;
	
	/**
	 * Constructor
	 */
	NoteThumbnailHandler(NoteEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
		case 1:
			// Runs while thumbBitmap still refers to the old bitmap, before it is overwritten.
			activity.recycleThumb();
			activity.thumbBitmap = (Bitmap) msg.obj;
			// thumbBitmap and the view are set together, so the field always names the bitmap on
			// screen.
			activity.thumbnailView.setImageBitmap(activity.thumbBitmap);
			// arg1 == 1 marks the last picture of the loading run
			if(msg.arg1 == 1)
			{
				activity.loadingBar.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}

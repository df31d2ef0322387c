/*
 * Listens for picture rotation broadcasts and stores the new angle in the detail dialog. While the
 * dialog still has a handler, it starts a PictureLoadThread to reload the thumbnail.
 */
package com.quadeto.growingpath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the detail dialog's thumbnail when its picture was rotated in the single picture viewer.
 */
final class PictureRotateReceiver extends BroadcastReceiver
{
	private PictureDetailDialog dialog;

	PictureRotateReceiver(PictureDetailDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ((intent == null) || (!"quadeto.growingpath.intent.action.PICTURE_ROTATED".equals(intent.getAction()))) {
			return;
		}
		// The angle is stored before the reload starts, so the thread can read it. A missing
		// Rotation extra resets it to 0.
		dialog.rotation = intent.getIntExtra("Rotation", 0);
		// Only the new-picture mode shows the thumbnail; its handler is null once the dialog is
		// dismissed.
		if (dialog.handler != null) {
			new PictureLoadThread(dialog).start();
		}
	}
}

/*
 * Handler for the sound playback dialog: a message whose what is 1 refreshes the played time.
 * Every message is then passed to the base Handler.
 */
package com.quadeto.growingpath;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
	private PlaySoundDialog dialog;

	MessageHandler(PlaySoundDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	public final void handleMessage(Message msg)
	{	    	
		switch(msg.what)
		{
			case 1:
				dialog.updatePlayedTime();
				break;
		}
		
		super.handleMessage(msg);
	}
}

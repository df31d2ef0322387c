package com.quadeto.growingpath;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
	private PlaySoundDialog activity;

	MessageHandler(PlaySoundDialog activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * Message code 1 refreshes the dialog's time display; any other code only reaches the base
	 * Handler.
	 */
	public final void handleMessage(Message msg)
	{	    	
		switch(msg.what)
		{
			case 1:
				activity.updatePlayedTime();
				break;
		}
		
		super.handleMessage(msg);
	}
}

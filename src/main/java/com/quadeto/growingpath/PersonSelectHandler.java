/*
 * Handler that puts a loaded photo thumbnail into the person screen's photo view and may hide the
 * loading bar.
 */
package com.quadeto.growingpath;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PersonSelectHandler extends Handler {//处理照片加载完成的消息
	private PersonSelectActivity activity;
	PersonSelectHandler(PersonSelectActivity parent)
	{
		activity=parent;
	}

	public void handleMessage(Message msg)  {		
		switch(msg.what)
		{
		case 1:
			// The old thumbnail is recycled before the field is overwritten, while it is still
			// reachable.
			activity.recycleThumb();
			activity.thumbBitmap=(Bitmap)msg.obj;
			activity.photoView.setImageBitmap(activity.thumbBitmap);	
			// Only an arg1 of 1 hides the bar; other values leave it visible.
			if(msg.arg1==1)
			activity.loadingBar.setVisibility(View.GONE);			
		    break;
		}
		super.handleMessage(msg);
		
	}

}

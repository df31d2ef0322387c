/*
 * Routes toolbar clicks in the single-picture view: back finishes the activity, while rotate and
 * share are passed to onToolbarItemClick.
 */
package com.quadeto.growingpath;

import android.view.View;

final class SinglePictureToolbarListener implements View.OnClickListener
{
	private SinglePictureViewActivity activity;
	
	SinglePictureToolbarListener(SinglePictureViewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) 
	{
		// Rotation clicks clear this flag so the toolbar stays open; back, share and any other id
		// leave it true, so the toolbar closes.
		boolean result = true;
		
		switch(v.getId())
        {
        case R.id.rl_toolbar_back: // 返回
        	activity.finish();
            break;
        case R.id.rl_toolbar_leftrotate: // 左旋转
			result = false;
			activity.onToolbarItemClick(v);
			break;
        case R.id.rl_toolbar_rightrotate: // 右旋转
        	result = false;
			activity.onToolbarItemClick(v);
			break;
        case R.id.rl_toolbar_share: // 分享
			activity.onToolbarItemClick(v);
			break;
		}
		
		if(result)
			activity.toolbar.close(true);
	}
}

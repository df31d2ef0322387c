/*
 * Dispatches toolbar clicks on the track screen. Some buttons act here, the rest are forwarded to
 * the singleton activity of the current page, and one flag decides whether the toolbar closes
 * afterwards.
 */
package com.quadeto.growingpath;

import android.view.View;

final class TrackToolbarClickListener implements View.OnClickListener {
	private TrackActivity activity;
	TrackToolbarClickListener(TrackActivity parent)
	{
		activity=parent;
	}

	public void onClick(View v) {
		boolean buttonHandled = true;//为true时处理完后隐藏工具栏
		boolean forwardToPage = true;//为true时交给当前页面处理
		// Camera, picture and note-writing act here and leave the toolbar open. Mode, delete,
		// share and the rotations are forwarded but keep it open. The other listed ids are
		// forwarded and then close it.
		switch(v.getId()){
		case R.id.rl_toolbar_camera:
			buttonHandled = false;			
			forwardToPage = false;
			MainActivity.getInstance().takePhoto(false);
			break;
		case R.id.rl_toolbar_picture:
			buttonHandled = false;			
			forwardToPage = false;
			MainActivity.getInstance().pickPicture();
			break;
		case R.id.rl_toolbar_setas:break;
		case R.id.rl_toolbar_writenote:
			buttonHandled = false;			
			forwardToPage = false;
			activity.writeNote();
			break;
		case R.id.rl_toolbar_recordsound:break;
		case R.id.rl_toolbar_growing:break;				
		case R.id.rl_toolbar_look:break;		
		case R.id.rl_toolbar_mode:buttonHandled = false;break;
		case R.id.rl_toolbar_slide:break;
		case R.id.rl_toolbar_save:break;
		case R.id.rl_toolbar_note:break;		
		case R.id.rl_toolbar_delete:buttonHandled = false;break;
		case R.id.rl_toolbar_share:buttonHandled = false;break;		
		case R.id.rl_toolbar_leftrotate:buttonHandled = false;break;
		case R.id.rl_toolbar_rightrotate:buttonHandled = false;break;
		// Unknown ids are not forwarded, but buttonHandled stays true, so the toolbar still
		// closes.
		default:
			forwardToPage = false;
			break;
		}
		if(forwardToPage){
			PageKind page = activity.getCurrentPage();
			// Pages other than these five receive nothing.
			switch(page){
			case Picture:
				PictureViewActivity.getInstance().onToolbarItemClick(v);
				break;
			case PictureGird:
				PictureListActivity.getInstance().onToolbarClick(v);
				break;		
			case GrowingList:
				GrowingDataListActivity.getInstance().onToolbarClick(v);
				break;
			case NoteList:
				NoteListActivity.getInstance().onToolbarClick(v);
				break;
			case NoteEdit:
				NoteEditActivity.getInstance().onToolbarClick(v);
				break;
			}
		}
		if(buttonHandled)
		activity.toolbar.close(true);

	}

}

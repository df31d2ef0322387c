/*
 * Dispatches MainActivity toolbar clicks by view id. A case either acts on the host directly (edit
 * dialog, picture pick, camera, note, settings), passes the click to the PersonSelectActivity
 * instance, or sets forwardToPage so the current page handles it. After the switch, forwarded
 * clicks go to PictureViewActivity or NoteEditActivity, depending on host.getCurrentPage(). The
 * toolbar then closes unless a case cleared closeToolbar.
 */
package com.quadeto.growingpath;

import android.content.Intent;
import android.view.View;

final class ToolbarClickListener implements View.OnClickListener
{
	private MainActivity host;

	ToolbarClickListener(MainActivity host)
	{
		this.host = host;
	}

	@Override
	public final void onClick(View v) 
	{
		// Cleared by the mode, camera, share, rotate and delete cases so the toolbar stays open;
		// every other id leaves it true.
		boolean closeToolbar = true;
		//是否交由当前页面继续处理
		boolean forwardToPage = false;

		switch(v.getId())
		{
		case R.id.rl_toolbar_growing: //成长过程
			host.showEditDialog();
			break;
		case R.id.rl_toolbar_mode: //简版（专业版）
			closeToolbar = false;
			forwardToPage = true;
			break;
		// For example, on the NoteEdit page a note click reaches NoteEditActivity.onToolbarClick
		// and the toolbar then closes.
		case R.id.rl_toolbar_note: //记笔记
			forwardToPage = true;
			break;
		case R.id.rl_toolbar_picture: //从相册中选取照片
			host.pickPicture();
			break;
		case R.id.rl_toolbar_camera: //拍照
			host.takePhoto(false);
			closeToolbar = false;
			break;
		case R.id.rl_toolbar_recordsound: //录音
			forwardToPage = true;
			break;
		case R.id.rl_toolbar_writenote: //写文字
			host.writeNote();
			break;
		case R.id.rl_toolbar_share: //分享
			closeToolbar = false;
			forwardToPage = true;
			break;
		case R.id.rl_toolbar_save: //保存
			forwardToPage = true;
			break;
		case R.id.rl_toolbar_setas: //人物改成图片
			forwardToPage = true;
			break;
		case R.id.rl_toolbar_slide: //幻灯片
			forwardToPage = true;
			break;
		case R.id.rl_toolbar_leftrotate: //左旋转
			closeToolbar = false;
			forwardToPage = true;
			break;
		case R.id.rl_toolbar_rightrotate: //右旋转
			closeToolbar = false;
			forwardToPage = true;
			break;
		case R.id.rl_toolbar_delete: //删除
			closeToolbar = false;
			forwardToPage = true;
			break;
		case R.id.rl_toolbar_setting: //设置
			{
				closeToolbar = true;
			
				Intent intent = new Intent();
				intent.setClass(host, SettingActivity.class);
				host.startActivity(intent);
			}
			break;
		case R.id.rl_toolbar_addperson://添加成长人物
			{
				// Person actions only take effect while a PersonSelectActivity instance exists;
				// otherwise the click is dropped, but the toolbar still closes.
				if(PersonSelectActivity.getInstance() != null)
				{
					PersonSelectActivity.getInstance().onViewClick(v);
				}
			}
			break;
		case R.id.rl_toolbar_editperson://编辑成长人物
			{
				if(PersonSelectActivity.getInstance() != null)
				{
					PersonSelectActivity.getInstance().onViewClick(v);
				}
			}
			break;
		case R.id.rl_toolbar_delperson://删除成长人物
			{
				if(PersonSelectActivity.getInstance() != null)
				{
					PersonSelectActivity.getInstance().onViewClick(v);
				}
			}
			break;
		default:
			break;
		}

		//其它特殊处理
		if(forwardToPage)
		{
			// Only the Picture and NoteEdit pages receive forwarded clicks; on any other page a
			// forwarded click only affects the toolbar.
			switch(host.getCurrentPage())
			{
			case Picture:
				PictureViewActivity.getInstance().onToolbarItemClick(v);
				break;
			case NoteEdit:
				NoteEditActivity.getInstance().onToolbarClick(v);
				break;
			default:
				break;
			}
		}

		// Closing runs last, after any forwarding, so a forwarded handler runs while the toolbar
		// is still open.
		if(closeToolbar)
		{
			host.toolbar.close(true);
		}
	}
}

/*
 * Handles the two PersonDeleteDialog buttons by view id: OK reports the check box state and
 * dismisses, cancel cancels the dialog.
 */
package com.quadeto.growingpath;

import android.view.View;

final class PersonDeleteClickListener implements View.OnClickListener
{
	private PersonDeleteDialog dialog;
	
	PersonDeleteClickListener(PersonDeleteDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.bt_persondel_ok: // 确定
			//回调
			if(dialog.callback != null)
			{
				// Sends 1 when deleteFileCheckBox is checked and 0 otherwise; with a null callback
				// nothing is sent, but the dialog still dismisses.
				dialog.callback.onResult(dialog.deleteFileCheckBox.isChecked() ? 1 : 0);
			}
			dialog.dismiss();
			break;
		case R.id.bt_persondel_cancel: // 取消
			dialog.cancel();
			break;
		default:
			break;
		}
	}
}

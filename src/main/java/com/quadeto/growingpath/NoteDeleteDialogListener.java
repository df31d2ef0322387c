/*
 * Routes a NoteDeleteDialog's OK and cancel clicks. OK passes 1 to the callback if the
 * delete-pictures box is checked, else 0, and then dismisses. Cancel cancels.
 */
package com.quadeto.growingpath;

import android.view.View;

final class NoteDeleteDialogListener implements View.OnClickListener
{
	private NoteDeleteDialog dialog;

	/**
	 * Constructor
	 */
	NoteDeleteDialogListener(NoteDeleteDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.bt_notedel_ok:
			if(dialog.callback != null)
			{
				dialog.callback.onResult(dialog.deletePicCheckBox.isChecked() ? 1
						: 0);
			}
			dialog.dismiss();
			break;
		case R.id.bt_notedel_cancel:
			dialog.cancel();
			break;
		}
	}
}

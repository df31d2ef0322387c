package com.quadeto.growingpath;

import android.view.View;

final class NoteDeleteDialogListener implements View.OnClickListener
{
	private NoteDeleteDialog editDialog;

	/**
	 * Constructor
	 */
	NoteDeleteDialogListener(NoteDeleteDialog editDialog)
	{
		this.editDialog = editDialog;
	}

	@Override
	public final void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.bt_notedel_ok:
			if(editDialog.callback != null)
			{
				// The callback gets 1 when the delete-pictures box is checked and 0 otherwise.
				// Cancel never calls it.
				editDialog.callback.onResult(editDialog.deletePicCheckBox.isChecked() ? 1
						: 0);
			}
			editDialog.dismiss();
			break;
		case R.id.bt_notedel_cancel:
			editDialog.cancel();
			break;
		}
	}
}

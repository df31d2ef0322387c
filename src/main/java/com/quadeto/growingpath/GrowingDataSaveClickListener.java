/*
 * Confirm-button handler for overwriting a growing record: it closes the confirmation dialog,
 * deletes the stored records matching the edit dialog's person id, data id and record time, and
 * then has that edit dialog save.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class GrowingDataSaveClickListener implements View.OnClickListener {
	private GrowingEditClickListener editListener;
	private final ConfirmDialog dialog;
	GrowingDataSaveClickListener(GrowingEditClickListener parent,ConfirmDialog dlg)
	{
		editListener=parent;
		dialog=dlg;
	}

	public void onClick(View v) {
		dialog.dismiss();
		GrowingData.deleteRecords(editListener.dialog.person.getId(), editListener.dialog.data.getId(), editListener.dialog.data.getRecordTime());
		// The edited record is then saved in place of the deleted ones.
		editListener.dialog.save();
	}

}

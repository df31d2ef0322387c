package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class GrowingDataSaveClickListener implements View.OnClickListener {
	private GrowingEditClickListener dataHolder;
	private final ConfirmDialog dialog;
	GrowingDataSaveClickListener(GrowingEditClickListener parent,ConfirmDialog dlg)
	{
		dataHolder=parent;
		dialog=dlg;
	}

	public void onClick(View v) {
		// The confirm dialog closes before the delete.
		dialog.dismiss();
		// Records match the person id, data id and record time.
		GrowingData.deleteRecords(dataHolder.dialog.person.getId(), dataHolder.dialog.data.getId(), dataHolder.dialog.data.getRecordTime());
		// The edited record is then saved in place of the deleted ones.
		dataHolder.dialog.save();
	}

}

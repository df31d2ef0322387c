/*
 * Dismisses first, then deletes the record under the adapter's selection, requeries the list,
 * pulls the selection back inside it and redraws rows and title.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

/**
 * OK of the delete question on the growth list: deletes the selected record and reloads the list.
 */
final class ConfirmDeleteListener implements View.OnClickListener
{
	private GrowingDataListActivity activity;
	private final ConfirmDialog dialog;

	ConfirmDeleteListener(GrowingDataListActivity activity, ConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		int index = activity.adapter.getSelectedIndex();
		// A negative selection or one past the loaded list deletes nothing. Example: 3 rows with
		// row 2 selected and deleted leave 2 rows, so the selection becomes 1; deleting the only
		// row makes it -1.
		if (index >= 0 && index < activity.dataList.size())
		{
			GrowingData.deleteRecord((GrowingData)activity.dataList.get(index));
			activity.queryData();
			// The selection moves to the new last row when the last one was deleted.
			if (index >= activity.dataList.size())
				activity.adapter.setSelectedIndex(activity.dataList.size() - 1);
			activity.adapter.notifyDataSetChanged();
			activity.updateTitle();
		}
	}
}

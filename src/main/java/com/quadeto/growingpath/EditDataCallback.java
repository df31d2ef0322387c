/*
 * Reloads the list after an edit, moves the selection to the new last row if it fell off the end,
 * then redraws rows and title; always returns 0.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

/**
 * Reloads the growth list after a record was edited; its new date may lie outside the range.
 */
final class EditDataCallback implements ValueCallback
{
	private GrowingDataListActivity activity;

	EditDataCallback(GrowingDataListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final int onResult(Object value)
	{
		activity.queryData();
		// The selection stays on the last row when the edited record left the list.
		if (activity.adapter.getSelectedIndex() >= activity.dataList.size())
			activity.adapter.setSelectedIndex(activity.dataList.size() - 1);
		activity.adapter.notifyDataSetChanged();
		activity.updateTitle();

		return 0;
	}
}

/*
 * On any dialog result, reloads the list data, then tells the adapter so the rows redraw from the
 * new data, then updates the title; always returns 0.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

/**
 * Reloads the growth list after a record was added.
 */
final class AddDataCallback implements ValueCallback
{
	private GrowingDataListActivity activity;

	AddDataCallback(GrowingDataListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final int onResult(Object value)
	{
		activity.queryData();
		activity.adapter.notifyDataSetChanged();
		activity.updateTitle();

		return 0;
	}
}

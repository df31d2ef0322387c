/*
 * A tap only stores the tapped position as the adapter's selection and redraws the list; nothing
 * is opened and no data changes.
 */
package com.quadeto.growingpath;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a growth record selects it; the toolbar's look and delete act on the selection.
 */
final class GrowingItemClickListener implements AdapterView.OnItemClickListener
{
	private GrowingDataListActivity activity;

	GrowingItemClickListener(GrowingDataListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.adapter.setSelectedIndex(position);
		// Redraws the rows, so the old selection loses its background and the new one gets it.
		activity.adapter.notifyDataSetChanged();
	}
}

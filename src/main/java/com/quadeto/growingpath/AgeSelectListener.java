/*
 * Routes clicks from the age-select dialog's buttons by view id: four buttons switch the dialog's
 * query type, one calls browse and one cancels the dialog.
 */
package com.quadeto.growingpath;

import android.view.View;

final class AgeSelectListener implements View.OnClickListener
{
	private AgeSelectDialog dialog;

	AgeSelectListener(AgeSelectDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.bt_ageselect_date:
			dialog.setQueryType(QueryType.QUERYTYPE_DATE);
			break;

		case R.id.bt_ageselect_age:
			dialog.setQueryType(QueryType.QUERYTYPE_AGE);
			break;

		case R.id.bt_ageselect_weight:
			dialog.setQueryType(QueryType.QUERYTYPE_WEIGHT);
			break;

		case R.id.bt_ageselect_height:
			dialog.setQueryType(QueryType.QUERYTYPE_HEIGHT);
			break;

		case R.id.bt_ageselect_brower:
			dialog.browse();
			break;

		case R.id.bt_ageselect_cancel:
			dialog.cancel();
			break;
			
		// Clicks from any other view fall through and are ignored.
		default:
			break;
		}
	}
}

/*
 * Handles the OK and Cancel buttons of the wheel-based value picker; OK combines the two wheels
 * into one integer and passes it to the dialog's callback.
 */
package com.quadeto.growingpath;

import android.view.View;

final class GrowingSelectListener implements View.OnClickListener
{
	private GrowingSelectDialog dialog;

	GrowingSelectListener(GrowingSelectDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.bt_growingselect_ok:
			if (dialog.callback != null)
			{
				// integer part times 100 plus the decimal part
				int currentValue = dialog.integerWheel.getCurrentItem() * 100 + dialog.decimalWheel.getCurrentItem();
				// E.g. integer wheel at 82 and decimal wheel at 5 give 82*100+5 = 8205.
				dialog.callback.onResult(currentValue);
			}
			// The dialog closes on OK even when no callback is set.
			dialog.dismiss();
			break;

		case R.id.bt_growingselect_cancel:
			dialog.cancel();
			break;

		default:
			break;
		}
	}
}

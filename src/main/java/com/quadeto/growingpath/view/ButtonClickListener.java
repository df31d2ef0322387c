/*
 * Listens on both buttons of DateTimeDialog and tells them apart by view id; any other id is
 * ignored.
 */
package com.quadeto.growingpath.view;

import android.view.View;

import com.quadeto.growingpath.R;

import java.util.Date;

/**
 * OK and cancel of DateTimeDialog. OK hands the picked date with the wheels' hour, minute and
 * second to the callback, then dismisses; cancel only cancels.
 */
final class ButtonClickListener implements View.OnClickListener {
	private DateTimeDialog dialog;

	ButtonClickListener(DateTimeDialog dialog) {
		this.dialog = dialog;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_datetime_ok:
			// The picker's Date has its time fields overwritten, e.g. wheel items 9, 5 and 30 give
			// 09:05:30.
			Date date = dialog.datePicker.getDate();
			// The time wheels range from 0, so the item index is the field value.
			date.setHours(dialog.hourWheel.getCurrentItem());
			date.setMinutes(dialog.minuteWheel.getCurrentItem());
			date.setSeconds(dialog.secondWheel.getCurrentItem());
			if (dialog.callback != null) {
				dialog.callback.onResult(date);
			}
			dialog.dismiss();
			break;

		case R.id.bt_datetime_cancel:
			// Dialog.cancel goes on to dismiss, so the dialog's name also leaves BaseDialog's
			// showing set here.
			dialog.cancel();
			break;

		default:
			break;
		}
	}
}

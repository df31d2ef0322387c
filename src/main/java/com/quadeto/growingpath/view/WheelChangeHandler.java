/*
 * Passes every wheel change on to DatePicker.updateDays, along with the day to keep.
 */
package com.quadeto.growingpath.view;

/**
 * Listens to the year and month wheels of a DatePicker and refits the day wheel to the chosen
 * month, keeping the selected day where it fits.
 */
final class WheelChangeHandler implements WheelListener {
	private DatePicker picker;

	WheelChangeHandler(DatePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
		// The day wheel's item is zero-based, so adding one turns it into a day of the month.
		picker.updateDays(picker.dayWheel.getCurrentItem() + 1);
	}
}

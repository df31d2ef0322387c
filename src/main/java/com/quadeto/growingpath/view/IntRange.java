/*
 * Indexes map linearly onto values, e.g. IntRange(0, 59, "%02d") has 60 items and item 7 reads 07.
 */
package com.quadeto.growingpath.view;

/**
 * The integers min..max, both inclusive, as the items of a WheelView. Item i reads min + i in the
 * given format, "%d" when none is given (e.g. "%02d" shows 5 as 05).
 */
public class IntRange {
	private int min;
	private int max;
	private String format;

	public IntRange(int min, int max) {
		this(min, max, "%d");
	}

	public IntRange(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public final int getItemsCount() {
		return max - min + 1;
	}

	public final String getItem(int index) {
		return String.format(format, min + index);
	}

	/**
	 * Length of the longest item text, used to size the wheel.
	 */
	public final int getMaximumLength() {
		// Only the two ends are measured, e.g. 0..100 with "%d" compares "0" and "100" and gives
		// 3.
		return Math.max(String.format(format, min).length(), String.format(format, max).length());
	}
}

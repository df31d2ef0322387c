/*
 * Shows a dialog for picking a date, a time, or both, starting from a given Date. onCreate
 * inflates the layout and fills a date picker and three cyclic wheels (hours 0–23, minutes and
 * seconds 0–59) from that Date. It then hides whichever parts the dialog type leaves out. Both
 * buttons share one click listener built around this dialog.
 */
package com.quadeto.growingpath.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadeto.growingpath.App;
import com.quadeto.growingpath.R;

import java.util.Date;

public final class DateTimeDialog extends BaseDialog{

	private String title;
	private Date date;
	private DateTimeType type = DateTimeType.TYPE_DATETIME;
	DatePicker datePicker;
	WheelView hourWheel;
	WheelView minuteWheel;
	WheelView secondWheel;

	private View.OnClickListener clickListener = new ButtonClickListener(this);
	
	public DateTimeDialog(Context context, String title, Date date, DateTimeType type, ValueCallback callback) {
		super("DATETIME_DIALOG", context, callback);
		this.title = title;
		this.date = date;
		this.type = type;
	}

	/**
	 * Same as the four-argument constructor, with the type fixed to TYPE_DATETIME.
	 */
	public DateTimeDialog(Context context, String title, Date date, ValueCallback callback) {
		super("DATETIME_DIALOG", context, callback);
		this.title = title;
		this.date = date;
		this.type = DateTimeType.TYPE_DATETIME;
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentLayout(R.layout.datetime_select);
		
		((TextView)this.findViewById(R.id.tv_datetime_title)).setText(title);
		
		// One count is used for the picker and all three wheels, so they show the same number of
		// rows.
		int visibleItems = App.getWheelVisibleItems();

		datePicker = (DatePicker) this.findViewById(R.id.dp_datetime_date);
		datePicker.setDate(date);
		datePicker.setVisibleItems(visibleItems);

		hourWheel = (WheelView) this.findViewById(R.id.wv_datetime_hour);
		hourWheel.setAdapter(new IntRange(0, 23));
		hourWheel.setLabel(this.getContext().getResources().getString(R.string.datetime_hour));
		hourWheel.enableCyclic();
		hourWheel.setVisibleItems(visibleItems);
		// getHours returns 0–23, which lies within the 0–23 range set on this wheel.
		hourWheel.setCurrentItem(date.getHours());
		
		minuteWheel =(WheelView) this.findViewById(R.id.wv_datetime_minute);
		minuteWheel.setAdapter(new IntRange(0, 59));
		minuteWheel.setLabel(this.getContext().getResources().getString(R.string.datetime_minute));
		minuteWheel.enableCyclic();
		minuteWheel.setVisibleItems(visibleItems);
		minuteWheel.setCurrentItem(date.getMinutes());

		secondWheel = (WheelView) this.findViewById(R.id.wv_datetime_second);
		secondWheel.setAdapter(new IntRange(0, 59));
		secondWheel.setLabel(this.getContext().getResources().getString(R.string.datetime_second));
		secondWheel.enableCyclic();
		secondWheel.setVisibleItems(visibleItems);
		secondWheel.setCurrentItem(date.getSeconds());

		// TYPE_DATE maps to 2 and hides all three wheels. TYPE_TIME maps to 3 and hides the date
		// picker. TYPE_DATETIME maps to 1, and any unfilled slot stays 0; both fall to default,
		// which leaves everything visible.
		switch (getTypeOrdinalMap()[type.ordinal()]) {
		case 2:
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			secondWheel.setVisibility(View.GONE);
			break;
		case 3:
			datePicker.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		Button okButton = (Button) this.findViewById(R.id.bt_datetime_ok);
		Button cancelButton = (Button) this.findViewById(R.id.bt_datetime_cancel);
		
		okButton.setOnClickListener(this.clickListener);
		cancelButton.setOnClickListener(this.clickListener);
	}

	/**
	 * Filled on first use and then reused by every later dialog.
	 */
	private static int[] typeOrdinalMap;

	// Maps each type to its switch case, tolerating enum constants missing at runtime
	private static int[] getTypeOrdinalMap(){
		int[] map = typeOrdinalMap;
		if(map==null){
			map = new int[DateTimeType.values().length];
			try {
				map[DateTimeType.TYPE_DATE.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[DateTimeType.TYPE_DATETIME.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[DateTimeType.TYPE_TIME.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			// The static field is set only after the array is fully filled.
			typeOrdinalMap = map;
		}
		return map;
	}
}

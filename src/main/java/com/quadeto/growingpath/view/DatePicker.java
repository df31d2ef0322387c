/*
 * Lets the user pick a calendar date on three cyclic wheels for year, month and day, with the year
 * range read from layout attributes. Each wheel's current item is an offset: year = index +
 * minYear, month = index + 1, day = index + 1. The day wheel has no items until updateDays runs,
 * which sizes it to the chosen month. setDate sets year and month first and then calls updateDays,
 * and getDate turns the three positions back into a Date.
 */
package com.quadeto.growingpath.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quadeto.growingpath.App;
import com.quadeto.growingpath.R;
import com.quadeto.growingpath.ResourceStyleable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePicker extends LinearLayout {

	/**
	 * minimum supported year, default is 1900
	 */
    private int minYear;
    
	/**
	 * maximum supported year, default is 3000
	 */
    private int maxYear;
    
    private View rootView;
    
    private WheelView yearWheel;
    
    private WheelView monthWheel;
    
    /**
     * Number of days the day wheel adapter holds now; it is 0 until the first updateDays call, so
     * that call always builds an adapter.
     */
    private int dayCount = 0;
    
    private WheelListener wheelListener = new WheelChangeHandler(this);  
    
    WheelView dayWheel;
    
    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);  
        
        // Attribute index 0 gives minYear and index 1 gives maxYear.
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceStyleable.datePickerAttrs);
        minYear = array.getInt(0, 1900);
        maxYear = array.getInt(1, 3000);
        array.recycle();
        
        Log.e("", "mMinYear:" + minYear + ", mMaxYear:" + maxYear);
        
		// Inflate the layout    
        if (App.isMonthFirstLocale() == false) {
        	// When the locale is not month-first the date_picker_cn layout is used; both layouts
        	// must hold the three wheel ids looked up below.
        	rootView = LayoutInflater.from(context).inflate(R.layout.date_picker_cn, this, true);	
        } else {
        	rootView = LayoutInflater.from(context).inflate(R.layout.date_picker, this, true);
        }        
        
        yearWheel = (WheelView)findViewById(R.id.wv_datepicker_year);        
        yearWheel.setAdapter(new IntRange(minYear, maxYear));
        yearWheel.setLabel(context.getResources().getString(R.string.datepicker_year));
        yearWheel.enableCyclic();
        yearWheel.setTextSize(3);
        yearWheel.setChangeListener(wheelListener);    
        
        monthWheel = (WheelView)findViewById(R.id.wv_datepicker_month);        
        monthWheel.setAdapter(new IntRange(1, 12, "%02d"));
        monthWheel.setLabel(context.getResources().getString(R.string.datepicker_month));
        monthWheel.enableCyclic();
        monthWheel.setTextSize(3);
        monthWheel.setChangeListener(wheelListener);
        
        // The day wheel gets no adapter here; updateDays installs one once year and month are
        // known.
        dayWheel = (WheelView)findViewById(R.id.wv_datepicker_day);
        dayWheel.setLabel(context.getResources().getString(R.string.datepicker_day));
        dayWheel.enableCyclic();   
        dayWheel.setTextSize(3);
    }  
    
    /**
     * Sizes the day wheel to the month shown on the year and month wheels and selects the given
     * 1-based day, clamped to that month's length. Example: year 2024, month 2, day 31 gives
     * dayNum 29, so item 28 is selected.
     */
    final void updateDays(int day) {
    	int year = yearWheel.getCurrentItem() + minYear;
    	int month = monthWheel.getCurrentItem() + 1;
    	
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.YEAR, year);
    	// Calendar months start at 0, so the wheel month is lowered by one.
    	calendar.set(Calendar.MONTH, month - 1);
    	// Setting day 1 before asking for the month length keeps a lenient Calendar from rolling
    	// into the next month, as today's day 31 would with February.
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	
    	int dayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);    	
    	
    	Log.e("", "dayNum:" + dayNum + ", day:" + day);
    	
    	// The adapter is replaced only when the month length changes, such as from 31 to 30.
    	if (dayNum != dayCount) {
    		dayCount = dayNum;
    		
            dayWheel.setAdapter(new IntRange(1, dayCount, "%02d"));    		
    	}
    	
    	if (day > dayCount) {
    		day = dayCount;
    	}
    	
    	dayWheel.setCurrentItem(day - 1);
    }
    
    public final Date getDate() {
    	Date date = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
		// Fields are written without padding, e.g. "2024-2-9", and SimpleDateFormat still parses a
		// single-digit month and day; on a ParseException the method returns null.
		String s = String.format("%d-%d-%d", yearWheel.getCurrentItem() + minYear, monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);		
		try {
			date = format.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		
		return date;
    }
    
    public final void setVisibleItems(int count) {
    	yearWheel.setVisibleItems(count);
    	monthWheel.setVisibleItems(count);
    	dayWheel.setVisibleItems(count);
    }
    
    public final void setTextSize(int textSize) {
    	yearWheel.setTextSize(textSize);
    	monthWheel.setTextSize(textSize);
    	dayWheel.setTextSize(textSize);
    }
    
    @SuppressWarnings("deprecation")
	public final void setDate(Date date) {
    	// Date.getYear counts from 1900, so adding 1900 gives the calendar year; the index is its
    	// offset from minYear, and earlier years clamp to 0 (1850 with minYear 1900 shows 1900).
    	int index = date.getYear() + 1900 - minYear;
    	
    	if (index <= 0) {
    		index = 0;
    	}
    	
        yearWheel.setCurrentItem(index);
        // Date.getMonth is zero-based, which matches the month wheel index.
        monthWheel.setCurrentItem(date.getMonth());
        // Must follow the year and month wheel updates, because updateDays reads them to size the
        // day wheel.
        updateDays(date.getDate());
    }
}

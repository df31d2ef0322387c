/*
 * Dialog for picking a query range for the current person in one of four modes: age span, calendar
 * dates, weight or height. onCreate finds the views, sets up the wheels and date pickers, then
 * restores the last mode and range from the SysParam preferences. setQueryType switches which
 * panel is visible and which mode button is highlighted. browse reads the active panel, rejects a
 * start above the end with a toast, saves the range back to the same preferences, hands it to the
 * callback as a map and dismisses. Weight and height travel as single ints scaled by 100, so 12.05
 * becomes 1205.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeto.growingpath.view.BaseDialog;
import com.quadeto.growingpath.view.DatePicker;
import com.quadeto.growingpath.view.IntRange;
import com.quadeto.growingpath.view.ValueCallback;
import com.quadeto.growingpath.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class AgeSelectDialog extends BaseDialog 
{
	/**
	 * SysParam preferences, loaded in onCreate; onCreate reads and browse writes the same keys
	 * (StartYear, EndWeight, QueryType and so on), so both must use the same names.
	 */
	SharedPreferences prefs;
	
	/**
	 * browse reads each age wheel's current item as a number of years or months, and onCreate sets
	 * it back from the same saved number.
	 */
	WheelView startYearWheel;
	WheelView startMonthWheel;
    WheelView endYearWheel;
    WheelView endMonthWheel;
    
    DatePicker startDatePicker;
    DatePicker endDatePicker;
    
    /**
     * Each weight or height value is split across an integer wheel and a two-digit decimal wheel;
     * browse joins them as integer * 100 + decimal.
     */
    WheelView weightIntStartWheel;
    WheelView weightIntEndWheel;
    WheelView weightDecStartWheel;
    WheelView weightDecEndWheel;
    WheelView heightIntStartWheel;
    WheelView heightIntEndWheel;
    WheelView heightDecStartWheel;
    WheelView heightDecEndWheel;
    
    private LinearLayout ageLayout;
    private LinearLayout dateLayout;
    private LinearLayout weightLayout;
    private LinearLayout heightLayout;
    
    private Button ageButton;
    private Button dateButton;
    private Button weightButton;
    private Button heightButton;
    private Button browseButton;
    private Button cancelButton;
    private TextView remarkText;
    
    /**
     * Starts as age until onCreate restores the saved mode through setQueryType; browse switches
     * on this to pick which panel to read.
     */
    QueryType queryType = QueryType.QUERYTYPE_AGE;
    /**
     * Set in onCreate from App; its birthday anchors the age-to-date conversion and the default
     * date and end-age values.
     */
    PersonInfo person;
    
    /**
     * Built during field initialisation with this dialog; the same instance is attached to all six
     * buttons in onCreate.
     */
    private View.OnClickListener buttonClickListener = new AgeSelectListener(this);
    
    //创建实例
    public static AgeSelectDialog create(Context context, ValueCallback callback)
    {
    	// Only one dialog with this name may show at a time; a second request gets null, so
    	// callers must check before calling show.
    	if(BaseDialog.isDialogShowing("AgeSelectDialog"))
    	{
    		return null;
    	}
    	
    	AgeSelectDialog dialog = new AgeSelectDialog("AgeSelectDialog", context, callback);
        
        return dialog;
    }
    
    /**
     * Private, so instances come only through create and its single-showing check.
     */
    private AgeSelectDialog(String name, Context context, ValueCallback callback)
    {
        super(name, context, callback);
    }
    
    //按当前查询条件浏览
    final void browse()
    {
    	// startDate starts null because the weight and height branches never set it; endDate,
    	// startData and endData are assigned in every branch instead, as Java requires before they
    	// are read below.
    	String startDate = null;
    	String endDate;
    	int startData;
    	int endData;
    	
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	// Edits are only committed near the end, so an early return on invalid input leaves the
    	// saved preferences unchanged.
    	SharedPreferences.Editor editor = prefs.edit();
    	
    	switch(queryType)
    	{
    	case QUERYTYPE_AGE:
    		{
    			AgeSpan startSpan = new AgeSpan();
    			AgeSpan endSpan = new AgeSpan();
    			startSpan.setYears(startYearWheel.getCurrentItem());
    			startSpan.setMonths(startMonthWheel.getCurrentItem());
    			endSpan.setYears(endYearWheel.getCurrentItem());
    			endSpan.setMonths(endMonthWheel.getCurrentItem());
    			
    			// Compares years first, then months: start 2y3m with end 2y1m is rejected, while
    			// an equal start and end passes.
    			if(startSpan.getYears() > endSpan.getYears()
    					|| (startSpan.getYears() == endSpan.getYears() && startSpan.getMonths() > endSpan.getMonths()))
    			{
    				Toast.makeText(getContext(), getContext().getResources().getString(R.string.ageselect_age_error), Toast.LENGTH_LONG).show();
    				return;
    			}
    			
    			// The age span becomes dates from the birthday: the start through AgeSpan.addAge,
    			// the end through AgeSpan.dayBeforeAge.
    			startDate = AgeSpan.addAge(person.getBirthday(), startSpan);
    			endDate = AgeSpan.dayBeforeAge(person.getBirthday(), endSpan);
    			
    			editor.putInt("StartYear", startSpan.getYears());
    			editor.putInt("StartMonth", startSpan.getMonths());
    			editor.putInt("EndYear", endSpan.getYears());
    			editor.putInt("EndMonth", endSpan.getMonths());
    			
    			endData = 0;
    			startData = 0;
    		}
    		break;
    	case QUERYTYPE_DATE:
    		{
    			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    			Date start = startDatePicker.getDate();
    			Date end = endDatePicker.getDate();
    			
    			// Compares millisecond times, so equal dates pass and a one-day range is allowed.
    			if(start.getTime() > end.getTime())
    			{
    				Toast.makeText(getContext(), getContext().getResources().getString(R.string.ageselect_date_error), Toast.LENGTH_SHORT).show();
    				return;
    			}
    			
    			startDate = formatter.format(start);
    			endDate = formatter.format(end);
    			
    			editor.putString("StartDate", startDate);
    			editor.putString("EndDate", endDate);
    			
    			endData = 0;
    			startData = 0;
    		}
    		break;
    	case QUERYTYPE_WEIGHT:
    		{
    			// Joins the wheels into hundredths: integer 12 and decimal 5 give 1205, so the
    			// start/end check is a plain int comparison.
    			startData = weightIntStartWheel.getCurrentItem() * 100 + weightDecStartWheel.getCurrentItem();
    			endData = weightIntEndWheel.getCurrentItem() * 100 + weightDecEndWheel.getCurrentItem();
    			
    			if(startData > endData)
    			{
    				Toast.makeText(getContext(), getContext().getResources().getString(R.string.ageselect_weight_error), Toast.LENGTH_SHORT).show();
    				return;
    			}
    			
    			editor.putInt("StartWeight", startData);
    			editor.putInt("EndWeight", endData);
    			
    			endDate = null;
    		}
    		break;
    	case QUERYTYPE_HEIGHT:
    		{
    			startData = heightIntStartWheel.getCurrentItem() * 100 + heightDecStartWheel.getCurrentItem();
    			endData = heightIntEndWheel.getCurrentItem() * 100 + heightDecEndWheel.getCurrentItem();
    			
    			if(startData > endData)
    			{
    				Toast.makeText(getContext(), getContext().getResources().getString(R.string.ageselect_height_error), Toast.LENGTH_SHORT).show();
    				return;
    			}
    			
    			editor.putInt("StartHeight", startData);
    			editor.putInt("EndHeight", endData);
    			
    			endDate = null;
    		}
    		break;
    	// Zeros and null keep every local definitely assigned for the map below.
    	default:
    		endData = 0;
    		startData = 0;
    		endDate = null;
    		break;
    	}
    	
    	// Saved as the enum's toString so onCreate can match it back with equals.
    	editor.putString("QueryType", queryType.toString());
    	
    	params.put("QueryType", queryType);
    	params.put("StartDate", startDate);
    	// The end date is given the time 23:59:59 so the range reaches the last second of that
    	// day.
    	params.put("EndDate", String.format("%s 23:59:59", endDate));
    	// StartData and EndData carry the scaled weight or height; for the age and date modes they
    	// are 0.
    	params.put("StartData", startData);
    	params.put("EndData", endData);
    	
    	editor.commit();
    	
    	// The callback receives the map before the dialog is dismissed.
    	callback.onResult(params);
    	
    	dismiss();
    }
    
    //查询类型变更
    final void setQueryType(QueryType type)
    {
    	//设置按钮状态
    	switch(type)
    	{
    	// Exactly one button gets its red drawable, keeping its left, middle or right shape, and
    	// only its panel stays VISIBLE; the others are GONE and take no space.
    	case QUERYTYPE_AGE:
    		{
    			ageButton.setBackgroundResource(R.drawable.left_red);
    			dateButton.setBackgroundResource(R.drawable.middle_white);
    			weightButton.setBackgroundResource(R.drawable.middle_white);
    			heightButton.setBackgroundResource(R.drawable.right_white);
    			
    			ageLayout.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.GONE);
                weightLayout.setVisibility(View.GONE);
                heightLayout.setVisibility(View.GONE);
                
                remarkText.setText(R.string.ageselect_querymode_age_remark);
    		}
    		break;
    	case QUERYTYPE_DATE:
    		{
    			ageButton.setBackgroundResource(R.drawable.left_white);
    			dateButton.setBackgroundResource(R.drawable.middle_red);
    			weightButton.setBackgroundResource(R.drawable.middle_white);
    			heightButton.setBackgroundResource(R.drawable.right_white);
    			
    			ageLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                weightLayout.setVisibility(View.GONE);
                heightLayout.setVisibility(View.GONE);
                
                remarkText.setText(R.string.ageselect_querymode_date_remark);
    		}
    		break;
    	case QUERYTYPE_WEIGHT:
    		{
    			ageButton.setBackgroundResource(R.drawable.left_white);
    			dateButton.setBackgroundResource(R.drawable.middle_white);
    			weightButton.setBackgroundResource(R.drawable.middle_red);
    			heightButton.setBackgroundResource(R.drawable.right_white);
    			
    			ageLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);
                weightLayout.setVisibility(View.VISIBLE);
                heightLayout.setVisibility(View.GONE);
                
                remarkText.setText(R.string.ageselect_querymode_weight_remark);
    		}
    		break;
    	case QUERYTYPE_HEIGHT:
    		{
    			ageButton.setBackgroundResource(R.drawable.left_white);
    			dateButton.setBackgroundResource(R.drawable.middle_white);
    			weightButton.setBackgroundResource(R.drawable.middle_white);
    			heightButton.setBackgroundResource(R.drawable.right_red);
    			
    			ageLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);
                weightLayout.setVisibility(View.GONE);
                heightLayout.setVisibility(View.VISIBLE);
                
                remarkText.setText(R.string.ageselect_querymode_height_remark);
    		}
    		break;
    	// An unlisted type changes no views but is still stored in queryType below.
    	default:
    		break;
    	}
    	
    	// Stored after the views change; browse reads it to know which panel's wheels to use.
    	queryType = type;
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
        // The layout must be set before the findViewById calls below, or those lookups return
        // null.
        this.setContentView(R.layout.age_select);
        
        // Stretches the dialog to the full window width while its height follows its content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        //可见项目数量
        int visibleItemsCount = App.getWheelVisibleItems();
        
        //界面布局
        ageLayout = (LinearLayout) this.findViewById(R.id.ll_ageselect_age);
        dateLayout = (LinearLayout) this.findViewById(R.id.ll_ageselect_date);
        weightLayout = (LinearLayout) this.findViewById(R.id.ll_ageselect_weight);
        heightLayout = (LinearLayout) this.findViewById(R.id.ll_ageselect_height);
        
        //年龄
        startYearWheel = (WheelView) this.findViewById(R.id.wv_ageselect_start_year);
        // Years run 0 to 200 and months 0 to 12; every wheel uses the visible item count read from
        // App above.
        startYearWheel.setAdapter(new IntRange(0, 200));
        startYearWheel.setLabel(getContext().getResources().getString(R.string.ageselect_year));
        startYearWheel.enableCyclic();
        startYearWheel.setVisibleItems(visibleItemsCount);
        
        startMonthWheel = (WheelView) this.findViewById(R.id.wv_ageselect_start_month);
        startMonthWheel.setAdapter(new IntRange(0, 12));
        startMonthWheel.setLabel(getContext().getResources().getString(R.string.ageselect_month));
        startMonthWheel.enableCyclic();
        startMonthWheel.setVisibleItems(visibleItemsCount);
        
        endYearWheel = (WheelView) this.findViewById(R.id.wv_ageselect_end_year);
        endYearWheel.setAdapter(new IntRange(0, 200));
        endYearWheel.setLabel(getContext().getResources().getString(R.string.ageselect_year));
        endYearWheel.enableCyclic();
        endYearWheel.setVisibleItems(visibleItemsCount);
        
        endMonthWheel = (WheelView) this.findViewById(R.id.wv_ageselect_end_month);
        endMonthWheel.setAdapter(new IntRange(0, 12));
        endMonthWheel.setLabel(getContext().getResources().getString(R.string.ageselect_month));
        endMonthWheel.enableCyclic();
        endMonthWheel.setVisibleItems(visibleItemsCount);
        
        //日期
    	startDatePicker = (DatePicker) this.findViewById(R.id.dp_ageselect_start_date);
    	startDatePicker.setVisibleItems(visibleItemsCount);
    	endDatePicker = (DatePicker) this.findViewById(R.id.dp_ageselect_end_date);
    	endDatePicker.setVisibleItems(visibleItemsCount);
    	
    	//体重
        weightIntStartWheel = (WheelView) this.findViewById(R.id.wv_ageselect_weight_integer_start);
        weightIntStartWheel.setAdapter(new IntRange(0, 300));
        weightIntStartWheel.setLabel(".");
        weightIntStartWheel.enableCyclic();
        weightIntStartWheel.setVisibleItems(visibleItemsCount);
        weightDecStartWheel = (WheelView) this.findViewById(R.id.wv_ageselect_weight_decimal_start);
        // Decimal wheels format with %02d, so 5 shows as 05 beside the kg label, and the integer
        // wheel's "." label makes the pair read like 12.05 kg.
        weightDecStartWheel.setAdapter(new IntRange(0, 99, "%02d"));
        weightDecStartWheel.setLabel("kg");
        weightDecStartWheel.enableCyclic();
        weightDecStartWheel.setVisibleItems(visibleItemsCount);
        
        weightIntEndWheel = (WheelView) this.findViewById(R.id.wv_ageselect_weight_integer_end);
        weightIntEndWheel.setAdapter(new IntRange(0, 300));
        weightIntEndWheel.setLabel(".");
        weightIntEndWheel.enableCyclic();
        weightIntEndWheel.setVisibleItems(visibleItemsCount);
        weightDecEndWheel = (WheelView) this.findViewById(R.id.wv_ageselect_weight_decimal_end);
        weightDecEndWheel.setAdapter(new IntRange(0, 99, "%02d"));
        weightDecEndWheel.setLabel("kg");
        weightDecEndWheel.enableCyclic();
        weightDecEndWheel.setVisibleItems(visibleItemsCount);
        
        //身高
        heightIntStartWheel = (WheelView) this.findViewById(R.id.wv_ageselect_height_integer_start);
        heightIntStartWheel.setAdapter(new IntRange(0, 300));
        heightIntStartWheel.setLabel(".");
        heightIntStartWheel.enableCyclic();
        heightIntStartWheel.setVisibleItems(visibleItemsCount);
        heightDecStartWheel = (WheelView) this.findViewById(R.id.wv_ageselect_height_decimal_start);
        heightDecStartWheel.setAdapter(new IntRange(0, 99, "%02d"));
        heightDecStartWheel.setLabel("cm");
        heightDecStartWheel.enableCyclic();
        heightDecStartWheel.setVisibleItems(visibleItemsCount);
        
        heightIntEndWheel = (WheelView) this.findViewById(R.id.wv_ageselect_height_integer_end);
        heightIntEndWheel.setAdapter(new IntRange(0, 300));
        heightIntEndWheel.setLabel(".");
        heightIntEndWheel.enableCyclic();
        heightIntEndWheel.setVisibleItems(visibleItemsCount);
        heightDecEndWheel = (WheelView) this.findViewById(R.id.wv_ageselect_height_decimal_end);
        heightDecEndWheel.setAdapter(new IntRange(0, 99, "%02d"));
        heightDecEndWheel.setLabel("cm");
        heightDecEndWheel.enableCyclic();
        heightDecEndWheel.setVisibleItems(visibleItemsCount);
        
        ageButton = (Button)this.findViewById(R.id.bt_ageselect_age);
        dateButton = (Button)this.findViewById(R.id.bt_ageselect_date);
        weightButton = (Button)this.findViewById(R.id.bt_ageselect_weight);
        heightButton = (Button)this.findViewById(R.id.bt_ageselect_height);
        browseButton = (Button)this.findViewById(R.id.bt_ageselect_brower);
        cancelButton = (Button)this.findViewById(R.id.bt_ageselect_cancel);
        
        ageButton.setOnClickListener(buttonClickListener);
        dateButton.setOnClickListener(buttonClickListener);
        weightButton.setOnClickListener(buttonClickListener);
        heightButton.setOnClickListener(buttonClickListener);
        browseButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);
        
        // remarkText must be found before setQueryType runs below, since that method sets its
        // text.
        remarkText = (TextView)findViewById(R.id.tv_ageselect_remark);
        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        
        // person must be loaded before the end-age and date defaults, which read its birthday.
        person = App.getInstance().getCurrentPerson();
        
        prefs = getContext().getSharedPreferences("SysParam", Context.MODE_PRIVATE);
        
        //查询条件
        String qt = prefs.getString("QueryType", QueryType.QUERYTYPE_AGE.toString());
        
        // A missing or unrecognised stored value falls through to the final else and selects the
        // age mode.
        if(qt.equals(QueryType.QUERYTYPE_DATE.toString()))
        {
        	setQueryType(QueryType.QUERYTYPE_DATE);
        }
        else if(qt.equals(QueryType.QUERYTYPE_WEIGHT.toString()))
        {
        	setQueryType(QueryType.QUERYTYPE_WEIGHT);
        }
        else if(qt.equals(QueryType.QUERYTYPE_HEIGHT.toString()))
        {
        	setQueryType(QueryType.QUERYTYPE_HEIGHT);
        }
        else
        {
        	setQueryType(QueryType.QUERYTYPE_AGE);
        }
        
        //年龄
        startYearWheel.setCurrentItem(prefs.getInt("StartYear", 0));
        startMonthWheel.setCurrentItem(prefs.getInt("StartMonth", 0));
        
        //结束时间如果为未指定，则默认设定为当前时间
        if(prefs.getInt("EndYear", -1) == -1)
        {
        	// An EndYear of -1 means no end age was ever saved; the end wheels then get the span
        	// from birthday to today, and if AgeSpan.between returns null they keep their initial
        	// position.
        	AgeSpan span = AgeSpan.between(person.getBirthdayText(), App.formatNow("yyyy-MM-dd"));
            
            if(span != null)
            {
            	endYearWheel.setCurrentItem(span.getYears());
                endMonthWheel.setCurrentItem(span.getMonths());
            }
        }
        else
        {
        	endYearWheel.setCurrentItem(prefs.getInt("EndYear", 0));
            endMonthWheel.setCurrentItem(prefs.getInt("EndMonth", 0));
        }
        
        //日期
        try 
        {
        	//参数中缓存的起始日期
			startDatePicker.setDate(formatter.parse(prefs.getString("StartDate", person.getBirthdayText())));
			
			//参数中缓存的终止日期
			endDatePicker.setDate(formatter.parse(prefs.getString("EndDate", App.formatNow("yyyy-MM-dd"))));
		} 
        catch (ParseException e) 
        {
			// A parse failure is only logged; if the start date fails, the end-date line is
			// skipped too.
			e.printStackTrace();
		}
        
        //体重
        int startWeight = prefs.getInt("StartWeight", 0);
        // Saved values are split back with /100 and %100: 1205 gives integer 12 and decimal 5,
        // mirroring browse.
        weightIntStartWheel.setCurrentItem(startWeight / 100);
        weightDecStartWheel.setCurrentItem(startWeight % 100);
        
        int endWeight = prefs.getInt("EndWeight", 0);
        weightIntEndWheel.setCurrentItem(endWeight / 100);
        weightDecEndWheel.setCurrentItem(endWeight % 100);
        
        //身高
        int startHeight = prefs.getInt("StartHeight", 0);
        heightIntStartWheel.setCurrentItem(startHeight / 100);
        heightDecStartWheel.setCurrentItem(startHeight % 100);
        
        int endHeight = prefs.getInt("EndHeight", 0);
        heightIntEndWheel.setCurrentItem(endHeight / 100);
        heightDecEndWheel.setCurrentItem(endHeight % 100);
    }
}

/*
 * Lets the user pick a weight or a height with two wheels, an integer part starting at 0 up to 300
 * and a two-digit decimal part from 00 to 99. The starting value arrives in hundredths and is
 * split across the wheels in onCreate. Clicks on both buttons go to one GrowingSelectListener
 * built with this dialog; the wheels are package-private fields.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadeto.growingpath.view.BaseDialog;
import com.quadeto.growingpath.view.IntRange;
import com.quadeto.growingpath.view.ValueCallback;
import com.quadeto.growingpath.view.WheelView;

public final class GrowingSelectDialog extends BaseDialog
{
    private View.OnClickListener clickListener;
    private TextView titleText;
    private MeasureType measureType;
    WheelView integerWheel;
    WheelView decimalWheel;
    /**
     * Initial measurement in hundredths of a kilogram or centimetre, read only in onCreate.
     */
    private int value;
    
    private GrowingSelectDialog(String name, Context context, MeasureType type, int value, ValueCallback callback)
    {
        super(name, context, callback);
        clickListener = new GrowingSelectListener(this);
        measureType = type;
        this.value = value;
    }
    
    /**
     * Returns null if isDialogShowing reports this name already open; callers must check for null.
     */
    public static GrowingSelectDialog create(Context context, MeasureType type, int value, ValueCallback callback)
    {
        // The name is the key isDialogShowing checks, so a second create while this dialog is
        // showing yields null.
        String className = "GrowingSelectDialog";
        if (isDialogShowing(className))
            return null;
        else
            return new GrowingSelectDialog(className, context, type, value, callback);
    }
    
    @Override
    public final void dismiss()
    {
        // Drops this dialog's reference to the listener before the base dismiss; the buttons still
        // hold the instance they were given in onCreate.
        clickListener = null;
        super.dismiss();
    }
    
    @Override
    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.growing_select);
        titleText = (TextView)findViewById(R.id.tv_growingselect_title);
        integerWheel = (WheelView)findViewById(R.id.wv_growingselect_integer);
        decimalWheel = (WheelView)findViewById(R.id.wv_growingselect_decimal);
        Button okButton = (Button)findViewById(R.id.bt_growingselect_ok);
        Button cancelButton = (Button)findViewById(R.id.bt_growingselect_cancel);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        
        integerWheel.setAdapter(new IntRange(0, 300));
        integerWheel.setLabel(".");
        integerWheel.enableCyclic();
        integerWheel.setVisibleItems(7);
        
        // The "%02d" format pads the decimal part, so 5 is shown as 05 to match its place after
        // the point.
        decimalWheel.setAdapter(new IntRange(0, 99, "%02d"));
        decimalWheel.enableCyclic();
        decimalWheel.setVisibleItems(7);

        // Any type other than Weight gets the height title and the cm label.
        if (measureType == MeasureType.Weight)
        {
            titleText.setText(R.string.growingselect_weight_title);
            decimalWheel.setLabel("kg");
        }
        else
        {
            titleText.setText(R.string.growingselect_height_title);
            decimalWheel.setLabel("cm");
        }
        
        // Splits the hundredths value into wheel positions: 6543 gives 6543 / 100 = 65 on the
        // integer wheel and 6543 % 100 = 43 on the decimal wheel.
        integerWheel.setCurrentItem(value / 100);
        decimalWheel.setCurrentItem(value % 100);
    }
}

/*
 * Shows a dialog that adds a new growth record or edits an existing one, holding a GrowingData
 * whose record time, height and weight are rendered into text fields. Clicks on those fields and
 * on the save and cancel buttons all go to one GrowingEditClickListener built with this dialog,
 * which can reach the package-private fields here. onCreate must run before showField, since it
 * binds the text views and, in add mode, creates data. save writes the remark, inserts or updates
 * the record, hands the record to the callback and dismisses.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeto.growingpath.view.BaseDialog;
import com.quadeto.growingpath.view.ValueCallback;

/**
 * 成长记录编辑界面，增加/修改成长记录使用
 * 
 */
public final class GrowingEditDialog extends BaseDialog
{
    private View.OnClickListener clickListener;
    
    private TextView titleText;
    private EditText timeText;
    private EditText weightText;
    private EditText heightText;
    EditText remarkText;
    
    /**
     * True makes onCreate build a fresh record for today and makes save insert it; false requires
     * a non-null data, which save then updates.
     */
    boolean addMode;
    GrowingData data;
    
    /**
     * Captured in onCreate before any edit, then passed with data to GrowingData.updateRecord in
     * save.
     */
    String originalTime = null;//修改已有成长记录时存放原记录的记录时间
    //新增时的最近一条成长记录
    GrowingData lastData = null;
    /**
     * Loaded from the "SysParam" store in onCreate and read in save for the one-time browse
     * prompt.
     */
    SharedPreferences preferences;
    PersonInfo person = null;
    
    private GrowingEditDialog(String tag, Context context, boolean addMode, GrowingData data, ValueCallback callback)
    {
        super(tag, context, callback);
        clickListener = new GrowingEditClickListener(this);
        this.addMode = addMode;
        this.data = data;
    }
    
    /**
     * Returns null if isDialogShowing reports this tag already open; callers must check for null.
     */
    public static GrowingEditDialog create(Context context, boolean addMode, GrowingData data, ValueCallback callback)
    {
        // The tag is the key isDialogShowing checks, so a second create while this dialog is
        // showing yields null.
        String tag = "GrowingEditDialog";
        if (isDialogShowing(tag))
            return null;
        else
            return new GrowingEditDialog(tag, context, addMode, data, callback);
    }
    
    /**
     * Formats one field of data into its text view and needs the views bound by onCreate. Height
     * and weight are stored in hundredths, so a height of 7532 gives 7532 / 100 = 75 and 7532 %
     * 100 = 32, shown as 75.32cm, and 7505 shows as 75.05cm through the %02d padding.
     */
    final void showField(GrowingField field)
    {
        StringBuilder builder = new StringBuilder();
        switch (field)
        {
            default:
                break;
                
            case RecordTime:
            	builder.append(data.formatRecordTime(App.getDateFormat()));
                // Age is measured from the current person's birthday to the record time; when
                // between returns null only the date is shown, without the bracketed age.
                AgeSpan span = AgeSpan.between(App.getInstance().getCurrentPerson().getBirthdayText(), data.getRecordTime());
                if (span != null)
                {
                	builder.append(" (");
                	builder.append(AgeSpan.formatAge(getContext(), span));
                	builder.append(")");
                }
            	timeText.setText(builder.toString());
                break;
                
            case Height:
            	builder.append(getContext().getResources().getString(R.string.growingedit_height)).append(String.format("%d.%02d", data.getHeight() / 100, data.getHeight() % 100)).append("cm");
            	heightText.setText(builder.toString());
                break;
                
            case Weight:
            	builder.append(getContext().getResources().getString(R.string.growingedit_weight)).append(String.format("%d.%02d", data.getWeight() / 100, data.getWeight() % 100)).append("kg");
            	weightText.setText(builder.toString());
                break;
        }
    }
    
    /**
     * 保存备注并新增或更新成长记录，然后关闭对话框
     */
    final void save()
    {
        data.setRemark(remarkText.getText().toString());
        // Add mode inserts the record, and update mode passes the time read in onCreate so the
        // existing record can be matched.
        if (addMode)
        {
            GrowingData.insertRecord(data);
            // The prompt flag defaults to true and is committed as false before the toast, so
            // while TrackActivity has no instance the hint is shown at most once for this
            // preferences store.
            if (TrackActivity.getInstance() == null && preferences.getBoolean("GrowingDataBrowerPrompt", true))
            {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("GrowingDataBrowerPrompt", false);
                editor.commit();
                Toast.makeText(getContext(), R.string.main_browertrack_clickprompt, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            GrowingData.updateRecord(data, originalTime);
        }
        // The callback gets the saved record before the dialog closes; a null callback is skipped.
        if (callback != null)
        {
            callback.onResult(data);
        }
        super.dismiss();
    }
    
    /**
     * Only delegates to BaseDialog.dismiss, while marking the method final.
     */
    @Override
    public final void dismiss()
    {
        super.dismiss();
    }
    
    @Override
    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.growing_edit);
        preferences = getContext().getSharedPreferences("SysParam", Context.MODE_PRIVATE);
        titleText = (TextView)findViewById(R.id.tv_growingedit_title);
        timeText = (EditText)findViewById(R.id.et_growingedit_time);
        weightText = (EditText)findViewById(R.id.et_growingedit_weight);
        heightText = (EditText)findViewById(R.id.et_growingedit_height);
        remarkText = (EditText)findViewById(R.id.et_growingedit_remark);
        Button okButton = (Button)findViewById(R.id.bt_growingedit_save);
        Button cancelButton = (Button)findViewById(R.id.bt_growingedit_cancel);
        timeText.setOnClickListener(clickListener);
        weightText.setOnClickListener(clickListener);
        heightText.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        
        // Edit mode with no record cancels the dialog instead of showing empty fields, and the
        // return also skips setting the person field below.
        if (!addMode) 
        {
        	if (data == null)
        	{
        		this.cancel();
        		return;
        	}
        	
            titleText.setText(R.string.growingedit_title_edit);
            // Height and weight are shown only in edit mode; add mode shows just the date until
            // the fields are filled.
            showField(GrowingField.RecordTime);
            showField(GrowingField.Height);
            showField(GrowingField.Weight);
            remarkText.setText(data.getRemark());
            originalTime = data.getRecordTime();
        } 
        else 
        {
            titleText.setText(R.string.growingedit_title_add);
            PersonInfo person = App.getInstance().getCurrentPerson();
            // A caller-supplied record is reused, but its record time is always reset to today and
            // its person id to the current person's.
            if (data == null) data = new GrowingData();
            data.setRecordTime(App.formatNow("yyyy-MM-dd"));
            data.setPersonId(person.getId());
            showField(GrowingField.RecordTime);
            //查询最后一个记录
            lastData = GrowingData.findLatest();
        }
        
        // Set only when onCreate does not return early; the local person declared in add mode is a
        // separate variable from this field.
        this.person = App.getInstance().getCurrentPerson();
    }
}

/*
 * Dispatches clicks in the growth-record edit dialog by view id. The time field opens a date-only
 * picker seeded from the record's stored date, and the height and weight fields open a value
 * picker. Each picker reports back through a callback that is given this listener. Save first
 * calls GrowingData.existsRecord with the person id, record id and record time. When that returns
 * true, a confirmation is shown; otherwise the dialog saves at once.
 */
package com.quadeto.growingpath;

import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;
import com.quadeto.growingpath.view.DateTimeDialog;
import com.quadeto.growingpath.view.DateTimeType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class GrowingEditClickListener implements View.OnClickListener
{
	/**
	 * Package-visible, so the picker callbacks and confirmation listeners that receive this
	 * listener can reach the dialog.
	 */
	final GrowingEditDialog dialog;

	GrowingEditClickListener(GrowingEditDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void onClick(View view)
	{
		switch (view.getId())
		{
		    case R.id.et_growingedit_time:
		    {
                // Only a leading yyyy-MM-dd is needed, because parse(String) reads from the start
                // and ignores any text after the date.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try
                {
                    String caption = dialog.getContext().getResources().getString(R.string.pub_datetime_select);
                    Date date = dateFormat.parse(dialog.data.getRecordTime());
                    new DateTimeDialog(MainActivity.getInstance(), caption, date, DateTimeType.TYPE_DATE, new RecordTimePickedCallback(this)).show();
                }
                catch(Resources.NotFoundException e)
                {
                    // If the caption string is missing or the record time does not parse, the
                    // error is logged and no picker opens.
                    Log.e("GrowingEditDialog", "NotFoundException:" + e.getMessage());
                }
                catch(ParseException e)
                {
                    Log.e("GrowingEditDialog", "ParseException:" + e.getMessage());
                }
		    }
            break;

		    case R.id.et_growingedit_height:
		    {
                int value = dialog.data.getHeight();
                // In add mode an unset value of 0 is replaced by the previous record's value as
                // the picker's starting point; e.g. a new record with height 0 and a previous
                // height of 8250 opens at 8250.
                if (dialog.addMode && value == 0 && dialog.lastData != null)
                    value = dialog.lastData.getHeight();
                GrowingSelectDialog selectDialog = GrowingSelectDialog.create(dialog.getContext(), MeasureType.Height, value, new HeightPickedCallback(this));
                // create may return null, and then no picker is shown.
                if (selectDialog != null)
                    selectDialog.show();
		    }
		    break;
		    
		    case R.id.et_growingedit_weight:
		    {
                int value = dialog.data.getWeight();
                // This is the same add-mode fallback as for height, using the previous record's
                // weight.
                if (dialog.addMode && value == 0 && dialog.lastData != null)
                    value = dialog.lastData.getWeight();
                GrowingSelectDialog selectDialog = GrowingSelectDialog.create(dialog.getContext(), MeasureType.Weight, value, new WeightPickedCallback(this));
                if (selectDialog != null)
                    selectDialog.show();
		    }
		    break;
		    
		    case R.id.bt_growingedit_save:
		    {
		        // When this returns true, dialog.save is not called here; the outcome is left to
		        // the confirmation's two buttons, which both receive this listener and the
		        // confirmation.
		        if (GrowingData.existsRecord(dialog.person.getId(), dialog.data.getId(), dialog.data.getRecordTime()))
		        {
		            ConfirmDialog confirmDialog = ConfirmDialog.create("growingedit_date_repeat", dialog.getContext());
                    // If the confirmation cannot be created, nothing further happens and the
                    // record is not saved on this click.
                    if (confirmDialog != null)
                    {
                        confirmDialog.setTitle(R.string.pub_confirm);
                        confirmDialog.setMessage(dialog.getContext().getResources().getString(R.string.growingedit_date_repeat));
                        confirmDialog.setMessageGravity(Gravity.CENTER);
                        confirmDialog.setPositiveButton(R.string.pub_ok, new GrowingDataSaveClickListener(this, confirmDialog));
                        confirmDialog.setNegativeButton(R.string.pub_no, new GrowingRepeatDismissListener(this, confirmDialog));
                        confirmDialog.show();
                    }
		        }
		        else
		        {
	                dialog.save();
		        }
		    }
		    break;
		    
		    case R.id.bt_growingedit_cancel:
		    {
		        dialog.cancel();
		    }
		    break;
		}
    }
}

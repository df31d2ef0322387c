/*
 * Takes the Date picked in the growth edit dialog, writes it into the dialog's record as a day
 * string and redraws only the record-time field.
 */
package com.quadeto.growingpath;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.quadeto.growingpath.view.ValueCallback;

final class RecordTimePickedCallback implements ValueCallback
{
    private GrowingEditClickListener owner;
    
    RecordTimePickedCallback(GrowingEditClickListener owner) {
        this.owner = owner;
    }
    
    /**
     * 处理日期SortView提交事件
     */
    public final int onResult(Object value) {
        // The record time is stored as a yyyy-MM-dd string, formatted in the default time zone,
        // not as a Date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = (Date)value;
        // The hours, minutes and seconds of the picked Date are dropped by this pattern.
        String dateStr = format.format(date);
        owner.dialog.data.setRecordTime(dateStr);
        owner.dialog.showField(GrowingField.RecordTime);
        return 0;
    }
}

package com.quadeto.growingpath;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.quadeto.growingpath.view.ValueCallback;

final class RecordTimeSortCallback implements ValueCallback
{
    private GrowingEditClickListener owner;
    
    RecordTimeSortCallback(GrowingEditClickListener owner) {
        this.owner = owner;
    }
    
    /**
     * 处理日期SortView提交事件
     */
    public final int onResult(Object arg0) {
        // The record time is stored as a yyyy-MM-dd string, formatted in the default time zone,
        // not as a Date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = (Date)arg0;
        String dateStr = format.format(date);
        owner.dialog.data.setRecordTime(dateStr);
        owner.dialog.showField(GrowingField.RecordTime);
        return 0;
    }
}

/*
 * Receives the weight chosen in the growth edit dialog's picker, stores it in the dialog's record
 * and redraws the weight field; it always returns 0.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

final class WeightPickedCallback implements ValueCallback
{
    private GrowingEditClickListener owner;
    
    WeightPickedCallback(GrowingEditClickListener owner) {
        this.owner = owner;
    }
    
    /**
     * 处理体重SortView提交事件
     */
    public final int onResult(Object value) {
        // The submitted value is an Integer weight; only the weight field is redrawn.
        owner.dialog.data.setWeight((Integer)value);
        owner.dialog.showField(GrowingField.Weight);
        return 0;
    }
}

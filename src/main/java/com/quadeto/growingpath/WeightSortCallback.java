package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

final class WeightSortCallback implements ValueCallback
{
    private GrowingEditClickListener owner;
    
    WeightSortCallback(GrowingEditClickListener owner) {
        this.owner = owner;
    }
    
    /**
     * 处理体重SortView提交事件
     */
    public final int onResult(Object arg0) {
        // The submitted value is an Integer weight; only the weight field is redrawn.
        owner.dialog.data.setWeight((Integer)arg0);
        owner.dialog.showField(GrowingField.Weight);
        return 0;
    }
}

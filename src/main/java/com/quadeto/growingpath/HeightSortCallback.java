package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

final class HeightSortCallback implements ValueCallback
{
    private GrowingEditClickListener owner;
    
    HeightSortCallback(GrowingEditClickListener owner) {
        this.owner = owner;
    }
    
    /**
     * 处理身高SortView提交事件
     */
    public final int onResult(Object arg0) {
        // The submitted value is an Integer height; only the height field is redrawn.
        owner.dialog.data.setHeight((Integer)arg0);
        owner.dialog.showField(GrowingField.Height);
        return 0;
    }
}

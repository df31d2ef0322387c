/*
 * Height picker callback: puts the picked Integer into the owner's edit dialog data and redraws
 * only the height field; the owner's dialog must be set, and it always returns 0.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.view.ValueCallback;

final class HeightPickedCallback implements ValueCallback
{
    private GrowingEditClickListener owner;
    
    HeightPickedCallback(GrowingEditClickListener owner) {
        this.owner = owner;
    }
    
    /**
     * 处理身高SortView提交事件
     */
    public final int onResult(Object value) {
        // The submitted value is an Integer height; only the height field is redrawn.
        owner.dialog.data.setHeight((Integer)value);
        owner.dialog.showField(GrowingField.Height);
        return 0;
    }
}

/*
 * Holds the picture grid activity for item clicks in the grid; onItemClick has an empty body, so a
 * click has no effect.
 */
package com.quadeto.growingpath;

import android.view.View;
import android.widget.AdapterView;

/**
 * 照片网格Item点击事件
 *
 */
final class PictureGridItemClickListener implements AdapterView.OnItemClickListener
{
    private PictureGridActivity activity;
    
    PictureGridItemClickListener(PictureGridActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }
}

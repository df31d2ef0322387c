package com.quadeto.growingpath;

import android.util.Log;

import com.quadeto.growingpath.view.ValueCallback;

final class GridImageBinder implements ValueCallback {

    private PersonEditClickListener adapterHolder;

	GridImageBinder(PersonEditClickListener adapterHolder) {
		this.adapterHolder = adapterHolder;
	}

    @Override
    public final int onResult(Object value) {
        Log.e("", "index:" + value);
        // 可选图片的资源id是连续的，按索引偏移
        adapterHolder.dialog.headImage.setImageResource(((Integer)value).intValue() + R.drawable.head_000);
        // The tag holds the plain index, not the offset resource id.
        adapterHolder.dialog.headImage.setTag(value);
        return 0;
    }
}

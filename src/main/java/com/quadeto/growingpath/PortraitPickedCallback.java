/*
 * Takes the index chosen in the head-portrait dialog and shows the matching head image in the
 * person edit dialog.
 */
package com.quadeto.growingpath;

import android.util.Log;

import com.quadeto.growingpath.view.ValueCallback;

final class PortraitPickedCallback implements ValueCallback {

    private PersonEditClickListener listener;

	PortraitPickedCallback(PersonEditClickListener listener) {
		this.listener = listener;
	}

    @Override
    public final int onResult(Object value) {
        // For a value of 3 the image becomes the resource whose id is head_000 + 3. value must be
        // an Integer, or the cast below fails.
        Log.e("", "index:" + value);
        // 可选图片的资源id是连续的，按索引偏移
        listener.dialog.headImage.setImageResource(((Integer)value).intValue() + R.drawable.head_000);
        // The tag holds the plain index, not the offset resource id.
        listener.dialog.headImage.setTag(value);
        return 0;
    }
}

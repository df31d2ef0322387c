/*
 * Tracks the gallery selection: on each selection it finishes the activity if external storage is
 * not mounted, then stores the new index and frees the activity's bitmap.
 */
package com.quadeto.growingpath;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

final class PictureItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private PictureActivity activity;
	PictureItemSelectedListener(PictureActivity parent)
	{
		activity=parent;
	}

	/**
	 * Nothing is done when the selection clears, so the last stored index stays.
	 */
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String state = Environment.getExternalStorageState();// 检查是否插上外存
		if (!state.equals(Environment.MEDIA_MOUNTED)) {// 没有装载外存，关闭界面
			activity.finish();
		}
		activity.selectedIndex = position;// 保存切换后的图片序号
		PictureActivity.logDebug("OnItemSelectedListener->position:" + position);
		activity.freeBitmap();		
		
	}

}

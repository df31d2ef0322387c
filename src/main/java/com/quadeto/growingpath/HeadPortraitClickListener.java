/*
 * Handles the head-portrait picker: the camera and gallery options hand off to MainActivity's
 * instance and then dismiss the dialog, while the cancel button cancels it.
 */
package com.quadeto.growingpath;

import android.view.View;

final class HeadPortraitClickListener implements View.OnClickListener {

    private SelectHeadportraitDialog dialog;

	HeadPortraitClickListener(SelectHeadportraitDialog dialog) {
		this.dialog = dialog;
	}

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
        default:
            break;

        case R.id.ll_selectheadportrait_camera://拍照
            MainActivity.getInstance().takePhoto(true);
            dialog.dismiss();
            break;
        case R.id.ll_selectheadportrait_selectimage://从系统中选择
            MainActivity.getInstance().pickHeadPortrait();
            dialog.dismiss();
            break;
        // Last case, so no break is needed after cancel.
        case R.id.bt_persondel_cancel://取消
            dialog.cancel();
        }
    }
}

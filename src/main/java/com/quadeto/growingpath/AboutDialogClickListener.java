/*
 * Closes the about dialog when its OK button is clicked; clicks on any other view fall to the
 * default case and do nothing.
 */
package com.quadeto.growingpath;

import android.view.View;

final class AboutDialogClickListener implements View.OnClickListener {

    private AboutDialog dialog;

	AboutDialogClickListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                break;

            case R.id.bt_about_ok: // 确定按键退出
            	dialog.dismiss();
                break;
        }
    }
}

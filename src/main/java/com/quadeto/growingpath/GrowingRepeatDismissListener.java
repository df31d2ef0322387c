/*
 * Click handler that only closes the confirm dialog it was given and changes nothing else.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class GrowingRepeatDismissListener implements View.OnClickListener {

    private GrowingEditClickListener host;
    private final ConfirmDialog dialog;

    GrowingRepeatDismissListener(GrowingEditClickListener host, ConfirmDialog dialog)
    {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}

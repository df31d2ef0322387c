package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class PictureListConfirmListener implements View.OnClickListener {

    private GrowingEditClickListener cardAdapter;
    private final ConfirmDialog dialog;

    PictureListConfirmListener(GrowingEditClickListener cardAdapter, ConfirmDialog dialog)
    {
        this.cardAdapter = cardAdapter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}

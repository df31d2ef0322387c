/*
 * Handles both buttons of the picture remove dialog. Cancel closes it. OK reports the checkbox
 * state to the dialog's callback, if one is set, as 1 when checked and 0 otherwise, and then
 * dismisses.
 */
package com.quadeto.growingpath;

import android.view.View;

final class PictureRemoveClickListener
  implements View.OnClickListener
{
  private PictureRemoveDialog pictureRemoveDialog;

  PictureRemoveClickListener(PictureRemoveDialog prd)
  {
    this.pictureRemoveDialog = prd;
  }

  @Override
  public final void onClick(View view) {
    switch (view.getId()) {
    default:
      break;
    case R.id.bt_picremove_cancel:
      this.pictureRemoveDialog.cancel();
      break;
    case R.id.bt_picremove_ok:
      if (this.pictureRemoveDialog.callback != null) {
        this.pictureRemoveDialog.callback.onResult(this.pictureRemoveDialog.deleteFileCheckBox.isChecked() ? 1 : 0);
      }
      this.pictureRemoveDialog.dismiss();
    }
  }
}

/*
 * Negative-button handler for the sound delete confirmation: it only cancels the confirmation
 * dialog and leaves the sound list and the playing dialog as they are.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class CancelSoundDeleteListener
  implements View.OnClickListener
{
  private final ConfirmDialog confirmDialog;
private PlaySoundDialog playSoundDialog;

  CancelSoundDeleteListener(PlaySoundDialog playSoundDialog, ConfirmDialog confirmDialog)
  {
    this.playSoundDialog = playSoundDialog;
    this.confirmDialog = confirmDialog;
  }

  @Override
  public final void onClick(View view) {
    this.confirmDialog.cancel();
  }
}

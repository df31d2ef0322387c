/*
 * Positive-button handler for the sound delete confirmation: it broadcasts the removal of the
 * sound shown in the playing dialog and drops it from the dialog's list. It then closes the
 * playing dialog if the list is empty, or else shows the entry at the same index. The confirmation
 * dialog is dismissed in every case.
 */
package com.quadeto.growingpath;

import android.content.Intent;
import android.view.View;

import com.quadeto.growingpath.view.ConfirmDialog;

final class DeleteSoundConfirmListener
  implements View.OnClickListener
{
  private final ConfirmDialog confirmDialog;
private PlaySoundDialog playSoundDialog;

  DeleteSoundConfirmListener(PlaySoundDialog playSoundDialog, ConfirmDialog confirmDialog)
  {
	  this.playSoundDialog = playSoundDialog;
    this.confirmDialog = confirmDialog;
  }

  @Override
  public final void onClick(View view) {
    SoundInfo soundInfo = (SoundInfo)this.playSoundDialog.soundList.get(this.playSoundDialog.currentIndex);
    if (soundInfo != null) {
      Intent intent = new Intent("growingpath.intent.action.SOUND_REMOVE");
      intent.putExtra("SoundInfo", soundInfo);
      intent.putExtra("Delete", true);
      this.playSoundDialog.getContext().sendBroadcast(intent);
      // After removal the same index points to the following sound, and showSound clamps it when
      // the last was removed: index 2 of 3 becomes 1.
      this.playSoundDialog.soundList.remove(this.playSoundDialog.currentIndex);
      if (this.playSoundDialog.soundList.size() == 0)
        this.playSoundDialog.dismiss();
      else {
        this.playSoundDialog.showSound(this.playSoundDialog.currentIndex);
      }
    }
    this.confirmDialog.dismiss();
  }
}

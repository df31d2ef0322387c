/*
 * Moves the playing dialog to the previous or next sound. showSound clamps the index and stops
 * playback, so a click past either end shows the same sound again.
 */
package com.quadeto.growingpath;

import android.view.View;

final class SwitcherClickListener
  implements View.OnClickListener
{
  private PlaySoundDialog playSoundDialog;

  SwitcherClickListener(PlaySoundDialog playSoundDialog)
  {
    this.playSoundDialog = playSoundDialog;
  }

  @Override
  public final void onClick(View view) {
    switch (view.getId()) {
    default:
      break;
    case R.id.bt_playsound_switcher_left:
      this.playSoundDialog.showSound(this.playSoundDialog.currentIndex - 1);
      break;
    case R.id.bt_playsound_switcher_right:
      this.playSoundDialog.showSound(this.playSoundDialog.currentIndex + 1);
    }
  }
}

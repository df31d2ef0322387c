/*
 * Last step after the fade: makes both switcher buttons invisible until resetSwitcherTimeout shows
 * them again.
 */
package com.quadeto.growingpath;

import android.view.View;

final class SwitcherHideTask
  implements Runnable
{
  private PlaySoundDialog pDialog;

  SwitcherHideTask(PlaySoundDialog playSoundDialog)
  {
    this.pDialog = playSoundDialog;
  }

  @Override
  public final void run() {
    this.pDialog.previousButton.setVisibility(View.INVISIBLE);
    this.pDialog.nextButton.setVisibility(View.INVISIBLE);
  }
}

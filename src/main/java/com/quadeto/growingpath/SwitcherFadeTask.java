/*
 * Posted by the dialog two seconds after the last touch or switch, it fades the visible switcher
 * buttons out over 500 ms. It then schedules the hide task for the end of the fade, making the
 * buttons invisible.
 */
package com.quadeto.growingpath;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

final class SwitcherFadeTask
  implements Runnable
{
  private PlaySoundDialog pDialog;

  SwitcherFadeTask(PlaySoundDialog playSoundDialog)
  {
    this.pDialog = playSoundDialog;
  }

  @Override
  public final void run() {
    // Removing a pending hide first keeps a single hide scheduled.
    this.pDialog.handler.removeCallbacks(this.pDialog.hideTask);

    AnimationSet as = new AnimationSet(true);
    AlphaAnimation aa = new AlphaAnimation(1.0F, 0.0F);
    aa.setDuration(500L);
    as.addAnimation(aa);
    if (this.pDialog.previousButton.isShown()) {
      this.pDialog.previousButton.startAnimation(as);
    }
    if (this.pDialog.nextButton.isShown()) {
      this.pDialog.nextButton.startAnimation(as);
    }
    this.pDialog.handler.postDelayed(this.pDialog.hideTask, 500L);
  }
}

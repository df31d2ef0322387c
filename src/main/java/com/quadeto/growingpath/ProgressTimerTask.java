package com.quadeto.growingpath;

import java.util.TimerTask;

/**
 * Runs on the Timer thread each second and moves the seek bar to the player's position in
 * milliseconds.
 */
final class ProgressTimerTask extends TimerTask
{
  private PlaySoundDialog pDialog;

  ProgressTimerTask(PlaySoundDialog playSoundDialog)
  {
    this.pDialog = playSoundDialog;
  }

  @Override
  public final void run() {
    if ((this.pDialog.playing) && (this.pDialog.player != null))
      this.pDialog.progressBar.setProgress(this.pDialog.player.getCurrentPosition());
  }
}

package com.quadeto.growingpath;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Runs on the Timer thread each second and moves the seek bar to the player's position in
 * milliseconds, then asks the UI thread to show the played time.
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
    // stopPlayback holds the same lock, so the player is not released or nulled while it is read.
    synchronized (this.pDialog) {
      if ((this.pDialog.playing) && (this.pDialog.player != null)) {
        this.pDialog.progressBar.setProgress(this.pDialog.player.getCurrentPosition());
        // The played time is a TextView, so it is updated on the UI thread through message 1.
        Handler handler = this.pDialog.handler;
        if (handler != null)
          handler.sendEmptyMessage(1);
      }
    }
  }
}

/*
 * When a sound plays to its end, it moves the seek bar to its maximum and stops and releases the
 * player through the dialog, so the next play starts again from 0.
 */
package com.quadeto.growingpath;

import android.media.MediaPlayer;

final class PlaybackCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  private PlaySoundDialog pDialog;

  PlaybackCompletionListener(PlaySoundDialog playSoundDialog)
  {
    this.pDialog = playSoundDialog;
  }

  @Override
  public final void onCompletion(MediaPlayer mp) {
    PlaySoundDialog.logRecord("play->onCompletion");
    this.pDialog.progressBar.setProgress(this.pDialog.progressBar.getMax());
    this.pDialog.stopPlayback();
  }
}

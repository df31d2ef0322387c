/*
 * Handles the delete and play buttons of the sound playing dialog. Delete opens a confirmation
 * dialog wired to DeleteSoundConfirmListener and CancelSoundDeleteListener. Play pauses or resumes
 * while a player exists; otherwise it builds a MediaPlayer for the current sound, starts it from
 * the seek bar position and starts the progress timer. The playing flag, player, seek bar and play
 * button are state shared with the dialog and its other listeners.
 */
package com.quadeto.growingpath;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.quadeto.growingpath.view.ConfirmDialog;

import java.io.File;
import java.io.IOException;

final class PlaySoundButtonListener
  implements View.OnClickListener
{
  private PlaySoundDialog playSoundDialog;

  PlaySoundButtonListener(PlaySoundDialog playSoundDialog)
  {
    this.playSoundDialog = playSoundDialog;
  }

  @Override
  public final void onClick(View view)
  {
    ConfirmDialog confirmDailog;
    switch (view.getId()) {
    case R.id.bt_playsound_del:
      // When create returns null, no confirmation is shown and nothing else happens.
      confirmDailog = ConfirmDialog.create("deleteSound", this.playSoundDialog.getContext());
      if (confirmDailog != null) {
        confirmDailog.setTitle(R.string.pub_confirm);
        confirmDailog.setMessage(R.string.playsound_delete);
        confirmDailog.setPositiveButton(R.string.pub_confirm, new DeleteSoundConfirmListener(this.playSoundDialog, confirmDailog));

        confirmDailog.setNegativeButton(R.string.pub_cancel, new CancelSoundDeleteListener(this.playSoundDialog, confirmDailog));

        confirmDailog.show();
      }
      break;
    case R.id.bt_playsound_play:
      PlaySoundDialog.logRecord("play->mPlaying:" + this.playSoundDialog.playing);
      // playing stays true while paused, so this branch both pauses and resumes the same player.
      if (this.playSoundDialog.playing) {
        if (this.playSoundDialog.player.isPlaying()) {
          this.playSoundDialog.player.pause();
          this.playSoundDialog.stopProgressTimer();
          this.playSoundDialog.playButton.setBackgroundResource(R.drawable.player_play);
        }
        else {
          // Resuming seeks to the seek bar first, so a position dragged while paused takes effect.
          this.playSoundDialog.player.seekTo(this.playSoundDialog.progressBar.getProgress());
          this.playSoundDialog.player.start();
          this.playSoundDialog.startProgressTimer();
          this.playSoundDialog.playButton.setBackgroundResource(R.drawable.player_pause);
        }
      }
      else
      {
        // Nothing is playing, so a new player is built for the sound at currentIndex.
        SoundInfo soundInfo = (SoundInfo)this.playSoundDialog.soundList.get(this.playSoundDialog.currentIndex);
        if (soundInfo != null) {
          String path = soundInfo.getSoundPath();
          File file = new File(path);
          // A missing file only shows a toast and leaves the dialog state unchanged.
          if (!file.exists()) {
            Toast.makeText(this.playSoundDialog.getContext(), R.string.playsound_sound_notexist, Toast.LENGTH_SHORT).show();
          }
          else
          {
            this.playSoundDialog.player = new MediaPlayer();
            try {
              this.playSoundDialog.player.setDataSource(soundInfo.getSoundPath());
              this.playSoundDialog.player.prepare();

              PlaySoundDialog.logRecord("getDuration:" + this.playSoundDialog.player.getDuration());

              // The seek bar range becomes the duration in milliseconds, the same unit
              // getCurrentPosition reports to the progress task.
              this.playSoundDialog.progressBar.setMax(this.playSoundDialog.player.getDuration());
              // A bar left at its end by the completion listener restarts from 0; any other value
              // is resumed, so a bar dragged to 5000 starts five seconds in.
              if (this.playSoundDialog.progressBar.getProgress() == this.playSoundDialog.progressBar.getMax()) {
                this.playSoundDialog.progressBar.setProgress(0);
              }
              this.playSoundDialog.player.seekTo(this.playSoundDialog.progressBar.getProgress());
              this.playSoundDialog.player.start();
              // On completion the bar is moved to its end and playback stops, so the next tap
              // starts over from 0.
              this.playSoundDialog.player.setOnCompletionListener(new PlaybackCompletionListener(this.playSoundDialog));
              // playing is set only after start succeeds, and stopPlayback checks it before
              // stopping and releasing the player.
              this.playSoundDialog.playing = true;
              this.playSoundDialog.playButton.setBackgroundResource(R.drawable.player_pause);
              this.playSoundDialog.startProgressTimer();
            } catch (IllegalArgumentException e) {
              PlaySoundDialog.logError("play->IllegalArgumentException:" + e.getMessage());
              Toast.makeText(this.playSoundDialog.getContext(), R.string.playsound_unknow_error, Toast.LENGTH_LONG).show();

              this.playSoundDialog.stopPlayback();
            }
            catch (IllegalStateException e)
            {
              PlaySoundDialog.logError("play->IllegalStateException:" + e.getMessage());
              Toast.makeText(this.playSoundDialog.getContext(), R.string.playsound_unknow_error, Toast.LENGTH_LONG).show();

              this.playSoundDialog.stopPlayback();
            }
            catch (IOException e)
            {
              PlaySoundDialog.logError("play->IOException:" + e.getMessage());
              Toast.makeText(this.playSoundDialog.getContext(), R.string.playsound_unknow_error, Toast.LENGTH_LONG).show();

              this.playSoundDialog.stopPlayback();
            }
          }
        }
      }
    }
  }
}

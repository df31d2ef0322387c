/*
 * Keeps PlaySoundDialog playback in step with dragging its seek bar. Every progress change resets
 * the dialog's switcher timeout. Touching the bar pauses audio that is playing, along with its
 * progress timer. Releasing the bar seeks to the new position and resumes, but only if that touch
 * did the pausing.
 */
package com.quadeto.growingpath;

import android.widget.SeekBar;

final class SoundSeekBarListener
		implements SeekBar.OnSeekBarChangeListener
{
	private PlaySoundDialog dialog;

	/**
	 * Constructor
	 */
	SoundSeekBarListener(PlaySoundDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		dialog.resetSwitcherTimeout();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		PlaySoundDialog.logRecord("onStartTrackingTouch");
		if(dialog.playing && dialog.player.isPlaying())
		{
			// pausedByDrag marks a pause caused by the drag, so release resumes only what the drag
			// paused.
			dialog.pausedByDrag = true;
			dialog.player.pause();
			dialog.stopProgressTimer();
			dialog.playButton.setBackgroundResource(R.drawable.player_play);
		}
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		PlaySoundDialog.logRecord("onStopTrackingTouch");
		// Requiring the player to be stopped means a release never restarts audio that is already
		// playing.
		if(dialog.playing && dialog.pausedByDrag && !dialog.player.isPlaying())
		{
			dialog.pausedByDrag = false;
			dialog.player.seekTo(dialog.progressBar.getProgress());
			dialog.player.start();
			dialog.startProgressTimer();
			dialog.playButton.setBackgroundResource(R.drawable.player_pause);
		}
	}
}

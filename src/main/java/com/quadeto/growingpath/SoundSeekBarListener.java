package com.quadeto.growingpath;

import android.widget.SeekBar;

/**
 * Pauses playback while the thumb is dragged and resumes from the new position on release.
 */
final class SoundSeekBarListener
		implements SeekBar.OnSeekBarChangeListener
{
	private PlaySoundDialog player;

	/**
	 * Constructor
	 */
	SoundSeekBarListener(PlaySoundDialog player)
	{
		this.player = player;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Every change, including ones made by playback, resets the switcher timeout.
		player.resetSwitcherTimeout();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		PlaySoundDialog.logRecord("onStartTrackingTouch");
		if(player.playing && player.player.isPlaying())
		{
			// released marks a pause caused by the drag, so release resumes only what the drag
			// paused.
			player.released = true;
			player.player.pause();
			player.stopProgressTimer();
			player.playButton.setBackgroundResource(R.drawable.player_play);
		}
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		PlaySoundDialog.logRecord("onStopTrackingTouch");
		if(player.playing && player.released && !player.player.isPlaying())
		{
			player.released = false;
			// The bar's progress value is the seek position.
			player.player.seekTo(player.progressBar.getProgress());
			player.player.start();
			player.startProgressTimer();
			player.playButton.setBackgroundResource(R.drawable.player_pause);
		}
	}
}

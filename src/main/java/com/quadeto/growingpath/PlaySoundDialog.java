/*
 * A dialog that plays the sounds of a list one at a time, with a seek bar, a played-time label, a
 * delete button, and previous and next switchers that fade out after two idle seconds. create
 * returns null while an instance is already showing, so only one is open. showSound picks and
 * labels a sound and stops any playback; the play button listener starts the MediaPlayer, a Timer
 * task moves the seek bar each second, and the handler runs the fade and hide tasks.
 * Package-private fields are the state shared with these helper classes.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.view.BaseDialog;

import java.util.ArrayList;
import java.util.Timer;

public final class PlaySoundDialog extends BaseDialog {
	/**
	 * Shows the sound's total length after showSound, and the played time while playing.
	 */
	TextView durationText;
	Button playButton;
	private Button deleteButton;
	SeekBar progressBar;
	/**
	 * Set by the play button listener and released and nulled by stopPlayback once playing is
	 * true.
	 */
	MediaPlayer player = null;
	private Timer progressTimer = null;

	private TextView timeText;
	private TextView totalText;
	private int pendingSeek = 0;
	/**
	 * The list given to create is stored as is, so deletions made through this dialog also change
	 * the caller's list.
	 */
	ArrayList soundList = null;
	int currentIndex = 0;
	/**
	 * True from a successful start until stopPlayback, including while paused.
	 */
	boolean playing = false;
	boolean pausedByDrag = false;
	Handler handler;
	Button previousButton;
	Button nextButton;
	private Runnable fadeTask;
	Runnable hideTask;
	private View.OnClickListener buttonClickListener;
	private View.OnClickListener switcherClickListener;

	private final int viewType = 1;

	/**
	 * Idle time in milliseconds before the switcher buttons start to fade.
	 */
	private final int switcherDelayMs = 2000;

	/**
	 * handler and the tasks are created here because showSound, reached from onCreate, posts the
	 * fade task through the handler.
	 */
	private PlaySoundDialog(String name, Context context,
			java.util.ArrayList list, int selectIndex) {
		super(name, context);
		buttonClickListener = new PlaySoundButtonListener(this);
		switcherClickListener = new SwitcherClickListener(this);
		handler = new MessageHandler(this);
		fadeTask = new SwitcherFadeTask(this);
		hideTask = new SwitcherHideTask(this);
		soundList = list;
		currentIndex = selectIndex;
	}

	public static PlaySoundDialog create(Context parentContext,
			ArrayList soundList, int selectIndex) {
		if (isDialogShowing("PlaySoundDialog")) {
			// 弹出对话框的实例已经存在，不要再弹出新的实例
			return null;
		}
		return new PlaySoundDialog("PlaySoundDialog", parentContext, soundList,
				selectIndex);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Any touch shows the switchers again and restarts their fade countdown.
		resetSwitcherTimeout();
		return super.onTouchEvent(event);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.play_sound);
		this.timeText = ((TextView) findViewById(R.id.tv_playsound_time));
		this.totalText = ((TextView) findViewById(R.id.tv_playsound_total));

		this.durationText = ((TextView) findViewById(R.id.tv_playsound_duration));
		this.playButton = ((Button) findViewById(R.id.bt_playsound_play));
		this.deleteButton = ((Button) findViewById(R.id.bt_playsound_del));
		this.progressBar = ((SeekBar) findViewById(R.id.sb_playsound_progress));

		this.previousButton = ((Button) findViewById(R.id.bt_playsound_switcher_left));
		this.nextButton = ((Button) findViewById(R.id.bt_playsound_switcher_right));
		this.playButton.setOnClickListener(this.buttonClickListener);
		this.deleteButton.setOnClickListener(this.buttonClickListener);

		this.previousButton.setOnClickListener(this.switcherClickListener);
		this.nextButton.setOnClickListener(this.switcherClickListener);

		this.progressBar.setOnSeekBarChangeListener(new SoundSeekBarListener(
				this));

		// A null or empty list closes the dialog at once, since showSound needs at least one
		// entry.
		if ((this.soundList == null) || (this.soundList.size() == 0)) {
			dismiss();
			return;
		}
		showSound(this.currentIndex);
	}

	final void showSound(int showIndex) {
		// Clamps the index to the list: index 5 on 3 sounds shows index 2, and -1 shows 0.
		int index = showIndex;
		if (showIndex > this.soundList.size() - 1) {
			index = this.soundList.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		this.currentIndex = index;
		// Switching to another sound always stops the current playback first.
		stopPlayback();
		SoundInfo soundInfo = (SoundInfo) this.soundList.get(this.currentIndex);

		// When an age can be computed from the person's birthday to the record time, it is shown
		// in brackets after the record time.
		AgeSpan ageSpan = AgeSpan.between(App.getInstance().getCurrentPerson()
				.getBirthdayText(), soundInfo.getRecordTime());
		if (ageSpan != null) {
			StringBuilder info = new StringBuilder(String.valueOf(soundInfo.formatRecordTime(App
					.getDateFormat() + " HH:mm")));
			info.append(" (");
			info.append(AgeSpan.formatAge(getContext(), ageSpan));
			info.append(")");
			this.timeText.setText(info.toString());
		} else {
			this.timeText
					.setText(soundInfo.formatRecordTime(App.getDateFormat()
							+ " HH:mm"));
		}
		this.totalText.setText(new StringBuilder().append(this.currentIndex + 1)
				.append("/").append(this.soundList.size()).toString());
		this.durationText.setText("00:00:00");
		// Progress and max are reset to 0; the play listener sets the real max from the player's
		// duration.
		this.progressBar.setProgress(0);
		this.progressBar.setMax(0);
		if (soundInfo.getDurationTime() == 0)
			this.durationText.setText("00:00:00");
		else {
			// The stored duration is in seconds and is split into hours, minutes and seconds: 3725
			// gives 01:02:05.
			int seconds = soundInfo.getDurationTime();
			logRecord("getDurationTime:" + seconds);
			int hour = seconds / 3600;
			int minute = (seconds - hour * 3600) / 60;
			int second = seconds - hour * 3600 - minute * 60;
			this.durationText.setText(String.format("%02d:%02d:%02d", new Object[] {
					Integer.valueOf(hour), Integer.valueOf(minute),
					Integer.valueOf(second) }));
		}
		resetSwitcherTimeout();
	}

	// 根据进度条位置显示已播放的时间
	final void updatePlayedTime() {
		int progress = this.progressBar.getProgress();
		if (progress == 0)
			this.durationText.setText("00:00:00");
		else {
			// Progress is in milliseconds, so 65000 gives 00:01:05.
			int seconds = progress / 1000;
			int hour = seconds / 3600;
			int minute = (seconds - hour * 3600) / 60;
			int second = seconds - hour * 3600 - minute * 60;
			this.durationText.setText(String.format("%02d:%02d:%02d", new Object[] {
					Integer.valueOf(hour), Integer.valueOf(minute),
					Integer.valueOf(second) }));
		}
	}

	/**
	 * synchronized on the dialog, as ProgressTimerTask is, so the timer thread never reads the
	 * player while it is released and nulled.
	 */
	final synchronized void stopPlayback() {
		logRecord("stop->mPlaying:" + this.playing);
		if (this.playing) {
			stopProgressTimer();
			this.player.stop();
			this.player.release();
			this.player = null;
			this.playing = false;
			this.playButton.setBackgroundResource(R.drawable.player_play);
		}
	}

	@Override
	public final void dismiss() {
		stopPlayback();
		stopProgressTimer();
		this.progressTimer = null;
		this.handler.removeCallbacks(this.hideTask);
		this.handler.removeCallbacks(this.fadeTask);
		// With the handler nulled, ProgressTimerTask sends no further messages after dismiss.
		this.handler = null;
		super.dismiss();
	}

	/**
	 * Shows only switchers that have a neighbouring sound, so at the first of several sounds only
	 * next is visible, then restarts the two-second fade countdown.
	 */
	void resetSwitcherTimeout() {
		this.handler.removeCallbacks(this.hideTask);
		this.handler.removeCallbacks(this.fadeTask);
		if (this.currentIndex <= 0) {
			this.previousButton.setVisibility(View.INVISIBLE);
		} else {
			this.previousButton.setVisibility(View.VISIBLE);
		}
		if (this.currentIndex >= this.soundList.size() - 1) {
			this.nextButton.setVisibility(View.INVISIBLE);
		} else {
			this.nextButton.setVisibility(View.VISIBLE);
		}
		this.handler.postDelayed(this.fadeTask, switcherDelayMs);
	}

	static void logRecord(String message) {
		App.getInstance().getLogger().logDebug(LogTag.RecordSound, message);
	}

	static void logError(String message) {
		App.getInstance().getLogger().logError(LogTag.RecordSound, message);
	}

	final void startProgressTimer() {
		stopProgressTimer();
		this.progressTimer = new Timer();
		// The first tick comes after one second, then one comes every second until
		// stopProgressTimer cancels the timer.
		this.progressTimer.schedule(new ProgressTimerTask(this), 1000L, 1000L);
	}

	final void stopProgressTimer() {
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
			this.progressTimer = null;
		}
	}
}

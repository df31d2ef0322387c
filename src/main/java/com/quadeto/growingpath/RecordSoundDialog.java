/*
 * Dialog that records microphone audio into an AMR file under the current person's data folder.
 * The constructor wires one shared click listener and a timer handler, and onCreate binds the
 * views that both of them use. startRecording builds the path, configures and starts a
 * MediaRecorder, and schedules a timer message. stopRecording releases the recorder, cancels that
 * message and swaps the start/stop button for save and cancel. A non-null mRecorder is the shared
 * sign that recording is active.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.view.BaseDialog;
import com.quadeto.growingpath.view.ValueCallback;

public final class RecordSoundDialog extends BaseDialog{
	private final int recordingType=1;
	private View.OnClickListener buttonListener;
	TextView statusText;//录音状态
	private TextView durationText;//秒表	
	Button startEndButton;
	private Button saveButton;
	private Button cancelButton;
	/**
	 * Non-null only between a successful setup in startRecording and stopRecording; both methods
	 * test it to decide whether to act.
	 */
	MediaRecorder mRecorder = null;//录音器
	int elapsedSeconds = 0;//秒钟
	/**
	 * Reused across recordings. startRecording clears and refills it, dismiss sets it to null, and
	 * any non-null value blocks the back key.
	 */
	StringBuilder filePath = null;//录音器临时文件名
	String startTime = null;
	Handler timerHandler;
	/**
	 * 录音服务-构造方法,通过工厂创建
	 * @param context Context 上下文
	 */
	private RecordSoundDialog(String type, Context context, ValueCallback callback) {
		super(type, context, callback);
		buttonListener=new RecordSoundClickListener(this);
		timerHandler = new RecordTimerHandler(this);
		
	}
	/**
	 * 通过工厂创建RecordSoundDialog对象
	 * @param activity:父窗口
	 */
	public static RecordSoundDialog create(Context activity, ValueCallback callback)
	{
		// Returns null when isDialogShowing reports this type, so callers must check the result.
		final String type="RecordSoundDialog";
		if(isDialogShowing(type))
			return null;
		return new RecordSoundDialog(type, activity, callback);
	}
	/**
	 * 根据时间计数更新文本
	 */
	void updateDurationText(){
		int hours, mins, secs;
		if(elapsedSeconds<=0)
			durationText.setText("00:00:00");
		else
		{
			// Splits the count into fields. For example, 3725 gives 1 hour with 125 left, then 2
			// minutes and 5 seconds, shown as 01:02:05.
			secs=elapsedSeconds;
			hours=secs/3600;
			secs=secs-hours*3600;
			mins=secs/60;
			secs=secs-mins*60;
			durationText.setText(String.format("%02d:%02d:%02d", hours, mins, secs));		
		}
	}
	/**
	 * 开始录制
	 */
	static void startRecording(RecordSoundDialog dialog) {
		// Does nothing while a recorder exists, so a second start during recording is ignored. The
		// views bound in onCreate must exist by now.
		if(dialog.mRecorder==null){
			dialog.elapsedSeconds=0;
			dialog.updateDurationText();
			PersonInfo person=App.getInstance().getCurrentPerson();
			// A missing person, or one with id -1, only gets a prompt toast.
			if(person!=null&&person.getId()!=-1)
			{
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					Toast.makeText(dialog.getContext(),
							dialog.getContext().getResources().getString(R.string.main_sdcard_notexist), Toast.LENGTH_SHORT).show();
					logInfo("SD card not exist!");
				}
				else
				{
					// The folder is the app data path plus the person id padded to five digits;
					// for example, id 42 gives .../00042/.
					String dir=String.format("%s%05d/", App.getAppDataPath(), person.getId());
					File file=new File(dir);
					if(!file.exists()&&!file.mkdirs())
					{
						Toast.makeText(dialog.getContext(),
								dialog.getContext().getResources().getString(R.string.main_createdir_failed), Toast.LENGTH_SHORT).show();
						logInfo("Create camrea dir failed!");
						return;
					}
					SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
					if(dialog.filePath==null)
						dialog.filePath=new StringBuilder();
					// Clearing the builder keeps the new path from being appended to the previous
					// one.
					dialog.filePath.delete(0, dialog.filePath.length());
					dialog.filePath.append(dir);
					dialog.filePath.append(format.format(new Date(System.currentTimeMillis())));
					dialog.filePath.append(".amr");
					logInfo(dialog.filePath.toString());
					dialog.mRecorder=new MediaRecorder();
					dialog.mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					dialog.mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					dialog.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					dialog.mRecorder.setOutputFile(dialog.filePath.toString());
					// Caps a recording at 21600000 ms, which is six hours.
					dialog.mRecorder.setMaxDuration(21600000);
					dialog.mRecorder.setOnErrorListener(new RecordErrorListener(dialog));
					dialog.mRecorder.setOnInfoListener(new RecordInfoListener(dialog));
					// If prepare or start throws, stopRecording releases the half-built recorder
					// and shows the save and cancel buttons.
					try {
						dialog.mRecorder.prepare();
						dialog.mRecorder.start();
						// The first timer message is posted one second after start, and startTime
						// is set only once start has succeeded.
						dialog.timerHandler.sendMessageDelayed(dialog.timerHandler.obtainMessage(1), 1000);
						dialog.startTime=App.formatNow("yyyy-MM-dd HH:mm:ss");
						dialog.startEndButton.setText(R.string.recordsoud_stop);
						dialog.statusText.setText(R.string.recordsoud_status_recording);
					} catch (IllegalStateException e) {
						logError("startRecord->IllegalStateException:" + e.getMessage());
						Toast.makeText(dialog.getContext(), R.string.recordsoud_record_fail, Toast.LENGTH_LONG).show();
						dialog.stopRecording();
					} catch (IOException e) {
						logError("startRecord->IOException:" + e.getMessage());
						Toast.makeText(dialog.getContext(), R.string.recordsoud_record_fail, Toast.LENGTH_LONG).show();
						dialog.stopRecording();
					}
				}
			}
			else
			{
				Toast.makeText(dialog.getContext(), R.string.main_selectperson_prompt1, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 停止录制
	 */
	void stopRecording() {
		if(mRecorder!= null){
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {//录音未成功开始时stop会抛出异常
				logError("stopRecording->" + e.getMessage());
			}
			// Nulling the field lets a later startRecording build a fresh recorder.
			mRecorder.release();
			mRecorder=null;
			timerHandler.removeMessages(1);
			statusText.setText(R.string.recordsoud_status_stop);
			// After stopping, only save or cancel are offered.
			startEndButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 记录常规信息
	 * @param info String
	 */	
	private static void logInfo(String info) {
		App.getInstance().getLogger().logDebug(LogTag.RecordSound,info);
		
	}
	/**
	 * 记录错误信息
	 * @param info String
	 */
	static void logError(String info) {
		App.getInstance().getLogger().logError(LogTag.RecordSound,info);
		
	}
	public void dismiss()
	{
		// Must run before timerHandler is nulled, because stopRecording calls removeMessages on it
		// while a recorder is active.
		stopRecording();
		timerHandler=null;
		filePath=null;
		super.dismiss();
	}
	public boolean dispatchKeyEvent(KeyEvent event)//已有录音文件名时屏蔽返回键
	{		
		// Returning false without calling super keeps the back key from reaching the dialog's
		// default handling, so back cannot close it.
		if(filePath!=null&&event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		}    
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.record_sound);
        statusText=(TextView)findViewById(R.id.tv_recourdsound_status);
        durationText=(TextView)findViewById(R.id.tv_recordsound_duration);
        startEndButton=(Button)findViewById(R.id.bt_recordsound_startend);
        saveButton=(Button)findViewById(R.id.bt_recordsound_save);
        cancelButton=(Button)findViewById(R.id.bt_recordsound_cancel);
		// All three buttons share the single listener made in the constructor.
		startEndButton.setOnClickListener(buttonListener);
		saveButton.setOnClickListener(buttonListener);
		cancelButton.setOnClickListener(buttonListener);
	}

}

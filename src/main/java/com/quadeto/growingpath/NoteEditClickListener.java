/*
 * Routes clicks on the note editor's views, chosen by view id, to the editor activity and app-wide
 * helpers. The sound icon opens a playback dialog over the note's sounds. On the first success it
 * also registers a NoteEditReceiver for picture, track and sound broadcasts and keeps it in the
 * activity. The read-only icon clears a stored prompt flag and toggles the mode. The time field
 * opens a date-time picker seeded from its own text, and the note field closes the toolbar and
 * refreshes the switcher buttons. Clicks on other views match no case and do nothing.
 */
package com.quadeto.growingpath;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.quadeto.growingpath.view.DateTimeDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Handles clicks on the note page's sound icon, read-only icon, thumbnail, time and note fields.
 * Each case is keyed by the clicked view's id.
 */
final class NoteEditClickListener
		implements View.OnClickListener
{
	/**
	 * The editor whose fields and state every case reads or changes.
	 */
	final NoteEditActivity activity;
	
	/**
	 * Constructor
	 */
	NoteEditClickListener(NoteEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.iv_noteedit_sound:
			// Sound playback needs a writable SD card. Without one, only a toast is shown and no
			// dialog opens.
			if(!App.isSdCardWritable())
			{
				Toast.makeText(activity, activity.getResources().getString(R.string.main_sdcard_notexist),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The last index of soundList is the starting position. A null result from create
			// means nothing is shown or registered.
			PlaySoundDialog dialog = PlaySoundDialog.create(MainActivity.getInstance(), activity.soundList,
					activity.soundList.size() - 1);
			if(dialog != null)
			{
				dialog.show();
				// register once for picture and sound changes made from the dialog
				if(activity.mediaReceiver == null)
				{
					activity.mediaReceiver = new NoteEditReceiver(activity);
					IntentFilter filter = new IntentFilter();
					filter.addAction("quadeto.growingpath.intent.action.PICTURE_ROTATED");
					filter.addAction("quadeto.growingpath.intent.action.PICTURE_REMOVE");
					filter.addAction("quadeto.growingpath.intent.action.TRACK_CHANGED");
					filter.addAction("growingpath.intent.action.SOUND_REMOVE");
					// The receiver stays in activity.mediaReceiver, which is what the null check
					// above tests, so later successful clicks reuse it.
					activity.registerReceiver(activity.mediaReceiver, filter);
				}
			}
			break;
		case R.id.iv_noteedit_readonly:
			// The toast appears only when read-only mode is on before the toggle below switches
			// it.
			if(activity.readOnly)
			{
				Toast.makeText(activity, R.string.noteedit_readonly_close, Toast.LENGTH_SHORT).show();
			}
			// ReadOnlyClosePrompt is cleared on every press, whichever way the mode goes.
			SharedPreferences.Editor prefsEditor = activity.prefs.edit();
			prefsEditor.putBoolean("ReadOnlyClosePrompt", false);
			// commit writes synchronously, so the cleared flag is stored before the mode changes.
			prefsEditor.commit();
			activity.toggleReadOnly();
			break;
		case R.id.iv_noteedit_thumbnail:
			activity.showPictureViewer();
			break;
		case R.id.et_noteedit_time:
			// initFlag runs before the text is parsed, so it is called even when the picker then
			// fails to open.
			App.getInstance().initFlag("NOTEEDIT_CLICKTIME_PROMPT");
			// The field text must parse with App.getDateTimeFormat(). If it does not, the error is
			// only logged and no picker opens.
			SimpleDateFormat format = new SimpleDateFormat(App.getDateTimeFormat());
			try
			{
				// The picker starts at the parsed time and reports the choice through a
				// DatePickerCallback built on this listener.
				new DateTimeDialog(MainActivity.getInstance(),
						activity.getResources().getString(R.string.pub_datetime_select),
						format.parse(activity.timeEdit.getText().toString()),
						new DatePickerCallback(this)).show();
			}
			catch(Resources.NotFoundException e)
			{
				NoteEditActivity.logError("NotFoundException:" + e.getMessage());
			}
			catch (ParseException e)
			{
				NoteEditActivity.logError("ParseException:" + e.getMessage());
			}
			break;
		case R.id.et_noteedit_note:
			// A tap on the note text closes an open toolbar before anything else happens.
			if(activity.toolbar.isOpen())
			{
				activity.toolbar.close(true);
			}
			// Switcher buttons are updated only for a note that already exists.
			if(!activity.isNewNote)
				activity.updateSwitcherButtons();
			break;
		}
	}
}

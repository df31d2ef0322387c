/*
 * Lets the user write a new note or view and edit an existing one taken from a list passed in the
 * Intent, together with its attached pictures (tracks) and sound recordings. Attachments added in
 * this session get negative temporary ids from tempIdSeed, and removals wait in pendingRecords.
 * Both are written to the database only when saveNote runs commitPending, or are rolled back by
 * discardChanges. When unsaved changes would be lost, showSaveDialog stores a NoteToolbarAction,
 * and handlePendingAction carries it out after the save or discard. Thumbnails load on a worker
 * thread that runs one job at a time, with at most one queued path.
 */
package com.quadeto.growingpath;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gridgallery.BitmapRotator;
import com.quadeto.growingpath.utils.DatabaseHelper;
import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.utils.ThumbnailUtils;
import com.quadeto.growingpath.view.ConfirmDialog;
import com.quadeto.growingpath.view.DateTimeDialog;
import com.quadeto.growingpath.view.PopupToolbar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class NoteEditActivity extends Activity {
	
	/**
	 * Delay in milliseconds before hintFadeTask runs, so the switcher buttons start fading two
	 * seconds after each updateSwitcherButtons call.
	 */
	private final int hintFadeDelay = 2000;
	private final int autoHideDelay = 1;
	
	/**
	 * Set by the constructor and cleared in onDestroy, so getInstance returns null once the
	 * activity is destroyed.
	 */
	private static NoteEditActivity instance = null;
	EditText timeEdit;
	private EditText noteEdit;
	private TextView ageText;
	private ImageView readonlyIcon;
	
	Button prevButton;
	Button nextButton;
	
	// area for picture & sound
	private View expandArea;
	private View thumbArea;
	private View soundArea;
	private TextView picCountText;
	private TextView soundCountText;	
	ImageView thumbnailView;
	private ImageView soundIcon;
	ProgressBar loadingBar;
	
	/**
	 * The note being shown. For an existing note it is the element of noteList at position, so
	 * edits to its fields change that list entry too.
	 */
	NoteInfo note;
	boolean isNewNote = false;
	ArrayList noteList = null;
	int position = 0;
	/**
	 * Track and sound entries with a negative id are unsaved; ids of zero or more are stored rows.
	 */
	ArrayList trackList = null;
	ArrayList soundList = null;
	Bitmap thumbBitmap = null;
	Bitmap baseBitmap;
	/**
	 * Non-null while a ThumbnailLoaderThread runs; threadPath and threadDelayed are the job it was
	 * started with, pendingPath and pendingDelayed the one queued behind it.
	 */
	Thread loaderThread = null;
	String threadPath;
	boolean threadDelayed;
	String pendingPath;
	boolean pendingDelayed;
	NoteEditReceiver mediaReceiver = null;
    boolean picChanged = false;
    boolean timeChanged = false;
    boolean soundChanged = false;
    PopupToolbar toolbar = null;
    /**
     * Holds TrackRemoveAction records that commitPending applies and then clears.
     */
    ArrayList pendingRecords = null;
    SharedPreferences prefs;
    
    /**
     * Pre-decremented before each use, so the first temporary id handed out is -2, then -3 and so
     * on; reset to -1 after every save or discard.
     */
    int tempIdSeed = -1;
	/**
	 * Starts false, but onCreate calls toggleReadOnly, which puts an unchanged existing note into
	 * read-only mode.
	 */
	boolean readOnly = false;
	private NoteToolbarAction pendingAction = null;
  
	private View.OnClickListener clickListener = new NoteEditClickListener(this);
    Handler handler = new NoteThumbnailHandler(this);
    private View.OnClickListener switcherListener = new NoteSwitcherListener(this);
    private Runnable hintFadeTask = new HintFadeRunnable(this);
    Runnable hideHintTask = new HideHintRunnable(this);
    
    public NoteEditActivity()
    {
        instance = this;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		logDebug("onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_edit);
		
		prefs = this.getSharedPreferences("SysParam", Context.MODE_PRIVATE);
		
		Intent intent = getIntent();
		// A missing extra counts as true, so the activity opens on a blank new note unless the
		// caller sends WriteNote=false.
		isNewNote = intent.getBooleanExtra("WriteNote", true);
		if (isNewNote){
			note = new NoteInfo();
			String now = App.formatNow("yyyy-MM-dd HH:mm:ss");
			note.setNoteTime(now);
			if (App.getInstance().getFlag("NOTEEDIT_CLICKTIME_PROMPT")){
	            Toast.makeText(this, R.string.noteedit_clicktime_prompt,Toast.LENGTH_LONG).show();
			}
		} else {
			noteList = intent.getParcelableArrayListExtra("NoteList");
			position = intent.getIntExtra("Position", 0);
			// Clamps the requested index into the list, e.g. Position 5 with 3 notes shows index
			// 2, and a negative value shows index 0.
			if (position >= noteList.size())
				position = noteList.size() - 1;
			if (position < 0)
				position = 0;
			
			note = (NoteInfo)noteList.get(position);
			// This preference is only read here, so the prompt appears every time unless something
			// else sets it to false.
			if (prefs.getBoolean("ReadOnlyClosePrompt", true)){
	            Toast.makeText(this, R.string.noteedit_readonly_close_prompt, Toast.LENGTH_LONG).show();
			}
		}
		
		timeEdit = (EditText)findViewById(R.id.et_noteedit_time);
		noteEdit = (EditText)findViewById(R.id.et_noteedit_note);
		
		ageText = (TextView)findViewById(R.id.tv_noteedit_age);
		expandArea = findViewById(R.id.ll_noteedit_expandarea);
		thumbArea = findViewById(R.id.rl_noteedit_thumbarea);
		soundArea = findViewById(R.id.rl_noteedit_soundarea);
		thumbnailView = (ImageView)findViewById(R.id.iv_noteedit_thumbnail);
		loadingBar = (ProgressBar)findViewById(R.id.pb_noteedit_loading);
		picCountText = (TextView)findViewById(R.id.tv_noteedit_picnum);
		soundIcon = (ImageView)findViewById(R.id.iv_noteedit_sound);
		soundCountText = (TextView)findViewById(R.id.tv_noteedit_soundnum);
		prevButton = (Button)findViewById(R.id.bt_noteedit_switcher_left);
		nextButton = (Button)findViewById(R.id.bt_noteedit_switcher_right);
		readonlyIcon = (ImageView)findViewById(R.id.iv_noteedit_readonly);
		
		toolbar = MainActivity.getInstance().getToolbar();
		timeEdit.setText(note.formatNoteTime(App.getDateTimeFormat()));
		if (!isNewNote){
			noteEdit.setText(note.getNote());
			// Only an existing note has stored pictures and sounds to load; a new note starts with
			// null lists.
			loadTracksAndSounds();
		}else{
			readonlyIcon.setVisibility(View.GONE);
		}
		timeEdit.setOnClickListener(clickListener);
		thumbnailView.setOnClickListener(clickListener);		
		soundIcon.setOnClickListener(clickListener);
		
		prevButton.setOnClickListener(switcherListener);
		nextButton.setOnClickListener(switcherListener);
		readonlyIcon.setOnClickListener(clickListener);
		
		noteEdit.setOnClickListener(clickListener);
		
		// Order matters: toggleReadOnly must set readOnly before updateSwitcherButtons, which only
		// shows the buttons in read-only mode.
		refreshAge();
		toggleReadOnly();		
		updateSwitcherButtons();
	}

	@Override
	protected void onDestroy() {
		logDebug("onDestroy");
		
		// Drops any queued thumbnail request before the views and bitmaps below are released.
		pendingPath = null;
		handler.removeCallbacks(hideHintTask);
		handler.removeCallbacks(hintFadeTask);
		// Callbacks are removed before the handler is dropped so neither hint task runs on a
		// destroyed activity.
		handler = null;
		
		// recycleThumb skips baseBitmap, so it is recycled separately here.
		recycleThumb();
		if (baseBitmap != null)
			baseBitmap.recycle();
		// The receiver exists only if showPictureViewer registered it.
		if (mediaReceiver != null){
			unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}

		noteList = null;
		note = null;
		
		if (trackList != null){
			trackList.clear();
			trackList = null;
		}
		
		if (soundList != null){
			soundList.clear();
			soundList = null;
		}
		
		if (pendingRecords != null){
			pendingRecords.clear();
			pendingRecords = null;
		}
		instance = null;
		super.onDestroy();
	}
	
	static void logError(String msg){
		App.getInstance().getLogger().logError(LogTag.NoteEditActivity, msg);
	}
	
	static void logDebug(String msg){
		App.getInstance().getLogger().logDebug(LogTag.NoteEditActivity, msg);
	}

	public static NoteEditActivity getInstance(){
	    return instance;
	}
	
    /**
     * Returns true when the caller may close the page at once. With unsaved changes it returns
     * false and the save dialog closes the page later through CLOSE_ACTIVITY.
     */
    public final boolean handleBack(){
        boolean tmp;
        logDebug("onBack");
        if (this.isChanged()){
            showSaveDialog(NoteToolbarAction.CLOSE_ACTIVITY);
            tmp = false;
        }else{
            tmp = true;
        }
        return tmp;
    }
    
    public final void onPageShown(){
        if (!isNewNote)
            updateSwitcherButtons();
    }

    /**
     * Appends rows to the lists without clearing them, so showNote clears them first. Rows are
     * sorted oldest first, so the last track is the newest and supplies the thumbnail.
     */
    private void loadTracksAndSounds(){
		//load pictures
		DatabaseHelper dbHelp = App.getInstance().getDatabase();
		// The note id is concatenated into the SQL.
		String sql = "select * from t_track_info where note_id="+note.getId() + " order by track_time asc";
		Cursor cursor = dbHelp.rawQuery(sql);
		if (cursor != null){
			if (trackList == null)
				trackList = new ArrayList();			
			if (cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					TrackInfo track = TrackInfo.fromCursor(cursor);
					trackList.add(track);
				}
			}
			cursor.close();
		}
	
		if (trackList.size() > 0){
			TrackInfo track = (TrackInfo)trackList.get(trackList.size()-1);
			loadThumbAsync(track.getPicturePath(), false);
		}
    	
    	//load sounds
		sql = "select * from t_sound_info where note_id="+note.getId() + " order by record_time asc";
		cursor = dbHelp.rawQuery(sql);
		if (cursor != null){
			if (soundList == null)
				soundList = new ArrayList();			
			if (cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					SoundInfo sound = SoundInfo.fromCursor(cursor);					
					soundList.add(sound);
				}
			}		
			cursor.close();
		}

		// Shows or hides the picture and sound areas from the list sizes just loaded.
		updateCounts();
	}
	
	/**
	 * Only acts on existing notes. Leaving read-only cancels any scheduled hint tasks and runs
	 * hintFadeTask at once. Entering read-only with unsaved changes only opens the save dialog,
	 * and handlePendingAction finishes the switch under READONLY_ON.
	 */
	final void toggleReadOnly(){
		if (!isNewNote){
			if (readOnly){
				noteEdit.setFocusable(true);
				noteEdit.setFocusableInTouchMode(true);
				noteEdit.setLongClickable(true);				
				readonlyIcon.setImageResource(R.drawable.readonly_off);
				handler.removeCallbacks(hideHintTask);
				handler.removeCallbacks(hintFadeTask);
				hintFadeTask.run();
				readOnly = false;
			}else{
				if (isChanged()){
					showSaveDialog(NoteToolbarAction.READONLY_ON);
				}else{
					noteEdit.setFocusable(false);
					noteEdit.setFocusableInTouchMode(false);
					noteEdit.setLongClickable(false);
					readonlyIcon.setImageResource(R.drawable.readonly_on);
					readOnly = true;
				}
			}
		}
	}
	
	final void refreshAge(){
        PersonInfo person = App.getInstance().getCurrentPerson();
        // AgeSpan.between returns null in some cases, and then the age label is hidden instead of
        // left blank.
        AgeSpan ageSpan = AgeSpan.between(person.getBirthdayText(), note.getNoteTime());
        if (ageSpan != null){
        	ageText.setVisibility(View.VISIBLE);
            ageText.setText(AgeSpan.formatAge(this, ageSpan));
        }else{
            ageText.setVisibility(View.GONE);
        }
	}

	/**
	 * A new note always counts as changed, so leaving it always prompts. Otherwise any set flag
	 * wins before the text is compared with the stored note text.
	 */
	final boolean isChanged(){
    	logDebug("isChanged->mWriteNote:"+isNewNote 
    			+", mPicChgFlag:"+picChanged
    			+", mTimeChgFlag:"+timeChanged
    			+", mSoundChgFlag:"+soundChanged);
    		
    	boolean tmp;
        if (isNewNote){
        	tmp = true;
        }else if (picChanged){
        	tmp = true;
        }else if (timeChanged){
        	tmp = true;
        }else if (soundChanged){
        	tmp = true;
        }else {
        	String text = noteEdit.getText().toString();
        	if (!text.equals(note.getNote()))
        		tmp = true;
        	else
        		tmp = false;
        }
    	
    	return tmp;
    }
    
	final void saveNote(){
    	if (isNewNote){
    		logDebug("saveNote-> insertNote");
    		PersonInfo person = App.getInstance().getCurrentPerson();
    		note.setPersonId(person.getId());
    		note.setNote(noteEdit.getText().toString());
    		// Counts come from the in-memory lists, so a null list stores 0, e.g. two tracks and
    		// no sounds store 2 and 0.
    		if (trackList == null)
    			note.setTrackCount(0);
    		else
    			note.setTrackCount(trackList.size());    		
    		if (soundList == null)
    			note.setSoundCount(0);
    		else
    			note.setSoundCount(soundList.size());

    		NoteInfo.insertNote(this, note);
    		getResources().getString(R.string.point_module_writenote);
    		// The browse hint is shown at most once, because the preference is set to false before
    		// the toast.
    		if (TrackActivity.getInstance() == null){
	            if (prefs.getBoolean("NoteBrowerPrompt", true)){
	            	SharedPreferences.Editor editor = prefs.edit();
	            	editor.putBoolean("NoteBrowerPrompt", false);
	            	editor.commit();
    				Toast.makeText(this, R.string.main_browertrack_clickprompt, Toast.LENGTH_LONG).show();
	            }
    		}
    	} else {
    		logDebug("saveNote-> updateNote");
			String text = noteEdit.getText().toString();
			note.setNote(text);
    		if (trackList == null)
    			note.setTrackCount(0);
    		else
    			note.setTrackCount(trackList.size());    		
    		if (soundList == null)
    			note.setSoundCount(0);
    		else
    			note.setSoundCount(soundList.size());
			NoteInfo.updateNote(this, note);
    	}
    	
    	logDebug("saveNote->noteID:"+note.getId());
    	// Only entries with a negative id are new; they get the note id, which insertNote has just
    	// set for a new note, before being saved.
    	if (trackList != null && trackList.size() > 0){
    		Iterator iterator = trackList.iterator();
    		while (iterator.hasNext()) {
    			TrackInfo track = (TrackInfo)iterator.next();
				if (track.getId() < 0){
					track.setNoteId(note.getId());
					TrackInfo.saveTrack(this, track);
					logDebug("newTrack->id:"+track.getId());
				}
			}
    	}
    	
    	if (soundList != null && soundList.size() > 0){
    		Iterator iterator = soundList.iterator(); 
    		while (iterator.hasNext()){
    			SoundInfo sound = (SoundInfo)iterator.next();
    			if (sound.getId() < 0){
    				sound.setNoteId(note.getId());
    				SoundInfo.saveSound(this, sound);
    				logDebug("newSound->id:"+sound.getId());
    			}
    		}
    	}
    	
    	// Passing false lets queued removals of stored entries take effect, because the user chose
    	// to save.
    	commitPending(false);
    	picChanged = false;
    	timeChanged = false;
    	soundChanged = false;
    	tempIdSeed = -1;
    	// true tells handlePendingAction the changes were saved, which matters for READONLY_ON.
    	handlePendingAction(true);
    }
    
    /**
     * The action is stored before the dialog opens, because it is carried out later from the
     * dialog's listeners through saveNote or discardChanges. If ConfirmDialog.create returns null,
     * no dialog appears.
     */
    void showSaveDialog(NoteToolbarAction action){
    	pendingAction = action;
    	
        ConfirmDialog dlg = ConfirmDialog.create("noteedit_save_question", MainActivity.getInstance());
        if (dlg != null){
        	dlg.setTitle(R.string.pub_confirm);
        	dlg.setMessage(R.string.noteedit_save_confirm);
        	dlg.setButtonStyle(1);
        	dlg.setPositiveButton(R.string.pub_yes, 
        			new ConfirmDialogOkListener(this, dlg));
        	
        	View.OnClickListener  listener = new ConfirmDialogDiscardListener(this, dlg);
        	// The dialog's middle button is made visible and relabelled as the discard choice,
        	// giving three buttons: yes, no and cancel.
        	Button discardButton = (Button)dlg.findViewById(R.id.bt_dialog_middle);
        	discardButton.setVisibility(View.VISIBLE);
        	discardButton.setText(R.string.pub_no);
        	discardButton.setOnClickListener(listener);

        	dlg.setNegativeButton(R.string.pub_cancel, 
        			new ConfirmDialogCancelListener(this, dlg));
        	dlg.show();
        }
    }

    /**
     * Finds the MediaStore image whose _data column equals the path, then fetches its micro
     * thumbnail and rotates it by the stored orientation in degrees. A null path returns null
     * without a query, and a path with no MediaStore row or a thumbnail failure logs an error and
     * returns null.
     */
    final Bitmap getThumbBitmap(String path){
    	logDebug("getThumbBitmap->path:"+path);
    	Bitmap bitmap = null;
    	long id = -1;
    	int rotation = 0;
    	
    	if (path != null){
            Cursor cursor = MediaStore.Images.Media.query(
            		getContentResolver(), 
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
            		new String[]{MediaStore.Images.Media._ID, 
            		MediaStore.Images.Media.ORIENTATION}, 
                    "(_data = ?)", 
                    new String[]{path}, 
                    null);
            if (cursor != null){
            	if (cursor.moveToFirst()){
            		id = cursor.getLong(0);
                    rotation = cursor.getInt(1);
            		logDebug("getThumbBitmap->id:"+id+", rotation:"+rotation);
            	}
            	cursor.close();
            }
            if (id != -1){
            	try{
            		bitmap = MediaStore.Images.Thumbnails.getThumbnail(
            				getContentResolver(), id, 
            				MediaStore.Images.Thumbnails.MICRO_KIND, 
            				null);
            	} catch (Throwable ex){
            		logError("getThumbBitmap got exception:"+ex.getMessage());
            		return null;
            	}
            	if (bitmap != null)
                    bitmap = BitmapRotator.rotate(bitmap, rotation);
            }else{
            	logError("getThumbBitmap: get picture id failed");
            	return null;
            }
    	}
    	
    	return bitmap;
    }

    final void recycleThumb(){
    	// baseBitmap is never recycled here. The ImageView is cleared first so it does not keep
    	// drawing a recycled bitmap.
    	if (thumbBitmap != null && thumbBitmap != baseBitmap){
    		logDebug("recycleThumb");
    		thumbnailView.setImageBitmap(null);
    		thumbBitmap.recycle();
    	}
    	thumbBitmap = null;
    }
    
    /**
     * With 2 tracks and no sounds, the expand area and the thumbnail area are shown with the text
     * "2", and the sound area is hidden. With no entries at all, the whole expand area is hidden.
     */
    final void updateCounts(){
    	if ((trackList == null || trackList.size() <= 0) 
          && (soundList == null || soundList.size() <= 0)){
    		expandArea.setVisibility(View.GONE);
    	}else{
    		if (trackList != null && trackList.size() > 0){
    			picCountText.setText(String.valueOf(trackList.size()));
            	thumbArea.setVisibility(View.VISIBLE);
    		}else{
    			thumbArea.setVisibility(View.GONE);
    		}
    		
    		if (soundList != null && soundList.size() > 0){
    			soundCountText.setText(String.valueOf(soundList.size()));
    			soundArea.setVisibility(View.VISIBLE);
    		}else{
    			soundArea.setVisibility(View.GONE);
    		}
    		
    		expandArea.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Clamps the index like onCreate, then replaces the note, text, attachments, age and switcher
     * state. Unsaved view contents and unsaved list entries are dropped without deleting their
     * files.
     */
    void showNote(int postion){
    	if (postion > (noteList.size() - 1))
    		postion = noteList.size() - 1;
    	if (postion < 0)
    		postion = 0;
    	position = postion;

		note = (NoteInfo)noteList.get(position);
		
		trackList.clear();
		soundList.clear();
		recycleThumb();

		timeEdit.setText(note.formatNoteTime(App.getDateTimeFormat()));
		noteEdit.setText(note.getNote());
		loadTracksAndSounds();
    	refreshAge();
    	updateSwitcherButtons();
    }

    public final void updateSwitcherButtons(){
    	if (isNewNote){
    		prevButton.setVisibility(View.INVISIBLE);
    		nextButton.setVisibility(View.INVISIBLE);
    		return;
    	}
    	
        // The switcher is shown only in read-only mode. It reappears on each update and fades
        // after hintFadeDelay.
        if (!readOnly)
        	return;
        
    	handler.removeCallbacks(hideHintTask);
    	handler.removeCallbacks(hintFadeTask);

        // At index 0 of 3 notes only the next button shows; at index 2 only the previous one does.
        if (position <= 0)
            prevButton.setVisibility(View.INVISIBLE);
    	else
            prevButton.setVisibility(View.VISIBLE);
        if (position >= (noteList.size() -1))
            nextButton.setVisibility(View.INVISIBLE);
    	else
            nextButton.setVisibility(View.VISIBLE);
        
        handler.postDelayed(hintFadeTask, hintFadeDelay);
    }

    /**
     * Entries with a negative id: deleted ones lose their file, kept ones are stored (tracks only
     * when of type 0). Stored entries are deleted or detached with note id -1, but only when
     * keepStored is false. When it is true they are skipped and stay untouched. The queue is
     * always emptied.
     */
    final void commitPending(boolean keepStored){
    	if (pendingRecords != null){
    		Iterator iter = pendingRecords.iterator();
    		while (iter.hasNext()){
    			TrackRemoveAction data = 
    					(TrackRemoveAction)iter.next();
    			TrackInfo track = data.getTrack();
    			if (track != null){
    				if (track.getId() < 0){
    					if (data.isDeleted()){
        					//just remove just added file
    						File file = new File(track.getPicturePath());
        					file.delete();
        				}else if (track.getTrackType() == 0){
        					TrackInfo.saveTrack(this, track);
        				}
    				}else{//remove old item
    					// continue also skips the sound half of this record.
    					if (keepStored)
    						continue;
        				if (data.isDeleted()){
        					//for existing track, remove it
        					TrackInfo.deleteTrack(this, track);
        				}else{
        					// A note id of -1 detaches the stored track from the note without
        					// deleting the row.
        					track.setNoteId(-1);
        					TrackInfo.updateTrack(this, track);
        				}
        			}
    			}
    			SoundInfo sound = data.getSound();
    			if (sound != null){
    				if (sound.getId() < 0){
    					if (data.isDeleted()){
        					//just remove just added file
    						File file = new File(sound.getSoundPath());
        					file.delete();
        				}else{
        					SoundInfo.saveSound(this, sound);
        				}
    				}else if (!keepStored){//remove old item
        				if (data.isDeleted()){
        					//for existing sound, delete it
        					SoundInfo.deleteSound(this, sound);
        				}else{
        					sound.setNoteId(-1);
        					SoundInfo.updateSound(this, sound);
        				}
        			}
    			}
    		}
    		pendingRecords.clear();
    	}
    }
    
    // drops the files of unsaved tracks and sounds and rolls back the pending records
    final void discardChanges(){
    	if (trackList != null){
    		Iterator iterator = trackList.iterator();
    		while (iterator.hasNext()){
    			TrackInfo track = (TrackInfo)iterator.next();
    			if (track.getId() < 0 && track.getTrackType() == 0){
    				File file = new File(track.getPicturePath());
    				file.delete();
    			}
    		}
    	}
    	
    	if (soundList != null){
    		Iterator iterator = soundList.iterator();
    		while (iterator.hasNext()){
    			SoundInfo sound = (SoundInfo)iterator.next();
    			if (sound.getId() < 0){
    				File file = new File(sound.getSoundPath());
    				file.delete();
    			}
    		}
    	}
    	
    	// A picked time is set on the note at once, so an existing note reads its stored time back.
    	if (timeChanged && !isNewNote){
    		Cursor cursor = App.getInstance().getDatabase().getReadableDatabase().rawQuery(
    				"select note_time from t_note_info where id=?", new String[]{String.valueOf(note.getId())});
    		if (cursor.moveToFirst())
    			note.setNoteTime(cursor.getString(0));
    		cursor.close();
    	}
    	
    	// A new note has nothing saved, so stored entries in the queue are processed. For an
    	// existing note they stay as they are in the database.
    	if (isNewNote)
    		commitPending(false);
    	else
    		commitPending(true);
    	picChanged = false;
    	timeChanged = false;
    	soundChanged = false;
    	tempIdSeed = -1;
    	// false makes READONLY_ON reload the note from the database through showNote.
    	handlePendingAction(false);
    }
    
    final void showPictureViewer(){
    	Intent intent = new Intent();
    	intent.setClass(this, PictureViewExtendActivity.class);
    	intent.putExtra("CallerName", "NoteEditActivity");
    	// Opens the viewer on the last track, the newest one given the ascending load order.
    	intent.putExtra("TrackList", trackList);
    	intent.putExtra("Position", trackList.size() - 1);
    	startActivity(intent);
    	// The receiver is registered only once and stays registered until onDestroy.
    	if (mediaReceiver == null){
    		mediaReceiver = new NoteEditReceiver(this);
    		IntentFilter filter = new IntentFilter();
    		filter.addAction("quadeto.growingpath.intent.action.PICTURE_ROTATED");
    		filter.addAction("quadeto.growingpath.intent.action.PICTURE_REMOVE");
    		filter.addAction("quadeto.growingpath.intent.action.TRACK_CHANGED");
    		filter.addAction("growingpath.intent.action.SOUND_REMOVE");
    		registerReceiver(mediaReceiver, filter);
    	}
    }
    
    /**
     * saved is true after a save and false after a discard.
     */
    private void handlePendingAction(boolean saved){
    	if (pendingAction == null)
    		return;
    	
    	switch (pendingAction){
    	case TOOLBAR_SAVE:
            // Saving a new note closes its page. An existing note goes back to read-only and
            // confirms with a toast.
            if (isNewNote)
            	MainActivity.getInstance().closeCurrentPage();
            else{
                if (!readOnly)
                	toggleReadOnly();
                Toast.makeText(this, R.string.noteedit_saved, Toast.LENGTH_SHORT).show();
            }
            break;
    	case PREV_NOTE:
            // showNote clamps the index, so at either end of the list it only reloads the current
            // note.
            showNote(position - 1);
    		break;
    	case NEXT_NOTE:
			showNote(position + 1);
    		break;
    	case READONLY_ON:
    		// After a discard, reloading the current note replaces the edited text in the view
    		// with the stored text before editing is locked.
    		if (!saved){
    			showNote(position);
    		}
    		noteEdit.setFocusable(false);
    		noteEdit.setFocusableInTouchMode(false);
    		noteEdit.setLongClickable(false);
    		readonlyIcon.setImageResource(R.drawable.readonly_on);
    		readOnly = true;
    		break;
    	case CLOSE_ACTIVITY:
    		MainActivity.getInstance().closeCurrentPage();
    		break;
    	}
    }
	
    /**
     * Runs one loader at a time. While it runs, only the latest request is kept in pendingPath and
     * pendingDelayed, and earlier queued paths are overwritten.
     */
    final void loadThumbAsync(String path, boolean isNewTrack){
        if (loaderThread != null){
        	pendingPath = path;
        	pendingDelayed = isNewTrack;
        }else{
            loadingBar.setVisibility(View.VISIBLE);
            threadPath = path;
            threadDelayed = isNewTrack;
            pendingPath = null;
            loaderThread = new ThumbnailLoaderThread(this);
            loaderThread.start();
        }
    }

	public final void onToolbarClick(View v){
        switch (v.getId()){
        case R.id.rl_toolbar_save:
        	pendingAction = NoteToolbarAction.TOOLBAR_SAVE;
            saveNote();
            break;
            
        case R.id.rl_toolbar_delete:
        	// Clears any stored action so a later save or discard does not repeat an older one.
        	pendingAction = null;
        	NoteDeleteDialog dlg = NoteDeleteDialog.create(
        			MainActivity.getInstance(), 
        			new NoteEditDeleteCallback(this));
        	if (dlg != null)
        		dlg.show();
        	break;
        	
        case R.id.rl_toolbar_recordsound:
        	getString(R.string.point_module_addrecording);
        	// Recording needs writable external storage, so the dialog is not opened without it.
        	if (!App.isSdCardWritable()){
                Toast.makeText(this, 
                        getResources().getString(R.string.main_sdcard_notexist), 
                        Toast.LENGTH_SHORT).show();
                break;
        	}
            RecordSoundDialog dlg2 = RecordSoundDialog.create(
            		MainActivity.getInstance(), 
            		new RecordSoundCallback(this));
            if (dlg2 != null)
            	dlg2.show();
            break;
        }
    }
	
	public final void onPictureCaptured(String pictureUrl){
        logDebug("caputePicture->path:"+pictureUrl);
        new ThumbnailUtils();    	    	
    	TrackInfo trackInfo = new TrackInfo();
    	// The new picture gets the next negative id, which marks it for saving in saveNote or file
    	// deletion in discardChanges.
    	trackInfo.setId(--tempIdSeed);
        PersonInfo person = App.getInstance().getCurrentPerson();
        trackInfo.setPersonId(person.getId());
		trackInfo.setPicturePath(pictureUrl);
		long lastModified = ThumbnailUtils.getLastModified(pictureUrl);
		trackInfo.setPictureTime(lastModified);
		trackInfo.setRemark("");
		String now = App.formatNow("yyyy-MM-dd HH:mm:ss");
		trackInfo.setTrackTime(now);
		trackInfo.setTrackType(0);
		// Copies weight and height from the latest growth record when one exists; otherwise they
		// stay unset.
		GrowingData data = GrowingData.findLatest();
		if (data != null){
			trackInfo.setWeight(data.getWeight());
			trackInfo.setHeight(data.getHeight());
		}
		if (trackList == null)
			trackList = new ArrayList();
		trackList.add(trackInfo);
		// Keeps an open picture viewer in step with the new entry.
		if (PictureViewExtendActivity.getInstance() != null)
			PictureViewExtendActivity.getInstance().updateTrackInfo(trackInfo);
		// true is stored as threadDelayed for this freshly captured picture, unlike the false
		// passed by addTrack and loadTracksAndSounds.
		loadThumbAsync(trackInfo.getPicturePath(), true);
		picChanged = true;
		
		updateCounts();
    }
	
	public final void addTrack(TrackInfo trackInfo){	
		if (trackInfo != null){
			if (trackList == null)
				trackList = new ArrayList();
			// Any id the caller set is replaced with a temporary negative one, so the track counts
			// as unsaved.
			trackInfo.setId(--tempIdSeed);
			trackList.add(trackInfo);
			loadThumbAsync(trackInfo.getPicturePath(), false);
			picChanged = true;
			updateCounts();
			
            SimpleDateFormat dateFormat = 
            		new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
            try{
				// The track time must be in "yyyy-MM-dd HH:mm:ss" form. If parsing fails only an
				// error is logged, and the track stays added without the time dialog.
				Date date = dateFormat.parse(trackInfo.getTrackTime());
				DateTimeDialog dlg = new DateTimeDialog(
						MainActivity.getInstance(), 
						getResources().getString(
						R.string.picturedetail_select_capturetime), 
						date, new CaptureTimeCallback(this));
				dlg.show();
			} catch (Resources.NotFoundException e) {
				logError("NotFoundException:"+e.getMessage());
			} catch (ParseException e) {
				logError("ParseException:"+e.getMessage());
			}
		}
	}
}

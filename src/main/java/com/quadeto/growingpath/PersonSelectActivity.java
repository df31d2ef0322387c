/*
 * Shows the selected person's profile screen: name, age, height and weight, recent notes and the
 * latest track photo, with a selector strip for switching between persons. onCreate loads the
 * stored persons, appends a built-in entry with id -1, restores the person saved under
 * "CurPersonID" (or falls back to the first entry), then wires the listeners and a broadcast
 * receiver. updatePerson is the central refresh that addPerson, removePerson and refreshPerson all
 * end in: it saves the choice, sets the app's current person and refills every view, the notes and
 * the latest track. showTrack hands photo paths to a PersonPhotoLoaderThread through shared
 * fields. While that thread runs, it only records the newest path.
 */
package com.quadeto.growingpath;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.BillingManager;
import com.gridgallery.BitmapRotator;
import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.view.PersonSelector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class PersonSelectActivity extends Activity {

    /**
     * Set by the constructor, so getInstance returns the most recently constructed activity.
     */
    private static PersonSelectActivity instance = null;
    PersonSelector personSelector;
    private TextView nameView;
    private TextView ageView;
    private TextView heightView;
    private TextView weightView;
    private Button entryButton;
    ImageView photoView;
    private Button switchButton;
    private ListView noteListView;
    TrackInfo currentTrack;
    private EditText remarkEdit;
    private TextView photoDateView;
    private ImageView headPortraitView;
    private View pointArea;
    private TextView pointsView;
    private ImageView heightBgView, weightBgView;
    View infoLayout;
    private final int defaultValue = 1;
    /**
     * Path and animate flag given to the loader thread when showTrack starts it; nextPath and
     * nextAnimate instead keep the newest request made while loadThread is non-null.
     */
    String pendingPath;
    String nextPath;
    boolean pendingAnimate;
    boolean nextAnimate;
    ArrayList noteList;
    RecentNoteAdapter noteAdapter;
    /**
     * Replaced in onCreate by calcNoteListNum; loadNotes fetches noteCount + 1 rows.
     */
    int noteCount = 5;
    /**
     * Set when togglePersonPanel starts an animation, so further calls do nothing while it is
     * true.
     */
    boolean animating = false;
    /**
     * May point at placeholderBitmap or lastPhotoBitmap, which are shared and must not be recycled
     * through this field; recycleThumb checks for both.
     */
    Bitmap thumbBitmap = null;
    private Bitmap lastPhotoBitmap = null;
    Bitmap placeholderBitmap = null;
    private Bitmap headBitmap = null;
    private SharedPreferences prefs;
    private PersonSelectReceiver actionReceiver;
    /**
     * Non-null while a photo load is in progress; showTrack decides between starting a thread and
     * queuing nextPath by this.
     */
    Thread loadThread = null;
    ProgressBar loadingBar;
    GestureDetector gestureDetector;
    private ArrayList personList;
    App app;

    public PersonSelectActivity() {
        instance = this;
    }

    static void logDebug(String logString) {
        App.getInstance().getLogger().logDebug(LogTag.PersionSelectActivity, logString);
    }

    static void logError(String logString) {
        App.getInstance().getLogger().logError(LogTag.PersionSelectActivity, logString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logDebug("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_select);

        app = App.getInstance();
        prefs = getSharedPreferences("SysParam", MODE_PRIVATE);
        personSelector = (PersonSelector) findViewById(R.id.ps_main);
        infoLayout = findViewById(R.id.ll_person_info);
        nameView = (TextView) findViewById(R.id.tv_person_name);
        ageView = (TextView) findViewById(R.id.tv_person_age);
        heightView = (TextView) findViewById(R.id.tv_person_height);
        weightView = (TextView) findViewById(R.id.tv_person_weight);
        entryButton = (Button) findViewById(R.id.bt_person_entry);
        photoView = (ImageView) findViewById(R.id.iv_person_photo);
        noteListView = (ListView) findViewById(R.id.lv_person_notelist);
        switchButton = (Button) findViewById(R.id.bt_person_switch);
        loadingBar = (ProgressBar) findViewById(R.id.pb_person_photoloading);
        remarkEdit = (EditText) findViewById(R.id.et_person_picremark);
        photoDateView = (TextView) findViewById(R.id.tv_person_photodate);
        headPortraitView = (ImageView) findViewById(R.id.iv_person_headportrait);
        pointArea = findViewById(R.id.ll_point_area);
        pointsView = (TextView) findViewById(R.id.tv_points);
        heightBgView = (ImageView) findViewById(R.id.iv_person_heightbg);
        weightBgView = (ImageView) findViewById(R.id.iv_person_weightbg);
        entryButton.setOnClickListener(clickListener);
        photoView.setOnClickListener(clickListener);
        switchButton.setOnClickListener(clickListener);
        heightBgView.setOnClickListener(clickListener);
        weightBgView.setOnClickListener(clickListener);
        headPortraitView.setOnClickListener(clickListener);
        // The remark field is display-only; its touches go to PersonSelectTouchListener, which is
        // built after the gesture detector it may use.
        remarkEdit.setFocusable(false);
        remarkEdit.setFocusableInTouchMode(false);
        remarkEdit.setLongClickable(false);
        gestureDetector = new GestureDetector(this, new PersonGestureListener(this));
        remarkEdit.setOnTouchListener(new PersonSelectTouchListener(this));
        pointArea.setOnClickListener(clickListener);
        // Computed before any notes are loaded so the first query uses the screen-based count.
        noteCount = calcNoteListNum();
        lastPhotoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lastphoto);
        personList = new ArrayList();
        PersonInfo.loadPersons(personList);
        // With no stored persons, the built-in entry added below still leaves one element, so the
        // get(0) fallback further down cannot fail.
        if (personList.size() == 0) {
            hidePointArea();
            MainActivity.getInstance().showToolbarPrompt();
            Toast.makeText(this, R.string.person_noperson, Toast.LENGTH_LONG).show();
        }
        // The points balance is shown unless a trial is active, in which case the whole point area
        // is hidden.
        BillingManager billing = app.getBilling();
        String billingValue = Integer.toString(billing.getPoints());
        pointsView.setText(billingValue);
        if (App.getInstance().isTrialActive()) {
            hidePointArea();
        }
        // Built-in entry with id -1, appended after the stored persons so it sits last;
        // updatePerson shows version and fixed notes for it instead of data.
        PersonInfo person = new PersonInfo();
        person.setId(-1);
        person.setFirstName(getResources().getString(R.string.app_name));
        person.setBirthdayString("2012-02-07");
        person.setSex(1);
        person.setHeadPortrait(0);
        person.setDefaultFlag(0);
        person.setCreateTime("2011-08-19");
        personList.add(person);
        // -1 means no saved choice; a saved id that no longer matches any person also falls
        // through to the first entry.
        int personId = prefs.getInt("CurPersonID", -1);
        boolean found = false;
        if (personId != -1) {
            for (Iterator iterator = personList.iterator(); iterator.hasNext();) {
                PersonInfo currentPerson = (PersonInfo) iterator.next();
                if (currentPerson.getId() == personId) {
                    personSelector.setPersons(personList, personId);
                    updatePerson(currentPerson);
                    found = true;
                    break;
                }
            }

        }
        if (!found) {
            personSelector.setPersons(personList, ((PersonInfo) personList.get(0)).getId());
            updatePerson((PersonInfo) personList.get(0));
        }
        // The adapter is created only after the first updatePerson call, which is why updatePerson
        // null-checks noteAdapter before notifying it.
        personSelector.setListener(new PersonPickedListener(this));
        noteAdapter = new RecentNoteAdapter(this, this);
        noteListView.setAdapter(noteAdapter);
        noteListView.setOnItemClickListener(new PersonNoteClickListener(this));
        // Listens for picture, track and note changes; the receiver is unregistered in onDestroy.
        actionReceiver = new PersonSelectReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("quadeto.growingpath.intent.action.PICTURE_ROTATED");
        filter.addAction("quadeto.growingpath.intent.action.PICTURE_REMOVE");
        filter.addAction("quadeto.growingpath.intent.action.TRACK_CHANGED");
        filter.addAction("quadeto.growingpath.intent.action.NOTE_CHANGED");
        registerReceiver(actionReceiver, filter);
    }

    public static PersonSelectActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        logDebug("onDestroy");
        // Cleared so no queued photo path is picked up after destruction.
        nextPath = null;
        // The pending panelRefreshTask is removed before the handler reference is dropped, so it
        // cannot fire after destruction.
        handler.removeCallbacks(panelRefreshTask);
        handler = null;
        gestureDetector = null;
        // The view is emptied before any bitmap it may show is recycled, so it never draws a
        // recycled bitmap.
        photoView.setImageBitmap(null);
        recycleThumb();
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
        // lastPhotoBitmap and placeholderBitmap are recycled here rather than in recycleThumb
        // because thumbBitmap may share them.
        if (lastPhotoBitmap != null) {
            lastPhotoBitmap.recycle();
            lastPhotoBitmap = null;
        }
        if (placeholderBitmap != null) {
            placeholderBitmap.recycle();
            placeholderBitmap = null;
        }
        if (headBitmap != null) {
            logDebug("Head portrait recycle");
            headBitmap.recycle();
            headBitmap = null;
        }
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(actionReceiver);
        if (noteList != null) {
            noteList.clear();
            noteList = null;
        }
        noteAdapter = null;
        if (personList != null) {
            personList.clear();
            personList = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        logDebug("onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        logDebug("onStop");
        super.onStop();
    }

    // Slides the person selector in or out and fades the info panel the other way.
    final void togglePersonPanel() {
        if (!animating) {
            animating = true;
            Animation slide;
            AlphaAnimation fade;
            // When the selector is visible it slides up by its own bottom offset while the info
            // panel fades in; otherwise the selector slides down from that offset and the panel
            // fades out.
            if (isPersonPanelVisible()) {
                slide = new TranslateAnimation(0.0F, 0.0F, 0.0F, -personSelector.getBottom());
                fade = new AlphaAnimation(0.0F, 1.0F);
            } else {
                slide = new TranslateAnimation(0.0F, 0.0F, -personSelector.getBottom(), 0.0F);
                fade = new AlphaAnimation(1.0F, 0.0F);
            }
            slide.setDuration(700L);
            personSelector.startAnimation(slide);
            AnimationSet set = new AnimationSet(true);
            fade.setDuration(700L);
            set.addAnimation(fade);
            infoLayout.setAnimation(set);
            // Posted 500 ms in, before the 700 ms animations end; onDestroy removes it before
            // dropping the handler.
            handler.postDelayed(panelRefreshTask, 500L);
        }
    }

    /**
     * Shows a track's remark, date and photo, or the last-photo image when track is null. A track
     * with the same id as currentTrack only refreshes its text without reloading. A different
     * track older than currentTrack is ignored; if either time fails to parse, the new track is
     * shown anyway. The photo load starts a new PersonPhotoLoaderThread, or, while one is running,
     * only overwrites nextPath so just the newest request waits.
     */
    final void showTrack(TrackInfo track, boolean animateSwitch) {
        if (track == null) {
            currentTrack = null;
            // The bitmap goes through the handler as message 1 instead of being set directly on
            // the view.
            handler.sendMessage(handler.obtainMessage(1, 0, 0, lastPhotoBitmap));
            // The built-in entry shows a prompt remark; real persons without tracks show an empty
            // remark.
            if (app.getCurrentPerson().getId() == -1)
                remarkEdit.setText(R.string.person_photoremark);
            else
                remarkEdit.setText("");
            photoDateView.setText(R.string.person_nophoto);
        } else {
            if ((currentTrack != null) && (track.getId() == currentTrack.getId())) {
                currentTrack = track;
                remarkEdit.setText(track.getRemark());
                photoDateView.setText(currentTrack.formatTrackTime(App.getDateSlashFormat()));
            } else {
                if (currentTrack != null) {
                    // Track times are compared as "yyyy-MM-dd HH:mm:ss" strings parsed to
                    // milliseconds.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date oldDate = format.parse(currentTrack.getTrackTime());
                        Date newDate = format.parse(track.getTrackTime());
                        if (oldDate.getTime() > newDate.getTime()) {
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                currentTrack = track;
                remarkEdit.setText(track.getRemark());
                photoDateView.setText(currentTrack.formatTrackTime(App.getDateSlashFormat()));
                String path = currentTrack.getPicturePath();
                if (loadThread != null) {
                    nextPath = path;
                    nextAnimate = animateSwitch;
                } else {
                    // The progress bar is shown here and nextPath is cleared so a stale queued
                    // path from an earlier load is not used after this one.
                    loadingBar.setVisibility(View.VISIBLE);
                    pendingPath = path;
                    pendingAnimate = animateSwitch;
                    nextPath = null;
                    loadThread = new PersonPhotoLoaderThread(this);
                    loadThread.start();
                }
            }
        }
    }

    /**
     * Finds the MediaStore image row whose _data column equals path, reads its _id and
     * orientation, fetches the MICRO_KIND thumbnail and rotates it by that orientation. It returns
     * null for a null path, when no row matches, or when the thumbnail call throws. Catching
     * Throwable also covers errors such as running out of memory during decoding.
     */
    Bitmap getThumbBitmap(String path) {
        logDebug("getThumbBitmap->path:" + path);
        if (path == null) {
            return null;
        }
        long id = -1;
        int rotate = 0;
        String[] selectArgs = new String[1];
        selectArgs[0] = path;
        String selection = (new StringBuilder()).append("(").append("_data").append(" = ?").append(")").toString();
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (new String[] {
            "_id", "orientation"
        }), selection, selectArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
                rotate = cursor.getInt(1);
                logDebug("getThumbBitmap->id:" + id + ", rotation:" + rotate);
            }
            cursor.close();
        }
        // The id stays -1 when the cursor was null or empty.
        if (id == -1L) {
            logError("getThumbBitmap: get picture id failed");
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id,
                MediaStore.Images.Thumbnails.MICRO_KIND, null);
        } catch (Throwable throwable) {
            logError((new StringBuilder()).append("getThumbBitmap got exception:").append(throwable.getMessage()).toString());
            return null;
        }
        if (bitmap != null)
            bitmap = BitmapRotator.rotate(bitmap, rotate);
        return bitmap;
    }

    /**
     * Only real persons (id other than -1) are saved, so a restart restores the last real person
     * even after the built-in entry was viewed.
     */
    final void updatePerson(PersonInfo person) {
        if (person != null && person.getId() != -1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("CurPersonID", person.getId());
            editor.commit();
        }
        app.setCurrentPerson(person);
        // Resetting currentTrack makes showTrack skip its date comparison, so the new person's
        // latest track always loads.
        currentTrack = null;
        if (person != null) {
            nameView.setText(person.getFirstName());
            if (person.getId() != -1) {
                Bitmap bitmap = PersonInfo.loadHeadPortrait(person.getId());
                setHeadPortrait(bitmap);
                // The flag defaults to true and is set false on first display, so this toast
                // appears only once per install.
                if (bitmap == null && prefs.getBoolean("NoHeadportraitPrompt", true)) {
                    SharedPreferences.Editor prefEditor = prefs.edit();
                    prefEditor.putBoolean("NoHeadportraitPrompt", false);
                    prefEditor.commit();
                    Toast.makeText(this, R.string.main_headportrait_clickprompt, Toast.LENGTH_LONG).show();
                }
                // A null span (unusable birthday) hides the age instead of showing a wrong value.
                AgeSpan age = AgeSpan.between(person.getBirthdayText(), App.formatNow("yyyy-MM-dd"));
                if (age != null) {
                    ageView.setVisibility(View.VISIBLE);
                    ageView.setText(AgeSpan.formatAge(this, age));
                } else {
                    ageView.setVisibility(View.INVISIBLE);
                }
                int height = 0;
                int weight = 0;
                GrowingData latest = GrowingData.findLatest();
                if (latest != null) {
                    height = latest.getHeight();
                    weight = latest.getWeight();
                }
                // Height and weight are in hundredths: 7550 prints as "75.50" and 5 as "0.05";
                // with no record both print "0.00".
                heightView.setText(String.format("%d.%02d", new Object[] {
                    Integer.valueOf(height / 100), Integer.valueOf(height % 100)
                }));
                weightView.setText(String.format("%d.%02d", new Object[] {
                    Integer.valueOf(weight / 100), Integer.valueOf(weight % 100)
                }));
                loadNotes();
                loadLatestTrack();
            } else {
                // For the built-in entry, the age slot shows the app version and the note list is
                // replaced by three fixed lines. No track is shown.
                setHeadPortrait(null);
                ageView.setVisibility(View.VISIBLE);
                ageView.setText((new StringBuilder()).append("V").append(App.getInstance().getVersionName()).toString());
                heightView.setText("0.00");
                weightView.setText("0.00");
                if (noteList == null) noteList = new ArrayList();
                noteList.clear();
                NoteInfo note = new NoteInfo();
                note.setNote("contact@mail.example");
                noteList.add(note);
                note = new NoteInfo();
                note.setNote("http://weibo.com/sample_user");
                noteList.add(note);
                note = new NoteInfo();
                note.setNote("QQ:123456789");
                noteList.add(note);
                showTrack(null, false);
            }
        } else {
            // A null person empties the name, measurements and notes but still shows the version.
            setHeadPortrait(null);
            nameView.setText("");
            ageView.setVisibility(View.VISIBLE);
            ageView.setText((new StringBuilder()).append("V").append(App.getInstance().getVersionName()).toString());
            heightView.setText("");
            weightView.setText("");
            if (noteList != null) noteList.clear();
            showTrack(null, false);
        }
        // Null only during the first call from onCreate, before the adapter exists.
        if (noteAdapter != null) noteAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces noteList with the current person's newest notes, up to noteCount + 1 rows, ordered
     * by note_time descending; with noteCount 5 the query ends in "limit 0,6". For a null person
     * or the built-in id -1 it returns before clearing, so the fixed notes set by updatePerson
     * stay in place.
     */
    final void loadNotes() {
        int personId;
        Cursor cursor;
        if (noteList == null) {
            noteList = new ArrayList();
        }
        PersonInfo person = App.getInstance().getCurrentPerson();
        if (person == null) {
            return;
        }
        personId = person.getId();
        if (personId == -1) {
            return;
        }
        noteList.clear();
        cursor  = App.getInstance().getDatabase().rawQuery((new StringBuilder()).append("select * from t_note_info where person_id=").append(personId).append(" order by note_time desc limit 0,").append(noteCount + 1).toString());
        if (cursor == null) {
            return;
        }
        NoteInfo note;
        while (cursor.moveToNext()) {
            note = NoteInfo.fromCursor(cursor);
            noteList.add(note);
        }
        cursor.close();
    }

    /**
     * Recycles the thumbnail only when it is not one of the shared bitmaps, clearing the view
     * first; thumbBitmap is set to null in every case.
     */
    final void recycleThumb() {
        if (thumbBitmap != null && thumbBitmap != placeholderBitmap && thumbBitmap != lastPhotoBitmap) {
            logDebug("recycleThumb");
            photoView.setImageBitmap(null);
            thumbBitmap.recycle();
        }
        thumbBitmap = null;
    }

    /**
     * Loads the single most recent track of the current person by track_time and passes it to
     * showTrack; no rows gives null, which shows the last-photo image. The current person must be
     * non-null here.
     */
    final void loadLatestTrack() {
        int personId = App.getInstance().getCurrentPerson().getId();
        TrackInfo track = null;
        {
            Cursor cursor = App.getInstance().getDatabase().rawQuery((new StringBuilder()).append("select * from t_track_info where person_id=").append(personId).append(" order by track_time desc limit 0,1").toString());
            if (cursor != null) {
                if (cursor.moveToFirst())
                    track = TrackInfo.fromCursor(cursor);
                cursor.close();
            }
            showTrack(track, false);
            return;
        }
    }

    // Closes the person strip, if it is shown, back to the info panel.
    final void switchToTrackList() {
        if (isPersonPanelVisible())
            togglePersonPanel();
    }

    final boolean isPersonPanelVisible() {
        return personSelector.getVisibility() == View.VISIBLE;
    }

    /**
     * Created at field initialisation, before onCreate, so togglePersonPanel and showTrack can
     * post to them; onDestroy sets handler to null.
     */
    Handler handler = new PersonSelectHandler(this);
    Runnable panelRefreshTask = new PersonSelectRefreshTask(this);
    // Number of notes shown depends on screen height and whether the ad bar is displayed.
    private int calcNoteListNum() {
        Display display = getWindowManager().getDefaultDisplay();
        // Heights are in pixels; for example, an 800-pixel display gets 3 notes with the ad bar
        // and 4 without, and the ad bar always costs one row.
        if (prefs.getBoolean("DisplayAD", false)) {
            if (display.getHeight() <= 480)
                return 1;
            if (display.getHeight() <= 800)
                return 3;
            if (display.getHeight() <= 854)
                return 4;
            return 6;
        } else {
            if (display.getHeight() <= 480)
                return 2;
            if (display.getHeight() <= 800)
                return 4;
            if (display.getHeight() <= 854)
                return 5;
            return 7;
        }
    }

    /**
     * Takes ownership of bitmap: the previous head bitmap is recycled first. Null shows the
     * default head drawable with no border.
     */
    public final void setHeadPortrait(Bitmap bitmap) {
        if (headBitmap != null) {
            logDebug("Head portrait recycle");
            headBitmap.recycle();
            headBitmap = null;
        }
        headBitmap = bitmap;
        if (headBitmap != null) {
            headPortraitView.setImageBitmap(headBitmap);
            headPortraitView.setBackgroundResource(R.drawable.image_border_bg_normal);
        } else {
            headPortraitView.setImageResource(R.drawable.head_000);
            headPortraitView.setBackgroundDrawable(null);
        }
    }

    /**
     * Handles the toolbar's add, delete and edit buttons; delete and edit act only on a real
     * current person, never on the built-in entry.
     */
    public final void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_toolbar_addperson:
                {
                    String promptTitle = getResources().getString(R.string.point_module_addperson);
                    PersonInfo person = new PersonInfo();
                    PersonEditDialog dialog = PersonEditDialog.create(this, true, person, new PersonAddCallback(this));
                    if (dialog != null) {
                        dialog.show();
                    }
                }
                break;
            case R.id.rl_toolbar_delperson:
                {
                    PersonInfo person = app.getCurrentPerson();
                    if (person != null && person.getId() != -1) {
                        PersonDeleteDialog dialog = PersonDeleteDialog.create(this, new PersonDeleteCallback(this), person);
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                }
                break;
            case R.id.rl_toolbar_editperson:
                {
                    PersonInfo person = app.getCurrentPerson();
                    if (person != null && person.getId() != -1) {
                        PersonEditDialog dialog = PersonEditDialog.create(this, false, person, new PersonSelectCallback(this));
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Initialised with the fields, so it exists before onCreate attaches it to the views.
     */
    private View.OnClickListener clickListener = new PersonSelectClickListener(this);
    /**
     * A default-flagged person goes to the front and the selector starts at 0. Others are inserted
     * before the last element, keeping the built-in entry last. Once the list exceeds four, the
     * selector starts at size - 4 to show the last four positions and shows its arrows. For
     * example, six entries after insertion give populate(2, id).
     */
    public final void addPerson(PersonInfo person) {
        if (person != null) {
            logDebug((new StringBuilder()).append("addPerson->ID:").append(person.getId()).toString());
            if (person.getDefaultFlag() == 1) {
                personList.add(0, person);
                personSelector.populate(0, person.getId());
            } else {
                personList.add(personList.size() - 1, person);
                if (personList.size() > 4) {
                    personSelector.populate(personList.size() - 4, person.getId());
                    personSelector.showArrows();
                } else {
                    personSelector.populate(0, person.getId());
                }
            }
            updatePerson(person);
        }
    }

    public final void refreshPerson() {
        updatePerson(app.getCurrentPerson());
    }

    /**
     * Removes the person by id, then pulls the selector's first index back so up to four entries
     * stay in view. For example, with 5 entries left and first at 3, only 2 would show, so first
     * becomes 3 - 2 = 1; negative results clamp to 0. The entry that moved into the removed slot
     * becomes current, or the last one if the removed entry was last.
     */
    public final void removePerson(PersonInfo person) {
        if (person != null) {
            int id = person.getId();
            int index = -1;
            if (personList != null) {
                for (int i = 0; i < personList.size(); i++)
                    if (((PersonInfo) personList.get(i)).getId() == id) {
                        index = i;
                        break;
                    }

            }
            if (index != -1) {
                personList.remove(index);
                int first = personSelector.getFirstIndex();
                if (first >= personList.size())
                    first = personList.size() - 4;
                else if (personList.size() - first < 4)
                    first -= 4 - (personList.size() - first);
                if (first < 0)
                    first = 0;
                PersonInfo newCurrentPerson =
                    (index >= personList.size()) ?
                        (PersonInfo) personList.get(personList.size() - 1)
                        : (PersonInfo) personList.get(index);
                personSelector.populate(first, newCurrentPerson.getId());
                updatePerson(newCurrentPerson);
            }
        }
    }

    /**
     * The count includes the built-in entry.
     */
    public final int getPersonCount() {
        return personList == null ? 0 : personList.size();
    }

    /**
     * Recomputes the note count, for example after the ad setting changes, and reloads only when
     * it changed and is positive.
     */
    public final void refreshNoteListNum() {
        int newNoteCount = calcNoteListNum();
        logDebug((new StringBuilder()).append("refreshNoteListNum->num:").append(newNoteCount).toString());
        if (noteCount != newNoteCount && newNoteCount > 0) {
            noteCount = newNoteCount;
            loadNotes();
            noteAdapter.notifyDataSetChanged();
        }
    }

    public final void hidePointArea() {
        pointArea.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        personSelector.showArrows();
        return super.onTouchEvent(event);
    }
}

/*
 * A dialog that shows one TrackInfo picture, and it is built only through create, which returns
 * null while a dialog with the same tag is showing. onCreate chooses the layout, wires the
 * thumbnail, time field and both buttons to one PictureDetailClickListener, and fills the views
 * from info. On the new-track path it creates a PictureDetailHandler and starts a
 * PictureLoadThread, both of which get this dialog. openPictureView opens
 * SinglePictureViewActivity and registers a PictureRotateReceiver for rotation broadcasts. dismiss
 * releases the bitmap, handler and receiver, so those fields are live only between onCreate and
 * dismiss.
 */
package com.quadeto.growingpath;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gridgallery.BitmapRotator;
import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.view.BaseDialog;

/**
 * Shows one TrackInfo picture with its time, age and remark. When newTrack is set, the info panel
 * is shown and the thumbnail loads in the background. Otherwise a single read-only time line is
 * shown.
 */
public final class PictureDetailDialog extends BaseDialog
{
	View loadingView;
	ImageView thumbnailView;
	EditText timeEdit;
	// ===============Other views===============//
	private TextView ageView;
	private TextView timeReadonlyView;
	EditText remarkEdit;
	Button saveButton;
	Button cancelButton;
	// ===============External parameters===============//
	long id;
	SharedPreferences preferences;
	private View infoLayout;
	// ===============Internal parameters===============//
	TrackInfo info = null;
	// Whether open in readonly mode
	boolean readOnly = false;
	boolean newTrack = false;
	/**
	 * When this is true, dispatchKeyEvent consumes back presses, so the back key cannot close the
	 * dialog.
	 */
	boolean backDisabled = false;
	Bitmap bitmap = null;
	Handler handler = null;
	/**
	 * Passed to BitmapRotator.rotate on each thumbnail that loadThumbnail returns.
	 */
	int rotation = 0;
	// Media receiver
	PictureRotateReceiver receiver = null;
	/**
	 * When this is true, onCreate picks the layout from the device's current orientation instead
	 * of always using picture_detail.
	 */
	private boolean landscape = false;
	// Button click listener
	private View.OnClickListener clickListener = new PictureDetailClickListener(this);

	/**
	 * Constructor
	 */
	private PictureDetailDialog(String tag, final Context context, boolean newTrack,
			long id, int rotation, boolean backDisabled, boolean readOnly, boolean landscape, TrackInfo info)
	{
		super(tag, context);
		this.newTrack = newTrack;
		this.backDisabled = backDisabled;
		this.readOnly = readOnly;
		this.info = info;
		this.id = id;
		this.rotation = rotation;
		this.landscape = landscape;
	}

	/**
	 * Fetches the MICRO_KIND media-store thumbnail for dataId and rotates it by rotation. It
	 * returns null when dataId is -1, when no thumbnail exists, or when the lookup throws.
	 */
	final Bitmap loadThumbnail(long dataId)
	{
		// get bitmap
		Bitmap nativeBitmap = null;
		logDebug("getThumbBitmap->id:" + dataId);
		if(dataId == -1)
		{
			return null;
		}
		try
		{
			ContentResolver resolver = getContext().getContentResolver();
			nativeBitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, dataId,
					MediaStore.Images.Thumbnails.MICRO_KIND, null);
			if(nativeBitmap == null)
			{
				return null;
			}
		}
		catch(Throwable t)
		{
			logError("getThumbBitmap got exception:" + t.getMessage());
			return null;
		}
		return BitmapRotator.rotate(nativeBitmap, rotation);
	}

	/**
	 * Needs info and ageView, so it can run only after onCreate. When the age cannot be computed,
	 * the view is hidden with GONE and frees its space.
	 */
	final void refreshAge()
	{
		String birthday = App.getInstance().getCurrentPerson().getBirthdayText();
		AgeSpan age = AgeSpan.between(birthday, info.getTrackTime());
		if(age != null)
		{
			ageView.setVisibility(View.VISIBLE);
			ageView.setText(AgeSpan.formatAge(getContext(), age));
		}
		else
		{
			ageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the flag changes. The remark field and button labels set up for read-only mode in
	 * onCreate stay as they are.
	 */
	static void clearReadOnly(PictureDetailDialog dialog)
	{
		dialog.readOnly = false;
	}

	/**
	 * Log debug
	 */
	static void logDebug(String message)
	{
		App.getInstance().getLogger().logDebug(LogTag.PictureDetailDialg, message);
	}

	/**
	 * Log error
	 */
	static void logError(String message)
	{
		App.getInstance().getLogger().logError(LogTag.PictureDetailDialg, message);
	}

	/**
	 * Open the picture viewer and listen for rotations made there
	 */
	static void openPictureView(PictureDetailDialog dialog)
	{
		Intent intent = new Intent();
		intent.setClass(dialog.getContext(), SinglePictureViewActivity.class);
		// The whole info object goes in the "TrackInfo" extra, so TrackInfo must be parcelable.
		intent.putExtra("TrackInfo", dialog.info);
		dialog.getContext().startActivity(intent);
		// The receiver is created and registered once, however often the viewer is opened, and it
		// is unregistered in dismiss.
		if(dialog.receiver == null)
		{
			dialog.receiver = new PictureRotateReceiver(dialog);
			IntentFilter filter = new IntentFilter();
			filter.addAction("quadeto.growingpath.intent.action.PICTURE_ROTATED");
			dialog.getContext().registerReceiver(dialog.receiver, filter);
		}
	}

	public static PictureDetailDialog create(String tag,
			final Context context, boolean newTrack, long id, int rotation, boolean backDisabled,
			boolean readOnly, boolean landscape, TrackInfo info)
	{
		// Returns null while a dialog with this tag is showing, and callers must check for it.
		if(isDialogShowing(tag))
			return null;
		return new PictureDetailDialog(
				tag, context, newTrack, id, rotation, backDisabled, readOnly, landscape, info);
	}

	// ===============Override methods===============//
	@Override
	public void dismiss()
	{
		super.dismiss();
		logDebug("onDismiss");
		// recycle bitmap
		if(bitmap != null)
		{
			// The bitmap is detached from the ImageView before recycle, so the view is never left
			// drawing a recycled bitmap.
			thumbnailView.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
		if(handler != null)
		{
			handler = null;
		}
		if(receiver != null)
		{
			// Matches the single registerReceiver in openPictureView. Without it, the registration
			// would stay on the context after the dialog is gone.
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			logDebug("dispatchKeyEvent");
			switch(event.getKeyCode())
			{
			case KeyEvent.KEYCODE_BACK:
				// Only the key-down event is consumed here. The key-up still reaches
				// super.dispatchKeyEvent.
				if(backDisabled)
				{
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Override methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(landscape)
		{
			// Landscape orientation selects picture_detail_land, and portrait selects
			// picture_detail.
			if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				setContentLayout(R.layout.picture_detail_land);
			}
			else if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				setContentLayout(R.layout.picture_detail);
			}
		}
		else
		{
			setContentLayout(R.layout.picture_detail);
		}
		// Private SharedPreferences file named SysParam.
		preferences = getContext().getSharedPreferences("SysParam", Context.MODE_PRIVATE);
		infoLayout = findViewById(R.id.rl_picturedetail_info);
		thumbnailView = (ImageView)findViewById(R.id.iv_picturedetail_thumbnail);
		loadingView = findViewById(R.id.pb_picturedetail_logining);
		timeEdit = (EditText)findViewById(R.id.et_picturedetail_time);
		ageView = (TextView)findViewById(R.id.tv_picturedetail_age);
		timeReadonlyView = (TextView)findViewById(R.id.tv_picturedetail_time_readonly);
		remarkEdit = (EditText)findViewById(R.id.et_picturedetail_remark);
		saveButton = (Button)findViewById(R.id.bt_picturedetail_save);
		cancelButton = (Button)findViewById(R.id.bt_picturedetail_cancel);
		saveButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		thumbnailView.setOnClickListener(clickListener);
		// init right panel
		timeEdit.setText(info.formatTrackTime(App.getDateTimeFormat()));
		// The time field takes no focus or long-click, so it can never be typed into. Its clicks
		// go to the shared click listener instead.
		timeEdit.setFocusable(false);
		timeEdit.setFocusableInTouchMode(false);
		timeEdit.setLongClickable(false);
		timeEdit.setOnClickListener(clickListener);
		// An existing track hides the editable panel and shows one line instead. It holds the time
		// label, a newline in month-first locales, the track time in the app date format plus
		// HH:mm, and then " (age)" only when AgeSpan.between gives a value.
		if(!newTrack)
		{
			infoLayout.setVisibility(View.GONE);
			timeReadonlyView.setVisibility(View.VISIBLE);
			// refresh age span
			String birthday = App.getInstance().getCurrentPerson().getBirthdayText();
			AgeSpan ageSpan = AgeSpan.between(birthday, info.getTrackTime());
			StringBuilder timeStringBulder = new StringBuilder();
			timeStringBulder.append(getContext().getResources().getString(R.string.picture_detail_time));
			if(App.isMonthFirstLocale())
			{
				timeStringBulder.append("\n");
			}
			String dateFormat = App.getDateFormat() + " HH:mm";
			timeStringBulder.append(info
					.formatTrackTime(dateFormat));
			if(ageSpan != null)
			{
				timeStringBulder.append(" (");
				timeStringBulder.append(AgeSpan.formatAge(getContext(), ageSpan));
				timeStringBulder.append(")");
			}
			timeReadonlyView.setText(timeStringBulder.toString());
		}
		else
		{
			timeReadonlyView.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			// The handler is created before PictureLoadThread starts, so it is already set when
			// the thread, which holds this dialog, can first reach it.
			handler = new PictureDetailHandler(this);
			new PictureLoadThread(this).start();
			// Runs after the views are found, since refreshAge writes to ageView.
			refreshAge();
		}
		remarkEdit.setText(info.getRemark());
		// Read-only mode stops the remark from being edited and relabels save and cancel with the
		// pub_edit and pub_close strings.
		if(readOnly)
		{
			remarkEdit.setFocusable(false);
			remarkEdit.setFocusableInTouchMode(false);
			remarkEdit.setLongClickable(false);
			saveButton.setText(R.string.pub_edit);
			cancelButton.setText(R.string.pub_close);
		}
	}
}

/*
 * Handles the buttons of the picture detail dialog. Tapping the thumbnail opens the picture view,
 * and tapping the time field opens a date and time picker that starts at the track's time. The
 * first press of save on a read-only dialog only switches it to editing; a later press stores the
 * remark. Cancel either closes the dialog or asks first. Saving inserts or updates the track
 * according to the dialog's newTrack flag and may show a hint toast gated by flags in shared
 * preferences. All state is read from and written to the dialog's fields.
 */
package com.quadeto.growingpath;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quadeto.growingpath.view.ConfirmDialog;
import com.quadeto.growingpath.view.DateTimeDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Picture viewing, the editing button click event
 * 
 */

final class PictureDetailClickListener 
    implements View.OnClickListener
{
    final PictureDetailDialog dialog;

    PictureDetailClickListener(PictureDetailDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /**
     * Button click event notifications
     */
    
    public void onClick(View v)
    {
        switch (v.getId())
        {
          case R.id.iv_picturedetail_thumbnail:
              PictureDetailDialog.openPictureView(dialog);
              break;
          case R.id.et_picturedetail_time:
              /** Select the capture time*/
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              // A time that fails to parse, or a missing string resource, is only logged, and no
              // picker appears.
              try
              {
                  DateTimeDialog timeDialog = new DateTimeDialog(
                          dialog.getContext(), dialog.getContext().getResources()
                          .getString(R.string.picturedetail_select_capturetime), sdf
                          .parse(dialog.info.getTrackTime()),
                          new DateSelectCallback(this));
                  timeDialog.show();
              } 
              catch (Resources.NotFoundException e)
              {
                  PictureDetailDialog.logError("NotFoundException:" + e.getMessage());
              } 
              catch (ParseException e)
              {
                  PictureDetailDialog.logError("ParseException:" + e.getMessage());
              }
              
              break;
          case R.id.bt_picturedetail_save:
            // While read-only, save does not save. It lifts the read-only state, makes the remark
            // field focusable and long-clickable again, and relabels the buttons as save and
            // cancel, so the next press takes the saving branch.
            if (dialog.readOnly)
            {
                PictureDetailDialog.clearReadOnly(dialog);
                dialog.remarkEdit.setFocusable(true);
                dialog.remarkEdit.setFocusableInTouchMode(true);
                dialog.remarkEdit.setLongClickable(true);
                dialog.saveButton
                        .setText(R.string.pub_save);
                dialog.cancelButton
                        .setText(R.string.pub_cancel);
            } 
            else
            {
                // The remark is copied into the track info before the insert or update, so the
                // stored record carries the edited text.
                dialog.info.setRemark(dialog.remarkEdit.getText()
                        .toString());
                // newTrack selects an insert of a new track. Otherwise the existing track is
                // updated.
                if (dialog.newTrack)
                {
                    // After an insert, the browsing hint appears only when no track page exists
                    // and the PictureBrowerPrompt flag is true; a flag that is absent counts as
                    // true.
                    TrackInfo.saveTrack(dialog.getContext(), dialog.info);
                    
                    /** Without the tracking page, prompt about
                     * browsing the track in large picture mode*/
                    if (TrackActivity.getInstance() == null
                            && dialog.preferences.getBoolean(
                                    "PictureBrowerPrompt", true))
                    {
                        // The flag is written back as true and stays set until the user opens the
                        // pictures from the home photo (MainActivity.showTrackList clears it). The
                        // prompt appears only when no TrackActivity instance exists.
                        SharedPreferences.Editor editor = dialog.preferences.edit();
                        editor.putBoolean("PictureBrowerPrompt",
                                true);
                        editor.commit();
                        Toast.makeText(
                                dialog.getContext(),
                                R.string.main_browertrack_clickprompt,
                                Toast.LENGTH_LONG).show();
                    }
                } 
                else
                {
                    /** Modify the operation*/
                    TrackInfo.updateTrack(dialog.getContext(), dialog.info);
                    /** In picture browsing mode with a remark, 
                     * show the "double-click edit notes" prompt
                     */
                    if (TrackActivity.getInstance() != null
                            && TrackActivity.getInstance().getCurrentPage() == PageKind.Picture
                            && dialog.remarkEdit.length() > 0
                            && dialog.preferences.getBoolean(
                                    "NoteMode", true)
                            && dialog.preferences.getBoolean(
                                    "PictureViewDoubleRemarkPrompt", true))
                    {
                        // RemarkGestureListener writes this flag as false after a double tap,
                        // which ends the prompt. Here it is written back as true.
                        SharedPreferences.Editor editor = dialog.preferences.edit();
                        editor.putBoolean(
                                "PictureViewDoubleRemarkPrompt",
                                true);
                        editor.commit();
                        // This hint needs all of the following: the track page open on its picture
                        // page, a non-empty remark, NoteMode on, and the double-click prompt flag
                        // still true. Both flags count as true when absent.
                        Toast.makeText(dialog.getContext(),
                                R.string.picturedetail_doubleclick_remark_prompt,
                                Toast.LENGTH_LONG).show();
                    }
                }
                // Both saving paths end by closing the dialog, while the read-only first press
                // keeps it open.
                dialog.dismiss();
            }
            break;
        case R.id.bt_picturedetail_cancel:
            // With backDisabled set, cancel first asks for confirmation in a dialog made by
            // ConfirmDialog.create on the main activity. If create returns null, the press does
            // nothing. Confirm and cancel go to DeleteFileListener and DialogDismissListener.
            if (dialog.backDisabled)
            {
                ConfirmDialog backDialog = ConfirmDialog.create(
                        "picturedetail_cancel", MainActivity.getInstance());
                if (backDialog != null)
                {
                    backDialog.setTitle(R.string.pub_confirm);
                    backDialog.setMessage(dialog.getContext().getResources().getString(
                            R.string.picturedetail_cancel_confirm));
                    backDialog.setMessageGravity(Gravity.CENTER);
                    backDialog.setPositiveButton(R.string.pub_confirm,
                            new DeleteFileListener(this, backDialog));
                    backDialog.setNegativeButton(R.string.pub_cancel,
                            new DialogDismissListener(this, backDialog));
                    backDialog.show();
                }
            } 
            else
            {
                // Without backDisabled, the dialog is cancelled at once.
                dialog.cancel();
            }
            break;
        }
    }
}

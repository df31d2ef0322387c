/*
 * Routes taps on the option toolbar of the picture viewer to the activity. Most items go to
 * onToolbarItemClick, back finishes the activity, delete starts picture removal and camera takes a
 * photo.
 */
package com.quadeto.growingpath;

import android.view.View;

final class PictureToolbarClickListener implements View.OnClickListener
{
    private PictureViewExtendActivity activity;
    
    PictureToolbarClickListener(PictureViewExtendActivity activity) {
        this.activity = activity;
    }
    
    /**
     * 处理OptionToolbar Item点击事件
     */
    public final void onClick(View v) {
        int id = v.getId();
        // Mode, note, set-as, slide and back close the toolbar afterwards. Delete,
        // rotate, share and camera leave it as it is.
        boolean selected = true;
        switch(id) {
            case R.id.rl_toolbar_mode:
            case R.id.rl_toolbar_note:
            case R.id.rl_toolbar_setas:
            case R.id.rl_toolbar_slide:
                activity.onToolbarItemClick(v);
                break;
            case R.id.rl_toolbar_back:
                // Finishing still reaches the close call below, because selected stays true.
                activity.finish();
                break;
            case R.id.rl_toolbar_delete:
                activity.onRemovePicture();
                selected = false;
                break;
            case R.id.rl_toolbar_leftrotate:
            case R.id.rl_toolbar_rightrotate:
            case R.id.rl_toolbar_share:
                activity.onToolbarItemClick(v);
                selected = false;
                break;
            case R.id.rl_toolbar_camera: //拍照
                // When the viewer was opened from NoteEditActivity, the photo is taken through the
                // viewer itself; otherwise MainActivity's instance takes it, with false passed.
                if(activity.callerName.equals("NoteEditActivity"))
                    PictureViewExtendActivity.takePhoto(activity);
                else
                    MainActivity.getInstance().takePhoto(false);
                selected = false;
                break;
        }
        if(selected)
            activity.toolbar.close(true);
    }
}

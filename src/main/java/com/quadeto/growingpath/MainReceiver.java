/*
 * Handles three broadcasts for MainActivity: connectivity changes, the registration response and
 * an upgrade offer. A connectivity change either refreshes the ad and sponsor logo or hides the ad
 * area. The registration response updates the shared preferences (RegisterDate, DisplayAD,
 * RegFailDate, RegFailTimes) and commits them; on success it then refreshes the note counts on the
 * person screen and the ad area. An upgrade offer stores the version and URI on the activity,
 * where the confirm listener reads them later, and then shows a confirm dialog.
 */
package com.quadeto.growingpath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.quadeto.growingpath.view.ConfirmDialog;

/**
 * 广播消息接收器, 处理广播事件
 *
 */
final class MainReceiver extends BroadcastReceiver
{
    /**
     * 宿主Activit对象
     */
    final MainActivity activity;
    
    MainReceiver(MainActivity activity) {
        this.activity = activity;
    }
    
    /**
     * 处理广播事件
     */
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MainActivity.logEvent("mainReceiver:" + action);
        if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if(activity.app.getSyncManager().isNetworkAvailable()) {
                activity.refreshAd();
                activity.getSponsorLogo();
            }
            else {
                MainActivity.hideAdArea();
            }
        }
        else if(action.equals("intent.extra.quadeto.growingpath.REGISTER_PESPOND")) {
            // A missing RegSuccess extra counts as success.
            boolean regSuccess = intent.getBooleanExtra("RegSuccess", true);
            SharedPreferences.Editor editor = activity.prefs.edit();
            MainActivity.logEvent("REGISTER_RESPOND->regSuccess:" + regSuccess);
            if(regSuccess) {
                editor.putString("RegFailDate", "");
                editor.putInt("RegFailTimes", 0);
                // On success the failure date and counter are cleared, and DisplayAD follows the
                // ShowAD extra, which defaults to false.
                editor.putString("RegisterDate", App.formatNow("yyyy-MM-dd"));
                editor.putBoolean("DisplayAD", intent.getBooleanExtra("ShowAD", false));
            }
            else {
                MainActivity.logEvent("RegFailDate:" + activity.prefs.getString("RegFailDate", ""));
                // A failure is counted at most once per day, and only when ShowAD is false. From
                // the 30th counted day on, DisplayAD is set, RegFailTimes stops rising, and the
                // ad area is refreshed.
                if(!intent.getBooleanExtra("ShowAD", false) && !activity.prefs.getString("RegFailDate", "").equals(App.formatNow("yyyy-MM-dd"))) {
                    // Example: with 29 stored, a failure on a new day gives times 30, so DisplayAD
                    // is set and 29 stays stored; a failure on the next day reaches 30 again.
                    int times = activity.prefs.getInt("RegFailTimes", 0) + 1;
                    MainActivity.logEvent("register fail times:" + times);
                    editor.putString("RegFailDate", App.formatNow("yyyy-MM-dd"));
                    if(times >= 30) {
                        editor.putBoolean("DisplayAD", true);
                        // Removing first leaves a single refresh pending, due in one second.
                        activity.handler.removeCallbacks(activity.adRefreshTask);
                        activity.handler.postDelayed(activity.adRefreshTask, 1000);
                    }
                    else {
                        editor.putInt("RegFailTimes", times);
                    }
                }
            }
            // Writes from either branch are saved in one commit, before the screen refresh below.
            editor.commit();
            
            if(regSuccess) {
                PersonSelectActivity.getInstance().refreshNoteListNum();
                // This runs only on success; after a failure the ad area is left as the counting
                // above set it.
                if(intent.getBooleanExtra("ShowAD", false))
                    activity.refreshAd();
                else
                    MainActivity.hideAdArea();
            }
        }
        else if(action.equals("intent.extra.quadeto.growingpath.UPGRADE_CONFIRM")) {
            // Stored on the activity because UpgradeConfirmListener reads the version and URI from
            // there when the user accepts.
            activity.upgradeVersion = intent.getStringExtra("Version");
            activity.upgradeUri = intent.getStringExtra("Uri");
            String remark = intent.getStringExtra("VersionRemark");
            
            // A null from create means no dialog is shown for this broadcast.
            ConfirmDialog dialog = ConfirmDialog.create("UPGRADE_CONFIRM", activity);
            if(dialog != null) {
                dialog.setTitle(activity.getResources().getString(R.string.main_upgrade_title) + "V" + activity.upgradeVersion);
                // An empty or missing remark falls back to the default upgrade text.
                if(remark != null && remark.length() != 0)
                    dialog.setMessage(remark);
                else
                    dialog.setMessage(activity.getResources().getString(R.string.main_upgrade_content));
                dialog.setPositiveButton(R.string.pub_update, new UpgradeConfirmListener(this, dialog));
                dialog.setNegativeButton(R.string.pub_later, new UpgradeCancelListener(this, dialog));
                dialog.show();
            }
        }
    }
}

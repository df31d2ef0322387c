/*
 * Background service that runs registration and package download through one SoftUpgradeManager.
 * Started intents with the REGISTER, UPGRADE or DESTORY actions drive it, and both listeners are
 * built with this service. Progress shows as notification 1, which StopServiceHandler cancels when
 * the service stops. While alive, it also receives connectivity and storage broadcasts.
 */
package com.quadeto.growingpath.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.quadeto.growingpath.App;
import com.quadeto.growingpath.R;
import com.quadeto.growingpath.SplashActivity;

public class UpgradeService extends Service
{
    /**
     * Receives the delayed stop message posted by the DESTORY action.
     */
    Handler handler = new StopServiceHandler(this);
    NotificationManager nm;
    private ConnectivityReceiver networkReceiver;
    private ConnectivityReceiver mediaReceiver;
    SoftUpgradeManager upgradeManager;
    App app;
    private SyncManager syncManager;
    
    
    private RegisterListener registerListener = new ServiceRegisterListener(this);
    private UpgradeListener upgradeListener = new ServiceUpgradeListener(this);
    
    /**
     * Draws the single upgrade notification for the current status; any other status, such as
     * NOT_UPGRADE, returns without posting. With DOWNLOADING and a percent of 45, the text ends in
     * "  45%". Reusing id 1 replaces the previous notification instead of adding another, and
     * tapping it opens SplashActivity.
     */
    final void updateNotification(int percent)
    {
        String tickerText = null;//通知条动态显示文本
        String content = null;//通知标题

        switch(upgradeManager.getUpgradeStatus())
        {
            case REQUESTING:
                tickerText = getResources().getString(R.string.upgrade_requesting);
                break;
            case DOWNLOADING:
                tickerText = getResources().getString(R.string.upgrade_downloading) + "  " + String.valueOf(percent) + "%";
                break;
            case DOWNLOAD_SUSPEND:
                tickerText = getResources().getString(R.string.upgrade_download_suppend);
                break;
            default:
                return;
        }
        
        //创建通知实例
        content = getResources().getString(R.string.upgrade_title);
        Notification notification = new Notification(R.drawable.upgrade, content, System.currentTimeMillis());
        //创建通知点击后要触发的事件
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        //创建启动目标activity的PendingIterntent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //显示通知
        notification.setLatestEventInfo(this, content, tickerText, pendingIntent);
        nm.notify(1, notification);
    }

    final void startDownload(String version, String uri)
    {
        // The version is appended straight to this path, so version "2.1" saves as
        // .../download/GrowthTracker2.1.apk.
        String storageDirectory = Environment.getExternalStorageDirectory().toString() + "/download/GrowthTracker";

        String saveFile = storageDirectory + version + ".apk";
        log("upgrade->saveFile:" + saveFile);

        int result = upgradeManager.startUpgrade(version, uri, saveFile, upgradeListener);
        
        // The notification appears only when startUpgrade accepted the request.
        if(result == 0)
        {
            updateNotification(0);
        }
    }
    
    static void log(String message)
    {
        App.getInstance().getLogger().logDebug(LogTag.UpgradeService, message);
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means the service can only be started, not bound.
        return null;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        log("onCreate");
        app = (App)this.getApplication();
        syncManager = app.getSyncManager();

        upgradeManager = new SoftUpgradeManager(this);
        //创建通知管理器
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Register network receiver to deal with network broadcasts
        networkReceiver = new ConnectivityReceiver(this);
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkFilter);    
        
        // Register receiver to deal with sdcard broadcasts
        IntentFilter sdcardFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        sdcardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdcardFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        sdcardFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        sdcardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI, and a filter with no data scheme would not match
        // them.
        sdcardFilter.addDataScheme("file");
        // The same receiver class serves both registrations, each instance built with this
        // service.
        mediaReceiver = new ConnectivityReceiver(this);
        registerReceiver(mediaReceiver,sdcardFilter);
    }

    @Override
    public void onDestroy()
    {
        log("onDestroy!");
        registerListener = null;
        upgradeListener = null;
        
        if (upgradeManager != null)
        {
            // Resetting the manager closes its sender and drops its listeners before the receivers
            // are removed.
            upgradeManager.reset();
            upgradeManager = null;
        }
        unregisterReceiver(networkReceiver);
        unregisterReceiver(mediaReceiver);
        super.onDestroy();
        
        // After the normal teardown, the whole process exits when App reports the license invalid.
        if (!app.isLicenseValid()) {
            System.exit(0);
        }
        
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent, as delivered when the system restarts the service, goes straight to the
        // default handling.
        if (intent == null)
        {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();
        log("onStartCommand:" + action);
        // 开始注册
        if (action.equals("intent.extra.quadeto.growingpath.REGISTER"))
        {
            // The result of register is not acted on here.
            if (upgradeManager.register(registerListener) == 0)
            {
            }
        } // 开始升级
        else if (action.equals("intent.extra.quadeto.growingpath.UPGRADE"))
        {
            // The Version and Uri extras go to startDownload; a null Uri makes startUpgrade
            // refuse.
            startDownload(intent.getStringExtra("Version"), intent.getStringExtra("Uri"));
        }
        else if (action.equals("intent.extra.quadeto.growingpath.DESTORY"))
        {
            // The stop request is ignored in any state other than NOT_UPGRADE, including a
            // suspended one. Otherwise the service stops 200 ms later on the handler.
            if (!upgradeManager.isUpgrading())
            {
                //关闭服务
                Message msg = handler.obtainMessage(1);
                handler.sendMessageDelayed(msg, 200);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}

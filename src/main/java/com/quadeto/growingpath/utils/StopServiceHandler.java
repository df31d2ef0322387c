/*
 * Stops the UpgradeService when it receives a what-1 message, first cancelling notification 1, the
 * id that updateNotification posts. Other codes go straight to the base handler.
 */
package com.quadeto.growingpath.utils;

import android.os.Handler;
import android.os.Message;

final class StopServiceHandler extends Handler
{
    private UpgradeService service;
    
    StopServiceHandler(UpgradeService service)
    {
        this.service = service;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 1: // 停止服务
                {
                    UpgradeService.log("MSG_STOP_SERVICE");
                    service.nm.cancel(1);
                    service.stopSelf();
                    break;
                }
        }
        super.handleMessage(msg);
    }
}

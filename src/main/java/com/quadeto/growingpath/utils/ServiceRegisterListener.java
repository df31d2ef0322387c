/*
 * Turns registration results into broadcasts sent through the UpgradeService it was built with.
 * Failure and success each send a REGISTER_PESPOND broadcast. On success with both a new version
 * and a package address, it asks the upgrade manager whether to prompt the user with an
 * UPGRADE_CONFIRM broadcast or to continue the download directly.
 */
package com.quadeto.growingpath.utils;

import android.content.Intent;

/**
 * 服务升级注册监听器
 */
final class ServiceRegisterListener implements RegisterListener
{
    private UpgradeService service;
    
    ServiceRegisterListener(UpgradeService service)
    {
        this.service = service;
    }
    
    @Override
    public final void onRegisterFailed()
    {
        Intent intent = new Intent("intent.extra.quadeto.growingpath.REGISTER_PESPOND");
        // A failed registration reports no success and never asks for the ad to be shown.
        intent.putExtra("RegSuccess", false);
        intent.putExtra("ShowAD", false);
        service.sendBroadcast(intent);
    }
    
    @Override
    public final void onRegisterSuccess(final String newVer, final String newApk, 
                                        final String verRemark, final boolean displayAD)
    {
        UpgradeService.log("regResult->" + "newVer:" + newVer + ", newApk:" + newApk + ", displayAD:" + displayAD);

        Intent intent = new Intent("intent.extra.quadeto.growingpath.REGISTER_PESPOND");
        intent.putExtra("RegSuccess", true);
        intent.putExtra("ShowAD", displayAD);
        service.sendBroadcast(intent);
        
        
        // 检查版本是否可更新
        if (newApk != null && newVer != null)
        {
            // 0 means the version is new to this device. 1 means the stored UpgradeVersion and
            // UpgradeUri already match, so the earlier download is continued. -1 means an upgrade
            // is already in progress, which the default branch ignores.
            final int upg = service.upgradeManager.checkUpgradeState(newVer, newApk);
            UpgradeService.log("isUpgrading:" + upg);
            switch(upg)
            {
                case 0:// 版本可以更新但未更新
                    Intent confirmIntent = new Intent("intent.extra.quadeto.growingpath.UPGRADE_CONFIRM");
                    confirmIntent.putExtra("Version", newVer);
                    confirmIntent.putExtra("Uri", newApk);
                    confirmIntent.putExtra("VersionRemark", verRemark);
                    service.sendBroadcast(confirmIntent);
                    break;
                case 1://版本可更新且可继续更新
                    service.startDownload(newVer, newApk);
                    break;
                default:
                    break;
           }//end of inner switch
        }
        else
        {
            // With no version or package address, the manager is reset, which drops its listeners
            // and closes its sender.
            service.upgradeManager.reset();
        }
    }//end method onRegisterSuccess()
}//end Class ServiceRegisterListener()

/*
 * Refreshes the app properties, then writes UserInfo's app version into the appversion column of
 * every row of TBL_USERINFO. It always reports success and ignores any argument.
 */
package com.lanrovan.sync;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;

/**
 * 更新数据库中记录的APP版本号
 */
public final class AppVersionUpdateTask extends BaseTask {

    @Override
    public final void execute() {
        //取配置信息
        AppFrame.getInstance().refreshProperties();
        String appVer = UserInfo.getInstance().getAppVersion();
        AppFrame.getInstance().getDatabase().execSQL(String.format("update TBL_USERINFO set appversion = '%s'", appVer));
        onFinished(true);
    }

    @Override
    public final void setArgument(Object arguments) {
        // 不需要参数
    }
}

package com.base.common.network;

import android.content.Context;

/**
 * 软件升级检查的回调（UpgradeManager）
 */
public interface UpgradeCallBackInterface {
    /** 有新版本，提示升级 */
    void remindUpgrade(Context context);

    /** 有新版本，必须升级 */
    void mustUpgrade(Context context);

    /** 提示升级时用户选择以后再说 */
    void remindUpgradeCancel(Context context, boolean isUpgrade, String versionName);

    /** 已是最新版本 */
    void noUpgrade(Context context);

    /** 必须升级时用户选择退出 */
    void exitSoft();
}

/*
 * Reads the login state from the saved appCode. When there is none, it starts the login screen as
 * a side effect.
 */
package com.xg.smartbed.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.common.db.model.MySelfInfo;
import com.base.common.util.StringUtils;
import com.xg.smartbed.client.ui.usercenter.UserLoginActivity;

/**
 * 登录判断：已登录（有 appCode）返回 true；未登录则打开登录界面并返回 false
 */
public class UserUtil {

    public static boolean isLogin(Context context) {
        if (StringUtils.isNotEmpty(MySelfInfo.getInstance().getAppCode())) {
            return true;
        }
        Intent intent = new Intent(context, UserLoginActivity.class);
        // Starting an activity from a non-Activity context, such as an Application or Service,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }
}

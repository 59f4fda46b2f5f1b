/*
 * Checks the server for a newer app edition and drives the upgrade prompt. excuteUpgrade sends a
 * GET through VolleyService with type=3, takes data.appEdition from the AppVersionResult and
 * compares its editionName with the installed versionName in isNewer. A missing, equal or older
 * edition goes to callBack.noUpgrade. A newer one reaches showUpgradeDialog, which first tells the
 * callback whether the upgrade is required and then shows CustomDialogUpdate: its left button
 * starts DownloadServices with the package url, and its right button exits or postpones. The
 * callback and context come from the constructor and are used later from the response and dialog
 * handlers.
 */
package com.base.common.network;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.base.common.bean.AppVersion;
import com.base.common.bean.AppVersionData;
import com.base.common.bean.BaseAPIResult;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.common.CustomDialogUpdate;
import com.base.common.util.ToastAlert;

import java.util.HashMap;

/**
 * 软件升级：查询服务器上的最新版本，与当前安装的 versionName 比较；有新版本时弹出提示
 * （level 为 1 时必须升级），确认后由 DownloadServices 下载安装包（extra "downloadUrl"）
 */
public class UpgradeManager {
    UpgradeCallBackInterface callBack;
    Context context;

    public UpgradeManager(UpgradeCallBackInterface callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    public void excuteUpgrade() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "3");
        VolleyService.newInstance("https://api.bedcare.example/service/appManage/queryAppEditionInformation")
                .setTypeClass(AppVersionResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<AppVersionResult>() {
                    @Override
                    public void onSuccess(String url, String msg, AppVersionResult result) {
                        // A missing data object or missing appEdition is treated the same as an
                        // edition that is not newer.
                        AppVersion version = result.getData() == null ? null : result.getData().getAppEdition();
                        if (version == null || !isNewer(version.getEditionName())) {
                            callBack.noUpgrade(context);
                        } else {
                            showUpgradeDialog(version);
                        }
                    }

                    @Override
                    public void onFailure(String url, int code, String msg) {
                        // Failure only shows the message and calls no callback method, so the
                        // caller gets neither noUpgrade nor a prompt; for transport errors
                        // VolleyService may already have shown its own toast.
                        ToastAlert.showMsg("" + msg);
                    }
                })
                .doGet();
    }

    void showUpgradeDialog(final AppVersion version) {
        // Only level 1 makes the upgrade mandatory; any other level, such as 0 or 2, is a
        // reminder.
        final boolean must = version.getLevel() == 1;
        if (must) {
            callBack.mustUpgrade(context);
        } else {
            callBack.remindUpgrade(context);
        }
        CustomDialogUpdate dialog = new CustomDialogUpdate(context, 2, "发现新版本V" + version.getEditionName(),
                version.getInstruction(), new CustomDialogUpdate.OnOperationListener() {
                    @Override
                    public void onLeftClick(Dialog dialog) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then the package url is passed to
                        // DownloadServices as the extra downloadUrl, while the app keeps running.
                        Intent intent = new Intent(context, DownloadServices.class);
                        intent.putExtra("downloadUrl", version.getUrl());
                        context.startService(intent);
                    }

                    @Override
                    public void onRightClick(Dialog dialog) {
                        dialog.dismiss();
                        // In the mandatory case the user can only leave the app; otherwise the
                        // callback receives the edition name that was postponed.
                        if (must) {
                            callBack.exitSoft();
                        } else {
                            callBack.remindUpgradeCancel(context, true, version.getEditionName());
                        }
                    }
                }, null);
        dialog.setButtonsText("立即更新", must ? "退出" : "以后再说");
        // A mandatory dialog cannot be cancelled with the back key or by touching outside it, so
        // the user must pick one of the two buttons.
        dialog.setCancelable(!must);
        dialog.show();
    }

    /** 服务器的版本名（如 1.1.0）是否比当前安装的新，按点分的数字逐段比较 */
    boolean isNewer(String editionName) {
        String current;
        try {
            // If the app's own package is not found, the server edition is never treated as newer.
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Segments are compared as integers, so 1.10 is newer than 1.9, and the shorter name is
        // padded with 0. Server 1.1 against local 1.1.0 compares 1=1, 1=1, 0=0 and is not newer;
        // server 1.1.1 against local 1.1 gives 1>0 at the third segment and is newer.
        String[] server = editionName.split("\\.");
        String[] local = current.split("\\.");
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            int s = i < server.length ? parseSegment(server[i]) : 0;
            int l = i < local.length ? parseSegment(local[i]) : 0;
            // The first differing segment decides and later ones are ignored, so 2.0 beats 1.9.9.
            if (s != l) {
                return s > l;
            }
        }
        // Reached only when every segment is equal, meaning the same version.
        return false;
    }

    /** 版本段不是数字时按 0 比较 */
    private static int parseSegment(String segment) {
        try {
            // trim lets " 2" parse; text such as "0-beta" becomes 0 instead of throwing.
            return Integer.parseInt(segment.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** queryAppEditionInformation 的返回：data 为 AppVersionData */
    static class AppVersionResult extends BaseAPIResult {
        /**
         * Filled when VolleyService parses the full reply into this class.
         */
        AppVersionData data;

        public AppVersionData getData() {
            return data;
        }
    }
}

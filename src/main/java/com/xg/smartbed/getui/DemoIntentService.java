/*
 * Receives callbacks from the push SDK's intent service and turns pass-through messages about a
 * baby into local notifications. onReceiveMessageData acknowledges each message and stops if the
 * user has no stored app code. Otherwise it parses the payload JSON into a PayLoad, builds a text
 * from the message type and action code, and shows it through showNotification; type "1" messages
 * are also sent out as a local broadcast. onReceiveClientId stores the client id in the user's
 * cached info, and onReceiveCommandResult only logs tag and feedback results. The remaining
 * callbacks just log.
 */
package com.xg.smartbed.getui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.ui.common.notification.CustomNotification;
import com.base.common.util.StringUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.pushmsg.BabyPart;
import com.xg.smartbed.client.bean.pushmsg.BodyInfoPart;
import com.xg.smartbed.client.bean.pushmsg.PayLoad;
import com.xg.smartbed.client.ui.MainActivity;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class DemoIntentService extends GTIntentService {

    private static final String TAG = "GetuiSdkDemo";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        // These are the raw payload bytes, decoded below with the platform's default charset.
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);

        // The acknowledgement and logging above run before this check, so a message is
        // acknowledged even when no app code is stored. Past this point such a message is dropped
        // with no notification or broadcast.
        MySelfInfo mySelfInfo = MySelfInfo.getInstance();
        if (StringUtils.isEmpty(mySelfInfo.getAppCode())) {
            return;
        }
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);
            PayLoad payLoad = JsonHelper.getData(data, PayLoad.class);
            // Returns before any notification when parsing yields nothing or the message type is
            // empty.
            if (payLoad == null || StringUtils.isEmpty(payLoad.getMsgType())) {
                return;
            }
            // Stays empty unless one of the branches below matches both the type and the action;
            // the notification is shown either way.
            String content = "";
            if (payLoad.getMsgType().equals("1")) {
                BabyPart baby = payLoad.getBaby();
                if (baby == null) {
                    return;
                }
                // Action codes read as category.detail. The first digit picks the area, as the
                // inline tags note, and the full string picks the text. For example, action "3.1"
                // yields the baby name, then the member-added text, then the mobile number.
                if (baby.getAction().startsWith("1")) {//Baby
                    if (baby.getAction().equals("1.0")) {
                        content = payLoad.getBabyName() + "的管理员删除了该宝宝";
                    } else if (baby.getAction().equals("1.1")) {
                        content = payLoad.getBabyName() + "的成员" + baby.getMobile() + "删除了该宝宝";
                    } else if (baby.getAction().equals("1.2")) {
                        content = payLoad.getBabyName() + "的管理员修改了宝宝信息";
                    }
                } else if (baby.getAction().startsWith("2")) {//Device
                    if (baby.getAction().equals("2.0")) {
                        // Device type codes "1" to "4" each pick one device name; any other code
                        // leaves content empty.
                        if (baby.getDeviceType().equals("1")) {
                            content = payLoad.getBabyName() + "的管理员删除了婴儿床";
                        } else if (baby.getDeviceType().equals("2")) {
                            content = payLoad.getBabyName() + "的管理员删除了床垫";
                        } else if (baby.getDeviceType().equals("3")) {
                            content = payLoad.getBabyName() + "的管理员删除了体温仪";
                        } else if (baby.getDeviceType().equals("4")) {
                            content = payLoad.getBabyName() + "的管理员删除了尿湿仪";
                        }
                    } else if (baby.getAction().equals("2.1")) {
                        if (baby.getDeviceType().equals("1")) {
                            content = payLoad.getBabyName() + "的管理员添加了婴儿床";
                        } else if (baby.getDeviceType().equals("2")) {
                            content = payLoad.getBabyName() + "的管理员添加了床垫";
                        } else if (baby.getDeviceType().equals("3")) {
                            content = payLoad.getBabyName() + "的管理员添加了体温仪";
                        } else if (baby.getDeviceType().equals("4")) {
                            content = payLoad.getBabyName() + "的管理员添加了尿湿仪";
                        }
                    }
                } else if (baby.getAction().startsWith("3")) {//BabyMember
                    if (baby.getAction().equals("3.0")) {
                        content = payLoad.getBabyName() + "的管理员删除了成员" + baby.getMobile();
                    } else if (baby.getAction().equals("3.1")) {
                        content = payLoad.getBabyName() + "的管理员添加了成员" + baby.getMobile();
                    } else if (baby.getAction().equals("3.2")) {
                        content = payLoad.getBabyName() + "的管理员移交给了成员" + baby.getMobile();
                    }
                } else if (baby.getAction().startsWith("4")) {//Setting
                    // Every action starting with 4 gives the same settings-changed text; the rest
                    // of the code is not checked.
                    content = payLoad.getBabyName() + "的管理员设置被修改";
                }
                // Sent for every type "1" message that has a baby part, whether or not content was
                // set, with the whole PayLoad under the extra key data.
                Intent intent = new Intent("ACTION_BABY_INFO_SYNC");
                intent.putExtra("data", payLoad);
                sendBroadcast(intent);
            } else if (payLoad.getMsgType().equals("2")) {
                // Type "2" messages carry body-state alerts. Action families 1 to 6 cover leaving
                // the bed or waking, heart rate, breathing, temperature, wetness and crying.
                BodyInfoPart bodyInfoPart = payLoad.getBodyInfo();
                if (bodyInfoPart == null) {
                    return;
                }
                if (bodyInfoPart.getAction().startsWith("1")) {
                    if (bodyInfoPart.getAction().equals("1.0")) {
                        content = "宝宝" + payLoad.getBabyName() + "离床了";
                    } else if (bodyInfoPart.getAction().equals("1.2")) {
                        content = "宝宝" + payLoad.getBabyName() + "睡醒了";
                    }
                } else if (bodyInfoPart.getAction().startsWith("2")) {
                    if (bodyInfoPart.getAction().equals("2.1")) {
                        content = "宝宝" + payLoad.getBabyName() + "心率偏高";
                    } else if (bodyInfoPart.getAction().equals("2.2")) {
                        content = "宝宝" + payLoad.getBabyName() + "心率偏低";
                    } else if (bodyInfoPart.getAction().equals("2.3")) {
                        content = "宝宝" + payLoad.getBabyName() + "心率暂停";
                    }
                } else if (bodyInfoPart.getAction().startsWith("3")) {
                    if (bodyInfoPart.getAction().equals("3.1")) {
                        content = "宝宝" + payLoad.getBabyName() + "呼吸偏快";
                    } else if (bodyInfoPart.getAction().equals("3.2")) {
                        content = "宝宝" + payLoad.getBabyName() + "呼吸偏慢";
                    } else if (bodyInfoPart.getAction().equals("3.3")) {
                        content = "宝宝" + payLoad.getBabyName() + "呼吸暂停";
                    }
                } else if (bodyInfoPart.getAction().startsWith("4")) {
                    if (bodyInfoPart.getAction().equals("4.1")) {
                        content = "宝宝" + payLoad.getBabyName() + "体温偏高";
                    } else if (bodyInfoPart.getAction().equals("4.2")) {
                        content = "宝宝" + payLoad.getBabyName() + "体温偏低";
                    }
                } else if (bodyInfoPart.getAction().startsWith("5")) {
                    content = "宝宝" + payLoad.getBabyName() + "尿湿";
                } else if (bodyInfoPart.getAction().startsWith("6")) {
                    content = "宝宝" + payLoad.getBabyName() + "哭了";
                }
            }
            // Casting the current time in milliseconds to int keeps its low 32 bits, and the
            // result is passed as the notification id. Alerts handled in different milliseconds
            // therefore get different ids.
            showNotification(context, content, (int) System.currentTimeMillis());
        }

    }

    /**
     * Every notification opens MainActivity. Request code 0 with FLAG_UPDATE_CURRENT means all of
     * them share one PendingIntent, whose extras are replaced on each call.
     */
    void showNotification(Context context, String Content, int id) {
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        CustomNotification customNotification = new CustomNotification(this, pIntent, id);
        customNotification.showDefaultNotification(R.drawable.icon, "宝宝报警", Content);
    }

    /**
     * Saves the client id into the user's info and writes it to the cache so it outlasts this
     * callback.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        final MySelfInfo mySelfInfo = MySelfInfo.getInstance();
        mySelfInfo.setCid(clientid);
        mySelfInfo.writeToCache();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // Only the two action codes below are handled. The cast in each branch relies on the SDK
        // sending that subclass for that code.
        int action = cmdMessage.getAction();

        // 10009: 设置标签结果, 10006: 第三方回执结果
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }

    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // Parses the code as an integer and maps known result codes to a message; unknown codes
        // keep the default text. The text is only logged.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Only logs the fields of a feedback result; nothing is stored.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}

/*
 * Sends a chat-room message through the room chat service in the background. It passes the
 * returned HallMsgBringTopData, or null with the caught exception, to the callback with code 157.
 * When logging is enabled it also measures time from construction, printing it once after the call
 * and again after the callback has run.
 */
package com.cybero.sns.android.anywhered.tasks;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.HallChatParam;
import com.ixvodex.hissian.result.HallMsgBringTopData;

/**
 * Description: 开聊室发送消息
 */
public class RoomSendMessageTask extends BaseTask {

    private TaskCallback callback;
    private HallChatParam param;
    private Exception error;
    /**
     * startTime is set only when logging is enabled; otherwise it stays 0, and the timing output
     * is skipped as well.
     */
    private long startTime;
    public RoomSendMessageTask(TaskCallback callback, HallChatParam param) {
        this.callback = callback;
        this.param = param;
        if (LogHelper.logEnabled) {
            startTime = System.currentTimeMillis();
            System.out.println("RoomSendMessageTask开始");
        }
    }

    /**
     * A null response and a thrown exception both return null. Only the exception case sets error,
     * so the callback can tell the two apart.
     */
    protected HallMsgBringTopData sendMessage(Void... params) {

        try {
            HallMsgBringTopData result = ActionClient.getInstance().getRoomChatAction().notifySendMsg(param);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            error = e;
            Anywhered.writeDebugLog("RoomSendMessageTask doInBackground错误：" + e.getMessage());
        }
        return null;
    }

    protected void deliverResult(HallMsgBringTopData result) {
        super.onPostExecute(result);
        if (LogHelper.logEnabled) {
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            System.out.println("RoomSendMessageTask耗时：" + costTime);
        }
        // The callback is not null-checked; failures inside it are caught, and they are reported
        // only when logging is enabled.
        try {
            callback.onResult(157, result, error);
        } catch (Exception e) {
            if (LogHelper.logEnabled) {
                System.out.println("RoomSendMessageTask页面返回处理错误：" + e.getMessage());
                Anywhered.writeDebugLog("RoomSendMessageTask页面返回处理错误：" + e.getMessage());
            }
        }
        if (LogHelper.logEnabled) {
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            System.out.println("RoomSendMessageTask页面返回处理耗时：" + costTime);
        }
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        return sendMessage((Void[]) arg0);
    }


    @Override
    protected void onPostExecute(Object result) {
        deliverResult((HallMsgBringTopData) result);
    }
}

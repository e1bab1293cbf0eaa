/*
 * Reports a text message sent in a group chat to the app server and records the outcome on the
 * EMMessage. sendNotify builds a ChatNotifyParam from the message text and target group, looks up
 * the group's server id and calls msgSendNotify. In its finally block it marks the message SUCCESS
 * or FAIL, saves that status through EMClient and removes the message via MessageUtil.
 * handleResult packs the message, view holder and result into an ObjectTriple for the callback,
 * then clears every reference the task holds.
 */
package com.cybero.sns.android.anywhered.tasks;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.GroupInfoLoader;
import com.cybero.sns.android.anywhered.util.MessageUtil;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.model.ObjectTriple;
import com.ixvodex.hissian.params.ChatNotifyParam;
import com.ixvodex.hissian.result.ChatNotifyData;
import com.ixvodex.hissian.result.GroupDetailData;
import com.easemob.chatchange.adapter.MessageAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * 聊天
 *
 */
public class ChatNotifyTask extends BaseTask {

    public TaskCallback callback;
    public MessageAdapter.ViewHolder holder;
    public EMMessage message;
    public Anywhered app;

    public ChatNotifyTask(Anywhered app, EMMessage message, MessageAdapter.ViewHolder holder, TaskCallback callback) {
        this.message = message;
        this.holder = holder;
        this.callback = callback;
        this.app = app;
    }

    protected ChatNotifyData sendNotify(Void... params) {

        ChatNotifyData result = null;
        try {
            ChatNotifyParam param = new ChatNotifyParam();
            param.setIsGroup(1);
            // The body is cast to EMTextMessageBody, so a non-text message throws here and ends in
            // the FAIL branch of the finally block.
            param.setContext(((EMTextMessageBody) message.getBody()).getMessage());
            param.setEasemobGroupId(message.getTo());
            param.setMsgType(1); // 文字消息
            GroupDetailData groupDetail = GroupInfoLoader.getInstance(app).getGroupDetail(message.getTo());
            // If the group detail cannot be loaded, the receiver stays unset and the request is
            // still sent.
            if (groupDetail != null)
                param.setReceiver(groupDetail.getId());
            result = ActionClient.getInstance().getChatMsgAction().msgSendNotify(param);
            return result;
        } catch (Exception  e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after the return above as well as after an exception, so the
            // status is updated either way. Only a result whose getResult is "success" counts as
            // sent.
            if (result != null && "success".equals(result.getResult()))
                message.setStatus(EMMessage.Status.SUCCESS);
            else
                message.setStatus(EMMessage.Status.FAIL);
            EMClient.getInstance().chatManager().updateMessage(message);
            MessageUtil.remove(message);
        }

        return null;
    }

    @Override
	protected void onPreExecute() {}

    protected void handleResult(ChatNotifyData result) {
        try {
            if (callback != null) {
                ObjectTriple data = new ObjectTriple();
                Object[] values = data.getValues();
                // The slot order is message, holder, result, and receivers must read them in that
                // order.
                values[0] = message;
                values[1] = holder;
                values[2] = result;

                // Code 176 is used for a "success" result and 177 for every other outcome,
                // including a null result. The error argument is null in both cases.
                if (result != null && "success".equals(result.getResult())) callback.onResult(176, data, null);
                else callback.onResult(177, data, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // After the references are cleared, a later call has no callback left to notify.
            app = null;
            message = null;
            holder = null;
            callback = null;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendNotify((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((ChatNotifyData) result);
    }

}

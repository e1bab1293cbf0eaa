/*
 * Saves at most the newest 120 chat messages through the application and stores the top-message
 * list as a permanent cache object. It then reports the boolean outcome of the message save to a
 * TaskCallback under code 163. No dialog is shown and failures are written only to the debug log.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.text.TextUtils;

import com.cybero.sns.android.anywhered.Anywhered;
import com.ixvodex.msg.share.Msg;
import com.hyphenate.chat.EMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveChatMessagesTask extends BaseTask {

    private TaskCallback callback;
    private Anywhered app;
    private List<EMMessage> messages;
    private List<Msg> topMessages;

    public SaveChatMessagesTask(Anywhered app, List<EMMessage> messages, List<Msg> topMsgs, TaskCallback callback) {
        this.app = app;
        // Copying first leaves the caller's list untouched. 150 messages are cut to the newest
        // 120, indices 30 to 149 of the copy.
        this.messages = new ArrayList<EMMessage>();
        this.messages.addAll(messages);
        if(this.messages.size()>120){
        	this.messages = this.messages.subList(this.messages.size()-120, this.messages.size());
        }
        this.topMessages=topMsgs;
        this.callback = callback;
    }

    protected Boolean saveMessages(Void... v) {
        boolean result = false;
        try {
            result = app.savaChatSquarEMMessage(this.messages);
            // Runs only if the message save did not throw. A list that is not Serializable fails
            // the cast and lands in the catch.
            app.cacheSavePermanentObject((Serializable)this.topMessages, "room_top_message_list_udp");
        }catch (Exception e){
            // Only failures that carry a message are logged. result keeps whatever the save
            // returned before the failure, false if the save itself threw.
            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                Anywhered.writeDebugLog(e.getMessage());
            }
        }
        return result;
    }

    protected void notifyResult(Boolean result) {
        try {
            if (callback != null){
                // Callback exceptions are swallowed silently.
                callback.onResult(163, result, null);
            }
        }catch (Exception e){

        }
    }

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return saveMessages((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Boolean)result);
	}
}

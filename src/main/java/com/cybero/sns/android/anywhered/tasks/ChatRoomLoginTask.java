/*
 * Joins the chat room "hall" through the shared UDP client, passing the application's uid and a
 * fixed second string, and hands the returned pair of MsgResult and message queue to a
 * TaskCallback. doInBackground forwards to loginRoom, and onPostExecute casts the result and
 * forwards it to deliverResult, which calls the listener with code 164 and then drops the Activity
 * reference. When LogHelper.logEnabled is set, onPreExecute first shows a toast with the start
 * time.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.ixvodex.msg.client.MsgResult;
import com.ixvodex.msg.share.Msg;
import com.ixvodex.hissian.result.Pair;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Queue;

/**
 * @description: 登陆聊天室
 * 
 */
public class ChatRoomLoginTask extends BaseTask {
    private Activity activity;
    private Anywhered app;
    private TaskCallback listener;

    public ChatRoomLoginTask(Activity activity, TaskCallback listener) {
        this.activity = activity;
        // The cast requires the Activity's application object to be an Anywhered; any other
        // application class throws ClassCastException here.
        this.app = (Anywhered) this.activity.getApplication();
        this.listener = listener;
    }

    protected Pair<MsgResult, Queue<Msg>> loginRoom(Void... params) {
        Pair<MsgResult, Queue<Msg>> result = null;
        try {
            result = Anywhered.getUDPClient().loginChatRoom("hall", app.getUid(), "男");
        } catch (Exception e) {
            // A failed login leaves result null, so the listener receives null with no error
            // object; the message is printed only when it is non-empty.
            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                System.out.println(e.getMessage());
            }
        }
        return result;
    }

    protected void deliverResult(final Pair<MsgResult, Queue<Msg>> result) {
        try {
            if (listener != null) {
                listener.onResult(164, result, null);
            }
        } catch (Exception e) {
            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                System.out.println(e.getMessage());
            }
        }

        // Cleared after delivery so the task stops holding the Activity; onPreExecute uses it for
        // the toast, so this instance cannot show that toast again.
        activity = null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loginRoom((Void[]) params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (LogHelper.logEnabled) {
            Calendar calander = new GregorianCalendar();
            calander.setTimeInMillis(System.currentTimeMillis());
            int mDay = calander.get(Calendar.DAY_OF_MONTH);
            int mHour = calander.get(Calendar.HOUR_OF_DAY);
            int mMinute = calander.get(Calendar.MINUTE);
            int mSecond = calander.get(Calendar.SECOND);
            // Minute and second are not zero-padded, so a start at 14:05:07 on the 3rd shows as
            // 3日14:5:7.
            Toast.makeText(this.activity, "开始加入聊天室," + mDay + "日" + mHour + ":" + mMinute + ":" + mSecond,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Pair<MsgResult, Queue<Msg>>) result);
    }

    @Override
    protected void onCancelled() {
    }
}

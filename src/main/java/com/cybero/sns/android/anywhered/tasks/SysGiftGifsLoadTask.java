/*
 * Fetches the list of system gift GIF strings through the shared ActionClient's loadSysGiftGifs
 * and passes it, with any caught exception, to the listener under code 202. doInBackground and
 * onPostExecute only cast and forward to fetchGifs and deliverResult.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;

import com.cybero.sns.android.rpc.ActionClient;

import java.util.List;

/**
 * @description: 获取系统礼物GIF资源文件
 *
 */
public class SysGiftGifsLoadTask extends BaseTask {
    private Context context;
    private TaskCallback listener;
    private Exception error;

    public SysGiftGifsLoadTask(Context context, TaskCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    protected List<String> fetchGifs(Void... params) {
        List<String> gifs = null;
        try {
            gifs = ActionClient.getInstance().getSysResources().loadSysGiftGifs();
        } catch (Exception e) {
            // On failure gifs stays null and the exception is kept for deliverResult.
            error = e;
        }
        return gifs;
    }

    protected void deliverResult(List<String> result) {
        if (listener != null) {
            try {
                // Exceptions thrown by the listener are swallowed without logging.
                listener.onResult(202, result, error);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Overridden empty and without calling super, so the base class's pre-execute step does not
     * run for this task.
     */
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchGifs((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((List<String>)result);
    }
}

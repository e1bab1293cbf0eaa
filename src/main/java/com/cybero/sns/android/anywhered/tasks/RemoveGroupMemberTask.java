/*
 * Removes a member from a group through the group service on a worker thread while a cancelable
 * progress dialog is shown. It then reports the BaseData result, or the caught exception, to the
 * callback with code 173. The dialog reference is shared by showProgressDialog,
 * dismissProgressDialog and the cancel path, and it is cleared after dismissal.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.result.BaseData;

/**
 * Description: 移除某个成员
 */
public class RemoveGroupMemberTask extends BaseTask {

    private Context context;
    private TaskCallback callback;
    private GroupBaseParam param;

    private Exception error;

    private ProgressDialog progressDialog;

    /**
     * The Activity is kept only as a Context, which the progress dialog needs in order to attach
     * to a window.
     */
    public RemoveGroupMemberTask(Activity context, TaskCallback callback, GroupBaseParam param) {
        this.callback = callback;
        this.param = param;
        this.context = context;
    }

    private ProgressDialog showProgressDialog() {
        progressDialog = null;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在删除...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Nulling the field after dismiss makes repeated calls from onCancelled and deliverResult
     * harmless. An IllegalArgumentException from a detached window is ignored.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (IllegalArgumentException e) {

        }
    }

    protected BaseData removeGroupMember2(Void... params) {
        BaseData result = null;
        try {
            result = ActionClient.getInstance().getGroupAction().removeGroupMember(param);
        } catch (Exception exc) {
            error = exc;
        }
        return result;
    }

    protected void deliverResult(BaseData result) {
        dismissProgressDialog();
        try {
            // Exceptions thrown by the callback, including those from a null callback, are
            // silently discarded.
            callback.onResult(173, result, error);
        } catch (Exception exc) {
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        return removeGroupMember2((Void[]) arg0);
    }

    @Override
    protected void onCancelled() {
        dismissProgressDialog();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((BaseData) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }
}

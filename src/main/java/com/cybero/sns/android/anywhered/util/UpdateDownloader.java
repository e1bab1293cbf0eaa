/*
 * Downloads an update package on a background thread and hands it to the installer when done,
 * showing a horizontal progress dialog meanwhile. getInstance must come first. It keeps the first
 * Context, creates the shared dialog, and creates a Handler on the calling thread's looper, so
 * that first call belongs on the UI thread. download starts a worker that reports through the
 * handler: message what 1 means an error, 2 means completion, and 3 is handled as a stopped
 * download. The static downloading flag is checked in download and set by the worker; the worker
 * and the handler both clear it.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class UpdateDownloader {
    private static UpdateDownloader instance;
    private static Context context;
    private static boolean downloading = false;
    private static ProgressDialog progressDialog;

    private static Handler handler ;

    /**
     * Later calls return the same instance and ignore their context, so the dialog and toasts keep
     * using the first one.
     */
    public static UpdateDownloader getInstance(Context context) {
        if (instance == null) {
            UpdateDownloader.context = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // new Handler() binds to the looper of the thread making this call, and handleMessage
            // runs on that thread.
            handler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						{
		                    downloading = false;
		                    if (progressDialog != null && progressDialog.isShowing()) {
		                        progressDialog.cancel();
		                    }
		                    Toast.makeText(UpdateDownloader.context, "发生错误", Toast.LENGTH_SHORT).show();
		                    break;
						}
					case 2:
						{
		                    downloading = false;
		                    if (progressDialog != null && progressDialog.isShowing()) {
		                        progressDialog.cancel();
		                    }
		                    // A completion message without a URI, sent when the helper returned no
		                    // file, only closes the dialog; there is no install and no toast.
		                    String path = msg.getData().getString("URI");
		                    if(!TextUtils.isEmpty(path)){
		                    	CommonUtil.installApk(UpdateDownloader.context, Uri.parse(path));
	                    		Toast.makeText(UpdateDownloader.context, "下载成功", Toast.LENGTH_SHORT).show();        
		                    }
		                    break;
						}
					case 3:
						{
		                    downloading = false;
		                    if (progressDialog != null && progressDialog.isShowing()) {
		                        progressDialog.cancel();
		                    }
		                    Toast.makeText(UpdateDownloader.context, "停止下载", Toast.LENGTH_SHORT).show();        
		                    break;
						}
					default:
						break;
					}
				}
            };
            instance = new UpdateDownloader();
        }
        return instance;
    }

    public void download(final String url) {
        if (!downloading) {
            // The last path segment becomes the local file name: a URL ending in /files/app-2.apk
            // is saved as app-2.apk.
            String[] pathPart = TextUtils.split(url, "/");
            if (pathPart.length > 0) {
                final String fileUri = pathPart[pathPart.length - 1];
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载更新");
                progressDialog.show();
                new Thread() {
                    public void run() {
                        try {
                            // Set inside the worker, then cleared in finally and again by the
                            // handler on either outcome.
                            downloading = true;
                            // Runs the blocking download, handing the shared dialog to the helper.
                            // An exception sends what 1 instead of 2.
                            File file = CommonUtil.downloadFileWithProgress(context, url, fileUri, progressDialog);
                            Message message = new Message();
                            message.what = 2;
                            if (file != null) {
                                Bundle data = new Bundle();
                                data.putString("URI", Uri.fromFile(file).toString());
                                message.setData(data);
                            }
                            handler.sendMessage(message);
                        } catch (Exception e) {
                        	Message message = new Message();
                        	message.what = 1;
                        	handler.sendMessage(message);
                            e.printStackTrace();
                        } finally {
                            downloading = false;
                        }
                    };
                }.start();
            }
        }
    }
}

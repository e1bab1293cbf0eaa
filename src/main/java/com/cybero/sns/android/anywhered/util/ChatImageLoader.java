/*
 * Displays the full-size picture of a chat image message. The remote URL is first mapped to a file
 * in the chat SDK's image directory. If that file exists, the picture comes from the shared
 * ImageCache or is decoded in a background task. Otherwise it is downloaded through the chat
 * manager while a spinner dialog shows progress, then decoded to screen size, cached and shown.
 * The cache key is the local file path in both branches, so a downloaded picture is found in
 * memory the next time.
 */
package com.cybero.sns.android.anywhered.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.R;
import com.easemob.chatchange.task.LoadLocalBigImgTask;
import com.easemob.chatchange.utils.ImageCache;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天时显示的大图加载等
 */
public class ChatImageLoader {
   
    /**
     * Only the last path segment is kept. For example, "a/b/xyz.jpg" becomes "<image
     * dir>/xyz.jpg", and a URL with no slash is used whole. Two URLs ending in the same segment
     * therefore share one local file.
     */
    public static String getLocalImagePath(String remoteUrl) {
        String localPath;
        if (remoteUrl.contains("/")) {
            localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
            		+ remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
        } else {
            localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + remoteUrl;
        }
        return localPath;
    }
    

    @SuppressLint("NewApi")
	public static void showBigImage(final Activity activity,EMImageMessageBody imageBody,
			final ImageView imageView){

        String remoteFilePath = imageBody.getRemoteUrl();
        // A message without a remote URL cannot be resolved to a local file, so the user is told
        // to retry and nothing is loaded.
        if(TextUtils.isEmpty(remoteFilePath)){
        	ToastUtil.showToast(activity, "获取消息内容出错,请重试");
        	return;
        }
        File file = new File(getLocalImagePath(remoteFilePath));
        if (file.exists()) {
			EMLog.d("EaseImageLoader", "showbigimage file exists. directly show it");
			DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			Bitmap b = ImageCache.getInstance().get(file.getPath());
			if (b == null) {
				// When nothing is in memory, the local file is decoded off the UI thread with
				// fixed bounds of 640 by 960.
				LoadLocalBigImgTask task = new LoadLocalBigImgTask(activity, file.getPath(), imageView, null, 640, 960);
				// Above SDK level 10 the task is run on the shared thread pool; on older levels
				// plain execute is used.
				if (Build.VERSION.SDK_INT > 10) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			} else {
				imageView.setImageBitmap(b);
			}
		} else {
			if (remoteFilePath != null) {
				EMLog.d("EaseImageLoader", "download remote image");
				Map<String, String> maps = new HashMap<String, String>();
				// The share-secret header is sent only when the message body carries a secret.
				if (!TextUtils.isEmpty(imageBody.getSecret())) {
					maps.put("share-secret", imageBody.getSecret());
				}
				downloadAndShowImage(activity, remoteFilePath, maps, imageView);
			} else {
				imageView.setImageResource(R.drawable.pic_loading);
			}
		}
    }
    
    private static void downloadAndShowImage(final Activity activity,final String url,
    		Map<String,String> headers,final ImageView imgView){
    	
    	String str1 = activity.getResources().getString(R.string.Download_the_pictures);
    	final ProgressDialog dialog = new ProgressDialog(activity);
    	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.setMessage(str1);
    	// The dialog is shown before the download starts; onSuccess and onError are the only
    	// places that dismiss it.
    	dialog.show();
    	final String localFilePath = getLocalImagePath(url);
		
    	EMCallBack callback = new EMCallBack() {
    		
    		@Override
    		public void onSuccess() {
    			
    			// The image view and the dialog are changed only through runOnUiThread, because
    			// the download callbacks may arrive on another thread.
    			activity.runOnUiThread(new Runnable() {
    				public void run() {
    					DisplayMetrics metrics = new DisplayMetrics();
    		            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    		            int maxWidth = metrics.widthPixels;
    		            int maxHeight = metrics.heightPixels;
    		            
    					// The file is scaled to fit the screen's pixel size. A null result leaves
    					// the loading placeholder in place, and nothing is cached.
    					Bitmap bitmap = ImageUtils.decodeScaleImage(localFilePath, maxWidth, maxHeight);
				    	if (bitmap == null) {
				    		imgView.setImageResource(R.drawable.pic_loading);
				    	} else {
				    	    imgView.setImageBitmap(bitmap);
			                ImageCache.getInstance().put(localFilePath, bitmap);
			               Log.e("ImageCache","缓存的key:"+localFilePath);
				    	}
				    	// Dismissing is skipped once the activity is finishing.
				    	if (!activity.isFinishing() && dialog != null) {
					    	dialog.dismiss();
				    	}
				    }
    			});
    		}
    		
    		@Override
    		public void onProgress(final int progress, String status) {
				EMLog.d("EaseImageLoader", "Progress: " + progress);
				final String str2 = activity.getResources().getString(R.string.Download_the_pictures_new);
				activity.runOnUiThread(new Runnable() {
				    public void run() {
				        // A progress of 45 shows the second download string followed by "45%".
				        dialog.setMessage(str2 + progress + "%");
				    }
				});
			}
    		
    		@Override
    		public void onError(int code, String message) {
				EMLog.e("EaseImageLoader", "offline file transfer error:" + message);
				// A partial file is removed so that a later call does not find it and treat it as
				// a complete picture.
				File file = new File(localFilePath);
				if (file.exists() && file.isFile()) {
				    file.delete();
				}
				activity.runOnUiThread(new Runnable() {
				public void run() {
				    dialog.dismiss();
				    imgView.setImageResource(R.drawable.pic_loading);
				    }
				});
			}
    	};
    	
    	 // Starts the download asynchronously. Every later step happens in the callback above.
    	 EMClient.getInstance().chatManager().downloadFile(url, localFilePath, headers, callback);
    }

    
}

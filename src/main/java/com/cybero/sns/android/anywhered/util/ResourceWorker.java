/*
 * Loads resources by key, usually URLs, on background tasks, keeps the files in disk caches and
 * hands results to views bound to the same key. loadResource first settles any task already
 * attached to the view through its ViewSecondTag tag, binds the view in viewKeys, then reuses a
 * running task for the key from tasks or starts a new ResourceTask. That task calls
 * downloadBitmap, which returns a cached file or calls downloadResource, and onPostExecute reports
 * to the listener and calls onResourceLoaded for each bound view. onResourceLoaded does nothing
 * here; it is the hook through which results reach views.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.BaseTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceWorker {

    /**
     * When true, tasks skip downloading and deliver null results.
     */
    protected boolean stopped;
    /**
     * Maps each bound view to the string form of the key it waits for; entries are removed once
     * that key's result is delivered.
     */
    private ConcurrentHashMap<View, String> viewKeys;
    /**
     * Tasks currently downloading, keyed by the string form of their key; every access
     * synchronizes on the map.
     */
    private HashMap<String, ResourceTask> tasks;
    private ResourceListener listener;
    private DownloadProgressListener progressListener;
    protected Context context;
    private static final boolean DEBUG = LogHelper.logEnabled;
    /**
     * String forms of keys whose download failed, each listed at most once.
     */
    private ArrayList<String> failedKeys;

    public ResourceWorker(Context context) {
        viewKeys = new ConcurrentHashMap<View, String>();
        tasks = new HashMap<String, ResourceTask>();
        failedKeys = new ArrayList<String>();
        stopped = false;
        this.context = context;
    }

    /**
     * Returns the task weakly held in the view's ViewSecondTag tag, or null if there is none or it
     * has been collected.
     */
    private static ResourceTask getTask(View view) {
        if (view != null) {
            Object tag = view.getTag(R.id.ViewSecondTag);
            if (tag instanceof TaskHolder) {
                TaskHolder holder = (TaskHolder) tag;
                ResourceTask task = holder.get();
                return task;
            }
        }
        return null;
    }

    /**
     * The extra arguments are ignored; it delegates to the three-argument version.
     */
    protected Object downloadBitmap(Object key, String subdir, String filename, Object[] src) {
        return downloadBitmap(key, subdir, filename);
    }

    /**
     * Returns the local File when it is already cached or downloaded, otherwise null. With subdir
     * null the shared HTTP cache gives both the path and whether the file is present; otherwise
     * the path is subdir's cache directory plus filename, or a name derived from the key when
     * filename is null, and presence is plain file existence.
     */
    protected Object downloadBitmap(Object key, String subdir, String filename) {
        String url = String.valueOf(key);
        File file = null;
        boolean result = false;
        if (subdir == null) {
            DiskCache diskCache = Anywhered.getHttpCache();
            if (diskCache == null) {
                if (DEBUG) {
                    Log.e("ResourceWorker", "no http cache exists");
                }
                return file;
            }
            String filePath = diskCache.getFilePath(url);
            file = new File(filePath);
            if (diskCache.isCached(url)) {
                if (DEBUG) {
                    Log.d("ResourceWorker", "downloadBitmap - found in http cache - " + url);
                }
                return file;
            }
        } else {
            File cacheDir = DiskCache.getDiskCacheDir(context, subdir);
            String filePath;
            if (filename == null) {
                filePath = DiskCache.buildFilePath(cacheDir, String.valueOf(key));
            } else {
                filePath = cacheDir.getAbsolutePath() + File.separator + filename;
            }
            file = new File(filePath);
            if (file.exists()) {
                return file;
            }
        }
        // Listener order per download is onStart, then onFinish with the outcome; onComplete
        // follows later from the task's onPostExecute.
        File downloaded = null;
        try {
            boolean bret = false;
            int downTries = 0;
            if (listener != null) {
                listener.onStart(key);
            }
            // up to two attempts, each writing to the same target path
            while (!bret && downTries < 2) {
                downloaded = downloadResource(String.valueOf(key), file.getAbsolutePath(), progressListener);
                bret = (downloaded != null);
                ++downTries;
            }
            if (bret) {
                result = true;
            }
            if (listener != null) {
                listener.onFinish(key, result);
                if (DEBUG && !result) {
                    Log.w("ResourceWorker", "download file " + file.getAbsolutePath() + " failed");
                }
            }
            // A repeat failure for the same key leaves the list unchanged.
            if (!result) {
                synchronized (failedKeys) {
                    if (!failedKeys.contains(String.valueOf(key))) {
                        failedKeys.add(String.valueOf(key));
                    }
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.w("ResourceWorker", "download file exception:" + e.toString());
            }
        }
        return downloaded;
    }

    public void clearListener() {
        listener = null;
    }

    public void setListener(ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Loads into the shared HTTP cache with no view and with notification on.
     */
    public void load(Object key) {
        loadResource(key, null, null, null, null, true);
    }

    public void bindKey(Object key, View view) {
        viewKeys.put(view, String.valueOf(key));
    }

    /**
     * Does nothing when the view already has an unfinished task for this key. Otherwise the view
     * is bound to the key; a running task for the key only has its notify flag updated, and if
     * there is none a new task is tagged on the view and started with its arguments in the order
     * doInBackground reads them.
     */
    public void loadResource(Object key, View view, String subdir, String filename, Object[] args, boolean notifyViews) {
        try {
            if (cancelPotentialWork(key, view, notifyViews)) {
                if (view != null) {
                    bindKey(key, view);
                }
                synchronized (tasks) {
                    ResourceTask existTask = tasks.get(key);
                    if (existTask != null) {
                        existTask.setNotify(notifyViews);
                        return;
                    }
                }
                ResourceTask task = new ResourceTask(view);
                if (view != null) {
                    view.setTag(R.id.ViewSecondTag, new TaskHolder(task));
                }
                task.executeN(key, subdir, filename, args, notifyViews);
            }
        } catch (Exception ex) {
            if (DEBUG) {
                Log.e("ResourceWorker", "loadResource exception:" + ((ex.getMessage() != null) ? ex.getMessage() : ""));
            }
        }
    }

    public void load(Object key, String filename) {
        loadResource(key, null, filename, null, null, true);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Returns false only when the view's task has the same key and is not done; that task then
     * just takes the new notify flag. A task for a different key, or with no key yet, is cancelled
     * and true is returned, as it is when the view has no task or the same-key task has finished.
     */
    public boolean cancelPotentialWork(Object key, View view, boolean notifyViews) {
        ResourceTask task = getTask(view);
        if (task != null) {
            Object taskTag = task.key;
            if (taskTag == null || !taskTag.equals(key)) {
                task.cancel(true);
                if (DEBUG) {
                    Log.d("ResourceWorker", "cancelPotentialWork - cancelled work for " + key);
                }
            } else if (!task.isDone()) {
                task.setNotify(notifyViews);
                return false;
            }
        }
        return true;
    }

    /**
     * One load of one key, tied to a view only by a weak reference so the view can be collected
     * while the download runs.
     */
    private class ResourceTask extends BaseTask<Object, Void, Object> {

        private Object key;
        private WeakReference<View> viewRef;
        private boolean notifyViews;
        private boolean done = false;

        public ResourceTask(View view) {
            if (view != null) {
                viewRef = new WeakReference<View>(view);
            }
        }

        /**
         * Gives the view only while its tag still points to this task; once the view has been
         * handed to another task, this one no longer counts it.
         */
        private View currentView() {
            View view = null;
            if (viewRef == null) {
                view = null;
            } else {
                view = viewRef.get();
                if (this != getTask(view)) {
                    view = null;
                }
            }
            return view;
        }

        public void setNotify(boolean notify) {
            this.notifyViews = notify;
        }

        public boolean isDone() {
            return done;
        }

        @Override
        protected Object doInBackground(Object... params) {
            Object result = null;
            try {
                key = params[0];
                notifyViews = (Boolean) params[4];
                if (!isCancelled() && !stopped) {
                    // A view-bound task proceeds only if its view still exists and is still tagged
                    // with it; tasks with no view always proceed.
                    if ((viewRef != null && currentView() != null) || viewRef == null) {
                        synchronized (tasks) {
                            // Registering here lets loadResource find this running task for the
                            // same key instead of starting another.
                            tasks.put(String.valueOf(key), this);
                        }
                        result = downloadBitmap(params[0], (String) params[1], (String) params[2], (Object[]) params[3]);
                    }
                }
            } catch (Exception ex) {
                if (DEBUG) {
                    Log.e("ResourceWorker", "load resource task executing exception:" + ((ex.getMessage() != null) ? ex.getMessage() : ""));
                }
            } catch (Error err) {
                if (DEBUG) {
                    Log.e("ResourceWorker", "load resource task executing ERROR:" + ((err.getMessage() != null) ? err.getMessage() : ""));
                }
            } finally {
                // Removed in finally so the key is freed even after an exception or Error.
                synchronized (tasks) {
                    tasks.remove(String.valueOf(key));
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A cancelled or stopped task reports null to the listener and views, even if a file
            // was fetched.
            if (isCancelled() || stopped) {
                result = null;
            }
            if (listener != null) {
                listener.onComplete(key, result);
            }
            if (notifyViews) {
                // Every view bound to this key gets the result and is unbound, including views
                // bound by later loadResource calls that reused this task.
                for (Iterator<View> iterator = viewKeys.keySet().iterator(); iterator.hasNext();) {
                    View view = iterator.next();
                    String viewKey = viewKeys.get(view);
                    if (String.valueOf(key).equals(viewKey)) {
                        onResourceLoaded(result, view);
                        iterator.remove();
                    }
                }
            }
            // Set last, so cancelPotentialWork treats the task as unfinished until delivery is
            // complete.
            done = true;
        }
    }

    protected void onResourceLoaded(Object resource, View view) {
    }

    /**
     * Lets a view tag refer to its task without keeping the task alive.
     */
    private static class TaskHolder {

        private final WeakReference<ResourceTask> ref;

        public TaskHolder(ResourceTask task) {
            ref = new WeakReference<ResourceTask>(task);
        }

        public ResourceTask get() {
            return ref.get();
        }
    }

    public interface ResourceListener {

        void onStart(Object key);

        void onComplete(Object key, Object result);

        void onFinish(Object key, boolean result);
    }

    public interface DownloadProgressListener {

        void onProgress(String src, int percentage);
    }

    /**
     * Downloads strURL into filePath and returns that File only when the transfer reached exactly
     * 100 percent of the Content-Length, otherwise null. Progress goes to listener as positive,
     * changed percentages up to 100, then 120 once the read loop ends.
     */
    public static File downloadResource(String strURL, String filePath,
            DownloadProgressListener listener) {

        File file = null;
        URL url = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        HttpURLConnection conn = null;
        boolean result = false;
        int totalSize = 0;
        byte[] buffer = new byte[4096];
        int len = 0;
        int count = 0;
        int percent = 0;
        int lastPercent = -1;

        file = new File(filePath);
        if (DEBUG) {
            Log.d("ResourceWorker", "downloadResource - downloading - " + strURL);
        }
        CommonUtil.disableKeepAlive();
        try {
            url = new URL(strURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "identity"); // disable gzip encoding.
            bis = new BufferedInputStream(conn.getInputStream(), 8192);
            bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
            totalSize = conn.getContentLength();
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
                count += len;
                // With totalSize 10000 and 4096-byte reads, percent goes 40, 81, 100. An unknown
                // length of -1 gives negative values that are never reported and a false result; a
                // length of 0 throws ArithmeticException, which is caught.
                percent = count * 100 / totalSize;
                if (listener != null && percent != lastPercent && percent <= 100) {
                    if (percent > 0) {
                        lastPercent = percent;
                        listener.onProgress(strURL, percent);
                    }
                }
            }
            if (listener != null) {
                // 120 lies outside the percentage range and marks the end of the stream; it is
                // sent before success is judged, so it also follows an incomplete transfer.
                listener.onProgress(strURL, 120);
            }
            // only a download that reached exactly 100% counts as complete
            result = (percent == 100);
        } catch (Exception e) {
            Log.w("ResourceWorker", "Error in downloadResource - " + e);
            result = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                Log.w("ResourceWorker", "Error in downloadResource - " + e);
            }
        }
        if (result == false) {
            file = null;
        }
        return file;
    }
}

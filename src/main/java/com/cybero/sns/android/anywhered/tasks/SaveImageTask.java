/*
 * Copies an image already stored in the chat SDK's image directory into a "zaishenbian" folder on
 * external storage and registers it with the media store. saveImage finds the source through
 * buildImagePath and copies it byte for byte under a millisecond-timestamp name kept in savedFile,
 * then calls insertImage. On success handleResult asks the system to scan the new file so
 * galleries list it, then reports to the callback with code 137.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hyphenate.util.PathUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SaveImageTask extends BaseTask {

    public Context context;
    public TaskCallback callback;
    public String path;
    public boolean success;
    public Exception error;
    public File savedFile;

    public SaveImageTask(Context context, String path, TaskCallback callback) {
        this.context = context;
        this.path = path;
        this.callback = callback;
    }

    /**
     * Keeps only the text after the last slash, so "a/b/c.jpg" maps to "<image dir>/c.jpg"; a name
     * without a slash is appended as is.
     */
    public static String buildImagePath(String path) {
        if (path.contains("/")) {
            String remoteFileName = path.substring(path.lastIndexOf("/") + 1);
            return PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + remoteFileName;
        } else {
            return PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + path;
        }
    }

    protected Boolean saveImage(Void... params) {
        success = false;
        // A null or empty path returns false before any file is touched.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File source = new File(buildImagePath(path));
        String desDirStr = Environment.getExternalStorageDirectory() + "/zaishenbian";
        File desDir = new File(desDirStr);

        if (!desDir.exists()) {
            desDir.mkdir();
        }
        savedFile = new File(desDirStr, System.currentTimeMillis() + ".jpg");
        try {
            int byteread = 0;
            BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(source));
            BufferedOutputStream fs = new BufferedOutputStream(new FileOutputStream(savedFile));
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks. read returns -1 at end of stream, which ends the loop.
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            fs.flush();
            inStream.close();
            fs.close();

            // Adds the copied file to the media store under its file name. Any exception before or
            // here, such as a missing source file, yields false.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), savedFile.getAbsolutePath(), savedFile.getName(),
                    null);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    protected void handleResult(Boolean result) {
        try {
            if (callback != null) {
                // savedFile is read only when the result is true, which saveImage returns only
                // after assigning it.
                if (result) {
                    // From KitKat on, the file itself is scanned and also announced with
                    // ACTION_MEDIA_SCANNER_SCAN_FILE. Older versions instead broadcast
                    // ACTION_MEDIA_MOUNTED for the whole folder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(context, new String[]{savedFile.getAbsolutePath()}, null, null);
                        Uri uri = Uri.fromFile(savedFile);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        context.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/zaishenbian"));
                        context.sendBroadcast(intent);
                    }
                }

                callback.onResult(137, result, error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveImage((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Boolean) result);
    }

}

/*
 * Loads a bitmap through ImageLoader from the given path and writes it as a JPEG at quality 80
 * into a "zaishenbian" folder on external storage. It then reports true or false to the callback
 * with code 137. The file name is the current time in milliseconds, so each save writes a new
 * file.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cybero.sns.android.anywhered.util.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapTask extends BaseTask {

    public Context context;
    public TaskCallback callback;
    public String path;
    public boolean success;
    public Exception error;

    public SaveBitmapTask(Context context, String path, TaskCallback callback) {
        this.context = context;
        this.path = path;
        this.callback = callback;
    }


    protected Boolean saveBitmap(Void... params) {
        success = false;

        String desDirStr = Environment.getExternalStorageDirectory() + "/zaishenbian";
        File desDir = new File(desDirStr);

        // mkdir creates only the last directory level and its result is not checked. If the folder
        // is still missing, opening the stream below throws FileNotFoundException, which gives
        // false.
        if (!desDir.exists()) desDir.mkdir();

        File file = new File(desDirStr, System.currentTimeMillis() + ".jpg");
        try {
            BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));

            Bitmap bitmap = ImageLoader.loadBitmap(context, path);
            // A null path, or an image ImageLoader cannot load, closes the stream and returns
            // false.
            if (path == null || bitmap == null) {
                success = false;
                outStream.close();
                return success;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);

            outStream.flush();
            outStream.close();
            success = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    protected void handleResult(Boolean success) {
        if (callback != null) {
            try {
                // The Boolean outcome is passed as the data argument under code 137, the same code
                // SaveImageTask uses.
                callback.onResult(137, success, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveBitmap((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Boolean) result);
    }

}

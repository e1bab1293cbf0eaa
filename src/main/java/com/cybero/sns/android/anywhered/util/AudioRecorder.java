/*
 * Records microphone audio into a file as raw AMR narrowband. start checks that external storage
 * is mounted, creates the parent folder if needed, then configures and starts the recorder. stop
 * ends the recording and releases the recorder. The recorder sits in a final field and a released
 * MediaRecorder can't be used again, so each instance records once.
 */
package com.cybero.sns.android.anywhered.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

	private final MediaRecorder recorder;

	public AudioRecorder() {
		recorder = new MediaRecorder();
	}

	public void stop() throws IOException {
		recorder.stop();
		recorder.release();
	}

	public void start(String saveFilePath) throws IOException {
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			throw new IOException("\u5b58\u50a8\u5361\u5df2\u7ecf\u62d4\u51fa\uff0c\u6682\u65f6\u65e0\u6cd5\u4f7f\u7528\u8bed\u97f3\u529f\u80fd\u3002 ");
		}

		// saveFilePath must contain a folder part: for a bare file name getParentFile returns
		// null.
		File folder = new File(saveFilePath).getParentFile();
		if (!folder.exists()) {// 目录
			boolean f = folder.mkdirs();
			if (!f) {
				throw new IOException("\u521b\u5efa\u5f55\u97f3\u6240\u5728\u76ee\u5f55\u5931\u8d25");
			}
		}

		// MediaRecorder needs this order: source, format, encoder, output file, prepare, start.
		// Any other order makes these calls throw IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(saveFilePath);
		recorder.prepare();
		recorder.start();
		// Blocks the caller for 200 ms after recording starts; an interrupt only ends the wait
		// early.
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}
	}
}

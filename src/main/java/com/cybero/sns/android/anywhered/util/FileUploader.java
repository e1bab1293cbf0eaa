/*
 * Sends local files to a server as a multipart HTTP POST and turns the JSON reply into a FileData.
 * upload builds a ProgressMultipartEntity, attaches the session cookie and executes the request.
 * It reads the body through readStream, then copies the known JSON fields into FileData. On a 504
 * it logs in again and calls itself once, with the static retrying flag stopping further nesting.
 * ProgressMultipartEntity wraps the output stream in a byte counter that reports percentages to an
 * optional ProgressListener.
 */
package com.cybero.sns.android.anywhered.util;

import android.text.TextUtils;

import com.caucho.hessian.app.HessianProxyFactoryApp;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.FileData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileUploader {

	/**
	 * Shared by all callers: true only while the single post-relogin retry is running, so the
	 * nested upload cannot start another retry.
	 */
	private static boolean retrying = false;

	/**
	 * Returns null without sending anything if type is empty, fileNames is null or none of the
	 * files exist. Each existing path becomes its own "file" part, next to one "type" part.
	 */
	public static FileData upload(String type, String[] fileNames, String contenType, String url) throws Exception {
		CloseableHttpClient httpClient = null;
		try {
			httpClient = HttpClientBuilder.create().setUserAgent("Android").build();
			HttpPost httpPost = new HttpPost(url);
			// With a null listener, byte counting still runs but no progress is reported.
			ProgressMultipartEntity multiparEntity = new ProgressMultipartEntity(null);
			if (!TextUtils.isEmpty(type) && fileNames != null) {
				Charset charset = Charset.forName("UTF-8");
				multiparEntity.addPart("type", new StringBody(type, charset));
				int fileInMultiPartCount = 0;
				for (int i = 0; i < fileNames.length; i++) {
					File file = new File(fileNames[i]);
					if (file.exists()) {
						multiparEntity.addPart("file", new FileBody(file, contenType));
						fileInMultiPartCount++;
					}
				}
				// Example: three paths, none on disk, gives a count of 0 and a null result before
				// any request is made.
				if (fileInMultiPartCount == 0)
					return null;
				httpPost.setEntity(multiparEntity);
			} else {
				return null;
			}
			// The stored session id is sent as-is as the Cookie header value.
			String mobileId = HessianProxyFactoryApp.getSessionId();
			if (mobileId != null) {
				httpPost.addHeader("Cookie", mobileId);
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);

			FileData fileData = null;

			// A response with no status line or no entity raises a fixed error message.
			if (httpResponse != null && httpResponse.getStatusLine() != null && httpResponse.getEntity() != null) {
			} else {
				throw new Exception("网络异常，请稍后重试!");
			}
			// On a gateway timeout, log in again once and repeat the upload
			if (504 == httpResponse.getStatusLine().getStatusCode() && !retrying) {
				// Set before relogin and cleared afterwards on both outcomes. If the nested upload
				// throws, the error is printed and null is returned. A failed relogin also returns
				// null.
				retrying = true;
				boolean logSuccess = ActionClient.getInstance().tryReLogin();
				if (logSuccess) {
					try {
						fileData = upload(type, fileNames, contenType, url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				retrying = false;
				return fileData;
			} else if (httpResponse != null && httpResponse.getEntity() != null) {
				// readStream returns an empty string on a read error, which leads to a null
				// result.
				String result = readStream(httpResponse.getEntity().getContent(), "UTF-8");
				if (result != null && result.length() > 0) {
					// Each field is optional. A field present with the wrong type makes the JSON
					// getters throw, and that exception leaves upload.
					JSONObject json = new JSONObject(result);
					fileData = new FileData();
					if (json.has("domain")) {
						fileData.setDomain(json.getString("domain"));
					}
					if (json.has("desc")) {
						fileData.setDesc(json.getString("desc"));
					}
					if (json.has("errcode")) {
						fileData.setErrcode(json.getInt("errcode"));
					}
					if (json.has("result")) {
						fileData.setResult(json.getBoolean("result"));
					}
					if (json.has("names")) {
						JSONArray array = json.getJSONArray("names");
						List<String> list = new ArrayList<String>();
						for (int i = 0; i < array.length(); i++) {
							list.add(array.getString(i));
						}
						fileData.setNames(list);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
			// Success needs result true and at least one stored name. Otherwise the server's desc,
			// if any, becomes the exception message.
			if (fileData != null && fileData.isResult() && fileData.getNames() != null && fileData.getNames().size() > 0) {
				return fileData;
			} else {
				if (fileData != null && !TextUtils.isEmpty(fileData.getDesc()))
					throw new Exception(fileData.getDesc());
				else
					throw new Exception("上传失败，请稍后重试!");
			}
		} catch (Exception e) {
			// Rethrown unchanged. The finally block still closes the client on every path,
			// including the early null returns.
			throw e;
		} finally {
			if (httpClient != null)
				httpClient.close();
		}

	}

	/**
	 * MultipartEntity whose writeTo counts the bytes going to the network.
	 */
	public static class ProgressMultipartEntity extends MultipartEntity {
		private ProgressListener listener;

		public ProgressMultipartEntity(ProgressListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			// The entity's content length is the 100% mark for the percentages.
			super.writeTo(new ProgressOutputStream(outstream, listener, getContentLength()));
		}

		public class ProgressOutputStream extends FilterOutputStream {

			private final ProgressListener listener;
			private long transferred;
			private long totalBytes;

			public ProgressOutputStream(OutputStream out, ProgressListener listener, long totalBytes) {
				super(out);
				this.listener = listener;
				this.transferred = 0;
				this.totalBytes = totalBytes;
			}

			/**
			 * Example: 512 of 2048 bytes written gives (512/2048)*100 = 25.
			 */
			public void write(int b) throws IOException {
				out.write(b);
				transferred += 1;
				if (listener != null)
					listener.onProgress((int) (((float) transferred / totalBytes) * 100));
			}

			/**
			 * Overridden so a chunk is passed on and counted in one call. The inherited
			 * FilterOutputStream version would route it through write(int) one byte at a time.
			 */
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				transferred += len;
				if (listener != null)
					listener.onProgress((int) (((float) transferred / totalBytes) * 100));
			}

		}
	}

	public interface ProgressListener {
		void onProgress(int progress);
	}

	/**
	 * Joins all lines, each followed by "\n", so a non-empty body always ends in a newline. Closes
	 * the reader and the stream. Returns "" for a null stream or a read or encoding failure.
	 */
	public static String readStream(InputStream inStream, String encoding) {
		if (inStream != null) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(inStream, encoding));
				StringBuilder line = new StringBuilder();
				String str = null;
				while ((str = reader.readLine()) != null) {
					line.append(str + "\n");
				}
				return line.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

}

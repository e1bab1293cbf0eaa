package com.cybero.sns.android.anywhere.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

/**
 * One HTTP client for one exchange: getInstance makes it, execute sends requests, release
 * closes it.
 */
public class HttpClientHelper {

	private final CloseableHttpClient mClient;

	private HttpClientHelper() {
		mClient = HttpClients.createDefault();
	}

	public static HttpClientHelper getInstance() {
		return new HttpClientHelper();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	/**
	 * Closes the client and the connections it holds.
	 */
	public void release() {
		try {
			mClient.close();
		} catch (IOException e) {
			// the connections are gone either way
		}
	}
}

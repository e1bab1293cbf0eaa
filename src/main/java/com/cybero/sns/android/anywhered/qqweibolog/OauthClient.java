/*
 * Sends two HTTP GET calls to graph.qq.com through the shared HttpClientHelper, releasing the
 * helper in finally after each call. getOpenid reads the openid out of the me endpoint's reply.
 * getUserInfo returns the raw user-info reply for the token, app id and openid stored in an Oauth.
 */
package com.cybero.sns.android.anywhered.qqweibolog;

import com.cybero.sns.android.anywhere.net.HttpClientHelper;
import com.cybero.sns.android.anywhered.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class OauthClient {

	/**
	 * The openid argument is the fallback: it comes back unchanged when the status is not 200 or
	 * the reply splits into fewer than 8 pieces. An IOException returns null instead.
	 */
	public static String getOpenid(Oauth oauth, String openid) {
		HttpClientHelper httpClient = HttpClientHelper.getInstance();
		// OpenId?access_token=YOUR_ACCESS_TOKEN 
		String url = "https://graph.qq.com/oauth2.0/me?access_token="+oauth.oauth_token;
		HttpGet get=new HttpGet(url);
		
		InputStream inputStream = null;
		BufferedReader in = null;
		HttpResponse response;
		try {
			response = httpClient.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if(AppConfig.DEBUG){
				System.out.println("statusCode"+statusCode);
			}
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity;
				entity = response.getEntity();
				inputStream = entity.getContent();
				in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = in.readLine()) != null) {
					// Each line gets a newline appended; the quote split below is not affected by
					// it.
					sb.append(line).append("\n");
				}
				String jsonStr = sb.toString();
				// The openid is taken as the eighth quote-delimited piece. Example:
				// {"a":"b","c":"d"} splits into {, a, :, b, a comma, c, :, d, } and index 7 is d.
				String[] openids = jsonStr.split("\"");
				if(openids.length>=8) {
					openid = openids[7];
					inputStream.close();
				}
			}
		} catch (IOException e) {
			// The catch releases and nulls the helper so that the finally block does not release
			// it a second time.
			if(httpClient!=null){
				httpClient.release();
				httpClient=null;	
			}
			return null;
		}finally{
			if(httpClient!=null){
				httpClient.release();
				httpClient=null;	
			}
		}
		return  openid;
	}

	/**
	 * Returns the whole body, with a newline after each line, when the status is 200. Any other
	 * status gives null, as does an IOException.
	 */
	public static String getUserInfo(Oauth oauth) {
		HttpClientHelper httpClient = HttpClientHelper.getInstance();
		String url = "https://graph.qq.com/user/get_user_info?access_token="+oauth.oauth_token+"&oauth_consumer_key="+oauth.appid+
					"&openid="+oauth.oauth_openid;
		HttpGet get=new HttpGet(url);
		
		InputStream inputStream = null;
		BufferedReader in = null;
		HttpResponse response;
		try {
			response = httpClient.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if(AppConfig.DEBUG){
				System.out.println("statusCode"+statusCode);
			}
			String jsonStr=null;
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity;
				entity = response.getEntity();
				inputStream = entity.getContent();
				in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = in.readLine()) != null) {
					sb.append(line).append("\n");
				}
				jsonStr = sb.toString();
				inputStream.close();
			}
			return jsonStr;
		} catch (IOException e) {
			if(httpClient!=null){
				httpClient.release();
				httpClient=null;	
			}
			return null;
		}finally{
			if(httpClient!=null){
				httpClient.release();
				httpClient=null;	
			}
		}
	}

}

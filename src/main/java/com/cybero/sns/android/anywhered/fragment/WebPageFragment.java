/*
 * Shows one server-hosted HTML page inside a WebView, choosing between a VIP page and an integral
 * page by the constructor flag. After the view is created, setupWebView configures the settings,
 * installs a client that toggles the progress view, keeps link navigation in this WebView and
 * swaps in a bundled error page on load errors, then loads the service path plus the page path
 * plus a random query. onDestroy stops and destroys the WebView.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.rpc.ActionClient;

import java.util.Random;

public class WebPageFragment extends BaseFragment {

	private FrameLayout layout;
	private WebView webView;
	private WebSettings webSettings;
	private String pagePath;
	private View progressView;

	/**
	 * Picks the page path relative to the service path from ActionClient.
	 */
	public WebPageFragment(boolean isVip) {
		if (isVip)
			pagePath = "vipPage/index.html";
		else
			pagePath = "integralPage/index.html";
	}

	/**
	 * Leaves pagePath null, so setupWebView appends it as the text "null".
	 */
	public WebPageFragment() {
	}

	@Override
	public void inflateLayout() {
		addContentView(R.layout.webview_activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		layout = (FrameLayout) view.findViewById(R.id.webViewLayout);

		webView = (WebView) view.findViewById(R.id.webview);
		progressView = view.findViewById(R.id.progressLayout);
		/* init webView */
		setupWebView();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		// A scale of 1 together with wide viewport and overview mode lets the page fit the screen
		// width.
		webView.setInitialScale(1);
		webSettings = webView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSaveFormData(true);
		// The branches cover every level except 20, so network images are blocked only on API
		// level 20.
		if (android.os.Build.VERSION.SDK_INT == 19) {
			webSettings.setBlockNetworkImage(false);
		} else if (android.os.Build.VERSION.SDK_INT == 17) {
			webSettings.setBlockNetworkImage(false);
		} else if (android.os.Build.VERSION.SDK_INT < 19) {
			webSettings.setBlockNetworkImage(false);
		} else if (android.os.Build.VERSION.SDK_INT == 22) {
			webSettings.setBlockNetworkImage(false);
		} else if (android.os.Build.VERSION.SDK_INT > 22) {
			webSettings.setBlockNetworkImage(false);
		} else if (android.os.Build.VERSION.SDK_INT == 21) {
			webSettings.setBlockNetworkImage(false);
		} else {
			webSettings.setBlockNetworkImage(true);
		}
		webSettings.setSupportMultipleWindows(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setUseWideViewPort(true);
		// 链接在当前WebView中打开
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				progressView.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressView.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The progress view is hidden before loading the bundled asset page that replaces
				// the failing one.
				progressView.setVisibility(View.GONE);
				loadUrl(webView, "file:///android_asset/err_net.html");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadUrl(view, url);
				// Returning true tells the WebView the URL was handled here, after loadUrl has
				// opened it in this same view.
				return true;
			}
		});

		String path = ActionClient.getInstance().getServicePath();

		// A random value from 0 to Integer.MAX_VALUE - 1 makes each URL differ, so a cached copy
		// of the page is not reused.
		String randomString = "?random=" + new Random().nextInt(Integer.MAX_VALUE);
		path = path + pagePath + randomString;
		loadUrl(webView, path);
	}

	private void loadUrl(WebView view, String url) {
		view.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The page is stopped before destroy so no load keeps running on a released WebView.
		webView.stopLoading();
		webView.destroy();
	}
}

/*
 * Loads a web payment page in a WebView and, on one Android version, picks a card type on that
 * page by injecting script. onCreate reads the page URL and a pay type from the intent and accepts
 * only http or https URLs. initWebView then clears cookies, cache and history and installs the
 * client, and loadPage loads the stored url. When the cashier page finishes loading on API 18, the
 * client calls otherInterface, which clicks the credit-card link for pay type 1 or the debit-card
 * link for pay type 2. Load errors reload the same URL a limited number of times.
 */
package com.cybero.sns.android.anywhered;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class SelectCardWebActivity extends MyFragmentActivity {

	private WebView webView;
	private WebViewClient webViewClient;
	// Card type requested by the caller: 1 is credit card and 2 is debit card, while 0, the
	// default, injects nothing.
	private int payType = 0;
	private String url = "";
	// Counts reloads after load errors. The check retryCount <= 2 reloads on errors seen at counts
	// 0, 1 and 2, so up to three reloads happen before the error toast.
	private int retryCount = 0;

	public static String TO_WHERE_URL_KEY = "TOWHEREURL";
	public static String PAY_TYPE_KEY = "WHICHPAYTYPE";

	private void initWebView() {
		webView = (WebView) findViewById(R.id.zhifubaoWebView);
		// Cookies, cache and history are wiped before setup so the page loads without earlier
		// stored session state.
		CookieManager.getInstance().removeAllCookie();
		webView.clearCache(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// The bridge object is exposed to page script only from API 17, where only methods
		// annotated with @JavascriptInterface can be called from script.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new otherInterface(), "otherInterface");
		}
		webViewClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (url != null && url.startsWith("https://wappaygw.alipay.com/cashier/")) {
					// The injected call runs only when the finished URL is under the cashier path
					// and the device runs API 18 exactly.
					if (Build.VERSION.SDK_INT == 18) {
						view.loadUrl("javascript:window.otherInterface.clickOnAndroid();");
					}
				}

				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (LogHelper.logEnabled) {
					Toast.makeText(SelectCardWebActivity.this, errorCode+":"+description, Toast.LENGTH_SHORT).show();;
				}
				if (SelectCardWebActivity.this.retryCount <= 2) {
					SelectCardWebActivity.this.loadPage();
					SelectCardWebActivity.this.retryCount ++;
				} else {
					Toast.makeText(SelectCardWebActivity.this, "加载出错了，请重试", Toast.LENGTH_SHORT).show();;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is loaded in this same WebView rather than handed to another
				// app.
				view.loadUrl(url);
				return true;
			}
		};

		webView.setWebViewClient(webViewClient);
	}

	protected class otherInterface {

		@JavascriptInterface
		public void clickOnAndroid() {
			// Each case injects script that walks every anchor on the page and clicks the first
			// one whose seed attribute matches the chosen card type. Any other pay type does
			// nothing.
			switch (payType) {
			case 1:
				webView.loadUrl("javascript:var ahref = document.getElementsByTagName(\"a\");" + "for(i=0;i<ahref.length;i++){" + "var seed = ahref[i].getAttribute(\"seed\");" + "alert(ahref[i].getAttribute(\"seed\"));" + "if(seed == \"link-creditcard\"){" + "ahref[i].click();" + "break;" + "}" + "}");
				break;
			case 2:
				webView.loadUrl("javascript:var ahref = document.getElementsByTagName(\"a\");" + "for(i=0;i<ahref.length;i++){" + "var seed = ahref[i].getAttribute(\"seed\");" + "alert(ahref[i].getAttribute(\"seed\"));" + "if(seed == \"link-debitcard\"){" + "ahref[i].click();" + "break;" + "}" + "}");
				break;
			default:
				break;
			}
		}
	}

	private void loadPage() {
		webView.loadUrl(url);
	}

	private static boolean isWebUrl(String value) {
		if (value == null) {
			return false;
		}
		String lower = value.trim().toLowerCase(java.util.Locale.US);
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.select_card_web_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without a usable URL the activity finishes, leaving url empty and payType at 0.
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(TO_WHERE_URL_KEY)
				&& isWebUrl(intent.getStringExtra(TO_WHERE_URL_KEY))) {
			url = intent.getStringExtra(TO_WHERE_URL_KEY);
			payType = intent.getIntExtra(PAY_TYPE_KEY, 0);
		} else {
			finish();
		}
		initWebView();
		loadPage();

	}

}

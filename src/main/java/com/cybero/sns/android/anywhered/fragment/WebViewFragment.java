/*
 * Hosts a WebView that loads a URL taken from the host activity's intent and bridges the page's
 * JavaScript to native app features. onViewCreated reads the "url", "type", "banCache" and "share"
 * extras into fields and creates both script handler objects. It then calls setupWebView, which
 * configures settings from pageType and noCache, registers the handlers as "temp" and
 * "spinnerinterface", installs a WebViewClient and loads the first page. The client sends
 * non-empty navigations back through loadUrl or out as a VIEW intent, and swaps in a bundled error
 * page on load errors. In share mode it captures the rendered page as a bitmap for
 * CommonUtil.shareImageToWeixin. For pageType "1", onResume asks the page to reload its data, and
 * reloads the whole URL if a refresh broadcast arrived in between.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.PayMethodActivity;
import com.cybero.sns.android.anywhered.PkForMarriageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.WebViewActivity;
import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.LoginTask4;
import com.cybero.sns.android.anywhered.util.ActivityLauncher;
import com.cybero.sns.android.anywhered.util.AesCrypto;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.TextCodec;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.widget.CustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WebViewFragment extends BaseFragment {

    private WebView webView;
    /**
     * Created only in share mode, by onPageStarted, and cancelled by the delayed capture runnable
     * after the page finishes.
     */
    private ProgressDialog progressDialog;
    private View webViewLayout;
    private View progressLayout;

    /**
     * Created in onCreate, so runnables posted to it run on the main thread; both the share
     * capture and closeTheActivity rely on that.
     */
    private Handler handler;
    /**
     * The URL from the "url" extra; openUrlNew never changes it, so openUrlAgain and the refresh
     * in onResume always return to this page.
     */
    private String url;
    /**
     * True only when the intent carries a "share" extra; the page is then turned into an image and
     * the fragment finishes.
     */
    private boolean shareMode;   //分享到微信
    private ZhuanpanJavaScriptHandler zhuanpanHandler;
    private ItemListJavaScriptHandler itemListHandler;
    private UserData userData;
    private WebSettings webSettings;
    public final String tag = "WebViewFragment";
    /**
     * Lets the first onResume, which follows the initial load, skip the reloadData call.
     */
    private boolean firstResume = true;  // 是否为第一次 onResume
    /**
     * "1" keeps the default layout algorithm and enables the reload logic in onResume; every other
     * value gets SINGLE_COLUMN layout.
     */
    private String pageType = "0";
    /**
     * Set by the mere presence of a "banCache" extra; its value is ignored.
     */
    private boolean noCache = false;    //禁止缓存
    /**
     * Raised by refreshReceiver and cleared by onResume after a full reload, and only when
     * pageType is "1".
     */
    private boolean needRefresh = false;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Only raises a flag, so the reload waits until the fragment resumes instead of running while
     * another screen is in front.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needRefresh = true;
        }
    };
    /**
     * Returned to the page by getPkSum; replaced by the "share" extra's value when that extra
     * exists.
     */
    private String pkSum = "3.05";

    /**
     * Requires webView, pageType, noCache and both handlers to be set first, because it registers
     * the handlers and ends by loading url; onViewCreated meets this by assigning them before the
     * call.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "AddJavascriptInterface"})
    private void setupWebView() {
        // A scale of 1 percent, together with overview mode and a wide viewport, makes the page
        // open zoomed out to its full width.
        webView.setInitialScale(1);
        webSettings = webView.getSettings();

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        if (!"1".equals(pageType)) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //重新布局单列
        }
        webSettings.setJavaScriptEnabled(true); // 打开WebView JS 交互功能
        webSettings.setLoadsImagesAutomatically(true); // 打开图片加载功能
        webSettings.setSaveFormData(true);//保存表单数据
        webSettings.setSavePassword(true);//保存密码

        // Level 20 is the only one that falls through every test to setBlockNetworkImage(true);
        // the unconditional setBlockNetworkImage(false) further down then overrides whatever this
        // chain chose.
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


        //是否支持通过JS打开新窗口
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false); // JS自动打开窗口

        // LOAD_NO_CACHE fetches every resource from the network; LOAD_DEFAULT reuses cached copies
        // while their headers allow it.
        if (noCache) {
            //禁止使用缓存加载页面
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            //根据cache-control决定是否从网络上取数据
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setAppCacheEnabled(true);//设置是否开启缓存
        // 20 * 1024 * 1024 = 20,971,520 bytes for the application cache.
        webSettings.setAppCacheMaxSize(20 * 1024 * 1024);

        // 支持数据存储
        webSettings.setDatabaseEnabled(true);
        // Gives page scripts localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);

        // 支持地理定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 优先渲染


        // 设置是否支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); // 打开缩放功能
        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets an HTTPS page load HTTP sub-resources; the method exists only from API 21,
            // hence the guard.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Level 19 and above, including 21, gets a hardware layer; levels 11 to 18 get a software
        // layer; level 10 and below get none. For example, level 16 ends in the software branch.
        if (android.os.Build.VERSION.SDK_INT == 21 || android.os.Build.VERSION.SDK_INT == 21) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT <= 10) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        // The page reaches these objects as window.temp and window.spinnerinterface; from API 17
        // only methods marked @JavascriptInterface are callable, and the calls arrive on a WebView
        // background thread rather than the main thread.
        webView.addJavascriptInterface(itemListHandler, "temp");//注册JS调用java函数
        webView.addJavascriptInterface(zhuanpanHandler, "spinnerinterface");//注册JS调用java函数

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                if (LogHelper.logEnabled) {
                    Log.d(tag, "onPageFinished:" + "url:" + url);
                }

                progressLayout.setVisibility(View.GONE);
                //502 时加载本地错误页面
                String name = view.getTitle();
                // A 502 response page from the server is detected by its title and replaced with
                // the bundled network error page.
                if (name != null && name.equals("502 Bad Gateway")) {
                    loadUrl(webView, "file:///android_asset/err_net.html");
                }

                // 分享模式：截取页面图片分享到微信
                if (shareMode) {
                    // The close event is posted before the install check, so it goes out whether
                    // or not sharing can proceed.
                    EventBusProvider.getInstance().post(new Events.CloseEvent());

                    // Without the app that CommonUtil.isWeChatInstalled checks for, the fragment
                    // shows a toast and finishes, and returns before the superclass call.
                    if (!CommonUtil.isWeChatInstalled(getActivity())) {
                        ToastUtil.showToastOnUiThread("您还没有安装微信,请安装微信后分享");
                        finish();
                        return;
                    }
                    // The 300 ms delay lets the WebView draw the finished page before its drawing
                    // cache is read into the bitmap.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.setDrawingCacheEnabled(true);
                            webView.buildDrawingCache();
                            Bitmap bitmap = webView.getDrawingCache();
                            CommonUtil.shareImageToWeixin(getActivity(), bitmap);
                            progressDialog.cancel();
                            finish();
                        }
                    }, 300L);

                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressLayout.setVisibility(View.VISIBLE);

                if (shareMode) {
                    // Shown while the share image is produced; the capture runnable in
                    // onPageFinished cancels it.
                    progressDialog = ProgressDialog.show(getActivity(), "", "正在生成图片...");
                }

                if (LogHelper.logEnabled) {
                    Log.d(tag, "onPageStarted:" + "url:" + url);
                }
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                if (LogHelper.logEnabled) {
                    Log.d(tag, "onReceivedError1:" + "description:" + description + "failingUrl" + failingUrl);
                }

                // Any load error hides the progress overlay and replaces the page with the bundled
                // network error page.
                progressLayout.setVisibility(View.GONE);
                loadUrl(webView, "file:///android_asset/err_net.html");

                if (LogHelper.logEnabled) {
                    Log.d(tag, "onReceivedError2:" + "description:" + description + "failingUrl" + failingUrl);
                }

                super.onReceivedError(view, errorCode, description, failingUrl);


            }

            // 证书校验失败时不加载页面
            @Override
            public void onReceivedSslError(final WebView view,
                                           final SslErrorHandler handler, SslError error) {
                // Cancelling rejects the certificate, so a page with a failed certificate check is
                // never shown.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (LogHelper.logEnabled) {
                    Anywhered.writeDebugLog("shouldInterceptRequest:" + url);
                    Log.d(tag, "shouldInterceptRequest:" + url);
                }
                // The superclass returns null, so every request is only logged and then loaded
                // normally.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (!TextUtils.isEmpty(url)) {
                    if (!URLUtil.isNetworkUrl(url)){
                        openExternalUrl(url);
                        return true;

                    }else {
                        loadUrl(view, url);
                        return true;

                    }
                } else {
                    if (LogHelper.logEnabled) {
                        Log.d(tag, "shouldOverrideUrlLoading:" + "url:" + url);
                    }
                }
                return true;
            }

        });

        loadUrl(webView, url); //刚进网页的时候加载首页


    }

    /**
     * Hands a non-network URL to whichever app handles its scheme; a failure, such as no app being
     * able to take the intent, is printed and answered with a toast instead of crashing.
     */
    private void openExternalUrl(String url) {
        try{
            Intent i = new Intent("android.intent.action.VIEW");
            i.setData(Uri.parse(url));
            startActivity(i);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.showToastOnUiThread("您还没有安装微信");
        }
    }

    @Override
    public void inflateLayout() {
        // The layout must provide the webViewLayout, webview and progressLayout ids that
        // onViewCreated looks up.
        addContentView(R.layout.webview_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing null drops every pending runnable, including the delayed share capture and the
        // posted finish, so neither runs against a destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        {
            //清理画布，释放内存
            webView.destroyDrawingCache();
            // 不再加载页面
            webView.stopLoading();
            // Stopping the load before destroy keeps the WebView from running further callbacks on
            // a dead instance.
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Trace for a pageType "1" page: the first onResume only clears firstResume. A later
        // onResume, after returning from another screen, runs the page's own reloadData()
        // function. If a refresh broadcast arrived meanwhile, it also reloads url and clears the
        // flag. The page must define reloadData for the javascript: call to do anything.
        if ("1".equals(pageType) && !firstResume) {
            webView.loadUrl("javascript:reloadData()");
            if (needRefresh) {
                loadUrl(webView,url);
                needRefresh =false;
            }

        } else {
            firstResume = false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //    获取本地管理者
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        //监听个人信息刷新广播
        localBroadcastManager.registerReceiver(refreshReceiver, new IntentFilter("com.cybero.sns.android.anywhered.intent.action.REFRESHPERSONINFO"));

        Intent intent = getActivity().getIntent();
        url = intent.getStringExtra("url");

        // A missing or empty url ends the fragment at once; nothing else in the method runs.
        if (!TextUtils.isEmpty(url)) {
            // An explicit "type" extra takes precedence over guessing from the URL. getExtras is
            // non-null here because the url extra was found.
            if (intent.getExtras().containsKey("type")) {
                pageType = intent.getStringExtra("type");
            } else {
                //根据URL判定页面类型
                if (url.contains("/game/wheel/index.html")) {
                    pageType = "1";
                } else if (url.contains("setLayoutAlgorithm=true")) {
                    //支持 setLayoutAlgorithm与{"type":"0"}写法并存，优先级为,type>setLayoutAlgorithm
                    pageType = "0";
                } else if (url.contains("setLayoutAlgorithm=false")) {
                    pageType = "1";
                } else {
                    //其他
                    pageType = "0";
                }
            }
            // 设置是否要禁掉缓存
            if (intent.getExtras().containsKey("banCache")) {
                noCache = true;
            }
            if (intent.getExtras().containsKey("share")) {
                shareMode = true;
                // Bundle.getString returns null when the stored value is not a String, and pkSum
                // then becomes null.
                String scoure = intent.getExtras().getString("share");
                pkSum = scoure;
            }
            // The handlers must exist before setupWebView, which registers them with the WebView.
            itemListHandler = new ItemListJavaScriptHandler();
            zhuanpanHandler = new ZhuanpanJavaScriptHandler();


            webViewLayout = view.findViewById(R.id.webViewLayout);
            webView = (WebView) view.findViewById(R.id.webview);

            progressLayout = view.findViewById(R.id.progressLayout);


            setupWebView();

            // Diagnostic output only: it prints whether this runs on the main thread and which
            // thread it is.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                System.out.println("Thread.currentThread() == Looper.getMainLooper().getThread()");
            }

            System.out.println("onViewCreated::" + Thread.currentThread().getName());


            // Read from cached preferences; getUserName and getUserPhoto answer from this object.
            userData = PreferenceCacheHelper.getUserData(getActivity());

        } else {
            finish();
        }

    }

    /**
     * Single path for every load made by the client callbacks, onResume and the script handlers.
     */
    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    /**
     * JSInterface 类:    <br>
     * 提供给HTML调用方法
     */
    public class ItemListJavaScriptHandler {

        /**
         * Holds at most one player; each goItem call replaces it.
         */
        private MediaPlayer player;

        @JavascriptInterface
        public void goItem(String path,
                           final String name, String type) {
            // Any call, whatever its type, stops the current audio first, so a non-audio item also
            // silences playback.
            if (player != null) {
                player.stop();
                player = null;
            }
            // 播放音频
            if (type.equalsIgnoreCase("audio")) {
                try {
                    player = new MediaPlayer();
                    File file = new File(path);
                    FileInputStream fis = new FileInputStream(file);
                    // path must name a readable local file. prepare runs synchronously on the
                    // bridge thread. On failure the exception is printed and player keeps the
                    // unstarted instance, which the next call stops and discards.
                    player.setDataSource(fis.getFD());
                    player.prepare();
                    player.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Exposed to the page as "spinnerinterface"; numeric answers are turned into Strings with
     * String.valueOf before they are returned.
     */
    public class ZhuanpanJavaScriptHandler {

        @JavascriptInterface
        public String getSessionId() {
            return PreferenceCacheHelper.getSessionId(mAnywhered);
        }

        @JavascriptInterface
        public String getVersion() {
            return CommonUtil.getVersionName(mAnywhered);
        }

        @JavascriptInterface
        public String getStatusBarHight() {
            return String.valueOf(CommonUtil.getStatusBarHeight(mAnywhered));
        }

        @JavascriptInterface
        public String getTitleHight() {
            // Returns titleHeight converted from dp to pixels; getTitleHightDip returns the same
            // value unconverted.
            return String.valueOf(CommonUtil.dpToPx(mAnywhered, MyFragmentActivity.titleHeight));
        }

        @JavascriptInterface
        public String getTitleHightDip() {
            return String.valueOf(MyFragmentActivity.titleHeight);
        }

        @JavascriptInterface
        public String getPackgeName() {
            return Anywhered.PACKAGE_NAME;
        }

        @JavascriptInterface
        public String getPkSum() {
            return pkSum;
        }

        @JavascriptInterface
        public String getUserName() {
            return userData.getName();
        }

        @JavascriptInterface
        public String getUserPhoto() {
            String photo = userData.getPassedPhoto();
            if (TextUtils.isEmpty(photo)) {
                return "";
            } else {
                photo = photo.replace("https", "http").replace(":8443", "");
                return photo;
            }


        }

        @JavascriptInterface
        public void setTitle(String title) {
            ((WebViewActivity) getActivity()).setTitle(title);
        }

        @JavascriptInterface
        public void openUrlNew(String url) {
            // Loads in this same WebView without changing the url field.
            loadUrl(webView, url);
        }

        @JavascriptInterface
        public void openUrlAgain() {
            loadUrl(webView, url);
        }

        @JavascriptInterface
        public void setScoreAndCoin(final String score, final String coin) {
            if (LogHelper.logEnabled) {
                Toast.makeText(mAnywhered, "score==" + score + ";coin==" + coin + ";", Toast.LENGTH_SHORT).show();
            }
            if (!TextUtils.isEmpty(score) && !score.equals("-1")) {
                PreferenceCacheHelper.setUserIntegral(mAnywhered, Integer.parseInt(score));
            }
            if (!TextUtils.isEmpty(coin) && !coin.equals("-1")) {
                PreferenceCacheHelper.setUserCoins(mAnywhered, Integer.parseInt(coin));
            }
        }

        @JavascriptInterface
        public String desString(String s) {
            //解码后解密，返回给H5
            String res = null;
            try {
                byte[] temp = TextCodec.decode(s);

                byte[] temp2 = AesCrypto.decrypt(temp);
                res = new String(temp2);

            } catch (Exception e) {
                e.printStackTrace();
                res = null;
            }
            return res;
        }

        @JavascriptInterface
        public String enString(String s) {
            //加密后编码成 String，提供给H5
            String res = null;
            try {
                byte[] temp;
                // getBytes uses the platform charset; a null input throws inside the try, so the
                // method returns null.
                temp = AesCrypto.encrypt(s.getBytes());
                res = TextCodec.encode(temp);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @JavascriptInterface
        public String getPhoneType() {
            String res = "android";
            return res;
        }


        @JavascriptInterface
        public String login() {
            LoginTask4 loginTask = new LoginTask4(mAnywhered, null);
            BaseData baseData = loginTask.login2();
            String result;
            if (null != baseData && "success".equals(baseData.getResult())) {
                Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_LONG).show();
                CommonUtil.resendLastMessage(mAnywhered);
                result = String.valueOf(true);
            } else {
                if (null != baseData) {
                    Toast.makeText(getActivity(), "登录失败" + baseData.getDesc(), Toast.LENGTH_LONG).show();
                    // Comparing from the literal side means a null error code matches no branch
                    // instead of throwing.
                    if (Integer.valueOf(302).equals(baseData.getErrcode())) {
                        mAnywhered.clearLocalData();
                    } else if (Integer.valueOf(502).equals(baseData.getErrcode())) {
                        mAnywhered.clearLocalData();
                        Intent intent = new Intent(mAnywhered,
                                SlidingFragmentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mAnywhered.startActivity(intent);
                    } else if (Integer.valueOf(501).equals(baseData.getErrcode())) {
                        // 关闭程序
                        mAnywhered.exit();
                    } else if (Integer.valueOf(504).equals(baseData.getErrcode())) {
                        mAnywhered.clearLocalData();
                    } else if (Integer.valueOf(505).equals(baseData.getErrcode())) {
                        // 清除用户本地数据
                        mAnywhered.clearLocalData();
                    }
                    result = String.valueOf(false);

                } else {
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_LONG).show();
                    result = String.valueOf(false);

                }
            }


            return result;

        }

        @JavascriptInterface
        public void closeTheActivity() {
            // Posts to handler so that finish runs on the main thread rather than on the bridge
            // thread the call arrives on.
            handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((WebViewActivity) getActivity()).finish();
                                    }
                                }
            );
        }

        @JavascriptInterface
        public void intoError() {
            // Both error pages are bundled assets, so they load without a network.
            loadUrl(webView, "file:///android_asset/error.html");
        }

        @JavascriptInterface
        public void intoErrorNet() {
            loadUrl(webView, "file:///android_asset/err_net.html");
        }

        @JavascriptInterface
        public String makeString(String s) {
            String res = s + ".2021";

            //判断是否开启硬件加速
            if (webView.isHardwareAccelerated()) {
                System.out.println("mWebView.isHardwareAccelerated()");
            } else {
                System.out.println("mWebView.NOHardwareAccelerated()");
            }

            Toast.makeText(getActivity(), s == null ? "null" : s, Toast.LENGTH_LONG).show();
            return res;
        }

        @JavascriptInterface
        public void showDialogForGold() {
            // "立即充值" opens the gold recharge screen through goForGold and then dismisses; "不玩了"
            // only dismisses.
            new CustomDialog.Builder(getActivity()).setMessage("金币不足，充值金币后再继续").setTitle("注意").setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    goForGold();
                    dialog.dismiss();
                }

            }).setNegativeButton("不玩了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }

        @JavascriptInterface
        public void pkForMarriay(String otherId, String otherName, String otherPhoto, String otherSex, String otherExpPoint, String otherLevel, String otherVip) {
            try {
                UserBaseData otheData = new UserBaseData();
                otheData.setId(Integer.parseInt(otherId));
                otheData.setName(otherName);
                otheData.setPhoto(otherPhoto);
                otheData.setSex(otherSex);
                otheData.setExpPoint(Long.parseLong(otherExpPoint));
                otheData.setVipLevel(Integer.parseInt(otherLevel));
                otheData.setVip(Integer.parseInt(otherVip));
                DebugLog.debug(tag, "他人信息:" + otheData);
                ActivityLauncher
                        .from(getActivity())
                        .to(PkForMarriageActivity.class)
                        .putSerializable2("USER_DATA", otheData)
                        .start();
            } catch (Exception e) {
                DebugLog.debug(tag, "H5返回PK个人信息错误" + Log.getStackTraceString(e));
            }
        }

        @JavascriptInterface
        public void goForGold() {
            // Marks the recharge screen with "recharge" = "2"; goForIntegral opens the same screen
            // with an orderOrigin of 122 instead.
            Intent intent = new Intent(getActivity(), ScoreRechargeActivity.class);
            intent.putExtra("recharge", String.valueOf(2));
            startActivity(intent);
        }


        @JavascriptInterface
        public void gotoFriendDetailActivity(String fParentId, String fParentPhoto) {
            // Both values must be non-empty. fParentId is converted to an Integer before it is
            // passed as the user id.
            if (!TextUtils.isEmpty(fParentId) && !TextUtils.isEmpty(fParentPhoto)) {
                Intent intent = new Intent(getActivity(), FriendAndStrangerInfoActivity.class);
                intent.putExtra(Anywhered.EXTRA_USER_ID, Integer.valueOf(fParentId));
                intent.putExtra(Anywhered.EXTRA_USER_PHOTO, fParentPhoto);
                getActivity().startActivity(intent);
            } else {
                ToastUtil.showToast(getActivity(), "出错了~~~");
            }
        }

        @JavascriptInterface
        public void gotoPayPage(String skuId, String price) {
            if (LogHelper.logEnabled) {
                ToastUtil.showToast(mAnywhered, "id==" + skuId + ";money==" + price);
            }
            // Example: skuId "7" and price "30" start PayMethodActivity with goodsId 7, orderObj
            // 30.0, orderType 4 and orderOrigin 141.
            if (!TextUtils.isEmpty(skuId) && !TextUtils.isEmpty(price)) {
                Intent intent = new Intent(getActivity(), PayMethodActivity.class);
                intent.putExtra("orderType", 4);
                intent.putExtra("orderOrigin", 141);
                intent.putExtra("goodsId", Integer.valueOf(skuId));
                intent.putExtra("orderObj", Double.valueOf(price));
                startActivity(intent);
            } else {
                ToastUtil.showToast(getActivity(), "出错了~~~");
            }
        }

        @JavascriptInterface
        public void goForVIP() {
            // Opens the membership screen with an empty orderFromUser and orderOrigin 131.
            Intent intent = new Intent(getActivity(), MemberShipActivity.class);
            intent.putExtra("orderFromUser", "");
            intent.putExtra("orderOrigin", 131);
            getActivity().startActivity(intent);
        }

        @JavascriptInterface
        public void goForIntegral() {
            Intent intent = new Intent(getActivity(), ScoreRechargeActivity.class);
            intent.putExtra("orderOrigin", 122);
            getActivity().startActivity(intent);
        }

        /**
         * 按 origin 更新本地保存的积分或金币
         *
         * @param origin "0" 积分累加, "2" 金币累加, "1" 写入标记 1
         * @param money  要累加的数值
         */

        @JavascriptInterface
        public void refreshScoreOrCoin(final String origin, final String money) {
            // Either value empty means nothing is updated, even for origin "1", which ignores
            // money.
            if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(money)) {
                return;
            }
            // Example: origin "0", money "15" and a stored integral of 100 store 115. money is
            // parsed with CommonUtil.parseIntOrDefault and a default of 0. Origin "2" adds to
            // coins the same way, "1" only sets the first-get flag to 1, and any other origin is
            // ignored.
            switch (origin) {
                case "0": {
                    long changedMoney = PreferenceCacheHelper.getUserIntegral(mAnywhered) + CommonUtil.parseIntOrDefault(money, 0);
                    PreferenceCacheHelper.setUserIntegral(mAnywhered, changedMoney);
                    break;
                }
                case "2": {
                    long changedMoney = PreferenceCacheHelper.getUserCoins(mAnywhered) + CommonUtil.parseIntOrDefault(money, 0);
                    PreferenceCacheHelper.setUserCoins(mAnywhered, changedMoney);
                    break;
                }
                case "1": {
                    PreferenceCacheHelper.setFirstGetMoneyFlag(mAnywhered, Integer.valueOf(1));

                    break;
                }
                default:
                    break;
            }

        }
    }

}

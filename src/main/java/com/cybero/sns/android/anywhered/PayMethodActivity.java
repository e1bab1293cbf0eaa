/*
 * Lets the user pay for an order passed in the launch intent, through Alipay, WeChat Pay or a
 * signed H5 web payment page. initView reads the order type (1, 2, 3 or 4), the order object and
 * the buyer and target ids from the intent, then builds the channel rows. A click records
 * payChannel and asks PaymentStarter to create a server order through BuyPointsTask or
 * BuyOrderTask. taskCallback receives the order data and, depending on payChannel, hands it to the
 * WeChat SDK, runs Alipay's PayTask on a background thread, or opens the H5 page. Alipay results
 * come back through resultHandler, which updates cached balances or the VIP flag and opens a
 * result screen; a local "FinishPayMethodActivity" broadcast closes the activity.
 */
package com.cybero.sns.android.anywhered;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cybero.sns.android.anywhered.config.PayResult;
import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.crypto.SignUtil;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.BuyPointsTask;
import com.cybero.sns.android.anywhered.tasks.BuyOrderTask;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.IconHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.RowItemView;
import com.cybero.sns.android.anywhered.wxapi.Constants;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BuyParam;
import com.ixvodex.hissian.result.BuyCoinData;
import com.ixvodex.hissian.result.BuyOrderData;
import com.ixvodex.hissian.result.BuyPointData;
import com.ixvodex.hissian.result.SecretData;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PayMethodActivity extends MyFragmentActivity implements
        IWXAPIEventHandler {

    /**
     * Suffix added to the help and protocol page URLs so the server sees the app package.
     */
    private static final String packageQuery = "?pkg=" + Anywhered.PACKAGE_NAME;

    private RowItemView alipayButton;
    private RowItemView cancelButton;
    /**
     * 1 buys points (orderObject is BuyPointData), 3 buys coins (BuyCoinData), 2 and 4 carry a
     * bare Double amount; initView finishes the activity for any other value.
     */
    private int orderType; //订单类型
    private Serializable orderObject; //订单货物
    private Integer orderOrigin; //订单来源

    /**
     * Defaults to the current user id in initView when the intent does not name a recipient.
     */
    private Integer orderFromUser; //订单赠送对象，如果是给自己的，传当前用户
    private LinearLayout dataItemsLayout;
    private TextView orderDescView;
    private TextView orderAmountView;
    private LocalBroadcastManager localBroadcastManager;
    private RowItemView weChatButton;

    private Integer goodsId;
    /**
     * Chosen channel code: 703 Alipay, 704 WeChat, -1 before any click or for the cancel row;
     * taskCallback reads it to decide how to launch payment.
     */
    private int payChannel = -1;

    private IWXAPI wxApi;

    private PaymentStarter paymentStarter;

    /**
     * Registered in onCreate for the "FinishPayMethodActivity" action and unregistered in
     * onDestroy, so other screens can close this one.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();

        }
    };

    private SecretData secretData;
    private int secretSex;
    private ProgressDialog loadingDialog;

    /**
     * Runs on the main thread and receives Alipay result strings posted from payThread with what
     * == 1; the toasts, preference updates and startActivity calls need the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayResult parses the raw Alipay result string; only resultStatus is used
                    // here.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayMethodActivity.this, "", Toast.LENGTH_SHORT).show();
                        if (orderType == 1) {
                            // Adds the bought points to the cached total, for example 100 cached
                            // plus 50 bought gives 150, then broadcasts so the score fragment
                            // refreshes. The result screen is started with request code 250 so
                            // onActivityResult can close this activity afterwards.
                            PreferenceCacheHelper.setUserIntegral(PayMethodActivity.this, PreferenceCacheHelper.getUserIntegral(PayMethodActivity.this) + ((BuyPointData) orderObject).getPoints());

                            localBroadcastManager.sendBroadcast(new Intent("ScoreFragment.REFRESHSCOREFRAGMENT"));
                            Intent intent = new Intent(PayMethodActivity.this, ScorePaymentActivity.class);
                            // "recharge" is "0" for points and "2" for coins.
                            intent.putExtra("recharge", String.valueOf(0));
                            startActivityForResult(intent, 250);
                        } else if (orderType == 3) {
                            PreferenceCacheHelper.setUserCoins(PayMethodActivity.this, PreferenceCacheHelper.getUserCoins(PayMethodActivity.this) + ((BuyCoinData) orderObject).getCoins());

                            localBroadcastManager.sendBroadcast(new Intent("ScoreFragment.REFRESHSCOREFRAGMENT"));
                            Intent intent = new Intent(PayMethodActivity.this, ScorePaymentActivity.class);
                            intent.putExtra("recharge", String.valueOf(2));
                            startActivityForResult(intent, 250);
                        } else if (orderType == 2) {
                            // A VIP purchase sets the cached flag to 1 and forwards secretData and
                            // secretSex from the launch intent; this start does not wait for a
                            // result.
                            PreferenceCacheHelper.setVipFlag(PayMethodActivity.this, 1);
                            Intent intent = new Intent(PayMethodActivity.this, VipPaymentActivity.class);
                            intent.putExtra("sData", secretData);
                            intent.putExtra("SECRETSEX", secretSex);
                            startActivity(intent);
                        }
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayMethodActivity.this, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判定为支付失败
                            Toast.makeText(PayMethodActivity.this, "", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Builds a JSON payload holding the transaction number tn and the two callback pages, signs
     * the JSON text with SignUtil using RSA, and appends data, sign and sign_type as query
     * parameters, which Uri.Builder encodes. Any exception leaves the result null, which openH5Pay
     * treats as nothing to open.
     */
    private String buildH5Url(String tn) {

        String url = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("", tn);
            jsonObject.put("app", "");
            jsonObject.put("url_r", "http://test.app.example/clientHtml/aibei/r.jsp");
            jsonObject.put("url_h", "http://test.app.example/clientHtml/aibei/h.jsp");
            String jsonString = jsonObject.toString();
            DebugLog.debug("PayMethodActivity","" + jsonString);
            String sign = SignUtil.sign(jsonString, "");
            Uri uri = Uri.parse("https://web.iapppay.com/h5/gateway").buildUpon()
                    .appendQueryParameter("data", jsonString)
                    .appendQueryParameter("sign", sign)
                    .appendQueryParameter("sign_type", "RSA")
                    .build();
            url = uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;

    }

    /**
     * Reads the price from the order object by type: types 1 and 3 ask the data object, 2 and 4
     * unbox the Double itself. initView only calls it after rejecting other types, so the 0.0
     * default is not shown.
     */
    private Double getOrderAmount() {
        Double amount = 0.0;
        if (orderType == 1) {
            amount = ((BuyPointData) orderObject).getMoney();
        } else if (orderType == 3) {
            amount = ((BuyCoinData) orderObject).getMoney();
        } else if (orderType == 2
                || orderType == 4) {
            amount = (Double) orderObject;
        }
        return amount;
    }

    /**
     * Two order paths, each guarded by its own task field: a new task is only built when
     * CommonUtil.isTaskFinished returns true for the previous one, so repeated taps while a
     * request runs do not send a second order.
     */
    private class PaymentStarter {

        private BuyPointsTask pointTask;
        BuyOrderTask goodsTask;

        public PaymentStarter() {

        }

        /**
         * Used for types 1, 3 and 4. Goods type is 0 for points, 2 for coins and 3 for type 4; for
         * coins the coin count goes into the points field.
         */
        public void startGoodsOrder(Boolean ipayFlag) {
            if (CommonUtil.isTaskFinished(pointTask)) {
                BuyParam param = new BuyParam();
                param.setId(goodsId);
                if (orderType == 1) {
                    param.setMoney(((BuyPointData) orderObject).getMoney());
                    param.setPoints(((BuyPointData) orderObject)
                            .getPoints());
                    param.setGoodsType((short) 0);
                } else if (orderType == 3) {
                    param.setMoney(((BuyCoinData) orderObject).getMoney());
                    param.setPoints(((BuyCoinData) orderObject).getCoins());
                    param.setGoodsType((short) 2);
                } else if (orderType == 4) {
                    param.setMoney((Double) orderObject);
                    param.setGoodsType((short) 3);
                }
                // 704 marks a WeChat order with wxPay 1; 705, 706, 707 and -1 set ipayFlag true;
                // 703 adds nothing.
                if (payChannel == 703) {

                } else if (payChannel == 704) {
                    param.setWxPay(1);
                } else if (payChannel == 705) {
                    param.setIpayFlag(true);
                } else if (payChannel == 706) {
                    param.setIpayFlag(true);
                } else if (payChannel == 707) {
                    param.setIpayFlag(true);
                } else if (payChannel == -1) {
                    param.setIpayFlag(true);
                }

                param.setFromUser(orderFromUser);
                param.setOrigin(orderOrigin);
                // Applied after the channel branch, so the final flag equals the argument: false
                // from the Alipay and WeChat clicks, true from the cancel row.
                param.setIpayFlag(ipayFlag);
                pointTask = new BuyPointsTask(PayMethodActivity.this,
                        taskCallback, param);
                pointTask.executeN();
            }
        }


        /**
         * Used for type 2 orders: goods type 1 and a bare Double amount, with the same channel and
         * ipayFlag handling as startGoodsOrder.
         */
        public void startSimpleOrder(Boolean ipayFlag) {
            if (CommonUtil.isTaskFinished(goodsTask)) {
                BuyParam param = new BuyParam();
                param.setId(goodsId);
                param.setMoney((Double) orderObject);
                param.setOrigin(orderOrigin);
                param.setFromUser(orderFromUser);
                param.setGoodsType((short) 1);
                if (payChannel == 703) {

                } else if (payChannel == 704) {
                    param.setWxPay(1);
                } else if (payChannel == 705) {
                    param.setIpayFlag(true);
                } else if (payChannel == 706) {
                    param.setIpayFlag(true);
                } else if (payChannel == 707) {
                    param.setIpayFlag(true);
                } else if (payChannel == -1) {
                    param.setIpayFlag(true);
                }
                param.setIpayFlag(ipayFlag);
                goodsTask = new BuyOrderTask(PayMethodActivity.this,
                        taskCallback, param);
                goodsTask.executeN();
            }
        }

    }

    /**
     * Task ids 109 and 116 are handled alike and other ids are ignored. On a "success" result the
     * order goes to WeChat for 704, to Alipay for 703, and otherwise to the H5 page, which needs a
     * non-null order id; on failure the server's desc is shown when present.
     */
    private TaskCallback taskCallback = new TaskCallback() {
        @Override
        public void onResult(int taskId, Object result, Exception ex)
                throws Exception {
            switch (taskId) {
                case 109:
                case 116:
                    BuyOrderData lData = (BuyOrderData) result;
                    if (lData != null) {
                        if ("success".equals(lData.getResult())) {
                            if (payChannel == 704) {
                                // The loading dialog stays up while the WeChat app opens; onResume
                                // and onStop dismiss it when the user leaves or comes back.
                                showLoadingDialog();
                                launchWeChatPay(lData);
                            } else if (payChannel == 703) {
                                launchAlipay(lData);
                            } else {
                                if (lData.getOrderId() == null) {
                                    Toast.makeText(PayMethodActivity.this,
                                            "", Toast.LENGTH_SHORT).show();
                                } else {
                                    openH5Pay(lData.getOrderId());
                                }
                            }
                        } else {
                            if (lData.getDesc() != null) {
                                Toast.makeText(PayMethodActivity.this,
                                        lData.getDesc(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PayMethodActivity.this,
                                        "",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        Toast.makeText(PayMethodActivity.this,
                                "", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }

    };

    /**
     * Compares the clicked view's id with each row; initView gives the rows ids 703 and 704, the
     * same values as the channel codes.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == alipayButton.getId()) {
                payChannel = 703;
                if (orderType == 1
                        || orderType == 3 || orderType == 4) {
                    paymentStarter.startGoodsOrder(false);
                } else if (orderType == 2) {
                    paymentStarter.startSimpleOrder(false);
                }
            } else if (v.getId() == weChatButton.getId()) {

                // WeChat is only used when the installed app reports a supported API level of at
                // least PAY_SUPPORTED_SDK_INT; otherwise a toast is shown and payChannel stays
                // unchanged.
                boolean isPaySupported = wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                if (isPaySupported) {
                    payChannel = 704;

                    if (orderType == 1
                            || orderType == 3 || orderType == 4) {

                        paymentStarter.startGoodsOrder(false);
                    } else if (orderType == 2) {
                        paymentStarter.startSimpleOrder(false);
                    }
                } else {
                    Toast.makeText(PayMethodActivity.this,
                            "", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == cancelButton.getId()) {
                payChannel = -1;
                if (orderType == 1
                        || orderType == 3 || orderType == 4) {
                    paymentStarter.startGoodsOrder(true);
                } else if (orderType == 2) {
                    paymentStarter.startSimpleOrder(true);
                }
            }
        }
    };


    /**
     * Called from onCreate after paymentStarter and wxApi exist, since the listeners it installs
     * use both.
     */
    public void initView() {
        Intent intent = getIntent();
        orderType = intent.getIntExtra("orderType", 0);
        orderOrigin = intent.getIntExtra("orderOrigin", 0);
        orderFromUser = intent.getIntExtra("orderFromUser", PreferenceCacheHelper.getUserId(this));
        // Starts from the "goodsId" extra, then is replaced by the id inside a BuyPointData or
        // BuyCoinData order object.
        Object orderGoodsId = intent.getIntExtra("goodsId", 0);
        goodsId = (Integer) orderGoodsId;
        orderObject = intent.getSerializableExtra("orderObj");
        if (orderObject instanceof BuyPointData) {
            goodsId = (Integer) ((BuyPointData) orderObject).getId();
        } else if (orderObject instanceof BuyCoinData) {
            goodsId = (Integer) ((BuyCoinData) orderObject).getId();
        }
        // Precondition: the intent must carry extras, since getExtras() is dereferenced without a
        // check.
        if (intent.getExtras().containsKey("SecretData")) {
            secretData = (SecretData) intent.getSerializableExtra("SecretData");
        }
        if (intent.getExtras().containsKey("SECRETSEX")) {
            secretSex = intent.getIntExtra("SECRETSEX", -1);
        }

        // An unknown type shows a toast and finishes before any view is bound, so nothing below
        // runs for it.
        if (!(orderType == 3
                || orderType == 1
                || orderType == 2 || orderType == 4)) {
            Toast.makeText(this, "\u4e0d\u652f\u6301\u7684\u8ba2\u5355\u7c7b\u578b", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            dataItemsLayout = (LinearLayout) findViewById(R.id.dataItemsLayout);
            orderDescView = (TextView) findViewById(R.id.orderDescTextView);
            String subject = "";
            if (orderType == 1) {
                subject = "";
            } else if (orderType == 3) {
                subject = "";
            } else if (orderType == 2) {
                subject = "";
            } else if (orderType == 4) {
                subject = "";
            }
            orderDescView.setText(subject);
            orderAmountView = (TextView) findViewById(R.id.orderAmountTextView);
            orderAmountView.setText(getOrderAmount() + "");

            // Shared layout for both payment rows, with 10dp side margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(CommonUtil.dpToPx(this, 10.0F), 0, CommonUtil.dpToPx(this, 10.0F), 0);

            alipayButton = new RowItemView(this,
                    R.drawable.alipayicon_exchange, "", true, false,
                    R.drawable.bottom_input, 10, 10, true);
            alipayButton.addValueText("\u63a8\u8350\u652f\u4ed8\u5b9d\u7528\u6237");
            dataItemsLayout.addView(alipayButton,
                    params);
            // Ids are set to the channel codes so clickListener can match the clicked row.
            alipayButton.setId(703);
            weChatButton = new RowItemView(this,
                    R.drawable.weixinicon_exchange, "", true, false,
                    R.drawable.bottom_input, 10, 10, true);
            weChatButton.addValueText("\u4f7f\u7528\u5fae\u4fe1\u652f\u4ed8");
            // The WeChat row is only added when IconHelper.isFeatureEnabled() is true; it still
            // gets an id and listener either way.
            if (IconHelper.isFeatureEnabled()) {
                dataItemsLayout.addView(weChatButton, params);
            }
            weChatButton.setId(704);
            alipayButton.setOnClickListener(clickListener);
            weChatButton.setOnClickListener(clickListener);
            // The payment agreement link is only shown and wired up for VIP orders (type 2).
            findViewById(R.id.protocolLayout).setVisibility(
                    orderType == 2 ? View.VISIBLE
                            : View.GONE);
            if (orderType == 2) {
                TextView zsbProtocolTextView = (TextView) findViewById(R.id.zsbProtocolTextView);
                zsbProtocolTextView.setText(Anywhered.APP_NAME + "");
                zsbProtocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
                zsbProtocolTextView.getPaint().setAntiAlias(true);// 抗锯齿
                zsbProtocolTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PayMethodActivity.this,
                                WebViewActivity.class);
                        intent.putExtra(
                                "url",
                                ActionClient.getInstance().getServicePath()
                                        + "pay-protocol.html" + packageQuery);
                        intent.putExtra("title", "");
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Joins the server-built order info with the URL-encoded server signature in quotes and the
     * sign type, giving orderInfo&sign="…"&sign_type="RSA". PayTask.pay blocks until the user
     * finishes, so it runs on a new thread and posts its result to resultHandler with what == 1.
     */
    public void launchAlipay(BuyOrderData data) {
        final String orderInfo = data.getAlipayInfo();   // 订单信息
        String signInfo = data.getAlipayInfoCryptogram();   // 订单签名

        try {
            // Java guarantees UTF-8 support, so the catch is not expected to run; if it did,
            // signInfo would stay unencoded.
            signInfo = URLEncoder.encode(signInfo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String orderParam = orderInfo + "&" + "sign" + "=" + "\"" + signInfo + "\"" + "&" + getSignTypeParam();  // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayMethodActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderParam, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Skips silently when buildH5Url returned null or an empty string.
     */
    public void openH5Pay(String tn) {
        String url = buildH5Url(tn);
        if (!TextUtils.isEmpty(url)) {
            DebugLog.debug("PayMethodActivity","\u7231\u8d1d\u652f\u4ed8H5\u5730\u5740:" + url);
            WebViewActivity.start(this, "", url);
        }
    }

    /**
     * 签名方式参数
     */
    public String getSignTypeParam() {
        // 设置签名方式
        String signType = "sign_type=" + "\"" + "RSA" + "\"";
        return signType;
    }

    /**
     * Fills the WeChat PayReq from the server's parameter map, using the keys partnerid, prepayid,
     * noncestr, timestamp, package and sign.
     */
    public void launchWeChatPay(BuyOrderData lData) {
        //支付
        PayReq req = new PayReq();
        req.appId = Constants.WEIXIN_APP_ID;

        req.partnerId = (String) lData.getWxParamMap().get("partnerid");
        req.prepayId = (String) lData.getWxParamMap().get("prepayid");
        req.nonceStr = (String) lData.getWxParamMap().get("noncestr");
        req.timeStamp = (String) lData.getWxParamMap().get("timestamp");
        req.packageValue = (String) lData.getWxParamMap().get("package");
        req.sign = (String) lData.getWxParamMap().get("sign");

        // Stores orderType under the prepay id in the app-wide map before the request is sent, so
        // the entry exists before any WeChat response can arrive.
        Anywhered.getWcPayMap().put(req.prepayId, orderType);
        wxApi.sendReq(req);
    }

    @Override
    public void inflateLayout() {
        addContentView(R.layout.paymethod_layout);
    }

    /**
     * Closes this activity when the result screen started with request code 250 returns RESULT_OK
     * and an extra named "SCOREPAYMENTOK".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 250 && resultCode == RESULT_OK
                && data.getExtras().containsKey("SCOREPAYMENTOK")) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setRightTitleButtonText("");
        mRightTitleButton.setPadding(0, 0, CommonUtil.dpToPx(this, 10.0F), 0);
        showRightTitleButton(true);
        // paymentStarter and wxApi are created before initView because the click listener it
        // installs calls both.
        paymentStarter = new PaymentStarter();
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);
        // Passes the launch intent to the WeChat SDK with this activity as handler, so onResp
        // receives any response it carries.
        wxApi.handleIntent(getIntent(), this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        initView();
        localBroadcastManager.registerReceiver(finishReceiver, new IntentFilter("FinishPayMethodActivity"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        localBroadcastManager.unregisterReceiver(finishReceiver);
        localBroadcastManager = null;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Only pay responses are shown, as a dialog with errCode filled into the message resource;
     * other response types are ignored.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("PayMethodActivity", "onPayFinish, errCode = " + baseResp.errCode);

        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_tip);
            builder.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(baseResp.errCode)));
            builder.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the WeChat loading dialog when the user returns from the WeChat app.
        dismissLoadingDialog();
    }

    @Override
    protected void onRightTitleButtonClicked(View view) {
        // The title-bar button opens the payment help page in a web view.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(
                "url",
                ActionClient.getInstance().getServicePath()
                        + "pay-help.html" + packageQuery);
        intent.putExtra("title", "");
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Also closes the loading dialog when the screen is no longer visible, such as while
        // WeChat is in front.
        dismissLoadingDialog();


    }

    /**
     * Creates and shows a new cancelable, indeterminate dialog and keeps it in loadingDialog so
     * the dismiss helper can close it.
     */
    private ProgressDialog showLoadingDialog() {
        loadingDialog = null;
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("\u52a0\u8f7d\u5fae\u4fe1\u652f\u4ed8\u4e2d");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Clears the reference after dismissing, so later calls do nothing. IllegalArgumentException
     * is caught because dismiss can throw it when the dialog's window has already gone.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (IllegalArgumentException e) {
            // the dialog has gone
        }
    }

}

/*
 * Shows a points-for-cash form: six ticket choices, a payee name, phone and account, and a choice
 * between two account types, then submits a cash order. On create it shows tickets from the object
 * cache, or a built-in list, and also requests a fresh ticket list. All three network tasks report
 * to one callback that branches on the request code. A ticket list result is cached and rebound.
 * An order result, on success, triggers a user-detail reload. That reload's result is saved to
 * preferences and then closes the screen, so the order is submit, order result, detail reload,
 * finish.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.PersonInfoFragment;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.CashOrderTask;
import com.cybero.sns.android.anywhered.tasks.CashTicketListTask;
import com.cybero.sns.android.anywhered.tasks.LoginTask3;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ProgressHelper;
import com.cybero.sns.android.anywhered.widget.ChoiceDialog;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.CashOrderParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CashTicketData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExtractCashActivity extends MyFragmentActivity implements ChoiceDialog.ChoiceCallback {
    
    public static final String TAG = PersonInfoFragment.class.getSimpleName();
    /**
     * Copied once at construction. Every Log.d call in this class is gated on it.
     */
    private boolean debugEnabled = LogHelper.logEnabled;

    private Anywhered app;
    private CashOrderTask addOrderTask;
    private CashOrderParam cashOrderParam;
    private CashTicketListTask exchangeListTask;

    /**
     * Sent unchanged with every ticket-list request. Nothing in this class sets any value on it.
     */
    private BaseParam baseParam = new BaseParam();

    /**
     * Index-aligned with ticketImages and cashPointTexts. Binding and ticket clicks read positions
     * 0 to 5, so the list must hold at least six entries.
     */
    private List<CashTicketData> cashTickets = new ArrayList<CashTicketData>();
    /**
     * Sent as the order's ticket id. It is set from the first ticket in bindTickets and replaced
     * on each ticket click. It stays null if neither source supplies an id.
     */
    private Integer cashTicketId;

    private ImageView ticket50Image;
    private ImageView ticket100Image;
    private ImageView ticket200Image;
    private ImageView ticket300Image;
    private ImageView ticket400Image;
    private ImageView ticket500Image;

    private ImageView[] ticketImages;
    private TextView cashPointText1;
    private TextView cashPointText2;
    private TextView cashPointText3;
    private TextView cashPointText4;
    private TextView cashPointText5;
    private TextView cashPointText6;
    private TextView[] cashPointTexts;
    private ImageView alipayImage;
    private ImageView bankCardImage;
    private Button extractButton;
    private TextView noticeText;
    /**
     * 1 for the first payment option, 2 for the second. The default of 1 matches the first option,
     * which is the one that starts out selected.
     */
    private int accountType = 1;

    private TextView pointText;
    private TextView moneyText;
    private TextView scoreText;
    private TextView nameText;
    private TextView phoneText;
    private TextView accountText;

    private LoginTask3 myDetailTask;

    /**
     * Handles results from all three tasks. The progress indicator is dismissed first, so it also
     * goes away on failure. A null object shows the connection-failure toast whatever the
     * exception is. The three request codes are told apart only by the type each branch casts to.
     */
    private TaskCallback taskCallback = new TaskCallback() {

        @SuppressWarnings("unchecked")
        @Override
        public void onResult(int requestCode, Object object, Exception exception) throws Exception {
            ProgressHelper.dismiss();

            if (object != null) {
                if (requestCode == 149) {
                    // Unchecked cast: the 149 result is taken to be a pair of status and ticket
                    // list.
                    Pair<BaseData, List<CashTicketData>> result = (Pair<BaseData, List<CashTicketData>>) object;
                    if ("success".equals(result.first.getResult())) {
                        List<CashTicketData> ticketDatas = result.second;
                        // A success with a null list leaves the current tickets and cache
                        // untouched.
                        if (ticketDatas != null) {
                            // Stored under the same key onCreate reads, so the next launch shows
                            // this list before the network answers.
                            app.cacheSaveObject((Serializable) ticketDatas, "call_and_chat_extractcash");
                            cashTickets = ticketDatas;
                            bindTickets();
                        }
                    } else {
                        Toast.makeText(ExtractCashActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == 150) {
                    BaseData data = (BaseData) object;
                    handleExchangeResult(data);
                } else if (requestCode == 29) {
                    UserData data = (UserData) object;
                    PreferenceCacheHelper.saveUserData(ExtractCashActivity.this, data);
                    finish();
                }
            } else {
                Toast.makeText(ExtractCashActivity.this, "连接服务器失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Routes every clickable view in the form. Ticket cases store the id before selectTicket
     * redraws, so cashTicketId always matches the highlighted ticket. Text-field cases open an
     * input dialog seeded with the current text.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Each ticket view maps to a fixed list position, 0 to 5. A shorter cached list would
            // throw here.
            case R.id.rButton_50:
                cashTicketId = cashTickets.get(0).getId();
                selectTicket(0);
                break;
            case R.id.rButton_100:
                cashTicketId = cashTickets.get(1).getId();
                selectTicket(1);
                break;
            case R.id.rButton_200:
                cashTicketId = cashTickets.get(2).getId();
                selectTicket(2);
                break;
            case R.id.rButton_300:
                cashTicketId = cashTickets.get(3).getId();
                selectTicket(3);
                break;
            case R.id.rButton_400:
                cashTicketId = cashTickets.get(4).getId();
                selectTicket(4);
                break;
            case R.id.rButton_500:
                cashTicketId = cashTickets.get(5).getId();
                selectTicket(5);
                break;
            case R.id.extract_name:
                String nameTextValue = "";
                if (nameText.getText() != null) {
                    nameTextValue = nameText.getText().toString();
                }
                showInputDialog("请输入姓名", 1, nameTextValue, "");
                break;
            case R.id.extract_phone:
                String phoneTextValue = "";
                if (phoneText.getText() != null) {
                    phoneTextValue = phoneText.getText().toString();
                }
                showInputDialog("请输入手机号", 2, phoneTextValue, "");
                break;
            case R.id.ButtonAlipay:
                // Only the two images and accountType change. The two options are kept mutually
                // exclusive by hand.
                alipayImage.setImageResource(R.drawable.list_item_select);
                bankCardImage.setImageResource(R.drawable.list_item_nomal);
                accountType = 1;
                break;
            case R.id.ButtonBankCard:
                accountType = 2;
                bankCardImage.setImageResource(R.drawable.list_item_select);
                alipayImage.setImageResource(R.drawable.list_item_nomal);
                break;
            case R.id.extract_acount:
                String accountTextValue = "";
                if (accountText.getText() != null) {
                    accountTextValue = accountText.getText().toString();
                }
                showInputDialog("请输入账号", 3, accountTextValue, "");
                break;
            // validateInput builds cashOrderParam as a side effect, so submitCashOrder must only
            // run after it returns true.
            case R.id.extractBtn:
                if (validateInput()) {
                    submitCashOrder();
                }
                break;
            }
        }
    };

    /**
     * Resets every ticket image to the unselected drawable, then marks one. At most one ticket
     * looks selected at a time. Also shows that ticket's name in the amount field.
     */
    private void selectTicket(int index) {
        for (int i = 0; i < ticketImages.length; i++) {
            ticketImages[i].setImageResource(R.drawable.list_item_nomal);
        }
        ticketImages[index].setImageResource(R.drawable.list_item_select);
        moneyText.setText(cashTickets.get(index).getName());
    }

    /**
     * On success, reloads user details rather than updating the points text here. The reload's
     * callback saves them and closes the screen. On failure it shows the server's own description
     * text.
     */
    private void handleExchangeResult(BaseData data) {
        if ("success".equals(data.getResult())) {
            Toast.makeText(ExtractCashActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
            loadMyDetail();
        } else {
            Toast.makeText(ExtractCashActivity.this, data.getDesc(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Preselects the first ticket and labels all six point texts. The get(0) check throws on an
     * empty list rather than skipping. Labels divide points by 10000 and add the 万 suffix, so
     * 500000 is shown as 50万.
     */
    private void bindTickets() {

        if (cashTickets != null && cashTickets.get(0) != null) {
            if (cashTickets.get(0).getName() != null) {
                moneyText.setText(cashTickets.get(0).getName());
            }
            if (cashTickets.get(0).getId() != null) {
                cashTicketId = cashTickets.get(0).getId();
            }
        }
        // Loops over the six text views, not over the list. A list shorter than six throws, and
        // extra entries are ignored.
        for (int i = 0; i < cashPointTexts.length; i++) {
            CashTicketData ticketData = cashTickets.get(i);
            cashPointTexts[i].setText(ticketData.getPoints() / 10000 + "万");
        }

    }

    /**
     * Checks name, phone and account in that order and stops at the first failure, with one toast.
     * Only when all pass does it create a fresh CashOrderParam from the current fields. A failed
     * check leaves any earlier param in place.
     */
    private boolean validateInput() {
        if (CommonUtil.isNullOrEmpty(nameText.getText().toString())) {
            Toast.makeText(ExtractCashActivity.this, "姓名为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (CommonUtil.isNullOrEmpty(phoneText.getText().toString())
                || !CommonUtil.isPhoneNumber(phoneText.getText().toString())) {
            Toast.makeText(ExtractCashActivity.this, "电话格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        } else if (CommonUtil.isNullOrEmpty(accountText.getText().toString())) {
            Toast.makeText(ExtractCashActivity.this, "支付账号为空", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            cashOrderParam = new CashOrderParam();
            // The order-id field is filled with the stored user id.
            int orderId = PreferenceCacheHelper.getUserId(ExtractCashActivity.this);
            cashOrderParam.setOrderId(orderId);
            cashOrderParam.setCashTicketId(cashTicketId);
            cashOrderParam.setReceiverName(nameText.getText().toString());
            cashOrderParam.setReceiverPhone(phoneText.getText().toString());
            cashOrderParam.setAccountType(accountType);
            cashOrderParam.setAccount(accountText.getText().toString());
        }

        return true;
    }

    /**
     * Must run before bindTickets or any listener setup, since every view field stays null until
     * this runs.
     */
    private void initViews() {

        ticket50Image = (ImageView) findViewById(R.id.rButton_50);
        ticket100Image = (ImageView) findViewById(R.id.rButton_100);
        ticket200Image = (ImageView) findViewById(R.id.rButton_200);
        ticket300Image = (ImageView) findViewById(R.id.rButton_300);
        ticket400Image = (ImageView) findViewById(R.id.rButton_400);
        ticket500Image = (ImageView) findViewById(R.id.rButton_500);
        ticketImages = new ImageView[] { ticket50Image, ticket100Image, ticket200Image, ticket300Image, ticket400Image,
                ticket500Image };
        alipayImage = (ImageView) findViewById(R.id.ButtonAlipay);
        bankCardImage = (ImageView) findViewById(R.id.ButtonBankCard);
        pointText = (TextView) findViewById(R.id.extractPoint);
        moneyText = (TextView) findViewById(R.id.extract_money);
        scoreText = (TextView) findViewById(R.id.tv_getscore);
        nameText = (TextView) findViewById(R.id.extract_name);
        phoneText = (TextView) findViewById(R.id.extract_phone);
        accountText = (TextView) findViewById(R.id.extract_acount);
        extractButton = (Button) findViewById(R.id.extractBtn);

        cashPointText1 = (TextView) findViewById(R.id.cashPointText1);
        cashPointText2 = (TextView) findViewById(R.id.cashPointText2);
        cashPointText3 = (TextView) findViewById(R.id.cashPointText3);
        cashPointText4 = (TextView) findViewById(R.id.cashPointText4);
        cashPointText5 = (TextView) findViewById(R.id.cashPointText5);
        cashPointText6 = (TextView) findViewById(R.id.cashPointText6);
        noticeText = (TextView) findViewById(R.id.tv_notice);

        cashPointTexts = new TextView[] { cashPointText1, cashPointText2, cashPointText3, cashPointText4,
                cashPointText5, cashPointText6 };
    }

    /**
     * Appends six built-in tickets to the current list and returns that same list. onCreate calls
     * it only while the field still holds its initial empty list, so the result has exactly six
     * entries.
     */
    private List<CashTicketData> createTickets() {
        cashTickets.add(new CashTicketData(500000L, 50.0, "50万现金券"));
        cashTickets.add(new CashTicketData(1000000L, 50.0, "90万现金券"));
        cashTickets.add(new CashTicketData(2000000L, 50.0, "180万现金券"));
        cashTickets.add(new CashTicketData(3000000L, 50.0, "270万现金券"));
        cashTickets.add(new CashTicketData(5000000L, 50.0, "450万现金券"));
        cashTickets.add(new CashTicketData(10000000L, 50.0, "900万现金券"));

        return cashTickets;
    }

    /**
     * Starts a LoginTask3 whose result comes back as request code 29. If an earlier one cannot be
     * cancelled, it shows a please-wait toast and starts nothing.
     */
    public void loadMyDetail() {
        if (debugEnabled) {
            Log.d(TAG, "myDetailTask");
        }

        if (!cancelRunningTask(myDetailTask)) {
            if (debugEnabled) {
                Log.d(TAG, "can not cancle myDetailTask");
            }
            Toast.makeText(ExtractCashActivity.this, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
            return;
        }

        myDetailTask = new LoginTask3(ExtractCashActivity.this, taskCallback, false);
        myDetailTask.executeN();
    }

    /**
     * requestId tells the dialog which field is being edited. The result returns through this
     * activity's ChoiceCallback methods. The default hint is applied only when non-empty, and
     * every caller here passes an empty string.
     */
    public void showInputDialog(String hint, int requestId, String preText, String defaultHintText) {
        ChoiceDialog mDialog = new ChoiceDialog(this, 1, hint, this, requestId);
        mDialog.setEditText(preText);
        mDialog.setOriginal("");
        mDialog.setSingleChoice(false);

        if (!TextUtils.isEmpty(defaultHintText)) {
            mDialog.setHint(defaultHintText);
        }

        mDialog.show();

    }

    /**
     * Returns true when there is nothing running: a null task, a finished task, a task that
     * cancel(true) stopped, or one already cancelled. Returns false only when cancel(true) fails
     * and the task is still not cancelled. Callers treat false as still busy.
     */
    public boolean cancelRunningTask(BaseTask task) {
        boolean cancelled = true;
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            if (debugEnabled) {
                Log.d(TAG, "request already running attempting to cancel: ");
            }
            if (!task.cancel(true)) {
                if (!task.isCancelled()) {
                    if (debugEnabled) {
                        Log.d(TAG, "Unable to cancel task.");
                    }
                    cancelled = false;
                }
            }
        }
        return cancelled;
    }

    /**
     * Each call replaces exchangeListTask, so only the latest ticket-list request can be cancelled
     * later. The same cancel-then-start pattern is used in loadMyDetail and submitCashOrder.
     */
    public void loadExchangeList() {
        if (debugEnabled) {
            Log.d(TAG, "startCashExchangeListTask");
        }

        if (!cancelRunningTask(exchangeListTask)) {
            if (debugEnabled) {
                Log.d(TAG, "can not cancle startCashExchangeListTask");
            }
            Toast.makeText(ExtractCashActivity.this, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
            return;
        }

        exchangeListTask = new CashTicketListTask(ExtractCashActivity.this, taskCallback, baseParam, true);
        exchangeListTask.executeN();
    }

    /**
     * Sends the cashOrderParam built by the last successful validateInput. Its result arrives as
     * request code 150.
     */
    public void submitCashOrder() {
        if (debugEnabled) {
            Log.d(TAG, "startAddCashOrderTask");
        }

        if (!cancelRunningTask(addOrderTask)) {
            if (debugEnabled) {
                Log.d(TAG, "can not cancle addCashOrderTask");
            }
            Toast.makeText(ExtractCashActivity.this, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
            return;
        }

        addOrderTask = new CashOrderTask(ExtractCashActivity.this, taskCallback, cashOrderParam);
        addOrderTask.executeN();
    }

    @Override
    protected void inflateLayout() {
        addContentView(R.layout.extract_cash);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (Anywhered) getApplication();

        setRightTitleButtonText("记录");
        showRightTitleButton(true);
        setRightTitleButtonEnabled(true);

        // Reads the cache twice, once to test it and once to use it. Any non-null cached list is
        // used as it is, even one with fewer than six entries.
        if (app.cacheReadObject(List.class, "call_and_chat_extractcash") == null) {
            cashTickets = createTickets();
        } else {
            cashTickets = (List<CashTicketData>) app.cacheReadObject(List.class, "call_and_chat_extractcash");
        }
        // Started before initViews. The callback's bindTickets depends on the views that initViews
        // sets up.
        loadExchangeList();
        setTitle("填写详情");
        initViews();
        bindTickets();
        // Shows the stored points total, or zero when none is stored. It is not refreshed after an
        // order, since the screen finishes instead.
        pointText.setText(CommonUtil.toStringOrZero(PreferenceCacheHelper.getUserIntegral(ExtractCashActivity.this)));

        SpannableString ss1 = new SpannableString("(如何获得积分?)");
        scoreText.setHighlightColor(Color.WHITE);
        // Offsets 1 and length-1 skip the enclosing parentheses. For the nine-character text, the
        // span covers characters 1 to 7, leaving both brackets plain.
        ss1.setSpan(new StyleSpan(Typeface.BOLD), 1, ss1.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                String html = ActionClient.getInstance().getServicePath() + "integralPage/index.html";
                // Appends a random number to the query, so each tap opens a different URL for the
                // same page.
                String suffix = "?random=" + new Random().nextInt(Integer.MAX_VALUE);
                WebViewActivity.start(ExtractCashActivity.this, "如何获得积分", html + suffix);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(0xffff0000);// 字体的颜色
            }

        }, 1, ss1.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpan would draw but not receive taps.
        scoreText.setMovementMethod(LinkMovementMethod.getInstance());
        scoreText.setText(ss1);
        
        SpannableString ss = new SpannableString("温馨提示：现金将会打到您填写的支付宝上，请确保账户信息准确！我们会在1个工作日内审核发放！更多兑换规则请查看积分攻略>>");
        noticeText.setHighlightColor(Color.WHITE);
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        // Offset 45 is where the trailing sentence starts, after the second full-width exclamation
        // mark. Any edit to the text before that point shifts the bold and clickable range.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 45, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                String html = ActionClient.getInstance().getServicePath() + "integralPage/index.html";
                String suffix = "?random=" + new Random().nextInt(Integer.MAX_VALUE);
                WebViewActivity.start(ExtractCashActivity.this, "如何获得积分", html + suffix);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(0xffff0000);// 字体的颜色
            }

        }, 45, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        noticeText.setText(ss);

        // Wires the shared clickListener to every view whose id it handles. The name, phone and
        // account text views act as buttons that open the input dialog.
        extractButton.setOnClickListener(clickListener);
        ticket50Image.setOnClickListener(clickListener);
        ticket100Image.setOnClickListener(clickListener);
        ticket200Image.setOnClickListener(clickListener);
        ticket300Image.setOnClickListener(clickListener);
        ticket400Image.setOnClickListener(clickListener);
        ticket500Image.setOnClickListener(clickListener);
        alipayImage.setOnClickListener(clickListener);
        bankCardImage.setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
        phoneText.setOnClickListener(clickListener);
        accountText.setOnClickListener(clickListener);
    }

    @Override
    public void select(int requestId, Object data, boolean isSelected) {

    }

    @Override
    protected void onRightTitleButtonClicked(View v) {
        super.onRightTitleButtonClicked(v);

        startActivity(new Intent(ExtractCashActivity.this, ScoreGiftExchangeHistoryActivity.class));

    }

    @Override
    public String random(int requestId) {
        return null;
    }

    /**
     * Validates a dialog entry and writes it into the matching text view only when it passes.
     * Otherwise it shows a toast, returns false and leaves the view unchanged. Index 1 is the
     * name, 2 the phone and 3 the account. Any other index is accepted without effect.
     */
    @Override
    public boolean limit(int requestId, int index, String value) {
        switch (index) {
        case 1:
            if(TextUtils.isEmpty(value)){
              Toast.makeText(ExtractCashActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
              return false;
            }else if(value.length()<2||value.length()>14){
              Toast.makeText(ExtractCashActivity.this, "姓名应该在2~14个字符", Toast.LENGTH_SHORT).show();
              return false;
            }else{
              nameText.setText(value);
            }
            break;
        case 2:
            if(TextUtils.isEmpty(value)){
                Toast.makeText(ExtractCashActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
                return false;
            }else if(!CommonUtil.isPhoneNumber(value)){
                Toast.makeText(ExtractCashActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                return false;
            }else{
                phoneText.setText(value);
            }
            break;
        case 3:
            if(TextUtils.isEmpty(value)){
                Toast.makeText(ExtractCashActivity.this, "请填写账号", Toast.LENGTH_SHORT).show();
                return false;
            }else if(value.length()<2||value.length()>30){
                Toast.makeText(ExtractCashActivity.this, "账号应该在2~30个字符", Toast.LENGTH_SHORT).show();
                return false;
            }else{
                accountText.setText(value);
            }
            break;

        default:
            break;
        }
        return true;
    }

}

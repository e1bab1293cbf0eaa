/*
 * Lets the user exchange their cash balance for a payout to an account. The user picks an amount
 * from a popup and submits a name, account and phone. onStart requests the balance and exchange
 * options, and the result fills the balance label and the CashSumPopupWindow. Picking an amount
 * stores that option's id, and the commit button is enabled once all four fields hold text. One
 * callback handles both server results and tells them apart by tag. The inner task holder starts a
 * new request only when CommonUtil.isTaskFinished accepts the previous one. An intent flag can
 * show a guide overlay that points at the amount picker.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.AddCashExchangeOrderTask;
import com.cybero.sns.android.anywhered.tasks.CashExchangeCfgListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.CashSumPopupWindow;
import com.cybero.sns.android.anywhered.widget.guide.GuideBuilder;
import com.cybero.sns.android.anywhered.widget.guide.GuideHighlight;
import com.cybero.sns.android.anywhered.widget.guide.GuideListener;
import com.cybero.sns.android.anywhered.widget.guide.GuideTip;
import com.cybero.sns.android.anywhered.widget.guide.GuideView;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.AccountCashExchangeOrderParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.BasePoints;
import com.ixvodex.hissian.result.CashExchangeCfgData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;

/**
 * 现金兑换
 * 
 */
public class ExchangeCashActivity extends MyFragmentActivity implements
        CashSumPopupWindow.CashSumListener
{

    private TextView balanceText;
    private TextView rechargeTipText;
    private TextView cashSumText;
    private EditText nameInput;
    private EditText accountInput;
    private Button commitButton;
    private EditText phoneInput;
    /**
     * Created at the end of onCreate, after bindViews. The config result and the amount click that
     * use it come later.
     */
    private CashSumPopupWindow cashPicker;
    /**
     * Read from the IS_NEWER_GUIDE extra before bindViews, because bindViews calls showGuide,
     * which checks it.
     */
    private boolean newerGuide;

    /**
     * Used as the context for toasts, tasks and intents. onDestroy sets it to null.
     */
    private ExchangeCashActivity self = this;

    private void showCashInfo(Double balance, List<CashExchangeCfgData> cfgs)
    {
        // Shows the balance as the plain text of the Double, e.g. 12.5 becomes "12.5", and passes
        // the same balance and option list to the picker.
        balanceText.setText(balance + "");
        cashPicker.setData(balance, cfgs);
    }

    private void readGuideFlag()
    {

        Intent intent = getIntent();
        newerGuide = intent.getBooleanExtra("IS_NEWER_GUIDE", false);

    }

    private View highlightLayout;

    private void bindViews()
    {

        balanceText = (TextView) findViewById(R.id.myCashText);
        rechargeTipText = (TextView) findViewById(R.id.canRechangeTip);
        cashSumText = (TextView) findViewById(R.id.cashSumText);
        nameInput = (EditText) findViewById(R.id.trueNameText);
        accountInput = (EditText) findViewById(R.id.alipayText);
        phoneInput = (EditText) findViewById(R.id.phoneText);
        commitButton = (Button) findViewById(R.id.commitBt);
        // Hidden unless guide mode is on; the guide highlights it.
        highlightLayout = findViewById(R.id.highlight_layout);

        rechargeTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        rechargeTipText.getPaint().setAntiAlias(true);// 抗锯齿

        // One listener serves all three views and tells them apart by reference.
        cashSumText.setOnClickListener(clickListener);
        commitButton.setOnClickListener(clickListener);
        rechargeTipText.setOnClickListener(clickListener);

        // The amount label gets no watcher because code sets its text, so onCashSumSelected checks
        // the form itself.
        nameInput.addTextChangedListener(textWatcher);
        accountInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);

        showGuide();
    }

    private void showGuide()
    {
        if (newerGuide)
        {

            highlightLayout.setVisibility(View.VISIBLE);
            // Highlights the layout with a rounded rectangle and places the choose-amount tip
            // image below it. Tapping the guide opens the picker through the same click path as a
            // real tap.
            GuideBuilder builder = GuideBuilder.with(this).setTag("guide")
                    .addHighlight(highlightLayout, GuideHighlight.GuideShape.ROUND_RECTANGLE, 3, 0)
                    .addTip(R.drawable.tip_choose_cash_type, 50, 0, GuideTip.TipDirection.DOWN);
            builder.setListener(new GuideListener() {

                        @Override
                        public void onGuideClicked(GuideView view)
                        {
                            cashSumText.performClick();
                        }
                    }).show();

        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

                                        @Override
                                        public void onTextChanged(CharSequence s, int start,
                                                int before, int count)
                                        {
                                            // Runs on every edit to name, account or phone, so
                                            // clearing any one of them disables the commit button
                                            // again.
                                            commitButton.setEnabled(isFormFilled());
                                        }

                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start,
                                                int count, int after)
                                        {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s)
                                        {

                                        }
                                    };

    private boolean isFormFilled()
    {

        // True only when all four texts are non-empty. It checks only that something is there;
        // format checks such as phone length happen in buildOrderParam.
        return (!TextUtils.isEmpty(cashSumText.getText().toString())
                && !TextUtils.isEmpty(nameInput.getText().toString())
                && !TextUtils.isEmpty(accountInput.getText().toString()) && !TextUtils
                    .isEmpty(phoneInput.getText().toString()));
    }

    private TaskCallback resultCallback = new TaskCallback()
        {

            @Override
            public void onResult(int tag, Object resultData, Exception error)
                    throws Exception
            {

                // Tag 194 carries the config result and tag 193 the order result. Any other tag is
                // ignored.
                if (tag == 194)
                {
                    // The pair holds the points record first and the option list second. With a
                    // list, the info is shown. With only the record, its description is toasted.
                    // With neither, a generic failure is shown, and a null pair is reported as a
                    // network failure.
                    Pair pair = (Pair) resultData;
                    if (pair != null)
                    {
                        if (pair.second != null)
                            showCashInfo(((BasePoints) pair.first).getCash(),
                                    (List<CashExchangeCfgData>) pair.second);
                        else if (pair.first != null)
                            Toast.makeText(self, ((BasePoints) pair.first).getDesc(), Toast.LENGTH_SHORT)
                                    .show();
                        else
                            Toast.makeText(self, "获取可兑换金额失败", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(self, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                }
                else if (tag == 193)
                {
                    BaseData result = (BaseData) resultData;
                    if (result != null)
                    {
                        // Only the exact result "success" closes the screen. Any other result
                        // shows the server's description, or a generic failure text when that is
                        // empty.
                        if ("success".equals(result.getResult()))
                        {
                            Toast.makeText(self, "兑换成功，待审核", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else

                        if (TextUtils.isEmpty(result.getDesc()))
                            Toast.makeText(self, "兑换失败", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(self, result.getDesc(), Toast.LENGTH_SHORT)
                                    .show();
                    }
                    else
                    {
                        Toast.makeText(self, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

    private View.OnClickListener clickListener = new View.OnClickListener() {

                                                   @Override
                                                   public void onClick(View v)
                                                   {

                                                       if (v == commitButton)
                                                       {
                                                           // A null parameter means validation has already
                                                           // shown a toast, so nothing is sent.
                                                           AccountCashExchangeOrderParam param = buildOrderParam();
                                                           if (param != null)
                                                               orderTasks.submitExchange(self,
                                                                       resultCallback, param);
                                                       }
                                                       else

                                                       if (v == rechargeTipText)
                                                       {
                                                           Intent intent = new Intent(self,
                                                                   WebViewActivity.class);
                                                           intent.putExtra("title", "提现说明");
                                                           // The help page address is the RPC client's service
                                                           // path with a fixed page path added to the end.
                                                           intent.putExtra(
                                                                   "url",
                                                                   ActionClient.getInstance()
                                                                           .getServicePath()
                                                                           + "gamePkPage/index_withdraw.html");
                                                           startActivity(intent);

                                                       }
                                                       else

                                                       if (v == cashSumText)
                                                           cashPicker.showSelector(v);
                                                   }
                                               };

    /**
     * Id of the exchange option picked in the popup. It stays -1 until onCashSumSelected stores
     * one, and it is copied into each order.
     */
    private int cashConfigId = -1;

    /**
     * Checks name, then phone, then account, and returns null after toasting the first problem, so
     * each tap shows one message. The phone must be exactly 11 characters: "12345" is rejected,
     * but the characters are not checked to be digits. When all checks pass, it builds an order
     * with account type 1 and the current cashConfigId. Any exception is printed rather than
     * thrown.
     */
    private AccountCashExchangeOrderParam buildOrderParam()
    {

        AccountCashExchangeOrderParam param = null;

        try
        {
            String name = nameInput.getText().toString();
            if (TextUtils.isEmpty(name))
            {
                Toast.makeText(self, "名字为空", Toast.LENGTH_SHORT).show();
            }
            else
            {
                String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone))
                {
                    Toast.makeText(self, "电话为空", Toast.LENGTH_SHORT).show();

                }
                else if (phone.length() != 11)
                {
                    Toast.makeText(self, "请填写正确手机号码", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    String account = accountInput.getText().toString();
                    if (TextUtils.isEmpty(account))
                    {
                        Toast.makeText(self, "账号为空", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        param = new AccountCashExchangeOrderParam();
                        param.setAccount(account);
                        param.setReceiverName(name);
                        param.setReceiverPhone(phone);
                        param.setAccountType(1);
                        param.setCashExchangeCfgId(cashConfigId);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Holds the latest order task and config task. Each submit or fetch creates a new task only
     * when CommonUtil.isTaskFinished accepts the stored one; otherwise the call does nothing.
     */
    class ExchangeOrderTasks
    {

        private AddCashExchangeOrderTask exchangeTask;
        private CashExchangeCfgListTask cfgTask;

        /**
         * Called from onDestroy; it passes both stored tasks to CommonUtil.isTaskFinished and
         * ignores the results.
         */
        public void cancelTasks()
        {

            CommonUtil.isTaskFinished(exchangeTask);
            CommonUtil.isTaskFinished(cfgTask);

        }

        public void submitExchange(Context context, TaskCallback callback,
                AccountCashExchangeOrderParam param)
        {

            if (CommonUtil.isTaskFinished(exchangeTask))
            {
                exchangeTask = new AddCashExchangeOrderTask(context, callback, param);
                exchangeTask.executeN();
            }
        }

        public void fetchCashConfig(TaskCallback callback)
        {

            if (CommonUtil.isTaskFinished(cfgTask))
            {
                cfgTask = new CashExchangeCfgListTask(callback);
                cfgTask.executeN();
            }
        }
    }

    private ExchangeOrderTasks orderTasks;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // readGuideFlag must run before bindViews, which shows the guide. orderTasks must exist
        // before onStart fetches the config.
        super.onCreate(savedInstanceState);
        setTitle("我的钱包");
        showRightTitleButton(true);
        setRightTitleButtonEnabled(true);
        setRightTitleButtonText("兑换记录");
        showRightTitleButton(true);
        readGuideFlag();
        orderTasks = new ExchangeOrderTasks();
        bindViews();
        cashPicker = new CashSumPopupWindow(this);
    }

    @Override
    protected void inflateLayout()
    {
        addContentView(R.layout.activity_rechangcash_layout);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        self = null;
        orderTasks.cancelTasks();

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Fetches the balance and options again each time the screen becomes visible, e.g. after
        // coming back from the history page.
        orderTasks.fetchCashConfig(resultCallback);
    }

    /**
     * Popup callback that requests the config again through the same guard that onStart uses.
     */
    @Override
    public void onLoadCashConfig()
    {

        orderTasks.fetchCashConfig(resultCallback);

    }

    @Override
    public void onCashSumSelected(CashExchangeCfgData cfgData)
    {

        // A null choice is ignored, which keeps the earlier amount and id. Otherwise the label
        // shows the option's money value, and its id goes into the next order.
        if (cfgData != null)
        {
            cashSumText.setText(cfgData.getMoney() + "");
            cashConfigId = cfgData.getId();
            commitButton.setEnabled(isFormFilled());
        }

    }

    @Override
    protected void onRightTitleButtonClicked(View v)
    {

        startActivity(new Intent(this, ExchangeCashHistoryActivity.class));
    }

    /**
     * Opens the screen without the guide.
     */
    public static void start(Context context)
    {
        start(context, false);
    }

    public static void start(Context context, boolean newerGuide)
    {

        // The flag is stored as the IS_NEWER_GUIDE extra that readGuideFlag reads.
        Intent intent = new Intent(context, ExchangeCashActivity.class);
        intent.putExtra("IS_NEWER_GUIDE", newerGuide);
        context.startActivity(intent);
    }

}

/*
 * Shows the detail screen for one red packet: a header with the sender or opener, the coin and
 * cash the current user got, and a list of receivers below it. onCreate reads the current user id,
 * parseIntent picks the mode from the intent, and initViews and initList build the list and start
 * the matching load through RedPackageLoader. Plain packets return through redPackageListener into
 * showRedPackageDetail. Cash and drop-coin results return through a DefaultCallback into
 * showCashResult, and their data is kept in cashRedPkgData for buildUserInfo and openUserInfo.
 * When newerGuide is set, the back, title and challenge actions lead to a challenge dialog or the
 * opener's profile instead of their usual targets.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.imageloader.core.ImageRequestManager;
import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.app.slidingmenu.CustomSlidingActivity;
import com.cybero.sns.android.anywhered.tasks.ObtainRedPkgDetailTask;
import com.cybero.sns.android.anywhered.tasks.OpenCashRedPkgTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ActivityLauncher;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.SpannableStringUtils;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.widget.CircleImageView;
import com.cybero.sns.android.anywhered.widget.RedPkgPensionerAdapter;
import com.cybero.sns.android.anywhered.widget.TimedLinkMovementMethod;
import com.cybero.sns.android.anywhered.widget.guide.GuideBuilder;
import com.cybero.sns.android.anywhered.widget.guide.GuideHighlight;
import com.cybero.sns.android.anywhered.widget.guide.GuideListener;
import com.cybero.sns.android.anywhered.widget.guide.GuideTip;
import com.cybero.sns.android.anywhered.widget.guide.GuideView;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.task.BaseTask;
import com.cybero.sns.android.rpc.task.DefaultCallback;
import com.ixvodex.hissian.result.ObtainCashRedPkgData;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;
import com.ixvodex.hissian.result.ObtainRedPkgItem;
import com.ixvodex.hissian.result.UserBaseData;
import com.easemob.chatchange.widget.CustomDialog;
import com.jaeger.library.StatusBarUtil;

public class RedPackageDetailActivity extends MyFragmentActivity implements View.OnClickListener {
    /**
     * Gates the console trace that releaseViews prints.
     */
    public static final boolean debug = LogHelper.logEnabled;
    /**
     * Result of opening a cash or drop-coin packet. buildUserInfo prefers it over
     * redPackageDetail, and openUserInfo does nothing while it is null.
     */
    private ObtainCashRedPkgData cashRedPkgData;
    private CircleImageView userHeadView;
    private ImageView headBgImageView;
    private View headView;
    private TextView userNameView;
    private TextView messageView;
    private TextView goldView;
    private TextView statusView;
    private TextView tipText;
    private ListView listView;
    /**
     * Packet id from the intent. When it is null or empty, initList starts no packet load; it
     * stays null in drop-coin mode.
     */
    private String redPackageId;
    private RedPackageLoader loader;
    /**
     * Set by finish and read by onStop, so the list is torn down only on a real exit and not on
     * every stop.
     */
    private boolean finished = false;
    private LayoutInflater inflater;
    private Button challengeButton;
    private int currentUserId;
    /**
     * Self reference assigned first in onCreate; initViews builds the inflater from it and
     * initList builds the adapter from it.
     */
    private RedPackageDetailActivity activity;
    private ImageView backView;
    private TextView rightTitleView;
    private View cashRelativeView;
    private View goldRelativeView;
    private TextView cashTipView;
    /**
     * Read only in cash-id mode. It redirects back, title, link and challenge actions to the guide
     * flow.
     */
    private boolean newerGuide = false;
    /**
     * Created on the first back press in guide mode, then reused so later presses toggle the same
     * dialog.
     */
    private Dialog backDialog;
    private TextView cashView;
    private View cashUnitView;
    private RedPkgPensionerAdapter adapter;
    private ObtainRedPkgDetailData redPackageDetail;
    /**
     * True for the cash-id and drop-coin modes; initList uses it to choose which loads to start.
     */
    private boolean isCashRedPkg;
    private TextView highLightView;
    /**
     * Enables the cash highlight in showGuide, but only when newerGuide is also true.
     */
    private boolean guideCash = false;
    /**
     * -1 means no drop-coin user and is also the default that parseIntent reads.
     */
    private int dropCoinUserId = -1;
    /**
     * Keeps a result only when it is non-null and carries a non-empty packet id; otherwise the
     * header keeps its layout defaults. finish sets this field to null.
     */
    private TaskCallback redPackageListener = new TaskCallback() {
        @Override
        public void onResult(int requestId, Object result, Exception e) throws Exception {
            ObtainRedPkgDetailData data = (ObtainRedPkgDetailData) result;
            if (data != null && !TextUtils.isEmpty(data.getRedPkgId())) {
                redPackageDetail = data;
                showRedPackageDetail();
            }
        }
    };

    /**
     * Header views are looked up in the separately inflated headView, not in the activity, because
     * initList attaches it to the list as a header. This must run after the content layout exists
     * and after activity is assigned.
     */
    private void initViews() {
        rightTitleView = (TextView) findViewById(R.id.tv_right_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        rightTitleView.setOnClickListener(this);
        backView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.redPackageList);
        challengeButton = (Button) findViewById(R.id.btn_challenge);
        challengeButton.setOnClickListener(this);
        inflater = LayoutInflater.from(activity);
        headView = inflater.inflate(R.layout.layout_red_package_detail_headview, null);
        headBgImageView = (ImageView) headView.findViewById(R.id.headviewBgImageView);
        userHeadView = (CircleImageView) headView.findViewById(R.id.userHeadView);
        goldRelativeView = headView.findViewById(R.id.goldRelativeView);
        cashRelativeView = headView.findViewById(R.id.cashRelativeView);
        cashTipView = (TextView) headView.findViewById(R.id.tv_cash_tip);
        cashView = (TextView) headView.findViewById(R.id.tv_cash);
        userNameView = (TextView) headView.findViewById(R.id.userNameView);
        messageView = (TextView) headView.findViewById(R.id.messeageView);
        goldView = (TextView) headView.findViewById(R.id.goldView);
        statusView = (TextView) headView.findViewById(R.id.statusView);
        tipText = (TextView) headView.findViewById(R.id.tipText);
        cashUnitView = headView.findViewById(R.id.tv_cash_unit);
        highLightView = (TextView) headView.findViewById(R.id.tv_high_light);
    }

    /**
     * addHeaderView is called before setAdapter, which older ListView versions require. In cash-id
     * mode dropCoinUserId stays -1, and in drop-coin mode redPackageId stays null, so each intent
     * path starts at most one load.
     */
    private void initList() {
        initTipSpan();
        adapter = new RedPkgPensionerAdapter(activity);
        listView.setVisibility(View.VISIBLE);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        loader = new RedPackageLoader();
        if (isCashRedPkg) {
            if (!TextUtils.isEmpty(redPackageId))
                loader.loadCashRedPkg();
            if (dropCoinUserId != -1)
                loader.loadDropCoin(dropCoinUserId);
        } else {
            if (!TextUtils.isEmpty(redPackageId))
                loader.loadRedPackage(redPackageId);
        }
    }

    /**
     * Builds the cash tip text with a clickable span after the second segment. In guide mode a
     * click shows the challenge dialog; otherwise it opens ExchangeCashActivity.
     */
    private void initTipSpan() {
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (newerGuide) {
                    showChallengeDialog();
                } else
                    ExchangeCashActivity.start(RedPackageDetailActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Opaque red and underlined, so the clickable part stands out from the plain tip
                // text.
                ds.setColor(0xFFFF0000);
                ds.setUnderlineText(true);
            }
        };

        cashTipView.setMovementMethod(TimedLinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringUtils.Builder()
                .append("仅能从比武招亲获得,可")
                .append("提现")
                .appendClickable(cs)
                .build();
        cashTipView.setText(builder);
    }

    /**
     * The profile opens only when cashRedPkgData is set, but the screen finishes either way.
     */
    private void exitToUserInfo() {
        openUserInfo();
        finish();
    }

    // Cancels pending loads and marks the screen so onStop can release its views.
    @Override
    public void finish() {
        super.finish();
        if (loader != null) {
            loader.cancelTasks();
            loader = null;
        }
        inflater = null;
        redPackageListener = null;
        finished = true;
    }

    @Override
    protected boolean haveTitle() {
        return false;
    }

    @Override
    protected void inflateLayout() {
        addContentView(R.layout.activity_red_package_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.redpkg_detail_color));
    }

    /**
     * Checks the extras in a fixed order: full detail object, plain id, cash id, then drop-coin
     * user. The first key present decides the mode, and any later keys are ignored. A finish call
     * here does not stop onCreate, so the views are still built. No load starts, because
     * redPackageId or dropCoinUserId stays unset.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras().containsKey("REDPACKAGEDETAIL")) {
                redPackageDetail = (ObtainRedPkgDetailData) intent.getSerializableExtra("REDPACKAGEDETAIL");
                // The copy from the intent is used until the detail load returns a valid result
                // and replaces it.
                if (TextUtils.isEmpty(redPackageDetail.getRedPkgId())) {
                    finish();
                } else
                    redPackageId = redPackageDetail.getRedPkgId();
            } else if (intent.getExtras().containsKey("REDPACKAGEID")) {
                String stringExtra = intent.getStringExtra("REDPACKAGEID");
                if (TextUtils.isEmpty(stringExtra)) {
                    finish();
                } else
                    redPackageId = stringExtra;
            } else if (intent.getExtras().containsKey("KEY_CASHREDPKG_ID")) {
                // The cash id is not checked here; an empty one only causes initList to skip the
                // load.
                redPackageId = intent.getStringExtra("KEY_CASHREDPKG_ID");
                isCashRedPkg = true;
                if (intent.getExtras().containsKey("newer_guide")) {
                    newerGuide = intent.getBooleanExtra("newer_guide", false);
                }
                if (intent.getExtras().containsKey("GUIDE_CASH")) {
                    guideCash = intent.getBooleanExtra("GUIDE_CASH", false);
                }
            } else if (intent.getExtras().containsKey("DROPCOIN_USER")) {
                dropCoinUserId = intent.getIntExtra("DROPCOIN_USER", -1);
                if (dropCoinUserId == -1)
                    finish();
                isCashRedPkg = true;
            } else
                finish();
        } else
            finish();
    }

    /**
     * The cash text is first set to the fixed no-cash message with the unit hidden. Only a
     * matching receiver entry with a non-null cash value replaces the number, and the unit stays
     * hidden even then.
     */
    private void showRedPackageDetail() {
        cashView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cashView.setText("很遗憾,本次没有现金");
        cashUnitView.setVisibility(View.GONE);
        ImageLoader.displayAvatar(this, redPackageDetail.getSenderPhoto(),
                redPackageDetail.getSenderSex(), userHeadView, null);
        if (!TextUtils.isEmpty(redPackageDetail.getSenderName())) {
            userNameView.setText(redPackageDetail.getSenderName() + "的红包");
        } else
            userNameView.setText("帅哥的红包");
        if (!TextUtils.isEmpty(redPackageDetail.getComment())) {
            messageView.setText(redPackageDetail.getComment());
        }
        if (!TextUtils.isEmpty(redPackageDetail.getSummary())) {
            statusView.setText(redPackageDetail.getSummary());
        } else {
            // INVISIBLE keeps the status line's space in the header, and the header divider is
            // switched on in its place.
            statusView.setVisibility(View.INVISIBLE);
            listView.setHeaderDividersEnabled(true);
        }
        // The challenge button is hidden when the current user sent the packet.
        if (redPackageDetail != null && redPackageDetail.getSenderId() != currentUserId) {
            challengeButton.setVisibility(View.VISIBLE);
        } else
            challengeButton.setVisibility(View.GONE);
        if (redPackageDetail.getDetails() != null && redPackageDetail.getDetails().size() > 0) {
            adapter.setData(redPackageDetail.getDetails());
            if (redPackageDetail.getDetails() != null) {
                boolean isShow = false;
                // Every entry is scanned, and each one whose userId equals the current user and
                // has a coin value writes the amounts, so the last match wins. For example, entry
                // {userId 7, coin 20, cash null} with current user 7 shows gold "20" and keeps the
                // no-cash message.
                for (int i = 0; i < redPackageDetail.getDetails().size(); i++) {
                    ObtainRedPkgItem item = redPackageDetail.getDetails().get(i);
                    if (item.getUserId() != null && item.getCoin() != null && item.getUserId() == currentUserId) {
                        cashRelativeView.setVisibility(View.VISIBLE);
                        goldRelativeView.setVisibility(View.VISIBLE);
                        goldView.setText(String.valueOf(item.getCoin()));
                        if (item.getCash() != null)
                            cashView.setText(String.valueOf(item.getCash()));

                        isShow = true;
                    }
                }
                // If no entry matched, both amount rows are hidden.
                if (!isShow) {
                    cashRelativeView.setVisibility(View.GONE);
                    goldRelativeView.setVisibility(View.GONE);
                }

            } else {
                cashRelativeView.setVisibility(View.GONE);
                goldRelativeView.setVisibility(View.GONE);
            }

        } else {
            goldRelativeView.setVisibility(View.GONE);
            cashRelativeView.setVisibility(View.GONE);
        }
    }


    /**
     * Runs only when both guide flags are true. Dismissing the highlight opens the exchange screen
     * in guide mode and closes this one.
     */
    private void showGuide() {
        if (newerGuide && guideCash) {
            highLightView.setVisibility(View.VISIBLE);
            GuideBuilder.with(this)
                    .setTag("guide")
                    .addHighlight(highLightView, GuideHighlight.GuideShape.ROUND_RECTANGLE, 2, 2)
                    .addTip(R.drawable.tip_get_cash, -20, 0, GuideTip.TipDirection.DOWN).setListener(new GuideListener() {
                @Override
                public void onDismiss(GuideView guideView) {
                    ExchangeCashActivity.start(RedPackageDetailActivity.this, true);
                    RedPackageDetailActivity.this.finish();
                }
            }).show();
        }
    }

    @Override
    protected boolean setTranslucent() {
        return false;
    }

    /**
     * The order matters. activity must be set before initViews, parseIntent must run before
     * initList because the mode decides the loads, and initViews must run before initList because
     * it supplies the list and header.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = RedPackageDetailActivity.this;
        currentUserId = PreferenceCacheHelper.getUserId(this);
        parseIntent();
        initViews();
        initList();
    }

    /**
     * Uses the cash result first, then the packet detail. If both are null, it returns an empty
     * UserBaseData.
     */
    private UserBaseData buildUserInfo() {
        UserBaseData data = new UserBaseData();
        if (cashRedPkgData != null) {
            data.setName(cashRedPkgData.getUserName());
            data.setPhoto(cashRedPkgData.getUserPhoto());
            data.setId(cashRedPkgData.getUserId());
            data.setSex(cashRedPkgData.getSex());
            data.setVipLevel(cashRedPkgData.getVipLevel());
            data.setVip(cashRedPkgData.getVip());
        } else if (redPackageDetail != null) {
            data.setName(redPackageDetail.getSenderName());
            data.setPhoto(redPackageDetail.getSenderPhoto());
            data.setId(redPackageDetail.getSenderId());
            data.setSex(redPackageDetail.getSenderSex());
            data.setVipLevel(redPackageDetail.getSenderVipLevel());
            data.setVip(redPackageDetail.getSenderVip());
        }
        return data;
    }

    /**
     * Opens the opener's profile in guide mode with the built user info; it does nothing without a
     * cash result.
     */
    private void openUserInfo() {
        if (cashRedPkgData != null) {
            ActivityLauncher.from(activity)
                    .to(FriendAndStrangerInfoActivity.class)
                    .putInt2(Anywhered.EXTRA_USER_ID, cashRedPkgData.getUserId())
                    .putBoolean2("NEWER_GUIDE", true)
                    .putSerializable2("PK_OTHER_INFO", buildUserInfo())
                    .start();
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Its only button opens the profile and
     * finishes the screen. The dialog is returned so onBackPressed can reuse it.
     */
    private Dialog showChallengeDialog() {
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setCanceledOnTouchOutside(false)
                .setMessage("去他人中心挑战可获得更多现金!")
                .setTitle("赚现金")
                .setPositiveButton("去赚现金", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitToUserInfo();
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (newerGuide) {
                    showChallengeDialog();
                } else
                    finish();
                break;
            case R.id.tv_right_title:
                if (newerGuide) {
                    showChallengeDialog();
                } else
                    ActivityLauncher.from(this)
                            .to(SlidingFragmentActivity.class)
                            .putInt2(CustomSlidingActivity.EXTRA_CURRENT_ACTION, 2)
                            .putInt2("current_fragment", 1)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .start();
                break;
            case R.id.btn_challenge:
                if (newerGuide) {
                    openUserInfo();
                } else
                    PkForMarriageActivity.launch(activity, buildUserInfo(), 0);
                // The screen closes after either challenge branch.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * In guide mode the first press creates and shows the dialog. Later presses dismiss it if it
     * is showing and reopen it if it is not, so back never leaves directly.
     */
    @Override
    public void onBackPressed() {
        if (newerGuide) {
            if (backDialog == null) {
                backDialog = showChallengeDialog();
            } else if (backDialog.isShowing()) {
                backDialog.dismiss();
            } else {
                backDialog.show();
            }
        } else
            super.onBackPressed();
    }

    /**
     * Views are released before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        releaseViews();
        super.onDestroy();
        System.gc();
    }

    /**
     * Only runs after finish. It detaches the adapter, removes the header and child views, frees
     * adapter resources, and swaps in an empty layout.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (finished) {
            if (listView != null) {
                listView.setAdapter(null);
                if (listView.getChildCount() > 0) {
                    listView.removeHeaderView(headView);
                    listView.removeViews(0, listView.getChildCount());
                }
            }
            adapter.releaseResources();
            adapter = null;
            setContentView(com.cybero.sns.android.anywhered.R.layout.nulllayout);
        }
    }

    /**
     * Cancels any pending avatar request before clearing the image. It then empties and drops the
     * header and clears the adapter's data.
     */
    private void releaseViews() {
        if (debug)
            System.out.println("离开红包详情页面,onDestroyView");

        if (userHeadView != null) {
            ImageRequestManager.with(this).cancelRequest(userHeadView);
            userHeadView.setImageDrawable(null);
            userHeadView.destroyDrawingCache();
            userHeadView = null;
        }
        if (headBgImageView != null) {
            headBgImageView.setImageDrawable(null);
            headBgImageView.destroyDrawingCache();
        }
        // Title button field inherited from the base activity.
        if (mLeftTitleButton != null) {
            mLeftTitleButton.destroyDrawingCache();
        }

        if (headView != null) {
            ((ViewGroup) headView).removeAllViews();
            headView = null;
        }

        if (adapter != null) {
            adapter.setData(null);
            adapter = null;
        }
    }

    /**
     * Fills the header from a cash or drop-coin result and shows both amount rows. A null cash
     * value falls back to the no-cash message, and a null coin leaves the gold text as it was. The
     * challenge button is only ever made visible here. The method ends with showGuide, so the
     * highlight appears once the data is on screen.
     */
    public void showCashResult(ObtainCashRedPkgData data) {
        statusView.setVisibility(View.INVISIBLE);
        listView.setHeaderDividersEnabled(true);
        goldRelativeView.setVisibility(View.VISIBLE);
        cashRelativeView.setVisibility(View.VISIBLE);
        ImageLoader.displayAvatar(this, data.getUserPhoto(),
                data.getSex(), userHeadView, null);

        if (data.getCash() != null) {
            cashView.setText(String.valueOf(data.getCash()));
        } else {
            cashView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cashView.setText("很遗憾,本次没有现金");
            cashUnitView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getUserName())) {
            userNameView.setText(data.getUserName() + "的红包");
        }
        if (data.getCoin() != null) {
            goldView.setText(String.valueOf(data.getCoin()));
        }

        if (data.getDetails() != null) {
            adapter.setData(data.getDetails());
        }
        if (data.getUserId() != null && data.getUserId() != currentUserId) {
            challengeButton.setVisibility(View.VISIBLE);
        }
        showGuide();
    }

    /**
     * Holds the running tasks so a second load of the same kind can be skipped.
     */
    private class RedPackageLoader {
        private ObtainRedPkgDetailTask redPackageTask;
        private OpenCashRedPkgTask cashRedPkgTask;
        private DropCoinTask dropCoinTask;

        private void cancelTasks() {
            CommonUtil.isTaskFinished(redPackageTask);
            CommonUtil.isTaskFinished(cashRedPkgTask);
        }

        /**
         * Creates a new task on each call. On success the result is shown and then stored. On
         * failure any description is shown as a toast and the screen closes. A null result changes
         * nothing.
         */
        private void loadDropCoin(int dropCoinUser) {
            dropCoinTask = new DropCoinTask(activity);
            dropCoinTask.setCallback(new DefaultCallback() {
                public void handleResult(int requestId, ObtainCashRedPkgData data) {
                    if (data != null) {
                        if (data.isSuccess()) {
                            showCashResult(data);
                            cashRedPkgData = data;
                        } else {
                            if (!TextUtils.isEmpty(data.getDesc()))
                                ToastUtil.showToastOnUiThread(data.getDesc());
                            RedPackageDetailActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onResponse(int requestId, Object result) {
                    handleResult(requestId, (ObtainCashRedPkgData) result);

                }

            });
            dropCoinTask.executeN(dropCoinUser);
        }

        /**
         * Starts a task only when CommonUtil.isTaskFinished accepts the previous one, which is
         * null before the first call.
         */
        private void loadRedPackage(String redPkgId) {
            if (CommonUtil.isTaskFinished(redPackageTask)) {
                redPackageTask = new ObtainRedPkgDetailTask(RedPackageDetailActivity.this, redPackageListener, redPkgId);
                redPackageTask.executeN();
            }
        }

        /**
         * The result is stored before the success check. On success its coin is added to the
         * cached coin count; for example, cached 100 plus coin 30 saves 130.
         */
        private void loadCashRedPkg() {
            if (CommonUtil.isTaskFinished(cashRedPkgTask)) {
                cashRedPkgTask = (OpenCashRedPkgTask) new
                        OpenCashRedPkgTask(activity)
                        .setCallback(new DefaultCallback() {
                            public void handleResult(int requestId, ObtainCashRedPkgData data) {
                                cashRedPkgData = data;
                                DebugLog.debug("RedPackageDetailActivit", "抢红包结果:" + String.valueOf(cashRedPkgData));
                                if (cashRedPkgData.isSuccess()) {
                                    showCashResult(cashRedPkgData);
                                    Long coin = cashRedPkgData.getCoin();
                                    if (coin != null) {
                                        long userCoins = PreferenceCacheHelper.getUserCoins(activity);
                                        PreferenceCacheHelper.setUserCoins(activity, userCoins + coin);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(cashRedPkgData.getDesc()))
                                        ToastUtil.showToastOnUiThread(cashRedPkgData.getDesc());
                                    RedPackageDetailActivity.this.finish();
                                }
                            }

                            @Override
                            public void onResponse(int requestId, Object result) {
                                handleResult(requestId, (ObtainCashRedPkgData) result);

                            }

                        });
                cashRedPkgTask.executeN(redPackageId);
            }
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity; the activity is passed to the base
     * task explicitly. load opens the drop coin for the given user id.
     */
    private static class DropCoinTask extends BaseTask<ObtainCashRedPkgData, Integer> {

        DropCoinTask(Activity activity) {
            super(activity, 0, true);
        }

        @Override
        public ObtainCashRedPkgData load(Integer params) throws Exception {
            return ActionClient.getInstance().getRedPkgAction().openDropCoin(params);
        }
    }
}

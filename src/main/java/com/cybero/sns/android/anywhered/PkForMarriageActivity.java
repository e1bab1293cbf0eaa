/*
 * Runs a two-sided duel screen against one opponent passed in the intent, from the request through
 * the animated rounds to the result. onCreate reads the opponent, binds the views and both
 * profiles, and shows a preparation fragment. requestPk sends the duel request through PkMarryTask
 * and stores a successful response in pkData. startPrepareAnimation plays a countdown, and 3200 ms
 * later timeoutRunnable either schedules the rounds from pkData or reports a network error. Rounds
 * are posted on one shared handler at growing delays, and each round chains two Skill animations
 * through callbacks that shrink the health bars. The last round ends in the result fragment.
 */
package com.cybero.sns.android.anywhered;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.PkMarryFragment;
import com.cybero.sns.android.anywhered.fragment.PkResultFragment;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.PkTimedSkill;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.widget.anim.AnimationView;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events.CloseEvent;
import com.cybero.sns.android.rpc.event.Events.ValueEvent;
import com.cybero.sns.android.rpc.task.BaseTask;
import com.cybero.sns.android.rpc.task.DefaultCallback;
import com.cybero.sns.android.rpc.task.Result;
import com.ixvodex.hissian.params.PkMarryParam;
import com.ixvodex.hissian.result.PkMarryData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;

public class PkForMarriageActivity extends MyFragmentActivity {

    /**
     * Read from the "USER_DATA" extra in onCreate; launch only starts the screen when this user
     * and its id are non-null.
     */
    private UserBaseData enemyUser;

    private TextView myNameView;

    private ImageView myAvatarView;

    private TextView enemyNameView;

    private ImageView enemyAvatarView;

    private TextView rightPointView;

    private ImageView leftBlood;

    private ImageView rightBlood;

    private TextView enemyDefendView;

    /**
     * Set only by a successful response. timeoutRunnable checks it for null to choose between
     * playing the rounds and showing the error dialog.
     */
    public PkMarryData pkData;

    private AnimationDrawable animDrawable;//变身特效

    private ImageView prepareAnimView;

    private ImageView maskView;

    /**
     * Set in bindProfiles from the cached user's sex; it also picks the left sprite.
     */
    public String mySex;

    public String enemySex;

    /**
     * Created with the activity, so it posts to the main looper; it carries the countdown timeout
     * and every round runnable, and onDestroy clears them all.
     */
    private Handler handler = new Handler();

    /**
     * Zero-based index into leftRatios and rightRatios, raised by one after each second skill of a
     * round ends; resetState sets it back to 0.
     */
    private int currentRound;

    private boolean newerGuide = false;

    private PkMarryFragment prepareFragment;

    private PkMarryTask pkTask;

    private AnimationView mPrepareAnim;

    /**
     * Taken from pkData in scheduleRounds; round numbers passed to skills run from 1 to this
     * value, so a skill whose getRound() equals it is the last.
     */
    private int roundCount;

    /**
     * One fraction per round, used to decide how much of the left bar's measured width a hit
     * removes; rightRatios does the same for the right bar.
     */
    private float[] leftRatios;

    private float[] rightRatios;

    /**
     * Running post delay in milliseconds for the next round; scheduleRound reads it before
     * scheduleRounds advances it.
     */
    private long delayMs = 0;

    /**
     * When true, the duel ends after the first skill of the last round, with the right bar
     * cleared, and the second skill never plays.
     */
    private boolean hasBonusCoin;

    /**
     * Falls back to 153 when the intent has no "ORIGIN_ID" extra.
     */
    private int originId;

    /**
     * Does nothing at all when the user or its id is null, so callers get no error and no screen.
     */
    public static void launch(Context context, UserBaseData user, int originId) {
        if (hasUserId(user)) {
            Intent intent = new Intent(context, PkForMarriageActivity.class);
            intent.putExtra("USER_DATA", user);
            intent.putExtra("ORIGIN_ID", originId);
            context.startActivity(intent);
        }
    }

    /**
     * One side's attack animation for one round: the caller sets a callback, calls play, and gets
     * onRoundEnd when the attack finishes; getRound is the 1-based round number.
     */
    public interface Skill {
        interface RoundCallback {
            void onRoundEnd();
        }

        int getRound();

        void setCallback(RoundCallback callback);

        void play();
    }

    /**
     * Side 0 makes the left player lunge right and the hit effect appear near the right edge; any
     * other side mirrors this. Both sides reuse the activity's centerAnim, so two instances must
     * not play at the same time, which playRound ensures by chaining them.
     */
    private static class SkillAnimation implements Skill {
        private PkForMarriageActivity activity;
        private int side;
        private int size;
        private RoundCallback callback;
        private ImageView effectView;
        private ObjectAnimator alphaAnimator;
        private ObjectAnimator moveAnimator;
        private ObjectAnimator shakeAnimator;
        private ImageView target;
        private int round;

        SkillAnimation(PkForMarriageActivity activity, int side, int round) {
            this.activity = activity;
            this.round = round;
            this.side = side;
            this.effectView = activity.centerAnim;
            initAnimators();
        }

        private void initAnimators() {
            // Effect view is a 100 dp square, and the lunge distance is also 100 dp.
            size = CommonUtil.dpToPx(activity, 100);
            int moveAmount = CommonUtil.dpToPx(activity, 100);
            // Lunge goes out and back in 300 ms: 0, then +100 dp toward the opponent, then 0
            // again; the right side uses -100 dp.
            if (side == 0) {
                target = activity.leftPlayer;
                moveAnimator = ObjectAnimator.ofFloat(
                        target,
                        View.TRANSLATION_X,
                        0,
                        moveAmount,
                        0
                ).setDuration(300);
            } else {
                target = activity.rightPlayer;
                moveAnimator = ObjectAnimator.ofFloat(
                        target,
                        View.TRANSLATION_X,
                        0,
                        -moveAmount,
                        0
                ).setDuration(300);
            }
            // Effect fades from fully visible to invisible in 200 ms, so it only flashes.
            alphaAnimator = ObjectAnimator.ofFloat(
                    effectView,
                    View.ALPHA,
                    1F,
                    0F
            ).setDuration(200);
            // Shake moves the attacker's own sprite down 50 raw pixels and back, not a dp value.
            shakeAnimator = ObjectAnimator.ofFloat(
                    target,
                    View.TRANSLATION_Y,
                    0,
                    50,
                    0
            ).setDuration(200);
        }

        /**
         * Places the effect vertically centered, 100 dp from the left edge; -1 is
         * RelativeLayout.TRUE for addRule.
         */
        private void placeLeft() {
            effectView.setImageResource(R.drawable.dianguanghuoshi_2x);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            lp.leftMargin = CommonUtil.dpToPx(activity, 100);
            effectView.setLayoutParams(lp);
        }

        /**
         * Mirror of placeLeft with a different image, 100 dp from the right edge.
         */
        private void placeRight() {
            effectView.setImageResource(R.drawable.e_beam002_2x);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            lp.rightMargin = CommonUtil.dpToPx(activity, 100);
            effectView.setLayoutParams(lp);
        }

        @Override
        public int getRound() {
            return round;
        }

        @Override
        public void setCallback(RoundCallback callback) {
            this.callback = callback;

        }

        /**
         * The round ends when the 300 ms lunge ends, not when the fade ends. scheduleRounds builds
         * a new instance for each round and playRound plays it once, so this listener is added
         * only once.
         */
        @Override
        public void play() {
            moveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (callback != null) {
                        callback.onRoundEnd();
                    }
                }
            });
            moveAnimator.start();//人物移动
            shakeAnimator.start();//人物抖动
            // After 150 ms, about when the lunge reaches its far point, the effect is placed on
            // the defender's side and fades out.
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (side == 0) {
                        placeRight();
                    } else {
                        placeLeft();
                    }
                    alphaAnimator.start();//技能特效
                }
            }, 150);
        }
    }

    @Override
    protected void inflateLayout() {
        addContentView(R.layout.activity_pk_for_marriage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusProvider.getInstance().register(this);
        enemyUser = (UserBaseData) getIntent().getSerializableExtra("USER_DATA");
        originId = getIntent().getIntExtra("ORIGIN_ID", 153);
        // Only the presence of "NEWER_GUIDE" turns on guide mode, not its value; launch never adds
        // it.
        if (getIntent().getExtras().containsKey("NEWER_GUIDE")) {
            newerGuide = true;
        }
        setupTitle();
        // bindViews must run before bindProfiles, which writes into the views it finds.
        bindViews();
        bindProfiles();
        // Kept in a field so onNewIntent can add it again and removeFragment can remove it.
        prepareFragment = PkMarryFragment.newInstance(enemyUser, newerGuide);
        addDefaultFragment(prepareFragment);
    }

    /**
     * Removing every handler callback stops pending round and timeout runnables from touching
     * views after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusProvider.getInstance().unregister(this);
        if (prepareFragment != null) {
            prepareFragment = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (animDrawable != null) {
            animDrawable = null;
        }
        if (leftAnim != null) {
            leftAnim.clearAnimation();
            leftAnim.destroyDrawingCache();
            leftAnim = null;
        }
        if (rightAnim != null) {
            rightAnim.clearAnimation();
            rightAnim.destroyDrawingCache();
            rightAnim = null;
        }
        if (centerAnim != null) {
            centerAnim.clearAnimation();
            centerAnim.destroyDrawingCache();
            centerAnim = null;
        }
        if (leftPlayer != null) {
            leftPlayer.destroyDrawingCache();
            leftPlayer.clearAnimation();
            leftPlayer = null;
        }
        if (rightPlayer != null) {
            rightPlayer.destroyDrawingCache();
            rightPlayer.clearAnimation();
            rightPlayer = null;
        }
        rightBlood.destroyDrawingCache();
        leftBlood.destroyDrawingCache();
        System.gc();
    }

    /**
     * Re-adds the preparation fragment and resets rounds and health bars; enemyUser and originId
     * are not read again from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        addDefaultFragment(prepareFragment);
        resetState();
    }

    private void setupTitle() {
        setTitle("比武招亲");
        setRightTitleButtonImage(R.drawable.ic_title_instruction_selector);
    }

    /**
     * The opponent's VIP level counts only when getVip() is exactly 1, and level 0 gets the
     * non-VIP defense label. A defense value from MarryConfigHelper is shown with the "万" unit.
     * Any sex other than the male string, including null, gets the female sprite.
     */
    @SuppressLint("DefaultLocale")
    private void bindProfiles() {
        //敌方信息
        if (!TextUtils.isEmpty(enemyUser.getName())) {
            enemyNameView.setText(enemyUser.getName());
        }
        ImageLoader.displayAvatar(this, enemyUser.getPhoto(), enemyUser.getSex(), enemyAvatarView, null);
        int vip = 0;
        if (enemyUser.getVip() != null && enemyUser.getVip() == 1) {
            vip = enemyUser.getVipLevel();
        }
        Long defensePoint = MarryConfigHelper.getVipDefensePoint(this, vip);
        if (defensePoint != null) {
            rightPointView.setText(defensePoint + "万");
        }
        if (vip > 0) {
            enemyDefendView.setText(String.format("VIP%d防御值", vip));
        } else {
            enemyDefendView.setText("非VIP防御值");
        }
        enemySex = enemyUser.getSex();
        if ("男".equals(enemySex)) {
            rightPlayer.setImageResource(R.drawable.nanx_right);
        } else {
            rightPlayer.setImageResource(R.drawable.nv2x_right);
        }

        //我方信息
        final UserData user = PreferenceCacheHelper.getUserData(this);
        myNameView.setText(user.getName());
        ImageLoader.displayAvatar(this, user.getPassedPhoto(), user.getSex(), myAvatarView, null);
        mySex = user.getSex();
        if ("男".equals(mySex)) {
            leftPlayer.setImageResource(R.drawable.nanx_left);
        } else {
            leftPlayer.setImageResource(R.drawable.nv2x_left);
        }
        // The overlay animation views take the same layout params as the player sprites, so each
        // overlay sits exactly over its sprite.
        RelativeLayout.LayoutParams rightLp = (RelativeLayout.LayoutParams) rightPlayer.getLayoutParams();
        rightAnim.setLayoutParams(rightLp);
        RelativeLayout.LayoutParams leftLp = (RelativeLayout.LayoutParams) leftPlayer.getLayoutParams();
        leftAnim.setLayoutParams(leftLp);
    }

    public ImageView leftPlayer;//左侧人物

    public ImageView rightPlayer;//右侧人物

    private ImageView centerAnim;//中间动画

    public ImageView leftAnim;//左侧动画

    public ImageView rightAnim;//右侧动画

    private void bindViews() {
        myNameView = (TextView) findViewById(R.id.tv_my_name);
        myAvatarView = (ImageView) findViewById(R.id.iv_my_avatar);
        enemyNameView = (TextView) findViewById(R.id.tv_enemy_name);
        enemyAvatarView = (ImageView) findViewById(R.id.iv_enemy_avatar);
        enemyDefendView = (TextView) findViewById(R.id.tv_enemy_defend);
        rightPlayer = (ImageView) findViewById(R.id.right_player);
        leftPlayer = (ImageView) findViewById(R.id.left_player);
        centerAnim = (ImageView) findViewById(R.id.iv_anim);
        leftAnim = (ImageView) findViewById(R.id.iv_anim_left);
        rightAnim = (ImageView) findViewById(R.id.iv_anim_right);
        rightPointView = (TextView) findViewById(R.id.tv_right_point);
        leftBlood = (ImageView) findViewById(R.id.iv_left_blood);
        rightBlood = (ImageView) findViewById(R.id.iv_right_blood);
        prepareAnimView = (ImageView) findViewById(R.id.iv_prepare_anim);
        mPrepareAnim = (AnimationView) findViewById(R.id.animationView);
        maskView = (ImageView) findViewById(R.id.iv_mask);
    }

    @Override
    protected void onRightTitleButtonClicked(View v) {
        // Opens the rules page under the RPC service path in the in-app web view.
        WebViewActivity.start(this, "比武说明", ActionClient.getInstance().getServicePath() + "gamePkPage/index.html");
    }

    /**
     * The commit is asynchronous, so the fragment leaves after the current message finishes.
     */
    public void removeFragment() {
        getSupportFragmentManager().beginTransaction().remove(prepareFragment).commit();
    }

    /**
     * Ignored while CommonUtil.isTaskFinished says the previous task is still running. paramP
     * becomes the physical ratio, dungeonBossId is sent as the user id, and is1v1 sets the
     * first-guide flag to 1. A null response or an error finishes the screen. Config and coin
     * updates apply to any non-null response; success stores pkData and posts today's game count,
     * and failure goes to handleResult.
     */
    public void requestPk(double paramP, int dungeonBossId, boolean is1v1) {
        if (CommonUtil.isTaskFinished(pkTask)) {
            PkMarryParam param = new PkMarryParam();
            param.setPhysicalRatio(paramP);
            param.setUserId(dungeonBossId);
            if (is1v1) {
                param.setFirstGuide(1);
            }
            CommonUtil.logInfo("pk参数:" + param);
            pkTask = new PkMarryTask(this);
            pkTask.setCallback(new DefaultCallback<PkMarryData>() {
                @Override
                public void onResponse(int id, PkMarryData result) {
                    CommonUtil.logInfo("pk返回结果:" + result);
                    if (result != null) {
                        applyCfgMap(result);
                        updateCoins(result);
                        if (result.isSuccess()) {
                            pkData = result;
                            Integer currDayGameCount = pkData.getCurrDayGameCount();
                            if (currDayGameCount != null) {
                                EventBusProvider.getInstance().post(new ValueEvent(currDayGameCount));
                            }
                        } else {
                            handleResult(result);
                        }
                    } else {
                        finish();
                    }
                }

                @Override
                public void onError(int id, Result r) {
                    super.onError(id, r);
                    finish();
                }
            });
            pkTask.executeN(param);
        }
    }

    /**
     * Loads the duel result through the shared ActionClient's pk action with the given parameters.
     */
    private static class PkMarryTask extends BaseTask<PkMarryData, PkMarryParam> {

        PkMarryTask(Activity activity) {
            super(activity, 0, false);
        }

        @Override
        public PkMarryData load(PkMarryParam params) throws Exception {
            return ActionClient.getInstance().getPkMarryAction().pk(params);
        }
    }

    /**
     * Hides both title buttons while the countdown runs. The request has 3200 ms from here to
     * store pkData before timeoutRunnable looks at it.
     */
    public void startPrepareAnimation() {
        showRightTitleButton(false);
        showLeftTitleButton(false);
        mPrepareAnim.setVisibility(View.VISIBLE);
        mPrepareAnim.setGravity(Gravity.CENTER);
        mPrepareAnim.reset();
        // Frames come from buildPrepareFrames, counting down from 3 to 1.
        ArrayList<AnimationView.AnimationFrame> frames = buildPrepareFrames();
        mPrepareAnim.setData(frames);
        mPrepareAnim.setAnimCallBack(new AnimationView.AnimationCallback() {
            @Override
            public void onFrame(int count, Bitmap frame) {

            }

            @Override
            public void onFinish() {
                mPrepareAnim.setVisibility(View.GONE);
            }
        });
        mPrepareAnim.start();
        handler.postDelayed(timeoutRunnable, 3200);
    }

    /**
     * Hides the preparation overlay and mask, then starts the rounds if data arrived; otherwise a
     * modal dialog finishes the screen when confirmed. handleResult removes this runnable on a
     * failed response so the two dialogs never stack.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            prepareAnimView.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            if (pkData != null) {
                scheduleRounds();
            } else {
                new CustomDialog.Builder(PkForMarriageActivity.this)
                        .setTitle("注意")
                        .setMessage("网络异常，请稍后再试")
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PkForMarriageActivity.this.finish();
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        }
    };

    /**
     * Animates the left bar's layout width over 200 ms. With shouldClear it shrinks from its
     * current width to 0. Otherwise it removes the bar's current measured width times the ratio at
     * currentRound; for example 300 px times 0.25 drops 75 px. currentRound is read on every
     * frame.
     */
    private void animateLeftBlood(final boolean shouldClear) {
        final int measuredWidth = leftBlood.getMeasuredWidth();
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftBlood.getLayoutParams();
        final int width = lp.width;
        ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (shouldClear) {
                    lp.width = (int) ((1 - value) * width);
                } else {
                    lp.width = (int) (width - value * (measuredWidth * leftRatios[currentRound]));
                }
                leftBlood.setLayoutParams(lp);
            }
        });
        va.start();

    }

    /**
     * Same as animateLeftBlood for the right bar, using rightRatios; it runs when the first skill
     * of a round lands.
     */
    private void animateRightBlood(final boolean shouldClear) {
        final int measuredWidth = rightBlood.getMeasuredWidth();
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightBlood.getLayoutParams();
        final int width = lp.width;
        ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (shouldClear) {
                    lp.width = (int) ((1 - value) * width);
                } else {
                    lp.width = (int) (width - value * (measuredWidth * rightRatios[currentRound]));
                }
                rightBlood.setLayoutParams(lp);
            }
        });
        va.start();
    }

    public UserBaseData getEnemyUser() {
        return enemyUser;
    }

    public int getOriginId() {
        return originId;
    }

    private static boolean hasUserId(UserBaseData enemyUser) {
        return enemyUser != null && enemyUser.getId() != null;
    }

    /**
     * Stores each server config entry through MarryConfigHelper; a null or empty map changes
     * nothing.
     */
    private void applyCfgMap(PkMarryData result) {
        Map<String, String> map = result.getCfgMap();
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                MarryConfigHelper.setConfig(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Caches the remaining coins only when the response carries a value.
     */
    private void updateCoins(PkMarryData result) {
        Long coins = result.getRemainCoin();
        if (coins != null) {
            long c = coins;
            PreferenceCacheHelper.setUserCoins(this, c);
        }
    }

    /**
     * Hides the countdown visuals and cancels timeoutRunnable first, so no network-error dialog
     * appears over the one shown here.
     */
    private void handleResult(PkMarryData result) {

        prepareAnimView.setVisibility(View.GONE);//关闭变身动画
        maskView.setVisibility(View.GONE);//关闭背景遮罩
        handler.removeCallbacks(timeoutRunnable);

        if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.stop();
        }
        // Code 831 shows the default coin message, 841 shows the server text, and 840 shows the
        // defeat dialog. Any other code leaves the screen open with nothing shown. A null code
        // shows the description as a toast, if there is one, and finishes.
        Integer rtn = result.getErrcode();
        if (rtn != null) {
            if (rtn == 831) {
                showInsufficientCoinDialog(null);
            } else if (rtn == 840) {
                showDefeatDialog(result.getDesc());
            } else if (rtn == 841) {
                showInsufficientCoinDialog(result.getDesc());
            }
        } else {
            if (!TextUtils.isEmpty(result.getDesc())) {
                ToastUtil.showToastOnUiThread(result.getDesc());
            }
            finish();
        }
    }

    /**
     * 显示挑战失败对话框
     *
     * @param desc 对话框内容
     */
    private void showDefeatDialog(String desc) {
        final int vipLevel = PreferenceCacheHelper.getVipLevel(this);
        boolean isNewVip = PreferenceCacheHelper.isNewVip(this);
        final int vip;
        if (isNewVip) {
            vip = vipLevel;
        } else {
            vip = 0;
        }
        new CustomDialog.Builder(this)
                .setTitle("挑战失败")
                .setMessage(desc)
                .setPositiveButton("挑战别人", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PkForMarriageActivity.this.finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(vip == 8 ? "取消" : "升级会员", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (vip != 8) {
                            CommonUtil.openMemberShipPage(PkForMarriageActivity.this, 0, 0);
                        }
                        PkForMarriageActivity.this.finish();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showInsufficientCoinDialog(String desc) {
        // A null or empty description falls back to the default insufficient-coin text.
        String message = TextUtils.isEmpty(desc) ? "抱歉，您的金币不足，是否充值金币？" : desc;
        new CustomDialog.Builder(PkForMarriageActivity.this)
                .setTitle("金币不足")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtil.openRechargePage(PkForMarriageActivity.this, 0);//打开充值页面
                        PkForMarriageActivity.this.finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PkForMarriageActivity.this.finish();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Restores both bars to 98 dp and clears the round counters and guide mode. Only the left
     * title button is shown again.
     */
    private void resetState() {
        currentRound = 0;
        roundCount = 0;
        delayMs = 0;
        newerGuide = false;
        showLeftTitleButton(true);
        ViewGroup.LayoutParams leftLp = leftBlood.getLayoutParams();
        leftLp.width = CommonUtil.dpToPx(this, 98);
        leftBlood.setLayoutParams(leftLp);
        ViewGroup.LayoutParams rightLp = rightBlood.getLayoutParams();
        rightLp.width = CommonUtil.dpToPx(this, 98);
        rightBlood.setLayoutParams(rightLp);
    }

    /**
     * Looks up drawables named prepare3, prepare2, prepare1 in that order; getIdentifier returns 0
     * for a name that is missing.
     */
    private ArrayList<AnimationView.AnimationFrame> buildPrepareFrames() {
        ArrayList<AnimationView.AnimationFrame> list = new ArrayList<AnimationView.AnimationFrame>();
        for (int i = 3; i > 0; i--) {
            int resId = getResources().getIdentifier("prepare" + i, "drawable", getPackageName());
            AnimationView.AnimationFrame frame = new AnimationView.AnimationFrame();
            frame.resId = resId;
            list.add(frame);
        }
        return list;
    }

    /**
     * A single round gets 0.5. Otherwise each round gets a random weight in [0.1, 1.1), and the
     * weights are divided by their sum so the fractions add up to 1; weights 0.3 and 0.9 give 0.25
     * and 0.75. A count of 0 gives an empty array.
     */
    private float[] buildRatios(int count) {
        float[] ratios;
        if (count == 1) {
            ratios = new float[]{0.5f};
        } else {
            ratios = new float[count];
            double[] tempRatios = new double[count];
            double sum = 0;
            for (int i = 0; i < count; i++) {
                tempRatios[i] = Math.random() + 0.1;
                sum += tempRatios[i];
            }
            for (int i = 0; i < count; i++) {
                ratios[i] = (float) (tempRatios[i] / sum);
            }
            CommonUtil.logInfo("血条变化比例:" + Arrays.toString(ratios));
        }
        return ratios;
    }

    /**
     * The two sides get separate ratio arrays. Each round randomly uses a SkillAnimation pair,
     * which adds 600 ms for two 300 ms lunges, or a PkTimedSkill pair, which adds both durations;
     * every round then adds an 800 ms gap. Example: a simple round posts at 0 and moves the delay
     * to 1400, then a timed pair of 1000 ms each posts at 1400 and moves it to 4200.
     */
    private void scheduleRounds() {
        hasBonusCoin = pkData.getBonusCoin() != null;
        delayMs = 0;
        Random random = new Random();
        roundCount = pkData.getPkRoundCount();
        CommonUtil.logInfo("所需回合数:" + roundCount);
        leftRatios = buildRatios(roundCount);
        rightRatios = buildRatios(roundCount);
        for (int i = 0; i < roundCount; i++) {
            int r = random.nextInt(2);
            if (r == 0) {
                Skill first = new SkillAnimation(this, 0, i + 1);
                Skill second = new SkillAnimation(this, 1, i + 1);
                scheduleRound(first, second);
                delayMs += 600;
            } else if (r == 1) {
                PkTimedSkill first = PkTimedSkill.create(this, 0, i + 1);
                PkTimedSkill second = PkTimedSkill.create(this, 1, i + 1);
                scheduleRound(first, second);
                delayMs = delayMs + first.getDuration() + second.getDuration();
            }
            delayMs += 800;
        }
    }

    /**
     * postDelayed takes delayMs at call time, so each round keeps the delay it had when scheduled,
     * even though scheduleRounds keeps raising it.
     */
    private void scheduleRound(final Skill first, final Skill second) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PkForMarriageActivity.this.playRound(first, second);
            }
        }, delayMs);
    }

    /**
     * The first (left) skill plays. If its round is the last and hasBonusCoin is set, the right
     * bar empties and the result shows at once. Otherwise the right bar shrinks and the second
     * skill plays; when it ends, the last round empties the left bar and shows the result, and
     * earlier rounds only shrink it. currentRound advances only on the path where the second skill
     * plays.
     */
    private void playRound(final Skill first, final Skill second) {
        first.setCallback(new Skill.RoundCallback() {
            @Override
            public void onRoundEnd() {
                CommonUtil.logInfo("Skill round:" + first.getRound() + "--总回合数:" + roundCount);
                if (first.getRound() == roundCount && hasBonusCoin) {
                    animateRightBlood(true);
                    showResult();
                } else {
                    animateRightBlood(false);
                    second.setCallback(new Skill.RoundCallback() {
                        @Override
                        public void onRoundEnd() {
                            if (second.getRound() == roundCount) {
                                animateLeftBlood(true);
                                showResult();
                            } else {
                                animateLeftBlood(false);
                            }
                            currentRound++;
                        }
                    });
                    second.play();
                }
            }
        });
        first.play();
    }

    private void showResult() {
        PkResultFragment.show2(PkForMarriageActivity.this, pkData, newerGuide);
    }

    /**
     * Any CloseEvent posted on the shared bus finishes this screen; it works only while
     * registered, from onCreate to onDestroy.
     */
    @Subscribe
    public void receiveFinishEvent(CloseEvent event) {
        finish();
    }
}

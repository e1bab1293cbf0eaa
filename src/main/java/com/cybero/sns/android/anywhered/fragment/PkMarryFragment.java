/*
 * Runs a staged coin spend before a challenge against another user. Each tap of the charge button
 * spends the next tier from MarryConfigHelper, animates the player's bar, and raises the shown
 * reward and win rate. The start button then passes a win ratio to the host activity's requestPk.
 * onViewCreated binds views, loads config and coins, and draws the first stage. stage is the
 * shared counter and is advanced only when a charge animation ends. Users with fewer than 1000
 * coins may play free when the config allows it, and with newerGuide set, two GuideView steps
 * click charge and then start in turn.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.PkForMarriageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.SpannableStringUtils;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.widget.FrameAnimator;
import com.cybero.sns.android.anywhered.widget.GuideView;
import com.cybero.sns.android.anywhered.widget.StrokeTextView;
import com.cybero.sns.android.model.NumberLists;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.widget.CustomDialog;

import java.util.List;
import java.util.Locale;

public class PkMarryFragment extends Fragment implements View.OnClickListener, GuideView.OnDismissListener {
  private StrokeTextView rewardGoldText;
  private TextView winRateText;
  private ImageView airImage;
  private ImageView goldLightImage;
  private StrokeTextView chargePhysicText;
  private TextView startButton;
  /**
   * Win rates per stage as fractions; getRateText shows them times 100 as percentages.
   */
  private List<Double> winRates;
  private List<Double> rewardRates;
  private Long baseDefence;
  private UserBaseData userData;
  /**
   * Cumulative coin totals per stage: the button offers the difference to the next entry, and the
   * balance shown is the original coins minus the current entry.
   */
  private List<Long> requiredCharges;

  /**
   * Per-stage ratios that drive both the bar growth in calcBarHeight and the win ratio sent on
   * start.
   */
  private List<Double> ratios;
  /**
   * Number of charges completed so far; it indexes requiredCharges, rewardRates and ratios, and
   * rises by one at the end of each charge animation.
   */
  private int stage;
  private TextView myPhysicText;
  private TextView enemyDefenceText;
  private TextView myNameText;
  private TextView enemyNameText;
  private View enemyBloodView;
  private ImageView myBloodImage;
  private TextView chargeDescText;
  private PkForMarriageActivity activity;
  private long coins;
  private ImageView goldBagImage;
  private TextView coinsText;
  /**
   * True when the cached balance is under 1000 coins, which switches refreshUi and the start
   * button to the free-play path.
   */
  private boolean lowCoins;
  private boolean newerGuide = false;
  private View myContainer;
  private View highlightLayout;
  private View rootView;
  /**
   * Marks that a view was built before, so a rebuilt view starts from stage 0 without the guide.
   */
  private boolean viewCreated = false;

  /**
   * Arguments go into the Bundle so onCreate can restore them when the framework recreates the
   * fragment.
   */
  public static PkMarryFragment newInstance(UserBaseData userData, boolean newerGuide) {
    PkMarryFragment fragment = new PkMarryFragment();
    Bundle args = new Bundle();
    args.putSerializable("userData", userData);
    args.putBoolean("newer_guide", newerGuide);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      userData = (UserBaseData) getArguments().getSerializable("userData");
      newerGuide = getArguments().getBoolean("newer_guide");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_pk_marry, container, false);
  }

  /**
   * Clears running animations and detaches child views, then drops the references so the old view
   * tree is not kept past its lifetime.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (airImage != null) {
      airImage.clearAnimation();
      airImage.destroyDrawingCache();
      airImage = null;
    }
    if (goldLightImage != null) {
      goldLightImage.clearAnimation();
      goldLightImage.destroyDrawingCache();
      goldLightImage = null;
    }
    if (rootView != null) {
      ViewGroup viewGroup = (ViewGroup) rootView;
      viewGroup.removeAllViews();
      rootView = null;
    }
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // rootView must be set before bindViews, because findView looks up ids in it.
    rootView = view;
    if (viewCreated) {
      resetState();
    }
    viewCreated = true;
    bindViews();
    bindListeners();

    // Data loads after binding and before refreshUi, which reads both the views and the loaded
    // lists.
    loadData();
    refreshUi();
    showChargeGuide();
  }

  private void resetState() {
    stage = 0;
    lowCoins = false;
    newerGuide = false;
  }

  /**
   * Unchecked cast to whatever view type the caller assigns; a wrong id type fails with
   * ClassCastException at the assignment.
   */
  private <T extends View> T findView(int id) {
    return (T) rootView.findViewById(id);
  }

  private void showChargeGuide() {
    if (newerGuide) {
      GuideView.create(activity)
          .addTarget(chargePhysicText, 1)
          .addTipImage(R.drawable.tip_charge_physic)
          .addIconImage(R.drawable.charge_physic_tip_circle)
          .addTarget(highlightLayout, 1)
          .addTarget(myContainer, 1)
          .setOnDismissListener(this)
          .show();
    }
  }

  private void bindViews() {
    rewardGoldText = findView(R.id.tv_reward_gold);
    winRateText = findView(R.id.tv_win_rate);
    airImage = findView(R.id.iv_air);
    goldLightImage = findView(R.id.iv_gold_light);
    chargePhysicText = findView(R.id.stv_charge_physic);
    startButton = findView(R.id.tv_start);
    myPhysicText = findView(R.id.tv_my_physic);
    enemyDefenceText = findView(R.id.tv_enemy_defence);
    myNameText = findView(R.id.tv_my_name);
    enemyNameText = findView(R.id.tv_enemy_name);
    myBloodImage = findView(R.id.iv_my_blood);
    chargeDescText = findView(R.id.tv_charge_desc);
    goldBagImage = findView(R.id.iv_gold_bag);
    enemyBloodView = findView(R.id.iv_enemy_blood);
    highlightLayout = findView(R.id.highlight_layout);
    myContainer = findView(R.id.my_container);
    coinsText = findView(R.id.txt_coins);
  }

  private void loadData() {
    coins = PreferenceCacheHelper.getUserCoins(activity);
    DebugLog.debug("PkMarryFragment", "当前金币:" + coins);
    if (coins < 1000L) {
      lowCoins = true;
    }
    // The VIP level counts only when vip equals 1; otherwise level 0 selects the base defence and
    // reward tiers.
    int vipLevel = 0;
    Integer vip = userData.getVip();
    if (vip != null && vip == 1) {
      vipLevel = userData.getVipLevel();
    }


    winRates = MarryConfigHelper.getDisplayRatios();

    rewardRates = MarryConfigHelper.getBonusRatios(getActivity());

    baseDefence = MarryConfigHelper.getVipDefensePoint(getActivity(), vipLevel);

    NumberLists numberLists = MarryConfigHelper.createRewardInfo(getActivity(), vipLevel);
    requiredCharges = numberLists.ids;
    ratios = numberLists.values;
    DebugLog.debug("PkMarryFragment", "胜率:" + winRates + "\n奖励金币比例:" + rewardRates + "\n对方防御值:" + baseDefence);


    // When any required config list is empty or there is no base defence, the activity is asked to
    // finish.
    if (rewardRates.isEmpty() || requiredCharges.isEmpty() || ratios.isEmpty() || baseDefence == null) {
      getActivity().finish();
    }
  }

  private void refreshUi() {
    if (!TextUtils.isEmpty(userData.getName())) {
      enemyNameText.setText(userData.getName());
    }
    if (baseDefence != null) {
      enemyDefenceText.setText(formatCoins(baseDefence));
    }
    showCoins(coins);

    UserData currentUser = PreferenceCacheHelper.getUserData(getActivity());
    myNameText.setText(currentUser.getName());
    Long pkCostThreshold = requiredCharges.get(stage);
    chargePhysicText.setText("充" + formatCoins(pkCostThreshold) + "体力");
    chargePhysicText.setStokeWidth(5);
    chargePhysicText.setBackgroundResource(R.drawable.pk_charge_btn_bg_selector);

    //是否显示金币不足
    if (lowCoins && MarryConfigHelper.isFreeGameEnabled(getActivity())) {
      startButton.setBackgroundResource(R.drawable.pk_free_play_btn_selector);
      startButton.setEnabled(true);
      String pkMarryFreeBonus = MarryConfigHelper.getConfig("pkMarryFreeBonus");
      if (!TextUtils.isEmpty(pkMarryFreeBonus)) {
        rewardGoldText.setText(pkMarryFreeBonus);
      } else {
        rewardGoldText.setText("1000");
      }
      winRateText.setText(getRateText(0));
      goldBagImage.setImageResource(R.drawable.gold_bag_2x);
      setChargeDescription(formatCoins(pkCostThreshold), formatCoins(calcChargeCost(0)), "5%", false);
    } else {
      // Otherwise start stays disabled until the first charge completes, and the reward shows the
      // stage 0 value from calcChargeCost.
      startButton.setEnabled(false);
      winRateText.setText("0");
      rewardGoldText.setText(formatCoins(calcChargeCost(0)));
      goldBagImage.setImageResource(R.drawable.pk_gold);

      String threshold = formatCoins(pkCostThreshold);
      SpannableStringBuilder chargePhysicDesc = new SpannableStringUtils.Builder()
          .append("至少充").append(threshold)
          .setForegroundColor(Color.RED)
          .append("体力值(花费").append(threshold)
          .setForegroundColor(Color.RED)
          .appendText("金币)")
          .append("才有资格挑战对方获得奖励金币")
          .create();
      chargeDescText.setText(chargePhysicDesc);
    }

  }

  private void bindListeners() {
    chargePhysicText.setOnClickListener(this);
    startButton.setOnClickListener(this);
  }

  private void chargePhysic() {
    // The bounds check matters because the animation end re-enables the button even after the last
    // stage; a further tap then returns here.
    if (stage >= requiredCharges.size()) {
      return;
    }
    Long threshold = requiredCharges.get(stage);
    if (threshold == null) {
      return;
    }
    // The tier is checked against the original balance, which is never decremented, e.g. with
    // totals 2000, 5000, 10000 and 8000 coins, the third tap opens the recharge dialog.
    if (threshold > coins) {
      showInsufficientCoinsDialog(null);
      return;
    }
    showCoins(coins - threshold);
    goldBagImage.setImageResource(R.drawable.gold_bag_2x);
    startButton.setEnabled(true);
    StringBuilder text = new StringBuilder();
    // Before the last tier, the button offers the increment to the next total, e.g. 5000 - 2000 =
    // 3000. The rate shown is the difference of adjacent win rates times 100, e.g. 0.25 - 0.10
    // gives about 15%.
    if (stage < requiredCharges.size() - 1) {
      Long nextThreshold = requiredCharges.get(stage + 1) - requiredCharges.get(stage);
      String nextThresholdText = formatCoins(nextThreshold);
      text.append("充").append(nextThresholdText).append("体力");
      chargePhysicText.setText(text.toString());
      float winRate = (float) ((winRates.get(stage + 1) - winRates.get(stage)) * 100);
      setChargeDescription(formatCoins(nextThreshold), formatCoins(calcChargeCost(stage + 1)), winRate + "%", false);
    } else {
      chargePhysicText.setTextColor(Color.parseColor("#857f6a"));
      chargePhysicText.setStokeColor(Color.parseColor("#5d2414"));
      chargePhysicText.setText("已充满");
      chargePhysicText.setEnabled(false);
      chargePhysicText.setBackgroundResource(R.drawable.pk_charge_btn_bg);
      setChargeDescription(null, null, null, true);
    }

    RotateAnimation gold_ani = new RotateAnimation(0, 360,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    gold_ani.setDuration(300);
    goldLightImage.startAnimation(gold_ani);

    FrameAnimator.startAnimation(R.drawable.pk_air_fram, airImage, null, null);

    // Bar heights are read before the animation, so each frame sets the player's bar to its
    // starting height plus a growing share of calcBarHeight.
    final int enemyBloodHeight =
        (enemyBloodView.getLayoutParams()).height;
    final int myBloodHeight = (myBloodImage.getLayoutParams()).height;
    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        int height = (int) (value * calcBarHeight(stage, enemyBloodHeight));
        ViewGroup.LayoutParams layoutParams = myBloodImage.getLayoutParams();
        layoutParams.height = myBloodHeight + height;
        myBloodImage.setLayoutParams(layoutParams);
      }
    });
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // The end handler re-enables charging, writes the current tier, its reward and the next
        // rate, and only then increments stage, so all three use the stage just charged.
        chargePhysicText.setEnabled(true);
        myPhysicText.setText(formatCoins(requiredCharges.get(stage)));

        double coin = (requiredCharges.get(stage));//金币
        double factor = rewardRates.get(stage);//金币比例
        // Reward for the tier, e.g. 2000 coins at factor 0.5 with base defence 1000 gives 1.5 *
        // 2000 + 1000 = 4000.
        long calculatePhysics = (long) ((1 + factor) * coin + baseDefence);

        String thresholdText = formatCoins(calculatePhysics);
        if (newerGuide) {
          MarryConfigHelper.showConfigText("pkMarryFreeBonus"
              , rewardGoldText, thresholdText);
        } else {
          rewardGoldText.setText(thresholdText);
        }
        winRateText.setText(getRateText(stage + 1));
        stage++;
      }

      @Override
      public void onAnimationStart(Animator animation) {
        // Disabling during the 200 ms run blocks a second charge before stage has advanced.
        chargePhysicText.setEnabled(false);
      }
    });
    valueAnimator.start();
  }

  /**
   * 计算多少能量
   */
  private long calcChargeCost(int stage) {
    // Stage 0 includes the base defence. Later stages give only the increase over the previous
    // tier, e.g. totals 2000 and 5000 with factors 0.5 and 0.6 give 4000 at stage 0 (base 1000)
    // and 1.6 * 5000 - 1.5 * 2000 = 5000 at stage 1.
    long against;
    if (stage == 0) {
      double coin = (requiredCharges.get(stage));
      double factor = rewardRates.get(stage);
      against = (long) ((1 + factor) * coin + baseDefence);
    } else {
      double coin = (requiredCharges.get(stage));//当前的金币
      double factor = rewardRates.get(stage);//当前的比例
      double beforeLvl = requiredCharges.get(stage - 1);//上一等级的金币
      double beforeF = rewardRates.get(stage - 1);//上一等级的比例
      against = (long) ((1 + factor) * coin - (1 + beforeF) * beforeLvl);
    }
    return against;
  }

  private int calcBarHeight(int stage, int barMaxHeight) {
    if (stage == 0) {
      //血条=系数*逻辑最大值
      return (int) (ratios.get(stage) * barMaxHeight);
    } else {
      // Ratios up to 1 grow the bar by their step, e.g. 0.2 then 0.5 on a 300 px bar gives 60 then
      // 90 px. Above 1, the height is the bar split over the stages left, or the full bar when at
      // most one remains.
      Double current = ratios.get(stage);
      if (current <= 1) {
        Double previous = ratios.get(stage - 1);
        return (int) ((current - previous) * barMaxHeight);
      } else {
        int remainStage = ratios.size() - (stage + 1);
        if (remainStage > 1) {
          return barMaxHeight / remainStage;
        } else {
          return barMaxHeight;
        }
      }
    }
  }

  @Override
  public void onDismiss() {
    // Dismissing the first guide performs a charge, then the second guide points at start;
    // dismissing that one clicks start.
    chargePhysicText.performClick();
    GuideView.create(activity)
        .addTarget(startButton, 2)
        .addTipImage(R.drawable.tip_start_challenge)
        .addIconImage(R.drawable.start_challenge_tip_circle)
        .addTarget(highlightLayout, 2)
        .addTarget(myContainer, 2)
        .setHighlightShape(0)
        .setOnDismissListener(new GuideView.OnDismissListener() {
          @Override
          public void onDismiss() {
            startButton.performClick();
          }
        })
        .show();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must be a PkForMarriageActivity, or this cast throws.
    this.activity = (PkForMarriageActivity) activity;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.stv_charge_physic:
        chargePhysic();
        break;
      case R.id.tv_start:
        // Disabled at once so one challenge request goes out per tap.
        startButton.setEnabled(false);
        double winRate = 0;
        if (lowCoins) {
          winRate = 0;
        } else {
          // Outside free play, start needs at least one charge; stage - 1 picks the ratio of the
          // last tier charged, and the last ratio is used once stage reaches the list size.
          if (stage < 1) {
            return;
          }
          if (stage < ratios.size()) {
            winRate = ratios.get(stage - 1);
          } else {
            winRate = ratios.get(ratios.size() - 1);//胜率最高值
          }
        }
        String winTip = "当前比例:" + winRate;
        ToastUtil.doNothing(winTip);
        // Without an opponent id, the screen closes instead of requesting the challenge.
        if (userData.getId() != null) {
          this.activity.requestPk(winRate, userData.getId(), newerGuide);
          this.activity.startPrepareAnimation();
          this.activity.removeFragment();
        } else {
          getActivity().finish();
        }

        break;
    }
  }

  private void setChargeDescription(String physicText, String rewardText
      , String rateText, boolean maxReached) {
    // When maxReached is false, all three texts must be non-null, since their lengths and
    // positions are used to colour them red. The connecting word before the reward depends on
    // lowCoins.
    if (maxReached) {
      SpannableStringUtils.Builder chargeDesc = new SpannableStringUtils.Builder();
      chargeDesc.append("已达").append("最高奖金").setForegroundColor(Color.RED).append("和").append("最大胜率").setForegroundColor(Color.RED);
      chargeDescText.setText(chargeDesc.create());
    } else {
      String content = String.format("再充%s体力值(花费%s金币)\n"
              + "奖金" + (lowCoins ? "为" : "增加") + "%s,胜率增加%s"
          , physicText, physicText
          , rewardText, rateText
      );
      SpannableStringBuilder builder = new SpannableStringBuilder(content);
      builder.setSpan(new ForegroundColorSpan(Color.RED), content.indexOf(physicText)
          , content.indexOf(physicText) + physicText.length()
          , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.setSpan(new ForegroundColorSpan(Color.RED), content.indexOf(rewardText)
          , content.indexOf(rewardText) + rewardText.length()
          , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // physicText appears twice in the format, so lastIndexOf colours its second occurrence.
      builder.setSpan(new ForegroundColorSpan(Color.RED), content.lastIndexOf(physicText)
          , content.lastIndexOf(physicText) + physicText.length()
          , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.setSpan(new ForegroundColorSpan(Color.RED), content.indexOf(rateText)
          , content.indexOf(rateText) + rateText.length()
          , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      chargeDescText.setText(builder);
    }
  }


  private String getRateText(int rateIndex) {
    // An index past the list shows "0"; otherwise e.g. 0.25 becomes "25.0%".
    return rateIndex >= winRates.size() ? "0"
        : ((float) (winRates.get(rateIndex) * 100)) + "%";
  }

  private void showCoins(long coin) {
    coinsText.setText(String.format(Locale.getDefault(), "我的金币: %d", coin));
  }

  /**
   * An empty or null message falls back to the default prompt; the positive button opens the coin
   * recharge with the activity's origin id.
   */
  private void showInsufficientCoinsDialog(String desc) {
    if (TextUtils.isEmpty(desc)) {
      desc = "抱歉，您的金币不足，是否充值金币？";
    }
    final int originId = activity.getOriginId();
    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
    CustomDialog dialog = builder
        .setTitle("金币不足")
        .setMessage(desc)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            CommonUtil.openScoreRecharge(activity, originId);
            dialog.dismiss();
          }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .create();
    dialog.show();
  }

  /**
   * Values of 10000 or more are shown in units of 10000 with the 万 suffix, others in units of 1000
   * with 千, e.g. 25000 becomes 2.5 before CommonUtil.stripTrailingZeros is applied.
   */
  private String formatCoins(long coin) {
    if (coin >= 10000) {
      return CommonUtil.stripTrailingZeros(String.valueOf(coin / 10000f)) + "万";
    } else {
      return CommonUtil.stripTrailingZeros(String.valueOf(coin / 1000f)) + "千";
    }
  }
}

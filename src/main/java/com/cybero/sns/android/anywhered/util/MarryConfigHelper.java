/*
 * Reads string and integer settings for the challenge-marriage feature through a static in-memory
 * map in front of PreferenceCacheHelper, and parses them into numbers. Most string settings are
 * comma-separated "key=value" lists. Depending on the setting, the parsers keep either the key or
 * the value, or match the key against a VIP level. createRewardInfo combines the VIP defense point
 * with the physical ratios into reward amounts. canChallenge checks a per-friend daily limit and
 * shows a dialog offering other targets or a membership upgrade.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.app.slidingmenu.CustomSlidingActivity;
import com.cybero.sns.android.model.NumberLists;
import com.easemob.chatchange.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MarryConfigHelper {
	/**
	 * Created lazily by whichever getter or setter runs first. Holds both String and Integer
	 * values.
	 */
	private static ConcurrentHashMap<String, Object> configCache = null;

	/**
	 * Finds the "level=points" entry whose level equals vipLevel and returns its points times
	 * 10000. Example: "1=5,2=8" with level 2 gives 80000. Returns null when nothing matches. One
	 * catch wraps the whole loop, so a malformed entry ends the search.
	 */
	public static Long getVipDefensePoint(Context context, int vipLevel) {
		Long vipDefensePoint = null;
		String vipDefensePointString = getConfig("pkMarryVipDefensePoint");
		if (!TextUtils.isEmpty(vipDefensePointString)) {
			String[] vipDefensePoints = vipDefensePointString.split(",");
			try {
				for (String vipPoint : vipDefensePoints) {
					String[] ps = vipPoint.split("=");
					Integer VIPLevel = Integer.valueOf(ps[0]);
					if (VIPLevel == vipLevel) {
						vipDefensePoint = Long.valueOf(ps[1]) * 10000;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vipDefensePoint;
	}

	/**
	 * On a cache miss the value comes from PreferenceCacheHelper and is stored in the map under
	 * configName.
	 */
	public static String getConfig(String configName) {
		String result = null;
		if (configCache == null) {
			configCache = new ConcurrentHashMap<String, Object>();
			result = PreferenceCacheHelper.getConfigText(Anywhered.getContext(), configName);
			configCache.put(configName, result);
		} else {
			if (configCache.contains(configName)) {
				result = (String) configCache.get(configName);
			} else {
				result = PreferenceCacheHelper.getConfigText(Anywhered.getContext(), configName);
				configCache.put(configName, result);
			}
		}
		return result;
	}

	/**
	 * Keeps the part after each '='. Because the catch is outside the loop, the first bad entry
	 * ends parsing and the ratios read so far are returned.
	 */
	public static List<Double> getDisplayRatios() {
		List<Double> displayRatios = new ArrayList<Double>();
		String displayRatiosString = getConfig("pkMarryDisplayRatios");
		String[] ratios = displayRatiosString.split(",");

		try {
			for (String ratio : ratios) {
				String[] ps = ratio.split("=");
				displayRatios.add(Double.valueOf(ps[1]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return displayRatios;
	}

	/**
	 * Keeps the part before each '='. Example: "0.1=a,0.2=b" gives [0.1, 0.2]. An entry that does
	 * not parse as a number is skipped, and the rest are still read.
	 */
	public static List<Double> getPhysicalRatios(Context context) {
		List<Double> physicalRatios = new ArrayList<Double>();

		String configText = getConfig("pkMarryPhysicalRatios");
		if (!TextUtils.isEmpty(configText)) {
			String[] ratios = configText.split(",");

			for (String ratio : ratios) {
				try {
					String[] keyValue = ratio.split("=");
					double v = Double.valueOf(keyValue[0]).doubleValue();
					physicalRatios.add(v);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		DebugLog.debug("ConfigParamHelper", "比武招亲比率List" + physicalRatios);
		return physicalRatios;
	}

	/**
	 * Writes the integer to both the map and preferences, via the switch store that getConfigInt
	 * reads.
	 */
	public static void setConfigInt(String configName, int value) {
		if (configCache == null) {
			configCache = new ConcurrentHashMap<String, Object>();
		}
		configCache.put(configName, value);
		PreferenceCacheHelper.setSwitch(Anywhered.getContext(), configName, value);
	}

	public static void showConfigText(String configName, TextView tipsDesc, String defaultText) {
		if (tipsDesc != null) {
			String content = getConfig(configName);
			if (!TextUtils.isEmpty(content)) {
				tipsDesc.setText(content);
			} else {
				tipsDesc.setText(defaultText);
			}
		}
	}

	/**
	 * Empty names or values are ignored. The cache is still created before that check.
	 */
	public static void setConfig(String configName, String value) {
		if (configCache == null) {
			configCache = new ConcurrentHashMap<String, Object>();
		}
		if (TextUtils.isEmpty(configName) || TextUtils.isEmpty(value)) {
			return;
		}
		configCache.put(configName, value);
		PreferenceCacheHelper.setConfigText(Anywhered.getContext(), configName, value);
	}

	/**
	 * A null count is always allowed. A refusal also shows the failure dialog as a side effect.
	 */
	public static boolean canChallenge(final Context context, Integer sameFriendChallengeCount) {
		boolean can = true;
		int dailyLimit = getDailyLimit(context);
		if (sameFriendChallengeCount != null && sameFriendChallengeCount >= dailyLimit) {
			can = false;
			showChallengeFailedDialog(context, dailyLimit);
		}
		return can;
	}

	public static int getConfigInt(String configName) {
		int result = 0;
		if (configCache == null) {
			configCache = new ConcurrentHashMap<String, Object>();
			result = PreferenceCacheHelper.getSwitch(Anywhered.getContext(), configName);
			configCache.put(configName, result);
		} else {
			if (configCache.contains(configName)) {
				result = (Integer) configCache.get(configName);
			} else {
				result = PreferenceCacheHelper.getSwitch(Anywhered.getContext(), configName);
				configCache.put(configName, result);
			}
		}
		return result;
	}

	// 1.找出VIP导致不同的防御值
	// 2.根据防御值比例和此时的防御值获取最终物理奖励值
	public static NumberLists createRewardInfo(Context context, int vipLevel) {
		List<Long> rewardPhysics = new ArrayList<Long>();
		Long vipDefensePoint = getVipDefensePoint(context, vipLevel);
		DebugLog.debug("ConfigParamHelper", "VIP" + vipLevel + "防御值:" + vipDefensePoint);
		List<Double> physicalRatios = getPhysicalRatios(context);

		if (vipDefensePoint != null) {
			for (Double physicalRatio : physicalRatios) {
				rewardPhysics.add(Math.round(physicalRatio * vipDefensePoint));
			}
		}
		return new NumberLists(rewardPhysics, physicalRatios);
	}

	/**
	 * Keeps the part after each '='. Bad entries are skipped one by one.
	 */
	public static List<Double> getBonusRatios(Context context) {
		List<Double> rewardRatios = new ArrayList<Double>();

		String configText = getConfig("pkMarryAdditoinalBonusRatios");
		if (!TextUtils.isEmpty(configText)) {
			String[] ratios = configText.split(",");
			for (String ratio : ratios) {
				try {
					String[] keyValue = ratio.split("=");
					double v = Double.valueOf(keyValue[1]);
					rewardRatios.add(v);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return rewardRatios;
	}

	/**
	 * Compares each key as text with the current VIP level and returns the matching value. It
	 * stays -1 when no entry matches or no setting exists.
	 */
	public static int getDailyLimit(Context context) {
		int result = -1;
		int vipLevel = getVipLevel(context);
		String configText = getConfig("pkMarrySameOneDayLimit");
		if (!TextUtils.isEmpty(configText)) {
			String[] ratios = configText.split(",");
			for (String ratio : ratios) {
				try {
					String[] keyValue = ratio.split("=");
					if (keyValue[0].equals(String.valueOf(vipLevel))) {
						result = Integer.valueOf(keyValue[1]);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * The context is cast to Activity when the first button is pressed, so the caller must pass an
	 * Activity. At level 8 the second button only closes the dialog. At any other level it opens
	 * the membership page first.
	 */
	private static void showChallengeFailedDialog(final Context context, final int dailyLimit) {
		StringBuilder sb = new StringBuilder();
		int vipLevel = getVipLevel(context);
		if (vipLevel == 0) {
			sb.append("非会员");
		} else {
			sb.append("VIP").append(vipLevel);
		}
		sb.append("每天对同一个用户只能挑战").append(dailyLimit).append("次，您可以去挑战别人，或者升一级会员增加3次挑战机会。");

		new CustomDialog.Builder(context).setTitle("挑战失败").setMessage(sb.toString()).setPositiveButton("挑战别人", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reopens the sliding activity with action 2 and fragment 1. CLEAR_TOP removes the
				// activities above it from the back stack.
				ActivityLauncher.from((Activity) context).to(SlidingFragmentActivity.class).putInt2(CustomSlidingActivity.EXTRA_CURRENT_ACTION, 2).putInt2("current_fragment", 1).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();

				dialog.dismiss();

			}
		}).setNegativeButton(vipLevel == 8 ? "取消" : "升级会员", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (vipLevel != 8) {
					CommonUtil.openMemberShipPage(context, 0, 0);
				}
				dialog.dismiss();

			}
		}).create().show();
	}

	/**
	 * The stored level only counts when the new-VIP flag is set. Otherwise the user is treated as
	 * level 0.
	 */
	public static int getVipLevel(Context context) {
		int level = PreferenceCacheHelper.getVipLevel(context);
		boolean newVIP = PreferenceCacheHelper.isNewVip(context);
		if (!newVIP) {
			level = 0;
		}
		return level;
	}

	/**
	 * Reads preferences directly and skips the cache. Only the exact text "1" enables the free
	 * game.
	 */
	public static boolean isFreeGameEnabled(Context context) {
		return "1".equals(PreferenceCacheHelper.getConfigText(context, "pkMarryFreeGameSwitch"));
	}
}

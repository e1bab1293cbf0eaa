/*
 * Static helpers for a chat client, grouped around a few data paths rather than one kind of work.
 * Chat messages pass between the app's own Msg model and the Hyphenate EMMessage type through
 * toMsg and toEMMessage, which carry over only the attribute keys listed in MsgKeys.keys, via
 * getMessageAttributes and copyAttributes. Raw job category codes go through mapCategoryCode into
 * the 50–63 range that getCategoryName, getColorByCategory and mapShortCode read. The remaining
 * helpers cover date and zodiac text, unit conversion, downloads, device identifiers gathered into
 * a PhoneParam, and price tables parsed from remote config. No method writes a field of this
 * class; shared state is read from Anywhered statics and PreferenceCacheHelper.
 */
package com.cybero.sns.android.anywhered.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.CallAndChatDoCallActivity;
import com.cybero.sns.android.anywhered.CallAndChatListActivity;
import com.cybero.sns.android.anywhered.CreatRedPackgeActivity;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.PersonListActivity;
import com.cybero.sns.android.anywhered.PkForMarriageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.RandomCallActivity;
import com.cybero.sns.android.anywhered.RedPackageDetailActivity;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.WebViewActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.CallChatSwitchTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.widget.ChoiceDialog;
import com.cybero.sns.android.anywhered.widget.CustomPopup;
import com.cybero.sns.android.anywhered.wxapi.Constants;
import com.cybero.sns.android.model.FaceEntry;
import com.cybero.sns.android.model.LevelTag;
import com.cybero.sns.android.model.MsgKeys;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.frame.PacketFlags;
import com.ixvodex.hissian.frame.PacketHeader;
import com.ixvodex.hissian.params.PhoneParam;
import com.ixvodex.hissian.result.ActivityData;
import com.ixvodex.hissian.result.BuyVipDiscountData;
import com.ixvodex.hissian.result.CharmData;
import com.ixvodex.hissian.result.ChatNotifyData;
import com.ixvodex.hissian.result.GroupBaseData;
import com.ixvodex.hissian.result.ImgAndVideoPriceItem;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserFileData;
import com.ixvodex.hissian.result.UserGiftData;
import com.ixvodex.hissian.tcpbean.BaseMsg;
import com.ixvodex.msg.share.Msg;
import com.ixvodex.msg.share.TextBody;
import com.ixvodex.msg.share.VideoBody;
import com.ixvodex.msg.share.VoiceBody;
import com.easemob.chatchange.activity.LotActivity;
import com.easemob.chatchange.widget.CustomDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewApi lint is suppressed for the whole class because several methods call newer platform APIs
 * only behind Build.VERSION.SDK_INT checks.
 */
@SuppressLint("NewApi")
public class CommonUtil {
	/**
	 * Read once when the class is initialised, so later changes to LogHelper.logEnabled do not
	 * change which DEBUG-gated output this class prints.
	 */
	private final static boolean DEBUG = LogHelper.logEnabled;
	private static float defaultSize = 20.0f;
	private static float defaultPadding = 20.0f;
	private static int retryCount = 3;

	/**
	 * Codes above 40 are returned unchanged. Codes up to 40 fold into group codes 50–63, and any
	 * code at or below 40 that no branch lists, including 0 and negatives, lands in 61. For
	 * example, 17 maps to 52, 38 to 60, 40 to 61 and 45 stays 45.
	 */
	public static int mapCategoryCode(int categoryCode) {
		int val = categoryCode;
		if (categoryCode <= 40) {
			if (categoryCode == 30) {
				val = 50;
			} else {
				if (categoryCode == 16 || categoryCode == 33) {
					val = 51;
				} else if (categoryCode == 1 || categoryCode == 2 || categoryCode == 11 || categoryCode == 17 || categoryCode == 18
						|| categoryCode == 21 || categoryCode == 25 || categoryCode == 28 || categoryCode == 31 || categoryCode == 32
						|| categoryCode == 34 || categoryCode == 35) {
					val = 52;
				} else if (categoryCode == 7 || categoryCode == 8 || categoryCode == 29) {
					val = 53;
				} else if (categoryCode == 13 || categoryCode == 27) {
					val = 54;
				} else if (categoryCode == 9 || categoryCode == 19 || categoryCode == 20 || categoryCode == 26) {
					val = 55;
				} else if (categoryCode == 3 || categoryCode == 12) {
					val = 56;
				} else if (categoryCode == 4) {
					val = 57;
				} else if (categoryCode == 5 || categoryCode == 6 || categoryCode == 10 || categoryCode == 14) {
					val = 58;
				} else if (categoryCode == 15 || categoryCode == 22 || categoryCode == 23 || categoryCode == 24) {
					val = 59;
				} else if (categoryCode == 38) {
					val = 60;
				} else if (categoryCode == 36 || categoryCode == 40) {
					val = 61;
				} else if (categoryCode == 37) {
					val = 62;
				} else if (categoryCode == 39) {
					val = 63;
				} else {
					val = 61;
				}
			}
		}
		return val;
	}

	/**
	 * Month is zero-based, as in Calendar.MONTH. The year difference is taken first and then
	 * reduced by one if this year's birthday has not come yet; the result is clamped at 0.
	 * Example: born 30 years before the current year, in the current month but on a later day,
	 * gives 30 - 1 = 29.
	 */
	public static int getAge(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();

		int c_year = calendar.get(Calendar.YEAR);
		int c_month = calendar.get(Calendar.MONTH);
		int c_day = calendar.get(Calendar.DAY_OF_MONTH);
		int age = 0;
		// When the birth year is not earlier than the current year, age stays 0 here and may drop
		// to -1 below, which the final clamp turns back into 0.
		if (c_year > year)
			age = c_year - year;
		if (c_month < month)
			age--;
		else if (c_month == month) {
			if (c_day < day)
			{
				age--;
			}
		}
		if (age <= 0)
			age = 0;
		return age;
	}


	/**
	 * Adds 0.5 before the int cast so the result rounds to the nearest pixel instead of
	 * truncating: at density 1.5, 3 dp gives 4.5 + 0.5 = 5. A null context yields 0.
	 */
	public static int dpToPx(Context context, float dpValue) {
		int result = 0;
		if (context != null) {
			final float scale = context.getResources().getDisplayMetrics().density;
			result = (int) (dpValue * scale + 0.5f);
		}
		return result;
	}

	/**
	 * Both branches give the pixel buffer size in bytes; the row-bytes-times-height form is used
	 * only before API 12, where getByteCount does not exist. A null bitmap throws.
	 */
	@SuppressLint("NewApi")
	public static int getBitmapByteSize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Null or blank input returns the default. Integer parsing is tried first on the untrimmed
	 * text, then double parsing with truncation, and the default is kept when both fail. Examples:
	 * "3.9" gives 3; " 7" fails as an Integer but parses as a Double to 7; "abc" gives the
	 * default; "3000000000" saturates to Integer.MAX_VALUE through the double-to-int narrowing.
	 */
	public static int parseIntOrDefault(final Object val, final int defaultValue) {
		int result = defaultValue;
		try {
			if (val == null || "".equals(val.toString().trim())) {
				return result;
			}
			result = Integer.valueOf(val.toString());
		} catch (Exception e) {
			try {
				result = Double.valueOf(val.toString()).intValue();
			} catch (Exception e2) {
			}
		}
		return result;
	}

	/**
	 * Returns the char index at which the counted length reaches {@code from}; non-ASCII chars count
	 * as one unit each, every three ASCII chars as one. Returns 0 when the length is never reached.
	 */
	public static int findUtf8Offset(String sentence, int from) {
		int num = 0;
		int zuheNum = 0;
		// A null sentence throws NullPointerException here, before any counting starts.
		char[] arr = sentence.toString().toCharArray();
		int i = 0;
		for (i = 0; i < arr.length; i++) {
			// The byte-and-back cast keeps a char unchanged only for 0–127 and for 0xFF80–0xFFFF,
			// because the cast back to char sign-extends; every other char counts as one full
			// unit.
			if ((char) (byte) arr[i] != arr[i]) {
				num++;
			} else {
				zuheNum++;
				if (zuheNum == 3) {
					num++;
					zuheNum = 0;
				} else {
					// When the count is one short of the target, an ASCII char that does not
					// complete a group of three pushes the count straight to the target. Trace for
					// "abcdefg" with from 2: 'c' completes a group and makes num 1, then 'd' at
					// index 3 bumps num to 2, so 3 is returned.
					if (num == from - 1)
						num++;
				}
			}
			if (num == from) {
				return i;
			}
		}
		// 0 is also the result when the target is reached at the first char, so callers cannot
		// tell that case from "never reached".
		return 0;
	}

	/**
	 * Before API 9 the space is computed from StatFs; blockSize is held as a long so that the
	 * product with the int block count is done in long arithmetic and does not overflow on large
	 * volumes.
	 */
	@SuppressLint("NewApi")
	public static long getUsableSpace(File path) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return path.getUsableSpace();
		}
		StatFs stats = new StatFs(path.getPath());
		long blockSize = stats.getBlockSize();
		return stats.getAvailableBlocks() * blockSize;
	}

	/**
	 * Handles at most one link: only the first "<link>" and the first "</link>" are used. The JSON
	 * between them supplies type, href and txt. The markup is replaced by txt, expression spans
	 * are built over the rewritten text, and a ClickableSpan covers exactly the txt range.
	 * Example: "Hi <link>{...}</link>!" with txt "go" becomes "Hi go!", with the span over indices
	 * 3 to 5. Content must not be null.
	 */
	public static SpannableString buildLinkText(final Activity activity, final Anywhered app, HashMap<String, FaceEntry> faceEntryMap,
			final String fromUser, String content, final EMMessage message, final TaskCallback callback, final int falg) {
		SpannableString s = null;
		try {
			if (content.contains("<link>") && content.contains("</link>")) {
				final int startIndex = content.indexOf("<link>");
				final int endIndex = content.indexOf("</link>");
				// The offsets 6 and 7 are the lengths of "<link>" and "</link>", so the substring
				// is only the JSON and the later splice drops both tags.
				String linkMsg = content.substring(startIndex + 6, endIndex);
				JSONObject jsonObject = new JSONObject(linkMsg);
				// getString throws JSONException when a key is absent, so a link without type,
				// href or txt ends in the catch below and the original content, markup included,
				// is rendered as plain expressions.
				final String type = jsonObject.getString("type") == null ? "" : jsonObject.getString("type");
				final String href = jsonObject.getString("href") == null ? PreferenceCacheHelper.getUserData(app).getId().toString()
						: jsonObject.getString("href");
				final String txt = jsonObject.getString("txt") == null ? "" : jsonObject.getString("txt");
				content = content.substring(0, startIndex) + txt + content.substring(endIndex + 7);
				s = ExpressionSpans.buildExpressionSpannable(app, content, "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceEntryMap);
				// This length always equals startIndex; the span starts where the link markup used
				// to begin.
				int startIn = content.substring(0, startIndex).length();
				int endIn = txt.length() + startIn;
				s.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (DEBUG)
							System.out.println("点击事件");
						// Each type string picks one destination. A type that matches no branch
						// makes the click do nothing.
						if (type.equals("call")) {
							// Only users flagged by isNewVip reach the call screens; a saved user
							// type of 0 is sent to the login check instead. Anyone else gets the
							// membership dialog.
							if (PreferenceCacheHelper.isNewVip(activity)) {
								if (PreferenceCacheHelper.getUserType(activity) == 0) {
									DialogHelper.checkLoginAndRedirect(activity);
								} else {
									if (!TextUtils.isEmpty(href)) {
										CallAndChatDoCallActivity.start(activity, href);
									} else {
										Intent intent = new Intent(activity, CallAndChatListActivity.class);
										activity.startActivity(intent);
									}
								}
							} else {
								CustomDialog.Builder dialog = new CustomDialog.Builder(activity);
								LayoutInflater inflater = LayoutInflater.from(activity);
								dialog.setContentView(inflater.inflate(R.layout.dialog_no_title_vip, null));
								dialog.setMessage("会员专属服务，您需要成为会员才能跟美女帅哥打电话哦！请开通会员！");
								dialog.setTitle("注意");
								dialog.setPositiveButton(activity.getString(R.string.open_the_vip), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(activity, MemberShipActivity.class);
										// message must be non-null for this path; when it has no
										// sender, the current user's id is sent as the order
										// source.
										intent.putExtra("orderFromUser", message.getFrom() == null ? PreferenceCacheHelper.getUserId(activity) : message.getFrom());
										intent.putExtra("orderOrigin", 4);
										activity.startActivity(intent);
										dialog.dismiss();
									}
								});
								dialog.setNegativeButton(activity.getString(R.string.continue_to_single), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								dialog.create().show();
							}
						} else if (type.equals("web")) {
							if (!TextUtils.isEmpty(href)) {
								Intent intent = new Intent(activity, WebViewActivity.class);
								intent.putExtra("title", activity.getResources().getString(R.string.app_name));
								intent.putExtra("url", href);
								activity.startActivity(intent);
							}
						} else if (type.equals("other_web")) {
							if (!TextUtils.isEmpty(href)) {
								Uri uri = Uri.parse(href);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								activity.startActivity(intent);
							}
						} else if (type.equals("personalCenter")) {
							if (!TextUtils.isEmpty(href)) {
								// href must hold a decimal user id here; a non-numeric value
								// throws NumberFormatException inside the click handler.
								UserDataExt temp = UserInfoLoader.getInstance(app).getUser(Integer.valueOf(Integer.parseInt(href)));
								if (temp != null) {
									Intent intent;
									// A link to the current user's own id opens
									// PersonListActivity; any other id opens
									// FriendAndStrangerInfoActivity, both with the same three
									// extras.
									if (href.equals(String.valueOf(PreferenceCacheHelper.getUserId(app)))) {
										intent = new Intent(activity, PersonListActivity.class);
									} else {
										intent = new Intent(activity, FriendAndStrangerInfoActivity.class);
									}
									intent.putExtra(Anywhered.EXTRA_USER_ID, temp.getId());
									intent.putExtra(Anywhered.EXTRA_USER_PARCEL, temp);
									intent.putExtra(Anywhered.EXTRA_USER_PHOTO, temp.getPhoto());
									activity.startActivity(intent);
								}
							}
						} else if (type.equals("pk_marry_one")) {
							if (!TextUtils.isEmpty(href)) {
								UserDataExt temp = UserInfoLoader.getInstance(app).getUser(Integer.valueOf(Integer.parseInt(href)));
								if (temp != null) {
									int selfId = PreferenceCacheHelper.getUserId(app);
									if (selfId == temp.getId()) {
										ToastUtil.showToastOnUiThread("自己不能挑战自己!");
									} else {
										Integer currDayGameCount = temp.getCurrDayGameCount();
										// The challenge screen opens only when
										// MarryConfigHelper.canChallenge accepts the target's game
										// count for the day; a rejection gives no feedback from
										// this code.
										if (MarryConfigHelper.canChallenge(app, currDayGameCount)) {
											PkForMarriageActivity.launch(activity, temp.toBaseData(), 153);
										}
									}
								}
							}
						} else if (type.equals("vip")) {
							Intent intent = new Intent(activity, MemberShipActivity.class);
							if (TextUtils.isEmpty(fromUser)) {
								intent.putExtra("orderFromUser", "");
							} else {
								intent.putExtra("orderFromUser", fromUser);
							}
							intent.putExtra("orderOrigin", 1);
							activity.startActivity(intent);
						} else if (type.equals("points")) {
							Intent intent = new Intent(activity, ScoreRechargeActivity.class);
							activity.startActivity(intent);
						} else if (type.equals("fate_female")) {
							Intent intent = new Intent(activity, LotActivity.class);
							intent.putExtra("linkActType", "fate_female");
							activity.startActivity(intent);
						} else if (type.equals("fate_male")) {
							Intent intent = new Intent(activity, LotActivity.class);
							intent.putExtra("linkActType", "fate_male");
							activity.startActivity(intent);
						} else if (type.equals("redPkg")) {
							Intent intent = new Intent(activity, RedPackageDetailActivity.class);
							// Reads the red packet id from the message's attributes, so message
							// must be non-null for this type as well.
							intent.putExtra("REDPACKAGEID", message.getStringAttribute("redPkgId", ""));
							activity.startActivity(intent);
						} else if (type.equals("coins")) {
							Intent intent = new Intent(activity, ScoreRechargeActivity.class);
							intent.putExtra("recharge", String.valueOf(2));
							activity.startActivity(intent);
						} else if (type.equals("send_redpkg")) {
							Intent intent = new Intent(activity, CreatRedPackgeActivity.class);
							intent.putExtra("PACKGETYPE", 3);
							// falg 3 sends an empty target and falg 1 sends fromUser; any other
							// value leaves PACKGEOB unset.
							if (falg == 3) {
								intent.putExtra("PACKGEOB", "");
							} else if (falg == 1) {
								intent.putExtra("PACKGEOB", fromUser);
							}
							intent.putExtra("PACKGESENCETYPE", 3);
							activity.startActivity(intent);
						} else if (type.equals("open_call")) {
							// Runs the switch task asynchronously; its result is delivered only
							// through the callback passed in by the caller.
							new CallChatSwitchTask(true, callback).executeN(new Void[0]);
						} else if (type.equals("random_call")) {
							// Acts only when the saved sex equals "男"; for any other value the
							// click does nothing.
							if (PreferenceCacheHelper.getUserSex(activity).equals("男")) {
								ActivityLauncher.from(activity).to(RandomCallActivity.class).start();
							}
						} else if (type.equals("pk_marry_top")) {
							// Maps href to a tab index: "3" to 2, "2" to 0, "1" to 1, and anything
							// else to 0.
							int index = 0;
							if ("3".equals(href)) {
								index = 2;
							} else if ("2".equals(href)) {
								index = 0;
							} else if ("1".equals(href)) {
								index = 1;
							}
							// The pending index is stored before the activity starts so that the
							// opened screen can read it when it builds its fragments.
							RedPacketState.setPendingIndex(index);
							Intent intent = new Intent(activity, SlidingFragmentActivity.class);
							intent.putExtra(SlidingFragmentActivity.EXTRA_CURRENT_ACTION, 2);
							intent.putExtra("current_fragment", 1);
							activity.startActivity(intent);
						}
					};

					@Override
					public void updateDrawState(TextPaint ds) {
						// super is called first so the paint gets the default link styling, which
						// the red colour and underline then override.
						super.updateDrawState(ds);
						ds.setColor(app.getResources().getColor(R.color.red));
						ds.setUnderlineText(true);
					}
				}, startIn, endIn, 0);
			} else {
				// Text without a complete link pair is rendered with expression spans only and
				// gets no clickable region.
				s = ExpressionSpans.buildExpressionSpannable(app, content, "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceEntryMap);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			s = ExpressionSpans.buildExpressionSpannable(app, content, "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceEntryMap);
		}
		return s;
	}

	/**
	 * The popup is already shown, anchored to parent, when it is returned; the caller keeps it so
	 * it can be dismissed later.
	 */
	public static CustomPopup createOptionDialog(Context context, String optionTitle, View parent, int layout,
			View.OnClickListener optionsPopupListener) {
		CustomPopup optionDialog = new CustomPopup.PopupBuilder(context).setMessage(optionTitle).setBlurRadius(2)
				.setButtonListener(optionsPopupListener).setLayoutRes(layout).show(parent);
		return optionDialog;
	}

	/**
	 * Builds a text Msg of content type 1 stamped with the current time. The fixed attributes mark
	 * the sender as VIP and set sub type 71, which isHiddenMsgType and isSilentMsgType both match.
	 */
	public static Msg buildTextMsg(final String content, final String receiver, final String sender, final String messageid) {
		Msg msg = new Msg();
		TextBody textBody = new TextBody();
		textBody.setMessage(content);
		msg.setTextBody(textBody);
		msg.setSender(sender);
		msg.setcType(1);
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("hallMsgSenderVip", "1");
		hashtable.put("subMsgType", "71");
		msg.addAttribute(hashtable);
		msg.setMsgTime(System.currentTimeMillis());
		return msg;
	}

	/**
	 * A null body gives null; otherwise only the message text is copied.
	 */
	public static TextBody toTextBody(EMTextMessageBody textBodyE) {
		TextBody textBody = null;
		if (textBodyE != null) {
			textBody = new TextBody();
			textBody.setMessage(textBodyE.getMessage());
		}
		return textBody;
	}

	/**
	 * A null body gives null; otherwise file name, local and remote locations, thumbnail data,
	 * secret and file length are copied field by field.
	 */
	public static VideoBody toVideoBody(EMVideoMessageBody bodyE) {
		VideoBody body = null;
		if (bodyE != null) {
			body = new VideoBody();
			body.setFileName(bodyE.getFileName());
			body.setLoaclThumb(bodyE.getLocalThumb());
			body.setLocalUrl(bodyE.getLocalUrl());
			body.setRemoteurl(bodyE.getRemoteUrl());
			body.setThumbnailSecret(bodyE.getThumbnailSecret());
			body.setThumbnailUrl(bodyE.getThumbnailUrl());
			body.setSecret(bodyE.getSecret());
			body.setVideoFileLengdth(bodyE.getVideoFileLength());
		}
		return body;
	}

	/**
	 * A null body gives null; otherwise name, length, local and remote locations and secret are
	 * copied.
	 */
	public static VoiceBody toVoiceBody(EMVoiceMessageBody bodyE) {
		VoiceBody body = null;
		if (bodyE != null) {
			body = new VoiceBody();
			body.setFileName(bodyE.getFileName());
			body.setLength(bodyE.getLength());
			body.setLocalUrl(bodyE.getLocalUrl());
			body.setRemoteurl(bodyE.getRemoteUrl());
			body.setSecret(bodyE.getSecret());
		}
		return body;
	}

	/**
	 * Branches on msg.getType(): 1 and 5 become outgoing text messages with body and attributes, 2
	 * an image message with no body, 6 a received command message, and any other type returns
	 * null. Every built message is then marked incoming, chat-room and unread. Any exception, such
	 * as a null attribute table reaching copyAttributes, is swallowed and whatever was built so
	 * far is returned.
	 */
	public static EMMessage toEMMessage(Msg msg) {
		EMMessage nMessage = null;
		try {
			if (msg.getType() == 1) {
				nMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
				TextBody body = msg.getTextBody();
				if (body != null) {
					EMTextMessageBody txtBody = new EMTextMessageBody("" + body.getMessage());
					// SUCCESS is only a starting value; the status mapping below overwrites it for
					// statuses 1–4, and any other status keeps it.
					nMessage.setStatus(EMMessage.Status.SUCCESS);
					nMessage.addBody(txtBody);

				}
				copyAttributes(nMessage, msg.getAttribute());
			} else if (msg.getType() == 2) {
				nMessage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
			} else if (msg.getType() == 6) {
				nMessage = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
			} else if (msg.getType() == 5) {
				nMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
				TextBody body = msg.getTextBody();
				if (body != null) {
					EMTextMessageBody txtBody = new EMTextMessageBody(body.getMessage().toString());
					nMessage.setStatus(EMMessage.Status.SUCCESS);
					nMessage.addBody(txtBody);
				}
				copyAttributes(nMessage, msg.getAttribute());
			} else {
				return nMessage;
			}
			// Status codes map as 1 CREATE, 2 FAIL, 3 INPROGRESS and 4 SUCCESS, the inverse of the
			// mapping in toMsg.
			if (msg.getStatus() == 1) {
				nMessage.setStatus(EMMessage.Status.CREATE);
			} else if (msg.getStatus() == 2) {
				nMessage.setStatus(EMMessage.Status.FAIL);
			} else if (msg.getStatus() == 3) {
				nMessage.setStatus(EMMessage.Status.INPROGRESS);
			} else if (msg.getStatus() == 4) {
				nMessage.setStatus(EMMessage.Status.SUCCESS);
			}
			// The direction is set after the factory call, so even messages made with
			// createSendMessage end up as RECEIVE.
			nMessage.setDirection(EMMessage.Direct.RECEIVE);
			nMessage.setTo(msg.getReceiver());
			nMessage.setMsgId(msg.getId());
			nMessage.setFrom(msg.getSender());
			nMessage.setChatType(EMMessage.ChatType.ChatRoom);
			nMessage.setMsgTime(msg.getMsgTime());
			nMessage.setUnread(true);
			copyAttributes(nMessage, msg.getAttribute());

		} catch (Exception e) {
		}

		return nMessage;
	}

	/**
	 * Copies only keys listed in MsgKeys.keys, as strings; other keys in the table and null values
	 * are dropped. A null table throws NullPointerException. The same message is returned so calls
	 * can be chained.
	 */
	public static EMMessage copyAttributes(EMMessage message, Hashtable<String, String> hashtable) {
		int keyLenth = MsgKeys.keys.length;
		for (int i = 0; i < keyLenth; i++) {
			String key = MsgKeys.keys[i];
			if (hashtable.containsKey(key) && hashtable.get(key) != null) {
				message.setAttribute(key, hashtable.get(key).toString());
			}
		}
		return message;
	}

	/**
	 * Uses the app's external cache directory on API 8 and later when the platform reports one.
	 * Otherwise it builds the conventional Android/data/<package>/cache path under external
	 * storage; that directory is not created here.
	 */
	@SuppressLint("NewApi")
	public static File getCacheDirectory(Context context) {
		File appCacheDir = null;
		if (isFroyoOrLater()) {
			appCacheDir = context.getExternalCacheDir();
			if (appCacheDir != null) {
				return appCacheDir;
			}
		}
		appCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data"
				+ File.separator + context.getPackageName() + File.separator + "cache");
		return appCacheDir;
	}

	/**
	 * Fetches the URL with 5-second connect and read timeouts and streams it in 1 KB chunks into
	 * the "gif" disk cache directory under imgName, overwriting any file of that name. Any failure
	 * is logged and returns null. It does blocking network I/O, so it must not run on the main
	 * thread.
	 */
	public static File downloadImage(Context context, String path, String imgName) {
		String TAG = "gif";
		File file = null;
		File dir = null;
		BufferedInputStream bis = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			logInfo("文件名：" + imgName + "路径：" + path);
			dir = DiskCache.getDiskCacheDir(context, TAG);
			URL Imageurl = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) Imageurl.openConnection();
			conn.setReadTimeout(5 * 1000);
			conn.setConnectTimeout(5 * 1000);
			is = conn.getInputStream();
			file = new File(dir.getAbsolutePath(), imgName);
			fos = new FileOutputStream(file);
			bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			bis.close();
			is.close();
		} catch (Exception e) {
			logInfo("异常：" + e.getMessage());
			return null;
		}
		return file;
	}

	/**
	 * Same copy loop as downloadImage, into the "download" cache directory, while driving the
	 * dialog. The maximum is the reported content length, which is -1 when the server sends none,
	 * and progress is the cumulative byte count after each chunk. Any failure returns null and may
	 * leave a partial file on disk.
	 */
	public static File downloadFileWithProgress(Context context, String path, String imgName, ProgressDialog pd) {
		String fileName = "download";
		File file = null;
		File dir = null;
		BufferedInputStream bis = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			dir = DiskCache.getDiskCacheDir(context, fileName);
			URL Imageurl = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) Imageurl.openConnection();
			conn.setReadTimeout(5 * 1000);
			conn.setConnectTimeout(5 * 1000);
			pd.setMax(conn.getContentLength());
			is = conn.getInputStream();
			file = new File(dir.getAbsolutePath(), imgName);
			fos = new FileOutputStream(file);
			bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
		} catch (Exception e) {
			file = null;
		}
		return file;
	}

	/**
	 * Returns the sign name with the trailing "座".
	 */
	public static String getZodiacSign(int month, int date) {
		return getZodiacName(month, date, true);
	}

	/**
	 * month is zero-based and is shifted to 1–12 first. A date outside 1–31, or a month outside
	 * the range, gives null; the day is not checked against the month's length. Example: month 0
	 * and date 21 becomes January 21, which is past the cutoff of 20, so the second name is
	 * chosen. hasC decides whether "座" is appended.
	 */
	public static String getZodiacName(int month, int date, boolean hasC) {
		String sign = null;
		month = month + 1;
		if (date < 1 || date > 31) {
			return sign;
		}
		if (month == 1) {
			sign = date <= 20 ? (hasC ? "摩羯座" : "摩羯") : (hasC ? "水瓶座" : "水瓶");
		} else if (month == 2) {
			sign = (date <= 19) ? (hasC ? "水瓶座" : "水瓶") : (hasC ? "双鱼座" : "双鱼");
		} else if (month == 3) {
			sign = (date <= 20) ? (hasC ? "双鱼座" : "双鱼") : (hasC ? "白羊座" : "白羊");
		} else if (month == 4) {
			sign = (date <= 20) ? (hasC ? "白羊座" : "白羊") : (hasC ? "金牛座" : "金牛");
		} else if (month == 5) {
			sign = (date <= 21) ? (hasC ? "金牛座" : "金牛") : (hasC ? "双子座" : "双子");
		} else if (month == 6) {
			sign = (date <= 21) ? (hasC ? "双子座" : "双子") : (hasC ? "巨蟹座" : "巨蟹");
		} else if (month == 7) {
			sign = (date <= 22) ? (hasC ? "巨蟹座" : "巨蟹") : (hasC ? "狮子座" : "狮子");
		} else if (month == 8) {
			sign = (date <= 23) ? (hasC ? "狮子座" : "狮子") : (hasC ? "处女座" : "处女");
		} else if (month == 9) {
			sign = (date <= 23) ? (hasC ? "处女座" : "处女") : (hasC ? "天秤座" : "天秤");
		} else if (month == 10) {
			sign = (date <= 23) ? (hasC ? "天秤座" : "天秤") : (hasC ? "天蝎座" : "天蝎");
		} else if (month == 11) {
			sign = (date <= 22) ? (hasC ? "天蝎座" : "天蝎") : (hasC ? "射手座" : "射手");
		} else if (month == 12) {
			sign = (date <= 21) ? (hasC ? "射手座" : "射手") : (hasC ? "摩羯座" : "摩羯");
		}
		return sign;
	}

	/**
	 * Produces year-month-day with a zero-padded month and day, in the device's time zone; digits
	 * follow the default locale. Any exception gives "". isTodayChecked and markTodayChecked use
	 * this string as a day key, so both must keep using the same format.
	 */
	@SuppressLint("DefaultLocale")
	public static String formatDate(long timeMillis) {
		String dateStr = "";
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeMillis);
			int y = calendar.get(Calendar.YEAR);
			int m = calendar.get(Calendar.MONTH) + 1;
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			dateStr = String.format("%02d-%02d-%02d", y, m, d);
		} catch (Exception e) {
		}
		return dateStr;
	}

	/**
	 * Reads every line and appends "\n" after each, including the last, so line endings come out
	 * normalised to "\n". The stream is not closed here; the caller owns it. An unsupported
	 * encoding leaves the reader null, and the BufferedReader constructor then throws
	 * NullPointerException.
	 */
	public static String readStreamAsString(InputStream inStream, String encoding) {
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(inStream, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);

		StringBuffer sb = new StringBuffer("");
		String line = "";
		try {
			while ((line = br.readLine()) != null) {

				sb.append(line);
				sb.append("\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * Null becomes "0"; anything else uses its toString.
	 */
	public static String toStringOrZero(Object o) {
		return o == null ? "0" : o.toString();
	}

	/**
	 * Emits two lowercase hex digits per byte, padding single digits with "0": {0x0A, 0xFF} gives
	 * "0aff". The & 0xFF stops sign extension, so the byte -1 becomes "ff" and not "ffffffff". A
	 * null array throws.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer(bytes.length);

		for (byte b : bytes) {
			String hexStr = Integer.toHexString(b & 0xFF);
			if (hexStr.length() == 1) {
				md5str = md5str.append("0").append(hexStr);
			} else {
				md5str = md5str.append(hexStr);
			}
		}
		return String.valueOf(md5str);
	}

	/**
	 * Looks up only the keys in MsgKeys.keys and skips absent ones by probing with a null default
	 * first. A HyphenateException from the throwing lookup discards the whole table and returns
	 * null rather than a partial one.
	 */
	public static Hashtable<String, String> getMessageAttributes(EMMessage emMessage) {
		Hashtable<String, String> messageAttributes = null;
		try {
			messageAttributes = new Hashtable<String, String>();
			String[] keys = MsgKeys.keys;
			int lenth = keys.length;
			for (int i = 0; i < lenth; i++) {
				String key = keys[i];
				String value = emMessage.getStringAttribute(key, null);
				if (value != null) {
					messageAttributes.put(key, emMessage.getStringAttribute(key));
				}
			}
		} catch (HyphenateException e) {
			e.printStackTrace();
			messageAttributes = null;
		}
		return messageAttributes;
	}

	/**
	 * Codes above 69 are returned as they are. Smaller codes first go through mapCategoryCode and
	 * then fold into 70, 71, 73, 74, 75 or 76, with 74 as the default. Examples: 17 becomes 52 and
	 * then 73; 38 becomes 60 and then 76; 45 stays 45 after the first step and falls to 74; 80 is
	 * returned unchanged. A null argument throws on unboxing.
	 */
	public static short mapShortCode(Short shortCode) {
		short newCode = 74;
		if (shortCode > 69) {
			newCode = shortCode;
			return newCode;
		}
		Short categoryCode = (short) mapCategoryCode(shortCode);
		if (categoryCode.shortValue() == 50 || categoryCode.shortValue() == 51 || categoryCode.shortValue() == 53 || categoryCode.shortValue() == 54 || categoryCode.shortValue() == 55
				|| categoryCode.shortValue() == 56 || categoryCode.shortValue() == 57 || categoryCode.shortValue() == 58) {
			newCode = 70;

		} else if (categoryCode.shortValue() == 59) {
			newCode = 71;
		} else if (categoryCode.shortValue() == 52) {
			newCode = 73;
		} else if (categoryCode.shortValue() == 60) {
			newCode = 76;
		} else if (categoryCode.shortValue() == 61 || categoryCode.shortValue() == 63) {
			newCode = 74;
		} else if (categoryCode.shortValue() == 62) {
			newCode = 75;
		}
		return newCode;
	}

	/**
	 * Sets a process-wide system property and has an effect only below API 8; on later versions
	 * nothing changes.
	 */
	public static void disableKeepAlive() {
		if (isBelowFroyo()) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * The activity's Application must be an Anywhered, otherwise the cast throws. Local data is
	 * cleared only when the chat SDK reports no earlier login.
	 */
	public static void clearLocalDataIfLoggedOut(Activity activity) {
		if (!EMClient.getInstance().isLoggedInBefore()) {
			Anywhered app = (Anywhered) activity.getApplication();
			app.clearLocalData();
		}
	}

	/**
	 * Opens recharge with the extra "recharge" set to "2", the same value the "coins" link type
	 * sends.
	 */
	public static void openRechargePage(Activity activity, int orderOrigin) {
		ActivityLauncher.from(activity).putString2("recharge", String.valueOf(2)).putInt2("orderOrigin", orderOrigin).to(ScoreRechargeActivity.class).start();
	}

	/**
	 * Opens the same recharge screen without the "recharge" extra, as the "points" link type does.
	 */
	public static void openScoreRecharge(Context context, int orderOrigin) {
		context.startActivity(new Intent(context, ScoreRechargeActivity.class).putExtra("orderOrigin", orderOrigin));
	}

	/**
	 * A friend id of 0 is replaced by the current user's own id, so the order is always attributed
	 * to some user.
	 */
	public static void openMemberShipPage(Context context, int friendUid, int orderOrigin) {
		if (friendUid == 0)
			friendUid = PreferenceCacheHelper.getUserId(context);
		context.startActivity(new Intent(context, MemberShipActivity.class).putExtra("orderFromUser", friendUid).putExtra("orderOrigin", orderOrigin));
	}

	/**
	 * Shares to the WeChat SDK with an 80×80 PNG thumbnail. The image object is built first, and
	 * then bmp is recycled, so the caller must not use bmp after this call. The thumbnail is
	 * recycled as well, inside compressToPng. The transaction id is "img" plus the current time in
	 * milliseconds.
	 */
	public static void shareImageToWeixin(Context context, Bitmap bmp) {
		final String TAG = "CommonUtil";
		DebugLog.debug(TAG, "图片大小:" + bmp.getByteCount());
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
		DebugLog.debug(TAG, "缩略图片大小:" + thumbBmp.getByteCount());
		bmp.recycle();
		msg.thumbData = compressToPng(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = appendTimestamp("img");
		req.scene = 1;
		req.message = msg;

		IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constants.WEIXIN_APP_ID);
		api.sendReq(req);
	}

	/**
	 * NEW_TASK lets this start the installer from a non-activity context.
	 */
	protected static void installApk(Context context, Uri uri) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * The "package:" URI scheme tells the system uninstall screen which package to offer for
	 * removal.
	 */
	public static void uninstallPackage(Context context, String packageName) {
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);
	}

	/**
	 * The list copy is shallow, so disabling entries through curArr also disables the same objects
	 * in sourceList. Afterwards only the entry at index level is enabled, which makes it the
	 * single preselected choice. A level below 0 or above the list size resets to 0; a null level
	 * throws.
	 */
	public static void showSelectDialog(Context context, List<LevelTag> sourceList, String title, int code, Short level, ChoiceDialog.ChoiceCallback callback) {
		List<LevelTag> curArr = new ArrayList<LevelTag>(sourceList);
		for (int i = 0; i < curArr.size(); i++) {
			curArr.get(i).setEnabled(false);

		}
		if (level.shortValue() < 0 || level.shortValue() > sourceList.size()) {
			level = 0;
		}
		sourceList.get(level.shortValue()).setEnabled(true);
		ChoiceDialog dialog = new ChoiceDialog(context, 2, title, callback, code);
		dialog.setSingleChoice(true);
		dialog.setItems(sourceList);
		dialog.show();

	}

	/**
	 * Null or 0 hides the view. Values 1–8 pick the matching badge. Any other non-zero value still
	 * shows the view, with whatever image it held before.
	 */
	public static void setVipIcon(ImageView imgView, Integer vip) {
		if (vip == null || vip == 0) {
			imgView.setVisibility(View.GONE);
		} else {
			if (vip == 1) {
				imgView.setImageResource(R.drawable.flag_vip1);
			} else if (vip == 2) {
				imgView.setImageResource(R.drawable.flag_vip2);
			} else if (vip == 3) {
				imgView.setImageResource(R.drawable.flag_vip3);
			} else if (vip == 4) {
				imgView.setImageResource(R.drawable.flag_vip4);
			} else if (vip == 5) {
				imgView.setImageResource(R.drawable.flag_vip5);
			} else if (vip == 6) {
				imgView.setImageResource(R.drawable.flag_vip6);
			} else if (vip == 7) {
				imgView.setImageResource(R.drawable.flag_vip7);
			} else if (vip == 8) {
				imgView.setImageResource(R.drawable.flag_vip8);
			}
			imgView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies until end of stream in 1 KB chunks. Neither stream is flushed or closed here. An
	 * exception ends the copy silently, leaving a partial output.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) {
					break;
				}
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns true for a null, finished or cancelled task. For a task still pending or running it
	 * first calls cancel(true), so asking has the side effect of interrupting the task, and it
	 * returns false only when that cancel fails and the task is not cancelled.
	 */
	public static boolean isTaskFinished(AsyncTask asyncTask) {
		if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED && !asyncTask.cancel(true) && !asyncTask.isCancelled()) {
			return false;
		}
		return true;
	}

	/**
	 * Counts stored groups whose admin is the current user and allows creation only while that
	 * count is strictly below the saved limit. Example: a limit of 2 with two such groups gives
	 * false. Groups without an admin or admin id are skipped.
	 */
	public static boolean canCreateGroup(Anywhered app) {
		boolean canCreate = false;
		int currentUserId = PreferenceCacheHelper.getUserId(app);
		List<GroupBaseData> groupBaseData = app.getSqlHelperGroup().getAllGroups();
		int canCreateGroupMaxCount = PreferenceCacheHelper.getCanCreateGroupCount(app);
		int createGroupCount = 0;
		if (groupBaseData != null) {
			for (int i = 0; i < groupBaseData.size(); i++) {
				GroupBaseData temGroup = groupBaseData.get(i);
				if (temGroup.getAdminUser() != null) {
					if (temGroup.getAdminUser().getId() != null) {
						if (temGroup.getAdminUser().getId() == currentUserId) {
							createGroupCount++;
						}
					}
				}
			}
		}
		if (createGroupCount < canCreateGroupMaxCount) {
			canCreate = true;
		}
		return canCreate;
	}

	/**
	 * Only a vip value of exactly 1 counts. A null object, an unlisted type, a null value or any
	 * other number, such as the 2–8 that setVipIcon draws, gives false.
	 */
	public static boolean isVipUser(Serializable obj) {
		boolean vip = false;
		if (obj != null) {
			Integer v = null;
			if (obj instanceof UserData) {
				v = ((UserData) obj).getVip();
			} else if (obj instanceof UserBaseData) {
				v = ((UserBaseData) obj).getVip();
			} else if (obj instanceof UserGiftData) {
				v = ((UserGiftData) obj).getVip();
			} else if (obj instanceof UserFileData) {
				v = ((UserFileData) obj).getVip();
			} else if (obj instanceof CharmData) {
				v = ((CharmData) obj).getVip();
			} else if (obj instanceof ActivityData) {
				v = ((ActivityData) obj).getVip();
			} else if (obj instanceof ChatNotifyData) {
				v = ((ChatNotifyData) obj).getVip();
			} else if (obj instanceof UserDataExt) {
				v = ((UserDataExt) obj).getVip();
			} else if (obj instanceof BuyVipDiscountData) {
				v = ((BuyVipDiscountData) obj).getVip();
			}
			vip = (v == null || v != 1) ? false : true;
		}
		return vip;
	}

	/**
	 * Requires "1" followed by exactly ten ASCII digits, 11 characters in all. A null argument
	 * throws. isMobileNumber checks only the leading "1" and the length, so "1abcdefghij" passes
	 * there but not here.
	 */
	public static boolean isPhoneNumber(String mobiles) {
		String mobileRegExp = "^(1)\\d{10}$";
		Pattern p = Pattern.compile(mobileRegExp);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Either argument null gives false, even when both are null; the same reference gives true.
	 * Otherwise the sizes must match and neither retainAll may remove anything. Order and
	 * duplicate counts are ignored: [a, a, b] and [a, b, b] compare as the same.
	 */
	public static <T> boolean isSameList(List<T> list1, List<T> list2) {
		boolean isSame = true;
		if (list1 == null || list2 == null) {
			isSame = false;
		} else {
			if (list1 != list2) {
				if (list1.size() != list2.size()) {
					isSame = false;
				} else {
					List<T> curList1 = new ArrayList<T>(list1);
					List<T> curList2 = new ArrayList<T>(list2);
					boolean re1 = curList1.retainAll(curList2);
					boolean re2 = curList2.retainAll(curList1);
					if (re1 || re2) {
						isSame = false;
					}
				}

			}
		}
		return isSame;
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect on the output. Recycling happens
	 * after compression, when the bitmap is no longer needed for the bytes.
	 */
	private static byte[] compressToPng(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (recycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Builds the frame header from three bytes. The second byte is 0x00 when getRequest() is 1 and
	 * 0x40 otherwise. The third maps message type 1 to 0x01, 2 to 0x02 and 3 to 0x04, and any
	 * other type to 0x03. The body is the message as JSON, turned into bytes with the platform
	 * default charset, which is UTF-8 on Android, and framed by the shared Anywhered.encoder.
	 */
	public static byte[] encodeMessage(BaseMsg msg) throws Exception {
		int flag1 = 0x00, flag2;
		if (msg.getRequest() == 1) {
			flag1 = flag1 + 0x00;
		} else {
			flag1 = flag1 + 0x40;
		}
		if (msg.getMsgType() == 1) {
			flag2 = 0x01;
		} else if (msg.getMsgType() == 2) {
			flag2 = 0x02;
		} else if (msg.getMsgType() == 3) {
			flag2 = 0x04;
		} else {
			flag2 = 0x03;
		}

		// leading header byte 0x80, followed by the request flag and the transport flag
		int flag3 = 0x80;
		PacketHeader ph = new PacketHeader((byte) flag3, (byte) flag1, (byte) flag2);
		PacketFlags pf = new PacketFlags(1, 1, 1);
		String json = JsonUtil2.toJson2(msg);
		byte[] content = json.getBytes();
		byte[] encode = Anywhered.encoder.build(ph, pf, msg.getMsgType(), content);
		return encode;
	}

	/**
	 * Returns {year, zero-based month, day} in the device's time zone. A null argument throws on
	 * unboxing inside the try, and {0, 0, 0} comes back.
	 */
	public static int[] toDateParts(Long timeMillis) {
		int[] parts = new int[3];
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeMillis);
			parts[0] = calendar.get(Calendar.YEAR);
			parts[1] = calendar.get(Calendar.MONTH);
			parts[2] = calendar.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
		}
		return parts;
	}

	/**
	 * Unlike dpToPx, this truncates toward zero instead of rounding, and a null context throws.
	 */
	public static int spToPx(Context context, float spValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * month is zero-based, and out-of-range values roll over leniently, so month 12 means January
	 * of the next year. The six-argument set leaves the millisecond field as getInstance set it,
	 * so the result lies within the first second of the day rather than exactly on it.
	 */
	public static long toMillis(int year, int month, int day) {
		long result = 0;
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day, 0, 0, 0);
			result = calendar.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null for message types other than text, image, voice, video and command. Image and
	 * command messages get only a content type, with no body copied. Chat type maps to 2 for
	 * one-to-one chat and to 1 for both chat rooms and groups, and status maps to 1–4, the inverse
	 * of toEMMessage.
	 */
	public static Msg toMsg(EMMessage emMessage) {
		Msg msg = new Msg();
		if (emMessage.getType() == EMMessage.Type.TXT) {
			msg.setTextBody(toTextBody((EMTextMessageBody) emMessage.getBody()));
			msg.setCType(1);
		} else if (emMessage.getType() == EMMessage.Type.IMAGE) {
			EMImageMessageBody imageBodyE = (EMImageMessageBody) emMessage.getBody();
			msg.setCType(2);
		} else if (emMessage.getType() == EMMessage.Type.VOICE) {
			msg.setVoiceBody(toVoiceBody((EMVoiceMessageBody) emMessage.getBody()));
			msg.setCType(3);
		} else if (emMessage.getType() == EMMessage.Type.VIDEO) {
			msg.setVideoBody(toVideoBody((EMVideoMessageBody) emMessage.getBody()));
		} else if (emMessage.getType() == EMMessage.Type.CMD) {
			EMCmdMessageBody cmdBody = (EMCmdMessageBody) emMessage.getBody();
			msg.setCType(6);
		} else {
			return null;
		}

		if (emMessage.getChatType() == EMMessage.ChatType.Chat) {
			msg.setType(2);
		} else if (emMessage.getChatType() == EMMessage.ChatType.ChatRoom) {
			msg.setType(1);
		} else if (emMessage.getChatType() == EMMessage.ChatType.GroupChat) {
			msg.setType(1);
		}

		if (emMessage.status() == EMMessage.Status.CREATE) {
			msg.setStatus(1);
		} else if (emMessage.status() == EMMessage.Status.FAIL) {
			msg.setStatus(2);
		} else if (emMessage.status() == EMMessage.Status.INPROGRESS) {
			msg.setStatus(3);
		} else if (emMessage.status() == EMMessage.Status.SUCCESS) {
			msg.setStatus(4);
		}

		msg.setAcked(emMessage.isAcked());
		msg.setDelivered(emMessage.isDelivered());
		msg.setListened(emMessage.isListened());
		msg.setUnread(emMessage.isUnread());
		msg.addAttribute(getMessageAttributes(emMessage));
		msg.setSender(emMessage.getFrom());
		msg.setId(emMessage.getMsgId());
		msg.setMsgTime(emMessage.getMsgTime());
		msg.setReceiver(emMessage.getTo());

		return msg;
	}

	/**
	 * A new formatter per call, in the default locale and time zone, gives date and 24-hour time
	 * to the second.
	 */
	public static String formateDate(long timestamp) {
		Date date = new Date(timestamp);
		String formatedString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		return formatedString;
	}

	/**
	 * Date only, in the default time zone.
	 */
	public static String formateDate2(long timestamp) {
		Date date = new Date(timestamp);
		String formatedString = new SimpleDateFormat("yyyy-MM-dd").format(date);
		return formatedString;
	}

	/**
	 * Returns the text after the last dot. A name with no dot, or one ending in a dot, comes back
	 * whole: "a.tar.gz" gives "gz", "README" gives "README", "a." gives "a.". Null returns null.
	 */
	public static String getFileExtension(String fileName) {
		if (fileName == null)
			return fileName;
		if (fileName != null && fileName.length() > 0) {
			int i = fileName.lastIndexOf('.');
			if (i > -1 && i < fileName.length() - 1) {
				fileName = fileName.substring(i + 1);
			}
		}
		return fileName;
	}

	/**
	 * Throws ActivityNotFoundException when no installed app can handle the URI.
	 */
	public static void openUrl(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	/**
	 * An empty list is not written, so the last list saved stays in the permanent cache.
	 */
	public static void saveDontNotifyGroups(Anywhered app) {
		if (Anywhered.getDontNotifyGroupList().size() > 0) {
			app.cacheSavePermanentObject(Anywhered.getDontNotifyGroupList(), "dont_notify_group_list");
			if (LogHelper.logEnabled)
				System.out.println("消息免打扰群组列表保存到本地:" + Anywhered.getDontNotifyGroupList());
		}
	}

	/**
	 * Logs only while Anywhered.isShowLog is set; a null content prints as "null".
	 */
	public static void logInfo(Object content) {
		if (Anywhered.isShowLog) {
			Log.i("测试", content + "");
		}
	}

	/**
	 * Before API 9 there is no way to ask, so storage is reported as removable.
	 */
	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	/**
	 * Returns {width, height} in pixels from the resources' display metrics.
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * Like dpToPx, but scales by scaledDensity so the user's font size setting is included,
	 * rounding to the nearest pixel.
	 */
	public static int scaledDensityToPx(final Context context, final float scaledDensityValues) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (scaledDensityValues * scale + 0.5f);
	}

	/**
	 * Expects the 50–63 group codes from mapCategoryCode; any other code gets the same label as
	 * 63.
	 */
	public static String getCategoryName(int code) {
		String name = "待";
		if (code == 50) {
			name = "IT";
		} else if (code == 51) {
			name = "工";
		} else if (code == 52) {
			name = "商";
		} else if (code == 53) {
			name = "金";
		} else if (code == 54) {
			name = "文";
		} else if (code == 55) {
			name = "艺";
		} else if (code == 56) {
			name = "医";
		} else if (code == 57) {
			name = "法";
		} else if (code == 58) {
			name = "教";
		} else if (code == 59) {
			name = "政";
		} else if (code == 60) {
			name = "学";
		} else if (code == 61) {
			name = "自";
		} else if (code == 62) {
			name = "务";
		} else if (code == 63) {
			name = "待";
		}
		return name;
	}

	/**
	 * Colours go by group: 50–51, 52–55, 56–59 and 60–63 share one colour each, and any other code
	 * gets the 60–63 colour.
	 */
	public static int getColorByCategory(int code) {
		String color = "#c4c5ee";
		if (code == 50) {
			color = "#afd6e7";
		} else if (code == 51) {
			color = "#afd6e7";
		} else if (code == 52) {
			color = "#f2b893";
		} else if (code == 53) {
			color = "#f2b893";
		} else if (code == 54) {
			color = "#f2b893";
		} else if (code == 55) {
			color = "#f2b893";
		} else if (code == 56) {
			color = "#97d6cb";
		} else if (code == 57) {
			color = "#97d6cb";
		} else if (code == 58) {
			color = "#97d6cb";
		} else if (code == 59) {
			color = "#97d6cb";
		} else if (code == 60) {
			color = "#c4c5ee";
		} else if (code == 61) {
			color = "#c4c5ee";
		} else if (code == 62) {
			color = "#c4c5ee";
		} else if (code == 63) {
			color = "#c4c5ee";
		}
		return Color.parseColor(color);
	}

	/**
	 * Index 0 and anything outside 1–12 give the same name as 12.
	 */
	public static String getZodiacNameByIndex(int constellation) {
		String constellationName = "魔羯";
		if (constellation == 1) {
			constellationName = "水瓶";
		} else if (constellation == 2) {
			constellationName = "双鱼";
		} else if (constellation == 3) {
			constellationName = "白羊";
		} else if (constellation == 4) {
			constellationName = "金牛";
		} else if (constellation == 5) {
			constellationName = "双子";
		} else if (constellation == 6) {
			constellationName = "巨蟹";
		} else if (constellation == 7) {
			constellationName = "狮子";
		} else if (constellation == 8) {
			constellationName = "处女";
		} else if (constellation == 9) {
			constellationName = "天秤";
		} else if (constellation == 10) {
			constellationName = "天蝎";
		} else if (constellation == 11) {
			constellationName = "射手";
		} else if (constellation == 12) {
			constellationName = "魔羯";
		}
		return constellationName;
	}

	/**
	 * Splits the duration into days, hours, minutes and seconds but prints only minutes and
	 * seconds, each zero-padded to two digits. Example: 3,725,000 ms is 1 h 2 min 5 s and prints
	 * "02:05". The day constant 86,400,000 still fits in an int.
	 */
	public static String formatDuration(long mss) {
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
		String sMinutes = "";
		String sSeconds = "";
		if (minutes < 1) {
			sMinutes = "00";
		} else if (minutes >= 1 && minutes < 10) {
			sMinutes = "0" + minutes;
		} else {
			sMinutes = "" + minutes;
		}
		if (seconds < 10) {
			sSeconds = "0" + seconds;
		} else {
			sSeconds = "" + seconds;
		}
		return sMinutes + ":" + sSeconds;
	}

	/**
	 * The file name is the last "/"-separated segment of the URL, query string included. The
	 * download is saved into the "download" cache directory and shown in the notification bar. The
	 * enqueue id is stored with the destination URI so the finished download can be matched to its
	 * file later.
	 */
	public static void downloadWithManager(Context context, String url) {
		if (context != null && url != null) {
			String[] segments = TextUtils.split(url, "/");
			if (segments.length > 0) {
				String fileName = segments[segments.length - 1];
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				File dir = DiskCache.getDiskCacheDir(context, "download");
				File file = new File(dir.getAbsolutePath(), fileName);
				request.setDestinationUri(Uri.fromFile(file));
				request.setDescription("fileName版本更新");
				request.setTitle(Anywhered.APP_NAME);
				request.setVisibleInDownloadsUi(true);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				PreferenceCacheHelper.saveDownloadInfo(context, downloadManager.enqueue(request), Uri.fromFile(file).toString());
			}
		}
	}

	/**
	 * Builds a received text message from the "redPkgSysPrompt" attribute and only saves it to the
	 * local chat store; nothing is sent. Scene "4" is filed as a group message from "10000" to the
	 * scene object, and scene "1" as a one-to-one message from the scene object to the current
	 * user. Any other scene leaves sender, receiver and chat type at their defaults.
	 */
	public static void sendRedPacketPrompt(EMMessage message) {
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		EMTextMessageBody txtBody = new EMTextMessageBody(message.getStringAttribute("redPkgSysPrompt", ""));
		msg.setStatus(EMMessage.Status.SUCCESS);
		msg.setDirection(EMMessage.Direct.RECEIVE);
		msg.addBody(txtBody);
		String sceneType = message.getStringAttribute("redPkgSceneType", "");
		if ("4".equals(sceneType)) {
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom("10000");
			msg.setTo(message.getStringAttribute("redPkgSceneObjId", ""));
			msg.setTo(message.getStringAttribute("redPkgSceneObjId", ""));
		} else if ("1".equals(sceneType)) {
			msg.setChatType(EMMessage.ChatType.Chat);
			msg.setFrom(message.getStringAttribute("redPkgSceneObjId", ""));
			msg.setTo(Anywhered.instance.getUid());
			msg.setTo(Anywhered.instance.getUid());
		}
		// Sub type 1 plus copies of the red packet attributes let the saved prompt be recognised
		// when it is shown.
		msg.setAttribute("subMsgType", String.valueOf(1));
		msg.setAttribute("redPkgSceneObjId", message.getStringAttribute("redPkgSceneObjId", ""));
		msg.setAttribute("redPkgType", message.getStringAttribute("redPkgType", ""));
		msg.setAttribute("redPkgId", message.getStringAttribute("redPkgId", ""));
		msg.setAttribute("redPkgSceneType", sceneType);
		msg.setUnread(true);
		EMClient.getInstance().chatManager().saveMessage(msg);
	}

	/**
	 * Builds an outgoing-direction text message from the "desc" attribute, with sub type 223, and
	 * only saves it locally. Only scene "4" gets a group chat type and a receiver; in other scenes
	 * neither is set.
	 */
	public static void sendRedPacketDesc(EMMessage message) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		EMTextMessageBody txtBody = new EMTextMessageBody(message.getStringAttribute("desc", ""));
		msg.setStatus(EMMessage.Status.SUCCESS);
		msg.addBody(txtBody);
		String sceneType = message.getStringAttribute("redPkgSceneType", "");
		if ("4".equals(sceneType)) {
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setTo(message.getStringAttribute("redPkgSceneObjId", ""));
		}
		msg.setAttribute("subMsgType", String.valueOf(223));
		msg.setAttribute("redPkgType", message.getStringAttribute("redPkgType", ""));
		msg.setAttribute("redPkgId", message.getStringAttribute("redPkgId", ""));
		msg.setAttribute("redPkgLevel", message.getStringAttribute("redPkgLevel", ""));
		msg.setAttribute("redPkgChainNo", message.getStringAttribute("redPkgChainNo", ""));
		msg.setAttribute("redPkgChainCount", message.getStringAttribute("redPkgChainCount", ""));
		msg.setUnread(true);
		EMClient.getInstance().chatManager().saveMessage(msg);
	}

	public static boolean isBelowFroyo() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
	}

	/**
	 * Reports only the GPS provider; network location is not checked.
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return ok;
	}

	public static boolean isNullOrEmpty(String text) {
		return (text == null) || (text.length() == 0);
	}

	public static boolean isFroyoOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * True as soon as any network reports CONNECTED; false when the service or its list is
	 * missing.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Deletes every file below path but leaves the directories themselves, the top one included.
	 * The result is false if any single delete failed; a path that does not exist gives false from
	 * file.delete(). A directory that cannot be listed throws NullPointerException.
	 */
	public static boolean deleteRecursively(String path) {
		boolean success = true;
		File file = new File(path);
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				success &= deleteRecursively(f.getAbsolutePath());
			}
		} else {
			success = file.delete();
		}
		return success;
	}

	/**
	 * A missing package info is rethrown unchecked, so callers see no checked exception.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * True only for the MEDIA_MOUNTED state; read-only mounts give false.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * False for a fixed set of 27 codes, including 71 and 223, the sub types used by buildTextMsg
	 * and sendRedPacketDesc; true for every other code.
	 */
	public static boolean isNotSpecialCode(int code) {
		return code != 31 && code != 32 && code != 51 && code != 52 && code != 21
				&& code != 23 && code != 24 && code != 22 && code != 25 && code != 11
				&& code != 12 && code != 13 && code != 14 && code != 1 && code != 2
				&& code != 41 && code != 42 && code != 71 && code != 63 && code != 61
				&& code != 62 && code != 222 && code != 221 && code != 223 && code != 224
				&& code != 101 && code != 102;
	}

	/**
	 * Returns true when the path is not a directory, or when some entry below it is not a directory.
	 */
	public static boolean hasAnyFile(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			// An empty directory yields false, and a path that does not exist is not a directory,
			// so it yields true. A directory that cannot be listed throws NullPointerException.
			for (File f : file.listFiles()) {
				if (hasAnyFile(f.getAbsolutePath())) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns the first address, IPv4 or IPv6, that is neither loopback nor link-local, in the
	 * order the system enumerates interfaces, or null when there is none or a SocketException
	 * occurs.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddres", ex.toString());
		}
		return null;
	}

	/**
	 * Appends " for android" to the manifest version name.
	 */
	public static String getVersionNameWithSuffix(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + " for android";
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only ASCII digits match, and the empty string matches too because the pattern allows zero
	 * digits. A null argument throws.
	 */
	public static boolean isNumeric(String text) {
		return Pattern.compile("[0-9]*").matcher(text).matches();
	}

	/**
	 * Counted length of a text: each non-ASCII char counts as one, every three ASCII chars as one.
	 */
	public static int getDisplayLength(String text) {
		char[] arr = text.toString().toCharArray();
		int asciiCount = 0;
		int wideCount = 0;
		for (int i = 0; i < arr.length; i++) {
			if ((char) (byte) arr[i] != arr[i]) {
				wideCount++;
			} else {
				asciiCount++;
			}
		}
		// Integer division drops leftover narrow chars: "ab中文" gives 2 / 3 + 2 = 2, and "abcdef"
		// gives 2.
		return asciiCount / 3 + wideCount;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup failure is logged only in debug builds before being rethrown unchecked.
			if (DEBUG) {
				Log.d("CommonUtil", "Could not retrieve package info", e);
			}
			throw new RuntimeException(e);
		}
	}

	/**
	 * Collects every IPv4 address on every interface, loopback included. A SocketException is
	 * rethrown unchecked.
	 */
	public static Collection<InetAddress> getIpv4Addresses() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			Collection<InetAddress> addresses = new ArrayList<InetAddress>();
			while (interfaces.hasMoreElements()) {
				Enumeration<InetAddress> inetAddresses = interfaces.nextElement().getInetAddresses();
				while (inetAddresses.hasMoreElements()) {
					InetAddress address = inetAddresses.nextElement();
					if (address instanceof Inet4Address) {
						addresses.add(address);
					}
				}
			}
			return addresses;
		} catch (SocketException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Requires the phone state permission; the result may be null on devices without telephony.
	 */
	public static String getDeviceId(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * Removes every ":8443" in the string, not just the one after the host.
	 */
	public static String stripSslPort(String url) {
		return url.replace(":8443", "");
	}

	/**
	 * Returns the first non-loopback IPv4 address. If every address is loopback, the last one
	 * examined is returned; with no addresses at all, null.
	 */
	public static InetAddress getFirstNonLoopbackAddress() {
		Collection<InetAddress> addresses = getIpv4Addresses();
		InetAddress address = null;
		Iterator<InetAddress> iterator = addresses.iterator();
		while (iterator.hasNext()) {
			address = iterator.next();
			if (!address.isLoopbackAddress()) {
				break;
			}
		}
		return address;
	}

	/**
	 * True only when a process named Anywhered.PACKAGE_NAME has foreground importance; null
	 * process lists give false.
	 */
	public static boolean isAppInForeground(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(Anywhered.PACKAGE_NAME)
						&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isMobileNumber(String mobile) {
		return !TextUtils.isEmpty(mobile) && mobile.startsWith("1") && mobile.length() == 11;
	}

	/**
	 * Fields may be null or "" when a source is unavailable. getImsi and getImeis do not catch
	 * errors, so a missing telephony service can make this throw.
	 */
	public static PhoneParam getPhoneParam(Context context) {
		PhoneParam param = new PhoneParam();
		param.setAndroidId(getAndroidId(context));
		param.setAndroidSn(getSerialNumber(context));
		param.setImsi(getImsi(context));
		param.setPhoneMac(getMacAddress(context));
		param.setPhoneImei1(getImeis(context)[0]);
		return param;
	}

	/**
	 * Applies only when a dot appears after the first character. It strips the trailing zeros and
	 * then a bare trailing dot: "12.500" gives "12.5", "12.000" gives "12", and "100" and ".5"
	 * stay as they are.
	 */
	public static String stripTrailingZeros(String number) {
		return number.indexOf(".") > 0 ? number.replaceAll("0+?$", "").replaceAll("[.]$", "") : number;
	}

	/**
	 * Goes from local IP to network interface to hardware address, printed as hex without
	 * separators. Any break in the chain, such as no address or a null hardware address, ends in
	 * the catch and "" is returned.
	 */
	public static String getMacAddress(Context context) {
		String mac = "";
		try {
			mac = bytesToHex(NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress())).getHardwareAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}

	/**
	 * A null prefix gives just the millisecond timestamp.
	 */
	private static String appendTimestamp(String prefix) {
		return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
	}

	/**
	 * The first entry comes from the default telephony service. The service named "phone1" is
	 * asked only when that gave null.
	 */
	public static String[] getImeis(Context context) {
		String[] imeis = { null, null };
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			imeis[0] = telephonyManager.getDeviceId();
		}
		TelephonyManager secondTelephonyManager = (TelephonyManager) context.getSystemService("phone1");
		if (secondTelephonyManager != null && imeis[0] == null) {
			imeis[0] = secondTelephonyManager.getDeviceId();
		}
		return imeis;
	}

	/**
	 * Throws NullPointerException when the telephony service is absent; the subscriber id may be
	 * null without a SIM.
	 */
	public static String getImsi(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}

	/**
	 * Any lookup failure is swallowed and gives null.
	 */
	public static String getAndroidId(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return androidId;
	}

	public static String getSerialNumber(Context context) {
		String serial = null;
		try {
			serial = Build.SERIAL;
		} catch (Exception e) {
		}
		return serial;
	}

	/**
	 * Sends a command message to the fixed receiver "333" with sub type 11. Nickname, photo and
	 * sex are added only when they are non-empty. Sending is asynchronous through the SDK, and
	 * failures, including a missing saved user, are only logged.
	 */
	public static void sendReconnectCmd(Context context) {
		try {
			UserData user = PreferenceCacheHelper.getUserData(context);
			EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
			cmdMessage.addBody(new EMCmdMessageBody("重连发送的消息"));
			cmdMessage.setAttribute("content", "重连发送的消息");
			if (!TextUtils.isEmpty(user.getPassedName())) {
				cmdMessage.setAttribute("nickname", user.getPassedName());
			}
			if (!TextUtils.isEmpty(user.getPassedPhoto())) {
				cmdMessage.setAttribute("photo", user.getPassedPhoto());
			}
			if (!TextUtils.isEmpty(user.getSex())) {
				cmdMessage.setAttribute("sex", user.getSex());
			}
			cmdMessage.setAttribute("subMsgType", String.valueOf(11));
			cmdMessage.setTo("333");
			if (DEBUG) {
				System.out.println("开始调用sdk发送异步发送方法");
			}
			EMClient.getInstance().chatManager().sendMessage(cmdMessage);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("调用sdk发送异步发送方法出错");
		}
	}

	/**
	 * Pairs with markTodayChecked. Once it has run, this returns true until the local date, as
	 * formatted by formatDate, changes.
	 */
	public static boolean isTodayChecked(Context context) {
		String todayCode = formatDate(System.currentTimeMillis());
		String checkTagCode = PreferenceCacheHelper.getCantChatTag(context);
		if (!TextUtils.isEmpty(checkTagCode) && checkTagCode.equals(todayCode)) {
			return true;
		}
		return false;
	}

	/**
	 * Stores today's formatDate string, which isTodayChecked compares against.
	 */
	public static void markTodayChecked(Context context) {
		String todayCode = formatDate(System.currentTimeMillis());
		PreferenceCacheHelper.setCantChatTag(context, todayCode);
	}

	/**
	 * Loads the settings from preferences on first use and caches them in Anywhered, so later
	 * calls see the cached copy until it is replaced. Returns true when pings is 0 or -1.
	 * Otherwise it returns false only when the current hour lies strictly between start and end,
	 * and also when both are 0. Example with start 9 and end 18: hour 9 gives true and hour 10
	 * gives false. A range with start after end never contains the hour, so it always gives true.
	 */
	public static boolean isOutsideSilentHours(Context context) {
		boolean beyound = false;
		SettingData setting = Anywhered.getSilentTime();
		if (setting == null) {
			setting = PreferenceCacheHelper.getSettingData(context);
			Anywhered.setSilentTime(setting);
			setting = Anywhered.getSilentTime();
		}
		Short ping = setting.getPings();
		if (Short.valueOf(ping).equals((short) 0) || Short.valueOf(ping).equals((short) -1)) {
			beyound = true;
		} else {
			Short startTime = setting.getPingStart();
			Short endTime = setting.getPingEnd();
			Time time = new Time();
			time.setToNow();
			int nowHour = time.hour;
			if (startTime == 0 && endTime == 0) {
				beyound = false;
			} else {
				if (startTime < nowHour && nowHour < endTime) {
					beyound = false;
				} else {
					beyound = true;
				}
			}
		}
		return beyound;
	}

	/**
	 * A local broadcast reaches only receivers registered in this process; send errors are
	 * swallowed.
	 */
	public static void sendLogoutBroadcast(Context context) {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
		try {
			Intent intent = new Intent(Anywhered.INTENT_ACTION_LOGOUT_TOOM);
			broadcastManager.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Scans every installed package for one fixed package name; getInstalledPackages may omit
	 * packages hidden by package visibility rules on newer Android versions.
	 */
	public static boolean isQqInstalled(Context context) {
		boolean flag = false;
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> pList = pManager.getInstalledPackages(0);
		if (pList != null) {
			for (int i = 0; i < pList.size(); i++) {
				PackageInfo pInfo = pList.get(i);
				if (pInfo.packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}

		return flag;
	}

	/**
	 * Same scan as isQqInstalled, for another fixed package name.
	 */
	public static boolean isWeChatInstalled(Context context) {
		boolean flag = false;
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> pList = pManager.getInstalledPackages(0);
		if (pList != null) {
			for (int i = 0; i < pList.size(); i++) {
				PackageInfo pInfo = pList.get(i);
				if (pInfo.packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return flag;
	}

	/**
	 * Parses config of the form "id_points_label;..." into a map kept in config order. The
	 * receiver value is points divided by the conversion ratio, truncated, with 0.8 as the default
	 * ratio: "1_10_x" gives receiver value 12. An empty config returns null, not an empty map, and
	 * a malformed item throws.
	 */
	public static Map<Integer, ImgAndVideoPriceItem> getImagePriceItems(Context context) {
		String ratioStr = MarryConfigHelper.getConfig("imgAndVideoPointsTransRatio");
		Double ratioVal = 0.8;
		if (!TextUtils.isEmpty(ratioStr)) {
			ratioVal = Double.parseDouble(ratioStr);
		}
		String imagePriceStr = MarryConfigHelper.getConfig("imgPayPointsLevel");
		Map<Integer, ImgAndVideoPriceItem> data = null;
		if (TextUtils.isEmpty(imagePriceStr)) {
		} else {
			data = new LinkedHashMap<Integer, ImgAndVideoPriceItem>();
			String[] imagePriceItems = imagePriceStr.split(";");
			for (String item : imagePriceItems) {
				String[] fileds = item.split("_");
				Integer id = Integer.parseInt(fileds[0]);
				Long points = Long.parseLong(fileds[1]);
				ImgAndVideoPriceItem temItem = new ImgAndVideoPriceItem();
				temItem.setId(id).setSenderDisplayValue(fileds[2]).setReceiverDisplayValue(String.valueOf((int) (points / ratioVal))).setType(1).setPoints(points);
				data.put(temItem.getId(), temItem);
			}
			System.out.println(data);
		}
		return data;
	}

	/**
	 * Same parsing as getImagePriceItems, but reads the video config key and tags items with type
	 * 2.
	 */
	public static Map<Integer, ImgAndVideoPriceItem> getVideoPriceItems(Context context) {
		String ratioStr = MarryConfigHelper.getConfig("imgAndVideoPointsTransRatio");
		Double ratioVal = 0.8;
		if (!TextUtils.isEmpty(ratioStr)) {
			ratioVal = Double.parseDouble(ratioStr);
		}
		String imagePriceStr = MarryConfigHelper.getConfig("videoPayPointsLevel");
		Map<Integer, ImgAndVideoPriceItem> data = null;
		if (TextUtils.isEmpty(imagePriceStr)) {
		} else {
			data = new LinkedHashMap<Integer, ImgAndVideoPriceItem>();
			String[] imagePriceItems = imagePriceStr.split(";");
			for (String item : imagePriceItems) {
				String[] fileds = item.split("_");
				Integer id = Integer.parseInt(fileds[0]);
				Long points = Long.parseLong(fileds[1]);
				ImgAndVideoPriceItem temItem = new ImgAndVideoPriceItem();
				temItem.setId(id).setSenderDisplayValue(fileds[2]).setReceiverDisplayValue(String.valueOf((int) (points / ratioVal))).setType(2).setPoints(points);
				data.put(temItem.getId(), temItem);
			}
		}
		return data;
	}

	/**
	 * Reads the system status bar dimension by name; when it cannot be found, 1 is returned
	 * instead of 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 1;
		try {
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = context.getResources().getDimensionPixelSize(resourceId);
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Signs in to the chat server again as the current user with the saved chat password, so
	 * that the chat room messages come in again.
	 */
	public static void resendLastMessage(Context context) {
		// getAccount may return null, in which case nothing happens; otherwise entry 2 of the
		// array is used as the password.
		String[] account = PreferenceCacheHelper.getAccount(context);
		if (account != null) {
			LoginHelper.login3(context, String.valueOf(PreferenceCacheHelper.getUserId(context)), account[2]);
		}
	}

	/**
	 * A chat room message of this sub type is not shown in the hall: 71, the score/coin change
	 * notice, only updates the balances.
	 */
	public static boolean isHiddenMsgType(int subMsgType) {
		// buildTextMsg tags its messages with this sub type, so messages built there match here.
		return subMsgType == 71;
	}

	/**
	 * A message of this sub type plays no sound: 71, the score/coin change notice.
	 */
	public static boolean isSilentMsgType(int subMsgType) {
		return subMsgType == 71;
	}
}

/*
 * Renders chat messages in a ListView, choosing each row's layout, view type and bind routine from
 * the numeric "subMsgType" attribute, the body type (TXT, IMAGE, CMD) and the direction. getView
 * inflates through inflateRow, caches child views in a ViewHolder kept as the row tag, then calls
 * bindUserInfo and one bind helper for text, gift, red-packet, quiz or image content and send
 * status. The list changes only in uiHandler, where applyMessages copies a posted list under the
 * loading and ready flags. User actions leave through MessageActionListener, and uploads in
 * progress are polled by one Timer per message id in progressTimers.
 */
package com.cybero.sns.android.anywhered.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.BindPhoneAndEmailActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.WebViewActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.DialogHelper.ButtonCallback;
import com.cybero.sns.android.anywhered.util.ExpressionSpans;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.model.FaceEntry;
import com.cybero.sns.android.model.RedPkgInfo;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.result.QuestMsgData;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.activity.ChatMsgActivity;
import com.easemob.chatchange.activity.ContextMenu;
import com.easemob.chatchange.activity.ShowBigImage;
import com.easemob.chatchange.task.LoadImageTask;
import com.easemob.chatchange.task.LoadPrivateImageTask;
import com.easemob.chatchange.utils.DateUtils;
import com.easemob.chatchange.utils.ImageCache;
import com.easemob.chatchange.utils.ImageUtils;
import com.easemob.chatchange.utils.UserUtils;
import com.easemob.chatchange.widget.CustomDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.chat.EMMessage.Direct;
import com.hyphenate.chat.EMMessage.Status;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Holds the same object as context, cast once in the constructor. The adapter can therefore
	 * only be built from a FragmentActivity. It is used for intents, dialogs, resources and
	 * runOnUiThread.
	 */
	private FragmentActivity activity;
	private Context context;

	private LayoutInflater inflater;

	/**
	 * Application-wide face table handed to ExpressionSpans.buildExpressionText and
	 * CommonUtil.buildLinkText, so that bracketed tokens in message text can be matched against
	 * it.
	 */
	private HashMap<String, FaceEntry> faceMap;
	/**
	 * Snapshot of the logged-in user, read once in the constructor. bindUserInfo compares its id
	 * with the sender id and stores it as the avatar tag for the user's own messages.
	 */
	private UserData currentUser;
	/**
	 * Consulted only for one-to-one chats in bindUserInfo. When it has no entry for the sender,
	 * the avatar tag is left as it was.
	 */
	private UserSqlHelper contactManager;
	/**
	 * The rows shown by the adapter. It is cleared and refilled in place only in applyMessages,
	 * from a copy of the posted list, so later changes to a caller's list do not reach the screen
	 * until the next refresh.
	 */
	private List<EMMessage> messages;
	/**
	 * Used for setSelection when scrolling to a row, and for destroyDrawingCache when a long list
	 * is near its end.
	 */
	private ListView listView;
	private MessageActionListener actionListener;
	private Anywhered app;
	/**
	 * Shared by every quiz row. A tapped answer built by parseAnswers is forwarded unchanged to
	 * the host's onAnswerSelected.
	 */
	public ChatQaAItem.AnswerClickListener answerClickListener = new ChatQaAItem.AnswerClickListener() {

		@Override
		public void onAnswerClick(QuestMsgData answer) {
			actionListener.onAnswerSelected(answer);
		}
	};
	/**
	 * One Timer per message id for uploads in progress. The containsKey check in the picture
	 * binders keeps repeated getView calls for the same message from starting a second 500 ms
	 * poller. Hashtable is synchronized.
	 */
	private Map<String, Timer> progressTimers = new Hashtable<String, Timer>();
	/**
	 * True only while applyMessages runs. handleMessage refuses to start another apply while it is
	 * set.
	 */
	private boolean loading = false;
	/**
	 * Gates refresh messages in handleMessage: a refresh is applied only while this is true. Each
	 * apply sets it false until a following refresh message flips it back.
	 */
	private boolean ready = true;
	/**
	 * Set when a scroll-to-end request arrives and cleared once the scroll is done. It stays true
	 * when the host is not a SlidingFragmentActivity or the list is empty.
	 */
	private boolean scrollPending = false;

	/**
	 * Passed to CommonUtil.buildLinkText for system and hall text; only task code 147 is handled.
	 * A null result is ignored and the error argument is not examined, so a task that fails with
	 * no result shows nothing.
	 */
	private TaskCallback settingResultCallback = new TaskCallback() {
		@Override
		public void onResult(int taskCode, Object result, Exception error)
				throws Exception {
			if (result == null) {
				return;
			}
			switch (taskCode) {
			case 147:
				SettingData data = (SettingData) result;
				if (data.isSuccess()) {
					// A successful reply changes only the switchCall field. The cached SettingData
					// is read, patched and written back so its other fields survive, and the same
					// object then updates the application's silent time.
					if (data.getSwitchCall() != null) {
						SettingData sdata = PreferenceCacheHelper
								.getSettingData(activity);
						sdata.setSwitchCall(data.getSwitchCall());
						PreferenceCacheHelper.setSettingInfo(activity, sdata);
						Anywhered.setSilentTime(sdata);
					}
				} else {
					// Each known error code picks its own reaction. 811, 812 and 805 show confirm
					// dialogs; 813, 814 and 817 toast the server description; 815 redirects; 816
					// does nothing.
					if (data.getErrcode() != null) {
						int errcode = data.getErrcode();
						if (errcode == 811) { // 手机号或邮箱没有验证
							// The first button only closes the dialog. The second opens the
							// binding screen with ISPHONE set to 1, and the negative request code
							// means Android delivers no result back to the activity.
							DialogHelper.showConfirmDialog(activity, "注意",
									data.getDesc(), -1, "取消", "绑定",
									new ButtonCallback() {
										@Override
										public void onButton1Clicked() {
										}

										@Override
										public void onButton2Clicked() {
											Intent intent = new Intent(
													activity,
													BindPhoneAndEmailActivity.class);
											intent.putExtra("ISPHONE", 1);
											activity.startActivityForResult(
													intent, -1);
										}
									}).show();
						} else if (errcode == 812) {
							// When the server sends no description, the recharge prompt falls back
							// to a string resource. The recharge screen is opened with orderOrigin
							// 54.
							DialogHelper
									.showConfirmDialog(
											activity,
											"注意",
											data.getDesc() == null ? context
													.getString(R.string.randomcall_point_less)
													: data.getDesc(), -1,
											"取消",
											context.getString(R.string.recharge),
											new ButtonCallback() {
												@Override
												public void onButton1Clicked() {
												}

												@Override
												public void onButton2Clicked() {
													Intent intent = new Intent(
															activity,
															ScoreRechargeActivity.class);
													intent.putExtra(
															"orderOrigin", 54);
													activity.startActivity(intent);
												}
											}).show();
						} else if (errcode == 813) {
							Toast.makeText(activity, data.getDesc(),
									Toast.LENGTH_SHORT).show();
						} else if (errcode == 814) {
							Toast.makeText(activity, data.getDesc(),
									Toast.LENGTH_SHORT).show();
						} else if (errcode == 815) {
							DialogHelper.redirectToComplement(activity, true);
						} else if (errcode == 816) {
						} else if (errcode == 817) {
							Toast.makeText(activity, data.getDesc(),
									Toast.LENGTH_SHORT).show();
						} else if (errcode == 805) {
							// The membership screen receives the logged-in user's id as
							// orderFromUser and orderOrigin 4. A missing description falls back to
							// a fixed prompt.
							DialogHelper
									.showConfirmDialog(
											activity,
											"注意",
											data.getDesc() == null ? "会员专属服务，您需要成为会员才能跟美女帅哥打电话哦！请开通会员！"
													: data.getDesc(),
											-1,
											activity.getString(R.string.continue_to_single),
											activity.getString(R.string.open_the_vip),
											new ButtonCallback() {
												@Override
												public void onButton1Clicked() {
												}

												@Override
												public void onButton2Clicked() {
													Intent intent = new Intent(
															activity,
															MemberShipActivity.class);
													intent.putExtra(
															"orderFromUser",
															PreferenceCacheHelper
																	.getUserId(activity));
													intent.putExtra(
															"orderOrigin", 4);
													activity.startActivity(intent);
												}
											}).show();
						} else {
							// Codes not listed above, and replies with no error code at all, show
							// the server description, or a fixed toast when the description is
							// empty.
							if (TextUtils.isEmpty(data.getDesc())) {
								Toast.makeText(activity, "开启失败",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, data.getDesc(),
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						if (TextUtils.isEmpty(data.getDesc())) {
							Toast.makeText(activity, "开启失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, data.getDesc(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			default:
				break;
			}
		}
	};

	/**
	 * The context must be a FragmentActivity, otherwise the cast throws ClassCastException. The
	 * message list starts empty, so getCount reports 0 until the first refresh message is applied.
	 */
	public ChatMessageAdapter(Context context,
			MessageActionListener actionListener, UserSqlHelper contactManager,
			int loginUserId, ListView listView) {
		activity = (FragmentActivity) context;
		this.context = context;
		this.actionListener = actionListener;
		inflater = LayoutInflater.from(activity);
		faceMap = ((Anywhered) activity.getApplication()).getFaceHashMap();
		currentUser = PreferenceCacheHelper.getUserData(activity);
		this.contactManager = contactManager;
		app = (Anywhered) activity.getApplication();
		this.listView = listView;
		messages = new ArrayList<EMMessage>();
	}

	/**
	 * Chooses the row layout. A null message, a subType of -1, or a code accepted by
	 * CommonUtil.isNotSpecialCode gets the blank row. IMAGE messages with subType 23 or 24 return
	 * the system text-image row at once, and 21, 22 or 25 return a picture row chosen by
	 * direction. Other IMAGE subtypes and other body types go on to the subtype checks below. For
	 * example, a received TXT message with subType 52 gets row_received_gift.
	 */
	private View inflateRow(EMMessage message, int position) {
		View view;
		if (message == null) {
			view = inflater.inflate(R.layout.row_room_message_blank, null);
		} else {

			// 取出消息的子类型
			String sSubType = (String) message.getStringAttribute("subMsgType",
					"-1");
			// A missing attribute defaults to "-1". A non-numeric value makes parseInt throw
			// NumberFormatException, and getView's own earlier parse of the same attribute raises
			// it first.
			int subType = Integer.parseInt(sSubType);
			if (subType == -1 || (CommonUtil.isNotSpecialCode(subType))) {
				view = inflater.inflate(R.layout.row_room_message_blank, null);
			} else {
				switch (message.getType()) {
				case IMAGE:
					if (subType == 23 || subType == 24) { // 文字图片
						return inflater.inflate(R.layout.row_system_textimage,
								null);
					} else if (subType == 21 || subType == 22 || subType == 25) {
						return message.direct() == Direct.RECEIVE ? inflater
								.inflate(R.layout.row_received_picture, null)
								: inflater.inflate(R.layout.row_sent_picture,
										null);
					}
					break;
				default:
					break;
				}
				// 其余类型按子类型选择布局
				if (subType == 51 || subType == 221 || subType == 52) {
					view = message.direct() == Direct.RECEIVE ? inflater
							.inflate(R.layout.row_received_gift, null)
							: inflater.inflate(R.layout.row_sent_gift, null);
				} else if (subType == 13 || subType == 14) {
					view = message.direct() == Direct.RECEIVE ? inflater
							.inflate(R.layout.row_received_question_message,
									null) : inflater.inflate(
							R.layout.row_sent_question_message, null);
				} else if (subType == 1 || subType == 2) {
					view = inflater
							.inflate(R.layout.row_hall_system_message, null);
				} else if (subType == 61 || subType == 62 || subType == 223
						|| subType == 63) {
					view = inflater.inflate(R.layout.row_hall_redpacket,
							null);
				} else {
					view = inflater.inflate(R.layout.row_room_message,
							null);
				}
			}

		}
		return view;
	}

	/**
	 * Builds quiz answers from three URL-decoded, '#'-separated attributes read in parallel. Entry
	 * i of answers, descs and answerIds becomes one QuestMsgData, and all entries share
	 * questionId, schemano and step, each defaulting to "1". For example, "A#B", "x#y" and "3#4"
	 * give (A, x, 3) and (B, y, 4). Shorter descs or answerIds throw
	 * ArrayIndexOutOfBoundsException. An empty answers attribute still yields one entry, because
	 * splitting "" returns a one-element array. Returns null only when UTF-8 is unsupported.
	 */
	private List<QuestMsgData> parseAnswers(EMMessage message) {
		List<QuestMsgData> answers = new ArrayList<QuestMsgData>();
		try {
			String sAnswers = URLDecoder.decode(
					message.getStringAttribute("answers", ""), "UTF-8");
			// 分隔符为#
			String[] answerArray = sAnswers.split("#");
			String sDescs = URLDecoder.decode(
					message.getStringAttribute("descs", ""), "UTF-8");
			String[] descArray = sDescs.split("#");
			String sAnswerIds = URLDecoder.decode(
					message.getStringAttribute("answerIds", ""), "UTF-8");
			String[] answerIdArray = sAnswerIds.split("#");
			String sQuestId = (String) message.getStringAttribute("questionId",
					"1");
			String sSchemano = (String) message.getStringAttribute("schemano",
					"1");
			String sStep = (String) message.getStringAttribute("step", "1");
			for (int i = 0; i < answerArray.length; i++) {
				QuestMsgData q = new QuestMsgData();
				q.setAnswer(answerArray[i] == null ? "" : answerArray[i]);
				q.setContent(descArray[i] == null ? "" : descArray[i]);
				q.setAnswerId(Integer.parseInt(answerIdArray[i] == null ? "0"
						: answerIdArray[i]));
				q.setQuestId(Integer.parseInt(sQuestId));
				q.setSchemaNo(Integer.parseInt(sSchemano));
				q.setStep(Integer.parseInt(sStep));
				answers.add(q);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			answers = null;
		}

		return answers;
	}

	/**
	 * Maps levels 1 to 7 onto seven drawables. Any other level leaves the icon's current image
	 * untouched, which on a recycled row is whatever an earlier bind set.
	 */
	private void setRedPacketIcon(int level, ImageView icon) {
		if (level == 1) {
			icon.setImageResource(R.drawable.redpkg_icon_bai);
		} else if (level == 2) {
			icon.setImageResource(R.drawable.redpkg_icon_qian);
		} else if (level == 3) {
			icon.setImageResource(R.drawable.redpkg_icon_wan);
		} else if (level == 4) {
			icon.setImageResource(R.drawable.redpkg_icon_shiwan);
		} else if (level == 5) {
			icon.setImageResource(R.drawable.redpkg_icon_baiwan);
		} else if (level == 6) {
			icon.setImageResource(R.drawable.redpkg_icon_qianwan);
		} else if (level == 7) {
			icon.setImageResource(R.drawable.redpkg_icon_yi);
		}
	}

	/**
	 * Called for picture messages still in progress. The spinner is shown only for sent messages,
	 * while the percentage view is shown in either direction. Both fields can be null depending on
	 * the row, hence the checks. The body cast requires a file-type body.
	 */
	private void showDownloadProgress(EMMessage message, ViewHolder holder) {
		EMLog.d("msg", "!!! show download image progress");
		EMFileMessageBody msgbody = (EMFileMessageBody) message.getBody();
		if (message.direct() == Direct.SEND) {
			if (holder.progress != null) {
				holder.progress.setVisibility(View.VISIBLE);
			}
		}
		if (holder.content != null) {
			holder.content.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 绑定礼物消息并显示发送状态
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void bindCommonStatus(EMMessage message, ViewHolder holder,
			int position) {
		// Gift subtypes 51, 221 and 52 all fill the same gift views. Afterwards, sent messages get
		// the shared status pattern: SUCCESS hides both widgets, FAIL shows the status icon, and
		// INPROGRESS shows the spinner.
		String sSubType = (String) message.getStringAttribute("subMsgType", "-1");
		int subType = Integer.parseInt(sSubType);
		switch (subType) {
		case 51:
			bindGiftMessage(message, holder, position);
			break;

		case 221:
			bindGiftMessage(message, holder, position);
			break;

		case 52:
			bindGiftMessage(message, holder, position);
			break;
		default:
			break;
		}

		if (message.direct() == Direct.SEND) {
			switch (message.status()) {
			case SUCCESS: // 发送成功
				holder.progress.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.progress.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.progress.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Binds a text-image row (subType 23 or 24): a title and description with faces, a link on the
	 * bubble, and an image loaded through downloadImage. Received messages return after the image
	 * step, so only sent messages reach the status switch and its progress timer.
	 */
	private void bindImageMessage(final EMMessage message,
			final ViewHolder holder, final int position, View convertView) {

		if (message.direct() == Direct.SEND) {
			holder.progress.setTag(position);
		}

		String title = (String) message.getStringAttribute("title", "");
		SpannableString spannableTitle = ExpressionSpans.buildExpressionText(
				activity, title, "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
		holder.textImageTitle.setText(spannableTitle);
		String desc = (String) message.getStringAttribute("desc", "");
		SpannableString spannbleDesc = ExpressionSpans.buildExpressionText(
				activity, desc, "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
		holder.textImageIntro.setText(spannbleDesc);
		// 处理长按点击事件
		if (PreferenceCacheHelper.isNewVip(activity)) {
			// Only users for whom PreferenceCacheHelper.isNewVip is true get the long-press menu.
			// ContextMenu is started with request code 3, the row position and the IMAGE ordinal,
			// so its result can be matched to this row.
			holder.bubble
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							activity.startActivityForResult(
									(new Intent(activity, ContextMenu.class))
											.putExtra("position", position)
											.putExtra(
													"type",
													EMMessage.Type.IMAGE
															.ordinal()),
									3);
							return true;
						}
					});
		}
		// 处理点击事件链接
		holder.bubble.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The href attribute is read at tap time, not at bind time. Only http and https
				// links open the web view; an empty or schemeless href gives a null scheme, and
				// the tap does nothing.
				String href = (String) message.getStringAttribute("href", "");
				String scheme = Uri.parse(href).getScheme();
				if (!"http".equalsIgnoreCase(scheme)
						&& !"https".equalsIgnoreCase(scheme)) {
					return;
				}
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", Anywhered.APP_NAME);
				intent.putExtra("url", href);
				activity.startActivity(intent);

			}
		});

		if (message.direct() == Direct.RECEIVE) {
			if (message.status() == Status.INPROGRESS) {
				holder.picture.setImageResource(R.drawable.pic_loading);
				showDownloadProgress(message, holder);
			} else {
				holder.picture.setImageResource(R.drawable.pic_loading);
				EMImageMessageBody imgBody = (EMImageMessageBody) message
						.getBody();
				if (imgBody.getLocalUrl() != null) {
					// The loading placeholder set above stays if the body has no local URL. The
					// thumbnail key comes from thumbnailUrl when it is non-empty or remoteUrl is
					// empty, otherwise from remoteUrl. For example, an empty thumbnailUrl with a
					// remote URL ending in a.jpg keys the thumbnail on the remote URL.
					String remoteUrl = imgBody.getRemoteUrl();
					String filePath = ImageUtils.getImagePath(remoteUrl);
						String thumbnailUrl = imgBody.getThumbnailUrl();
						String thumbImgUrl = ImageUtils.getThumbnailImagePath(!TextUtils
								.isEmpty(thumbnailUrl)
								|| TextUtils.isEmpty(remoteUrl) ? thumbnailUrl
								: remoteUrl);
						downloadImage(thumbImgUrl, holder.picture,
								filePath, imgBody.getRemoteUrl(), message);
				}
			}
			return;
		}
		// For sent messages the local file path feeds both the thumbnail key and the full path.
		// When the file exists no remote path is passed; otherwise the fixed relative path
		// "chat/image/" is passed as the remote path.
		String filePath = ((EMImageMessageBody) message.getBody())
				.getLocalUrl();
		
		if (filePath != null && new File(filePath).exists()) {
			downloadImage(ImageUtils.getThumbnailImagePath(filePath),
					holder.picture, filePath, null, message);
		} else {
			downloadImage(ImageUtils.getThumbnailImagePath(filePath),
					holder.picture, filePath, "chat/image/", message);
		}

		// Status drives three widgets. SUCCESS hides the spinner, status icon and percentage; FAIL
		// shows only the status icon; INPROGRESS shows the spinner and percentage and starts
		// polling.
		switch (message.status()) {
		case SUCCESS:
			holder.statusIcon.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);
			break;
		case FAIL:
			holder.progress.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			break;
		case INPROGRESS:
			holder.statusIcon.setVisibility(View.GONE);
			holder.progress.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.VISIBLE);
			// The first bind that sees INPROGRESS registers the timer, and later binds skip. The
			// TimerTask runs every 500 ms from time 0 on the Timer's own thread, so each tick hops
			// to the UI thread before touching views. It writes message.progress() followed by "%"
			// and cancels itself on SUCCESS or FAIL. FAIL also shows the status icon and a toast
			// built from two string resources.
			if (!progressTimers.containsKey(message.getMsgId())) {
				final Timer timer = new Timer();
				progressTimers.put(message.getMsgId(), timer);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// update progress
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.progress.setVisibility(View.VISIBLE);
								holder.content.setVisibility(View.VISIBLE);
								holder.content
										.setText(message.progress() + "%");

								if (message.status() == Status.SUCCESS) {
									holder.progress.setVisibility(View.GONE);
									holder.content.setVisibility(View.GONE);
									timer.cancel();
								} else if (message.status() == Status.FAIL) {
									holder.progress.setVisibility(View.GONE);
									holder.statusIcon
											.setVisibility(View.VISIBLE);
									holder.content.setVisibility(View.GONE);
									Toast.makeText(
											activity,
											activity.getString(R.string.send_fail)
													+ activity
															.getString(R.string.connect_failuer_toast),
											Toast.LENGTH_SHORT).show();
									timer.cancel();
								}
							}
						});

					}
				}, 0, 500);

			}
			break;
		}

	}

	/**
	 * Sets the avatar image, its tag and tap handler, the nickname, the VIP badge and the admin
	 * flag. Sender ids go through Integer.parseInt, so they must be numeric strings or
	 * NumberFormatException is thrown. Chat types are matched by their enum name as a string.
	 */
	private void bindUserInfo(final EMMessage message, ViewHolder holder,
			ImageView icon) {
		// 取出消息的子类型
		String sSubType = (String) message.getStringAttribute("subMsgType", "-1");
		int subType = Integer.parseInt(sSubType);
		// Messages sent from this device, or whose sender id equals the logged-in user's id, show
		// the user's own avatar and are tagged with currentUser. They skip the photo lookup below.
		if (message.direct() == Direct.SEND
				|| ((message.getFrom() != null) && (message.getFrom()
						.equals("" + currentUser.getId())))) {

			UserUtils.setCurrentUserAvatar(context, icon);
			icon.setTag(currentUser);
		} else {
			if (message.getFrom() != null
					&& message.getChatType().toString().equals("GroupChat")) {
				// 获取用户头像，如果找不到的话，取出消息体中的头像进行展示
				UserDataExt group = UserInfoLoader.getInstance(app).getUser(
						Integer.valueOf(Integer.parseInt(message.getFrom())));
				// When the user loader has no cached entry, a minimal UserDataExt is built from
				// the sender id and the message's photo and nickname attributes. This gives the
				// avatar tap a user to report.
				if (group == null) {
					group = new UserDataExt();
					group.setId(Integer.parseInt(message.getFrom()));
					String sPhoto = (String) message.getStringAttribute(
							"photo", "");
					group.setPhoto(sPhoto);
					group.setName((String) message.getStringAttribute(
							"nickname", ""));
				}
				icon.setTag(group);
			} else if (message.getFrom() != null
					&& message.getChatType().toString().equals("Chat")) {

				// For one-to-one chats the tag is set only when contactManager knows the sender.
				// Otherwise the icon keeps its previous tag.
				if (contactManager.getUser(Integer.valueOf(Integer
						.parseInt(message.getFrom()))) != null) {
					// 获取用户头像，如果找不到的话，取出消息体中的头像进行展示
					UserDataExt user = UserInfoLoader.getInstance(app).getUser(
							Integer.valueOf(Integer.parseInt(message.getFrom())));
					if (user == null) {
						user = new UserDataExt();
						user.setId(Integer.parseInt(message.getFrom()));
						String sPhoto = (String) message.getStringAttribute(
								"photo", "");
						user.setPhoto(sPhoto);
						user.setName((String) message.getStringAttribute(
								"nickname", ""));
					}
					icon.setTag(user);
				}
			} else if (message.getFrom() != null
					&& message.getChatType().toString().equals("ChatRoom")) {

				String sCurrentUserId = String.valueOf(PreferenceCacheHelper
						.getUserId(activity));

				// In chat rooms, a subType 71 message whose sender equals the stored user id is
				// treated like the user's own message.
				if (subType == 71
						&& message.getFrom().toString().equals(sCurrentUserId)) {
					UserUtils.setCurrentUserAvatar(context, icon);
					icon.setTag(currentUser);
				} else {
					// 获取用户头像，如果找不到的话，取出消息体中的头像进行展示
					UserDataExt user = UserInfoLoader.getInstance(app).getUser(
							Integer.valueOf(Integer.parseInt(message.getFrom())));
					if (user == null) {
						user = new UserDataExt();
						user.setId(Integer.parseInt(message.getFrom()));
						String sPhoto = (String) message.getStringAttribute(
								"photo", "");
						user.setPhoto(sPhoto);
						user.setName((String) message.getStringAttribute(
								"nickname", ""));
					}
					icon.setTag(user);
				}

			}
			// A non-empty "photo" attribute wins, and the "sex" attribute picks the "女" or "男"
			// default. With no photo attribute the loader's cached user is used, and with no
			// cached user ImageLoader gets a null URL and "男". For example, an empty photo
			// attribute and a cached user with sex "女" shows that user's photo with the "女"
			// default.
			if (message.getFrom() != null) {
				String photo = (String) message.getStringAttribute("photo", "");
				String sex = (String) message.getStringAttribute("sex", "");
				if (TextUtils.isEmpty(photo)) {
					UserDataExt user = UserInfoLoader.getInstance(app).getUser(
							Integer.valueOf(Integer.parseInt(message.getFrom())));
					if (user != null && user.getPhoto() != null) {
						if (user.getSex() != null
								&& user.getSex().equals("女")) {
							ImageLoader.displayAvatar(activity,
									user.getPhoto(), "女", icon, null);
						} else {
							ImageLoader.displayAvatar(activity,
									user.getPhoto(), "男", icon, null);
						}

					} else if (user == null) {
						ImageLoader.displayAvatar(activity, null, "男", icon,
								null);
					} else {
						ImageLoader.displayAvatar(activity, user.getPhoto(),
								"男", icon, null);
					}

				} else {
					if ("女".equals(sex)) {
						ImageLoader.displayAvatar(activity, (String) photo,
								"女", icon, null);
					} else {
						ImageLoader.displayAvatar(activity, (String) photo,
								"男", icon, null);
					}
				}
			}
		}

		// 默认为头像点击跳转资料
		icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag set above is read at tap time and cast to UserData. On a freshly
				// inflated one-to-one row with an unknown sender it is null.
				actionListener.onAvatarClick((UserData) v.getTag());

			}
		});
		if (message.getFrom() != null) {
			UserDataExt ext = UserInfoLoader.getInstance(app).getUser(
					Integer.valueOf(Integer.parseInt(message.getFrom())));
			// System subtypes 1 and 2 leave the nickname view alone. When the cached user has no
			// name, the fallback text is shown, and the colour is then set by sex regardless. A
			// nameless user with sex "男" therefore gets the fallback text in color_0681e8, while a
			// user missing from the cache gets it in color_ef595a.
			if (subType != 1 && subType != 2) {
				holder.userNick.setVisibility(View.VISIBLE);
				if (ext != null) {
					if (ext.getName() != null) {
						holder.userNick.setText(ext.getName());
					} else {
						holder.userNick.setText("美女");
						holder.userNick.setTextColor(activity.getResources()
								.getColor(R.color.color_ef595a));
					}

					if (ext.getSex() != null && ext.getSex().equals("女")) {
						holder.userNick.setTextColor(activity.getResources()
								.getColor(R.color.color_ef595a));
					} else {
						holder.userNick.setTextColor(activity.getResources()
								.getColor(R.color.color_0681e8));
					}
				} else {
					holder.userNick.setText("美女");
					holder.userNick.setTextColor(activity.getResources()
							.getColor(R.color.color_ef595a));
				}
			}
		}

		// The badge is hidden first so a recycled row does not keep a previous sender's badge.
		// CommonUtil.setVipIcon is called only when the message has a recipient and
		// hallMsgSenderVip is "1", with hallMsgSenderVipLevel as the level. Both attributes must
		// be numeric strings.
		holder.vipBadge.setVisibility(View.GONE);
		if (message.getTo() != null) {
			int isVip = Integer.parseInt((String) message
					.getStringAttribute("hallMsgSenderVip", "0"));
			if (isVip == 1) {
				int vipLevel = Integer.parseInt((String) message
						.getStringAttribute("hallMsgSenderVipLevel", "0"));
				CommonUtil.setVipIcon(holder.vipBadge, vipLevel);
			} else {
				holder.vipBadge.setVisibility(View.GONE);
			}
		}

		// 是否管理员，是则显示图标
		if (message.getFrom() != null) {
			// Sender ids "10000" and "1" show the admin flag. Messages with no sender leave the
			// flag as it was.
			if (message.getFrom().equals("10000")
					|| message.getFrom().equals("1")) {
				holder.adminFlag.setVisibility(View.VISIBLE);
			} else {
				holder.adminFlag.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 加载图片
	 */
	private boolean loadThumbnail(final String localThumbPath,
			final ImageView ivTarget, final ImageView ivLockImage,
			final ImageView ivLeftIcon, final ImageView ivLockIcon,
			final String localPath, final String remotePath,
			final EMMessage message) {
		// Shows a private picture with its lock overlays. On a cache hit the target is sized
		// against a 70 dp threshold and three tap handlers are attached. On a miss,
		// LoadPrivateImageTask receives every view and path. The method returns true in every
		// case.
		String sSubType = (String) message.getStringAttribute("subMsgType", "-1");
		int subType = Integer.parseInt(sSubType);
		EMLog.d("###", "local = " + localPath + " remote: " + remotePath);
		Bitmap bitmap = ImageCache.getInstance().get(localThumbPath);
		if (bitmap != null) {
			ivLeftIcon.setVisibility(View.VISIBLE);
			// Small images are stretched into a 70 dp box. Both sides within the limit give a
			// fixed square; only a narrow width fixes the width; only a short height fixes the
			// height. An image larger in both directions keeps its current layout params. For
			// example, if dpToPx(activity, 70) returns 140, a 120 by 300 px bitmap gets width 140
			// px and wrap-content height.
			if (bitmap.getWidth() <= CommonUtil.dpToPx(activity, 70)
					&& bitmap.getHeight() <= CommonUtil.dpToPx(activity, 70)) {
				ivTarget.setLayoutParams(new RelativeLayout.LayoutParams(
						CommonUtil.dpToPx(activity, 70), CommonUtil.dpToPx(
								activity, 70)));
				ivTarget.setScaleType(ScaleType.FIT_XY);
			} else if (bitmap.getWidth() <= CommonUtil.dpToPx(activity, 70)) {
				ivTarget.setLayoutParams(new RelativeLayout.LayoutParams(
						CommonUtil.dpToPx(activity, 70),
						LayoutParams.WRAP_CONTENT));
				ivTarget.setScaleType(ScaleType.FIT_XY);
			} else if (bitmap.getHeight() <= CommonUtil.dpToPx(activity, 70)) {
				ivTarget.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, CommonUtil.dpToPx(activity,
								70)));
				ivTarget.setScaleType(ScaleType.FIT_XY);
			}
			ivTarget.setImageBitmap(bitmap);
			ivLockIcon.setVisibility(View.VISIBLE);
			ivLockImage.setVisibility(View.VISIBLE);
			ivTarget.setClickable(true);
			ivLockImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Non-VIP users tapping a received private picture get the membership dialog
					// instead of the viewer, while sent pictures open the viewer. orderFromUser is
					// the sender id, or the logged-in user's id boxed as Integer when the sender
					// is null. Casting both branches to Serializable makes the conditional pick
					// the putExtra(String, Serializable) overload.
					if (!PreferenceCacheHelper.isNewVip(activity)
							&& message.direct() != Direct.SEND) {
						CustomDialog.Builder builder = new CustomDialog.Builder(
								activity);
						builder.setContentView(LayoutInflater.from(activity)
								.inflate(R.layout.dialog_no_title_vip, null));
						builder.setMessage("会员专属服务，您需要成为会员才能看美女私照哦！请开通会员！");
						builder.setTitle("注意");
						builder.setPositiveButton(
								activity.getString(R.string.open_the_vip),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(activity,
												MemberShipActivity.class);
										intent.putExtra("orderFromUser",
												message.getFrom() == null ? (Serializable) Integer
														.valueOf(PreferenceCacheHelper
																.getUserId(activity))
														: (Serializable) message.getFrom());
										// subType 22 reports orderOrigin 7 and anything else
										// reports 6. The lock-icon handler below writes the test
										// the other way round, but gives the same result for 22
										// and 25.
										if (subType == 22) {
											intent.putExtra("orderOrigin", 7);
										} else {
											intent.putExtra("orderOrigin", 6);
										}

										activity.startActivity(intent);

										dialog.dismiss();
									}
								});
						builder.setNegativeButton(
								activity.getString(R.string.continue_to_single),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					} else {
						// The viewer gets a file Uri when the local file exists, otherwise the
						// body's secret and the remote path. For received one-to-one messages not
						// yet acknowledged, a read receipt is sent and the message is marked
						// acked, so later taps do not send it again. Group and chat-room messages
						// never send one, and a failure is only printed.
						EMLog.d("msg", "image view on click");
						Intent intent = new Intent(activity, ShowBigImage.class);
						File file = new File(localPath);
						if (file.exists()) {
							intent.putExtra("uri", Uri.fromFile(file));
							EMLog.d("msg",
									"here need to check why download everytime");
						} else {
							intent.putExtra("secret",
									((EMImageMessageBody) message.getBody())
											.getSecret());
							intent.putExtra("remotepath", remotePath);
						}
						// 发送已读回执
						if ((message != null)
								&& message.direct() == Direct.RECEIVE
								&& !message.isAcked()
								&& message.getChatType() != ChatType.GroupChat
								&& message.getChatType() != ChatType.ChatRoom) {
							try {
								EMClient.getInstance().chatManager()
										.ackMessageRead(message.getFrom(),
												message.getMsgId());
								message.setAcked(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						activity.startActivity(intent);
					}

				}
			});
			ivLockIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!PreferenceCacheHelper.isNewVip(activity)
							&& message.direct() != Direct.SEND) {

						CustomDialog.Builder builder = new CustomDialog.Builder(
								activity);
						builder.setContentView(LayoutInflater.from(activity)
								.inflate(R.layout.dialog_no_title_vip, null));
						builder.setMessage("会员专属服务，您需要成为会员才能看美女私照哦！请开通会员！");
						builder.setTitle("注意");
						builder.setPositiveButton(
								activity.getString(R.string.open_the_vip),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(activity,
												MemberShipActivity.class);
										intent.putExtra("orderFromUser",
												message.getFrom() == null ? (Serializable) Integer
														.valueOf(PreferenceCacheHelper
																.getUserId(activity))
														: (Serializable) message.getFrom());
										if (subType == 25) {
											intent.putExtra("orderOrigin", 6);
										} else {
											intent.putExtra("orderOrigin", 7);
										}
										activity.startActivity(intent);
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(
								activity.getString(R.string.continue_to_single),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					} else {
						EMLog.d("msg", "image view on click");
						Intent intent = new Intent(activity, ShowBigImage.class);
						File file = new File(localPath);
						if (file.exists()) {
							intent.putExtra("uri", Uri.fromFile(file));
							EMLog.d("msg",
									"here need to check why download everytime");
						} else {
							intent.putExtra("secret",
									((EMImageMessageBody) message.getBody())
											.getSecret());
							intent.putExtra("remotepath", remotePath);
						}
						// 发送已读回执
						if ((message != null)
								&& message.direct() == Direct.RECEIVE
								&& !message.isAcked()
								&& message.getChatType() != ChatType.GroupChat
								&& message.getChatType() != ChatType.ChatRoom) {
							try {
								EMClient.getInstance().chatManager()
										.ackMessageRead(message.getFrom(),
												message.getMsgId());
								message.setAcked(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						activity.startActivity(intent);
					}

				}
			});
			// Tapping the picture itself opens the viewer directly, with no VIP check, and sends
			// the same read receipt as the lock handlers.
			ivTarget.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EMLog.d("msg", "image view on click");
					Intent intent = new Intent(activity, ShowBigImage.class);
					File file = new File(localPath);
					if (file.exists()) {
						intent.putExtra("uri", Uri.fromFile(file));
						EMLog.d("msg", "here need to check why download everytime");
					} else {
						intent.putExtra("secret",
								((EMImageMessageBody) message.getBody())
										.getSecret());
						intent.putExtra("remotepath", remotePath);
					}
					// 发送已读回执
					if ((message != null) && message.direct() == Direct.RECEIVE
							&& !message.isAcked()
							&& message.getChatType() != ChatType.GroupChat
							&& message.getChatType() != ChatType.ChatRoom) {
						try {
							EMClient.getInstance().chatManager()
									.ackMessageRead(message.getFrom(),
											message.getMsgId());
							message.setAcked(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					activity.startActivity(intent);

				}
			});

		} else {
			// Cache miss: the task gets the thumbnail key, both paths, the chat type, all four
			// views, the activity and the message, in that order.
			new LoadPrivateImageTask().execute(localThumbPath, localPath,
					remotePath, message.getChatType(), ivTarget, ivLockImage,
					ivLeftIcon, ivLockIcon, activity, message);
		}
		return true;
	}

	/**
	 * Loads an image into the text-image row's target. A bitmap cached under localThumbPath is
	 * used at once; otherwise the file is downloaded into the image directory, with the body's
	 * secret sent as a share-secret header. The target is made non-clickable first, and the method
	 * returns true in every case.
	 */
	private boolean downloadImage(final String localThumbPath,
			final ImageView ivTarget, final String localPath,
			final String remotePath, EMMessage message) {

		EMLog.d("###", "local = " + localPath + " remote: " + remotePath);
		Bitmap bitmap = ImageCache.getInstance().get(localThumbPath);
		ivTarget.setClickable(false);
		if (bitmap != null) {
			ivTarget.setImageBitmap(bitmap);
		} else {
			// The download target is the image directory plus the last path segment of remotePath,
			// as built by getImagePath2.
			final String downloadPath = getImagePath2(remotePath);
			EMCallBack callback = new EMCallBack() {

				@Override
				public void onSuccess() {
					// Decoding and view updates run through runOnUiThread. The file is decoded
					// scaled to the screen's pixel size, and the result is cached under the
					// thumbnail key so the next bind finds it without another download. A null
					// decode shows the loading placeholder.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DisplayMetrics metrics = new DisplayMetrics();
							activity.getWindowManager().getDefaultDisplay()
									.getMetrics(metrics);
							int width = metrics.widthPixels;
							int height = metrics.heightPixels;
							Bitmap bmp2 = com.hyphenate.util.ImageUtils.decodeScaleImage(
									downloadPath, width, height);
							if (bmp2 == null) {
								ivTarget.setImageResource(R.drawable.pic_loading);
							} else {
								ivTarget.setImageBitmap(bmp2);
								ImageCache.getInstance().put(localThumbPath,
										bmp2);
							}

						}
					});
				}

				@Override
				public void onError(int error, String msg) {
					EMLog.e("msg", "offline file transfer error:" + msg);

					// A failed download deletes any partial file at the target path, then shows
					// the placeholder on the UI thread.
					File file = new File(downloadPath);
					if (file.exists() && file.isFile()) {
						file.delete();
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ivTarget.setImageResource(R.drawable.pic_loading);
						}
					});
				}

				@Override
				public void onProgress(final int process, String status) {
					EMLog.d("msg", "Progress: " + process);

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			};
			EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("share-secret", imgBody.getSecret());
			EMClient.getInstance().chatManager()
					.downloadFile(remotePath, downloadPath, maps, callback);
		}
		return true;
	}

	

	/**
	 * Binds CMD messages with subType 1 or 2. The text comes from the redPkgSysPrompt attribute,
	 * not the body, and becomes tappable link text whose task results go to settingResultCallback.
	 * A movement method is needed for clickable spans in a TextView to receive taps. Sent messages
	 * then get the shared status pattern.
	 */
	private void bindSystemText(EMMessage message, ViewHolder holder,
			int position) {
		// 取出消息的子类型
		String sSubType = (String) message.getStringAttribute("subMsgType", "-1");
		int subType = Integer.parseInt(sSubType);
		String sRedPkgSysPrompt = (String) message.getStringAttribute(
				"redPkgSysPrompt", "");
		switch (subType) {
		case 2:
			holder.content.setMovementMethod(TimedLinkMovementMethod
					.getInstance());
			holder.content.setText(CommonUtil.buildLinkText(activity, app,
					faceMap, null, sRedPkgSysPrompt, message,
					settingResultCallback, 3),
					BufferType.SPANNABLE);
			break;
		case 1:
			holder.content.setMovementMethod(TimedLinkMovementMethod
					.getInstance());
			holder.content.setText(CommonUtil.buildLinkText(activity, app,
					faceMap, null, sRedPkgSysPrompt, message,
					settingResultCallback, 3),
					BufferType.SPANNABLE);
			break;
		default:
			break;
		}

		if (message.direct() == Direct.SEND) {
			// 发送消息
			switch (message.status()) {
			case SUCCESS: // 发送成功
				holder.progress.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.progress.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.progress.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 图片绑定
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void bindPictureMessage(final EMMessage message,
			final ViewHolder holder, final int position, View convertView) {
		// Layout params are reset to wrap content on every bind, because loadThumbnail may have
		// fixed them at 70 dp for an earlier image in this recycled row.
		holder.picture.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (message.direct() == Direct.SEND) {
			holder.progress.setTag(position);
		}
		final ImageView ivOverPicture = holder.picture;
		EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();

		// 处理长按点击事件
		if (PreferenceCacheHelper.isNewVip(activity)) {
			holder.picture
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							activity.startActivityForResult(
									(new Intent(activity, ContextMenu.class))
											.putExtra("position", position)
											.putExtra(
													"type",
													EMMessage.Type.IMAGE
															.ordinal()),
									3);
							return true;
						}
					});
		}

		// Received pictures still in progress only show progress. Otherwise, when a local URL is
		// set, the thumbnail key is chosen as in bindImageMessage and loadThumbnail draws it with
		// the lock overlays. Received messages return before the status switch.
		if (message.direct() == Direct.RECEIVE) {
			if (message.status() == Status.INPROGRESS) {
				showDownloadProgress(message, holder);
			} else {
				if (imgBody.getLocalUrl() != null) {
					String remoteUrl = imgBody.getRemoteUrl();
					String filePath = ImageUtils.getImagePath(remoteUrl);
					String thumbnailUrl = imgBody.getThumbnailUrl();
					String thumbImgUrl = ImageUtils.getThumbnailImagePath(!TextUtils
							.isEmpty(thumbnailUrl)
							|| TextUtils.isEmpty(remoteUrl) ? thumbnailUrl
							: remoteUrl);
					loadThumbnail(thumbImgUrl, ivOverPicture,
							holder.lockImage, holder.leftIcon, holder.lockIcon, filePath,
							imgBody.getRemoteUrl(), message);
				}
			}
			return;
		}
		// For sent pictures, both branches below call loadThumbnail with identical arguments,
		// including the body's remote URL.
		String filePath = imgBody.getLocalUrl();

		if (filePath != null && new File(filePath).exists()) {
			loadThumbnail(ImageUtils.getThumbnailImagePath(filePath),
					ivOverPicture, holder.lockImage, holder.leftIcon,
					holder.lockIcon, filePath, imgBody.getRemoteUrl(), message);
		} else {
			loadThumbnail(ImageUtils.getThumbnailImagePath(filePath),
					ivOverPicture, holder.lockImage, holder.leftIcon,
					holder.lockIcon, filePath, imgBody.getRemoteUrl(), message);
		}

		switch (message.status()) {
		case SUCCESS:
			holder.statusIcon.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);
			break;
		case FAIL:
			holder.progress.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			break;
		case INPROGRESS:
			holder.statusIcon.setVisibility(View.GONE);
			holder.progress.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.VISIBLE);
			// Same polling scheme as bindImageMessage: one 500 ms timer per message id, posting
			// each tick to the UI thread and cancelling on SUCCESS or FAIL.
			if (!progressTimers.containsKey(message.getMsgId())) {
				final Timer timer = new Timer();
				progressTimers.put(message.getMsgId(), timer);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// update progress
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.progress.setVisibility(View.VISIBLE);
								holder.content.setVisibility(View.VISIBLE);
								holder.content
										.setText(message.progress() + "%");

								if (message.status() == Status.SUCCESS) {
									holder.progress.setVisibility(View.GONE);
									holder.content.setVisibility(View.GONE);
									timer.cancel();
								} else if (message.status() == Status.FAIL) {
									holder.progress.setVisibility(View.GONE);
									holder.statusIcon
											.setVisibility(View.VISIBLE);
									holder.content.setVisibility(View.GONE);
									Toast.makeText(
											activity,
											activity.getString(R.string.send_fail)
													+ activity
															.getString(R.string.connect_failuer_toast),
											Toast.LENGTH_SHORT).show();
									timer.cancel();
								}
							}
						});

					}
				}, 0, 500);

			}

			break;
		default:
			break;
		}

	}

	/**
	 * Binds plain pictures (subType 21). The lock overlays are hidden because loadLocalImage never
	 * shows them. The picture's tag, which loadLocalImage sets to the thumbnail key, lets a rebind
	 * of the same image return early without reloading.
	 */
	private void bindSendPicture(final EMMessage message,
			final ViewHolder holder, final int position, View convertView) {
		holder.picture.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		if (message.direct() == Direct.SEND) {
			holder.progress.setTag(position);
		}
		holder.leftIcon.setVisibility(View.GONE);
		holder.lockIcon.setVisibility(View.GONE);
		holder.lockImage.setVisibility(View.GONE);

		// 处理长按点击事件
		if (PreferenceCacheHelper.isNewVip(activity)) {
			holder.picture
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							activity.startActivityForResult(
									(new Intent(activity, ContextMenu.class))
											.putExtra("position", position)
											.putExtra(
													"type",
													EMMessage.Type.IMAGE
															.ordinal()),
									3);
							return true;
						}
					});
		}

		if (message.direct() == Direct.RECEIVE) {
			if (message.status() == Status.INPROGRESS) {
				holder.picture.setImageResource(R.drawable.pic_loading);
				showDownloadProgress(message, holder);
			} else {
				EMImageMessageBody imgBody = (EMImageMessageBody) message
						.getBody();
				if (imgBody.getLocalUrl() != null) {
					String remoteUrl = imgBody.getRemoteUrl();
					String filePath = ImageUtils.getImagePath(remoteUrl);
					String thumbnailUrl = imgBody.getThumbnailUrl();
					String thumbImgUrl = ImageUtils.getThumbnailImagePath(!TextUtils
							.isEmpty(thumbnailUrl)
							|| TextUtils.isEmpty(remoteUrl) ? thumbnailUrl
							: remoteUrl);
					// Received: loading is skipped when the tag already equals the thumbnail key.
					if (holder.picture.getTag() == null
							|| !holder.picture.getTag().equals(thumbImgUrl)) {
						loadLocalImage(thumbImgUrl, holder.picture, filePath,
								imgBody.getRemoteUrl(), message);
					}
				}
			}
			return;
		}
		EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
		String filePath = imgBody.getLocalUrl();

		// Sent: a matching tag returns at once, which also skips the status switch below, so the
		// status widgets keep what the last full bind set. Otherwise the old bitmap is cleared
		// first, so the recycled row does not show the previous image while the new one loads.
		if (filePath != null && new File(filePath).exists()) {
			if (holder.picture.getTag() != null
					&& holder.picture.getTag().equals(
							ImageUtils.getThumbnailImagePath(filePath))) {
				return;
			}
			holder.picture.setImageBitmap(null);
			loadLocalImage(ImageUtils.getThumbnailImagePath(filePath),
					holder.picture, filePath, null, message);
		} else {
			if (holder.picture.getTag() != null
					&& holder.picture.getTag().equals(
							ImageUtils.getThumbnailImagePath(filePath))) {
				return;
			}
			holder.picture.setImageBitmap(null);
			loadLocalImage(ImageUtils.getThumbnailImagePath(filePath),
					holder.picture, filePath, null, message);
		}

		switch (message.status()) {
		case SUCCESS:
			holder.statusIcon.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);
			break;
		case FAIL:
			holder.progress.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			break;
		case INPROGRESS:
			holder.statusIcon.setVisibility(View.GONE);
			holder.progress.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.VISIBLE);
			if (!progressTimers.containsKey(message.getMsgId())) {
				final Timer timer = new Timer();
				progressTimers.put(message.getMsgId(), timer);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// update progress
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.progress.setVisibility(View.VISIBLE);
								holder.content.setVisibility(View.VISIBLE);
								holder.content
										.setText(message.progress() + "%");

								if (message.status() == Status.SUCCESS) {
									holder.progress.setVisibility(View.GONE);
									holder.content.setVisibility(View.GONE);
									timer.cancel();
								} else if (message.status() == Status.FAIL) {
									holder.progress.setVisibility(View.GONE);
									holder.statusIcon
											.setVisibility(View.VISIBLE);
									holder.content.setVisibility(View.GONE);
									Toast.makeText(
											activity,
											activity.getString(R.string.send_fail)
													+ activity
															.getString(R.string.connect_failuer_toast),
											Toast.LENGTH_SHORT).show();
									timer.cancel();
								}
							}
						});

					}
				}, 0, 500);

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a picture without lock overlays. A cache hit sizes the target with the same 70 dp
	 * rules as loadThumbnail, records the thumbnail key as the view tag, and opens the viewer on
	 * tap with the same read-receipt rule. A miss returns early when the tag already matches,
	 * otherwise it starts LoadImageTask. The method returns true in every case.
	 */
	private boolean loadLocalImage(final String localThumbPath,
			final ImageView ivTarget, final String localPath,
			final String remotePath, final EMMessage message) {
		EMLog.d("###", "local = " + localPath + " remote: " + remotePath);
		Bitmap bitmap = ImageCache.getInstance().get(localThumbPath);
		if (bitmap != null) {
			if (bitmap.getWidth() <= CommonUtil.dpToPx(activity, 70)
					&& bitmap.getHeight() <= CommonUtil.dpToPx(activity, 70)) {
				ivTarget.setLayoutParams(new RelativeLayout.LayoutParams(
						CommonUtil.dpToPx(activity, 70), CommonUtil.dpToPx(
								activity, 70)));
				ivTarget.setScaleType(ScaleType.FIT_XY);
			} else if (bitmap.getWidth() <= CommonUtil.dpToPx(activity, 70)) {
				ivTarget.setLayoutParams(new RelativeLayout.LayoutParams(
						CommonUtil.dpToPx(activity, 70),
						LayoutParams.WRAP_CONTENT));
				ivTarget.setScaleType(ScaleType.FIT_XY);
			} else if (bitmap.getHeight() <= CommonUtil.dpToPx(activity, 70)) {
				ivTarget.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, CommonUtil.dpToPx(activity,
								70)));
				ivTarget.setScaleType(ScaleType.FIT_XY);
			}
			ivTarget.setImageBitmap(bitmap);
			ivTarget.setTag(localThumbPath);
			ivTarget.setClickable(true);
			ivTarget.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EMLog.d("msg", "image view on click");
					Intent intent = new Intent(activity, ShowBigImage.class);
					File file = new File(localPath);
					if (file.exists()) {
						intent.putExtra("uri", Uri.fromFile(file));
						EMLog.d("msg", "here need to check why download everytime");
					} else {
						intent.putExtra("secret",
								((EMImageMessageBody) message.getBody())
										.getSecret());
						intent.putExtra("remotepath", remotePath);
					}
					// 发送已读回执
					if ((message != null) && message.direct() == Direct.RECEIVE
							&& !message.isAcked()
							&& message.getChatType() != ChatType.GroupChat
							&& message.getChatType() != ChatType.ChatRoom) {
						try {
							EMClient.getInstance().chatManager()
									.ackMessageRead(message.getFrom(),
											message.getMsgId());
							message.setAcked(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					activity.startActivity(intent);

				}
			});

		} else {
			if (ivTarget.getTag() != null
					&& ivTarget.getTag().equals(localThumbPath)) {
				return true;
			}
			new LoadImageTask().execute(localThumbPath, localPath, remotePath,
					message.getChatType(), ivTarget, activity, message);
		}
		return true;
	}

	/**
	 * Binds TXT messages with subType 1 or 2 by turning the body text into tappable link text,
	 * then applies the shared sent-status pattern. Other subtypes leave the content view
	 * untouched.
	 */
	private void bindTextMessage(final EMMessage message,
			final ViewHolder holder, final int position) {
		EMTextMessageBody txt = (EMTextMessageBody) message.getBody();

		// 取出消息的子类型
		String sSubType = (String) message.getStringAttribute("subMsgType", "-1");
		int subType = Integer.parseInt(sSubType);
		switch (subType) {
		case 2:
			holder.content.setMovementMethod(TimedLinkMovementMethod
					.getInstance());
			holder.content.setText(CommonUtil.buildLinkText(activity, app,
					faceMap, null, txt.getMessage(), message,
					settingResultCallback, 3),
					BufferType.SPANNABLE);
			break;
		case 1:
			holder.content.setMovementMethod(TimedLinkMovementMethod
					.getInstance());
			holder.content.setText(CommonUtil.buildLinkText(activity, app,
					faceMap, null, txt.getMessage(), message,
					settingResultCallback, 3),
					BufferType.SPANNABLE);
			break;

		default:
			break;
		}

		if (message.direct() == Direct.SEND) {
			// 发送消息
			switch (message.status()) {
			case SUCCESS: // 发送成功
				holder.progress.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.progress.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.progress.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 绑定红包信息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void bindRedPacket(final EMMessage message, ViewHolder holder,
			int position) {
		// Red-packet subtypes 61, 62, 63 and 223 all render the same way: the body text with
		// faces, or a fixed greeting when the body is empty.
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		String sSubType = (String) message.getStringAttribute("subMsgType", "-1");
		int subType = Integer.parseInt(sSubType);
		switch (subType) {
		case 61:
			if (TextUtils.isEmpty(txtBody.getMessage())) {
				SpannableString spannable = ExpressionSpans
						.buildExpressionText(activity, "恭喜发财，大吉大利",
								"(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
				holder.content.setText(spannable);
			} else {
				SpannableString spannable = ExpressionSpans
						.buildExpressionText(activity, txtBody.getMessage(),
								"(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
				holder.content.setText(spannable);
			}
			break;
		case 62:
			if (TextUtils.isEmpty(txtBody.getMessage())) {
				SpannableString spannable = ExpressionSpans
						.buildExpressionText(activity, "恭喜发财，大吉大利",
								"(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
				holder.content.setText(spannable);
			} else {
				SpannableString spannable = ExpressionSpans
						.buildExpressionText(activity, txtBody.getMessage(),
								"(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
				holder.content.setText(spannable);
			}
			break;

		case 63:
			if (TextUtils.isEmpty(txtBody.getMessage())) {
				SpannableString spannable = ExpressionSpans
						.buildExpressionText(activity, "恭喜发财，大吉大利",
								"(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
				holder.content.setText(spannable);
			} else {
				SpannableString spannable = ExpressionSpans
						.buildExpressionText(activity, txtBody.getMessage(),
								"(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
				holder.content.setText(spannable);
			}
			break;
		case 223:
			if (TextUtils.isEmpty(txtBody.getMessage())) {
				SpannableString spannable = ExpressionSpans
						.buildExpressionText(activity, "恭喜发财，大吉大利",
								"(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
				holder.content.setText(spannable);
			} else {
				SpannableString spannable = ExpressionSpans
						.buildExpressionText(activity, txtBody.getMessage(),
								"(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
				holder.content.setText(spannable);
			}
			break;

		default:
			break;
		}
		// 红包ID
		String sRedPkgId = (String) message.getStringAttribute("redPkgId", "");
		// 红包类型，4为接龙红包
		int type = Integer.parseInt(message.getStringAttribute("redPkgType", "-1"));
		// 等级
		int level = Integer.parseInt(message.getStringAttribute("redPkgLevel",
				"-1"));
		// 接龙节点
		int chainNumber = Integer.parseInt(message.getStringAttribute(
				"redPkgChainNo", "-1"));
		// 接龙节点总数
		int amountChain = Integer.parseInt(message.getStringAttribute(
				"redPkgChainCount", "-1"));
		// The label shows chain progress only for packet type 4 with both chain attributes
		// present. For example, redPkgType "4", redPkgChainNo "2" and redPkgChainCount "5" give a
		// label ending "(2/5)". Every other case shows the app name followed by a fixed suffix.
		// All four attributes must be numeric strings.
		if (type == 4 && chainNumber != -1 && amountChain != -1) {
			holder.redPacketText.setText("接龙红包(" + chainNumber + "/" + amountChain + ")");
		} else{
			holder.redPacketText.setText(Anywhered.APP_NAME+"红包");
		}
		
		// A level of -1 means the attribute is absent, and the icon is then left unchanged.
		if (level != -1) {
			setRedPacketIcon(level, holder.redPacketIcon);
		}
		// The tap payload packs the packet id, the packet type in the level field, and the sender
		// id in the background-image field. It rides on the bubble's tag, so the listener reads
		// the values of the latest bind. Any exception while forwarding it goes to the debug log.
		RedPkgInfo redPkgInfo = new RedPkgInfo();
		redPkgInfo.setRedPkgId(sRedPkgId);
		redPkgInfo.setLevel(type);
		redPkgInfo.setBackImgUrl(message.getFrom());
		holder.bubble.setTag(redPkgInfo);
		holder.bubble.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					RedPkgInfo redPkgInfo = (RedPkgInfo) v.getTag();
					actionListener.onRedPacketClick(redPkgInfo);
				} catch (Exception e) {
					Anywhered.writeDebugLog(e.toString());
				}
			}
		});

		if (message.direct() == Direct.SEND) {
			// 发送消息
			switch (message.status()) {
			case SUCCESS: // 发送成功
				holder.progress.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.progress.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.progress.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 大厅文字消息的绑定
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void bindHallText(final EMMessage message, ViewHolder holder,
			final int position) {
		// Binds hall text. Subtypes 11, 12, 222, 224, 71, 13 and 14 become tappable link text; any
		// other subtype gets faces only, with no links. Long presses on the bubble and on the text
		// both go through the listener to ContextMenu with request code 3, the TXT ordinal and
		// from "hall".
		EMTextMessageBody txt = (EMTextMessageBody) message.getBody();
		// 取出消息的子类型
		String sSubType = (String) message.getStringAttribute("subMsgType", "-1");
		int subType = Integer.parseInt(sSubType);
		switch (subType) {
		case 11:
			holder.content.setMovementMethod(TimedLinkMovementMethod
					.getInstance());
			holder.content.setText(CommonUtil.buildLinkText(activity, app,
					faceMap, null, txt.getMessage(), message,
					settingResultCallback, 3),
					BufferType.SPANNABLE);
			break;
		case 12:
			holder.content.setMovementMethod(TimedLinkMovementMethod
					.getInstance());
			holder.content.setText(CommonUtil.buildLinkText(activity, app,
					faceMap, null, txt.getMessage(), message,
					settingResultCallback, 3),
					BufferType.SPANNABLE);
			break;
		case 222:
			holder.content.setMovementMethod(TimedLinkMovementMethod
					.getInstance());
			holder.content.setText(CommonUtil.buildLinkText(activity, app,
					faceMap, null, txt.getMessage(), message,
					settingResultCallback, 3),
					BufferType.SPANNABLE);
			break;
		case 224:
			holder.content.setMovementMethod(TimedLinkMovementMethod
					.getInstance());
			holder.content.setText(CommonUtil.buildLinkText(activity, app,
					faceMap, null, txt.getMessage(), message,
					settingResultCallback, 3),
					BufferType.SPANNABLE);
			break;
		case 71:
			holder.content.setMovementMethod(TimedLinkMovementMethod
					.getInstance());
			holder.content.setText(CommonUtil.buildLinkText(activity, app,
					faceMap, null, txt.getMessage(), message,
					settingResultCallback, 3),
					BufferType.SPANNABLE);
			break;
		case 13:
			holder.content.setMovementMethod(TimedLinkMovementMethod
					.getInstance());
			holder.content.setText(CommonUtil.buildLinkText(activity, app,
					faceMap, null, txt.getMessage(), message,
					settingResultCallback, 3),
					BufferType.SPANNABLE);
			// 如果当前消息非最后一条消息，则屏蔽回复选项
			if ((messages.size() - 1) > position) {
				// Answer options appear only on the last row: with 10 messages, positions 0 to 8
				// hide them and position 9 shows them. They are filled only for received messages
				// whose parsed answers are non-empty, and parseAnswers runs again for each check.
				holder.answerLayout.setVisibility(View.GONE);
			} else {
				holder.answerLayout.setVisibility(View.VISIBLE);
				// 先判断是否是接受到消息，然后取出当前回答的集合
				if (message.direct() == Direct.RECEIVE
						&& (parseAnswers(message) != null)
						&& (parseAnswers(message).size() > 0)) {
					List<QuestMsgData> answers = parseAnswers(message);
					holder.answerLayout.setAnserGroup(answers);
					holder.answerLayout.setOnAnswer(answerClickListener);
				}
			}
			break;
		case 14:
			holder.content.setMovementMethod(TimedLinkMovementMethod
					.getInstance());
			holder.content.setText(CommonUtil.buildLinkText(activity, app,
					faceMap, null, txt.getMessage(), message,
					settingResultCallback, 3),
					BufferType.SPANNABLE);
			// 如果当前消息非最后一条消息，则屏蔽回复选项
			if ((messages.size() - 1) > position) {
				// Unlike subType 13, this branch never sets the answer layout visible. On the last
				// row its visibility is whatever the layout or an earlier bind left.
				holder.answerLayout.setVisibility(View.GONE);
			} else {
				// 先判断是否是接受到消息，然后取出当前回答的集合
				if (message.direct() == Direct.RECEIVE
						&& (parseAnswers(message) != null)
						&& (parseAnswers(message).size() > 0)) {
					List<QuestMsgData> answers = parseAnswers(message);
					holder.answerLayout.setAnserGroup(answers);
					holder.answerLayout.setOnAnswer(answerClickListener);
				}
			}
			break;

		default:
			SpannableString span = ExpressionSpans.buildExpressionText(activity,
					txt.getMessage(), "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
			holder.content.setText(span);
			break;
		}
		// 处理长按点击事件
		holder.bubble
				.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						actionListener
								.onStartActivityForResult(
										(new Intent(activity, ContextMenu.class))
												.putExtra("position", position)
												.putExtra("type",
														EMMessage.Type.TXT
																.ordinal())
												.putExtra("from", "hall"),
										3);
						return true;
					}
				});
		holder.content.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				actionListener.onStartActivityForResult(
						(new Intent(activity, ContextMenu.class)).putExtra(
								"position", position).putExtra(
								"type", EMMessage.Type.TXT.ordinal()).putExtra(
								"from", "hall"),
						3);
				return true;
			}
		});

		if (message.direct() == Direct.SEND) {
			// 发送消息
			switch (message.status()) {
			case SUCCESS: // 发送成功
				holder.progress.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.progress.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.progress.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 绑定礼物消息信息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void bindGiftMessage(final EMMessage message, ViewHolder holder,
			int position) {
		// Fills a gift row from message attributes, with href loaded as the gift picture. Points
		// show negative for sent and positive for received, so points "20" reads "-20" plus the
		// points label on the sender's side. Missing attributes show as empty text.
		String sGiftName = (String) message.getStringAttribute("giftName", "");
		String sGiftCount = (String) message.getStringAttribute("giftCount", "");
		String sHref = (String) message.getStringAttribute("href", "");
		String sPoints = (String) message.getStringAttribute("points", "");
		String sAdditionalMsg = (String) message.getStringAttribute(
				"additionalMsg", "");

		ImageLoader.displayImage(activity, sHref, holder.picture, null);
		holder.giftTitle.setText(sGiftName);
		holder.giftNum.setText(sGiftCount);
		// 发送显示
		if (message.direct() == Direct.SEND) {
			holder.integral.setText("-" + sPoints + "积分");
		} else {
			holder.integral.setText("+" + sPoints + "积分");
		}
		holder.advice.setText(sAdditionalMsg);
	}

	public EMMessage getMessage(int position) {
		// Returns null for a position past the end. A negative position is not checked and makes
		// List.get throw IndexOutOfBoundsException.
		if (messages == null || position >= messages.size()) {
			return null;
		}
		return (EMMessage) messages.get(position);
	}

	/**
	 * 获取 图片的localUrl
	 */
	public String getImagePath2(String remoteUrl) {
		// Takes the text after the last '/', or the whole string when there is none, since
		// lastIndexOf then returns -1 and substring starts at 0. The second substring yields the
		// same value. For example, a URL ending in /a/b.jpg gives the image directory plus
		// "/b.jpg". A null remoteUrl throws NullPointerException.
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1,
				remoteUrl.length());
		if (remoteUrl.contains("/")) {
			imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		}
		String path = PathUtil.getInstance().getImagePath().getAbsolutePath()
				+ "/" + imageName;
		return path;

	}

	public void refreshMessages(List<EMMessage> messages) {
		// Coalesces refreshes: a new one is posted only when none is queued, so in a burst the
		// list from the first call wins. The posted list is copied when handled, not now.
		if (!uiHandler.hasMessages(UI_MSG_REFRESH_HISTORY_MESSAGES)) {
			Message msg = uiHandler.obtainMessage(UI_MSG_REFRESH_HISTORY_MESSAGES);
			msg.obj = messages;
			uiHandler.sendMessage(msg);
		}

	}

	public void updateMessages(List<EMMessage> newMessages) {
		// Unlike refreshMessages, this posts even if a refresh is queued. It then queues a
		// scroll-to-end request, which runs after the refresh because the handler processes
		// messages in order.
		Message msg = new Message();
		msg.what = UI_MSG_REFRESH_HISTORY_MESSAGES;
		msg.obj = newMessages;
		uiHandler.sendMessage(msg);
		uiHandler.sendMessage(uiHandler.obtainMessage(UI_MSG_SCROLL_TO_POSITION));
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getMessage(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are positions, so an id follows the slot rather than the message when the list
		// changes.
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with the layouts inflateRow picks, because ListView passes a recycled view
		// only to a row of the same type and getView then trusts the holder in its tag. Blank rows
		// share type 3 with received subtypes 11, 222 and 224. For example, a received TXT with
		// subType 13 is type 7 and a sent one is type 8. Unlisted combinations, including CMD
		// messages and TXT 223, return -1, ListView's ITEM_VIEW_TYPE_IGNORE, so such views are
		// never offered for reuse.
		EMMessage message = getMessage(position);
		if (message == null) {
			return 3;
		}
		String sSubType = (String) message.getStringAttribute("subMsgType", "-1");
		int subType = Integer.parseInt(sSubType);
		if (subType == -1 || (CommonUtil.isNotSpecialCode(subType))) {
			return 3;
		}
		switch (message.getType()) {
		case TXT: // 文字消息
			if (subType == 11 || subType == 222 ||subType == 224) {
				if (message.direct() == Direct.RECEIVE) { // 接受消息
					return 3;
				} else {
					return 4; // 发送消息
				}
			} else if (subType == 12) {
				return message.direct() == Direct.RECEIVE ? 5 : 6;
			} else if (subType == 13) {
				return message.direct() == Direct.RECEIVE ? 7 : 8;
			} else if (subType == 14) {
				return message.direct() == Direct.RECEIVE ? 9 : 10;
			} else if (subType == 1) {
				return message.direct() == Direct.RECEIVE ? 11 : 12;
			} else if (subType == 2) {
				return message.direct() == Direct.RECEIVE ? 13 : 14;
			} else if (subType == 51 || subType == 221) {
				return message.direct() == Direct.RECEIVE ? 15 : 16;
			} else if (subType == 52) {
				return message.direct() == Direct.RECEIVE ? 17 : 18;
			} else if (subType == 71) {
				return message.direct() == Direct.RECEIVE ? 25 : 26;
			} else if (subType == 61) {
				return message.direct() == Direct.RECEIVE ? 27 : 28;
			} else if (subType == 62) {
				return message.direct() == Direct.RECEIVE ? 29 : 30;
			} else if (subType == 63) {
				return message.direct() == Direct.RECEIVE ? 31 : 32;
			}

			break;
		case IMAGE: // 图片消息
			if (subType == 23) {
				return message.direct() == Direct.RECEIVE ? 21 : 22;
			} else if (subType == 24) {
				return message.direct() == Direct.RECEIVE ? 23 : 24;
			} else if (subType == 22 || subType == 25) {
				return message.direct() == Direct.RECEIVE ? 19 : 20;
			} else if (subType == 21) {
				return message.direct() == Direct.RECEIVE ? 2 : 1;
			}
			break;
		default:
			break;
		}
		return -1;
	}

	/**
	 * Builds or reuses a row. A null message yields an empty View. A new row is inflated, its
	 * holder fields are looked up by body type and subtype, and the holder is stored as the tag. A
	 * recycled row reuses that tag, assuming it came from a row of the same view type. Binding
	 * follows only when a holder exists, and the timestamp is refreshed last.
	 */
	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EMMessage message = getMessage(position);

		if (message == null) {
			return new View(activity);
		} else {
			if (LogHelper.logEnabled) {
				Log.e("msg",
						"消息详情:" + message.getBody() + "\n服务器时间:"
								+ CommonUtil.formateDate(message.getMsgTime()));
			}
			// 取出消息的子类型
			String sSubType = (String) message.getStringAttribute(
					"subMsgType", "-1");
			int subType = Integer.parseInt(sSubType);
			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();
				try {
					convertView = inflateRow(message, position);
				} catch (Exception e) {
					convertView = convertView;
				}

				// Lookups happen only for subtypes that get a real layout. Blank rows still store
				// an empty holder, and the same subtype check later skips their binding.
				if (subType != -1 && !CommonUtil.isNotSpecialCode(subType)) {
					switch (message.getType()) {
					case TXT: // 文字消息
						holder.vipBadge = (ImageView) convertView
								.findViewById(R.id.room_hall_isvip);
						holder.adminFlag = (ImageView) convertView
								.findViewById(R.id.AdminFlagImageView);
						// Status widgets exist only in sent layouts, so received TXT rows keep
						// progress and statusIcon null, and the bind helpers touch them only for
						// sent messages. The spinner starts visible until a bind sets it from the
						// status.
						if (message.direct() == Direct.SEND) { // 发送消息
							holder.progress = (ProgressBar) convertView
									.findViewById(R.id.pb_sending);
							holder.progress.setVisibility(View.VISIBLE);
							holder.statusIcon = (ImageView) convertView
									.findViewById(R.id.msg_status);
						}
						holder.content = ((TextView) convertView
								.findViewById(R.id.tv_chatcontent));
						// 语音通话、视频通话
						if (message
								.getBooleanAttribute("is_voice_call", false)
								|| message.getBooleanAttribute("is_video_call",
										false)) {
							// Voice or video call messages read the call icon into picture, in
							// addition to the head, nick, content and bubble views.
							holder.userHead = (ImageView) convertView
									.findViewById(R.id.iv_userhead);
							holder.userNick = (TextView) convertView
									.findViewById(R.id.tv_usernick);
							// 语音通话、视频通话图标
							holder.picture = (ImageView) convertView
									.findViewById(R.id.iv_call_icon);
							holder.content = (TextView) convertView
									.findViewById(R.id.tv_chatcontent);
							holder.bubble = (RelativeLayout) convertView
									.findViewById(R.id.bubbleLayout);
						}
						if (subType == 2 || subType == 1) {
							holder.bubble = (RelativeLayout) convertView
									.findViewById(R.id.bubbleLayout); // 消息容器
						}
						if (subType == 11 || subType == 71 || subType == 12 || subType == 222 || subType == 224) {
							holder.bubble = (RelativeLayout) convertView
									.findViewById(R.id.bubbleLayout); // 消息容器
							holder.userHead = (ImageView) convertView
									.findViewById(R.id.iv_userhead);
							holder.userNick = (TextView) convertView
									.findViewById(R.id.tv_usernick);
							holder.adminFlag = (ImageView) convertView
									.findViewById(R.id.AdminFlagImageView);
						}
						// Gift rows read the gift picture into the same picture field other rows
						// use for images. They also read the name, count, points, advice and
						// divider views.
						if (subType == 51 || subType == 52 || subType == 221) {
							holder.userHead = (ImageView) convertView
									.findViewById(R.id.iv_userhead);
							holder.userNick = (TextView) convertView
									.findViewById(R.id.tv_usernick);
							holder.bubble = (RelativeLayout) convertView
									.findViewById(R.id.bubbleLayout); // 消息容器
							holder.picture = (ImageView) convertView
									.findViewById(R.id.iv_sendPicture); // 礼物图片
							holder.giftTitle = (TextView) convertView
									.findViewById(R.id.tv_gifttitle); // 礼物名称
							holder.giftNum = (TextView) convertView
									.findViewById(R.id.tv_giftNum); // 礼物个数
							holder.integral = (TextView) convertView
									.findViewById(R.id.tv_integral); // 消费的积分
							holder.advice = (TextView) convertView
									.findViewById(R.id.tv_advice); // 提示信息
							holder.divider = (ImageView) convertView
									.findViewById(R.id.line);
						}
						if (subType == 13 || subType == 14) {
							holder.userHead = (ImageView) convertView
									.findViewById(R.id.iv_userhead);
							holder.userNick = (TextView) convertView
									.findViewById(R.id.tv_usernick);
							holder.bubble = (RelativeLayout) convertView
									.findViewById(R.id.bubbleLayout); // 消息容器
							holder.answerLayout = (ChatQaAItem) convertView
									.findViewById(R.id.anwserLayout);
						}
						if (subType == 61 || subType == 62 || subType == 223
								|| subType == 63) {
							holder.userHead = (ImageView) convertView
									.findViewById(R.id.iv_userhead);
							holder.userNick = (TextView) convertView
									.findViewById(R.id.tv_usernick);
							holder.bubble = (RelativeLayout) convertView
									.findViewById(R.id.bubbleLayout); // 消息容器
							holder.adminFlag = (ImageView) convertView
									.findViewById(R.id.AdminFlagImageView);
							holder.redPacketText = (TextView) convertView
									.findViewById(R.id.petliao_redpacket);
							holder.redPacketIcon = (ImageView) convertView
									.findViewById(R.id.redpacket_icon);
						}
						break;
					case CMD:
						holder.vipBadge = (ImageView) convertView
								.findViewById(R.id.room_hall_isvip);
						holder.adminFlag = (ImageView) convertView
								.findViewById(R.id.AdminFlagImageView);
						if (subType == 1 || subType == 2) {
							holder.bubble = (RelativeLayout) convertView
									.findViewById(R.id.bubbleLayout); // 消息容器
							holder.content = ((TextView) convertView
									.findViewById(R.id.tv_chatcontent));
						}
						break;
					case IMAGE: // 图片类型消息
						holder.vipBadge = (ImageView) convertView
								.findViewById(R.id.room_hall_isvip);
						holder.adminFlag = (ImageView) convertView
								.findViewById(R.id.AdminFlagImageView);
						holder.picture = ((ImageView) convertView
								.findViewById(R.id.iv_sendPicture));
						holder.userHead = ((ImageView) convertView
								.findViewById(R.id.iv_userhead));
						// Sent image rows use the progressBar id for the spinner, unlike text
						// rows, which use pb_sending.
						if (message.direct() == Direct.SEND) {
							holder.progress = (ProgressBar) convertView
									.findViewById(R.id.progressBar);
							holder.statusIcon = (ImageView) convertView
									.findViewById(R.id.msg_status);
						}
						holder.userNick = ((TextView) convertView
								.findViewById(R.id.tv_usernick));

						holder.bubble = (RelativeLayout) convertView
								.findViewById(R.id.bubbleLayout);
						// In picture rows the content field holds the percentage view, which the
						// progress timers write into.
						if (subType == 22 || subType == 21 || subType == 25) {
							holder.content = (TextView) convertView
									.findViewById(R.id.percentage);
							holder.overPicture = (ImageView) convertView
									.findViewById(R.id.iv_overPicture);
							holder.leftIcon = (ImageView) convertView
									.findViewById(R.id.iv_leftIcon);
							holder.lockIcon = (ImageView) convertView
									.findViewById(R.id.iv_lockIcon);
							holder.lockImage = (ImageView) convertView
									.findViewById(R.id.iv_lockImage);
						}
						// 文字图片消息
						if (subType == 23 || subType == 24) {
							// Text-image rows look up the spinner in both directions, and content
							// again points at the percentage view.
							holder.progress = (ProgressBar) convertView
									.findViewById(R.id.progressBar);
							holder.content = ((TextView) convertView
									.findViewById(R.id.percentage));
							holder.textImageTitle = (TextView) convertView
									.findViewById(R.id.tv_textimage_title);
							holder.textImageIntro = (TextView) convertView
									.findViewById(R.id.tv_textimage_intro);
						}
						break;
					// Other body types return the raw row with no tag. When such a view is reused,
					// getTag gives null, and getView skips both binding and the timestamp.
					default:
						// 不支持的类型，不设置ViewHolder
						return convertView;
					}
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置用户信息
			if (holder != null) {

				// Dispatch mirrors the lookups above. IMAGE rows bind user info, then the
				// text-image, private-picture or plain-picture helper. TXT subtypes 1 and 2 bind
				// only text and status, with no user info. Hall subtypes need an avatar view and
				// are skipped without one. Gifts and red packets bind user info first. CMD rows
				// bind only system text.
				if (subType != -1 && !CommonUtil.isNotSpecialCode(subType)) {
					switch (message.getType()) {
					case IMAGE: // 图片类型消息
						bindUserInfo(message, holder, holder.userHead);
						if (subType == 23 || subType == 24) { // 图片文字消息
							bindImageMessage(message, holder, position,
									convertView);
						} else if (subType == 22 || subType == 25) {
							bindPictureMessage(message, holder, position,
									convertView);
						} else if (subType == 21) {
							bindSendPicture(message, holder, position,
									convertView);
						}
						break;
					case TXT: // 文字消息
						switch (subType) {
						case 1:
						case 2:
							bindTextMessage(message, holder, position);
							break;
						case 11:
						case 12:
						case 13:
						case 14:
						case 222:
						case 224:
						case 71: // 大厅文字消息
							if (holder.userHead != null) {
								bindUserInfo(message, holder, holder.userHead);
								bindHallText(message, holder, position);
							} else {
								break;
							}
							break;
						case 51:
						case 52:
						case 221:
							bindUserInfo(message, holder, holder.userHead);
							bindCommonStatus(message, holder, position);
							break;
						case 61:
						case 62:
						case 63:
						case 223:
							bindUserInfo(message, holder, holder.userHead);
							bindRedPacket(message, holder, position);
							break;
						default:
							break;
						}
						break;
					case CMD:
						if (subType == 1 || subType == 2) {
							bindSystemText(message, holder, position);
						}
						break;
					default:
						break;
					}
				}
				if (message.direct() == Direct.SEND
						|| (subType == 1 || subType != 2)) {
				}

				// The timestamp view is looked up on every call rather than cached, and layouts
				// without one are skipped. The message's server time in milliseconds is formatted
				// by DateUtils.
				TextView timestamp = (TextView) convertView
						.findViewById(R.id.timestamp);
				if (timestamp != null) {
					timestamp.setText(DateUtils.getTimestampString(new Date(
							message.getMsgTime())));
					timestamp.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;

	}

	@Override
	public int getViewTypeCount() {
		// Type values run from -1 to 32, so the count must be 33 for every non-negative type to
		// stay below it, as ListView requires.
		return ITEM_VIEW_TYPE_COUNT;
	}

	// 视图类型取值为 -1 至 32
	private static final int ITEM_VIEW_TYPE_COUNT = 33;

	/**
	 * What codes for uiHandler. A refresh replaces the list, a scroll request moves to the last
	 * row, and back-new-message selects the row given in arg1.
	 */
	private static final int UI_MSG_REFRESH_HISTORY_MESSAGES = 0;
	private static final int UI_MSG_SCROLL_TO_POSITION = 1;
	private static final int UI_MSG_BACK_NEW_MESSAGE = 2;

	/**
	 * Child views of one row, looked up once per inflation in getView. Which fields are filled
	 * depends on body type, subtype and direction; the rest stay null, and the bind helpers rely
	 * on the lookups made for their subtype.
	 */
	static class ViewHolder {
		ImageView picture;
		TextView content;
		ImageView statusIcon;
		ProgressBar progress;
		TextView userNick;
		ImageView userHead;
		public RelativeLayout bubble;
		public ImageView leftIcon;
		public TextView textImageTitle;
		public TextView textImageIntro;
		public ImageView lockIcon;
		public ImageView lockImage;
		public ImageView overPicture;
		public TextView giftTitle;
		public TextView giftNum;
		public TextView integral;
		public ImageView divider;
		public TextView advice;
		public ChatQaAItem answerLayout;
		TextView redPacketText;
		ImageView redPacketIcon;
		ImageView vipBadge;
		ImageView adminFlag;
	}

	/**
	 * Implemented by the host. The adapter calls it for hall long presses, red-packet taps, quiz
	 * answers and avatar taps.
	 */
	public interface MessageActionListener {
		public void onStartActivityForResult(Intent intent, int requestCode);

		public void onRedPacketClick(RedPkgInfo redPacket);

		public void onAnswerSelected(QuestMsgData answer);

		public void onAvatarClick(UserData ud);
	}

	/**
	 * 消息处理
	 */
	Handler uiHandler = new Handler() {
		// Replaces the displayed list with a copy of the posted one, clearing and refilling
		// messages in place. If the posted list is messages itself, clear empties it before the
		// copy; that case only arrives when ready is false, so it is not applied.
		private void applyMessages(Message msgRef) {
			if (messages == null) {
				messages = new ArrayList<EMMessage>();
			}
			messages.clear();
			@SuppressWarnings("unchecked")
			List<EMMessage> msgList = (List<EMMessage>) msgRef.obj;
			List<EMMessage> _messages = new ArrayList<EMMessage>();
			_messages.addAll(msgList);
			messages.addAll(_messages);

			// When the last visible row is within 3 of the list size and the list has more than
			// 100 rows, the ListView's drawing cache is dropped before notifying. For example, 150
			// rows with row 148 last visible gives a gap of 2.
			if (Math.abs(listView.getLastVisiblePosition() - messages.size()) < 3
					&& messages.size() > 100) {
				listView.destroyDrawingCache();
			}
			notifyDataSetChanged();
			loading = false;

			// ready is still true here, because handleMessage sets it false only after this
			// returns. So a follow-up refresh carrying the adapter's own list is posted unless one
			// is already queued. That follow-up arrives with ready false and only sets ready back
			// to true, re-arming the next refresh without applying anything.
			if (ready) {
				refreshMessages(messages);
			}
		}

		// The Handler is built with the no-argument constructor, so it runs on the looper of the
		// thread that created the adapter, which must have one. All list changes and
		// notifyDataSetChanged calls therefore happen on that thread. A refresh that arrives while
		// ready is false is dropped and only sets ready to true.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_MSG_REFRESH_HISTORY_MESSAGES:
				if (!loading && ready) {
					loading = true;
					applyMessages(msg);
					ready = false;
				} else {
					ready = true;
				}
				break;
			case UI_MSG_SCROLL_TO_POSITION:
				// The flag is set and tested at once. The scroll happens only in a
				// SlidingFragmentActivity with a non-empty list; otherwise the flag stays set.
				scrollPending = true;
				if (scrollPending
						&& (activity instanceof SlidingFragmentActivity)
						&& messages.size() > 0) {
					scrollPending = false;
					listView.setSelection(messages.size() - 1);
				}
				break;

			case UI_MSG_BACK_NEW_MESSAGE:
				// Only a ChatMsgActivity host scrolls, to the row number passed in arg1.
				int count = msg.arg1;
				if (activity instanceof ChatMsgActivity) {
					// 刷新页面
					listView.setSelection(count);
				}
				break;

			default:
				break;
			}
		}
	};

}

/*
 * Runs a chat hall screen with a message list, a strip of four pinned messages and an input bar.
 * The list shows a window of at most 100 EMMessages, copied from the shared history in
 * Anywhered.getHxMsg(). The pinned strip is a pager that turns a page every 5 seconds. The input
 * bar switches between text, voice, a face panel and a more-function panel. Network work runs in
 * ChatTaskHolder tasks, and every result returns through taskCallback, branched on task id.
 * Broadcasts of new messages go to handleNewMessage, which rebuilds the window and picks how to
 * refresh the list. Setup runs in onViewCreated, before onResume supplies the input method
 * manager; onPause saves state and onDestroy undoes the registrations.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.rpc.event.Events;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.CreatRedPackgeActivity;
import com.cybero.sns.android.anywhered.DialogActivity;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.OpenRedPackageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.RedPackageDetailActivity;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.AnswerTask;
import com.cybero.sns.android.anywhered.tasks.ChatRoomLoginTask;
import com.cybero.sns.android.anywhered.tasks.ObtainRedPkgTask;
import com.cybero.sns.android.anywhered.tasks.RoomSendMessageTask;
import com.cybero.sns.android.anywhered.tasks.SaveChatMessagesTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ExpressionSpans;
import com.cybero.sns.android.anywhered.util.FacePanel;
import com.cybero.sns.android.anywhered.util.FaceUtils;
import com.cybero.sns.android.anywhered.util.IconHelper;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.RedPacketState;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.anywhered.widget.ChatMessageAdapter;
import com.cybero.sns.android.anywhered.widget.GuideView;
import com.cybero.sns.android.anywhered.widget.MoreFunctionView;
import com.cybero.sns.android.anywhered.widget.MsgFragmentPagerAdapter;
import com.cybero.sns.android.model.FaceEntry;
import com.cybero.sns.android.model.RedPkgInfo;
import com.ixvodex.hissian.params.AnswerParam;
import com.ixvodex.hissian.params.HallChatParam;
import com.ixvodex.hissian.result.HallMsgBringTopData;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;
import com.ixvodex.hissian.result.QuestMsgData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.msg.client.MsgResult;
import com.ixvodex.msg.share.Msg;
import com.ixvodex.hissian.result.Pair;
import com.easemob.chatchange.adapter.VoicePlayClickListener;
import com.easemob.chatchange.widget.CustomDialog;
import com.easemob.chatchange.widget.PasteEditText;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGlobalLayoutListener so that onGlobalLayout, registered in onStart on the input
 * bar's view tree, can tell from the list parent's height whether the soft keyboard is open.
 */
@SuppressLint("ShowToast") public class ChatSquareFragment extends BaseFragment implements
		ViewTreeObserver.OnGlobalLayoutListener {

	private Anywhered app;
	private ChatTaskHolder taskHolder;
	/**
	 * Shared pinned-message list, kept at exactly four entries by fillTopMessages. initViews
	 * creates it when it is null, and onDestroy clears and nulls it unless a save is still
	 * running.
	 */
	public static List<Msg> topMessages;
	/**
	 * Replaced with a new empty list by each initViews call; the VIP button reads its last entry
	 * to choose an order origin.
	 */
	private static List<EMMessage> recentMessages;
	private ViewPager topPager;
	private MsgFragmentPagerAdapter topPagerAdapter;
	private Button speakButton;
	private View roomTopLayout;
	/**
	 * Copied from the input bar's bottom edge once, in initViews.
	 */
	public static int inputBarBottom;
	/**
	 * Null until the user taps the normal (0) or pin-to-top (1) option; updateCost treats null
	 * like 0, and the value is passed unchanged to sendHallChat.
	 */
	private Integer topFlag;
	
	/**
	 * Gates the diagnostic toasts and log lines in the task callback and the task holder.
	 */
	static final boolean debugEnabled = LogHelper.logEnabled;

	/**
	 * Static so that the static dismissFacePanel can reach it. It is assigned in onResume and set
	 * to null in onStop and onDestroy, so it holds a value only between onResume and onStop.
	 */
	private static InputMethodManager inputMethodManager;
	private ListView messageList;
	/**
	 * This view and the other static views below are assigned in initViews; they are static so
	 * that dismissFacePanel can work without an instance.
	 */
	private static View sendMessageLayout;// 发送消息布局
	private Button vipRechargeButton;
	private ImageView selectTextOrSpeakButton;// 选择文本或者语音
	private static PasteEditText messageEditText;// 发送文本
	private static ImageView faceToggleButton;// 选择表情
	private ImageView moreFunctionButton;// 更多功能
	private Button sendMessageButton;// 发送消息
	private static ImageView squareButton;// 下拉广场
	private RelativeLayout listParentLayout;
	private ImageView micImage;
	private Drawable[] recordAnimFrames;
	/**
	 * Value 3 makes sendChatMessage tag messages as ChatRoom and 2 as GroupChat; the value is also
	 * passed to the adapter.
	 */
	private int chatType = 3;
	/**
	 * Mirrors the state last set by setTextMode; the text/voice button reads it to decide which
	 * way to switch.
	 */
	private boolean textMode = true;
	private SlidingFragmentActivity.FaceTouchListener toolbarListener;
	private HashMap<String, FaceEntry> faceMap;
	private static FrameLayout chatFaceContainer;
	private static FrameLayout moreFunctionContainer;
	private MoreFunctionView moreFunctionView;
	private TextView normalMessageText;
	private TextView makeTopMessageText;
	private TextView costText;
	private TextView countLimitText;
	@SuppressWarnings("deprecation")
	private ClipboardManager clipboard;
	private ChatMessageAdapter chatAdapter;
	private ChatMessageAdapter.MessageActionListener chatListener;
	private UserSqlHelper userSqlHelper;
	private Button quickSendButton;
	private ImageView bottomButton;
	private SwipeRefreshLayout refreshLayout;
	
	private PopupWindow faceBubblePopup;
	private ImageView faceBubbleImage;
	private TextView faceBubbleText;

	private boolean visibleNow; 
	private boolean resumed; 
	private boolean hidden; 

	private FacePanel chatFaceHelper;
	/**
	 * Its handleMessage ignores every message; the handler exists only to post the pager rotation,
	 * the toolbar restore and delayed adapter refreshes.
	 */
	@SuppressLint("HandlerLeak") public static Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message message) {
		}
	};

	// Shows the recording animation frame given by message.what
	@SuppressLint("HandlerLeak") private Handler micHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// message.what must be an index from 0 to 13 into the 14 frames loaded in initViews.
			micImage.setImageDrawable(recordAnimFrames[message.what]);
		}
	};

	/**
	 * Created in initServices; onPause releases it only if it is held.
	 */
	private PowerManager.WakeLock wakeLock;
	private LinearLayout pointLayout;

	/**
	 * When true, sendChatMessage adds the em_robot_message attribute to each message it builds.
	 */
	public boolean robotMessage;

	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Shows the activity toolbar again. dismissFacePanel posts it with no delay and a touch on the
	 * list posts it after 200 ms, so it runs after the current UI work has finished.
	 */
	private static Runnable restoreToolbarTask = new Runnable() {
		@Override
		public void run() {
			SlidingFragmentActivity.getInstance().setViewToolbarStat(true);
		}
	};

	/**
	 * Registered for "GetSomeOneDetail". It redraws the list only for user type 1 with a live task
	 * holder, and it redraws the pinned pager only when the list adapter also exists.
	 */
	private BroadcastReceiver userDetailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (taskHolder != null
					&& PreferenceCacheHelper.getUserType(getActivity()) == 1) {
				if (chatAdapter != null ) {
					chatAdapter.notifyDataSetChanged();
					if (topPagerAdapter != null) {
						topPagerAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Sets needRefresh so the next onResume logs into the room again through fetchIfVisible, and
	 * tells the UDP client the app is in the background.
	 */
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			needRefresh = true;
			Anywhered.getUDPClient().appOnBackground();
		}
	};

	/**
	 * Screen on, screen off and user-present events all force a room refresh on the next onResume.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			needRefresh = true;
		}
	};

	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleNewMessage(intent);
		}
	};

	/**
	 * Registered for the room-login action and unregistered in onDestroy; its body takes no action
	 * for any displayOption value.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (SlidingFragmentActivity.displayOption == 2
					|| SlidingFragmentActivity.displayOption == 1) {
			}
		}
	};

	private View.OnClickListener clickListener;
	/**
	 * Starts true and is set again by the logout and screen receivers; restoreCachedMessages
	 * clears it after it has started a refresh.
	 */
	public boolean needRefresh = true;
	/**
	 * Set in onPause just before SaveChatMessagesTask starts, and reset when result id 163 arrives
	 * with data. It stops overlapping saves and tells onDestroy to leave topMessages alone while a
	 * save may still be reading it.
	 */
	public boolean topMessagesSaved = false;
	/**
	 * Window of messages the list shows, at most 100. Every value assigned to it is a copy or a
	 * sublist of a copy of the global history, so clearing it never touches the history itself.
	 */
	public List<EMMessage> visibleMessages = new CopyOnWriteArrayList<EMMessage>();

	/**
	 * Single callback for every task in ChatTaskHolder and for the save task. The taskId picks
	 * both the branch and the cast of resultData. Non-null results are handled per id. A null
	 * result only shows a network toast, and only when the device is offline.
	 */
	private TaskCallback taskCallback = new TaskCallback() {
		@Override
		public void onResult(int taskId, Object resultData, Exception ex)
				throws Exception {
			if(null != resultData){
			// Task 157 returns a HallMsgBringTopData. A returned coin balance is saved and
			// broadcast before success is checked, so the shown coins update even when the send
			// fails.
			if (taskId == 157) {
				HallMsgBringTopData result = (HallMsgBringTopData) resultData;
				UserData us = PreferenceCacheHelper
						.getUserData(getActivity());
				if (result.getCoin() != null) {
					us.setCoin(result.getCoin());
					PreferenceCacheHelper.saveUserData(getActivity(), us);
					localBroadcastManager
							.sendBroadcast(new Intent(
									"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SCOREORCOIN"));
				}
				// A successful send needs nothing more here.
				if (result.isSuccess()) {
				} else {
					if ((result.getResult() != null) && (result.getErrcode() != null)) {
						// Error 831 (not enough coins) closes the input bar and shows a recharge
						// dialog. Recharge opens ScoreRechargeActivity with recharge "2" and
						// orderOrigin 65; cancel shows the toolbar again.
						if (result.getResult().equals("failure")
								&& result.getErrcode() == 831) {
							sendMessageLayout.setVisibility(View.GONE);
							squareButton.setVisibility(View.VISIBLE);
							CustomDialog.Builder builder = new CustomDialog.Builder(
									getActivity());
							String message = result.getDesc() == null ? "发送失败，金币不足，赶紧去充值金币吧"
									: result.getDesc();
							builder.setMessage(message);
							builder.setTitle("发送消息失败");
							builder.setPositiveButton(
									getString(R.string.recharge),
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													getActivity(),
													ScoreRechargeActivity.class);
											intent.putExtra("recharge", String
													.valueOf(2));
											intent.putExtra("orderOrigin", 65);
											startActivity(intent);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									"取消",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											SlidingFragmentActivity
													.getInstance()
													.setViewToolbarStat(true);
										}
									});
							builder.create().show();
						} else if (result.getResult().equals("failure")
								&& result.getErrcode() == 830) {
							Toast.makeText(getMyApplication(),
									result.getDesc(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									getMyApplication(),
									TextUtils.isEmpty(result.getDesc()) ? "发送失败"
											: result.getDesc(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if (taskId == 115) {
				String data = (String) resultData;
				sendChatMessage(data, 1, true);
			} else if (taskId == 160) {
				ObtainRedPkgDetailData result = (ObtainRedPkgDetailData) resultData;
				if (result.getCurrentCoin() != null) {
					PreferenceCacheHelper.setUserCoins(mAnywhered,
							result.getCurrentCoin().longValue());
				}
				if ("success".equals(result.getResult())) {
					Intent intent = new Intent(getActivity(),
							OpenRedPackageActivity.class);
					intent.putExtra("REDPACKAGEDETAIL", result);
					startActivity(intent);
				} else {
					if ((result.getErrcode() != null)
							&& (result.getErrcode() == 901)) {
						Intent intent = new Intent(getActivity(),
								RedPackageDetailActivity.class);
						intent.putExtra("REDPACKAGEDETAIL", result);
						startActivity(intent);
					} else if ((result.getErrcode() != null)
							&& (result.getErrcode() == 903)) {
						Intent intent = new Intent(getActivity(),
								OpenRedPackageActivity.class);
						intent.putExtra("REDPACKAGEDETAIL", result);
						startActivity(intent);
					} else if ((result.getErrcode() != null)
							&& (result.getErrcode() == 902)) {
						Intent intent = new Intent(getActivity(),
								RedPackageDetailActivity.class);
						intent.putExtra("REDPACKAGEDETAIL", result);
						startActivity(intent);
					} else if ((result.getErrcode() != null)
							&& (result.getErrcode() == 904)) {
						Intent intent = new Intent(getActivity(),
								OpenRedPackageActivity.class);
						intent.putExtra("REDPACKAGEDETAIL", result);
						startActivity(intent);
					} else if ((result.getErrcode() != null)
							&& (result.getErrcode() == 831)) {
						CustomDialog.Builder builder = new CustomDialog.Builder(
								getActivity());
						String message = result.getDesc() != null ? result
								.getDesc() : "金币不足,请充值金币!";
						builder.setMessage(message);
						builder.setTitle("失败");
						builder.setPositiveButton(
								getString(R.string.recharge),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												getActivity(),
												ScoreRechargeActivity.class);
										intent.putExtra("recharge",
												String.valueOf(2));
										intent.putExtra("orderOrigin", 57);
										startActivity(intent);
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(
								getString(R.string.sit_out),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					} else if (result.getDesc() != null) {
						Toast.makeText(getActivity(), result.getDesc(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "抢红包失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (taskId == 161) {
				ObtainRedPkgDetailData result = (ObtainRedPkgDetailData) resultData;
				if ("success".equals(result.getResult())) {
					Intent intent = new Intent(getActivity(),
							RedPackageDetailActivity.class);
					intent.putExtra("REDPACKAGEDETAIL", result);
					startActivity(intent);
				} else {
					if (result.getDesc() != null) {
						Toast.makeText(getActivity(), result.getDesc(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "抢红包失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (taskId == 164) {
				Pair data = (Pair) resultData;
				if (data.first != null) {
					MsgResult mr = (MsgResult) data.first;
					if (mr.isOK()) {
						if (debugEnabled) {
							Toast.makeText(getActivity(), "登入聊天室成功",
									Toast.LENGTH_SHORT).show();
						}
						checkRoomState();
						initAdapter();
						handleNewMessage(null);
					} else {
						if (debugEnabled) {
							if (TextUtils.isEmpty(mr.getDesc())) {
								Toast.makeText(
										getActivity(),
										"mr.isOK() false" + "mr.getDesc():"
												+ mr.getDesc()
												+ "mr.getResult():"
												+ mr.getResult(),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										getActivity(),
										"mr.isOK() false" + mr.getResult(),
										Toast.LENGTH_SHORT).show();
							}
						}
						if (mr.getResult() == -7) {
							handleNewMessage(null);
						}
					}
					// A non-empty queue is copied into a list and merged into the pinned messages,
					// then the merged list is cached under "room_top_message_list_udp" for
					// restoreCachedMessages.
					if (data.second != null
							&& ((Queue<Msg>) data.second).size() > 0) {
						List<Msg> messages = new ArrayList<Msg>();
						messages.addAll((Queue<Msg>) data.second);
						refreshTopMessages(messages);
						app.cacheSavePermanentObject(
								(Serializable) topMessages, "room_top_message_list_udp");
					} else {
						if (debugEnabled) {
							Toast.makeText(getActivity(), "登入聊天室失败data.second空",
									Toast.LENGTH_SHORT).show();
						}
					}
					// Fees are reloaded from preferences whenever the login pair carried a
					// MsgResult, whatever its outcome.
					updateCost(true);
				} else {
					if (debugEnabled) {
						Toast.makeText(getActivity(), "登入聊天室失败data.first空",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (taskId == 165) {
				MsgResult mr = (MsgResult) resultData;
				if (mr.isOK()) {
					Toast.makeText(getActivity(), "退出聊天室成功",
							Toast.LENGTH_SHORT).show();
				}
			} else if (taskId == 163) {
				topMessagesSaved = false;
			}} else {
				if (!CommonUtil.isNetworkConnected(getActivity())) {
					if (taskId == 157) {
						Toast.makeText(getActivity(), "请检查网络",
								Toast.LENGTH_SHORT).show();
					} else if (taskId == 160
							|| taskId == 161) {
						Toast.makeText(getActivity(), "无法查看红包，请检查网络",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	/**
	 * Display length of the input as measured by CommonUtil.getDisplayLength; both send buttons
	 * refuse to send when it is above 30.
	 */
	private int inputLength=0;
	/**
	 * Heights of the list parent used by onGlobalLayout. initialHeight is taken on the first
	 * layout pass, and each of the other two is recorded once from later passes.
	 */
	private int fullHeight=0,shrunkHeight=0,initialHeight=0;
	/**
	 * Set when the square button opens the input bar, so the next layout pass shows the bar and
	 * keyboard again even if the resize would otherwise close them. That pass then clears it.
	 */
	private boolean pendingKeyboard=false;
	/**
	 * Code passed to applyPanelState: 3 comes from touching the list, 4 from a touch near the
	 * input bar, and 5 from the square button.
	 */
	private int panelState = 1;
	/**
	 * Default fees, replaced from preferences by updateCost(true). A fee of zero or less shows as
	 * an empty cost label.
	 */
	private Long normalCost = 500L;
	private Long makeTopCost = 100000L;
	private Long vipMakeTopCost = 20000L;
	/**
	 * Reused to press backspace in the edit text when the face panel's delete item is tapped.
	 */
	final KeyEvent deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);//删除键
	
	/**
	 * Applies a layout state. 1 shows the bar and pinned strip and hides the VIP button. 2 hides
	 * the bar and panels, shows the VIP button and hides the keyboard. 3 hides the bar, panels,
	 * VIP button and keyboard. 4 closes only the panels and keyboard, leaving the bar. 5 fades the
	 * bar in over 400 ms and opens the keyboard.
	 */
	private void applyPanelState(int ps) {
		switch (ps) {
		case 1:  
			sendMessageLayout.setVisibility(View.VISIBLE);// 发送消息布局
			roomTopLayout.setVisibility(View.VISIBLE);
			vipRechargeButton.setVisibility(View.GONE);
			break;
		case 2: 
			sendMessageLayout.setVisibility(View.GONE);
			chatFaceContainer.setVisibility(View.GONE);
			moreFunctionContainer.setVisibility(View.GONE);
			vipRechargeButton.setVisibility(View.VISIBLE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);// 隐藏输入对话框
			}
			break;
		case 3: 
			if(sendMessageLayout.getVisibility() != View.GONE){
				sendMessageLayout.setVisibility(View.GONE);
			}
			chatFaceContainer.setVisibility(View.GONE);
			moreFunctionContainer.setVisibility(View.GONE);
			vipRechargeButton.setVisibility(View.GONE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);// 隐藏输入对话框
			}
			break;
		case 4: 
			chatFaceContainer.setVisibility(View.GONE);
			moreFunctionContainer.setVisibility(View.GONE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);// 隐藏输入对话框
			}
			break;
		case 5: 
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(400);
			sendMessageLayout.startAnimation(alphaAnimation);
			sendMessageLayout.setVisibility(View.VISIBLE);
			roomTopLayout.setVisibility(View.VISIBLE);
			messageEditText.requestFocus();
			// Unlike the other states, this one has no null check, so state 5 needs onResume to
			// have set inputMethodManager.
			inputMethodManager.showSoftInput(messageEditText, 0);
			break;
		}
	}

	/**
	 * Turns a face name into an inline image. faceMap maps the name to a drawable resource name,
	 * whose R.drawable field is read by reflection to get the id. The span covers the whole name,
	 * so the text keeps the name but shows an 18sp image. If the name has no entry, or reflection
	 * fails, nothing is inserted and the error is only printed.
	 */
	private void insertFace(String name) {
		String content = FaceUtils.getFaceResourceName(faceMap, name);
		if (content != null) {
			Class drawable = R.drawable.class;
			int resourceId = 0;
			try {
				Field field = drawable.getDeclaredField(content);
				resourceId = Integer.parseInt(field.get(null).toString());

				int size = CommonUtil.spToPx(getActivity(), 18);

				ImageSpan imageSpan = ExpressionSpans
						.createFaceSpan(getResources(), resourceId, size);

				SpannableString spannableString = new SpannableString(name);
				spannableString.setSpan(imageSpan, 0, name.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				int index = messageEditText.getSelectionStart();

				Editable editable = messageEditText.getEditableText();
				// A cursor that is negative or at the end appends the face. For example, with text
				// length 5 and the cursor at 5, the face is appended; with the cursor at 2, it is
				// inserted between characters 2 and 3.
				if (index < 0 || index >= editable.length()) {
					editable.append(spannableString);
				} else {
					editable.insert(index, spannableString);
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Advances the pinned pager one page, without animation, every 5 seconds. It goes back to page
	 * 0 once the current index is no longer below the child count. It posts itself again only
	 * while the pager has at least one child, so an empty pager ends the loop. Dragging, onPause
	 * and removeScrollTask also stop it.
	 */
	private Runnable pagerRunnable = new Runnable() {
		@Override
		public void run() {
			int current = topPager.getCurrentItem();
			if (topPager.getChildCount() >= 1) {
				if (topPager.getCurrentItem() < topPager.getChildCount()) {
					topPager.setCurrentItem(++current, false);
				} else
					topPager.setCurrentItem(0, false);
				uiHandler.postDelayed(pagerRunnable, 5 * 1000);
			}
		}
	};

	/**
	 * Merges the new messages into topMessages and hands the merged list to the pager adapter, if
	 * the adapter exists.
	 */
	private void refreshTopMessages(List<Msg> messages) {
		fillTopMessages(messages);
		if (topPagerAdapter != null) {
			topPagerAdapter.setMessages(topMessages);
		}
	}

	/**
	 * Closes the input bar, keyboard and both panels when the bar is showing. It returns false
	 * when it closed something and true when nothing was open, so the caller knows whether the
	 * event was used.
	 */
	public static boolean dismissFacePanel() {
		boolean ret = true;
		if (sendMessageLayout != null && sendMessageLayout.getVisibility() == View.VISIBLE) {
			squareButton.setVisibility(View.VISIBLE);
			sendMessageLayout.setVisibility(View.GONE);
			if (null != inputMethodManager) {
				inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(),0);// 隐藏输入对话框
			}
			moreFunctionContainer.setVisibility(View.GONE);
			chatFaceContainer.setVisibility(View.GONE);
			uiHandler.postDelayed(restoreToolbarTask, 0);
			faceToggleButton.setImageResource(R.drawable.change_text_to_face_bt_selecter);
			ret = false;
		}
		return ret;
	}

	/**
	 * Adds dots with a 5dp right margin until the layout has newCount children. initViews calls it
	 * with 4 on an empty layout, which adds four dots.
	 */
	private void updatePointCount(int newCount) {
		int currentCount = pointLayout.getChildCount();
		if (currentCount > newCount) {
			pointLayout.removeViews(newCount - 1, currentCount - newCount);
		} else if (currentCount < newCount) {
			for (int i = 0; i < newCount - currentCount; i++) {
				ImageView child = new ImageView(getActivity());
				child.setImageResource(R.drawable.multi_pictrue_hall_point);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, CommonUtil.dpToPx(getActivity(), 5), 0);
				pointLayout.addView(child, lp);
			}
		}
	}

	/**
	 * Puts new pinned messages in front of the existing ones and keeps the first four. When fewer
	 * than four exist, four fixed sample messages are appended first, so subList(0, 4) is always
	 * in range. For example, 4 old and 1 new keeps the new one plus the first three old; 0 old and
	 * 1 new keeps the new one plus three samples.
	 */
	private void fillTopMessages(List<Msg> newTopData) {
		List<Msg> dups = new ArrayList<Msg>();
		dups.addAll(topMessages);
		if (newTopData != null && newTopData.size() > 0) {
			dups.addAll(0, newTopData);
		}
		if (dups.size() < 4) {
			dups.add(CommonUtil.buildTextMsg("初来乍到，请大家多多指教",
					"晴天", "1000001", "男"));
			dups.add(CommonUtil.buildTextMsg("我设置了好多问题，怎么没人来找我聊天回答呢？",
					"~小雨~", "1000002", "女"));
			dups.add(CommonUtil.buildTextMsg("好多美女，看的眼花缭乱了",
					"阳光少年", "1000003", "男"));
			dups.add(CommonUtil.buildTextMsg("哪位土豪哥哥发个红包给我抢一下",
					"微风", "1000004", "女"));
		}
		List<Msg> subTopMsg = dups.subList(0, 4);
		// The contents are replaced inside the same list object, under its lock, so every holder
		// of that object sees the new four.
		synchronized(topMessages){
			topMessages.clear();
			topMessages.addAll(subTopMsg);
		}
	}

	/**
	 * Resets every dot to 7x7dp with 3dp side margins and draws the dot at pos in red.
	 * onPageScrolled calls it with the index of the page being shown.
	 */
	private void highlightPoint(int pos) {
		for (int i = 0; i < pointLayout.getChildCount(); i++) {
			ImageView child = (ImageView) pointLayout.getChildAt(i);
			child.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil
					.dpToPx(getActivity(), 7), CommonUtil.dpToPx(getActivity(),
					7)));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					CommonUtil.dpToPx(getActivity(), 7), CommonUtil.dpToPx(
							getActivity(), 7));
			lp.setMargins(CommonUtil.dpToPx(getActivity(), 3), 0,
					CommonUtil.dpToPx(getActivity(), 3), 0);
			child.setLayoutParams(lp);
			if (i == pos)
				child.setImageResource(R.drawable.multi_pictrue_hall_red_point);
			else
				child.setImageResource(R.drawable.multi_pictrue_hall_point);
		}
	}

	/**
	 * Sets up what the views and lifecycle depend on. It creates the task holder that every
	 * guarded method checks, loads the face map, and registers four local receivers and a screen
	 * receiver on the activity. It also gets the clipboard, a dim wake lock and the user database
	 * helper. Each registration is undone in onDestroy.
	 */
	private void initServices() {
		app = (Anywhered) getActivity().getApplication();
		taskHolder = new ChatTaskHolder();
		taskHolder.setActivity(getActivity());
		showFragmentLeftTitleButton(false);
		FaceUtils.initFaceMap(getActivity());
		faceMap = getMyApplication().getFaceHashMap();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		localBroadcastManager.registerReceiver(userDetailReceiver,
				new IntentFilter("GetSomeOneDetail"));
		localBroadcastManager.registerReceiver(loginReceiver, new IntentFilter(
				Anywhered.INTENT_ACTION_LOGIN_TOOM));
		localBroadcastManager.registerReceiver(logoutReceiver,
				new IntentFilter(Anywhered.INTENT_ACTION_LOGOUT_TOOM));
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		getActivity().registerReceiver(screenReceiver, filter);
		localBroadcastManager.registerReceiver(newMessageReceiver,
				new IntentFilter(
						Anywhered.CHATSQUAR_NEWMESSAGE_COME_BROADCAST));
		clipboard = (ClipboardManager) getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		PowerManager pm = (PowerManager) getActivity().getSystemService(
				Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK,
				"demo");
		userSqlHelper = getMyApplication().getSqlHelperUser();
	}

	/**
	 * Delegates to initAdapter; by this point initServices has created the task holder, so user
	 * type 1 gets its adapter here.
	 */
	private void loadMessages() {
		initAdapter();
	}

	/**
	 * Called from onResume, for user type 1 with a task holder. It starts a room refresh only if
	 * needRefresh is set, then reloads the list. It restores pinned messages from the permanent
	 * cache; a missing cache still fills the four slots with samples. It then restarts the
	 * rotation and clears needRefresh.
	 */
	private void restoreCachedMessages() {
		if (taskHolder != null
				&& PreferenceCacheHelper.getUserType(getActivity()) == 1) {
			fetchIfVisible();
			if (chatAdapter != null) {
				chatAdapter.refreshMessages(getVisibleMessages());
			}
			List<Msg> messages = app.cacheReadPermanentObject(List.class,
					"room_top_message_list_udp");
			if (messages != null) {
				refreshTopMessages(messages);
			} else {
				refreshTopMessages((List<Msg>) null);
			}
			if (uiHandler != null && pagerRunnable != null) {
				uiHandler.postDelayed(pagerRunnable, 5 * 1000);
			}
			needRefresh = false;
		}
	}

	/**
	 * Re-slices the window around the adapter's last message. Its index in the history is found by
	 * scanning, and the last match wins. With at least 50 messages on each side, the window is
	 * index-50 to index+50; for example, size 300 and index 120 gives 70 to 170. With fewer than
	 * 50 after it, the window runs from index-100 (or 0) to the end; for example, size 130 and
	 * index 110 gives 10 to 130. Index 0 or a missing message takes the last 100.
	 */
	private void loadMoreMessages() {
		if (chatAdapter != null) {
			int index = 0;
			EMMessage bottomMsg = chatAdapter.getMessage(messageList.getCount() - 1);
			if(null != bottomMsg){
			for (int i = 0; i < Anywhered.getHxMsg().size(); i++) {
				EMMessage msg = Anywhered.getHxMsg().get(i);
				if (bottomMsg.getMsgId().equals(msg.getMsgId())) {
					index = i;
				}
			}
			CopyOnWriteArrayList<EMMessage> list = new CopyOnWriteArrayList<EMMessage>();
			list.addAll(Anywhered.getHxMsg());
			if (index != 0) {
				if (list.size() - index >= 50) {
					if (index - 50 >= 0) {
						visibleMessages = list.subList(index - 50, index + 50);
					} else {
						int size = list.size();
						if (size > 100) {
							visibleMessages = list.subList(size - 100, size);
						} else {
							visibleMessages = list.subList(0, size);
						}
					}
				} else {
					int size = list.size();
					if (index - 100 >= 0) {
						visibleMessages = list.subList(index - 100, size);
					} else {
						visibleMessages = list.subList(0, size);
					}
				}
			} else if (index == 0) {
				int size = list.size();
				if (Anywhered.getHxMsg().size() >= 100) {
					visibleMessages = list.subList(size - 100, size);
				} else {
					visibleMessages = list.subList(0, size);
				}
			}
			}
			// The list is refreshed even when the adapter had no last message and the window was
			// left as it was.
			refreshList();
		}
	}

	/**
	 * Pushes the window with updateMessages. runOnUiThread lets it be called from any thread and
	 * runs at once when already on the UI thread. scrollForMessage picks this variant when the
	 * list sits at its last row.
	 */
	private void refreshListDown() {
		if (chatAdapter != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					chatAdapter.updateMessages(getVisibleMessages());
				}
			});
		}
	}

	/**
	 * Same as refreshListDown but calls refreshMessages; scrollForMessage uses it when the user
	 * has scrolled away from the last row.
	 */
	private void refreshList() {
		if (chatAdapter != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					chatAdapter.refreshMessages(getVisibleMessages());
				}
			});
		}
	}

	/**
	 * Sends a backspace key press to the edit text, removing what sits before the cursor.
	 */
	private void deleteFaceChar() {
		messageEditText.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKeyEvent);
	}

	/**
	 * Handles a new hall message. A window of fewer than 10 is rebuilt from the last 100 history
	 * entries. An EMMessage under "PACKGEGET" with subMsgType 71 is pinned. While the fragment is
	 * not hidden, a message with an "img" attribute addressed to someone else opens a gift popup.
	 * A red packet of type 8 whose subMsgType is not 1 opens a grab dialog under request code 8,
	 * which onActivityResult handles.
	 */
	public void handleNewMessage(Intent intent) {
		List<EMMessage> list = null;
		if (getVisibleMessages() != null && (getVisibleMessages().size() == 0 || getVisibleMessages().size() < 10)) {
			list = new CopyOnWriteArrayList<EMMessage>();
			list.addAll(Anywhered.getHxMsg());
			if (list.size() > 0) {
				if (list.size() > 100) {
					int size = list.size();
					visibleMessages = list.subList(size - 100, size);
				} else {
					visibleMessages = list;
				}
			} else {
				if (LogHelper.logEnabled) {
					System.out.println("lis空");
				}
			}
		}
		
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("PACKGEGET")) {
			EMMessage newMsg = (EMMessage) intent
					.getParcelableExtra("PACKGEGET");
			if (null != newMsg) {
				CommonUtil.logInfo("大厅收到消息:" + newMsg.toString());
				if (Integer.parseInt(newMsg.getStringAttribute(
						"subMsgType", "-1")) == 71 && taskHolder != null) {
					Msg msg = CommonUtil.toMsg(newMsg);
					List<Msg> messages = new ArrayList<Msg>();
					messages.add(msg);
					refreshTopMessages(messages);
				}
				
				if (!hidden){
					if (!TextUtils.isEmpty(newMsg.getStringAttribute(
							"img", "")) &&
							!TextUtils.equals(String.valueOf(PreferenceCacheHelper.getUserId(getActivity())), newMsg.getStringAttribute("receiverId", ""))) {
						Intent popupIntent = new Intent(getActivity(),DialogActivity.class);
						popupIntent.putExtra("show_type", 3);
						popupIntent.putExtra("gift_url", newMsg.getStringAttribute("img",""));
						popupIntent.putExtra("message",newMsg.getStringAttribute("giverName", "Ta")
										+ " 送给 "+ newMsg.getStringAttribute("receiverName", "Ta")
										+ " "+ newMsg.getStringAttribute("giftCount", "1")
										+ "个 "+ newMsg.getStringAttribute("giftName", "精美礼物"));
						startActivity(popupIntent);
					}
				}
				
				CommonUtil.logInfo("redPkgType："
						+ newMsg.getStringAttribute("redPkgType", "-1")
						+ newMsg.getStringAttribute("marriedNameOne", "风清扬")
						+ "---"
						+ newMsg.getStringAttribute("marriedNameTwo", "雪无痕"));
				if (!hidden 
					&& !TextUtils.equals("1",newMsg.getStringAttribute("subMsgType", "-1"))
					&& TextUtils.equals("8",newMsg.getStringAttribute("redPkgType", "-1"))) {
					Intent popupIntent = new Intent(getActivity(),DialogActivity.class);
					popupIntent.putExtra("show_type", 1);
					popupIntent.putExtra("marriedNameOne", newMsg.getStringAttribute("marriedNameOne", "帅哥"));
					popupIntent.putExtra("marriedNameTwo", newMsg.getStringAttribute("marriedNameTwo", "美女"));
					popupIntent.putExtra("redPkgId", newMsg.getStringAttribute("redPkgId", "Ta"));
					popupIntent.putExtra("btn_text", "抢红包");
					startActivityForResult(popupIntent, 8);
				}
			}
		}
		
		// Runs on every call, including calls with a null intent such as those from the login
		// result, so the list always refreshes.
		scrollForMessage(intent, false);
	}

	/**
	 * Picks a list refresh, for user type 1 only. A message from the current user, matched by
	 * comparing "hall_message_from" with the user id as text, uses refreshList when mustScrollDown
	 * is true and refreshListDown otherwise. Other messages use refreshListDown only when the last
	 * row is visible; for example, 40 rows with the last visible at 39. An empty list gives -1 for
	 * both, so it also takes refreshListDown.
	 */
	public void scrollForMessage(Intent intent, boolean mustScrollDown) {
		if (taskHolder != null
				&& PreferenceCacheHelper.getUserType(getActivity()) == 1) {
			if (intent != null
					&& intent.getExtras() != null
					&& intent.getExtras().containsKey("hall_message_from")) {
				String from = intent
						.getStringExtra("hall_message_from");
				if (!TextUtils.isEmpty(from)
						&& from.equals(""
								+ PreferenceCacheHelper
										.getUserId(getActivity()))) {
					if (mustScrollDown) {
						refreshList();
					} else {
						refreshListDown();
					}
					return;
				}
			}
			int last = messageList.getLastVisiblePosition();
			int count = messageList.getCount();

			if (last == count - 1) {
				refreshListDown();
			} else {
				refreshList();
			}
		}
	}

	/**
	 * Finds the views, sets the pinned pager to 80dp tall and builds its adapter with four dots.
	 * It loads the 14 recording frames and creates the face panel, face bubble and more-function
	 * view. It then attaches the click, text, pager, swipe, touch and scroll listeners. The input
	 * bar starts hidden.
	 */
	@SuppressLint("InlinedApi") protected void initViews(View view) {
	
		messageList = (ListView) view.findViewById(R.id.list);
		messageList.setDrawingCacheEnabled(false);
		sendMessageLayout = view.findViewById(R.id.SendMessageLayout);// 发送消息布局
		roomTopLayout = view.findViewById(R.id.room_top_layout);
		vipRechargeButton = (Button) view.findViewById(R.id.vipRechargeButton);
		selectTextOrSpeakButton = (ImageView) view
				.findViewById(R.id.SelectTextOrSpeak);// 选择文本或者语音
		speakButton = (Button) view.findViewById(R.id.SpeakButton);
		messageEditText = (PasteEditText) view.findViewById(R.id.MessageEditText);// 发送文本
		faceToggleButton = (ImageView) view.findViewById(R.id.SelectTextOrFace);// 选择表情
		moreFunctionButton = (ImageView) view.findViewById(R.id.MoreFunction);// 更多功能
		sendMessageButton = (Button) view.findViewById(R.id.SendMessageButton);// 发送消息
		squareButton = (ImageView) view.findViewById(R.id.sendMessageSquare);// 下拉广场
		listParentLayout = (RelativeLayout) view.findViewById(R.id.ListParentLayout);
		micImage = (ImageView) view.findViewById(R.id.mic_image);
		normalMessageText = (TextView) view.findViewById(R.id.room_normal_message);
		makeTopMessageText = (TextView) view.findViewById(R.id.room_maketop_message);
		costText = (TextView) view.findViewById(R.id.room_cost_maketop);
		countLimitText = (TextView) view.findViewById(R.id.countLimit);
		bottomButton = (ImageView) view.findViewById(R.id.hall_bottom);
		topPager = (ViewPager) view.findViewById(R.id.top_pager_view);
	
		messageEditText.setFocusable(true);
		messageEditText.setFocusableInTouchMode(true);
		
		ViewGroup.LayoutParams params = topPager.getLayoutParams();
		params.height = CommonUtil.dpToPx(getActivity(), 80);
		topPager.setLayoutParams(params);
		pointLayout = (LinearLayout) view.findViewById(R.id.hallPointLayout);

		if (topMessages == null) {
			topMessages = new ArrayList<Msg>();
		}
		recentMessages = new ArrayList<EMMessage>();
		// The pager adapter is built with the list only when four pinned messages already exist;
		// setMessages passes the list in both cases.
		if (topMessages.size() == 4) {
			topPagerAdapter = new MsgFragmentPagerAdapter(getChildFragmentManager(), topMessages);
		} else {
			topPagerAdapter = new MsgFragmentPagerAdapter(getChildFragmentManager());
		}
		topPagerAdapter.setMessages(topMessages);
		topPager.setAdapter(topPagerAdapter);
		updatePointCount(4);
		highlightPoint(0);
		inputBarBottom = sendMessageLayout.getBottom();

		recordAnimFrames = new Drawable[14];
		recordAnimFrames[0] = getResources().getDrawable(
				R.drawable.record_animate_01);
		recordAnimFrames[1] = getResources().getDrawable(
				R.drawable.record_animate_02);
		recordAnimFrames[2] = getResources().getDrawable(
				R.drawable.record_animate_03);
		recordAnimFrames[3] = getResources().getDrawable(
				R.drawable.record_animate_04);
		recordAnimFrames[4] = getResources().getDrawable(
				R.drawable.record_animate_05);
		recordAnimFrames[5] = getResources().getDrawable(
				R.drawable.record_animate_06);
		recordAnimFrames[6] = getResources().getDrawable(
				R.drawable.record_animate_07);
		recordAnimFrames[7] = getResources().getDrawable(
				R.drawable.record_animate_08);
		recordAnimFrames[8] = getResources().getDrawable(
				R.drawable.record_animate_09);
		recordAnimFrames[9] = getResources().getDrawable(
				R.drawable.record_animate_10);
		recordAnimFrames[10] = getResources().getDrawable(
				R.drawable.record_animate_11);
		recordAnimFrames[11] = getResources().getDrawable(
				R.drawable.record_animate_12);
		recordAnimFrames[12] = getResources().getDrawable(
				R.drawable.record_animate_13);
		recordAnimFrames[13] = getResources().getDrawable(
				R.drawable.record_animate_14);

		chatFaceContainer = (FrameLayout) view.findViewById(R.id.chatFaceContaint);
		chatFaceHelper = new FacePanel(getActivity(), chatFaceContainer);
		
		initFaceBubble();
		
		quickSendButton = chatFaceHelper.getSendButton();
		moreFunctionContainer = (FrameLayout) view.findViewById(R.id.moreFunctionContaint);
		moreFunctionView = new MoreFunctionView(getActivity(), null,
				null, 2);
		moreFunctionContainer.addView(moreFunctionView.createView());
	
		// One listener for all the bar's controls; it compares the clicked view by identity.
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens the input bar from the square button. It logs an analytics event,
				// schedules an adapter update 100 ms later, fades out and hides the toolbar, and
				// applies state 5. pendingKeyboard makes the next layout pass keep the bar and
				// keyboard open while the window resizes.
				if (view == squareButton) {
					MobclickAgent.onEvent(getActivity(),
							"chat_hall_bottom_pop_click",
							Anywhered.MCHANNEL);
					if (taskHolder != null) {
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								chatAdapter.updateMessages(getVisibleMessages());
							}
						}, 100);
						SlidingFragmentActivity
								.getInstance()
								.getmToolbar()
								.startAnimation(
										AnimationUtils.loadAnimation(
												getActivity(),
												R.anim.hall_square_alpha));
						SlidingFragmentActivity.getInstance()
								.setViewToolbarStat(false);
						bottomButton.setVisibility(View.GONE);
						squareButton.setVisibility(View.GONE);
						panelState = 5;
						applyPanelState(panelState);
						messageEditText.requestFocus();
						inputMethodManager.showSoftInput(messageEditText, 0);
						pendingKeyboard = true;
					}
				} else if (view == vipRechargeButton) {
					// Chooses an orderOrigin from the last recent message's subMsgType. 2, 14, 24,
					// 32, 42, 52 and 62 give 1, 25 gives 6, 22 gives 7 and 12 gives 11. Any other
					// type, or no recent message, keeps 1.
					if (taskHolder != null) {
						int orderOrigin = 1;
						if (recentMessages != null && recentMessages.size() > 0) {
							int type = Integer.parseInt(recentMessages.get(recentMessages.size()-1).getStringAttribute("subMsgType", "-1"));
							if (2 == type || 14 == type || 24 == type
									|| 32 == type || 42 == type || 52 == type
									|| 62 == type) {
								orderOrigin = 1;
							} else if (25 == type) {
								orderOrigin = 6;
							} else if (22 == type) {
								orderOrigin = 7;
							} else if (32 == type) {
								orderOrigin = 9;
							} else if (12 == type) {
								orderOrigin = 11;
							} 
						}
						
						Intent intent = new Intent(getActivity(), MemberShipActivity.class);
						intent.putExtra("orderFromUser", "");
						intent.putExtra("orderOrigin", orderOrigin);
						startActivity(intent);
					}
				} else if (view == selectTextOrSpeakButton) { 
					if (textMode) {
						setTextMode(false);
						faceToggleButton.setVisibility(View.GONE);
						if (inputMethodManager != null) {
							inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);// 隐藏输入对话框
						}
					} else {
						setTextMode(true);
						faceToggleButton.setVisibility(View.VISIBLE);
						messageEditText.requestFocus();
						inputMethodManager.showSoftInput(messageEditText, 0);
					}
					faceToggleButton .setImageResource(R.drawable.change_text_to_face_bt_selecter);
					chatFaceContainer.setVisibility(View.GONE);
					moreFunctionContainer.setVisibility(View.GONE); 
				} else if (view == faceToggleButton) { 
					moreFunctionContainer.setVisibility(View.GONE);
					if (chatFaceContainer.getVisibility() == View.GONE) {
						SlidingFragmentActivity.getInstance().setViewToolbarStat(false);
						if (inputMethodManager != null) {
							inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);// 隐藏输入对话框
						}
						faceToggleButton.setImageResource( R.drawable.change_face_to_text_bt_selecter);
						chatFaceContainer.setVisibility(View.VISIBLE);
						roomTopLayout.setVisibility(View.VISIBLE);
					} else {
						messageEditText.requestFocus();
						inputMethodManager.showSoftInput(messageEditText, 0);
						faceToggleButton.setImageResource(R.drawable.change_text_to_face_bt_selecter);
					
						chatFaceContainer.setVisibility(View.GONE);
					}
					chatAdapter.updateMessages(getVisibleMessages());
				} else if (view == moreFunctionButton) {
					roomTopLayout.setVisibility(View.GONE);
					if (moreFunctionContainer.getVisibility() == View.VISIBLE) {
						moreFunctionContainer.setVisibility(View.GONE);
						SlidingFragmentActivity.getInstance().setViewToolbarStat(true);
					} else {
						moreFunctionContainer.setVisibility(View.VISIBLE);
						SlidingFragmentActivity.getInstance().setViewToolbarStat(false);
					}
					chatFaceContainer.setVisibility(View.GONE);
					if (inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);// 隐藏输入对话框
					}
					chatAdapter.updateMessages(getVisibleMessages());
				} else if (view == sendMessageButton) {// 发送消息
					// Over 30 display units only shows a toast. Otherwise the text and topFlag go
					// to sendHallChat and the box is cleared, even when a previous send is still
					// running and no new task starts.
					if(inputLength>30){
						Toast.makeText(getActivity(), "最多输入30个字,请重新输入" , Toast.LENGTH_SHORT).show();
					} else {
					try {
						taskHolder.sendHallChat(messageEditText.getText().toString(),topFlag);
						messageEditText.setText("");
					} catch (Exception e) {
						Anywhered.writeDebugLog("serStatusHolder.startRoomSendMessageTask");
						Anywhered.writeDebugLog( e.toString());
					}
					}
				} else if (view==quickSendButton) {
					if(inputLength>30){
						Toast.makeText(getActivity(), "最多输入30个字,请重新输入" , Toast.LENGTH_SHORT).show();
					} else {
					taskHolder.sendHallChat(messageEditText.getText().toString(),topFlag);
					}
				} else if (view==makeTopMessageText) {
					makeTopMessageText.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.room_top_selected));
					normalMessageText.setBackgroundDrawable(null);
				
					makeTopMessageText.setTextColor(getActivity().getResources().getColor(R.color.white));
					normalMessageText.setTextColor(getActivity().getResources().getColor(R.color.color_8e8e8e));
					if (PreferenceCacheHelper.isNewVip(getActivity())){
						if (vipMakeTopCost> 0) {
							costText.setText("-"+String.valueOf(vipMakeTopCost)+" 金币");
						} else {
							costText.setText("");
						}
					} else {
						if (makeTopCost> 0) {
							costText.setText("-"+String.valueOf(makeTopCost)+" 金币");
						} else {
							costText.setText("");
						}
					}
					topFlag = 1;
				} else if (view==normalMessageText) {
					normalMessageText.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.room_top_selected));
					normalMessageText.setTextColor(getActivity().getResources().getColor(R.color.white));
					makeTopMessageText.setBackgroundDrawable(null);
					makeTopMessageText.setTextColor(getActivity().getResources().getColor(R.color.color_8e8e8e));
					if (normalCost> 0) {
						costText.setText("-"+String.valueOf(normalCost)+" 金币");
					} else {
						costText.setText("");
					}
					topFlag = 0;
				} else if (view == bottomButton) {
					bottomButton.setVisibility(View.GONE);
					chatAdapter.updateMessages(getVisibleMessages());
				} else if (view == refreshLayout) { 
					SlidingFragmentActivity.getInstance().setViewToolbarStat(
							true);
				}
			}
		};
		// Handed to ChatMessageAdapter in initAdapter, so that taps in list rows reach the
		// fragment.
		chatListener = new ChatMessageAdapter.MessageActionListener() {
			@Override
			public void onStartActivityForResult(Intent intent, int requestCode) {
				startActivityForResult(intent, requestCode);
			}

			@Override
			public void onRedPacketClick(RedPkgInfo redInfo) {
				// A red packet with an id starts a grab task; a packet without one only shows a
				// toast. Exceptions are logged and not rethrown.
				try {
					if (redInfo.getRedPkgId() != null) {
						taskHolder.sendHallMessage(redInfo.getRedPkgId());
					} else {
						Toast.makeText(getActivity(), "该红包不存在",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					CommonUtil.logInfo(e.getMessage());
					Anywhered.writeDebugLog("onRedPacketClick"
							+ e.getMessage());
				}
			}

			@Override
			public void onAnswerSelected(QuestMsgData quest) {
				taskHolder.answerQuest(quest);
			}

			@Override
			public void onAvatarClick(UserData u) {
				if (u != null) {
					Intent intent = new Intent(getActivity(),FriendAndStrangerInfoActivity.class);
					intent.putExtra(Anywhered.EXTRA_USER_ID, u.getId());
					intent.putExtra(Anywhered.EXTRA_USER_PARCEL, u);
					intent.putExtra(Anywhered.EXTRA_USER_PHOTO, u.getPhoto());
					startActivity(intent);
				}
			}

		};
		vipRechargeButton.setOnClickListener(clickListener);
		selectTextOrSpeakButton.setOnClickListener(clickListener);
		faceToggleButton.setOnClickListener(clickListener);
		moreFunctionButton.setOnClickListener(clickListener);
		sendMessageButton.setOnClickListener(clickListener);
		quickSendButton.setOnClickListener(clickListener);
		squareButton.setOnClickListener(clickListener);
		makeTopMessageText.setOnClickListener(clickListener);
		normalMessageText.setOnClickListener(clickListener);
		bottomButton.setOnClickListener(clickListener);
		
		// Registered on the activity so it can handle touches and face-panel events; onDestroy
		// removes it.
		toolbarListener = new SlidingFragmentActivity.FaceTouchListener() {
			@Override
			public void onItemClick(int position) {
				// Closes the bar and opens red-packet creation with PACKGEOB and PACKGESENCETYPE
				// set to 3. Position 0 sets PACKGETYPE 1 and position 1 sets 4; other positions
				// set no type.
				moreFunctionContainer.setVisibility(View.GONE);
				sendMessageLayout.setVisibility(View.GONE);
				SlidingFragmentActivity.getInstance().setViewToolbarStat(true);
				squareButton.setVisibility(View.VISIBLE);
				Intent intent = new Intent(getActivity(),
						CreatRedPackgeActivity.class);
				intent.putExtra("PACKGEOB", 3);
				intent.putExtra("PACKGESENCETYPE", 3);
				if (position == 0) {
					intent.putExtra("PACKGETYPE", 1);
				} else if (position == 1) {
					intent.putExtra("PACKGETYPE", 4);
				}
				startActivity(intent);
			}
			@Override
			public void dispatchTouch(MotionEvent event) {
				// A press at or above 52dp below the input bar's top applies state 4, closing
				// panels and keyboard. A release dismisses the face bubble.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (event.getY() <= sendMessageLayout.getTop() + CommonUtil.dpToPx(getActivity(), 52)) {	
						faceToggleButton.setImageResource(R.drawable.change_text_to_face_bt_selecter);
						panelState = 4;	
						applyPanelState(panelState);	
					}	
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (faceBubblePopup != null && faceBubblePopup.isShowing()) {
						faceBubblePopup.dismiss();
					}
				}
			}
			@Override
			public void onFaceClick2(String genericName) {
				// This sentinel name marks the delete item, which removes text instead of
				// inserting a face; it also never gets a long-press bubble.
				if ("删除这个表情".equals(genericName)) {
					deleteFaceChar();
				} else {
					insertFace(genericName);
				}
			}
			@Override
			public void onFaceLongClick2(String genericName, int x, int y) {
				if (!"删除这个表情".equals(genericName)) {
					showFaceBubble(genericName, x, y);
				}
			}		
		};
		((SlidingFragmentActivity) getActivity()).addTouchListener(toolbarListener);

		// Tapping the edit text hides the toolbar, shows the pinned strip and closes both panels
		// so the keyboard has room.
		messageEditText.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation") @Override
			public void onClick(View v) {
				SlidingFragmentActivity.getInstance().setViewToolbarStat(false);
				roomTopLayout.setVisibility(View.VISIBLE);
				moreFunctionContainer.setVisibility(View.GONE);
				chatFaceContainer.setVisibility(View.GONE);
				faceToggleButton.setImageResource(R.drawable.change_text_to_face_bt_selecter);
			}
		});
		
		// Keeps the input at 30 display units. Text over the limit, or exactly at it, is cut at
		// the offset findUtf8Offset gives for 30, with the cursor at the end and a toast. The
		// counter shows 30 minus the length. Non-empty text swaps the more-function button for the
		// send button and enables quick send.
		messageEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				inputLength = CommonUtil.getDisplayLength(s.toString());
				if(messageEditText.getText()!=null && inputLength>30){
					countLimitText.setTextColor(getResources().getColor(R.color.red));
					countLimitText.setText("-"+(inputLength-30));
					messageEditText.setText(s.toString().substring(0, CommonUtil.findUtf8Offset(s.toString(),30)));
					messageEditText.setSelection(s.toString().substring(0, CommonUtil.findUtf8Offset(s.toString(),30)).length());
					Toast.makeText(getActivity(), "最多输入30个字,请重新输入" , Toast.LENGTH_SHORT).show();
				} else if (inputLength==30) {
					messageEditText.setText(s.toString().substring(0, CommonUtil.findUtf8Offset(s.toString(),30)));
					messageEditText.setSelection(s.toString().substring(0, CommonUtil.findUtf8Offset(s.toString(),30)).length());
					Toast.makeText(getActivity(), "最多输入30个字,请重新输入" , Toast.LENGTH_SHORT).show();
				} else {
					countLimitText.setTextColor(getResources().getColor(R.color.black));
				}
				countLimitText.setText(""+(30-inputLength));
				if (!TextUtils.isEmpty(s)) {
					moreFunctionButton.setVisibility(View.GONE);

					sendMessageButton.setVisibility(View.VISIBLE);
					quickSendButton.setEnabled(true);
				} else {
					moreFunctionButton.setVisibility(View.VISIBLE);
					sendMessageButton.setVisibility(View.GONE);

					quickSendButton.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Dragging cancels the rotation so it does not work against a manual swipe; going idle
		// starts it again after 5 seconds.
		topPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@SuppressWarnings("deprecation") @Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				case ViewPager.SCROLL_STATE_IDLE: // 当前滚动停止
					uiHandler.postDelayed(pagerRunnable, 5 * 1000);
				
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					uiHandler.removeCallbacks(pagerRunnable);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				highlightPoint(arg0);
			}

			@Override
			public void onPageSelected(int arg0) {
	
			}
		});
		
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.chat_swipe_layout);
		refreshLayout.setOnClickListener(clickListener);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light, android.R.color.holo_orange_light,android.R.color.holo_red_light);
		// The pull-to-refresh only shows its spinner for one second and then stops it; it loads
		// nothing.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});
		// Any touch on the list applies state 3, shows the square button and brings back the
		// toolbar after 200 ms. It returns false so the list still scrolls.
		messageList.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
				panelState = 3; 
				applyPanelState(panelState);
				squareButton.setVisibility(View.VISIBLE);
				uiHandler.postDelayed(restoreToolbarTask, 200);
				return false;
			}
		});
	
		messageList.setOnScrollListener(new ChatScrollListener());
		sendMessageLayout.setVisibility(View.GONE);
	
	}
    
	/**
	 * Shows the long-press bubble 10dp below (x, y), measured from the top-left of the message
	 * list. The face drawable is found by reflection as in insertFace; a failed lookup leaves
	 * iconId at -1, so the image is not changed but the popup still shows. Needs initFaceBubble to
	 * have run.
	 */
	protected void showFaceBubble(String genericName, int x, int y) {
		String content = FaceUtils.getFaceResourceName(faceMap, genericName);
		int iconId = -1;
		if (content != null) {
			Class drawable = R.drawable.class;
			
			try {
				Field field = drawable.getDeclaredField(content);
				iconId = Integer.parseInt(field.get(null).toString());
			} catch (Exception e) {
			}
		}
		
		if (faceBubblePopup.isShowing()) {
			faceBubblePopup.dismiss();
		} 
		
		if(iconId!=-1){
			faceBubbleImage.setImageResource(iconId);
			String name = genericName.replace("<", "").replace(">", "").replace("{", "").replace("}", "").replace("[", "").replace("]", "");
			faceBubbleText.setText(name);
			IconHelper.setLogoIcon(faceBubbleImage);
			faceBubbleText.setText("无");
		}
		faceBubblePopup.showAtLocation(messageList, Gravity.TOP | Gravity.LEFT, x, y + CommonUtil.dpToPx(getActivity(), 10));
	}

	/**
	 * Builds a text EMMessage from msgText; empty text does nothing. It sets the chat type, the
	 * optional robot flag, SUCCESS status when flushNow, the content, and the nickname, or an
	 * empty nickname when there is no user name. The type maps to subMsgType: 1→11, 2→12, 3→13,
	 * 4→14, 7→221, 8→52, 16→1 and 17→2; others get none. With a task holder, it then refreshes the
	 * adapter, clears the input and sets RESULT_OK on the activity.
	 */
	public void sendChatMessage(String msgText, int type, boolean flushNow) {
		if (msgText.length() > 0) {
			EMMessage emMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
			if (chatType == 2) {
				emMsg.setChatType(EMMessage.ChatType.GroupChat);
			} else if (chatType == 3) {
				emMsg.setChatType(EMMessage.ChatType.ChatRoom);
			}
			
			if (robotMessage) {
				emMsg.setAttribute("em_robot_message", true);
			}
			EMTextMessageBody txtBody = new EMTextMessageBody(msgText);
	
			if (flushNow) {
				emMsg.setStatus(EMMessage.Status.SUCCESS);
			}
	
			emMsg.addBody(txtBody);
			emMsg.setAttribute("content", msgText);
			UserData user = PreferenceCacheHelper.getUserData(app); 
			if (user!=null&&user.getName() != null) {
				emMsg.setAttribute("nickname", user.getName());
			}else{
				emMsg.setAttribute("nickname", "");
			}
	
			switch (type) {
			case 1:
				emMsg.setAttribute("subMsgType", String.valueOf(11));
				break;
			case 2:
				emMsg.setAttribute("subMsgType", String.valueOf(12));
				break;
			case 3:
				emMsg.setAttribute("subMsgType", String.valueOf(13));
				break;
			case 4:
				emMsg.setAttribute("subMsgType", String.valueOf(14));
				break;
	
			case 7:
				emMsg.setAttribute("subMsgType", String.valueOf(221));
				break;
	
			case 8:
				emMsg.setAttribute("subMsgType", String.valueOf(52));
				break;
			case 16:
				emMsg.setAttribute("subMsgType", String.valueOf(1));
				break;
			case 17:
				emMsg.setAttribute("subMsgType", String.valueOf(2));
				break;
			default:
				break;
			}
			if (taskHolder != null) {
				emMsg.setAttribute("redPkgSceneType", 3);
				chatAdapter.updateMessages(getVisibleMessages());
				messageEditText.setText("");
				getActivity().setResult(getActivity().RESULT_OK);
			}
		}
	}

	/**
	 * Shows either the edit text or the hold-to-talk button, using INVISIBLE so the bar keeps its
	 * size, and records the mode in textMode.
	 */
	public void setTextMode(boolean isTextMode) {
		if (isTextMode) {
			selectTextOrSpeakButton.setImageResource(R.drawable.chat_select_speak_selector);// 设置图标
			messageEditText.setVisibility(View.VISIBLE);
			speakButton.setVisibility(View.INVISIBLE);
			textMode = true;
		} else {
			selectTextOrSpeakButton.setImageResource(R.drawable.change_face_to_text_bt_selecter);// 设置图标
			messageEditText.setVisibility(View.INVISIBLE);
			speakButton.setVisibility(View.VISIBLE);
			textMode = false;
		}
	}
	
	/**
	 * Returns the window, rebuilding it only when needed. It copies the global history; if the
	 * history is null, the current window is returned unchanged. A null window takes the last 100
	 * of the copy, or all of it. A window of fewer than 10 is replaced the same way. Otherwise the
	 * window is kept as it is. For example, with 250 messages and a null window, it holds entries
	 * 150 to 249.
	 */
	public List<EMMessage> getVisibleMessages() {
		CopyOnWriteArrayList<EMMessage> list = new CopyOnWriteArrayList<EMMessage>();
		CopyOnWriteArrayList<EMMessage> tempLists = Anywhered.getHxMsg();
		if (list != null && tempLists != null) {
			list.addAll(tempLists);
		} else {
			if (LogHelper.logEnabled) {
				System.out.println("lis空");
			}
			return visibleMessages;
		}
		
		if (visibleMessages == null) {
			if (list.size() > 100) {
				int size = list.size();
				visibleMessages = new CopyOnWriteArrayList<EMMessage>(list.subList(size - 100,size));
			} else {
				visibleMessages = list;
			}
		} else { 
			if (visibleMessages.size() == 0 || visibleMessages.size() < 10) {
				if (list.size() > 100) {
					int size = list.size();
					visibleMessages = list.subList(size - 100, size);
				} else {
					visibleMessages = list;
				}
			}
		}
		return visibleMessages;
	}

	/**
	 * The vip flag only decides whether fees are reloaded from preferences. The label then shows
	 * the pin-to-top fee when topFlag is 1, using the VIP price for a new VIP, and the normal fee
	 * otherwise.
	 */
	public void updateCost(boolean vip) {
		if (vip) {
			normalCost = PreferenceCacheHelper.getHallSendFee(mAnywhered);
			makeTopCost = PreferenceCacheHelper.getHallSendTopFee(mAnywhered);
			vipMakeTopCost = PreferenceCacheHelper.getHallSendVipTopFee(mAnywhered);
		}
		if (topFlag != null && topFlag==1) {
			if (PreferenceCacheHelper.isNewVip(getActivity())){
				if (vipMakeTopCost > 0) {
					costText.setText("-"+vipMakeTopCost+" 金币");
				} else {
					costText.setText("");
				}
			} else {
				if (makeTopCost > 0) {
					costText.setText("-"+makeTopCost+" 金币");
				} else {
					costText.setText("");
				}
			}
		} else {
			if (normalCost> 0) {
				costText.setText("-"+normalCost+" 金币");
			} else {
				costText.setText("");
			}
		}
	}
	
	/**
	 * Builds the face bubble popup once, 52dp by 68dp; showFaceBubble reuses it.
	 */
	@SuppressLint("InflateParams") public void initFaceBubble() {
		View faceBubbleView = LayoutInflater.from(getActivity()).inflate(R.layout.face_bubble_pop_layout, null);
		faceBubbleImage = (ImageView) faceBubbleView.findViewById(R.id.faceBubbleImage);
		faceBubbleText = (TextView) faceBubbleView.findViewById(R.id.faceBubbleText);
		
		faceBubblePopup = new PopupWindow(faceBubbleView,
				CommonUtil.dpToPx(getActivity(), 52),
				CommonUtil.dpToPx(getActivity(), 68));
	}

	protected void checkRoomState() {
		if (taskHolder == null && PreferenceCacheHelper.getUserType(getActivity()) == 1) {
		}
	}

	/**
	 * Creates the adapter on the first call only, for user type 1 with a task holder, and attaches
	 * it to the list; every call then pushes the current window.
	 */
	protected void initAdapter() {
		if (taskHolder != null && PreferenceCacheHelper.getUserType(getActivity()) == 1) {
		if(chatAdapter==null){
			chatAdapter = new ChatMessageAdapter(getActivity(),
				chatListener, userSqlHelper, chatType, messageList);
		    messageList.setAdapter(chatAdapter);
		}
	    chatAdapter.updateMessages(getVisibleMessages());
		}
	}

	/**
	 * Starts a room refresh whether or not needRefresh is set.
	 */
	public void fetchHallData() {
		if(taskHolder!=null) taskHolder.startRefresh();
	}

	/**
	 * Starts a room refresh only when needRefresh is set, for user type 1.
	 */
	protected void fetchIfVisible() {
		if (taskHolder != null
				&& PreferenceCacheHelper.getUserType(getActivity()) == 1) {
			if (needRefresh) {
				taskHolder.startRefresh();
			}
		}
	}

	/**
	 * Setting the runnable to null makes every null-checked post or removal below skip it from
	 * then on.
	 */
	public void removeScrollTask() {
		if (uiHandler != null && pagerRunnable != null) {
			uiHandler.removeCallbacks(pagerRunnable);
		}
		pagerRunnable = null;
	}

	/**
	 * Holds one task per kind and starts a new task of a kind only after CommonUtil.isTaskFinished
	 * accepts the previous one. Each task reports to taskCallback.
	 */
	private class ChatTaskHolder {
		private Activity activity;
		private AnswerTask answerTask;
		private RoomSendMessageTask hallChatTask;
		private ObtainRedPkgTask sendTask;
		private ChatRoomLoginTask refreshTask;

		/**
		 * Runs ChatRoomLoginTask; a call made while one is still running is ignored.
		 */
		public void startRefresh() {
			if (CommonUtil.isTaskFinished(refreshTask)) {
				refreshTask = new ChatRoomLoginTask(getActivity(),taskCallback);
				refreshTask.executeN();
			}
			
		}

		
		/**
		 * Used for the busy toasts and handed to AnswerTask.
		 */
		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Copies the quest, answer, schema and step ids into the request; while an answer task is
		 * running, it asks the user to wait.
		 */
		public void answerQuest(QuestMsgData quest) {
			if (CommonUtil.isTaskFinished(answerTask)) {
				AnswerParam param = new AnswerParam();
				param.setQuestId(quest.getQuestId());
				param.setAnswerId(quest.getAnswerId());
				param.setSchemaNo(quest.getSchemaNo());
				param.setStep(quest.getStep());
				answerTask = new AnswerTask(param, quest.getContent(),taskCallback, activity);
				answerTask.executeN();
			} else {
				if (debugEnabled) {
					Log.d("ChatSquareFragment", "can not cancle mRequestToBeTask");
				}
				Toast.makeText(activity, "正在执行上一次请求，请稍等！",Toast.LENGTH_SHORT).show();
			}
			
		}

		/**
		 * Starts a red-packet grab; while one is running, the call is ignored without a toast.
		 */
		public void sendHallMessage(String redPkgId) {
			if (CommonUtil.isTaskFinished(sendTask)) {
				sendTask = new ObtainRedPkgTask(getActivity(),
						taskCallback, redPkgId);
				sendTask.executeN();
			}
		}

		/**
		 * Sends the hall text with its pin flag; while a send is running, it asks the user to
		 * wait.
		 */
		public void sendHallChat(String chat, Integer flag) {
			if (CommonUtil.isTaskFinished(hallChatTask)) {
				HallChatParam param = new HallChatParam();
				param.setContext(chat);
				param.setTopFlag(flag);
				hallChatTask = new RoomSendMessageTask(taskCallback, param);
				hallChatTask.executeN();
			} else {
				if (debugEnabled) {
					Log.d("ChatSquareFragment", "can not cancle mRequestToBeTask");
				}
				Toast.makeText(activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
			}
		}

		public void cancelTasks() {
			CommonUtil.isTaskFinished(answerTask);
			CommonUtil.isTaskFinished(hallChatTask);
			CommonUtil.isTaskFinished(sendTask);
		}
	}

	/**
	 * Shows the jump-to-bottom button when the last row is out of view. When the last row is in
	 * view, it hides the button and re-slices the window with loadMoreMessages, but only for a
	 * non-empty list.
	 */
	private class ChatScrollListener implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// onScroll can fire many times during a scroll, so loadMoreMessages runs on each of
			// those callbacks while the end stays in view.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount >= 0) {
				bottomButton.setVisibility(View.GONE);
		
				if (messageList.getCount()!=0) {
					loadMoreMessages();
				}
			} else {
				bottomButton.setVisibility(View.VISIBLE);
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {

			// When scrolling stops at the last row, the same hide and re-slice happens.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (messageList.getLastVisiblePosition() == messageList
						.getCount() - 1) {
					bottomButton.setVisibility(View.GONE);
					if (messageList.getCount()!=0) {
						loadMoreMessages();
					}
				} else {
					bottomButton.setVisibility(View.VISIBLE);
				}
				break;

			}
		}
	}

	@Override
	public void inflateLayout() {
		addContentView(R.layout.activity_square_chat);
	}

	/**
	 * A result code of 7 from any request ends the screen with RESULT_OK. Request 3 with result 1
	 * copies the message at "position" to the clipboard. Request 8 with RESULT_OK and a redPkgId
	 * grabs that packet; it comes from the grab dialog opened in handleNewMessage.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 7) {
			getActivity().setResult(getActivity().RESULT_OK);
			finish();
		} else {
		switch (requestCode) {
		case 3:
			switch (resultCode) {
							case 1:
					EMMessage copyMsg = ((ChatMessageAdapter) chatAdapter)
							.getMessage(data.getIntExtra("position", -1));
					if (null != copyMsg) {
						String jsonStr = ((EMTextMessageBody) copyMsg.getBody())
								.getMessage();
						// A "<link>JSON</link>" block is replaced by the JSON's "txt" value before
						// copying. For example, hi <link>{"txt":"go"}</link>! becomes hi go!. The
						// text is then turned into face spans wherever a token sits in [], {} or
						// <> brackets.
						if (jsonStr.contains("<link>")
								&& jsonStr.contains("</link>")) {
							try {
								int linkBegin = jsonStr.indexOf("<link>");
								int linkEnd = jsonStr.indexOf("</link>");

								String linkStr = jsonStr.substring(
										linkBegin + "<link>".length(),
										linkEnd);
								JSONObject jObject = new JSONObject(linkStr);
								String txt = jObject.getString("txt") == null ? ""
										: jObject.getString("txt");
								jsonStr = jsonStr.substring(0, linkBegin)
										+ txt
										+ jsonStr.substring(linkEnd
												+ "</link>".length());
								SpannableString spString = ExpressionSpans
										.buildExpressionText(getActivity(),
												jsonStr, "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
								clipboard.setText(spString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							String jsonStr2 = ((EMTextMessageBody) copyMsg.getBody())
									.getMessage();
							SpannableString spString = ExpressionSpans
									.buildExpressionText(getActivity(), jsonStr2,
											"(\\[|\\{|\\<).*?(\\]|\\}|\\>)", faceMap);
							clipboard.setText(spString);

						}

					}
					break;
				default:
					break;
			}
			break;
		case 8:
			if (resultCode == Activity.RESULT_OK && null != data
					&& !TextUtils.isEmpty(data.getStringExtra("redPkgId"))) {
				if (taskHolder != null) {
					taskHolder.sendHallMessage(data.getStringExtra("redPkgId"));
				}
			}
			break;
		
		}
		}
	}

	/**
	 * Tears down after super.onDestroy. It cancels the tasks and nulls the holder, which makes the
	 * guarded methods do nothing. It stops the rotation and unregisters every receiver from
	 * initServices, then removes the touch listener and releases the more-function view.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		inputMethodManager = null;
		taskHolder.cancelTasks();
		taskHolder = null;
		removeScrollTask();
		localBroadcastManager.unregisterReceiver(userDetailReceiver);
		localBroadcastManager.unregisterReceiver(loginReceiver);
		localBroadcastManager.unregisterReceiver(newMessageReceiver);
		localBroadcastManager.unregisterReceiver(logoutReceiver);
		getActivity().unregisterReceiver(screenReceiver);
		
		localBroadcastManager = null;
		if (toolbarListener != null) {
			((SlidingFragmentActivity) getActivity())
					.removeTouchListener(toolbarListener);
			toolbarListener = null;
		}
		moreFunctionView.release(); 
		moreFunctionView = null;
		// When onPause started a save, the pinned list is left in place so the save task can still
		// read it.
		if (!topMessagesSaved) {
			topMessages.clear();
			topMessages = null;
		}
		if (LogHelper.logEnabled) {
			System.out.println("大厅onDestroy");
		}
		if (visibleMessages != null) {
			visibleMessages.clear();
			visibleMessages = null;
		}
		if (topPagerAdapter != null) {
			topPagerAdapter =null;
	    }
		userDetailReceiver = null;
		loginReceiver = null;
		newMessageReceiver = null;
		logoutReceiver = null;
		screenReceiver = null;
	}

	@Override
	public void onFragmentLabLeftClick() {
		super.onFragmentLabLeftClick();
	}

	@Override
	public void onFragmentLabRightClick() {
		super.onFragmentLabRightClick();
		MobclickAgent.onEvent(getActivity(), "pk_marriages_click",
				Anywhered.MCHANNEL);
		switchContent(RankFragment.class, null);
	}

	/**
	 * Infers the keyboard from the list parent's height. The first pass records initialHeight.
	 * Later passes record the first reading as fullHeight if it dropped by at most a third, or as
	 * shrunkHeight otherwise. A drop of more than a third, at a height that is neither full nor
	 * initial, counts as keyboard open. For example, 1500 to 900 is a drop of 600, more than 500,
	 * so the bar is shown and the toolbar hidden. Any other height shows the toolbar and the
	 * square button and hides the bar.
	 */
	@Override
	public void onGlobalLayout() {
		int currentHeight = listParentLayout.getHeight();

		if (initialHeight == 0) {
			initialHeight = listParentLayout.getHeight();
		} else {
			if (shrunkHeight == 0 || fullHeight == 0) {
				if (initialHeight - currentHeight <= initialHeight / 3) {
					fullHeight = currentHeight;
				} else {
					shrunkHeight = currentHeight;
				}
			}
			// A pending open from the square button wins over the height test, and the flag is
			// cleared so only one pass is forced.
			if (pendingKeyboard) {
				SlidingFragmentActivity.getInstance().setViewToolbarStat(false);

				if (sendMessageLayout.getVisibility() != View.VISIBLE) {
					sendMessageLayout.setVisibility(View.VISIBLE);
				} 
				if (squareButton.getVisibility() != View.GONE) {
					squareButton.setVisibility(View.GONE);
				}
				messageEditText.requestFocus();
				inputMethodManager.showSoftInput(messageEditText, 0);
				pendingKeyboard = false;
			} else if (fullHeight != currentHeight
					&& initialHeight != currentHeight
					&& initialHeight - currentHeight > initialHeight / 3) {
				SlidingFragmentActivity.getInstance().setViewToolbarStat(false);
				if (sendMessageLayout.getVisibility() != View.VISIBLE) {
					sendMessageLayout.setVisibility(View.VISIBLE);
				} else {
					messageEditText.requestFocus();
				}
				if (squareButton.getVisibility() != View.GONE) {
					squareButton.setVisibility(View.GONE);
				}
			} else {
				SlidingFragmentActivity.getInstance().setViewToolbarStat(true);
				if (sendMessageLayout.getVisibility() != View.GONE) {
					sendMessageLayout.setVisibility(View.GONE);
				}
				if (squareButton.getVisibility() != View.VISIBLE) {
					squareButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	

	/**
	 * visibleNow is true only while resumed and not hidden; hidden alone also stops
	 * handleNewMessage from opening popups.
	 */
	@Override
	public void onHiddenChanged(boolean _hidden) {
		hidden = _hidden;
		visibleNow = resumed && !hidden; 
		CommonUtil.logInfo("onHiddenChanged：" + visibleNow);
		super.onHiddenChanged(_hidden);
	}
	
	/**
	 * Stops the rotation, releases the wake lock and stops any voice playback. It starts one save
	 * of the history and pinned messages; topMessagesSaved blocks a second save until result id
	 * 163 arrives.
	 */
	@Override
	public void onPause() {
		resumed = false;
		visibleNow = resumed && !hidden; 
		CommonUtil.logInfo("onPause：" + visibleNow);
		super.onPause();
		if (uiHandler != null && pagerRunnable != null) {
			uiHandler.removeCallbacks(pagerRunnable);
		}
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}

		if (VoicePlayClickListener.isPlaying
				&& VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		
		if (!topMessagesSaved) {
			topMessagesSaved = true;
			new SaveChatMessagesTask(app,
					Anywhered.getHxMsg(), topMessages, taskCallback).executeN();
		}
	}

	/**
	 * If the list shows the last row of the window, the window is re-sliced first. Then it gets
	 * the input method manager, which state 5 and the click handlers need, restores cached state
	 * and reloads fees.
	 */
	@Override
	public void onResume() {
		resumed = true;
		visibleNow = resumed && !hidden; 
		CommonUtil.logInfo("onResume：" + visibleNow);
		super.onResume();
		if (messageList.getCount() != 0 && getVisibleMessages().size()!= 0) {
			if (messageList.getLastVisiblePosition() == getVisibleMessages().size() - 1) {
				loadMoreMessages();
			}
		}
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		restoreCachedMessages();
		updateCost(true);
	}

	/**
	 * Paired with onStop, so layout passes reach onGlobalLayout only while the fragment is
	 * started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		sendMessageLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * Clears the input method manager, so keyboard calls without a null check between onStop and
	 * onResume would find null.
	 */
	@Override
	public void onStop() {
		super.onStop();
		sendMessageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		inputMethodManager = null;
	}

	/**
	 * The order matters. The window is built first, then initServices creates the task holder, and
	 * initViews finds the list; initAdapter in loadMessages needs both. A user whose type is not 0
	 * and who has not seen the guide is marked as having seen it before the guide over the square
	 * button is shown; closing it posts MessageEvent code 5.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		getVisibleMessages();
		initServices();
		initViews(view);
		loadMessages();
		
		if (!PreferenceCacheHelper.isGuideHall(getActivity()) && PreferenceCacheHelper.getUserType(getActivity()) != 0) {
		    PreferenceCacheHelper.setGuideHall(getActivity(), true);
			GuideView.create(getActivity())
						.addTarget(squareButton,9) 
						.addTipImage(R.drawable.guide_hall) 
						.setHighlightShape(0)
						.setOnDismissListener(new GuideView.OnDismissListener() {
							@Override
							public void onDismiss() {
								EventBusProvider.getInstance().post(
										new Events.MessageEvent().setCode(5));
							}
						})
						.show();
		}
	}

	/**
	 * When the config value menuPkMarry is 0, the header shows one title. Otherwise it shows two
	 * tabs with the left one selected, labels the right tab from the config text or a default
	 * string, and resets the red-packet primary count to 0.
	 */
	@Override
	public void resetHeadInfo() {
		super.resetHeadInfo();
		
		if (MarryConfigHelper.getConfigInt("menuPkMarry") == 0) {
			setFragmentTitle("大厅");
		} else {
			setFragmentCustomLabTitle(2);
			getFragmentLabLeftView().setText("全部广播");
			getFragmentLabLeftView().setSelected(true);
			String pk_marry_text = MarryConfigHelper
					.getConfig("menuPkMarry");
			if (!TextUtils.isEmpty(pk_marry_text)) {
				getFragmentLabRightView().setText(pk_marry_text);
			} else {
				getFragmentLabRightView().setText(R.string.pk_marry_text);
			}
			getFragmentLabRightView().setSelected(false);
			showFragmentRightTitleButton(false);
			RedPacketState.setPrimaryCount(0);
	
		}
	}
}

/*
 * Lets the user pick a virtual gift for one receiver, choose a quantity and a short message in a
 * popup, and pay for it from their point balance. On view creation GiftOrder starts a list task,
 * and its result (code 107) fills the adapter with gift groups and sets the charm and points
 * ratios and the balance. Tapping a gift fills the popup and resets the order, the quantity
 * spinner recomputes the cost, and the confirm button checks the message length and the balance
 * before GiftOrder starts a send task. The send result (code 108) deducts the cost from the cached
 * balance and broadcasts the change; when opened from chat it also saves a gift message locally
 * and closes the screen. GiftOrder, the popup views and requestId are state shared by all these
 * callbacks.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.DialogActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.app.baseview.RefreshListView;
import com.cybero.sns.android.anywhered.tasks.GetVirtualGiftsTask;
import com.cybero.sns.android.anywhered.tasks.GiftGivingTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.GiftAdapter3;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.QtySpinnerAdapter;
import com.cybero.sns.android.model.GiftGroup;
import com.ixvodex.hissian.result.GiftData;
import com.ixvodex.hissian.result.GiftGivingData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.VirtualGiftsData;
import com.easemob.chatchange.widget.CustomDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendGiftFragment extends RefreshableListFragment {
	private TextView scoreText;
	private ImageView giftPicture;
	private TextView totalPointsText;
	private TextView giftNameText;
	private Spinner qtySpinner;
	private EditText messageEdit;
	private PopupWindow giftPopup;
	private GiftAdapter3 giftAdapter;
	private GiftOrder order;
	private LayoutInflater inflater;
	private TextView cancelButton;
	private TextView confirmButton;
	private TextView charmsText;
	private TextView pointsText;
	// 与消息接收者的会话
	private EMConversation conversation;
	private GiftAdapter3.GiftClickListener giftClickListener;
	/**
	 * Gift id and count of the previous send attempt, compared in the confirm handler to decide
	 * whether requestId is regenerated.
	 */
	private Integer quantity = null;
	private Integer lastGiftId = null;
	/**
	 * Millisecond timestamp string sent with each gift request; cleared after success or after a
	 * failure the server describes.
	 */
	private String requestId = null;
	private LocalBroadcastManager broadcastManager;
	// 是否从消息界面跳转而来 chat 代表从消息接口跳转而来
	private String fromSource = null;
	/**
	 * Display length of the message as measured by CommonUtil.getDisplayLength, refreshed on every
	 * text change; confirm refuses values above 20.
	 */
	private int messageLength = 0;
	private TextView countLimitText;
	private TextView descText;

	/**
	 * Holds the state of one gift purchase and owns both network tasks, which both report to
	 * resultCallback.
	 */
	private class GiftOrder {
		private long pointBalance;
		/**
		 * Multipliers applied to a price to show the charm and points the gift earns, set from the
		 * gift-list result.
		 */
		private double charmRatio;
		private double pointsRatio;
		private GiftData gift;
		private Integer giftCount;
		private Integer receiverId;
		private String message;
		/**
		 * Gift count times gift points, set on gift click and on every spinner selection; compared
		 * against pointBalance on confirm.
		 */
		private long totalCost;
		GetVirtualGiftsTask listTask;
		GiftGivingTask sendTask;

		private List<GiftData> giftList;

		public GiftOrder() {
			giftList = new ArrayList<GiftData>();
		}

		public long getPointBalance() {
			return pointBalance;
		}

		public void setCharmRatio(double charmRatio) {
			this.charmRatio = charmRatio;
		}

		public void setPointBalance(long pointBalance) {
			this.pointBalance = pointBalance;
		}

		public void setGift(GiftData randomGift) {
			this.gift = randomGift;
		}

		public void setReceiverId(Integer receiverId) {
			this.receiverId = receiverId;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public long getTotalCost() {
			return totalCost;
		}

		public void setPointsRatio(double pointsRatio) {
			this.pointsRatio = pointsRatio;
		}

		public void setTotalCost(long l) {
			this.totalCost = l;
		}

		public void setGiftCount(Integer giftCount) {
			this.giftCount = giftCount;
		}

		public Integer getGiftCount() {
			return giftCount;
		}

		public GiftData getGift() {
			return gift;
		}

		public double getCharmRatio() {
			return charmRatio;
		}

		public double getPointsRatio() {
			return pointsRatio;
		}

		/**
		 * A new list task starts only when CommonUtil.isTaskFinished reports the previous one
		 * finished, so repeated calls while loading do nothing.
		 */
		public void loadGiftList() {
			if (CommonUtil.isTaskFinished(listTask)) {
				listTask = new GetVirtualGiftsTask(getActivity(),
						resultCallback);
				listTask.executeN();
			}
		}

		/**
		 * Same guard as loadGiftList; gift, count, message, receiver and requestId are read at
		 * call time, so the gift must already be set by a gift click.
		 */
		public void sendGift() {
			if (CommonUtil.isTaskFinished(sendTask)) {
				sendTask = new GiftGivingTask(getActivity(), resultCallback,
						gift.getId(), giftCount, message, receiverId,
						requestId);
				sendTask.executeN();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because onResume, onViewCreated and every listener use it.
		order = new GiftOrder();
		broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		// 获取跳转界面传来的接收者ID
		Intent intent = getActivity().getIntent();
		// -1 is the default when the extra is absent; that case finishes the activity.
		Integer receiverId = intent.getIntExtra("SENDGIFTUSERID", -1);
		if (receiverId == -1) {
			getActivity().finish();
		}
		// The presence of this extra marks an entry from chat; the last getConversation argument
		// asks the chat SDK to create the conversation if none exists.
		if (intent.getExtras().containsKey("SENDGIFTFROM")) {
			fromSource = intent.getStringExtra("SENDGIFTFROM");
			// 获取当前会话，本地会话ID = 对方用户的ID
			conversation = EMClient.getInstance().chatManager()
					.getConversation(receiverId + "", EMConversation.EMConversationType.Chat, true);
		}
		order.setReceiverId(receiverId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		// Reloads the cached balance on every resume, e.g. after returning from the recharge
		// screen; scoreText is set earlier in onViewCreated.
		order.setPointBalance(PreferenceCacheHelper
				.getUserIntegral(getActivity()));
		scoreText.setText(order.getPointBalance() + "");
	}

	/**
	 * 初始化spinner所在的PopupWindow
	 */
	private void showRefreshingHint() {
		inflater = LayoutInflater.from(getActivity());
		View popupView = inflater.inflate(R.layout.send_gift_item_window, null);
		giftPopup = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		giftPopup.setOutsideTouchable(false);

		giftPopup.setBackgroundDrawable(new ColorDrawable());
		// Lets the soft keyboard open for the message field and resize the popup rather than cover
		// it.
		giftPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		giftPopup.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		giftPopup.setFocusable(true);
		giftPicture = (ImageView) popupView
				.findViewById(R.id.giftPictureImageView);
		countLimitText = (TextView) popupView
				.findViewById(R.id.countLimit);
		giftNameText = (TextView) popupView.findViewById(R.id.giftNameTextView);
		totalPointsText = (TextView) popupView
				.findViewById(R.id.totalPointsTextView);
		charmsText = (TextView) popupView.findViewById(R.id.charmsTextView);
		pointsText = (TextView) popupView.findViewById(R.id.pointsTextView);
		qtySpinner = (Spinner) popupView.findViewById(R.id.qtySpinner);
		messageEdit = (EditText) popupView.findViewById(R.id.messageEditText);
		cancelButton = (TextView) popupView.findViewById(R.id.cancelButton);
		confirmButton = (TextView) popupView.findViewById(R.id.confirmButton);
		cancelButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);

		// Fixed quantity choices; position 0 is "1", the position a gift click resets to.
		final ArrayList<String> items = new ArrayList<String>(Arrays
				.asList("1", "10", "30", "66", "99", "188", "520", "1314"));
		QtySpinnerAdapter adapter = new QtySpinnerAdapter(getActivity(), items);
		qtySpinner.setAdapter(adapter);
		qtySpinner.setBackgroundResource(R.drawable.all_input_off);
		qtySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Price is count times gift points, e.g. 10 × 52 = 520; with a charm ratio
						// of 0.5 the charms shown are 260, and fractions are cut off by the long
						// cast.
						order.setGiftCount(Integer.valueOf(parent
								.getItemAtPosition(position).toString()));
						long price = order.getGiftCount()
								* order.getGift().getPoints();
						long charms = (long) (price * order.getCharmRatio());
						long points = (long) (price * order.getPointsRatio());
						totalPointsText.setText(price + "");
						charmsText.setText("+" + charms + "");
						pointsText.setText("+" + points + "");
						order.setTotalCost(price);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		messageEdit
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The counter shows 20 minus the display length and turns red when
						// negative, e.g. a length of 23 shows "-3".
						messageLength = CommonUtil.getDisplayLength(s.toString());
						if (messageEdit.getText() != null && messageLength > 20) {
							countLimitText.setTextColor(getResources().getColor(R.color.red));
							countLimitText.setText("-" + (messageLength - 20));
						}else {
							countLimitText.setTextColor(getResources().getColor(R.color.black));
						}
						countLimitText.setText((20 - messageLength) + "");
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
	}

	/** popupwindow上的点击事件监听 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel only hides the popup; the order keeps its values until the next gift click
			// resets them.
			if (v.getId() == cancelButton.getId()) {
				giftPopup.dismiss();
			} else if (v.getId() == confirmButton.getId()) {
				// The length check runs first so an over-long message keeps the popup open, while
				// an insufficient balance closes it and offers recharge instead.
				if (messageLength > 20) {
					Toast.makeText(getActivity(), "最多输入20个字,请重新输入", Toast.LENGTH_SHORT).show();
				}else if (order.getPointBalance() < order.getTotalCost()) {
					giftPopup.dismiss();
					/**
					 * 发送礼物失败对话框
					 */
					CustomDialog.Builder builder = new CustomDialog.Builder(
							getActivity());
					builder.setMessage("赠送失败，积分不足，赶紧去赚取或充值积分吧");
					builder.setTitle("赠送礼物失败");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the recharge screen; the new balance is picked up by onResume
							// on return.
							Intent intent = new Intent(
									getActivity(),
									ScoreRechargeActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					// An empty message is replaced by a fixed default text.
					if (messageEdit.getText().toString().equals("")) {
						order.setMessage("缘分就在一瞬间，喜欢绝不能错过");
					} else {
						order.setMessage(messageEdit.getText().toString());
					}

					// A fresh timestamp id is made when none is pending or when gift and count
					// equal the previous attempt's; otherwise a still-pending id from an earlier
					// attempt is sent again.
					if (lastGiftId != null
							&& quantity != null
							&& order.getGift().getId()
							.equals(lastGiftId)
							&& order.getGiftCount()
							.equals(quantity)) {
						requestId = null;
					}
					if (requestId == null) {
						Long requestTimestamp = System
								.currentTimeMillis();
						requestId = requestTimestamp.toString();
					}

					// Remembered for the comparison on the next confirm.
					lastGiftId = order.getGift().getId();
					quantity = order.getGiftCount();
					order.sendGift();
				}
			}
		}
	};

	private TaskCallback resultCallback = new TaskCallback() {

		@Override
		public void onResult(int what, Object obj, Exception e)
				throws Exception {
			// Code 107 is handled as the gift-list result, 108 as the send result.
			if (what == 107) {
				VirtualGiftsData gifts = (VirtualGiftsData) obj;
				if (gifts != null) {
					order.setCharmRatio(gifts.getCharmRatio());
					order.setPointsRatio(gifts.getPointsRatio());
					// A null points value leaves the current balance and cache unchanged.
					if(gifts.getPoints() != null){
						order.setPointBalance(gifts.getPoints());
						PreferenceCacheHelper.setUserIntegral(
								mAnywhered,
								gifts.getPoints());
						scoreText.setText(gifts.getPoints() + "");
					}

					// Each pair becomes a GiftGroup of label and gifts in server order; a null or
					// empty list leaves the adapter as it was.
					List<Pair<String, List<GiftData>>> typeGifts = gifts
							.getTypeGifts();
					if (typeGifts != null && typeGifts.size() > 0) {
						List<GiftGroup> groups = new ArrayList<GiftGroup>();
						for (int i = 0; i < typeGifts.size(); i++) {
							Pair<String, List<GiftData>> pair = typeGifts
									.get(i);
							groups.add(new GiftGroup(pair.first, pair.second));
						}
						((ItemListAdapter) giftAdapter).setItems(groups);
					}
				} else {
					Toast.makeText(getActivity(), "网络链接失败，请稍后重试～",
							Toast.LENGTH_SHORT).show();
				}

			} else if (what == 108) {
				GiftGivingData result = (GiftGivingData) obj;
				// The popup closes on every send outcome, including a null result.
				giftPopup.dismiss();
				if (result != null) {
					if ("success".equals(result.getResult())) {
						// The new balance is the cached balance minus this order's cost, e.g. 1000
						// − 520 = 480, written back to the cache and the header.
						long scoreHad = PreferenceCacheHelper
								.getUserIntegral(getActivity())
								- order.getTotalCost();
						scoreText.setText(scoreHad + "");
						PreferenceCacheHelper.setUserIntegral(
								getActivity(), scoreHad);
						// Local broadcast telling other screens the score or coin balance changed.
						Intent changeCoin = new Intent(
								"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SCOREORCOIN");
						broadcastManager.sendBroadcast(changeCoin);
						// Cleared so the next send gets a fresh id.
						requestId = null;
						Toast.makeText(getActivity(), "赠送礼物成功",
								Toast.LENGTH_SHORT).show();
						// Only a chat entry saves the gift message and closes the screen;
						// otherwise the screen stays open for more gifts.
						if (fromSource != null && fromSource.equals("chat")) {
							sendGiftMessage(result, 7);
							// Animated gif pictures are shown in DialogActivity with show_type 3
							// and a caption built from the receiver name, count and gift name.
							if (result.getPicture() != null
									&& result.getPicture().endsWith(".gif")) {
								Intent intent = new Intent(getActivity(),
										DialogActivity.class);
								intent.putExtra("show_type", 3);
								intent.putExtra("gift_url", result.getPicture());
								String userName = getActivity().getIntent()
										.getStringExtra("SENDGIFTUSERNAME");
								intent.putExtra("message", "送给 " + userName + " "
										+ result.getGiftCount() + "个 "
										+ result.getGiftName());
								startActivity(intent);
							}

							finish();
						}
					} else if (result.getDesc() != null) {
						// A failure with a server description clears the pending id and shows that
						// description.
						requestId = null;
						if (result.getErrcode() != null
								&& result.getErrcode().equals(406)) {
							Toast.makeText(getActivity(),
									result.getDesc(), Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getActivity(),
									result.getDesc(), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						// Non-success without a description, and a null result below, both show
						// the generic network message.
						Toast.makeText(getActivity(), "网络链接失败，请稍后重试～",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "网络链接失败，请稍后重试～",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Builds an empty-text message carrying the gift details as attributes, marks it SUCCESS and
	 * stores it with saveMessage; no send call is made here.
	 */
	public void sendGiftMessage(GiftGivingData result, int messageType) {
		// 创建一个普通文本消息对象，礼物信息放在扩展属性中

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		EMTextMessageBody body = new EMTextMessageBody("");
		message.setStatus(EMMessage.Status.SUCCESS);
		message.addBody(body);

		message.setAttribute("subMsgType",
				String.valueOf(221));// 礼物消息
		message.setAttribute("giftName", result.getGiftName());
		message.setAttribute("giftCount", String.valueOf(result.getGiftCount()));
		message.setAttribute("href", result.getPicture());
		message.setAttribute("points", String.valueOf(result.getPoints()));
		message.setAttribute("additionalMsg", result.getAdditionalMsg());
		// The recipient is the receiver id as a string, the same id used for the conversation in
		// onCreate.
		message.setTo("" + String.valueOf(order.receiverId));
		EMClient.getInstance().chatManager().saveMessage(message);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Refresh and paging are off; the list is filled once by loadGiftList.
		setEnableRefresh(false);
		setEnableQueryMore(false);
		inflateHeader(R.layout.send_gift_layout_top);
		scoreText = (TextView) view.findViewById(R.id.MyScoreTextView);
		descText = (TextView) view.findViewById(R.id.descText);
		order.loadGiftList();
		showRefreshingHint();

		String descConfig = MarryConfigHelper.getConfig("sendGiftDescText");
		// Config text is rendered as HTML only when it has more than one character; otherwise the
		// layout's default text stays.
		if (!TextUtils.isEmpty(descConfig) && descConfig.length() > 1) {
			descText.setText(Html.fromHtml(descConfig));
		}

		// Fills the popup from the tapped gift, with a placeholder image or blank text for null
		// fields, then resets the order to one unit, an empty message and a cost of one gift's
		// points.
		giftClickListener = new GiftAdapter3.GiftClickListener() {
			@Override
			public void onGiftClick(GiftData data) {
				if (data.getPicture() != null) {
					ImageLoader.displayImage(getActivity(),
							data.getPicture(), giftPicture, null);
				} else {
					giftPicture.setImageResource(R.drawable.pic_loading);
				}
				if (data.getName() != null) {
					giftNameText.setText(data.getName());
				} else {
					giftNameText.setText("");
				}
				if (data.getPoints() != null) {
					totalPointsText.setText(data.getPoints().toString());
					charmsText.setText("+" + ((int) (data.getPoints() * order.getCharmRatio())));
					pointsText.setText("+" + ((int) (data.getPoints() * order.getPointsRatio())));
				} else {
					totalPointsText.setText("");
					charmsText.setText("");
					pointsText.setText("");
				}
				order.setGiftCount(1);
				order.setGift(data);
				order.setMessage("");
				order.setTotalCost(data.getPoints());
				messageEdit.setText("");
				// Resets the spinner to "1"; when onItemSelected fires it recomputes price and
				// rewards for the new gift.
				qtySpinner.setSelection(0);
				// Shows the popup centred in the window that holds scoreText.
				giftPopup.showAtLocation(scoreText, Gravity.CENTER, 0, 0);

			}
		};

		// The adapter reports taps through giftClickListener, so the listener is built first.
		giftAdapter = new GiftAdapter3(getActivity(), giftClickListener);
		getListView().setDividerHeight(0);
		((RefreshListView) getListView())
				.showFooterLayoutLineImageView(false);
		getListView().setBackgroundColor(
				getResources().getColor(R.color.common_bg));
		getListView().setDrawingCacheEnabled(false);
		setListAdapter(giftAdapter);
	}
}

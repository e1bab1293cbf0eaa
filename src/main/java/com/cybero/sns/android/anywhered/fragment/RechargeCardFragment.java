/*
 * Collects a prepaid phone card's provider, face value, number and password, and pays with it for
 * an order described by the hosting activity's intent extras. A valid pay click makes
 * PaymentSender start a server task. A successful reply reaches taskCallback, which calls
 * startCharge to submit the card through PayClient on a worker thread. That thread posts the
 * response to resultHandler; a pending status there starts status queries whose replies return to
 * taskCallback. orderType, read in initViews, decides the price source, the goods type and what a
 * confirmed payment updates; onCreate must set sender and broadcastManager before any click.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScorePaymentActivity;
import com.cybero.sns.android.anywhered.VipPaymentActivity;
import com.cybero.sns.android.anywhered.config.PayClient;
import com.cybero.sns.android.anywhered.tasks.BuyOrderStatusQueryTask;
import com.cybero.sns.android.anywhered.tasks.BuyOrderTask;
import com.cybero.sns.android.anywhered.tasks.BuyPointsTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.params.BuyParam;
import com.ixvodex.hissian.result.BuyCoinData;
import com.ixvodex.hissian.result.BuyOrderData;
import com.ixvodex.hissian.result.BuyPointData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用话费充值卡支付
 */
public class RechargeCardFragment extends BaseFragment {

	/**
	 * Read from the intent in initViews; only 1, 2 and 3 survive, and getPrice expects orderObj to
	 * be a BuyPointData, a Double or a BuyCoinData respectively.
	 */
	private int orderType;
	private Integer orderOrigin;
	private Integer orderFromUser;
	private Serializable orderObj;
	private Integer goodsId;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Index 0 is the default provider in initViews and the provider dialog; getProviderType and
	 * the length checks match substrings of these labels, so renaming one means updating those
	 * matches.
	 */
	public static final String[] PROVIDERS = { "移动卡", "联通卡", "电信卡" };
	/**
	 * Keyed by the exact PROVIDERS labels; lookups with any other text get null.
	 */
	public static Map<String, Integer[]> AMOUNTS_BY_PROVIDER = new HashMap<String, Integer[]>();
	static {
		AMOUNTS_BY_PROVIDER.put(PROVIDERS[0], new Integer[] { 10, 20, 30, 50,
				100, 200, 300, 500 });
		AMOUNTS_BY_PROVIDER.put(PROVIDERS[1], new Integer[] { 10, 20, 30, 50,
				100, 200, 300, 500 });
		// The third provider stops at 200, so switching to it can drop a selected 300 or 500,
		// which the provider dialog then replaces.
		AMOUNTS_BY_PROVIDER.put(PROVIDERS[2], new Integer[] { 10, 20, 30, 50,
				100, 200 });
	}

	private TextView cardTypeText;
	private TextView cardAmountText;
	private EditText cardNoEdit;
	private EditText cardPwdEdit;
	private Button payButton;
	/**
	 * Snapshot of the edit texts taken on each pay click and read by PaymentSender; startCharge
	 * rereads the fields itself.
	 */
	private String cardNo = "";
	private String cardPwd = "";
	private PaymentSender sender;
	

	/**
	 * Receives every task reply started by PaymentSender, told apart by type; 109 and 116 carry an
	 * order reply whose success leads to startCharge, and 127 carries a status query reply.
	 */
	private TaskCallback taskCallback = new TaskCallback() {
		@Override
		public void onResult(int type, Object result, Exception e)
				throws Exception {
			if (type == 109
					|| type == 116) {
				BuyOrderData buyOrderData = (BuyOrderData) result;
				if (buyOrderData != null && buyOrderData.isSuccess()) {
					startCharge(buyOrderData);
				} else {
					if (buyOrderData != null && buyOrderData.getDesc() != null) {
						Toast.makeText(getActivity(), buyOrderData.getDesc(),
								Toast.LENGTH_SHORT).show();
						;
					} else {
						Toast.makeText(getActivity(), " 网络链接失败，请稍后重试～",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (type == 127) {
				BuyOrderData data = (BuyOrderData) result;
				if (data != null && data.isSuccess()) {
					Short tradeStatus = data.getTradeStatus();
					// A null status means the payment is still pending. retryCount is reset by
					// resultHandler and raised only when a query actually starts, so after the
					// first query (count 1) one more is sent; a second null result (count 2) shows
					// the still-processing toast instead.
					if (tradeStatus == null) {
						if (sender.retryCount < 2) {
							sender.queryPayment(false, data.getOrderId(), 10);
						} else {
							Toast.makeText(getActivity(),"支付请求正在处理中，请稍后查看支付结果。",Toast.LENGTH_SHORT).show();
						}
					} else {
						// Only status 1 counts as paid; any other status shows PayClient's text
						// for payErrCode, and nothing if that code is empty.
						if (tradeStatus != null && tradeStatus == 1) {
							Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
							if (orderType == 1) {
								// Adds the returned points to the cached integral balance; the
								// coin branch below does the same for the coin balance.
								PreferenceCacheHelper.setUserIntegral(
										getActivity(),
										PreferenceCacheHelper
												.getUserIntegral(getActivity())
												+ data.getPoints());
								// Lets local-broadcast receivers of this action reload balances.
								broadcastManager.sendBroadcast(new Intent(
										"ScoreFragment.REFRESHSCOREFRAGMENT"));
								Intent intent = new Intent(getActivity(),
										ScorePaymentActivity.class);
								intent.putExtra("recharge",
										String.valueOf(0));
								startActivityForResult(intent, 250);
							} else if (orderType == 3) {
								PreferenceCacheHelper.setUserCoins(
										getActivity(),
										PreferenceCacheHelper
												.getUserCoins(getActivity())
												+ data.getPoints());
								broadcastManager.sendBroadcast(new Intent(
										"ScoreFragment.REFRESHSCOREFRAGMENT"));
								Intent intent = new Intent(getActivity(),
										ScorePaymentActivity.class);
								intent.putExtra("recharge",
										String.valueOf(2));
								startActivityForResult(intent, 250);
							} else if (orderType == 2) {
								PreferenceCacheHelper.setVipFlag(getActivity(), 1);
								Intent intent = new Intent(getActivity(),
										VipPaymentActivity.class);
								startActivity(intent);
							}
						} else {
							if (!TextUtils.isEmpty(data.getPayErrCode())) {
								// payErrCode must be numeric text here, since Integer.parseInt
								// throws otherwise.
								String errorMsg = PayClient.getPayMessage(Integer
										.parseInt(data.getPayErrCode()));
								Toast.makeText(getActivity(), errorMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					if (data != null && data.getDesc() != null) {
						Toast.makeText(getActivity(), data.getDesc(),
								Toast.LENGTH_SHORT).show();
						;
					} else {
						Toast.makeText(getActivity(), "网络链接失败，请稍后重试～",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				PayClient.ResponseData responseData = (PayClient.ResponseData) msg.obj;
				if (responseData != null) {

					// Code 200 with status "P" starts polling with reset counting and a value of
					// 5. A non-200 code shows a generic failure, and "F" shows PayClient's text
					// for the numeric result message. Other statuses under 200 show nothing.
					if (responseData.getCode() == 200
							&& "P".equals(responseData.getResultStatus())) {
						sender.queryPayment(true, responseData.getResultOrderId(), 5);
					} else {
						if (responseData.getCode() != 200) {
							Toast.makeText(getActivity(), "支付失败",
									Toast.LENGTH_SHORT).show();
						} else {
							if ("F".equals(responseData.getResultStatus())) {
								String str = PayClient.getPayMessage(Integer
										.parseInt(responseData.getResultMessage()));
								Toast.makeText(getActivity(), str,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				break;
			}
			;
		};
	};

	/**
	 * Returns 0.0 for an unhandled orderType, which the pay click rejects as a bad price.
	 */
	private Double getPrice() {
		Double currentPrice = 0.0;
		if (orderType == 1) {
			currentPrice = ((BuyPointData) orderObj).getMoney();
		} else if (orderType == 3) {
			currentPrice = ((BuyCoinData) orderObj).getMoney();
		} else if (orderType == 2) {
			currentPrice = (Double) orderObj;
		}
		return currentPrice;
	}

	/**
	 * Keeps only face values at least as high as the price, labelled with the 元 suffix. For
	 * example, price 25 with the third provider gives 30元, 50元, 100元, 200元.
	 */
	private String[] getAmountOptions(String cardProvider) {
		Double currentPrice = getPrice();

		Integer[] amounts = AMOUNTS_BY_PROVIDER.get(cardProvider);
		List<String> options = new ArrayList<String>();
		for (Integer amount : amounts) {
			if (amount >= currentPrice) {
				String option = amount + "元";
				options.add(option);
			}
		}
		return options.toArray(new String[options.size()]);
	}

	/**
	 * Runs only after the server has accepted the order; the card is then charged against data's
	 * order id.
	 */
	private void startCharge(final BuyOrderData data) {
		final int providerType = getProviderType();
		final Calendar calendar = Calendar.getInstance();
		// Uses the order's server time when it is positive, otherwise the current device time.
		if (data.getTime() != null && data.getTime() > 0) {
			calendar.setTimeInMillis(data.getTime());
		}
		// Strips the trailing 元 from the label, so "50元" yields 50; the same value is sent as both
		// money and amount.
		final Integer amount = Integer.parseInt(cardAmountText.getText()
				.toString().substring(0, cardAmountText.getText().length() - 1));
		final String cardNoValue = cardNoEdit.getText().toString();
		final String cardPwdValue = cardPwdEdit.getText().toString();
		// The network submit runs off the UI thread; the result, possibly null, returns as message
		// what = 1.
		Thread thread = new Thread() {
			public void run() {
				PayClient client = PayClient.getInstance();
				PayClient.ResponseData responseData = client.submitOrder(client
						.createOrder(providerType, calendar, data.getOrderId(),
								Double.valueOf(amount.doubleValue()),
								cardNoValue, cardPwdValue, amount));

				Message message = new Message();
				message.what = 1;
				message.obj = responseData;
				resultHandler.sendMessage(message);
			};
		};
		thread.start();
	}

	/**
	 * Maps the label by substring to 1, 2 or 3, falling back to 1 when none matches.
	 */
	private int getProviderType() {
		int providerType;
		int providerTypeNo = 1;
		if (cardTypeText.getText().toString().indexOf("移动") != -1) {
			providerType = providerTypeNo;
		} else if (cardTypeText.getText().toString().indexOf("联通") != -1) {
			providerType = 2;
		} else if (cardTypeText.getText().toString().indexOf("电信") != -1) {
			providerType = 3;
		} else {
			providerType = providerTypeNo;
		}
		return providerType;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Checks run in a fixed order (price, amount, provider, then per-provider lengths),
			// and each failure toasts and returns before any click stamping or network use.
			if (v.getId() == R.id.payBtn) {
				Double currentPrice = getPrice();
				cardNo = cardNoEdit.getText().toString();
				cardPwd = cardPwdEdit.getText().toString();
				String cardProvider = cardTypeText.getText().toString();
				if(currentPrice <=0){
					Toast.makeText(getActivity(), "商品金额配置异常",
							Toast.LENGTH_SHORT).show();
					return;
				}else if ("".equals(cardAmountText.getText().toString())) {
					Toast.makeText(getActivity(), "请选择充值卡面额",
							Toast.LENGTH_SHORT).show();
					return;
				} else if ("".equals(cardProvider)) {
					Toast.makeText(getActivity(), "请选择充值卡运营商",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Each provider demands exact lengths: 17 and 18 for the first, 15 and 19 for the
				// second, 19 and 18 for the third.
				if (cardProvider.indexOf("移动") != -1) {
					if (cardNo.length() != 17) {
						Toast.makeText(getActivity(), "卡号输入有误",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (cardPwd.length() != 18) {
						Toast.makeText(getActivity(), "密码输入有误",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (cardProvider.indexOf("联通") != -1) {
					if (cardNo.length() != 15) {
						Toast.makeText(getActivity(), "卡号输入有误",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (cardPwd.length() != 19) {
						Toast.makeText(getActivity(), "密码输入有误",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (cardProvider.indexOf("电信") != -1) {
					if (cardNo.length() != 19) {
						Toast.makeText(getActivity(), "卡号输入有误",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (cardPwd.length() != 18) {
						Toast.makeText(getActivity(), "密码输入有误",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// 两秒内重复点击不再提交
				Object payTag = v.getTag();

				// The tag holds the time of the last accepted click as a Long; it is stamped
				// before the network check, so a click with no network also starts the two-second
				// window.
				if (payTag != null
						&& System.currentTimeMillis() - (Long) payTag < 2000) {
					return;
				}
				v.setTag(System.currentTimeMillis());
				if (!CommonUtil.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用",
							Toast.LENGTH_SHORT).show();
				} else {
					// Types 1 and 3 go through BuyPointsTask, and type 2 goes through
					// BuyOrderTask.
					if (orderType == 1
							|| orderType == 3) {
						sender.submitCardOrder();
					} else if (orderType == 2) {
						sender.submitPointsOrder();
					}
				}

			} else {
				// Preselects the current provider in the dialog, or index 0 when the label matches
				// none.
				if (v.getId() == R.id.cardProviderLayout) {
					boolean found = false;
					String selectedProvider = cardTypeText.getText().toString();
					int selectedIndex = 0;
					for (int i = 0; i < PROVIDERS.length; i++) {
						if (PROVIDERS[i].equals(selectedProvider)) {
							selectedIndex = i;
							found = true;
							break;
						}
					}
					if (!found) {
						selectedIndex = 0;
					}

					DialogHelper.showSingleChoiceDialog(getActivity(), "选择充值卡类型",
							PROVIDERS, selectedIndex,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									cardTypeText.setText(PROVIDERS[which]);
									List<String> options = Arrays
											.asList(getAmountOptions(cardTypeText
													.getText().toString()));
									// Keeps the chosen amount if the new provider offers it;
									// otherwise takes that provider's lowest affordable amount.
									if (!options.contains(cardAmountText
											.getText().toString())) {
										cardAmountText.setText(options.get(0));
									}
									dialog.dismiss();
								}
							});
				} else if (v.getId() == R.id.cardAmountLayout) {
					String selectedProvider = cardTypeText.getText().toString();
					if ("".equals(selectedProvider)) {
						Toast.makeText(getActivity(), "请选择充值卡运营商",
								Toast.LENGTH_SHORT).show();
						return;
					}
					final String selectedAmount = cardAmountText.getText()
							.toString();
					final String[] amounts = getAmountOptions(selectedProvider);
					int selectedIndex = 0;
					// Leaves index 0 preselected when the current amount is not in the list.
					for (int i = 0; i < amounts.length; i++) {
						if (amounts[i].equals(selectedAmount)) {
							selectedIndex = i;
							break;
						}
					}
					DialogHelper.showSingleChoiceDialog(getActivity(), "选择充值卡面额",
							amounts, selectedIndex,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									cardAmountText.setText(amounts[which]);
									dialog.dismiss();
								}
							});

				}
			}
		}
	};

	/**
	 * Holds at most one running task of each kind, plus the query counter that taskCallback reads
	 * to cap polling.
	 */
	public class PaymentSender {
		private BuyPointsTask buyCardTask;
		private BuyOrderTask buyTask;
		private BuyOrderStatusQueryTask queryTask;
		private int retryCount = 0;

		@SuppressWarnings("unchecked")
		public void submitCardOrder() {
			// A new task starts only when CommonUtil.isTaskFinished accepts the previous one;
			// otherwise the call does nothing.
			if (CommonUtil.isTaskFinished(buyCardTask)) {
				BuyParam buyParam = new BuyParam();
				buyParam.setId(goodsId);
				Integer amount = Integer.parseInt(cardAmountText.getText()
						.toString().substring(
								0,
								cardAmountText.getText().length() - 1));
				buyParam.setMoney(amount.doubleValue());
				// Points are 10000 per unit of face value, so 50 becomes 500000; the L suffix
				// makes the product a long.
				buyParam.setPoints(amount * 10000L);
				buyParam.setCardNo(cardNo);
				buyParam.setCardPwd(cardPwd);
				buyParam.setAmount(amount);
				buyParam.setCardProvider(cardTypeText.getText().toString());
				// goodsType is 0 for orderType 1 and 2 for orderType 3; submitPointsOrder always
				// sends 1.
				if (orderType == 1) {
					buyParam.setGoodsType((short) 0);
				} else if (orderType == 3) {
					buyParam.setGoodsType((short) 2);
				}
				buyParam.setFromUser(orderFromUser);
				buyParam.setOrigin(orderOrigin);
				buyCardTask = new BuyPointsTask(getActivity(), taskCallback,
						buyParam);
				buyCardTask.executeN();
			}
		}
		
		@SuppressWarnings("unchecked")
		public void queryPayment(boolean resetQueries, String orderId,int ramdom) {
			if (orderId == null) {
				return;
			}
			if (resetQueries) {
				retryCount = 0;
			}
			// If a previous query is still accepted as running, no query starts and retryCount
			// stays the same.
			if (CommonUtil.isTaskFinished(queryTask)) {
				queryTask = new BuyOrderStatusQueryTask(getActivity(),
						taskCallback, orderId,ramdom);
				queryTask.executeN();
				retryCount++;
			}
		}

		@SuppressWarnings("unchecked")
		public void submitPointsOrder() {
			if (CommonUtil.isTaskFinished(buyTask)) {
				BuyParam buyParam = new BuyParam();
				buyParam.setId(goodsId);
				Integer amount = Integer.parseInt(cardAmountText.getText()
						.toString().substring(0,
								cardAmountText.getText().length() - 1));
				buyParam.setMoney(amount.doubleValue());
				buyParam.setCardNo(cardNo);
				buyParam.setCardPwd(cardPwd);
				buyParam.setAmount(amount);
				buyParam.setCardProvider(cardTypeText.getText().toString());
				buyParam.setGoodsType((short) 1);
				buyParam.setOrigin(orderOrigin);
				buyParam.setFromUser(orderFromUser);

				buyTask = new BuyOrderTask(getActivity(), taskCallback, buyParam);
				buyTask.executeN();
			}
		}
	}

	@Override
	public void inflateLayout() {
		addContentView(R.layout.recharge_card_layout);

	}

	/**
	 * Missing int extras default to 0, so an intent without orderType finishes the activity before
	 * any view is bound.
	 */
	public void initViews(View view) {
		Intent data = getActivity().getIntent();
		orderType = data.getIntExtra("orderType", 0);
		orderOrigin = data.getIntExtra("orderOrigin", 0);
		orderFromUser = data.getIntExtra("orderFromUser", 0);
		goodsId = data.getIntExtra("goodsId", 0);
		orderObj = data.getSerializableExtra("orderObj");
		if (orderType == 0
				|| (orderType != 1
						&& orderType != 3 && orderType != 2)) {
			Toast.makeText(getActivity(), "不支持的订单类型", Toast.LENGTH_SHORT)
					.show();
			getActivity().finish();
			return;
		}
		cardTypeText = (TextView) view.findViewById(R.id.cardTypeTxt);
		// Starts on the first provider with its lowest amount that covers the price; if none
		// covers it, the amount label stays unchanged.
		cardTypeText.setText(PROVIDERS[0]);
		cardAmountText = (TextView) view.findViewById(R.id.cardAmoundTxt);
		String[] options = getAmountOptions(cardTypeText.getText().toString());
		if (options != null && options.length != 0) {
			cardAmountText.setText(options[0]);
		}
		cardNoEdit = (EditText) view.findViewById(R.id.cardNoEditText);
		cardPwdEdit = (EditText) view.findViewById(R.id.cardPwdEditText);
		payButton = (Button) view.findViewById(R.id.payBtn);
		payButton.setOnClickListener(clickListener);
		view.findViewById(R.id.cardProviderLayout).setOnClickListener(
				clickListener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so the sender exists before onViewCreated wires the click listener that
		// uses it.
		sender = new PaymentSender();
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
}

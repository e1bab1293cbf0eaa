/*
 * Shows the membership screen: a header that depends on the user's VIP status, and a list of VIP
 * plans whose buy buttons open PayMethodActivity. onCreate fills the list from the plan data
 * cached in the application's member list helper, or from built-in defaults when that cache holds
 * no plans, and then starts a BuyVipDiscountListTask through MemberListLoader. When that task
 * reports back, resultCallback rebuilds the header, stores the new data in the cache and refills
 * vipList before notifying the adapter. startPayment forwards, unchanged, the order fields that
 * onCreate read from the launching intent.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.BuyVipDiscountListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.widget.BuyVipAdapter;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.RoundImageView;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BuyVipData;
import com.ixvodex.hissian.result.BuyVipDiscountData;
import com.ixvodex.hissian.result.SecretData;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MemberShipActivity extends MyFragmentActivity {
	/**
	 * Wraps a single discount-list task, which starts out null and is replaced by each new load.
	 */
	class MemberListLoader {
		private Context context;
		private BuyVipDiscountListTask task;

		public MemberListLoader(Context context) {
			this.context = context;
		}

		public void cancel() {
			CommonUtil.isTaskFinished(task);
		}

		/**
		 * Starts a new request only when CommonUtil.isTaskFinished reports the previous one done,
		 * so repeated calls from onCreate and onNewIntent do not run two requests side by side;
		 * results go to resultCallback.
		 */
		public void load() {
			if (CommonUtil.isTaskFinished(task)) {
				task = new BuyVipDiscountListTask(context, resultCallback);
				task.executeN();
			}
		}
	}

	private ListView listView;
	private BuyVipAdapter adapter;
	private MemberListLoader loader;

	/**
	 * Order origin sent to payment: 3 unless the launching intent carries an orderOrigin extra.
	 */
	private int orderOrigin = 3;
	/**
	 * Stays null unless the launching intent has an orderFromUser extra; onCreate shows how the
	 * value is chosen.
	 */
	private Integer orderFromUser;
	/**
	 * Replaced by the chosen plan's discounted price in startPayment before it is sent.
	 */
	private Double orderPrice = 50.0;
	private SecretData secretData;
	private int secretSex;

	private View headerView;
	/**
	 * Backing data for the plan rows: handed to the adapter in onCreate, and later cleared and
	 * refilled in resultCallback.
	 */
	private List<BuyVipData> vipList = new ArrayList<BuyVipData>();
	private TextView tvNeedTime;
	private TextView tvDiscount;
	private TextView tvVipDesc;

	private ImageView sexHead1, sexHead2, sexHead3, sexHead4;
	private RoundImageView headView1, headView2, headView3, headView4;
	private ImageView flagView1, flagView2, flagView3, flagView4;
	private TextView vipLevel1, vipLevel2, vipLevel3, vipLevel4;

	private UserData user;

	/*
	 * 创建头部视图
	 */
	private View createHeader(BuyVipDiscountData dataInfo) {
		// VIP users get the level header, whose child views are bound to fields and then filled
		// from dataInfo; anyone else gets the plain promotional header. The returned view is not
		// yet attached to the list.
		View view = null;
		if (CommonUtil.isVipUser(dataInfo)) {// 判断是否是VIP会员，设置头部样式
			view = LayoutInflater.from(this).inflate(
					R.layout.my_newvip_header, null);
			bindHeaderViews(view);
			fillHeader(dataInfo);
		} else {
			view = LayoutInflater.from(this).inflate(R.layout.my_vip_header,
					null);
			ImageView mivip = (ImageView) view
					.findViewById(R.id.member_ship_iv);
			TextView textView = (TextView) view.findViewById(R.id.esTextView);

			String md = getResources().getString(R.string.member_ship_label5);
			SpannableStringBuilder ssb = new SpannableStringBuilder(md);

			// Colours characters 7 to 11 of the member_ship_label5 string; setSpan rejects a range
			// past the end, so that string must be at least 12 characters long.
			int cRed = getResources().getColor(R.color.color_ff5e83);
			ssb.setSpan(new ForegroundColorSpan(cRed), 7, 12,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(ssb);

			String mvipkey = "personCenterMyVipHeadP";
			String itemvip = MarryConfigHelper.getConfig(mvipkey);
			// The banner image comes from the remote config key; a missing value or a single
			// character leaves the layout's own image in place, and bg_membership is passed as the
			// placeholder.
			if (!TextUtils.isEmpty(itemvip) && itemvip.length() > 1) {
				ImageLoader.displayImage(this, itemvip, mivip,
						R.drawable.bg_membership, null);
			}
		}

		return view;
	}

	/* 默认会员价格类型列表(接口返回会员列表为空时使用) */
	private ArrayList<BuyVipData> defaultVipList() {
		// Four fallback plans, in this order: 2 months for 100 (id 10), half a month for 50 (id
		// 9), 6 months for 200 (id 11) and 18 months for 500 (id 12). onCreate uses them only when
		// the cache has no plan list.
		ArrayList<BuyVipData> vlist = new ArrayList<BuyVipData>();

		BuyVipData buyVipData = new BuyVipData();
		buyVipData.setId(10);
		buyVipData.setPrice(100);
		buyVipData.setTime(60);
		buyVipData.setUnit("2个月VIP");
		buyVipData.setActName("促销");
		buyVipData.setType(1);
		vlist.add(buyVipData);

		BuyVipData vipData = new BuyVipData();
		vipData.setId(9);
		vipData.setPrice(50);
		vipData.setTime(15);
		vipData.setUnit("半个月VIP");
		vipData.setActName("优惠");
		vipData.setType(1);
		vlist.add(vipData);

		BuyVipData buyVipData3 = new BuyVipData();
		buyVipData3.setId(11);
		buyVipData3.setPrice(200);
		buyVipData3.setTime(180);
		buyVipData3.setUnit("6个月VIP");
		buyVipData3.setActName("优惠");
		buyVipData3.setType(1);
		vlist.add(buyVipData3);

		BuyVipData buyVipData2 = new BuyVipData();
		buyVipData2.setId(12);
		buyVipData2.setPrice(500);
		buyVipData2.setTime(540);
		buyVipData2.setUnit("18个月VIP");
		buyVipData2.setActName("特惠");
		buyVipData2.setType(1);
		vlist.add(buyVipData2);
		return vlist;
	}

	private BuyVipAdapter.ItemClickListener itemClickListener;
	private TaskCallback resultCallback = new TaskCallback() {
		@Override
		public void onResult(int resultCode, Object resultObject,
				Exception exception) throws Exception {

			// The result object is cast without checking resultCode, and a null result is treated
			// as a failed fetch.
			BuyVipDiscountData result = (BuyVipDiscountData) resultObject;
			if (result != null) {
				// The old header is removed before the new one is added, so the list never shows
				// two headers; createHeader picks the VIP or non-VIP layout anew from this result.
				listView.removeHeaderView(headerView);
				headerView = createHeader(result);
				listView.addHeaderView(headerView);
				// Caching the result lets the next onCreate show these plans and this header
				// before the network answers.
				getMyApplication().getMemberListHelper().setDiscountData(result);
				getMyApplication().getMemberListHelper().save();
				List<BuyVipData> lvipList = result.getDatas();
				// An empty or missing plan list keeps whatever rows are already showing, either
				// cached plans or the defaults.
				if (lvipList != null && lvipList.size() > 0) {
					vipList.clear();
					vipList.addAll(lvipList);
					adapter.notifyDataSetChanged();
				}
			} else {
				/* 获取会员列表结果为空,且缓存中也没有数据显示(提示请检查或网络问题) */
				BuyVipDiscountData cachedData = getMyApplication()
						.getMemberListHelper().getDiscountData();
				// The toast appears only when nothing is cached, since cached data already fills
				// the screen.
				if (cachedData == null) {
					Toast.makeText(MemberShipActivity.this, "获取失败,请刷新!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private void bindHeaderViews(View rootView) {
		tvNeedTime = (TextView) rootView.findViewById(R.id.tv_needtime);
		tvDiscount = (TextView) rootView.findViewById(R.id.tv_discount);
		tvVipDesc = (TextView) rootView.findViewById(R.id.tv_vipdesc);

		sexHead1 = (ImageView) rootView.findViewById(R.id.iv_sexhead1);
		sexHead2 = (ImageView) rootView.findViewById(R.id.iv_sexhead2);
		sexHead3 = (ImageView) rootView.findViewById(R.id.iv_sexhead3);
		sexHead4 = (ImageView) rootView.findViewById(R.id.iv_sexhead4);

		headView1 = (RoundImageView) rootView.findViewById(R.id.iv_head1);
		headView2 = (RoundImageView) rootView.findViewById(R.id.iv_head2);
		headView3 = (RoundImageView) rootView.findViewById(R.id.iv_head3);
		headView4 = (RoundImageView) rootView.findViewById(R.id.iv_head4);

		flagView1 = (ImageView) rootView.findViewById(R.id.iv_flag1);
		flagView2 = (ImageView) rootView.findViewById(R.id.iv_flag2);
		flagView3 = (ImageView) rootView.findViewById(R.id.iv_flag3);
		flagView4 = (ImageView) rootView.findViewById(R.id.iv_flag4);

		vipLevel1 = (TextView) rootView.findViewById(R.id.tv_viplevel1);
		vipLevel2 = (TextView) rootView.findViewById(R.id.tv_viplevel2);
		vipLevel3 = (TextView) rootView.findViewById(R.id.tv_viplevel3);
		vipLevel4 = (TextView) rootView.findViewById(R.id.tv_viplevel4);
	}

	/**
	 * Marks the user's slot in the four-slot level strip with a bordered photo and a flag, then
	 * relabels all four slots around level. For levels 2 to 6 the strip reads level-1 to level+2
	 * with the current level in slot 2; for example, level 4 gives VIP3 VIP4 VIP5 VIP6. Level 7
	 * gives VIP5 to VIP8 with the user in slot 3, and level 8 gives VIP5 to VIP8 with the user in
	 * slot 4. Labels of levels already passed are tinted like the current one, and level 1 keeps
	 * the layout's labels.
	 */
	private void bindVipLevel(RoundImageView headView, ImageView flagView,
			TextView levelView, int level) {
		headView.setBorderWidth(3);
		headView.setBorderColor(getResources().getColor(R.color.color_fde4e4));

		// The placeholder and error image follow the user's sex, with the girl image used for any
		// value other than 男.
		int headDrawable = "男".equals(user.getSex()) ? R.drawable.blank_boy
				: R.drawable.blank_girl;
		ImageLoader.displayImage(this, user.getPhoto(), headView,
				headDrawable, headDrawable, null);

		headView.setVisibility(View.VISIBLE);
		flagView.setVisibility(View.VISIBLE);
		levelView.setTextColor(getResources().getColor(R.color.color_ff5d84));

		if (level >= 2 && level < 7) {
			vipLevel1.setText("VIP" + (level - 1));
			vipLevel2.setText("VIP" + (level));
			vipLevel3.setText("VIP" + (level + 1));
			vipLevel4.setText("VIP" + (level + 2));

			vipLevel1.setTextColor(getResources()
					.getColor(R.color.color_ff5d84));
		}
		if (level == 7) {
			vipLevel1.setText("VIP" + (level - 2));
			vipLevel2.setText("VIP" + (level - 1));
			vipLevel3.setText("VIP" + (level));
			vipLevel4.setText("VIP" + (level + 1));

			vipLevel1.setTextColor(getResources()
					.getColor(R.color.color_ff5d84));
			vipLevel2.setTextColor(getResources()
					.getColor(R.color.color_ff5d84));
		}

		if (level == 8) {
			vipLevel1.setText("VIP" + (level - 3));
			vipLevel2.setText("VIP" + (level - 2));
			vipLevel3.setText("VIP" + (level - 1));
			vipLevel4.setText("VIP" + (level));

			vipLevel1.setTextColor(getResources()
					.getColor(R.color.color_ff5d84));
			vipLevel2.setTextColor(getResources()
					.getColor(R.color.color_ff5d84));
			vipLevel3.setTextColor(getResources()
					.getColor(R.color.color_ff5d84));
		}
	}

	/**
	 * Uses the fields set by bindHeaderViews, so it must run after that call on the same header
	 * view. Each text is set only when the server sent it; otherwise the layout's text stays.
	 * Levels outside 1 to 8 leave the level strip untouched.
	 */
	private void fillHeader(BuyVipDiscountData dataInfo) {
		if (dataInfo != null) {

			/* 更新会员到达下一等级的剩余时间 */
			if (dataInfo.getUpdateVipLevelTxt() != null) {
				tvNeedTime.setText(Html
						.fromHtml(dataInfo.getUpdateVipLevelTxt()));
			}
			/* 最低折扣 */
			if (dataInfo.getDiscountTxt() != null) {
				tvDiscount.setText(Html.fromHtml(dataInfo.getDiscountTxt()));
			}
			/* VIP提示描述 */
			if (dataInfo.getVipPromptDesc() != null) {
				tvVipDesc.setText(dataInfo.getVipPromptDesc());
			}

			/* 设置性别标志(男或女) */
			if (user.getSex().equals("男")) {
				// Male users get the male marker in all four slots; for anyone else the layout's
				// default images stay.
				sexHead1.setImageResource(R.drawable.my_newvip_nan);
				sexHead2.setImageResource(R.drawable.my_newvip_nan);
				sexHead3.setImageResource(R.drawable.my_newvip_nan);
				sexHead4.setImageResource(R.drawable.my_newvip_nan);
			}

			// The slot chosen here must match the labelling in bindVipLevel: levels 2 to 6 go to
			// slot 2, level 7 to slot 3 and level 8 to slot 4.
			switch (dataInfo.getVipLevel()) {
			case 1: /* 当前VIP等级为VIP1 */
				bindVipLevel(headView1, flagView1, vipLevel1, 1);
				break;
			case 2: /* 当前VIP等级为VIP2 */
				bindVipLevel(headView2, flagView2, vipLevel2, 2);
				break;
			case 3: /* 当前VIP等级为VIP3 */
				bindVipLevel(headView2, flagView2, vipLevel2, 3);
				break;
			case 4: /* 当前VIP等级为VIP4 */
				bindVipLevel(headView2, flagView2, vipLevel2, 4);
				break;
			case 5: /* 当前VIP等级为VIP5 */
				bindVipLevel(headView2, flagView2, vipLevel2, 5);
				break;
			case 6: /* 当前VIP等级为VIP6 */
				bindVipLevel(headView2, flagView2, vipLevel2, 6);
				break;
			case 7: /* 当前VIP等级为VIP7 */
				bindVipLevel(headView3, flagView3, vipLevel3, 7);
				break;
			case 8: /* 当前VIP等级为VIP8 */
				bindVipLevel(headView4, flagView4, vipLevel4, 8);
				break;
			}
		}
	}

	public void startPayment(BuyVipData data) {
		// Called from the item button listener only when the plan has a discounted price, so
		// getDiscountPrice is non-null here.
		orderPrice = data.getDiscountPrice().doubleValue();
		Intent intent = new Intent(this, PayMethodActivity.class);
		intent.putExtra("orderType", 2);
		intent.putExtra("orderObj", orderPrice);
		intent.putExtra("orderOrigin", orderOrigin);
		// goodsId is the plan id, for example 10 for the default two-month plan.
		intent.putExtra("goodsId", data.getId()); // 会员
		intent.putExtra("orderFromUser", orderFromUser);
		intent.putExtra("SecretData", secretData);
		intent.putExtra("SECRETSEX", secretSex);
		startActivity(intent);
	}

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.member_ship_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的会员");
		setRightTitleButtonText("等级特权");
		setRightTitleButtonEnabled(true);
		showRightTitleButton(true);
		user = PreferenceCacheHelper.getUserData(this);

		// Extras are copied into fields that startPayment later forwards to PayMethodActivity.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("SecretData")) {
				secretData = (SecretData) getIntent().getExtras()
						.getSerializable("SecretData");
			}
			if (getIntent().getExtras().containsKey("SECRETSEX")) {
				// The default -1 applies only when the key is present but does not hold an int;
				// with no key at all, secretSex stays 0.
				secretSex = getIntent().getIntExtra("SECRETSEX", -1);
			}
			if (getIntent().getExtras().containsKey("orderFromUser")) {
				// The current user's cached id is the fallback; a non-empty string of at most 10
				// characters replaces it, so "12345" gives 12345.
				Integer intent_userId = PreferenceCacheHelper
						.getUserId(MemberShipActivity.this);
				String userIdStr = getIntent()
						.getStringExtra("orderFromUser");
				if (!TextUtils.isEmpty(userIdStr) && userIdStr.length() <= 10) {
					intent_userId = Integer.parseInt(userIdStr);
				}
				orderFromUser = intent_userId;
			}
			if (getIntent().getExtras().containsKey("orderOrigin")) {
				orderOrigin = getIntent().getIntExtra("orderOrigin", 3);
			}

		}

		adapter = new BuyVipAdapter(this);
		BuyVipDiscountData cachedData = getMyApplication().getMemberListHelper()
				.getDiscountData();
		ArrayList<BuyVipData> defaultList = null;
		// Cached plans are preferred so the list shows something before the request finishes; the
		// defaults fill in when the cache is absent or its list is null or empty.
		if (cachedData != null) {
			defaultList = (ArrayList<BuyVipData>) cachedData.getDatas();
		}
		if (defaultList == null || defaultList.isEmpty()) {
			/* 会员价格类型列表为空时加默认值 */
			defaultList = defaultVipList();
		}
		vipList.addAll(defaultList);

		((ItemListAdapter) adapter).setItems(vipList);
		listView = (ListView) findViewById(R.id.contentListView);
		listView.setSelector(R.drawable.transparents_item_bg);

		/* ###### 设置按钮监听器 ######## */
		itemClickListener = new BuyVipAdapter.ItemClickListener() {

			@Override
			public void onItemButtonClick(View view) {
				// The button's tag holds the row's BuyVipData. Without a discounted price there is
				// nothing to charge, so a toast asks the user to retry instead of opening payment.
				BuyVipData data = (BuyVipData) view.getTag();
				if (data.getDiscountPrice() != null) {
					startPayment(data);
				} else {
					ToastUtil
							.showToast(MemberShipActivity.this, "网络不给力,请稍后重试!");
				}

			}
		};
		adapter.setClickListener(itemClickListener);

		/* ###### 创建头部视图 ######## */
		headerView = createHeader(cachedData);
		// The header is added before setAdapter, which older Android versions require for
		// addHeaderView; cachedData may be null here when nothing has been cached yet.
		listView.addHeaderView(headerView);
		listView.setHeaderDividersEnabled(false);
		listView.setAdapter(adapter);

		/* ###### 会员加载 ######## */
		loader = new MemberListLoader(this);
		// First network refresh; its result later replaces the header and the rows built above.
		loader.load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onCreate creates the loader, so it is set by the time the activity is destroyed.
		loader.cancel();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (loader != null) {
			// Delivering a new intent to this activity refreshes the plans; the new intent's
			// extras are not read, so the order fields keep their onCreate values.
			loader.load();
		}
	}

	@Override
	protected void onRightTitleButtonClicked(View rightTitleButton) {
		super.onRightTitleButtonClicked(rightTitleButton);
		// 等级特权
		String gourl = ActionClient.getInstance().getServicePath()
				+ "vipPage/index.html";
		StringBuilder sb = new StringBuilder();
		// A random query value makes each opened URL differ, so a cached copy of the page is not
		// reused.
		sb.append("?random=").append(new Random().nextInt(Integer.MAX_VALUE));
		String url = gourl + sb.toString();
		WebViewActivity.start(this, "等级特权", url);
	}
}

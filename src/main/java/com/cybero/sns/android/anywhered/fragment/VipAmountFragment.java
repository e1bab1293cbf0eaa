/*
 * Lists VIP purchase options and opens the payment screen for the one the user taps. On view
 * creation it shows cached discount data from the application's member list helper, filtered to
 * type 1. It then fetches fresh data with BuyVipDiscountListTask. The callback stores that data
 * back into the helper and replaces the shown items when entries arrive.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.PayMethodActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.BuyVipDiscountListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.VipAmountAdapter;
import com.ixvodex.hissian.result.BuyVipData;
import com.ixvodex.hissian.result.BuyVipDiscountData;

import java.util.ArrayList;
import java.util.List;

public class VipAmountFragment extends BaseFragment {

	private TextView userIdText;
	private ListView listView;
	private VipAmountAdapter adapter;
	private VipDiscountLoader loader;
	private VipAmountAdapter.BuyClickListener clickListener;
	/**
	 * The response is stored and saved before it is checked, so a null result also overwrites the
	 * cached discount data.
	 */
	private TaskCallback discountCallback = new TaskCallback() {
		@Override
		public void onResult(int type, Object result, Exception error)
				throws Exception {
			BuyVipDiscountData data = (BuyVipDiscountData) result;
			getMyApplication().getMemberListHelper().setDiscountData(data);
			getMyApplication().getMemberListHelper().save();

			if (data != null) {
				List<BuyVipData> amountDatas = data.getDatas();
				// An empty or missing list leaves the current items shown; only a null response
				// shows the connection-failure toast.
				if (amountDatas != null && amountDatas.size() > 0) {
					adapter.setItems(filterByType(amountDatas));
				}
			} else {
				Toast.makeText(getActivity(), "连接服务器失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Keeps entries of type 1 in their original order, for example types [1, 2, 1] keep the first
	 * and third entries.
	 */
	public List<BuyVipData> filterByType(List<BuyVipData> amountDatas) {
		List<BuyVipData> buyVipDatas = new ArrayList<BuyVipData>();
		for (int i = 0; i < amountDatas.size(); i++) {
			BuyVipData data = amountDatas.get(i);
			int type = data.getType();
			if (type == 1) {
				buyVipDatas.add(data);
			}
		}
		return buyVipDatas;
	}

	@Override
	public void inflateLayout() {
		addContentView(R.layout.vip_amount_layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getActivity().getIntent();
		if (it.getExtras() != null) {
			if (it.getExtras().containsKey(Anywhered.EXTRA_USER_PARCEL)) {

			}
		}
		clickListener = new VipAmountAdapter.BuyClickListener() {
			@Override
			public void onBuyClick(View v) {
				// Expects the tapped view's tag to hold the BuyVipData for that row.
				BuyVipData dataTag = (BuyVipData) v.getTag();
				Intent intent = new Intent(getActivity(),
						PayMethodActivity.class);
				// Sends order type 2, origin 1, the price as a double and the goods id to the
				// payment screen.
				intent.putExtra("orderType", 2);
				intent.putExtra("orderObj", dataTag.getPrice().doubleValue());
				intent.putExtra("orderOrigin", 1);
				intent.putExtra("goodsId", dataTag.getId());
				startActivity(intent);
			}
		};
		adapter = new VipAmountAdapter(getActivity(), clickListener);
	}

	@Override
	public void onDestroy() {
		loader.cancel();
		loader = null;
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userIdText = (TextView) view.findViewById(R.id.userIdTextView);
		listView = (ListView) view.findViewById(R.id.amountListView);
		listView.setAdapter(adapter);

		// The cached data is shown first so the list is filled before the network answer;
		// getDiscountData must not be null here.
		List<BuyVipData> purVipDatas = getMyApplication().getMemberListHelper()
				.getDiscountData().getDatas();
		if (purVipDatas != null) {
			adapter.setItems(filterByType(purVipDatas));
		} else {
			adapter.setItems(new ArrayList<BuyVipData>());
		}
		loader = new VipDiscountLoader(getActivity());
		loader.load();

		userIdText.setText(PreferenceCacheHelper.getUserId(getActivity()) + "");
	}

	private class VipDiscountLoader {
		private Context context;
		private BuyVipDiscountListTask task;

		public VipDiscountLoader(Context context) {
			this.context = context;
		}

		/**
		 * A new request starts only when the previous task has finished.
		 */
		public void load() {
			if (CommonUtil.isTaskFinished(task)) {
				task = new BuyVipDiscountListTask(context, discountCallback);
				task.executeN();
			}
		}

		public void cancel() {
			if (CommonUtil.isTaskFinished(task)) {
			}
		}
	}
}

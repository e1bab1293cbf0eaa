/*
 * Lists the user's gift-exchange orders with pull-to-refresh and load-more, and opens the detail
 * screen on tap. Loads go through the controller, which records how many orders were held before
 * the request and starts a history task. That task reports to one callback, which replaces the
 * adapter data or shows an empty-state footer. A local broadcast receiver, registered for the
 * fragment's lifetime, marks an order cancelled when the detail screen reports a successful
 * cancel.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScoreGiftExchangeDetailActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.UserPointsHistoryTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.GiftExchangeHistoryAdapter;
import com.ixvodex.hissian.result.OrderData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends RefreshableListFragment {
	private OrderListController controller;
	private GiftExchangeHistoryAdapter orderAdapter;
	private TextView emptyView;
	private LocalBroadcastManager broadcastManager;

	@Override
	public void refresh2() {
		super.refresh2();
		// Refresh starts from a fresh empty list, so orderCount becomes 0.
		controller.loadOrders(new ArrayList<OrderData>());
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		super.onListItemClick(parent, view, position, id);
		Intent intent = new Intent(getActivity(),
				ScoreGiftExchangeDetailActivity.class);
		intent.putExtra(OrderDetailFragment.orderDetailKey,
				(Serializable) orderAdapter.getData().get(position));
		startActivity(intent);
	}

	@Override
	public void onQueryMore2() {
		super.onQueryMore2();
		// Load-more passes the current adapter list, so orderCount becomes its size, e.g. 20 after
		// one page of 20.
		controller.loadOrders(orderAdapter.getData());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderAdapter = new GiftExchangeHistoryAdapter(getActivity());
		orderAdapter.setData(new ArrayList<OrderData>());
		controller = new OrderListController();
		
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// Registered in onCreate and unregistered in onDestroy, so cancel broadcasts reach the
		// fragment for as long as it exists.
		broadcastManager.registerReceiver(orderStatusReceiver,
				new IntentFilter("GIFTEXCNANGEHISTORY"));
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(orderStatusReceiver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getListView().setAdapter(orderAdapter);
		getListView().setSelector(R.drawable.transparents_item_bg);
		getListView().setDividerHeight(0);

		emptyView = new TextView(getActivity());
		emptyView.setText("暂时没有兑换记录，努力赚积分换取丰厚的礼品吧！积分还可以直接充值喔");
		emptyView.setTextSize(14);
		emptyView.setTextColor(getResources().getColorStateList(
				R.color.color_565752));
		emptyView.setPadding(CommonUtil.dpToPx(getActivity(), 10),
				CommonUtil.dpToPx(getActivity(), 10),
				CommonUtil.dpToPx(getActivity(), 10), 0);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		emptyView.setVisibility(View.GONE);
		// The empty message is a list footer, hidden until a load returns no orders.
		addFooter(emptyView);
		getListView().setFooterDividersEnabled(false);

		// Triggers the first load once the list has its adapter.
		manualRefresh2(true);
	}

	private TaskCallback listCallback = new TaskCallback() {

		@Override
		public void onResult(int resultCode, Object object, Exception exception)
				throws Exception {
			List<OrderData> orders = (List<OrderData>) object;
			// A non-empty result replaces the adapter's data with the returned list.
			if (orders != null && orders.size() > 0) {
				orderAdapter.setData(orders);
				if (controller.orderCount == orders.size()
						&& controller.orderCount == 0) {
					onLoadComplete(false);
				} else
					onLoadComplete(true);
			} else {
				// A null or empty result shows the empty message and reports that there is no more
				// to load.
				emptyView.setVisibility(View.VISIBLE);
				onLoadComplete(false);
			}
		}
	};
	
	private BroadcastReceiver orderStatusReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is the fallback when no ORDERID extra is present, and such broadcasts are
			// ignored. Every row with a matching id is set to status -1 and the adapter is
			// redrawn.
			int orderId = intent.getIntExtra("ORDERID", -1);
			if(orderId != -1) {
				List<OrderData> list = orderAdapter.getData();
				for(int i=0; i<list.size(); i++) {
					if(list.get(i).getOrderId() == orderId) {
						list.get(i).setStatus(-1);
						orderAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	
	class OrderListController {
		/**
		 * Number of orders already held when the last load was requested.
		 */
		private int orderCount;
		private UserPointsHistoryTask orderTask;

		public OrderListController() {
		}

		public void loadOrders(List<OrderData> orders) {
			this.orderCount = orders.size();
			// Only one history task runs at a time; orderCount is set before this check, even when
			// the call starts no task.
			if (CommonUtil.isTaskFinished(orderTask)) {
				orderTask = new UserPointsHistoryTask(getActivity(), orders,
						listCallback);
				orderTask.executeN();
			}
		}
	}
}

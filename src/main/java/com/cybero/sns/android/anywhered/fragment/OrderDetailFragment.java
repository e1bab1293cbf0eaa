/*
 * Shows one gift-exchange order and lets the user cancel it while it is pending. The order passed
 * in the launching intent is bound at once, then a detail request is sent and its result rebinds
 * the same views. The inner controller keeps the current order and the two request tasks. Both
 * requests report to one callback, which tells them apart by result code. A successful cancel
 * broadcasts the order id so the order list can mark it cancelled, then closes the activity.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.CancelOrderTask;
import com.cybero.sns.android.anywhered.tasks.GiftExchangeDetailTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.OrderData;

public class OrderDetailFragment extends BaseFragment {
    /**
     * Intent extra key under which callers put the OrderData; OrderListFragment uses it when
     * opening this screen.
     */
    public static String orderDetailKey = "ORDERDETAIL";
    private OrderDetailController controller;

    private ImageView pictureView;
    private TextView nameView;
    private TextView timeView;
    private TextView scoreView;
    private TextView stateView;
    private TextView receiverView;
    private TextView phoneView;
    private TextView addressView;
    private TextView accountView;
    private TextView cancelButton;
    private TextView changeButton;
    private View accountLayout;
    private View addressLayout;

    @Override
    public void inflateLayout() {
        addContentView(R.layout.score_gift_exchange_detail_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new OrderDetailController();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an order and its id there is nothing to load, so the host activity is closed
        // before any view lookup. The id check also matters because loadOrder takes an int and the
        // id is unboxed.
        OrderData order = (OrderData) getActivity().getIntent().getSerializableExtra(orderDetailKey);
        if (order == null || order.getOrderId() == null) {
        	getActivity().finish();
        	return;
        }

        accountLayout = view.findViewById(R.id.ll_account);
        addressLayout = view.findViewById(R.id.ll_address);
        pictureView = (ImageView) view
                .findViewById(R.id.ExchangeDetailImageView);
        nameView = (TextView) view.findViewById(R.id.ExchangeDetailNameTextView);
        timeView = (TextView) view.findViewById(R.id.ExchangeDetailTimeTextView);
        scoreView = (TextView) view
                .findViewById(R.id.ExchangeDetailScoreTextView);
        stateView = (TextView) view
                .findViewById(R.id.ExchangeDetailStateTextView);
        receiverView = (TextView) view
                .findViewById(R.id.ExchangePersonNameTextView);
        phoneView = (TextView) view
                .findViewById(R.id.ExchangePersonPhoneTextView);
        addressView = (TextView) view
                .findViewById(R.id.ExchangePersonAddressTextView);
        accountView = (TextView) view
                .findViewById(R.id.ExchangeMethodTextView);
        cancelButton = (TextView) view
                .findViewById(R.id.ExchangeDetailCancelButton);
        changeButton = (TextView) view
                .findViewById(R.id.ExchangeDetailChangeButton);

        // Both buttons start hidden; bindOrder shows the cancel button only for status 1, and no
        // shown code makes the change button visible.
        cancelButton.setOnClickListener(buttonClickListener);
        cancelButton.setVisibility(View.GONE);
        changeButton.setOnClickListener(buttonClickListener);
        changeButton.setVisibility(View.GONE);
        
        // The controller must hold the order before any cancel click, since cancelOrder reads the
        // id from it. Binding the intent copy first fills the screen while the detail request
        // runs.
        controller.setOrder(order);
        bindOrder(order);
        controller.loadOrder(order.getOrderId());
    }


    /**
     * Copies order fields into the views. Null or negative values are skipped, so a view keeps
     * whatever an earlier call set; the fetched order refines the intent copy without blanking
     * known fields.
     */
    private void bindOrder(OrderData order) {
        ImageLoader.displayImage(getActivity(), order.getPicture(), pictureView,
                null);

        if (order.getPrizeName() != null) {
            nameView.setText(order.getPrizeName());
        }

        if (order.getTimetag() >= 0) {
            timeView.setText(CommonUtil.formatDate(order.getTimetag()));
        }

        if (order.getPoints() >= 0) {
            // Points are shown as a deduction, e.g. 300 becomes "-300".
            scoreView.setText("-" + order.getPoints());
        }

        // A status outside -1 to 4 leaves the state text and the buttons as they were.
        switch (order.getStatus()) {
            case -1:
                stateView.setText("取消");
                break;
            case 1:
                stateView.setText("审核中");
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                stateView.setText("审核不通过");
                break;
            case 3:
                stateView.setText("发放中");
                break;
            case 4:
                stateView.setText("成功");
                break;
        }

        if (order.getReceiver() != null) {
            receiverView.setText(order.getReceiver());
        }

        if (order.getRecPhone() != null) {
            phoneView.setText(order.getRecPhone());
        }
        if (order.getAddress() != null) {
            addressView.setText(order.getAddress());
        }
        
        // Account text appears only with both a type and a non-empty account; type 1 or 2 picks
        // the prefix, and other types leave the view unchanged.
        if(order.getAccountType() != null && !TextUtils.isEmpty(order.getAccount())){
        		if(order.getAccountType() == 1) {
			          accountView.setText("支付宝" + order.getAccount());
			      } else if (order.getAccountType() == 2) {
			          accountView.setText("银行卡" + order.getAccount());
			      }
        }
        
        // Order type 1 reveals the address section and type 2 the account section; neither is
        // hidden here, so their starting visibility comes from the layout.
        if (order.getOrderType() != null){
            if(order.getOrderType()==1){
            	addressLayout.setVisibility(View.VISIBLE);
            }else if(order.getOrderType()==2){
            	accountLayout.setVisibility(View.VISIBLE);
            }
        }

    }
    
    
    /**
     * Shared by the detail and cancel tasks. Code 100 carries a refreshed OrderData and code 101 a
     * BaseData cancel reply; other codes are ignored.
     */
    private TaskCallback orderCallback = new TaskCallback() {
		
		@Override
		public void onResult(int resultCode, Object object, Exception exception)
				throws Exception {
			if(resultCode == 100) {
				OrderData order = (OrderData) object;
		        if (order != null) {
		            // Replacing the controller's order keeps later cancels pointed at the fetched
		            // data.
		            controller.setOrder(order);
		            bindOrder(order);
		        }
			} else if(resultCode == 101) {
				BaseData baseData = (BaseData) object;
				LocalBroadcastManager manager = LocalBroadcastManager
						.getInstance(getActivity());
				if (baseData != null) {
					// Only the exact result "success" counts. The broadcast action and ORDERID
					// extra match what OrderListFragment registers for, and it sets that order's
					// status to -1.
					if (baseData.getResult() != null
							&& baseData.getResult().equals("success")) {
						Intent intent = new Intent("GIFTEXCNANGEHISTORY");
						intent.putExtra("ORDERID", controller.getOrder().getOrderId());
						manager.sendBroadcast(intent);
						getActivity().finish();
					} else if (baseData.getDesc() != null) {
						Toast.makeText(getActivity(), baseData.getDesc(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "取消失敗",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
    
    
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Buttons are matched by view id; only the cancel button starts a request.
			if(v.getId() == cancelButton.getId()) {
				controller.cancelOrder();
			} else if (v.getId() == changeButton.getId()) {
			}
		}
	};
    

    /**
     * Holds the order being shown and at most one task of each kind.
     */
    private class OrderDetailController {

        private GiftExchangeDetailTask exchangeTask;
        private CancelOrderTask cancelTask;
        private OrderData order;

        public OrderDetailController() {
        }

        public OrderData getOrder() {
            return order;
        }

        public void loadOrder(int orderId) {
            // A new detail task is created only when CommonUtil.isTaskFinished accepts the
            // previous one; otherwise the call does nothing.
            if (CommonUtil.isTaskFinished(exchangeTask)) {
            	exchangeTask = new GiftExchangeDetailTask(getActivity(),
                        orderId, orderCallback);
            	exchangeTask.executeN();
            }
        }

        public void setOrder(OrderData order) {
            this.order = order;
        }
        
        public void cancelOrder() {
        	if(CommonUtil.isTaskFinished(cancelTask)) {
        		// Cancels the order currently held, which may be the refreshed copy; its id must
        		// be non-null for the int parameter.
        		cancelTask = new CancelOrderTask(getActivity(), order.getOrderId(), orderCallback);
        		cancelTask.executeN();
        	}
        }
    }
}

/*
 * Shows a receiver form with name, phone and address fields, and submits it either to exchange a
 * prize (mode 0) or to change the details of an existing order (mode 1), chosen by an int extra on
 * the hosting activity's intent. onViewCreated reads that mode, binds the views, stores the
 * PrizeData or OrderData from the intent on the inner Submitter, and then calls refreshView to
 * fill the labels and defaults. The confirm button runs validateInput, which copies the three
 * fields into member strings, and then passes them to Submitter. Submitter starts at most one
 * background task per mode, and both tasks report to the shared taskCallback, which shows a toast
 * and closes the activity on success.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.AddOrderTask;
import com.cybero.sns.android.anywhered.tasks.EditAddressTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.OrderData;
import com.ixvodex.hissian.result.PrizeData;

public class ExchangeAddressFragment extends BaseFragment
{
	private String receiverName;
	private String receiverPhone;
	private String receiverAddress;

	private TextView pointsText;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;

	private TextView addressLabel;
	private TextView confirmButton;

	private Submitter submitter;
	// 0: 兑换礼品, 1: 修改地址
	private int exchangeType = -1;

	/**
	 * Intent extra key under which the caller passes the mode; onViewCreated reads it with -1 as
	 * the default when it is missing.
	 */
	public static String addressTypeKey = "ADDRESSTYPE";

	/**
	 * Copies all three fields into receiverName, receiverPhone and receiverAddress as a side
	 * effect, so the click handler can pass them straight on. It returns false, and nothing is
	 * submitted, when any field is empty; whitespace-only input counts as filled because
	 * TextUtils.isEmpty checks length only.
	 */
	public boolean validateInput()
	{
		receiverName = nameEdit.getText().toString();
		receiverPhone = phoneEdit.getText().toString();
		receiverAddress = addressEdit.getText().toString();
		if (TextUtils.isEmpty(receiverName)
				|| TextUtils.isEmpty(receiverPhone)
				|| TextUtils.isEmpty(receiverAddress))
		{
			return false;
		}
		return true;
	}

	/**
	 * Shared by both tasks, so each task must deliver a BaseData or null. The exception argument
	 * is not read, and a null result counts as failure. Only a result string equal to "success"
	 * counts as success; otherwise the server's desc is shown. On success, actions 99 and 100 each
	 * show a toast and finish the activity, and any other action code does nothing.
	 */
	private TaskCallback taskCallback = new TaskCallback()
	{

		@Override
		public void onResult(int action, Object result, Exception exception)
				throws Exception
		{
			BaseData baseData = (BaseData)result;
			if (baseData != null)
			{
				if (baseData.getResult() != null
						&& "success".equals(baseData.getResult()))
				{
					if (action == 99)
					{
						Toast.makeText(getActivity(), "兑换成功", Toast.LENGTH_SHORT)
								.show();
						getActivity().finish();
					} else if (action == 100)
					{
						Toast.makeText(getActivity(), "更改成功", Toast.LENGTH_SHORT)
								.show();
						getActivity().finish();
					}
				} else
				{
					Toast.makeText(getActivity(), baseData.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Needs the views bound and the Submitter's data set, so it runs at the end of onViewCreated.
	 * Mode 0 shows the prize's points. Mode 1 shows the order's points and pre-fills each field
	 * only when the order holds a non-empty value; otherwise that field is left as it is.
	 */
	public void refreshView()
	{
		if (exchangeType == 0)
		{
			confirmButton.setText("确认兑换");
			pointsText.setText("" + submitter.getPrize().getPoints());
		} else if (exchangeType == 1)
		{
			confirmButton.setText("更改信息");
			pointsText.setText("" + submitter.getOrder().getPoints());
			if (submitter.getOrder() != null)
			{
				if (!TextUtils.isEmpty(submitter.getOrder().getReceiver()))
				{
					nameEdit.setText(submitter.getOrder().getReceiver());
				}
				if (!TextUtils.isEmpty(submitter.getOrder().getRecPhone()))
				{
					phoneEdit.setText(submitter.getOrder().getRecPhone());
				}
				if (!TextUtils.isEmpty(submitter.getOrder().getAddress()))
				{
					addressEdit.setText(submitter.getOrder().getAddress());
				}

			}
		}
	}

	@Override
	public void inflateLayout()
	{
		addContentView(R.layout.score_gift_address_activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Built here so it exists before onViewCreated stores the prize or order on it.
		submitter = new Submitter();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Intent intent = getActivity().getIntent();
		// The mode comes from the activity's intent, not from fragment arguments.
		exchangeType = intent.getIntExtra(addressTypeKey, -1);

		pointsText = (TextView) view.findViewById(R.id.CostsPointsTextView);
		nameEdit = (EditText) view.findViewById(R.id.NameEditText);
		phoneEdit = (EditText) view.findViewById(R.id.PhoneNoEditText);
		addressEdit = (EditText) view.findViewById(R.id.AddressEditText);

		addressLabel = (TextView) view.findViewById(R.id.addressTextView);
		confirmButton = (TextView) view.findViewById(R.id.ConfirmExchangeButton);
		// Finishing does not return early, so the listener is still set and refreshView still
		// runs; with mode -1, refreshView changes nothing.
		if (exchangeType == -1)
		{
			getActivity().finish();
		} else if (exchangeType == 0)
		{
			PrizeData prize = (PrizeData)intent
					.getSerializableExtra("SCOREDETAIL");
			submitter.setPrize(prize);
			addressLabel.setText("收件地址:");
		} else if (exchangeType == 1)
		{
			addressLabel.setText("充值帐号:");
			OrderData orderData = (OrderData)intent
					.getSerializableExtra("ORDERDATA");
			submitter.setOrder(orderData);
		}

		confirmButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// When validation fails the click is ignored without any message.
				if (validateInput())
				{
					if (exchangeType == 0)
					{
						submitter.exchangePrize(receiverName, receiverPhone,
								receiverAddress);
					} else if (exchangeType == 1)
					{
						submitter.updateAddress(receiverName, receiverPhone,
								receiverAddress);
					}
				}
			}
		});

		refreshView();
	}

	/**
	 * Holds the item being acted on and one task per mode. A task field is replaced only when
	 * CommonUtil.isTaskFinished reports the previous task done, so clicks made while a request is
	 * still running are dropped.
	 */
	private class Submitter
	{

		private AddOrderTask exchangeTask;
		private EditAddressTask changeAddressTask;
		private PrizeData prize;
		private OrderData order;

		public PrizeData getPrize()
		{
			return prize;
		}

		public void setOrder(OrderData orderData)
		{
			this.order = orderData;
		}

		public void setPrize(PrizeData prize)
		{
			this.prize = prize;
		}

		/**
		 * Sends the prize id with the receiver fields, so setPrize must have been called first, as
		 * onViewCreated does in mode 0.
		 */
		public void exchangePrize(String receiverName, String receiverPhone,
				String receiverAddress)
		{
			if (CommonUtil.isTaskFinished(exchangeTask))
			{
				exchangeTask = new AddOrderTask(getActivity(),
						prize.getId(), receiverName, receiverPhone,
						receiverAddress, taskCallback);
				exchangeTask.executeN();
			}
		}

		public OrderData getOrder()
		{
			return order;
		}

		/**
		 * Follows the same one-task rule as exchangePrize, but for the address edit task.
		 */
		public void updateAddress(String receiverName, String receiverPhone,
				String receiverAddress)
		{
			if (CommonUtil.isTaskFinished(changeAddressTask))
			{
				changeAddressTask = new EditAddressTask(getActivity(),
						prize.getId(), receiverName, receiverPhone,
						receiverAddress, taskCallback);
				changeAddressTask.executeN();
			}
		}
	}
}

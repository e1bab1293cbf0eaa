/*
 * Shows a payment notice page with a short HTML-formatted prompt and a single button that finishes
 * the host activity. The button label depends on whether the launching intent carried a user
 * parcel.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.ixvodex.hissian.result.UserData;

public class VipPaymentFragment extends BaseFragment {

	private Button backButton;
	private UserData user;

	@Override
	public void inflateLayout() {
		addContentView(R.layout.vip_payment_layout);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActivity().getIntent().getExtras() != null) {
			if (getActivity().getIntent().getExtras()
					.containsKey(Anywhered.EXTRA_USER_PARCEL)) {
				// The user is read as a Serializable extra and is only used to choose the button
				// label.
				user = (UserData) getActivity().getIntent().getExtras()
						.getSerializable(Anywhered.EXTRA_USER_PARCEL);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		backButton = (Button) view.findViewById(R.id.BackToMyScoreBt);
		TextView promptTextView = (TextView)view.findViewById(R.id.tv_prompt);
		// Html.fromHtml renders the br and font tags in the prompt text.
		promptTextView.setText(Html.fromHtml("温馨提示：<br>" +
				"1、受网络影响，会员状态会在<font color='#ff8000'><big>１~５分钟</big></font>内更新,请耐心等待2" +
				"、超过24小时内未到帐，请联系客服QQ：123456789进行处理"));
		// A different label is shown when the payment was started with a target user.
		if (user != null) {
			backButton.setText("继续和她聊天");
		} else {
			backButton.setText("返回");
		}
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}

		});
	}
}

/*
 * Receives WeChat SDK payment results and reacts to them. Both onCreate and onNewIntent hand their
 * intent to the API object, which delivers the response to onResp. For code 0, onResp sends a
 * local refresh broadcast, then reads prepayId by reflection and looks it up in Anywhered's map to
 * choose a follow-up score or VIP screen. onResp always finishes the activity.
 */
package com.ixvodex.android.secret.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.ScorePaymentActivity;
import com.cybero.sns.android.anywhered.VipPaymentActivity;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.wxapi.Constants;
import com.ixvodex.android.secret.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

/** 微信客户端回调activity */
public class WXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Created on first use in the success branch and kept for any later callback to this instance.
	 */
	private LocalBroadcastManager broadcastManager;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Updates the stored intent so getIntent returns this delivery instead of the original
		// one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(final BaseReq req) {
	}

	@Override
	public void onResp(final BaseResp resp) {
		int errCode = resp.errCode;
		// Apart from code 0, each branch only shows a toast; unmatched codes show none and still
		// finish.
		if (errCode == -4) {
			Toast.makeText(WXPayEntryActivity.this, "认证被否决", Toast.LENGTH_SHORT)
					.show();
		} else if (errCode == -6) {
			Toast.makeText(WXPayEntryActivity.this, "BAN", Toast.LENGTH_SHORT)
					.show();
		} else if (errCode == -1) {
			Toast.makeText(WXPayEntryActivity.this, "一般错误", Toast.LENGTH_SHORT)
					.show();
		} else if (errCode == 0) {
			if(broadcastManager == null) {
				broadcastManager = LocalBroadcastManager.getInstance(this);
			}
			broadcastManager.sendBroadcast(new Intent("ScoreFragment.REFRESHSCOREFRAGMENT"));
			
			Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT)
					.show();
			Class<?> responseClass = resp.getClass();
			try {
				// Only fields declared on the runtime class are searched; a missing field raises
				// NoSuchFieldException, caught below.
				Field prepayId = responseClass.getDeclaredField("prepayId");
				if (!prepayId.isAccessible()) {
					prepayId.setAccessible(true);
				}
				// If the field holds null, the lookup key becomes the string "null".
				String prepayIdStr = String.valueOf(prepayId.get(resp));
				Integer rechargeType = (Integer) Anywhered.getWcPayMap().get(prepayIdStr);
				if (rechargeType != null) {
					Intent intent;
					// Example: value 1 opens ScorePaymentActivity with recharge "0", 3 with "2", 2
					// sets the VIP flag then opens VipPaymentActivity; other values open nothing.
					if (rechargeType == 1) {
						intent = new Intent(WXPayEntryActivity.this, ScorePaymentActivity.class);
						intent.putExtra("recharge",
								String.valueOf(0));
						startActivity(intent);
					} else if (rechargeType == 3) {
						intent = new Intent(WXPayEntryActivity.this, ScorePaymentActivity.class);
    	    			intent.putExtra("recharge", String.valueOf(2));
    	    			startActivity(intent);
					} else if (rechargeType == 2) {
						PreferenceCacheHelper.setVipFlag(this, Integer.valueOf(1));
						startActivity(new Intent(WXPayEntryActivity.this, VipPaymentActivity.class));
					}
				}
			} catch (Exception e) {
				// Any exception is only logged, since the success toast and broadcast have already
				// gone out.
				if (e != null) {
					Anywhered.writeDebugLog(e.toString());
				}
			}
		} else if (errCode == -3) {
			Toast.makeText(WXPayEntryActivity.this, "发送失败", Toast.LENGTH_SHORT)
					.show();
		} else if (errCode == -5) {
			Toast.makeText(WXPayEntryActivity.this, "不支持错误",
					Toast.LENGTH_SHORT).show();
		} else if (errCode == -2) {
			Toast.makeText(WXPayEntryActivity.this, "支付取消",
					Toast.LENGTH_SHORT).show();
		}

		// Runs after every branch, so the activity closes after each callback.
		finish();
	}
}

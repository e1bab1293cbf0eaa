/*
 * Receives WeChat Pay results and acts on them. onCreate and onNewIntent pass the incoming intent
 * to the WeChat API, which calls back onResp on this activity. onResp shows a toast for each error
 * code it recognizes. On success it also broadcasts a score refresh, reads the response's prepayId
 * and looks it up in Anywhered's payment map to pick the payment screen to open. onResp ends by
 * calling finish.
 */
package com.qualera.peiban.wxapi;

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

public class WXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent
        // instead of the one that first created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            Toast.makeText(this, "认证被否决", Toast.LENGTH_SHORT).show();
        }
        else if (resp.errCode == BaseResp.ErrCode.ERR_BAN) {
            Toast.makeText(this, "BAN", Toast.LENGTH_SHORT).show();
        }
        else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            Toast.makeText(this, "一般错误", Toast.LENGTH_SHORT).show();
        }
        else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The manager is fetched lazily, so it is created at most once per activity instance
            // and reused on later successful responses.
            if(localBroadcastManager == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(this);
            }
            // The broadcast is local, so only receivers in this process that are registered for
            // this exact action string get the refresh.
            localBroadcastManager.sendBroadcast(new Intent("ScoreFragment.REFRESHSCOREFRAGMENT"));

            Toast.makeText(this, "支付成功" , Toast.LENGTH_SHORT).show();
            try {
                // 通过反射读取预支付ID
                Field prepayIdField = resp.getClass().getDeclaredField("prepayId");
                // Making the field accessible lets the read below work even when the field is not
                // public; otherwise get would throw, and the catch below would handle it.
                if(!prepayIdField.isAccessible()) {
                    prepayIdField.setAccessible(true);
                }
                // String.valueOf turns a null field value into the text "null", so the map lookup
                // misses instead of throwing.
                String prepayId = String.valueOf(prepayIdField.get(resp));
                // The stored code picks the screen: 1 opens score payment with recharge "0", 3
                // opens it with "2", and 2 sets the VIP flag and opens VIP payment. A missing
                // entry or any other code opens nothing.
                Integer recharge = Anywhered.getWcPayMap().get(prepayId);
                if(recharge != null) {
                    // 充值积分
                    if(recharge == 1) {
                        Intent rechargeScoreIntent = new Intent(this, ScorePaymentActivity.class);
                        rechargeScoreIntent.putExtra("recharge", String.valueOf(0));
                        startActivity(rechargeScoreIntent);
                    }
                    else if(recharge == 3) {
                        Intent spokenScoreIntent = new Intent(this, ScorePaymentActivity.class);
                        spokenScoreIntent.putExtra("recharge", String.valueOf(2));
                        startActivity(spokenScoreIntent);
                    }
                    // 购买vip
                    else if(recharge == 2) {
                        PreferenceCacheHelper.setVipFlag(this, 1);
                        Intent rechargeVipIntent = new Intent(this, VipPaymentActivity.class);
                        startActivity(rechargeVipIntent);
                    }
                }
            }
            catch(Exception e) {
                if(e != null) {
                    // A missing field or failed read is only logged; the success toast and
                    // broadcast have already been sent.
                    Anywhered.writeDebugLog(e.toString());
                }
            }
        }
        else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
            Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
        }
        else if (resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
            Toast.makeText(this, "不支持错误", Toast.LENGTH_SHORT).show();
        }
        else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
        }
        // The activity closes after every response it handles, including codes that match no
        // branch above.
        finish();
    }
}

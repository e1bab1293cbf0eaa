/*
 * Shows the entry screen offering password login, registration, and third-party login through QQ
 * or WeChat. Every clickable view is routed to onClick, which starts the matching flow and logs a
 * MobclickAgent event tagged with the channel. The WeChat API handle is created in onCreate and
 * used later by loginWithWeixin. A progress dialog shown while WeChat authorization is requested
 * is dismissed in onStop. A parameter-setting task is started whenever the host activity is
 * created.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LoginActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.qqweibolog.QqWeiboWebview;
import com.cybero.sns.android.anywhered.tasks.ParamSettingTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.IconHelper;
import com.cybero.sns.android.anywhered.util.LoginHelper;
import com.cybero.sns.android.anywhered.wxapi.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class LoginRegisterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onCreate, so clicks that reach loginWithWeixin depend on onCreate having already
     * run.
     */
    private IWXAPI wxApi;
    /**
     * Assigned only in sendWeixinAuth, so it stays null until the first WeChat attempt; onStop
     * therefore checks for null.
     */
    private ProgressDialog progressDialog;

    /**
     * Attaches an empty argument bundle; no parameters are passed to the fragment.
     */
    public static LoginRegisterFragment newInstance() {
        Bundle args = new Bundle();

        LoginRegisterFragment fragment = new LoginRegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds all five clickable views to this fragment's onClick and sets the logo image through
     * IconHelper; the view is the root of the inflated login/register layout.
     */
    private void initViews(View view) {
        Button loginBtn = (Button) view.findViewById(R.id.btn_login);
        Button registerBtn = (Button) view.findViewById(R.id.btn_register);
        ImageView wxLogin = (ImageView) view.findViewById(R.id.img_wx_login);
        ImageView qqLogin = (ImageView) view.findViewById(R.id.img_qq_login);
        ImageView back = (ImageView) view.findViewById(R.id.img_back);

        ImageView logo = (ImageView) view.findViewById(R.id.logo_login_register);
        IconHelper.setRegisterLogo(logo);

        qqLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * If the QQ client is missing, shows a short toast and goes no further; otherwise logs an
     * event and opens QqWeiboWebview with isLogin set to true.
     */
    private void loginWithQq() {
        if (!CommonUtil.isQqInstalled(getActivity())) {
            Toast.makeText(getActivity(), "未安装手机QQ客户端，该功能暂不能用", Toast.LENGTH_SHORT).show();
        } else {
            MobclickAgent.onEvent(getActivity(), "qq_login_click_loginactivity", Anywhered.MCHANNEL);
            startActivity(new Intent(getActivity(), QqWeiboWebview.class)
                    .putExtra("isLogin", true));

        }
    }

    /**
     * Uses the same installed-check pattern, through the WeChat SDK's isWXAppInstalled.
     */
    private void loginWithWeixin() {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "未安装手机微信客户端，该功能暂不能用", Toast.LENGTH_SHORT).show();
        } else {
            MobclickAgent.onEvent(getActivity(), "weixin_login_click_loginactivity", Anywhered.MCHANNEL);
            sendWeixinAuth();
        }
    }

    /**
     * Shows the dialog before sending, so loading is visible while the WeChat app handles the
     * request; scope snsapi_userinfo asks for the user's profile. The dialog is not dismissed
     * here; onStop dismisses it once the fragment stops.
     */
    private void sendWeixinAuth() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在加载...");
        progressDialog.show();

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    @Override
    public void inflateLayout() {
        addContentView(R.layout.fragment_login_and_register);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs the parameter-setting task each time the host activity is created, before the base
        // class handles onActivityCreated.
        new ParamSettingTask(getActivity()).executeN();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each branch performs its action first and then logs an event. For WeChat and QQ, the
        // helper methods also log their own event when the client is installed. Ids not listed are
        // ignored.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                MobclickAgent.onEvent(getActivity(), "login_click", Anywhered.MCHANNEL);
                break;
            case R.id.btn_register:
                LoginHelper.openRegister(getActivity());
                MobclickAgent.onEvent(getActivity(), "register_click", Anywhered.MCHANNEL);
                break;
            case R.id.img_wx_login:
                loginWithWeixin();
                MobclickAgent.onEvent(getActivity(), "wx_login_click", Anywhered.MCHANNEL);
                break;
            case R.id.img_qq_login:
                loginWithQq();
                MobclickAgent.onEvent(getActivity(), "qq_login_new_click", Anywhered.MCHANNEL);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument is createWXAPI's checkSignature flag.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), Constants.WEIXIN_APP_ID, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers screens where no WeChat login was attempted.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


}

/*
 * Logs in automatically in the background using credentials cached in preferences, then caches
 * user and configuration data from the server. login2 builds a LoginParam from device, channel,
 * push-token and phone details. It then sends either an account/password login for user type 1 or
 * a Weibo login for user type 2. deliverResult on the UI thread handles failure codes 501, 502,
 * 504 and 505 by exiting, resetting the client or clearing local data, then reports the status
 * under code 23. The pushAgent field is set in login2 and read later by the alias callbacks it
 * registers.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.text.TextUtils;
import android.widget.Toast;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UuidGenerator;
import com.ixvodex.hissian.params.LoginParam;
import com.ixvodex.hissian.params.PhoneParam;
import com.ixvodex.hissian.params.WeiboParam;
import com.ixvodex.hissian.result.AccountData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.LoginData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.List;

public class LoginTask4 extends BaseTask{

	private TaskCallback callback;
	private Exception error;
	
	private Anywhered context;
	private PushAgent pushAgent;
	
	public LoginTask4(Anywhered context, TaskCallback callback){
		this.context = context;
		this.callback = callback;
	}
	
	/**
	 * Returns the server's status object only; the LoginData is consumed here for caching. Any
	 * exception, including one raised while caching, turns the result into null with the cause
	 * kept in error.
	 */
	public BaseData login2() {
		BaseData rs = null;
		
		try {
			String version1 = CommonUtil.getVersionName(context);
			// Model, SDK level and release joined by underscores, e.g. "Pixel_29_10".
			String model1 = android.os.Build.MODEL + "_" + android.os.Build.VERSION.SDK + "_" + android.os.Build.VERSION.RELEASE;
			final LoginParam param = new LoginParam();
			param.setPhoneType("android");

			UserData user = null;
			LoginData login = null;
			
			// Index 0 holds the account (the Weibo id for type 2) and index 1 the password, as
			// used below.
			String[] userInfo = PreferenceCacheHelper.getAccount(context);
			param.setEncryptCode(context.getCheckMeCode());
			param.setMobile(model1);
			param.setChannelId(Anywhered.MCHANNEL);
			
			// A random ruid is generated and stored only when none is cached, so later logins
			// reuse the same value.
			if(TextUtils.isEmpty(PreferenceCacheHelper.getRuid(context))){
				UuidGenerator uuid = new UuidGenerator();
				PreferenceCacheHelper.setRuid(context, uuid.toString());
			}
			PhoneParam phone = PreferenceCacheHelper.getPhoneParam(context);
			String clientAddr = CommonUtil.getFirstNonLoopbackAddress().toString();
			if(!TextUtils.isEmpty(clientAddr) && clientAddr.contains("/")){
				clientAddr = clientAddr.replace("/", "");
			}
			phone.setClientAddr(clientAddr);
			param.setPhoneParam(phone);
			
			int userType = PreferenceCacheHelper.getUserType(context);
			pushAgent = PushAgent.getInstance(context);
			CommonUtil.logInfo("AutoLoginTask获取到的推送ID："+pushAgent.getRegistrationId());
			CommonUtil.logInfo("AutoLoginTask用户类型："+userType);
			param.setUmDeviceToken(pushAgent.getRegistrationId());
			// Type 1 sends the cached account, password and app version; type 2 sends only the
			// cached Weibo id, with its own copy of the device and channel fields.
			if(userType == 1){
				param.setAccount(userInfo[0]);
				param.setPassword(userInfo[1]);
				param.setVersion(version1);
				Pair<BaseData,LoginData> rs1 = ActionClient.getInstance().getUserAction().login(param);
				if(rs1!=null){
					rs = rs1.first;
					login = rs1.second;
				}else{
					rs = null;
					login = null;
				}
				
			}else if(userType == 2){
				
				WeiboParam weiboParam = new WeiboParam();
				weiboParam.setWeiboId(userInfo[0]);
				
				weiboParam.setPhoneType("android");
				weiboParam.setVersion(version1);
				weiboParam.setEncryptCode(context.getCheckMeCode());
				weiboParam.setMobile(model1);
				weiboParam.setChannel(Anywhered.MCHANNEL);
				phone = PreferenceCacheHelper.getPhoneParam(context);
				weiboParam.setPhoneParam(phone);
				Pair<BaseData, LoginData> rs1 = ActionClient.getInstance().getWeiboAction().weiboLogin(weiboParam);
				if(rs1!=null){
					rs = rs1.first;
					login = rs1.second;
				}else{
					rs = null;
					login = null;
				}
			}  
			// Failures 501 and 502 return at once and nothing is cached. For 504 and 505 local
			// data is cleared here and processing continues; deliverResult later resets the client
			// and clears local data again.
			if(rs.getResult() != null && "failure".equals(rs.getResult())){
				if(Integer.valueOf(501).equals(rs.getErrcode())){
					return rs;
				}else if(Integer.valueOf(502).equals(rs.getErrcode())){
					return rs;
				}else if(Integer.valueOf(504).equals(rs.getErrcode())){
					context.clearLocalData();
				}else if(Integer.valueOf(505).equals(rs.getErrcode())){
					context.clearLocalData();
				}
			}

			if(login!=null){
				if(login.getMaxAllowedCreateGroupCount() != null) 
					PreferenceCacheHelper.setCanCreateGroupCount(context, login.getMaxAllowedCreateGroupCount());
				user = login.getUser();
				if(user!=null){
					if(userType == 1){
						if(CommonUtil.isPhoneNumber(param.getAccount())){
							PreferenceCacheHelper.setUserLoginType(context, "phone");
						}else if(param.getAccount().contains("@")&&!param.getAccount().endsWith("@") && !param.getAccount().startsWith("@")){
							PreferenceCacheHelper.setUserLoginType(context, "email");
						}else{
							PreferenceCacheHelper.setUserLoginType(context, "zaishenbianID");
						}
					}
					// Failures while building reminders are only printed, so the rest of the user
					// caching still runs.
					try{
						List<Integer> remindList = login.getRemind();
						if(remindList == null){
							remindList = new ArrayList<Integer>();
						}
						// A ValidPhoto of 0 adds the extra reminder code 999 to the server's list,
						// e.g. [3] becomes [3, 999].
						if (Short.valueOf("0").equals(user.getValidPhoto())) {
							remindList.add(999);
						}
						if(remindList.size() > 0){
							String[] remindArray = new String[remindList.size()];
							for(int p=0;p<remindArray.length;p++){
								Integer remindInt = remindList.get(p);
								if(remindInt != null){
									// Null entries stay null in the array, so positions match the
									// list.
									remindArray[p] = (String.valueOf(remindInt));
								}
							}
							PreferenceCacheHelper.setRemindFlag(context, remindArray);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					// A non-empty cached password marks the user as having one before the user
					// data is saved.
					if(userInfo!=null&&!TextUtils.isEmpty(userInfo[1])){
						user.setHavePwd(1);
					}
					final UserData user1 = user;
					// The alias is the user id with type "ixvodex". If setting it fails, the alias
					// is deleted and set once more, and the retry's outcome is only logged. These
					// callbacks run later and read the pushAgent field.
					pushAgent.setAlias(user.getId()+"","ixvodex", new UTrack.ICallBack() {
						
						@Override
						public void onMessage(boolean isSuccess, String message) {
							CommonUtil.logInfo("AutoLoginTask设置别名："+isSuccess+"---"+message);
							if(!isSuccess){//删除别名
								pushAgent.deleteAlias(user1.getId()+"", "ixvodex", new UTrack.ICallBack() {
									
									@Override
									public void onMessage(boolean isSuccess, String message) {
										CommonUtil.logInfo("AutoLoginTask移除别名："+isSuccess+"---"+message);
										pushAgent.setAlias(user1.getId()+"","ixvodex", new UTrack.ICallBack() {
											
											@Override
											public void onMessage(boolean isSuccess, String message) {
												CommonUtil.logInfo("AutoLoginTask重新设置别名："+isSuccess+"---"+message);
											}
										});
									}
								});
								
							}
						}
					});
					PreferenceCacheHelper.saveUserData(context, user);
					PreferenceCacheHelper.setVipFlag(context, user.getVip());
					PreferenceCacheHelper.setVipLevel(context, user.getVipLevel());
					PreferenceCacheHelper.saveThirdPartyAccounts(context, login.getWeibos());
					// Each account containing "@" is stored through setEmail, and every other
					// through setPhone, as [account, id, valid].
					if(login.getAccounts()!=null&&login.getAccounts().size()!=0){
						List<AccountData> list = login.getAccounts();
						for(int i = 0 ; i < list.size() ; i++){
							if(list.get(i).getAccount()!= null && list.get(i).getAccount().contains("@")){
								String[] strings = new String[3];
								strings[0] = list.get(i).getAccount();
								strings[1] = list.get(i).getId().toString();
								strings[2] = list.get(i).getValid().toString();
								PreferenceCacheHelper.setEmail(context, strings);
							}else{
								String[] strings = new String[3];
								strings[0] = list.get(i).getAccount();
								strings[1] = list.get(i).getId().toString();
								strings[2] = list.get(i).getValid().toString();
								PreferenceCacheHelper.setPhone(context, strings);
							}
						}
					}
				}

				//缓存大厅消息价格
				PreferenceCacheHelper.setHallSendFee(context, login.getHallCommonMsgCoin());
				// The hall message prices and the red-packet minimum are cached whenever login
				// data arrived, even if it carried no user.
				PreferenceCacheHelper.setHallSendTopFee(context, login.getHallTopMsgCoin());
				PreferenceCacheHelper.setHallSendVipTopFee(context, login.getHallTopVipMsgCoin());

				PreferenceCacheHelper.setMiniCount(context, login.getSendRedPkgMinCoin());
				
				// When a Weibo login returns a password, the stored account becomes type 1 with
				// the user id as account, so the next automatic login takes the password path.
				if(userType == 2){
					if(!TextUtils.isEmpty(login.getPassword())){
						PreferenceCacheHelper.setUserType(context, 1);
						PreferenceCacheHelper.saveAccount(context, login.getUser().getId()+"", login.getPassword(), login.getEasemobPassword());
						user.setHavePwd(1);
					}
				}
			}
		} catch (Exception e) {
			rs = null;
			error = e;
		}
		
		return rs;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return requestInBackground((Void[])params);
	}
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData)result);
	}

	protected BaseData requestInBackground(Void... arg0) {
		return login2();
	}

	protected void deliverResult(BaseData result) {
		// 502 resets the client, clears data and shows the server's desc or a default toast. 501
		// shows a toast and exits the app. 504 and 505 only reset and clear. The callback then
		// runs for every result, null included.
		if (result != null && "failure".equals(result.getResult())) {
			if (Integer.valueOf(502).equals(result.getErrcode())) {
				ActionClient.getInstance().reset();
				context.clearLocalData();
				Toast.makeText(context, TextUtils.isEmpty(result.getDesc()) ? "无效用户" : result.getDesc(), Toast.LENGTH_SHORT).show();
			} else if(Integer.valueOf(501).equals(result.getErrcode())){
				Toast.makeText(context, "“" + context.getResources().getString(R.string.app_name) + "”团队检测到此版本为非官方版本，" +
						"为了你的个人隐私安全，请安装官方版本", Toast.LENGTH_SHORT).show();
				context.exit();
			} else if(Integer.valueOf(504).equals(result.getErrcode())){
				ActionClient.getInstance().reset();
				context.clearLocalData();
			} else if(Integer.valueOf(505).equals(result.getErrcode())){
				ActionClient.getInstance().reset();
				context.clearLocalData();
			}
		}
		if(callback != null){
			try {
				callback.onResult(23, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}

}

/*
 * Builds the discover menu screen: onViewCreated binds each menu row and sends its clicks to
 * onClick, which opens the matching activity, or a WebViewActivity page for the wheel and
 * fruit-machine games. On every resume, the label and visibility of the point-earning,
 * random-call, wheel, fruit-machine and gold-flower rows are recomputed from MarryConfigHelper
 * values. The login-gated rows check the cached user type on each click and show the login
 * redirect instead when it is 0. The update methods write into views bound in onViewCreated, which
 * runs before onResume.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.CallAndChatListActivity;
import com.cybero.sns.android.anywhered.HotGroupActivity;
import com.cybero.sns.android.anywhered.HotPersonHallActivity;
import com.cybero.sns.android.anywhered.NearbyActivity;
import com.cybero.sns.android.anywhered.PkRankActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.RandomCallActivity;
import com.cybero.sns.android.anywhered.ScoreHomeActivity;
import com.cybero.sns.android.anywhered.ShareListActivity;
import com.cybero.sns.android.anywhered.WebViewActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ActivityLauncher;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.TaskData;
import com.ixvodex.hissian.result.UserData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 发现页菜单界面
 */
public class GameMenuFragment extends BaseFragment implements View.OnClickListener {
	
	public static String SECRET_SEX_TAG = "SECRETSEX";
	/**
	 * 红光 --热门界面
	 */
	private RelativeLayout redGuanLayout;
	/**
	 * 赚积分
	 */
	private RelativeLayout makeIntegralLayout; 
	/**
	 * 附近
	 */
	private RelativeLayout nearbyLayout;
	/**
	 * 突梯 *泡圈
	 */
	private RelativeLayout shareLayout;
	/**
	 * 随机通话
	 */
	private RelativeLayout callAndChatLayout;
	/**
	 * 热门群
	 */
	private RelativeLayout hotGroupLayout;
	/**
	 * 转盘游戏布局
	 */
	private RelativeLayout turntableGameLayout;
	
	private RelativeLayout testTurntableGameLayout;
	
	/**
	 * 水果机
	 */
	private RelativeLayout fruitGameLayout;
	/**
	 * 炸金花
	 */
	private RelativeLayout goldFlowerGameLayout;
	
	/**
	 * 转盘游戏
	 */
	private TextView gameText;
	
	private TextView testGameText;
	/**
	 *  pk相亲
	 */
	private RelativeLayout pkMarryLayout;

	/**
	 * 水果机
	 */
	private TextView fruitGameText;
	/**
	 * 炸金花
	 */
	private TextView goldFlowerGameText;
	
	/**
	 * 赚取积分
	 */
	private TextView scoreText;
	/**
	 * 随机语音电话
	 */
	private TextView callAndChatText;

	/**
	 * Treats the task result as a List of TaskData, since it is cast without a check. It finds the
	 * first entry whose id is 50 and caches that entry's points as the private chat score. The
	 * loop stops at that first match, and when no entry matches nothing is written.
	 */
	private TaskCallback taskResultListener = new TaskCallback() {

		@Override
		public void onResult(int taskId, Object result, Exception e) throws Exception {
			List<TaskData> datas = (List<TaskData>) result;

			for (TaskData obj : datas) {
				if (obj.getId() == 50) {
					long score = obj.getPoints();
					PreferenceCacheHelper.setPrivateChatScore(getActivity(), score);
					break;
				}
			}
		}
	};

	@Override
	public void inflateLayout() {
		addContentView(R.layout.discover_pro_layout_2);
	}

	@Override
	public void onClick(View v) {
		// The user type is read from the preference cache on every click, so the current value is
		// always used. In the gated cases below (earn points, share, random call, wheel and fruit
		// machine), a type of 0 shows the login redirect and returns before any activity starts.
		int type = PreferenceCacheHelper.getUserType(getActivity());
		
		switch (v.getId()) {
		// The hot hall, nearby, hot group and PK marry rows open without the user type check.
		case R.id.rl_redguan:
			//	热门界面,红光
            ActivityLauncher.from(getActivity())
                    .to(HotPersonHallActivity.class)
                    .start();
			
			break;
		case R.id.rl_makeintegral:
			//　赚取积分
			if(type==0){
				DialogHelper.checkLoginAndRedirect(getActivity());
				return;
			}
			startActivity(new Intent(getActivity(),ScoreHomeActivity.class));
			break;
		case R.id.rl_nearby:
			
			//附近
			startActivity(new Intent(getActivity(),NearbyActivity.class));
			break;
		case R.id.rl_share:
			// 突梯 *泡圈
			if(type==0){
				DialogHelper.checkLoginAndRedirect(getActivity());
				return;
			}
			
            //友盟统计
            MobclickAgent.onEvent(getActivity(), "left_fragment_hotrank_click", Anywhered.MCHANNEL);
            
			Intent i=new Intent(getActivity(),ShareListActivity.class);
			i.putExtra(FRAGMENT_FLAG, 3);
			startActivity(i);
			break;
		case R.id.rl_callandchat:
		    
			
			//随机通话
			if(type==0){
				DialogHelper.checkLoginAndRedirect(getActivity());
				return;
			}
            // Routing depends on the cached sex string: exactly 男 opens RandomCallActivity, and
            // any other value opens CallAndChatListActivity.
            if(PreferenceCacheHelper.getUserData(getActivity()).getSex().equals("男")){
                
                startActivity(new Intent(getActivity(),RandomCallActivity.class));
            }else{
                
                startActivity(new Intent(getActivity(),CallAndChatListActivity.class));
            }
			break;
		case R.id.rl_hotgroup:
			
			//热门群
			startActivity(new Intent(getActivity(),HotGroupActivity.class));
			break;
		case R.id.rl_turntableGame:
			// 转盘游戏
			if(type==0){
				DialogHelper.checkLoginAndRedirect(getActivity());
				return;
			}
			
			Intent turnt = new Intent(getActivity(), WebViewActivity.class);
			// Math.random() is appended as the query string so each launch uses a different URL,
			// for example index.html?0.4182. The fruit-machine URL below has no such suffix. Both
			// pages sit under ActionClient's service path and pass type "1" and a fixed title as
			// extras.
			turnt.putExtra("url", ActionClient.getInstance().getServicePath() + "game/wheel/index.html?" + Math.random());
			turnt.putExtra("type", "1");
			turnt.putExtra("title", "转盘游戏");
			startActivity(turnt);
			break;
		case R.id.rl_pk_marry:
			// pk相亲
			
			ActivityLauncher.from(getActivity())
			.to(PkRankActivity.class)
			.start();
			break;
		case R.id.rl_fruit_game:
			// 水果机
			if(type==0){
				DialogHelper.checkLoginAndRedirect(getActivity());
				return;
			}
			
			Intent turnt1 = new Intent(getActivity(), WebViewActivity.class);
			turnt1.putExtra("url", ActionClient.getInstance().getServicePath() + "game/fruitMachine/index.html");
			turnt1.putExtra("type", "1");
			turnt1.putExtra("title", "游戏中心");
			startActivity(turnt1);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// The rows are refreshed on every resume rather than once, so their labels and visibility
		// follow the current config and, for the random-call row, the current user's sex.
		super.onResume();
		updateObtainPointMenu();
		updateRandomCallMenu();
		updateBigWheelMenu();
		updateFruitMachineMenu();
		updateGoldFlowerMenu();
	}
	
	/**
	 * 更新炸金花游戏
	 */
	private void updateGoldFlowerMenu() {
		/**
		 * 炸金花游戏菜单config
		 */
		int goldFlowerStatus = MarryConfigHelper.getConfigInt("menuFriedGoldenFlower");
		// Only a config int of exactly 1 shows the row; 0 or any other number hides it.
		if(goldFlowerStatus == 1){
			goldFlowerGameLayout.setVisibility(View.VISIBLE);
		}else{
			goldFlowerGameLayout.setVisibility(View.GONE);
		}
		/**
		 * 炸金花游戏名称config
		 */
		String goldFlowerConfig = MarryConfigHelper.getConfig("menuFriedGoldenFlower");
		// The same key is read again as text for the label. A null or empty string falls back to
		// the bundled string resource.
		if(TextUtils.isEmpty(goldFlowerConfig)){
			goldFlowerConfig = getString(R.string.menuGoldFlower);
		}
		goldFlowerGameText.setText(goldFlowerConfig);
	}
	
	/**
	 * 更新水果机游戏
	 */
	private void updateFruitMachineMenu() {
		/**
		 * 水果机游戏菜单config
		 */
		int fruitMachineStatus = MarryConfigHelper.getConfigInt("menuFruitMachine");
		if(fruitMachineStatus == 1){
			fruitGameLayout.setVisibility(View.VISIBLE);
		}else{
			fruitGameLayout.setVisibility(View.GONE);
		}
		/**
		 * 水果机游戏名称config
		 */
		String fruitMachineConfig = MarryConfigHelper.getConfig("menuFruitMachine");
		if(TextUtils.isEmpty(fruitMachineConfig)){
			fruitMachineConfig = getString(R.string.menuFruitMachine);
		}
		fruitGameText.setText(fruitMachineConfig);
	}
	
	/**
	 * 更新大转盘游戏
	 */
	private void updateBigWheelMenu(){
		/**
		 * 大转盘游戏名称config
		 */
		String bigWheelConfig = MarryConfigHelper.getConfig("menuBigWheel");
		// menuBigWheel serves as both the label key and the visibility key. The two steps touch
		// different views, so their order has no effect.
		if(!TextUtils.isEmpty(bigWheelConfig)){
			gameText.setText(bigWheelConfig);
		}else{
			gameText.setText(R.string.turntableGame);
		}
		/**
		 * 大转盘菜单config
		 */
		int bigWheelStatus = MarryConfigHelper.getConfigInt("menuBigWheel");
		if(bigWheelStatus == 1){
			turntableGameLayout.setVisibility(View.VISIBLE);
		}else{
			turntableGameLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新赚取积分menu
	 */
	private void updateObtainPointMenu(){
		/**
		 * 赚取积分menu名称config
		 */
		String obtainPointConfig = MarryConfigHelper.getConfig("menuObtainPoint");
		// A non-empty configured name replaces the label; otherwise the menuObtainPoint string
		// resource is shown. Visibility again needs the int value 1.
		if(!TextUtils.isEmpty(obtainPointConfig)){
			scoreText.setText(obtainPointConfig);
		}else{
			scoreText.setText(R.string.menuObtainPoint);
		}
		/**
		 * 赚取积分menuconfig
		 */
		int obtainPointStatus = MarryConfigHelper.getConfigInt("menuObtainPoint");
		if(obtainPointStatus == 1){
			makeIntegralLayout.setVisibility(View.VISIBLE);
		}else{
			makeIntegralLayout.setVisibility(View.GONE);
		}
	}
	
	
	private void updateRandomCallMenu(){
		UserData userData = PreferenceCacheHelper.getUserData(getActivity());
		// A user whose cached sex is 女 gets the Female keys. Any other sex, or no cached user
		// data, gets the Male keys and the default random-call string.
		if(userData!=null && "女".equals(userData.getSex())){
			
			/**
			 * 随机语音电话menu名称config(女用户)
			 */
			String randomCallText = MarryConfigHelper.getConfig("menuRandomCallFemale");
			if(!TextUtils.isEmpty(randomCallText)){
				callAndChatText.setText(randomCallText);
			}else{
				callAndChatText.setText(R.string.menuRandomCallFemale);
			}
			/**
			 * 随机语音电话menuconfig((女用户))
			 */
			int randomCallStatus = MarryConfigHelper.getConfigInt("menuRandomCallFemale");
			if(randomCallStatus == 1){
				callAndChatLayout.setVisibility(View.VISIBLE);
			}else{
				callAndChatLayout.setVisibility(View.GONE);
			}
		}else{
			/**
			 * 随机语音电话menu名称config(男用户)
			 */
			String randomCallText = MarryConfigHelper.getConfig("menuRandomCallMale");
			if(!TextUtils.isEmpty(randomCallText)){
				callAndChatText.setText(randomCallText);
			}else{
				callAndChatText.setText(R.string.menuRandomCall);
			}
			/**
			 * 随机语音电话menuconfig(男用户)
			 */
			int randomCallStatus = MarryConfigHelper.getConfigInt("menuRandomCallMale");
			if(randomCallStatus == 1){
				callAndChatLayout.setVisibility(View.VISIBLE);
			}else{
				callAndChatLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Every row gets this fragment as its click listener. The label TextViews are kept for the
		// update methods called from onResume. These lookups need the layout added in
		// inflateLayout.
		redGuanLayout= (RelativeLayout) view.findViewById(R.id.rl_redguan);
		redGuanLayout.setOnClickListener(this);
		makeIntegralLayout= (RelativeLayout) view.findViewById(R.id.rl_makeintegral);
		scoreText=(TextView) view.findViewById(R.id.tv_score);
		makeIntegralLayout.setOnClickListener(this);
		nearbyLayout= (RelativeLayout) view.findViewById(R.id.rl_nearby);
		nearbyLayout.setOnClickListener(this);
		shareLayout= (RelativeLayout) view.findViewById(R.id.rl_share);
		shareLayout.setOnClickListener(this);
		callAndChatLayout=(RelativeLayout) view.findViewById(R.id.rl_callandchat);
		callAndChatText=(TextView) view.findViewById(R.id.tv_callandchat);
		callAndChatLayout.setOnClickListener(this);
		hotGroupLayout=(RelativeLayout) view.findViewById(R.id.rl_hotgroup);
		hotGroupLayout.setOnClickListener(this);
		
		turntableGameLayout = (RelativeLayout) view.findViewById(R.id.rl_turntableGame);
		gameText=(TextView) view.findViewById(R.id.tv_game);
		turntableGameLayout.setOnClickListener(this);
		
		testTurntableGameLayout = (RelativeLayout) view.findViewById(R.id.rl_testturntableGame);
		testGameText=(TextView) view.findViewById(R.id.testtv_game);
		testTurntableGameLayout.setOnClickListener(this);
		
		fruitGameLayout = (RelativeLayout) view.findViewById(R.id.rl_fruit_game);
		fruitGameText=(TextView) view.findViewById(R.id.tv_fruit_game);
		fruitGameLayout.setOnClickListener(this);

		pkMarryLayout = (RelativeLayout) view.findViewById(R.id.rl_pk_marry);
		pkMarryLayout.setOnClickListener(this);
		
		
		goldFlowerGameLayout = (RelativeLayout) view.findViewById(R.id.rl_goldflower_game);
		goldFlowerGameText=(TextView) view.findViewById(R.id.tv_goldflower_game);
		goldFlowerGameLayout.setOnClickListener(this);
	}

	@Override
	public void resetHeadInfo() {
		super.resetHeadInfo();
		// The discover screen shows only its title; both title bar buttons are hidden.
		setFragmentTitle("发现");
		showFragmentRightTitleButton(false);
		showFragmentLeftTitleButton(false);
	}

}

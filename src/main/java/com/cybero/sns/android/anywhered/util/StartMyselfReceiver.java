/*
 * Reacts to each broadcast it receives. For user type 1 it either resends the last message when
 * the chat client has no earlier login, or schedules a login broadcast two seconds after a
 * connectivity change. It then broadcasts a local logout and uses a stored last-run time to
 * decide, by elapsed time, whether to go on to build a notification and store a new last-run time.
 */
package com.cybero.sns.android.anywhered.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.hyphenate.chat.EMClient;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartMyselfReceiver extends BroadcastReceiver {
	private static final String[] titles;
	private static final String[] messages;
	/**
	 * Set in onReceive just before loginRunnable is posted, because the runnable reads it when it
	 * runs later.
	 */
	private Context context;
	private Handler handler=new Handler();
	//显示级别范围
	private int level;
	private static final int[] iconResIds={
			R.drawable.icon_push1,
		   R.drawable.icon_push2,
		   R.drawable.icon_push3,
		   R.drawable.icon_push4,
		   R.drawable.icon_push5
		};

	/**
	 * Both branches reset displayOption to 0; the login broadcast is sent only when the network is
	 * connected.
	 */
	private Runnable loginRunnable=new Runnable() {
		public void run() {
			if (CommonUtil.isNetworkConnected(context)) {
				SlidingFragmentActivity.displayOption=0;
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Anywhered.INTENT_ACTION_LOGIN_TOOM));//发送登录广播
			}else {
				SlidingFragmentActivity.displayOption=0;
			}
		}
	};


	private static String formatTimestamp(){
		return new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
	}

	
    static {
        messages = new String[] {
            "同城美女给你发送一条消息，点击查看>>",
            "您收到一个金币红包，立即领取>>",
            "距离你12公里的美女给你发送了一张自拍，点击查看>>",
            "9个同城美女跟你打招呼了，点击回复>>",
            "妩媚的少妇瑶瑶刚刚访问了你的空间，点击聊天>>"};

    	titles = new String[] {"收到一封美女的表白信",
    			"红包提醒",
    			"收到一张美女自拍照",
    			"HI，有空聊聊吗？",
    			"附近有美女访问了你的空间"
                };
    }

	/*** 接收到广播后执行的动作*/
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
        try {
        	if (1==PreferenceCacheHelper.getUserType(context)) {
        		// With no earlier login, the last message is resent instead of a login being
        		// scheduled.
        		if (!EMClient.getInstance().isLoggedInBefore()) {
        			CommonUtil.resendLastMessage(context);
				}else {
					this.context=context;	
					if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						// Only connectivity changes trigger the delayed login; after 2000 ms,
						// loginRunnable runs with the context saved above.
						handler.postDelayed(loginRunnable, 2000);/*通过handler机制延时登陆*/
					}/*网络连接*/
				}
			}
		} catch (Exception e) {
			// Any exception in the user-type path is only logged, so the steps below still run.
			if(LogHelper.logEnabled)LogHelper.Logger2.error(this, e==null?"StartMyselfReceiver.onReceive出错":e.toString());
		}
        
      //主动通知本地登录状态=》离线
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Anywhered.INTENT_ACTION_LOGOUT_TOOM));

		/*如果上一次保存的时间为-1，说明是第一次进入,第一次进入时也保存时间*/
		if(PreferenceCacheHelper.getLastRunProgram(context) == -1){/*第一次进入*/
			PreferenceCacheHelper.setLastRunProgram(context, System.currentTimeMillis());
		}else{/*非第一次进入*/
				/*得到上次保存的时间*/
			Long lastRunTime = PreferenceCacheHelper.getLastRunProgram(context);
				/*得到当前时间*/
			Long currentTime = System.currentTimeMillis();  
			if (LogHelper.logEnabled) {
				// Elapsed time is counted in 3-minute units when logging is on; for example, 7
				// minutes gives 420000 / 180000 = 2, so level is 1.
				long lastInterval=(currentTime - lastRunTime) / ((long)1000 * 60 * 3);
				if(lastInterval<1){
					// Under one unit the method returns early, so the stored last-run time is not
					// updated and the count keeps running from the older time.
					return;
				}else if(lastInterval>=1&&lastInterval<2){
					level=0;
				}else if(lastInterval>=2&&lastInterval<3){
					level=1;
				}else if(lastInterval>=3&&lastInterval<4){
					level=2;
				}else if(lastInterval>=4&&lastInterval<5){
					level=3;
				}else if(lastInterval>=5){
					level=4;
				}
			}else {
				// Otherwise the unit is 12 hours: 30 hours gives 2 and so level 1, 5 units fall in
				// 4..5 and give level 3, and 6 or more give level 4.
				long lastInterval=(currentTime - lastRunTime) / ((long)1000 * 60 * 60 * 12);
				if(lastInterval<1){
					return;
				}else if(lastInterval>=1&&lastInterval<2){
					level=0;
				}else if(lastInterval>=2&&lastInterval<3){
					level=1;
				}else if(lastInterval>=3&&lastInterval<4){
					level=2;
				}else if(lastInterval>=4&&lastInterval<6){
					level=3;
				}else if(lastInterval>=6){
					level=4;
				}
			}
	        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent mainIntent;
            mainIntent = new Intent(context, SlidingFragmentActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mainIntent.putExtra(SlidingFragmentActivity.EXTRA_CURRENT_ACTION, 0);
            //设置ACTION为：任务的开始
            mainIntent.setAction(Intent.ACTION_MAIN);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);
			// The notification has a fixed title, the current time from formatTimestamp as its
			// text, and the first entry of iconResIds as its small icon.
			Notification notify2 = new Notification.Builder(context)//创建Notification对象
					.setWhen(DateUtils.MINUTE_IN_MILLIS*2)//设置通知的时间
					.setContentTitle("biaoti")
					.setContentText(formatTimestamp())
					.setContentIntent(pendingIntent)/*设置通知点击事件*/
					.setSmallIcon(iconResIds[0])
					.build();

			/*保存本次的时间*/
            PreferenceCacheHelper.setLastRunProgram(context, System.currentTimeMillis());
		}
	}

}

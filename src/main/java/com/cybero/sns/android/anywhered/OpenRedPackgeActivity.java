/*
 * Shows a red packet passed in the intent under "REDPACKAGEDETAIL" and lets the user open it.
 * handleIntent picks one of two layouts: the open layout when the result is "success" with no
 * errcode, otherwise the error layout. Open or retry starts the packet animation and
 * RedPacketTask.open. RedPacketTask sends the request through OpenRedPkgTask, and
 * RedPacketTaskCallback handles the reply: a success stores the coins, broadcasts the change and
 * moves to the detail screen. finish drops the task and listeners and sets finished, which onStop
 * and needCheckBackGroud read.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.OpenRedPkgTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.RoundImageView;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;
import com.squareup.picasso.Picasso;

public class OpenRedPackgeActivity extends BaseFragmentActivity {

	static final boolean DEBUG = AppConfig.DEBUG;

	RedPacketTask redPacketTask;
	ObtainRedPkgDetailData redPacketDetail;
	LocalBroadcastManager broadcastManager;
 
	AnimationDrawable animationDrawable;

	private RelativeLayout rootLayout;
	ImageView openImageView, backView;
	private RoundImageView avatarView;
	private TextView nameView, actionView, messageView;
	TextView openButton, retryButton;
	private long startTime;
	
	TaskCallback taskCallback = new RedPacketTaskCallback(this);

	/**
	 * Finishes at once when the extra is missing, the detail is null or the packet id is empty.
	 * Otherwise there are three cases: a result other than "success" shows the error layout,
	 * "success" with an errcode also shows it, and "success" without one shows the open layout.
	 * getExtras() is read without a null check.
	 */
	private void handleIntent(Intent intent) {

		if (intent != null && intent.getExtras().containsKey("REDPACKAGEDETAIL")) {
			redPacketDetail = (ObtainRedPkgDetailData) intent.getSerializableExtra("REDPACKAGEDETAIL");
			if (redPacketDetail == null || TextUtils.isEmpty(redPacketDetail.getRedPkgId())) {
				this.finish();
				return;
			}
			
			if(!"success".equals(redPacketDetail.getResult())){
				showRedPacket(false);
			} else {
				if (redPacketDetail.getErrcode() == null) {
					showRedPacket(true);
				} else {
					showRedPacket(false);
				}
			}
		} else {
			this.finish();
		}
	}

	/**
	 * The layout is added first because the lookups below use ids that both layouts share. A known
	 * sender sex loads the avatar with displayAvatar, otherwise displayImage is used with a fixed
	 * placeholder resource. The sender name falls back to "帅哥" when empty.
	 */
	private void showRedPacket(boolean open) {
		if (open) {
			this.addContentView(R.layout.activity_red_packet);
			openButton = (TextView) findViewById(R.id.red_packet_open);
			openImageView = (ImageView) findViewById(R.id.red_packet_open_img);			
			openButton.setOnClickListener(clickListener);
		} else {
			this.addContentView(R.layout.activity_red_packet_err);	
			retryButton = (TextView) findViewById(R.id.red_packet_retry);
			retryButton.setOnClickListener(clickListener);
		}
		
		backView = (ImageView) findViewById(R.id.red_packet_back);
		backView.setOnClickListener(clickListener);

		avatarView = (RoundImageView) findViewById(R.id.red_packet_avatar);
		nameView = (TextView) findViewById(R.id.red_packet_name);
		messageView = (TextView) findViewById(R.id.red_packet_message);		
		actionView = (TextView) findViewById(R.id.red_packet_desc);
		rootLayout = (RelativeLayout) findViewById(R.id.red_packet_layout);
		rootLayout.setBackgroundResource(R.drawable.tip_bg);
		backView.setImageResource(R.drawable.clipboard_close_n);
		avatarView.setImageResource(R.drawable.avatar_default);
		
		if(redPacketDetail.getSenderSex() != null){
			ImageLoader.displayAvatar(this, redPacketDetail.getSenderPhoto(), redPacketDetail.getSenderSex(), avatarView, null);
		} else {
			ImageLoader.displayImage(this, redPacketDetail.getSenderPhoto(), avatarView, 2130837565, 2130837565, this);
		}
		
		if (!TextUtils.isEmpty(redPacketDetail.getSenderName()))
			nameView.setText(redPacketDetail.getSenderName());
		else
			nameView.setText("帅哥");

		if (open) {			
			if (!TextUtils.isEmpty(redPacketDetail.getComment())) {
				messageView.setText(redPacketDetail.getComment());				
			}				
			if (redPacketDetail.getType() != null){
				// Type 1 gets the random-amount wording; any other non-null type gets the plain
				// wording, and a null type leaves the text as laid out.
				if(redPacketDetail.getType().intValue() == 1)
					actionView.setText("发了一个红包,金额随机");
				else
					actionView.setText("给你发了一个红包");
			}	
		} else {
			if (!TextUtils.isEmpty(redPacketDetail.getDesc())) {
				messageView.setText(redPacketDetail.getDesc());
			}
			// The retry button is made visible only for errcode 903; for other codes it keeps its
			// layout visibility.
			if (redPacketDetail.getErrcode() != null && redPacketDetail.getErrcode().intValue() == 903) {
				retryButton.setVisibility(View.VISIBLE);				
			}
		}
	}
	private boolean finished = false;
	@Override
	public void finish() {
		// The open task still in flight goes to CommonUtil.isTaskFinished and is then dropped. The
		// callback and click listener fields are cleared, and finished is set so
		// needCheckBackGroud returns false and onStop swaps the content view.
		super.finish();
		if (redPacketTask != null) {
			CommonUtil.isTaskFinished(redPacketTask.currentTask);
			redPacketTask = null;
		}
		redPacketDetail = null;
		taskCallback = null;
		clickListener = null;
		finished = true;
	}	
	
	@Override
	protected int getdefultBackgroundResource() {
		return 2131165270;
	}	

	@Override
	protected boolean haveTitle() {
		return false;
	}

	@Override
	protected void inflateLayout() {
		if(DEBUG){
			startTime = System.currentTimeMillis();			
		}
		handleIntent(getIntent());
	}

	private View.OnClickListener clickListener = new RedPacketClickListener(this);

	@Override
	protected boolean needCheckBackGroud() {
		return !finished;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(this);
		redPacketTask = new RedPacketTask(this);
	}

	@Override
    protected void onDestroy() {
		// Resets finished, then detaches listeners, images and the pending Picasso avatar load
		// from every view that was found.
		finished = false;
		if (rootLayout != null) {
			rootLayout.setBackgroundResource(0);
			rootLayout.destroyDrawingCache();
		}
		if (backView != null) {
			backView.setImageDrawable(null);			
		}
		
		if(avatarView != null) {
			Picasso.with(this).cancelRequest(avatarView);
			avatarView.setImageDrawable(null);
			avatarView.recycleMask();
			avatarView.destroyDrawingCache();
			avatarView = null;
		}
		if(openImageView != null){
			openImageView.setOnClickListener(null);
			openImageView.clearAnimation();
			openImageView.setImageDrawable(null);
			openImageView.destroyDrawingCache();
			openImageView = null;
		}		
		if(openButton != null){
			openButton.setOnClickListener(null);
			openButton.destroyDrawingCache();
			openButton = null;
		}		
		if(retryButton != null){
			retryButton.setOnClickListener(null);
			retryButton.destroyDrawingCache();
			retryButton = null;
		}	
		if(backView != null){
			backView.setOnClickListener(null);
			backView.setImageDrawable(null);
			backView.destroyDrawingCache();
			backView = null;
		}
		animationDrawable = null;
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The current content is removed first, since handleIntent adds a new layout and the two
		// would otherwise stack.
		this.mMainContentView.removeView(mContentView);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();	
	}	

	@Override
	protected void onStop() {
		super.onStop();
		// Only after finish has run is the content replaced with the main layout.
		if(finished){
			setContentView(R.layout.activity_main);
		}
	}

	/**
	 * 方法描述：重写setdefultoverridePendingTransition，设置自己需要关闭时的动画。
	 * 
	 */
	@Override
	protected void setdefultoverridePendingTransition() {
		overridePendingTransition(R.anim.orpa_alph_show, R.anim.orpa_alph_hide);
	}

	

	/** Runs the open request of the shown red packet; currentTask is the one in flight. */
	static class RedPacketTask {
		private final OpenRedPackgeActivity mActivity;
		OpenRedPkgTask currentTask;

		RedPacketTask(OpenRedPackgeActivity activity) {
			mActivity = activity;
		}

		void open() {
			// A new open request starts only when the previous one has finished, so repeated taps
			// while it runs do nothing. The callback passed is whatever taskCallback holds at that
			// moment.
			if (CommonUtil.isTaskFinished(currentTask)) {
				currentTask = new OpenRedPkgTask(mActivity.redPacketDetail.getRedPkgId(), mActivity.taskCallback);
				currentTask.executeN(new Void[0]);
			}
		}
	}

	/** Back closes the screen; open and retry send the open request with the packet spinning. */
	static class RedPacketClickListener implements View.OnClickListener {
		private final OpenRedPackgeActivity mActivity;

		RedPacketClickListener(OpenRedPackgeActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == mActivity.backView) {
				mActivity.finish();
			} else if (v == mActivity.openButton || v == mActivity.retryButton) {
				// openImageView exists only in the open layout, so a retry from the error layout
				// sends the request without the animation.
				if (mActivity.openImageView != null) {
					mActivity.openImageView.setImageResource(R.drawable.open_red_package_animation_list);
					mActivity.animationDrawable = (AnimationDrawable) mActivity.openImageView.getDrawable();
					mActivity.animationDrawable.start();
				}
				mActivity.redPacketTask.open();
			}
		}
	}

	/**
	 * The open result (code 49): an opened packet goes to the detail screen, anything else shows
	 * the server's reason.
	 */
	static class RedPacketTaskCallback extends TaskCallback {
		private final OpenRedPackgeActivity mActivity;

		RedPacketTaskCallback(OpenRedPackgeActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onResult(int type, Object result, Exception error) throws Exception {
			// The animation is stopped for every outcome, whether success, refusal or error.
			if (mActivity.animationDrawable != null) {
				mActivity.animationDrawable.stop();
			}
			ObtainRedPkgDetailData detail = (ObtainRedPkgDetailData) result;
			if (detail == null) {
				ErrorToaster.showToast(mActivity, error);
			} else if ("success".equals(detail.getResult()) && detail.getErrcode() == null) {
				// The stored coins change only when the reply carries them; the broadcast tells
				// other screens to refresh their totals.
				if (detail.getCurrentCoin() != null) {
					PreferenceCacheHelper.setUserCoins(mActivity, detail.getCurrentCoin());
					mActivity.broadcastManager.sendBroadcast(new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SCOREORCOIN"));
				}
				Intent intent = new Intent(mActivity, RedPackageDetailActivity.class);
				intent.putExtra("REDPACKAGEDETAIL", detail);
				mActivity.startActivity(intent);
				// The screen closes after starting the detail screen, so Back does not return to
				// an opened packet.
				mActivity.finish();
			} else {
				Toast.makeText(mActivity, TextUtils.isEmpty(detail.getDesc()) ? "拆红包失败" : detail.getDesc(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

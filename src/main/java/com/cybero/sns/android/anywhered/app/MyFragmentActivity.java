/*
 * Base activity that builds a shared screen frame for its subclasses and ties it to app-wide
 * lifecycle behaviour. onCreate stacks an optional title bar, a weighted content area and an
 * optional bottom toolbar in a vertical layout. The content area holds the main FrameLayout and a
 * pop-up menu. It then calls the subclass's inflateLayout, which fills the content area through
 * addContentView or the fragment helpers. Hooks such as haveTitle, canBack, customTitleLayout,
 * createToolbar, setFullScreen and setTranslucent are read only during onCreate, so overriding
 * them changes the frame built there. The lifecycle callbacks also drive analytics, notification
 * clearing, a finish broadcast for paused screens, an event-bus subscription and a logout
 * broadcast once the app leaves the foreground.
 */
package com.cybero.sns.android.anywhered.app;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.DialogActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.baseview.LinearLayoutWithSoftKeyboard;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.widget.MenuItemAdapter;
import com.cybero.sns.android.anywhered.widget.PopMenuIOS;
import com.cybero.sns.android.model.MsgCounts;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events;
import com.easemob.chatchange.widget.CustomDialog;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MyFragmentActivity extends FragmentActivity {
	protected TextView mTitleTextView;
	protected View mContentView;
	protected TextView mLeftTitleButton;
	protected TextView mRightTitleButton;
	private ImageView mLeftTitleImage;
	private ImageView mRightTitleImage;
	protected FrameLayout mMainContentView;
	protected PopMenuIOS mPopMenu;
	private LayoutInflater mInflater;
	private InputMethodManager mImm;// 管理软键盘对象

	/**
	 * True while this instance is paused (set in onPause, cleared in onResume), so the finish
	 * broadcast closes only screens that are not in front.
	 */
	private boolean mNeedFinish = false;

	/**
	 * Obtained in onCreate; it registers the finish receiver there and unregisters it in
	 * onDestroy.
	 */
	LocalBroadcastManager mLocalBroadcastManager;

	/**
	 * Registered in onCreate for the ACTIVITY_FINISH_FLAG action, so one local broadcast of that
	 * action closes each paused instance of this base class.
	 */
	private BroadcastReceiver mFinishBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mNeedFinish) {
				finish();
			}
		}
	};

	/**
	 * @param layout 布局文件
	 */
	protected void addContentView(int layout) {
		// Inflating with no parent drops the root's own layout_* attributes, and the overload
		// below supplies MATCH_PARENT instead; only this overload sets mContentView, which
		// setCurInputView later inspects.
		mContentView = mInflater.inflate(layout, null);
		mContentView.setTag("mContentView");
		addContentView(mContentView);
	}

	/**
	 * @param view 布局文件
	 */
	protected void addContentView(View view) {
		// Does nothing if called before onCreate has created mMainContentView, or with a null
		// view; repeated calls stack views in the same FrameLayout, with later ones on top.
		if (mMainContentView != null && view != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mMainContentView.addView(view, params);
		}
	}

	/**
	 * Records the fragment as current so pop-menu selections reach it, then replaces whatever
	 * fragment is in the main content container; setCustomAnimations is an empty hook unless a
	 * subclass overrides it.
	 */
	protected void addDefaultFragment(Fragment fragment) {
		setCurrentFragment(fragment);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.MainContent, fragment);
		setCustomAnimations(transaction);
		transaction.commit();
	}

	/**
	 * Converts dp to pixels with the display density, and the int cast truncates: at density 1.5,
	 * 3dp gives 4.5 and returns 4; at density 2.0, 10dp returns 20.
	 */
	public int applyDIP(int dip) {
		Resources r = getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		                                         dip,
		                                         r.getDisplayMetrics());
		return px;
	}

	/**
	 * 是否有返回键
	 */
	protected boolean canBack() {
		return true;
	}

	/**
	 * When a subclass returns a view, onCreate adds it below the content area at a fixed height of
	 * 50dp.
	 */
	protected View createToolbar() {
		return null;
	}

	/**
	 * 如果需要添加自定义布局, 就返回一个布局view
	 */
	protected View customTitleLayout() {
		return null;
	}

	@Override
	public void finish() {
		super.finish();
		ImageLoader.preloadImage(this, null);
	}

	/**
	 * 背景色, 子类可以覆盖这个方法
	 */
	protected int getDefaultBackgroundResource() {
		return R.color.color_f5f5f5;
	}

	public Anywhered getMyApplication() {
		return (Anywhered) getApplication();
	}

	public TextView getTitleTextView() {
		return mTitleTextView;
	}

	public TextView getTitleView() {
		return mTitleTextView;
	}

	/**
	 * When false, no title bar is built and the title and button fields stay null, so only
	 * setTitle(String), which checks for null, is safe among the title setters.
	 */
	protected boolean haveTitle() {
		return true;
	}

	protected abstract void inflateLayout();

	/**
	 * Only valid between onCreate and onDestroy, because onDestroy sets mPopMenu to null.
	 */
	public boolean isPopMenuVisible() {
		if (mPopMenu.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * 友盟统计
	 * 
	 * @param eventId
	 */
	public void mobclickAgentEvent(String eventId) {
		// Sends the event id to MobclickAgent, tagged with the application's channel constant.
		MobclickAgent.onEvent(this, eventId, Anywhered.MCHANNEL);
	}

	/**
	 * 当在后台时,是否要退出登陆
	 */
	protected boolean needCheckBackGround() {
		// Read by onStop; a subclass returns false to keep its screen from sending the logout
		// broadcast when the app goes to the background.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		
		// Called before any window or layout work, so a subclass can set its transition
		// animations; empty by default.
		setDefaultOverridePendingTransition();

		// The registration lasts until onDestroy, so every live instance, including one further
		// back in the stack, receives MessageEvent posts.
		EventBusProvider.getInstance().register(this);
		PushAgent.getInstance(this).onAppStart();
		
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Window features must be requested before setContentView below, or the platform throws,
		// so this check comes first.
		if (setFullScreen()) {
			// 去掉标题栏
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			// 去掉信息栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// The root is a vertical stack whose order follows the addView calls: title bar, weighted
		// content area, then the optional toolbar.
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		                                                                 LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout, params);

		layout.setBackgroundResource(getDefaultBackgroundResource());
		layout.setTag("contentView");

		mInflater = LayoutInflater.from(this);
		// The title bar height comes from the static titleHeight in dp, read at the moment each
		// activity is created.
		if (haveTitle()) {
			View view = mInflater.inflate(R.layout.main_title, null);
			view.setTag("title");
			mTitleTextView = (TextView) view.findViewById(R.id.Title);
			mTitleTextView.setTag("mTitleTextView");
			mLeftTitleButton = (TextView) view.findViewById(R.id.LeftTitleButton);
			mLeftTitleButton.setTag("mLeftTitleButton");
			mLeftTitleButton.setOnClickListener(leftTitleClickListener);
			mLeftTitleImage = (ImageView) view.findViewById(R.id.leftTitleImage);
			mLeftTitleImage.setOnClickListener(leftTitleClickListener);
			mRightTitleButton = (TextView) view.findViewById(R.id.RightTitleButton);
			mRightTitleButton.setTag("mRightTitleButton");
			mRightTitleButton.setOnClickListener(rightTitleClickListener);
			mRightTitleImage = (ImageView) view.findViewById(R.id.rightTitleImage);
			mRightTitleImage.setOnClickListener(rightTitleClickListener);
			View customLayout = customTitleLayout();
			// A custom view is added only if it has no parent, because adding a view that already
			// has one throws; the placeholder container becomes visible only in that case.
			if (customLayout != null && customLayout.getParent() == null) {
				FrameLayout userDefined = (FrameLayout) view.findViewById(R.id.UserDefined);
				FrameLayout.LayoutParams customLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				                                                                           LayoutParams.MATCH_PARENT);
				userDefined.addView(customLayout, customLayoutParams);
				userDefined.setVisibility(View.VISIBLE);
			}
			// canBack only sets the back icon; the click listener still calls
			// onLeftTitleButtonClicked, which finishes, whether or not an icon is shown.
			if (canBack()) {
				mLeftTitleImage.setImageResource(R.drawable.ic_title_back_selector);
			}
			// Both right-side controls start hidden; setRightTitleButtonText or
			// setRightTitleButtonImage later shows one of them.
			showRightTitleButton(false);
			layout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			                                                   CommonUtil.dpToPx(this, (float) titleHeight)));
		}

		FrameLayout content = new FrameLayout(this);
		content.setTag("frameLayout");

		mMainContentView = new FrameLayout(this);
		// The id lets fragment transactions target this container through R.id.MainContent.
		mMainContentView.setId(R.id.MainContent);
		mMainContentView.setTag("mMainContentView");
		// A height of 0 with weight 1 gives the content area whatever height the title bar and
		// toolbar leave.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		contentParams.weight = 1;
		layout.addView(content, contentParams);
		content.addView(mMainContentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		                                                               LayoutParams.MATCH_PARENT));

		View toolbar = createToolbar();
		if (toolbar != null) {
			layout.addView(toolbar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			                                                      CommonUtil.dpToPx(this, 50.0F)));
		}

		mPopMenu = new PopMenuIOS(this);
		mPopMenu.setTag("mPopMenu");
		// The menu is shown and then set to GONE below, so it starts hidden until showPop toggles
		// it.
		mPopMenu.show(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopMenu.setPopMenuItemOnClickListener(new MenuItemAdapter.OnMenuItemSelectListener() {

			@Override
			public void onMenuItemSelect(int position) {
				// A selection goes first to the activity hook and then to the current fragment,
				// but only if that fragment is a BaseFragment.
				MyFragmentActivity.this.onMenuItemSelect(position);
				if (mCurrentFragment != null && mCurrentFragment instanceof BaseFragment) {
					((BaseFragment) mCurrentFragment).onMenuItemSelect(position);
				}
			}
		});

		mPopMenu.setVisibility(View.GONE);
		// Runs after mMainContentView exists, so the subclass's addContentView calls have
		// somewhere to attach.
		inflateLayout();

		// Tints the status bar with the primary colour unless a subclass returns false from
		// setTranslucent.
		if (setTranslucent()) {
			StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
		}

		// Added last to the outer FrameLayout, so it draws over the main content container.
		content.addView(mPopMenu);

		// 添加对finish的LocalBroadcast的接收
		mLocalBroadcastManager.registerReceiver(mFinishBroadcastReceiver,
		                                        new IntentFilter("com.cybero.sns.android.anywhere.intent.action.ACTIVITY_FINISH_FLAG"));
	}

	@Override
	protected void onDestroy() {
		// Releases the pop menu and nulls it; onKeyDown checks for null, but isPopMenuVisible,
		// showPop and setPopMenuItems do not.
		mPopMenu.reset();
		mPopMenu = null;
		EventBusProvider.getInstance().unregister(this);
		super.onDestroy();
		mLocalBroadcastManager.unregisterReceiver(mFinishBroadcastReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the pop menu is showing closes the menu and consumes the key, so the activity
		// stays open; any other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopMenu != null
				&& mPopMenu.isShown()) {
			mPopMenu.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The default left-title action closes the screen; a subclass overrides this to change it.
	 */
	protected void onLeftTitleButtonClicked(View v) {
		finish();
	}

	/**
	 * 当点击自定义的菜单之后, 则执行这个方法.
	 */
	protected void onMenuItemSelect(int position) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Marks this instance as one the finish broadcast may close while another screen is in
		// front.
		mNeedFinish = true;
		ImageLoader.pauseRequest(this, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mNeedFinish = false;
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted whenever any screen built on this class
		// comes to the front.
		nm.cancelAll();
		ImageLoader.cancelRequest((Context) this, (Object) null);
		// For user type 1, a negative stored time is replaced by now. Otherwise the last message
		// is resent once more than three whole minutes have passed, and integer division decides
		// that: 239999 ms gives 3 and nothing happens, while 240000 ms gives 4 and triggers a
		// resend.
		if (1 == PreferenceCacheHelper.getUserType(this)) {
			if (Anywhered.reciveSquarMessagetime >= 0) {
				if ((System.currentTimeMillis() - Anywhered.reciveSquarMessagetime) / (60 * 1000) > 3) {
					CommonUtil.resendLastMessage(this);
				}
			} else {
				Anywhered.reciveSquarMessagetime = System.currentTimeMillis();
			}
		}
	}

	protected void onRightTitleButtonClicked(View v) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Checked when each screen stops, so it catches the app being sent to the background.
		// Group settings are saved first, then the logout broadcast is sent unless
		// needCheckBackGround returns false.
		if (!CommonUtil.isAppInForeground(getMyApplication())) {
			CommonUtil.saveDontNotifyGroups(getMyApplication());
			if (needCheckBackGround()) {
				CommonUtil.sendLogoutBroadcast(this);
			}
		}
	}

	/**
	 * 替换已存在的Fragment
	 * 
	 * @param fragment
	 */
	protected void replaceDefaultFragment(Fragment fragment) {
		// Unlike addDefaultFragment, this does not update mCurrentFragment, so pop-menu selections
		// still go to the earlier fragment.
		setEmptyView();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.MainContent, fragment);
		setCustomAnimations(transaction);
		transaction.commit();
	}

	/**
	 * 移除旧的Fragment并添加新的Fragment
	 * 
	 * @param fOld
	 * @param fNew
	 */
	protected void replaceDefaultFragment2(Fragment fOld, Fragment fNew) {
		// Removes and adds in a single commit. fOld must belong to this activity's fragment
		// manager, and fNew is added beside any other fragments in the container rather than
		// replacing them. mCurrentFragment is left unchanged.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.remove(fOld);
		transaction.add(R.id.MainContent, fNew);
		setCustomAnimations(transaction);
		transaction.commit();
	}

	/**
	 * 内容布局为LinearLayoutWithSoftKeyboard时, 设置需要适应输入法的输入框.
	 * 参数1：需要适应输入法的edittext
	 * 参数2：touch输入框以外的区域时的监听
	 */
	public void setCurInputView(EditText edt, OnTouchListener l) {
		// Forwards only when the view inflated by addContentView(int) is a
		// LinearLayoutWithSoftKeyboard; otherwise the call does nothing.
		if (mContentView instanceof LinearLayoutWithSoftKeyboard) {
			((LinearLayoutWithSoftKeyboard) mContentView).setCurInputView(edt, l);
		}
	}

	/**
	 * Receives pop-menu selections after the activity does; it stays null until setCurrentFragment
	 * or addDefaultFragment runs.
	 */
	private Fragment mCurrentFragment;

	private void setEmptyView() {
		// Replaces the whole activity content with a bare view carrying the EmptyView id, and does
		// so only while no such view can be found.
		if (findViewById(R.id.EmptyView) == null) {
			View view = new View(this);
			view.setId(R.id.EmptyView);
			setContentView(view);
		}
	}

	public void setCurrentFragment(Fragment f) {
		this.mCurrentFragment = f;
	}

	protected void setCustomAnimations(FragmentTransaction transaction) {
	}

	protected void setDefaultOverridePendingTransition() {
	}

	/**
	 * 是否采用全屏, 默认是否
	 */
	protected boolean setFullScreen() {
		return false;
	}

	public void setLeftTitleButtonColor(int color) {
		mLeftTitleButton.setTextColor(color);
	}

	/**
	 * 设置左边button的Disable与Enabled
	 */
	public void setLeftTitleButtonEnabled(boolean b) {
		// Enabling sets grey text and disabling sets white text.
		mLeftTitleButton.setEnabled(b);
		if (b) {
			mLeftTitleButton.setTextColor(Color.GRAY);
		} else {
			mLeftTitleButton.setTextColor(Color.WHITE);
		}
	}

	public void setLeftTitleButtonImage(int resId) {
		// Sizes the text button to wrap its content and uses the image as that button's
		// background, not as the separate left ImageView.
		LayoutParams params = mLeftTitleButton.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		mLeftTitleButton.setLayoutParams(params);
		mLeftTitleButton.setBackgroundResource(resId);
	}

	public void setLeftTitleButtonImage(int resId, int width, int height) {
		LayoutParams params = mLeftTitleButton.getLayoutParams();
		// Positive sizes are treated as dp and converted, while zero or negative values pass
		// through, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) still work: 24 becomes dpToPx(24),
		// and -2 stays WRAP_CONTENT.
		params.width = width > 0 ? CommonUtil.dpToPx(this, (float) width) : width;
		params.height = height > 0 ? CommonUtil.dpToPx(this, (float) height) : height;
		mLeftTitleButton.setLayoutParams(params);
		mLeftTitleButton.setBackgroundResource(resId);
	}

	public void setLeftTitleButtonText(String text) {
		mLeftTitleButton.setText(text);
	}

	public void setPopMenuItems(List<MsgCounts> msgCounts) {
		mPopMenu.setPopMenuItems(msgCounts);
	}

	/**
	 * 设置右边button字体颜色
	 */
	public void setRightTitleButtonColor(int color) {
		mRightTitleButton.setTextColor(color);
	}

	/**
	 * 设置右边button字体颜色
	 */
	public void setRightTitleButtonColor(ColorStateList color) {
		mRightTitleButton.setTextColor(color);
	}

	/**
	 * 设置右边button的Disable与Enabled
	 */
	public void setRightTitleButtonEnabled(boolean b) {
		mRightTitleButton.setEnabled(b);
		if (b) {
			// Enabled uses a colour state list, so the colour can change with press state;
			// disabled uses one fixed colour.
			mRightTitleButton.setTextColor(getResources().getColorStateList(R.color.title_right_text));
		} else {
			mRightTitleButton.setTextColor(getResources().getColor(R.color.disable));
		}
	}

	public void setRightTitleButtonImage(int resId) {
		// The text and image variants exclude each other: showing the image hides the text button,
		// and setRightTitleButtonText does the reverse.
		mRightTitleButton.setVisibility(View.GONE);
		mRightTitleImage.setVisibility(View.VISIBLE);

		mRightTitleImage.setImageResource(resId);
	}

	public void setRightTitleButtonImage(int resId, int width, int height) {
		// Unlike the one-argument overload, this sizes the text button and sets its background
		// instead of showing the right ImageView; positive sizes are dp, and other values pass
		// through.
		LayoutParams params = mRightTitleButton.getLayoutParams();
		params.width = width > 0 ? CommonUtil.dpToPx(this, (float) width) : width;
		params.height = height > 0 ? CommonUtil.dpToPx(this, (float) height) : height;
		mRightTitleButton.setLayoutParams(params);
		mRightTitleButton.setBackgroundResource(resId);
	}

	public void setRightTitleButtonText(String text) {
	
		mRightTitleImage.setVisibility(View.GONE);
		mRightTitleButton.setVisibility(View.VISIBLE);

		mRightTitleButton.setText(text);
	}

	@Override
	public void setTitle(int resId) {
		// Overrides the platform setTitle to write into the custom title bar, so it needs
		// haveTitle() to have returned true.
		mTitleTextView.setText(getResources().getString(resId));
	}

	public void setTitle(String title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}

	@Override
	public void setTitleColor(int color) {
		mTitleTextView.setTextColor(color);
	}

	/**
	 * 设置标题颜色
	 */
	public void setTitleColor(ColorStateList color) {
		mTitleTextView.setTextColor(color);
	}

	public void setTitleImage(int resId) {
		mTitleTextView.setBackgroundResource(resId);
	}

	/**
	 * 是否采用沉浸式
	 */
	protected boolean setTranslucent() {
		return true;
	}

	/**
	 * Runs on the main thread for each MessageEvent posted while this instance is registered,
	 * passing the event's code and message to DialogActivity as extras.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showDialogActivity(Events.MessageEvent messageEvent) {
		Intent i = new Intent(this, DialogActivity.class);
		i.putExtra("show_type", messageEvent.getCode());
		i.putExtra("gift_url", messageEvent.getMessage());
		startActivity(i);
	}

	/**
	 * The left text button and left image are shown or hidden together, as in
	 * showRightTitleButton.
	 */
	public void showLeftTitleButton(boolean show) {
		if (show) {
			mLeftTitleButton.setVisibility(View.VISIBLE);
			mLeftTitleImage.setVisibility(View.VISIBLE);
		} else {
			mLeftTitleButton.setVisibility(View.GONE);
			mLeftTitleImage.setVisibility(View.GONE);
		}
	}

	public void showPop() {
		mPopMenu.toggle();
	}

	public void showRightTitleButton(boolean show) {
		if (show) {
			mRightTitleButton.setVisibility(View.VISIBLE);
			mRightTitleImage.setVisibility(View.VISIBLE);
		} else {
			mRightTitleButton.setVisibility(View.GONE);
			mRightTitleImage.setVisibility(View.GONE);
		}
	}

	private OnClickListener leftTitleClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onLeftTitleButtonClicked(v);
		}
	};
	private OnClickListener rightTitleClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onRightTitleButtonClicked(v);

		}
	};

	/**
	 * Title bar height in dp, read in onCreate; since it is a public static, changing it affects
	 * every screen created after that.
	 */
	public static int titleHeight = 52;

	private void showRoseGiftDialog() {
		// Builds the dialog only while the activity is not finishing, so no dialog is shown for a
		// closing window; the button shows a toast and dismisses the dialog.
		if (!isFinishing()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setPositiveButton("",
			                          new DialogInterface.OnClickListener() {
				                          public void onClick(DialogInterface dialog,
				                                              int which) {
					                          ToastUtil.showLongToast(MyFragmentActivity.this,
					                                                  "做任务了");
					                          dialog.dismiss();
				                          }
			                          });

			CustomDialog welcomeDialog = builder.createGifDialog();
			Window window = welcomeDialog.getWindow(); 
			//去掉dialog默认的padding  
			window.getDecorView().setPadding(0, 0, 0, 0);
			//设置dialog的宽高为屏幕的宽高  
			window.setLayout(LayoutParams.MATCH_PARENT,
			                 LayoutParams.MATCH_PARENT);
			welcomeDialog.show();
		}
	}

	private void showCarGiftDialog() {
		// Same flow as showRoseGiftDialog: a full-screen GIF dialog whose button shows a toast and
		// dismisses it.
		if (!isFinishing()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setPositiveButton("",
			                          new DialogInterface.OnClickListener() {
				                          public void onClick(DialogInterface dialog,
				                                              int which) {
					                          ToastUtil.showLongToast(MyFragmentActivity.this,
					                                                  "做任务了");
					                          dialog.dismiss();
				                          }
			                          });

			CustomDialog welcomeDialog = builder.createGifDialog();
			Window window = welcomeDialog.getWindow();
			//去掉dialog默认的padding  
			window.getDecorView().setPadding(0, 0, 0, 0);
			//设置dialog的宽高为屏幕的宽高  
			window.setLayout(LayoutParams.MATCH_PARENT,
			                 LayoutParams.MATCH_PARENT);
			welcomeDialog.show();
		}
	}

	/** 结婚红包 */
	private void showMarriedDialog(String reason, String image) {
		if (!isFinishing()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);

			// reason and image reach the builder through setVersion and setFileSize, and the image
			// dialog is shown at its default size, without the full-screen window changes.
			builder.setVersion(reason);
			builder.setFileSize(image);

			builder.setPositiveButton("",
			                          new DialogInterface.OnClickListener() {
				                          public void onClick(DialogInterface dialog,
				                                              int which) {
					                          ToastUtil.showLongToast(MyFragmentActivity.this,
					                                                  "结婚红包");
					                          dialog.dismiss();
				                          }
			                          });

			CustomDialog marriedDialog = builder.createImgDialog();
			marriedDialog.show();
		}
	}

	private void showTaskDialog(String description, String image) {
		if (!isFinishing()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			// description goes into the dialog title and image into its message; the window is
			// then made full-screen and centred before showing.
			builder.setTitle(description);
			builder.setMessage(image);
			builder.setPositiveButton("",
			                          new DialogInterface.OnClickListener() {
				                          public void onClick(DialogInterface dialog,
				                                              int which) {
					                          ToastUtil.showLongToast(MyFragmentActivity.this,
					                                                  "做任务了");
					                          dialog.dismiss();
				                          }
			                          });

			CustomDialog welcomeDialog = builder.createTaskDialog();
			Window window = welcomeDialog.getWindow(); 
			//去掉dialog默认的padding  
			window.getDecorView().setPadding(0, 0, 0, 0);
			//设置dialog的宽高为屏幕的宽高  
			window.setLayout(LayoutParams.MATCH_PARENT,
			                 LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.CENTER);
			welcomeDialog.show();
		}
	}

}

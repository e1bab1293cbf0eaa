/*
 * Base dialog fragment that shows a subclass layout as a full-width panel pinned to the bottom of
 * the screen. onCreate applies the no-title BottomDialog style and runs onInit, and onCreateView
 * inflates getLayoutRes and passes the view to initView. onStart then sizes and places the window
 * using the overridable getHeight, getDimAmount and isCanceledOnTouchOutside hooks.
 */
package com.cybero.sns.android.anywhered.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.cybero.sns.android.anywhered.R;

/**
 * 底部对话框
 */
public abstract class BottomDialogFragment extends DialogFragment {
	
	protected final String tag = getClass().getSimpleName();
	
	/** 提供内容的布局文件ID */
	public abstract int getLayoutRes();

	/** 从这里初始化界面相关的东西 */
	public abstract void initView(View parent);
	
	/**在 {@link #onCreate(Bundle)} 中调用这个方法，可以在这里添加一些初始化工作
	 * 这里可能拿不到界面相关的View
	 * */
	protected void onInit(){};
	
	/** 获取窗口高度<br/>
	 * 默认：{@link LayoutParams#MATCH_PARENT}
	 * @return
	 */
	public int getHeight() {
		return LayoutParams.MATCH_PARENT;
	};
	
	/** 灰色浮层透明度<br/>
	 * 默认：0.5f
	 * @return
	 */
	public float getDimAmount() {
		return 0.5f;
	};
	
	/** 点击窗口外部是否关闭窗口<br/>
	 * 默认：false
	 * @return
	 */
	public boolean isCanceledOnTouchOutside() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// DialogFragment only honours setStyle before its dialog is created, which is why this
		// call sits in onCreate.
		setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
		
		onInit();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
		
		
		View view = inflater.inflate(getLayoutRes(), container, false);
		initView(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start, so the window's dim, size and gravity are reapplied each time the
		// dialog becomes visible.
		Window dialogWindow = getDialog().getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.dimAmount = getDimAmount();
		
		lp.width = LayoutParams.MATCH_PARENT;
		// Only a positive pixel height is used as is; the default MATCH_PARENT (-1) and any other
		// non-positive value become WRAP_CONTENT.
		if (getHeight() > 0) {
			lp.height = getHeight() ;
		} else {
			lp.height = LayoutParams.WRAP_CONTENT;
		}
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
	}

}

/*
 * Screen for entering a binding verification code: it hosts BindCodeFragment, chooses its title
 * from the ISPHONE extra, and hides the keyboard on touches outside views.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.BindCodeFragment;

public class BindPhoneAndEmailGetSmsActivity  extends MyFragmentActivity{

	public InputMethodManager inputMethodManager;

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new BindCodeFragment());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// ISPHONE 为 1 或 3 时绑定手机, 否则绑定邮箱
		Intent intent = getIntent();
		// Without an ISPHONE extra the screen closes at once.
		if (intent.getExtras() != null && intent.getExtras().containsKey("ISPHONE")){
			// ISPHONE may be an int or a numeric string; getIntExtra yields -1 for the string
			// form, which is then parsed, and non-numeric text throws.
			int phone = intent.getIntExtra("ISPHONE", -1);
			if (phone == -1 && !TextUtils.isEmpty(intent.getStringExtra("ISPHONE"))) {
				phone = Integer.parseInt(intent.getStringExtra("ISPHONE"));
			}
			// Any other value, including an unparsed -1, gets the e-mail title.
			if(phone == 1 || phone == 3){
				setTitle("绑定手机");
			}else {
				setTitle("绑定邮箱");
			}
		}else {
			finish();
		}
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	     if (event.getAction() == MotionEvent.ACTION_DOWN){
	          //隐藏软键盘
	          if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
	          {
	              inputMethodManager.hideSoftInputFromWindow(
	            		  getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	          }
	      }
	     return super.onTouchEvent(event);
	}

}

/*
 * Binding or verification screen for a phone number or an e-mail address: it hosts
 * BindPhoneFragment, takes its title from the ISPHONE extra, and hides the soft keyboard on
 * touch-down. A result of 1 from a screen started here is passed back to the caller, and this
 * screen then closes.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.BindPhoneFragment;

public class BindPhoneAndEmailActivity  extends MyFragmentActivity {
	
	public InputMethodManager inputMethodManager;

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new BindPhoneFragment());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// ISPHONE: 1 绑定手机, 2 绑定邮箱, 3 验证手机, 4 验证邮箱
		Intent intent = getIntent();
		// Without an ISPHONE extra the activity closes immediately.
		if( intent != null && intent.getExtras() != null && intent.getExtras().containsKey("ISPHONE")){
			// The extra may arrive as an int or as a string; getIntExtra returns -1 for a string
			// value, which is then parsed. For example, "2" gives the e-mail binding title.
			// Non-numeric text makes parseInt throw.
			int phone = intent.getIntExtra("ISPHONE", -1);
			if (phone == -1 && !TextUtils.isEmpty(intent.getStringExtra("ISPHONE"))) {
				phone = Integer.parseInt(intent.getStringExtra("ISPHONE"));
			}
			switch (phone) {
			case  1:
				setTitle("绑定手机");
				break;
			case  2:
				setTitle("绑定邮箱");
				break;
			case  3:
				setTitle("验证手机");
				break;
			case  4:
				setTitle("验证邮箱");
				break;
				
			// Values outside 1 to 4 keep whatever title the base class sets.
			default:
				break;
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

}

/*
 * Hosts PhoneRegistFragment as the first step of phone sign-up. The right title button "下一步" logs
 * an analytics event, runs the base handling and then moves the fragment to its next step. Showing
 * the screen is logged too, and a touch that reaches the activity hides the soft keyboard.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.PhoneRegistFragment;
import com.umeng.analytics.MobclickAgent;

public class RegistPhoneActivity extends BaseFragmentActivity { 
	
	InputMethodManager inputMethodManager;
	
	private PhoneRegistFragment phoneFragment;
	
	@Override
	protected void inflateLayout() {
		// Kept in a field so the title button can call nextStep on it.
		phoneFragment = new PhoneRegistFragment();
		this.addDefaultFragment(phoneFragment);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		this.setTitle("注册");
		this.setRightTitleButtonText("下一步");
		this.setRightTitleButtonEnabled(true);
		this.setRightTitleButtonColor(this.getResources().getColorStateList(2130838793));
		this.showRightTitleButton(true);
		this.getMyApplication();
		MobclickAgent.onEvent(this,"show_registphone_fragment",Anywhered.MCHANNEL);
		
	}
	
	@Override
	protected void onRightTitleButtonClicked(View v) {
		this.getMyApplication();
		// Unlike the email screen, the event is logged before the base handling and the fragment
		// step.
		MobclickAgent.onEvent(this,"registphone_next_click",Anywhered.MCHANNEL);
		super.onRightTitleButtonClicked(v);
		phoneFragment.nextStep();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
            if (getCurrentFocus() != null  
                    && getCurrentFocus().getWindowToken() != null) {  
            	inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            }  
        }  
        return super.onTouchEvent(event);  
    }
}

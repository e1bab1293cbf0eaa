/*
 * Hosts EmailRegistFragment as the email sign-up screen. The right title button "完成" makes the
 * fragment submit the registration, and both showing the screen and pressing the button log an
 * analytics event with the app channel. A touch that reaches the activity hides the soft keyboard.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.EmailRegistFragment;
import com.umeng.analytics.MobclickAgent;

public class RegistEmailActivity extends BaseFragmentActivity {
	
	InputMethodManager inputMethodManager;
	
	private EmailRegistFragment emailFragment;
	
	@Override
	protected void inflateLayout() {
		// Kept in a field so the title button can call submitRegister on it.
		emailFragment = new EmailRegistFragment();
		this.addDefaultFragment(emailFragment);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		this.setTitle("注册");
		this.setRightTitleButtonText("完成");
		this.setRightTitleButtonEnabled(true);
		this.setRightTitleButtonImage(R.drawable.btn_title_action_bg, 58, 32);
		this.setRightTitleButtonColor(this.getResources().getColorStateList(2130838793));
		this.showRightTitleButton(true);		
		this.getMyApplication();
		MobclickAgent.onEvent(this,"show_registemail_fragment",Anywhered.MCHANNEL);
		
	}
	
	@Override
	protected void onRightTitleButtonClicked(View v) {
		// The base handling runs before the submit, and the analytics event is logged afterwards.
		super.onRightTitleButtonClicked(v);
		emailFragment.submitRegister();	
		this.getMyApplication();
		MobclickAgent.onEvent(this, "registemail_finish_click", Anywhered.MCHANNEL);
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

/*
 * Runs a two-step profile form on one screen: the nickname step, then the self-introduction step,
 * both sharing one EditText. The isNameStep flag chooses which validator, hint generator and line
 * count apply, and it flips to false once a nickname is accepted. In each step the value taken is
 * the typed text, or the random hint when nothing is typed. After the introduction it starts
 * RegistGirlStepThree with the name and sign extras and finishes. The back key submits the partial
 * profile when a nickname was accepted, then returns to SlidingFragmentActivity.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.CompleteFemaleProfileTask;
import com.cybero.sns.android.anywhered.util.DefaultName;
import com.cybero.sns.android.anywhered.util.IntroGenerator;
import com.ixvodex.hissian.params.UserDetailParam;
import com.easemob.chatchange.DemoHXSDKHelper;

/**
 * 编写女生个人资料--昵称、个性签名的页面
 */
public class RegistGirlStepOne extends MyFragmentActivity {

	/** 右上角按钮切换控件 **/
	private ImageButton changeButton;
	
	/** 描述控件 **/
	private TextView descriptionText;
	
	/** 输入控件 **/
	private EditText contentEdit;
	
	/** 步骤标志控件 **/
	private ImageView processImage;
	
	/** 下一步按钮 **/
	private Button nextButton;
	
	/** 键盘类 **/
	private InputMethodManager inputMethodManager = null;
	
	/** 是否是输入昵称步骤,默认是昵称步骤 **/
	private boolean isNameStep = true;
	
	/** 昵称 **/
	private String name;
	
	/** 个人签名 **/
	private String sign;
	
	/** 是否已提交,防止重复提交 **/
	private boolean submitted = false;
	
	/** 用户资料参数 **/
	private UserDetailParam userDetail;

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.regist_girl_step_one);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("完善资料");
		showLeftTitleButton(false);
		
		descriptionText = (TextView)findViewById(R.id.despction);
		contentEdit = (EditText)findViewById(R.id.content);
		processImage = (ImageView)findViewById(R.id.process);
		nextButton = (Button)findViewById(R.id.btn);
		changeButton = (ImageButton)findViewById(R.id.change);
		
		// 第一次进入页面,默认显示的是输入昵称的步骤
		resetNameInput();
		
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// userDetail is created only here, so from this point it holds the accepted name
				// and the back key has something to submit.
				if(isNameStep){
					if(validateName()){
						isNameStep = false;
						userDetail = new UserDetailParam();
						// The hint is read first and typed text overwrites it, so typing wins. For
						// example, hint set and text empty gives name = hint; text "Amy" gives
						// name = "Amy".
						String inputHint = contentEdit.getHint().toString();
						if(!TextUtils.isEmpty(inputHint)){
							name = inputHint;
						}
						String inputText = contentEdit.getText().toString();
						if(!TextUtils.isEmpty(inputText)){
							name = inputText;
						}
						userDetail.setName(name);
						
						switchToIntroStep();
					}
				}else{
					if(validateIntro()){
						// CLEAR_TOP removes activities above an existing step-three instance
						// rather than stacking another copy.
						Intent intent = new Intent(RegistGirlStepOne.this, RegistGirlStepThree.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						intent.putExtra("name", name);
						
						// Uses the same hint-then-text precedence as the name step, so an
						// untouched field submits the generated introduction.
						String inputHint = contentEdit.getHint().toString();
						if(!TextUtils.isEmpty(inputHint)){
							sign = inputHint;
						}
						String inputText = contentEdit.getText().toString();
						if(!TextUtils.isEmpty(inputText)){
							sign = inputText;
						}
						intent.putExtra("sign", sign);
						
						userDetail.setSign(sign);
						
						startActivity(intent);
						// Finishing removes this form from the back stack, so back from step three
						// cannot return to it.
						finish();
					}
				}
			}
		});
		
		// 切换默认的昵称或简介
		changeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text is what makes the new hint visible and selectable as the
				// default value.
				if(isNameStep){
					contentEdit.setText("");
					contentEdit.setHint(new DefaultName().randomName("女"));
					contentEdit.setLines(1);
				}else{
					contentEdit.setText("");
					contentEdit.setHint(new IntroGenerator().randomIntro());
					contentEdit.setLines(4);
				}
			}
		});
	}
	
	/**
	 * 重置至编写昵称界面,然后清空输入框，并在Hint区域显示默认
	 * 的昵称，然后进入昵称的编写
	 */
	private void resetNameInput(){
		// Leaves the hint as the default nickname, so pressing next without typing accepts it.
		contentEdit.setText("");
		contentEdit.setHint(new DefaultName().randomName("女"));
		contentEdit.setLines(1);
	}
	
	
	/**
	 * 切换至个人签名编写界面
	 */
	public void switchToIntroStep(){
		descriptionText.setText("简单介绍下自己，突下出自己的优点");
		
		contentEdit.setText("");
		contentEdit.setHint((new IntroGenerator()).randomIntro());
		contentEdit.setLines(4);
		
		// Swaps the progress image to show that the second step is active.
		processImage.setImageResource(R.drawable.regist_order1);
		
		//隐藏键盘
		View view = getCurrentFocus();
		inputMethodManager = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if( inputMethodManager != null && view != null) {
        	inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);  
        }
        
        nextButton.setText("下一步");
	}
	
	/**
	 * 验证输入的昵称是否符合要求
	 * @return
	 */
	public boolean validateName(){
		
		boolean isOkay = true;
		// validateName trims both values before checking them; a null hint would fail here, so a
		// hint must always be set before this runs.
		String hint = contentEdit.getHint().toString().trim();
		String text = contentEdit.getText().toString().trim();
		
		// Checks run only when there is no hint or the user typed something. An empty field with a
		// non-empty hint passes, because the hint becomes the nickname. Typed text must be 2 to 14
		// characters after trimming: "A" is too short and a 15-character name is too long.
		if(TextUtils.isEmpty(hint) || !TextUtils.isEmpty(text)){
			if(TextUtils.isEmpty(text)){
				isOkay = false;
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			}else if(text.length()<2){
				isOkay = false;
				Toast.makeText(this, "输入昵称太短", Toast.LENGTH_SHORT).show();
			}else if(text.length()>14){
				isOkay = false;
				Toast.makeText(this, "输入昵称太长", Toast.LENGTH_SHORT).show();
			}
		}
		
		return isOkay;
	}
	
	/**
	 * 验证输入的个人签名是否符合要求
	 * @return
	 */
	public boolean validateIntro(){
		
		boolean isOkay = true;
		String hint = contentEdit.getHint().toString().trim();
		String text = contentEdit.getText().toString().trim();
		
		// Same rule as validateName but with a 140-character limit. Text of 2 to 140 trimmed
		// characters passes, and an empty field with a generated hint passes.
		if(TextUtils.isEmpty(hint) || !TextUtils.isEmpty(text)){
			if(TextUtils.isEmpty(text)){
				isOkay = false;
				Toast.makeText(RegistGirlStepOne.this, "请输入简介", Toast.LENGTH_SHORT).show();
			}else if(text.length()<2){
				isOkay = false;
				Toast.makeText(RegistGirlStepOne.this, "输入简介太短", Toast.LENGTH_SHORT).show();
			}else if(text.length()>140){
				isOkay = false;
				Toast.makeText(RegistGirlStepOne.this, "输入简介太长", Toast.LENGTH_SHORT).show();
			}
		}
		
		return isOkay;
		
	}
	
	@Override
	protected void onDestroy() {
		
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// 提交部分信息
			if(userDetail!=null && !submitted){
				Anywhered context = getMyApplication();
				new CompleteFemaleProfileTask(context, userDetail).executeN();
			}
			
			Intent backtoIndex = new Intent(this, SlidingFragmentActivity.class);
			backtoIndex.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backtoIndex);
			finish();
			break;
		default:
			res = super.onKeyDown(keyCode, event);
		}
		
		// res stays false for the back key, because it is handled here without calling super.
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();
		((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).pushActivity(this);
	}

	@Override
	protected void onStop() {
		((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).popActivity(this);
		super.onStop();
	}
	
}

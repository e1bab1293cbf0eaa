/*
 * Shows one secret through SecretDetailFragment under a two-line title bar, and uses the right
 * title button as the way into chatting with the poster. onCreate reads the member flag and login
 * type from cached preferences, and the secret and its sex from intent extras. The right-button
 * handler then picks between a login prompt, a photo request for members and a membership notice,
 * unless the fragment's static chatDisabled flag blocks it.
 */
package com.cybero.sns.android.anywhered;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.SecretDetailFragment;
import com.cybero.sns.android.anywhered.tasks.SecretPhotoTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.SecretData;

public class SecretDetailActivity extends BaseFragmentActivity {
    private boolean	isMember;
    private int		loginState;
    /**
     * Sex of the secret from the SECRETSEX extra; -1 when the extra is absent.
     */
    int				secretSex;			
    SecretData		secretData;
    SecretDetailFragment fragment;

	/**
	 * Fills both title lines. It only works after customTitleLayout has assigned mTitleTextView
	 * and subtitleView.
	 */
	public final void setTitles(String title, String subtitle) {
		mTitleTextView.setText(title);
		subtitleView.setText(subtitle);
	}	
	
	private TextView subtitleView;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftTitleButtonText("");
        setLeftTitleButtonImage(R.drawable.nui_left_arrow, 28, 28);
        isMember = PreferenceCacheHelper.isNewVip(this);
        loginState = PreferenceCacheHelper.getUserType(this);
        Intent intent = getIntent();
        secretData = (SecretData) intent.getSerializableExtra("SECRETLISTDATA");
        secretSex = intent.getIntExtra("SECRETSEX", -1);
    }

    @Override
    protected View customTitleLayout() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Uses nui_detail_titlebar, which has a subtitle line, unlike the nui_titlebar used by the
		// other screens here.
		View titleLayout = inflater.inflate(R.layout.nui_detail_titlebar, null);

		mTitleTextView = (TextView) titleLayout.findViewById(R.id.detail_title_text);
		subtitleView = (TextView) titleLayout.findViewById(R.id.subtitle_text);

		mLeftTitleButton = (TextView) titleLayout
				.findViewById(R.id.detail_title_left_back);
		mLeftTitleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The left button goes through onLeftTitleButtonClicked, which in this class only
				// defers to the base.
				onLeftTitleButtonClicked(view);
			}
		});

		mRightTitleButton = (TextView) titleLayout
				.findViewById(R.id.detail_title_right_btn);
		mRightTitleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onRightTitleButtonClicked(view);
			}
		});
		return titleLayout;
	}
    
    
    
    @Override
    protected void onLeftTitleButtonClicked(View v) {
    	super.onLeftTitleButtonClicked(v);
    }
    
    @Override
    protected void inflateLayout() {
    	fragment = new SecretDetailFragment();
    	addDefaultFragment(fragment);
    }

    @Override
    public void onRightTitleButtonClicked(View v) {
    	// chatDisabled and posterId are static fields of SecretDetailFragment, shared by every
    	// instance.
    	if(SecretDetailFragment.chatDisabled) return;
    	// A loginState of 0 shows a login dialog, and nothing is requested.
    	if(loginState == 0){
    		DialogHelper.showLoginDialog(this);
    	}else if(isMember){
    		// Members start a SecretPhotoTask for the poster's id, and its result goes to
    		// taskCallback.
    		new SecretPhotoTask(taskCallback, SecretDetailFragment.posterId, this).executeN(new Void[0]);
    	}else{
    		DialogHelper.showConfirmDialog(this, "提示", "只有会员才拥有与楼主聊天的特权哦，立即购买会员！", 
    				"取消", "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
    	}
    }

    private TaskCallback taskCallback = new TaskCallback() {
        
        @Override
        public void onResult(int type, Object data, Exception e) {
 
        }
    };
}

/*
 * Full-size secret photo screen: a SecretPhotoFragment under a black-titled bar whose "保存" right
 * button is configured but hidden at start.
 */
package com.cybero.sns.android.anywhered;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.SecretPhotoFragment;

/**
 * 秘密大图
 *
 */
public class SecretPhotoActivity extends BaseFragmentActivity{
    private SecretPhotoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mTitleTextView must already be assigned by customTitleLayout when super.onCreate
        // returns, since it is coloured next.
        super.onCreate(savedInstanceState);
        mTitleTextView.setTextColor(Color.BLACK);
        setLeftTitleButtonImage(R.drawable.nui_left_arrow, 28, 28);
        setLeftTitleButtonText("");
        setTitle("秘密大图");
        setRightTitleButtonText("保存");
        setRightTitleButtonImage(R.drawable.ic_right_btn_normal, 50, 28);
        // The save button is styled but hidden, and nothing in this class shows it again.
        showRightTitleButton(false);
    }

    @Override
    protected View customTitleLayout() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View titleLayout = inflater.inflate(R.layout.nui_titlebar, null);
        mTitleTextView = (TextView) titleLayout.findViewById(R.id.title_text);
        mLeftTitleButton = (TextView) titleLayout.findViewById(R.id.title_left_back);
        mLeftTitleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        mRightTitleButton = (TextView) titleLayout.findViewById(R.id.title_right_btn);
        // Taps are sent to onRightTitleButtonClicked.
        mRightTitleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	onRightTitleButtonClicked(view);
            }
        });
        return titleLayout;
    }
    
    @Override
    protected void onRightTitleButtonClicked(View v){
    	super.onRightTitleButtonClicked(v);
    }

    @Override
    protected void inflateLayout() {
        fragment = new SecretPhotoFragment();
        addDefaultFragment(fragment);
    }
    
}

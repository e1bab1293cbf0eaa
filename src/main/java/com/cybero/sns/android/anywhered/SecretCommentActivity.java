/*
 * Comment-writing screen. Its title bar carries a "确定" right button, shown from the start, that
 * makes the hosted SecretCommentFragment submit the comment.
 */
package com.cybero.sns.android.anywhered;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.SecretCommentFragment;

/**
 * 秘密评论
 *
 */
public class SecretCommentActivity extends BaseFragmentActivity{
    /**
     * Assigned in inflateLayout. onRightTitleButtonClicked calls submitComment on it, so it must
     * be set before the title bar can be tapped.
     */
    public SecretCommentFragment fragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("评论");
        mTitleTextView.setTextColor(Color.BLACK);
        setLeftTitleButtonImage(R.drawable.nui_left_arrow, 28, 28);
        // The left label is blanked so only the arrow image shows.
        setLeftTitleButtonText("");
        setRightTitleButtonText("确定");
        showRightTitleButton(true);
        setRightTitleButtonImage(R.drawable.ic_right_btn_normal, 50, 28);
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
        // Right-button taps are routed to onRightTitleButtonClicked, so the override below handles
        // them.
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
    	// The base handler runs first, then the fragment submits whatever comment it holds.
    	fragment.submitComment();
    }

    @Override
    protected void inflateLayout() {
        fragment = new SecretCommentFragment();
        addDefaultFragment(fragment);
    }
    
}

/*
 * Hosts one list fragment used for two views, chosen by the ISACTORCOMMENT string extra, under a
 * custom title bar with black text whose right button clears the list. onCreate styles
 * mTitleTextView right after super.onCreate, so it relies on the base onCreate having already
 * called customTitleLayout, which assigns the title views. A right-button tap runs the base
 * handler and then tells the fragment to clear everything.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.SecretACommentFragment;

/**
 * 我的动态 / 我的评论
 *
 */
public class SecretActACommentActivity extends BaseFragmentActivity{
    /**
     * Set in inflateLayout; the clear button calls clearAll on it, so a tap before inflateLayout
     * has run would hit null.
     */
    public SecretACommentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTextView.setTextColor(Color.BLACK);
        setLeftTitleButtonImage(R.drawable.nui_left_arrow, 28, 28);
        setLeftTitleButtonText("");
        
        //判断是“我的动态”还是“我的评论”
        Intent intent = getIntent();
        String isActorComment;
        //获取isActorComment的值
        if (intent.getStringExtra("ISACTORCOMMENT") != null) {
            isActorComment = intent.getStringExtra("ISACTORCOMMENT");
            if (isActorComment.equals("0")) {
                setTitle("我的动态");
                setRightTitleButtonText("清空");
                setRightTitleButtonImage(R.drawable.ic_right_btn_normal, 50, 28);
                showRightTitleButton(true);
            } else if (isActorComment.equals("1")) {
                setTitle("我的评论");
                setRightTitleButtonText("清空");
                showRightTitleButton(false);
            } else {
                finish();
            }
        }
       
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
    	// The base handler runs first, then the fragment empties its list.
    	fragment.clearAll();
    }

    @Override
    protected void inflateLayout() {
        fragment = new SecretACommentFragment();
        addDefaultFragment(fragment);
    }
    
}

/*
 * Secret-center screen: a custom title bar with a back arrow and black title text, over a
 * SecretCenterFragment supplied as the default content.
 */
package com.cybero.sns.android.anywhered;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.SecretCenterFragment;

public class SecretCenterActivity extends BaseFragmentActivity {
    private SecretCenterFragment	fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title text and colour are set only after super.onCreate, because mTitleTextView is
        // assigned in customTitleLayout.
        super.onCreate(savedInstanceState);
        setTitle("秘密中心");
        mTitleTextView.setTextColor(Color.BLACK);
        setLeftTitleButtonImage(R.drawable.nui_left_arrow, 28, 28);
        setLeftTitleButtonText("");
    }

    @Override
    protected View customTitleLayout() {
        // Built from nui_titlebar. The left button closes the screen, and the right one forwards
        // to onRightTitleButtonClicked, which this class leaves to the base. The three title views
        // are stored in the base fields that onCreate then styles.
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
    protected void inflateLayout() {
        fragment = new SecretCenterFragment();
        addDefaultFragment(fragment);
    }
    
}

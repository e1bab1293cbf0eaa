/*
 * Hosts SecretMyACollectFragment for three list views picked by the ISMYORCOLLECT string extra,
 * each with its own title and right-button setup. The title bar and left back arrow are built in
 * customTitleLayout. refreshList lets callers ask the fragment to reload.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.SecretMyACollectFragment;

/**
 * 我的秘密 / 我的收藏 / 我的看板
 *
 */
public class SecretMyACollectActivity extends BaseFragmentActivity{
    /**
     * Created in inflateLayout; refreshList depends on it being set.
     */
    public SecretMyACollectFragment fragment;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title colour comes from a colour state list resource, so it can change with the
        // view's state.
        mTitleTextView.setTextColor(this.getResources().getColorStateList(R.color.sex_psd_normal));
        setLeftTitleButtonImage(R.drawable.nui_left_arrow, 28, 28);
        setLeftTitleButtonText("");
        
        //判断是“我的秘密”、“我的收藏”或“我的看板”
        Intent intent = getIntent();
        String isMyOrCollect;
        //获取isMyOrCollect的值
        if (intent.getStringExtra("ISMYORCOLLECT") != null) {
            isMyOrCollect = intent.getStringExtra("ISMYORCOLLECT");
            if (isMyOrCollect.equals("0")) {
                setTitle("我的秘密");
                setRightTitleButtonText("发布");
                setRightTitleButtonImage(R.drawable.ic_right_btn_normal, 50, 28);
                showRightTitleButton(true);
            } else if (isMyOrCollect.equals("1")) {
                setTitle("我的收藏");
                setRightTitleButtonText("清空");
                showRightTitleButton(false);
            } else if (isMyOrCollect.equals("2")) {
                setTitle("我的看板");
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
            	// This class does not override onRightTitleButtonClicked, so taps reach the base
            	// implementation.
            	onRightTitleButtonClicked(view);
            }
        });
        return titleLayout;
    }
    
    @Override
    protected void inflateLayout() {
        fragment = new SecretMyACollectFragment();
        addDefaultFragment(fragment);
    }
    
    /**
     * Forwards to the fragment, so it must not be called before inflateLayout has run.
     */
    protected final void refreshList(){
    	fragment.refreshList();
    }

    
}

/*
 * Shows a fixed three-entry help list about charm, built from static question and answer lists and
 * passed to a QuestionAnswerAdapter. The base list's pull-to-refresh is turned off.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.widget.QuestionAnswerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CharmHelpFragment extends RefreshableListFragment {
	
	/**
	 * Questions and answers are paired by index, so both lists must keep the same length and
	 * order.
	 */
	private static List<String> questions = new ArrayList<String>(Arrays.asList("1、魅力是什么？", "2、魅力有什么用？", "3、魅力如何得到？"));
	private static List<String> answers = new ArrayList<String>(Arrays.asList("魅力是" + Anywhered.APP_NAME + "团队为用户个人身份象征提供的数值表现！", "魅力展示个人受欢迎程度的一种强有力数值！数值越多表现你受欢迎程度越高，同时排名靠前者可以在“魅力”榜展示，能让更多" + Anywhered.APP_NAME + "用户羡慕你！", "目前魅力是通过部分礼物赠送过程中产生，只要你收到朋友赠送的礼物，就可以得到相应的魅力！具体的计算方式为：受赠礼物价值x10%，如：你收到一瓶香奈儿香水，你将得到50000x10%=5000魅力，同时还可以得到80%的积分喔！"));
	private QuestionAnswerAdapter adapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        adapter = new QuestionAnswerAdapter(getActivity(), questions, answers);
    }
	
	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		// The selector and zero divider height make the entries appear with no highlight or
		// dividers.
		getListView().setAdapter(adapter);
		getListView().setSelector(R.drawable.transparents_item_bg);
		getListView().setDividerHeight(0);
		setEnableRefresh(false);
	}
}

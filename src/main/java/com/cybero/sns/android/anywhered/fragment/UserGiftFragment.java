/*
 * Lists the gifts received by the user whose id comes from the hosting activity's intent, grouped
 * four to a row. GiftDataHolder runs UserGiftListTask, and giftCallback turns each returned page
 * into rows, appending them or replacing them on refresh. When gifts arrive and the user is not a
 * new VIP, a popup anchored to the activity's title is shown, and its buttons are handled by
 * onClick. An empty footer text appears when nothing was ever received.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.UserGiftListActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.UserGiftListTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.CustomPopup;
import com.cybero.sns.android.anywhered.widget.GiftAdapter;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserGiftData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserGiftFragment extends RefreshableListFragment implements View.OnClickListener{
		
	private GiftDataHolder dataHolder;
	private GiftAdapter giftAdapter;
	private boolean isRefresh = true;
	private int giftType;
	private Integer userId;
	private TextView emptyView;
	protected CustomPopup dialog;
	private Handler handler = new Handler();
	private TaskCallback giftCallback = new TaskCallback(){

		// last description sent by the server, kept across results
		private String desc;

		@Override
		public void onResult(int oper, Object result, Exception error)
				throws Exception {
			// Only operation 106, the gift list result, is handled; other operations are ignored.
			if(oper == 106){
				if(result != null && result instanceof Pair){
					@SuppressWarnings("unchecked")
					Pair<BaseData,List<UserGiftData>> pair = (Pair<BaseData,List<UserGiftData>>)result;
					if(pair != null && pair.second != null && pair.second.size() > 0){
						// A refresh clears both the flat list and the rows, but only once a
						// non-empty page has arrived, so an empty refresh keeps what is shown.
						if(isRefresh){
							dataHolder.getGifts().clear();
							dataHolder.getGiftRows().clear();
						}
						if((pair.first != null) && (pair.first.getDesc() != null)){
							desc = pair.first.getDesc();
						}
						List<UserGiftData> gifts = new ArrayList<UserGiftData>();
						gifts.addAll(pair.second);
						int count = gifts.size();
						
						final List<List<UserGiftData>> rows = new ArrayList<List<UserGiftData>>();
						List<UserGiftData> row = new ArrayList<UserGiftData>();
						// Splits the page into rows of 4: 10 gifts give rows of 4, 4 and 2
						// (indices 0-3, 4-7, 8-9).
						int gap = 4;
						for(int i = 0; 	i < count; 	i += gap){
							for (int j = i; j < i + gap && j < count; j++) {
								row.add(gifts.get(j));
							}
							rows.add(row);
							row = new ArrayList<UserGiftData>();
						}
						// Rows are built per page, so each new page starts a new row even when the
						// previous page ended with a short row.
						dataHolder.getGiftRows().addAll(rows);
						
						dataHolder.getGifts().addAll(pair.second);
						
						((ItemListAdapter)giftAdapter).setItems(dataHolder.getGiftRows());
						emptyView.setVisibility(View.GONE);
						// A page of 20 or more gifts keeps loading more enabled.
						onLoadComplete(pair.second.size() >= 20);
						
						// The popup appears only for users who are not new VIPs, and only while
						// the activity exposes a title view to anchor it to; it falls back to a
						// fixed message when no description was sent.
						if(!PreferenceCacheHelper.isNewVip(mAnywhered) && (((UserGiftListActivity)getActivity()) != null)
								&& ((UserGiftListActivity)getActivity()).getTitleTextView() != null){
							MobclickAgent.onEvent(getActivity(), "gift_received_dialog_show", Anywhered.MCHANNEL);
							dialog = CommonUtil.createOptionDialog(getActivity(), 
									(desc == null)?"会员专属服务,请充值会员!":desc, 
											((UserGiftListActivity)getActivity()).getTitleTextView(), R.layout.pop_no_title, UserGiftFragment.this);
						}
						
					}else{
						// The empty message is shown only when no rows were ever loaded, so an
						// empty later page leaves earlier gifts visible.
						if(dataHolder.getGiftRows() == null || dataHolder.getGiftRows().size() == 0){
							emptyView.setVisibility(View.VISIBLE);
							emptyView.setText("TA还没收到任何礼物，赠送TA一些吧！");
						}
						onLoadComplete(false);
					}
				}else{
					onLoadComplete(false);
				}				
			}			
		}
		
	};

	@Override
	public void refresh2() {
		super.refresh2();
		isRefresh = true;
		dataHolder.fetch(true);
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onQueryMore2() {
		super.onQueryMore2();
		isRefresh = false;
		dataHolder.fetch(false);
	}
	
	private class GiftDataHolder{
		private List<UserGiftData> gifts = new ArrayList<UserGiftData>();
		private List<List<UserGiftData>> giftRows =  new ArrayList<List<UserGiftData>>();
		
		private UserGiftListTask giftTask;
		
		public List<UserGiftData> getGifts(){
			return this.gifts;
		}
		
		public void fetch(boolean isRefresh){
			// No new request starts while the previous task is unfinished; a refresh passes a new
			// list, and loading more passes the gifts held so far.
			if(CommonUtil.isTaskFinished(giftTask)){
				if(isRefresh){
					giftTask = new UserGiftListTask(getActivity(), giftCallback, new ArrayList<UserGiftData>(), userId);
				}else{
					giftTask = new UserGiftListTask(getActivity(), giftCallback, gifts, userId);
				}
				giftTask.executeN();
			}
		}

		public List<List<UserGiftData>> getGiftRows() {
			return giftRows;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The positive button opens the membership screen with the current user's id and order
		// origin 12, then calls finish; the negative button only calls finish.
		case R.id.positiveButton:
			Intent intent = new Intent(getActivity(), MemberShipActivity.class);
			intent.putExtra("orderFromUser", PreferenceCacheHelper.getUserId(getActivity()));
			intent.putExtra("orderOrigin", 12);
			startActivity(intent);
			finish();
			break;
		case R.id.negativeButton:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent =  getActivity().getIntent();		
		// Gift type defaults to -1 and user id to 0 when the intent lacks these extras.
		this.giftType = intent.getIntExtra("INTENT_USER_GIFT_TYPE", -1);
		this.userId = intent.getIntExtra("INTENT_USER_GIFT_USERID", 0);
		dataHolder = new GiftDataHolder();
		giftAdapter = new GiftAdapter(getActivity(), giftType);
		((ItemListAdapter)giftAdapter).setItems(new ArrayList<List<UserGiftData>>());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses any popup that giftCallback created, when the view goes away.
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setPadding(0, CommonUtil.dpToPx(getActivity(), 10), 0, 0);
		getListView().setAdapter(giftAdapter);
		emptyView = new TextView(getActivity());
		emptyView.setTextSize(14);
		emptyView.setTextColor(getResources().getColorStateList(R.color.color_565752));
		emptyView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		emptyView.setVisibility(View.GONE);
		addFooter(emptyView);
		getListView().setFooterDividersEnabled(false);
		getListView().setDividerHeight(0);
		// The initial load is marked as a non-refresh before manualRefresh2 is called; refresh and
		// loading more are then enabled.
		isRefresh = false;
		manualRefresh2(true);
		setEnableRefresh(true);
		setEnableQueryMore(true);
	}	
}

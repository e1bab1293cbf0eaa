/*
 * Shows nearby users in one main list, plus a horizontal header strip of top VIP users above it.
 * The main list uses a 4-column grid adapter in mode 1 or a single-column list adapter otherwise,
 * and the mode is saved in preferences. UserDataHolder runs ChanceUsersTask for pages of users,
 * and its result, like that of TopVipUsersTask, comes back through the shared fetchCallback, which
 * tells them apart by operation code. A refresh (pull, location update or a successful pairing
 * result) replaces the held users, and each main-list refresh also re-requests the VIP strip.
 * Loading more appends to the same list.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.LoginActivity;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.PairActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.VipListActivity;
import com.cybero.sns.android.anywhered.tasks.ChanceUsersTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.TopVipUsersTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.HeadAdapter;
import com.cybero.sns.android.anywhered.widget.HorizontialListView;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.LoadingAdapter;
import com.cybero.sns.android.anywhered.widget.UserGridAdapter;
import com.cybero.sns.android.anywhered.widget.UserListAdapter;
import com.ixvodex.hissian.result.AddressData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ChanceData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class NearbyPeopleFragment extends RefreshableListFragment{
	
	boolean isLoading = false;
	private UserListAdapter mListAdapter;
	private UserGridAdapter wListAdapter;
	// Whichever of the two adapters is attached to the list; it stays null until onViewCreated,
	// and setDisplayMode relies on that.
	private LoadingAdapter<UserData> mCurrentAdapter;
	private UserDataHolder userHolder;
	// True while the pending main-list request is a refresh; fetchCallback uses it to decide
	// whether to replace the held users and how to report further pages.
	private boolean isRefresh = true;
	// Set only for the first load in onViewCreated, so that its result also triggers the VIP strip
	// request, which otherwise follows only refreshes.
	private boolean needsReset;
	private HorizontialListView userListView;
	private HeadAdapter userListAdapter;
	// Backing list of the header strip, given to HeadAdapter once and refilled in place by
	// appendUsers, so the adapter sees changes after notifyDataSetChanged.
	private List<UserBaseData> userBaseList = new ArrayList<UserBaseData>();
	// 1 = grid of large images, 2 = list
	private int displayMode = 2;
	
	@Override
	public void inflateLayout() {
		addContentView(R.layout.near_by_people_fragment)			;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request returning RESULT_OK discards the loaded users and reloads from the first
		// page; the only request started for a result here is PairActivity with code 8.
		if(resultCode == Activity.RESULT_OK){
			userHolder.users.clear();
			refresh2();
		}
	}
	
	// Keeps the accumulated users shared by both adapters and the single running ChanceUsersTask;
	// results go to the owner's fetchCallback, not back here.
	private static class UserDataHolder{
		private NearbyPeopleFragment owner;
		private List<UserData> users;
		private ChanceUsersTask userTask;
		
		public UserDataHolder(NearbyPeopleFragment owner){
			this.owner = owner;
			this.users = new ArrayList<UserData>();
		}
		
		public List<UserData> getUsers(){
			return this.users;
		}
		
		public void addUsers(List<UserData> data){
			this.users.addAll(data);
		}
		
		public void fetch(boolean isRefresh){
			// No new request starts while the previous ChanceUsersTask is unfinished, so repeated
			// refresh or scroll triggers do not overlap.
			if(CommonUtil.isTaskFinished(userTask)){
				// A refresh hands the task a new empty list, while loading more hands it the users
				// list accumulated so far.
				if(isRefresh){
					userTask = new ChanceUsersTask(owner.getActivity(), new ArrayList<UserData>(), isRefresh, owner.fetchCallback);
				}else{
					userTask = new ChanceUsersTask(owner.getActivity(), users, isRefresh, owner.fetchCallback);
				}
				userTask.executeN();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userHolder = new UserDataHolder(this);
		mListAdapter = new UserListAdapter(getActivity(), getMyApplication(), true);
		wListAdapter = new UserGridAdapter(getActivity());
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		displayMode = PreferenceCacheHelper.getMbcLastShowMode(mAnywhered);
		// The saved mode decides the adapter and column count: 1 gives the 4-column grid, and any
		// other value gives the 1-column list.
		if(displayMode == 1){
			mCurrentAdapter = wListAdapter;
			setColumnNum(4);		
		}else{
			mCurrentAdapter = mListAdapter;
			setColumnNum(1);			
		}	
				
		getListView().setAdapter(mCurrentAdapter);
		
		// Adapters are created in onCreate and outlive the view, so a recreated view with users
		// already loaded does not fetch again; an empty one starts a first page load as a
		// non-refresh.
		if(mCurrentAdapter.getCount() == 0){	
			isRefresh = false;
			manualRefresh2(false);
			needsReset = true;	
			userHolder.fetch(false);
		}
		
		inflateHeader(R.layout.near_person_head);
		userListView = (HorizontialListView)view.findViewById(R.id.listView);	
		userListAdapter = new HeadAdapter(this.getActivity());
		userListAdapter.setItems(this.userBaseList);
		userListView.setAdapter(userListAdapter);
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last cell always opens the VIP list and is tested before the header cell, so
				// with a single cell the VIP list wins.
				if(position == userListAdapter.getCount() - 1){
					Intent intent = new Intent(getActivity(), VipListActivity.class);
					startActivity(intent);
				}else if(userListAdapter.isHeaderEnabled() && position == 0){
					// A user type of 0 is sent to log in before anything else.
					if(PreferenceCacheHelper.getUserType(mAnywhered)==0){	
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}else{
						if("女".equals(PreferenceCacheHelper.getUserData(getActivity()).getSex())){
							// Only female users go through redirectToComplement, and they proceed
							// only when it returns false; male users skip this check.
							if(!DialogHelper.redirectToComplement(getActivity(), true)){
								if(CommonUtil.isVipUser(PreferenceCacheHelper.getUserData(getActivity()))){
									// appendUsers clears userBaseList before adding its argument,
									// so it needs a copy; passing userBaseList itself would leave
									// the strip empty.
									List<UserBaseData> selfList = new ArrayList<UserBaseData>();
									selfList.addAll(userBaseList);
									appendUsers(selfList);
								}else{
									Intent intent = new Intent(getActivity(), MemberShipActivity.class);
									startActivity(intent);									
								}
							}						
						}else{
							if(CommonUtil.isVipUser(PreferenceCacheHelper.getUserData(getActivity()))){
								List<UserBaseData> selfList = new ArrayList<UserBaseData>();
								selfList.addAll(userBaseList);
								appendUsers(selfList);
							}else{
								Intent intent = new Intent(getActivity(), MemberShipActivity.class);
								startActivity(intent);								
							}
						}
					}
				}else{
					// Builds a partial UserData from the strip entry, so the profile screen gets
					// the same three extras as a click in the main list.
					UserBaseData data = userListAdapter.getUserAt(position);
					Intent intent = new Intent(getActivity(), FriendAndStrangerInfoActivity.class);
					UserData user = new UserData();
					user.setId(data.getId());
					user.setPhoto(data.getPhoto());
					user.setVip(CommonUtil.isVipUser(data));
					user.setSex(data.getSex());
					user.setName(data.getName());
					intent.putExtra(Anywhered.EXTRA_USER_PARCEL, user);
					intent.putExtra(Anywhered.EXTRA_USER_ID, data.getId());
					intent.putExtra(Anywhered.EXTRA_USER_PHOTO, data.getPhoto());
					startActivity(intent);
				}
			}
		});
		// The strip stays hidden until appendUsers receives a non-empty list.
		hideHeader();
	}
	
	public void setDisplayMode(int displayMode){
		this.displayMode = displayMode;
		
		// Before the view exists, only the field changes, and onViewCreated reads the saved
		// preference rather than this field.
		if(mCurrentAdapter != null){
			if(displayMode == 1){
				mCurrentAdapter = wListAdapter;
				setColumnNum(4);
			}else{
				mCurrentAdapter = mListAdapter;
				setColumnNum(1);
			}
			((ItemListAdapter)mCurrentAdapter).setItems(userHolder.getUsers());
			getListView().setAdapter(mCurrentAdapter);
		}
	}
	
	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		UserData user = (UserData)mCurrentAdapter.getItem(position);
		// A null item at the clicked position is ignored.
		if(user!= null){
			Intent intent = new Intent(getActivity(), FriendAndStrangerInfoActivity.class);
			intent.putExtra(Anywhered.EXTRA_USER_ID, user.getId());
			intent.putExtra(Anywhered.EXTRA_USER_PHOTO, user.getPhoto());
			intent.putExtra(Anywhered.EXTRA_USER_PARCEL, user);
			startActivity(intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mListAdapter != null){
			mListAdapter.onResume2();
		}
		if(wListAdapter != null){
			wListAdapter.onResume2();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mListAdapter.onPause();
		wListAdapter.onPause();
	}


	// Handles both tasks: operation 119 fills the VIP strip, and any other operation is treated as
	// a page of nearby users.
	private TaskCallback fetchCallback = new TaskCallback() {

		@Override
		public void onResult(int oper, Object result, Exception error)
				throws Exception {
			// Loading is marked done before any checks, so a failed or unmatched result still ends
			// the loading state; later branches set the more-pages flag again.
			onLoadComplete(true);
			// Only a pair whose first element reports "success" reaches appendUsers; anything else
			// leaves the strip unchanged.
			if(oper == 119){
				if(result != null){
					Pair<BaseData, List<UserBaseData>> pair = (Pair<BaseData, List<UserBaseData>>)result;
					if(pair.first != null && "success".equals(pair.first.getResult())){
                        appendUsers(pair.second);
					}
				}
			}else{
				// Each refresh result, and the first load, chains a TopVipUsersTask with this same
				// callback, before the user data is even checked.
				if(isRefresh || needsReset){
					showRefreshingHint();
					needsReset = false;
				}
				Pair<BaseData, ChanceData> data = (Pair<BaseData, ChanceData>)result;
				if(data != null && data.second != null && data.second != null && data.second.getUsers() != null){
					AddressData address = data.second.getAddress();
					if(address != null){
						showAddress(address);
					}
					List<UserData> users = data.second.getUsers();
					// An empty refresh result keeps the old users rather than blanking the list.
					if(isRefresh && users.size() > 0){
						userHolder.users.clear();
					}
					userHolder.addUsers(users);
					((ItemListAdapter)mCurrentAdapter).setItems(userHolder.getUsers());
					// A page of 20 or more users keeps loading more enabled: 20 users allow it, 19
					// end it.
					onLoadComplete(users.size() >= 20);
				}else{
					// With no usable data, a refresh reports no further pages, while a failed
					// load-more keeps loading more enabled.
					if(isRefresh){
						onLoadComplete(false);
					}else{
						onLoadComplete(true);				
					}
				}
			}		
		}
	};

    private void appendUsers(List<UserBaseData> data) {
        // Null or empty input returns before anything is cleared, so the strip keeps its old
        // entries and visibility.
        if(data == null || data.isEmpty()){
            return;
        }
        this.userBaseList.clear();
        UserData self = PreferenceCacheHelper.getUserData(getActivity());
        Log.d(NearbyPeopleFragment.class.getSimpleName(), data.toString());
        if(CommonUtil.isVipUser(self)){
            UserBaseData base = new UserBaseData();
            base.setName(self.getName());
            base.setId(self.getId());
            base.setPhoto(self.getPhoto());
            base.setSex(self.getSex());
            // Inserts the user's own entry at a random index below max(size-1, 1): with 5 entries
            // the index is 0 to 3, never the last slot, and with 1 entry it is 0. The caller's
            // list is modified in place.
            data.add(new Random().nextInt(Math.max(data.size() - 1, 1)), base);
            // VIP users get no header cell, and other users get one at position 0; the strip click
            // handler checks this flag.
            this.userListAdapter.setHeaderEnabled(false);
        }else{
            this.userListAdapter.setHeaderEnabled(true);
        }
        userBaseList.addAll(data);
        this.userListAdapter.notifyDataSetChanged();
        this.showHeader();
    }

    @Override
	public void resetHeadInfo() {
		super.resetHeadInfo();
		MobclickAgent.onEvent(getActivity(), "show_mbcperson_fragment", Anywhered.MCHANNEL);
		setFragmentCustomLabTitle(2);
		getFragmentLabLeftView().setText("人");
		getFragmentLabLeftView().setSelected(true);
		getFragmentLabRightView().setText("分享");
		getFragmentLabRightView().setSelected(false);
		getFragmentRightTextView().setBackgroundResource(R.drawable.title_right_morefunc_bt_color);
		getFragmentRightTextView().setText("筛选");
		getFragmentRightTextView().setPadding(0, 0, CommonUtil.dpToPx(getActivity(), 10), 0);
		showFragmentRightTitleButton(true);
		showFragmentLeftTitleButton(false);
	    setLabIndex("SAVE_KEY_ACTION_MBC", 0);
	}

	@Override
	public void refresh2() {
		getMyApplication().locateMyself(locationObserver);
		mListAdapter.reload();
		wListAdapter.reload();
		isRefresh = true;
		userHolder.fetch(true);
	}

	@Override
	public void onQueryMore2() {
		// Loads the next page on top of the users already held.
		isRefresh = false;
		userHolder.fetch(false);
	}
    
	private Observer locationObserver = new Observer(){
	
		@Override
		public void update(Observable observable, Object data) {
			if(isVisible()){
				refresh2();
			}
		}
		
	};

	@Override
	public void onMenuItemSelect(int itemId) {
		// Items 6 and 7 switch to grid or list and save the choice that onViewCreated reads; item
		// 8 opens pairing for a result, as the title button does.
		if(itemId == 6){
			setDisplayMode(1);
			PreferenceCacheHelper.setMbcLastShowMode(mAnywhered, 1);
		}else if(itemId == 7){
			setDisplayMode(2);
			PreferenceCacheHelper.setMbcLastShowMode(mAnywhered, 2);
		}else if(itemId == 8){
			if(!DialogHelper.redirectToComplement(getActivity(), false)){
				Intent intent = new Intent(getActivity(), PairActivity.class);
				startActivityForResult(intent, 8);
			}
		}
	}
	
	public void showRefreshingHint(){
		Anywhered anywhered = (Anywhered)getActivity().getApplication();
		// Starts TopVipUsersTask; its result arrives in fetchCallback as operation 119 and fills
		// the header strip.
		new TopVipUsersTask(anywhered, fetchCallback).executeN();
	}



    @Override
	public void onFragmentRightTitleClick() {
		MobclickAgent.onEvent(getActivity(), "mbcfragment_righttitle_click", Anywhered.MCHANNEL);
		if(!DialogHelper.redirectToComplement(getActivity(), false)){
			Intent intent = new Intent(getActivity(), PairActivity.class);
			startActivityForResult(intent, 8);
		}	
	}

	@Override
	public int refreshTime() {
		return REFRESH_TIME;
	}
	
	
	@Override
	public void onFragmentLabRightClick() {
		super.onFragmentLabRightClick();
        Class<ShareListFragment> targetFragmentClass = ShareListFragment.class;
        // Switches this container to ShareListFragment, passing the bundle built for lab index 2.
        switchContent(targetFragmentClass, this.getTargetBundle(targetFragmentClass, 2));
	}
	
	@Override
	public void onFragmentLabCentClick() {
		super.onFragmentLabCentClick();
	}
}

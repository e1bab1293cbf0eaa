/*
 * Blacklist screen: it hosts a user-list fragment whose rows come from the server's blacklist, one
 * page at a time. Each user fetched is marked as blacklisted before the list shows it.
 */
package com.cybero.sns.android.anywhered;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.UserListFragment;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.exception.BaseException;
import com.cybero.sns.android.rpc.exception.ServerException;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.io.IOException;
import java.util.List;

/**
 * 拉黑名单
 * 
 */
public class BlackUsersListActivity extends MyFragmentActivity {

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new BlackUsersFragment());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("黑名单");
	}
	

	@SuppressLint("ValidFragment")
	public static class BlackUsersFragment extends UserListFragment {
		@Override
		public void initViews() {
			
		}

		@Override
		protected List<UserData> fetchUsers(int offset, int limit)
				throws BaseException, ServerException, IOException {
			
			BaseParam params = new BaseParam();
			params.setFirst(offset);
			params.setLimit(limit);
			Pair result = ActionClient.getInstance()
					.getBlackSettingAction().getBlackList(params);
			List<UserData> data = null;
			if (result != null) {
				data = (List<UserData>) result.second;
			}
			if (data != null) {
				for (UserData userData : data) {
					// Marks the relation on each row so the list shows these users as blacklisted.
					userData.setIsBlack(Anywhered.RELATION_IS_BLACK_USER);
				}
			}
			return data;
		}

		@Override
		protected int getDefaultMode() {
			return 2;
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Turns off loading more, then loads from offset 0 and refreshes without the
			// manual-refresh flag.
			setEnableQueryMore(false);
			loadUsers(false,0);
			manualRefresh2(false);
		}
	}

}

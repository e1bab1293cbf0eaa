/*
 * Three pieces of state are shared here: the member ids from setGroupMembers, the selected ids,
 * and the friend list the adapter draws. refresh2 rebuilds that list from the friends in the user
 * cache, skipping member ids, so members set after the view exists count only from the next
 * refresh. A tap toggles the selected id, tells the activity and redraws, and the adapter reads
 * the same set for each check mark. refresh2 needs the adapter that onViewCreated creates.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.UserGroupAddMemberActivity;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The friend picker of UserGroupAddMemberActivity: the user's friends from the local database,
 * less the group's present members. A tap selects or unselects a friend in the activity.
 */
public class UserGroupMemberFragment extends RefreshableListFragment {

	private final Set<Integer> mMemberIds = new HashSet<Integer>();
	/**
	 * Not cleared by refresh2, so selections survive a reload.
	 */
	private final Set<Integer> mSelectedIds = new HashSet<Integer>();
	private final List<UserData> mFriends = new ArrayList<UserData>();
	private FriendAdapter mAdapter;

	public static UserGroupMemberFragment newInstance() {
		return new UserGroupMemberFragment();
	}

	/** The group's present members (UserData), who are left out of the list. */
	public void setGroupMembers(List members) {
		// Replaces any earlier members; each element is cast to UserData.
		mMemberIds.clear();
		for (Object member : members) {
			mMemberIds.add(((UserData) member).getId());
		}
	}

	/** Keeps the given users marked as selected. */
	public void saveSelectedUsers(List<UserData> users) {
		// Adds to the selection without clearing it; an id added twice is kept once.
		for (UserData user : users) {
			mSelectedIds.add(user.getId());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEnableQueryMore(false);
		mAdapter = new FriendAdapter();
		getListView().setAdapter(mAdapter);
		refresh2();
	}

	@Override
	public void refresh2() {
		super.refresh2();
		// Emptied first so repeated refreshes do not stack copies.
		mFriends.clear();
		List<UserDataExt> friends = getMyApplication().getSqlHelperUser().getUsersByRelation(Anywhered.RELATION_FREINDS);
		// A null result counts as no friends.
		if (friends != null) {
			for (UserDataExt friend : friends) {
				if (!mMemberIds.contains(friend.getId())) {
					mFriends.add(friend);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		onLoadComplete(false);
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		UserData user = mFriends.get(position);
		UserGroupAddMemberActivity activity = (UserGroupAddMemberActivity) getActivity();
		// remove returns true only when the id was selected, so one tap unselects and the next
		// selects again.
		if (mSelectedIds.remove(user.getId())) {
			activity.removeSelectedMember(user);
		} else {
			mSelectedIds.add(user.getId());
			activity.addSelectedMember(user);
		}
		mAdapter.notifyDataSetChanged();
	}

	private class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFriends.size();
		}

		@Override
		public Object getItem(int position) {
			return mFriends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckedTextView view = (CheckedTextView) convertView;
			if (view == null) {
				view = (CheckedTextView) LayoutInflater.from(parent.getContext()).inflate(
						android.R.layout.simple_list_item_multiple_choice, parent, false);
			}
			UserData user = mFriends.get(position);
			view.setText(user.getName());
			// The mark comes from mSelectedIds, not from the list view's own choice state.
			view.setChecked(mSelectedIds.contains(user.getId()));
			return view;
		}
	}
}

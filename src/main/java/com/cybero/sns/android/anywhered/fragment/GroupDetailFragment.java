/*
 * Loads one group's details in the background and fills a simple vertical layout. newInstance
 * stores the group id in the arguments, onViewCreated starts LoadTask with it, and onDestroy
 * cancels it. LoadTask calls getGroupBaseInfo off the main thread, keeps any exception, and hands
 * result and error to onGroupLoaded. That method toasts on failure, or stores the group, derives
 * the status, fills the views and asks the host activity to build and enable its menu.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.UserGroupsDetailNewActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.GroupDetailData;
import com.squareup.picasso.Picasso;

/**
 * The group details of UserGroupsDetailNewActivity: picture, name, member count and description,
 * loaded with Group.getGroupBaseInfo. Once loaded, the activity's menu button is built and
 * enabled.
 */
public class GroupDetailFragment extends BaseFragment {

	/** getGroupStatus() of a group the server reports dissolved (errcode 201). */
	public static final int STATUS_DISSOLVED = 3;

	private static final String ARG_GROUP_ID = "GROUP_ID";

	/**
	 * Null until a load succeeds, and mGroupStatus stays 0 until then; getGroup and getGroupStatus
	 * expose this state.
	 */
	private GroupDetailData mGroup;
	private int mGroupStatus;
	private LoadTask mLoadTask;
	private ImageView mPictureView;
	private TextView mNameText;
	private TextView mCountText;
	private TextView mDescText;

	public static GroupDetailFragment newInstance(int groupId) {
		GroupDetailFragment fragment = new GroupDetailFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_GROUP_ID, groupId);
		fragment.setArguments(args);
		return fragment;
	}

	public GroupDetailData getGroup() {
		return mGroup;
	}

	public int getGroupStatus() {
		return mGroupStatus;
	}

	@Override
	public void inflateLayout() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = applyDIP(12);
		layout.setPadding(padding, padding, padding, padding);
		mPictureView = new ImageView(getActivity());
		layout.addView(mPictureView, new LinearLayout.LayoutParams(applyDIP(80), applyDIP(80)));
		mNameText = new TextView(getActivity());
		layout.addView(mNameText);
		mCountText = new TextView(getActivity());
		layout.addView(mCountText);
		mDescText = new TextView(getActivity());
		layout.addView(mDescText);
		addContentView(layout);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Relies on the arguments set by newInstance; a fragment created otherwise has null
		// arguments.
		mLoadTask = new LoadTask(this, getArguments().getInt(ARG_GROUP_ID));
		mLoadTask.executeN(new Void[0]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLoadTask != null) {
			mLoadTask.cancel(true);
		}
	}

	private void onGroupLoaded(GroupDetailData group, Exception error) {
		// Guards against a result that arrives after the fragment left its activity.
		if (getActivity() == null) {
			return;
		}
		if (group == null) {
			ErrorToaster.showToast(getActivity(), error);
			return;
		}
		mGroup = group;
		// Only errcode 201 marks the group dissolved; a missing errcode or any other value gives
		// 0.
		mGroupStatus = group.getErrcode() != null && group.getErrcode() == 201 ? STATUS_DISSOLVED : 0;
		mNameText.setText(group.getGrpName());
		// With no member count from the server the count text is left as it was.
		if (group.getCurMemCount() != null) {
			mCountText.setText("成员：" + group.getCurMemCount());
		}
		mDescText.setText(group.getGrpDesc());
		if (!TextUtils.isEmpty(group.getPhoto())) {
			Picasso.with(getActivity()).load(group.getPhoto()).into(mPictureView);
		}
		// The menu is built and enabled only after mGroup and the status are set; the cast
		// requires UserGroupsDetailNewActivity as host.
		UserGroupsDetailNewActivity activity = (UserGroupsDetailNewActivity) getActivity();
		activity.buildPopMenu();
		activity.enableRightButton();
	}

	/**
	 * Static, so it reaches the fragment only through mFragment, not through an implicit outer
	 * reference.
	 */
	private static class LoadTask extends BaseTask<Void, Void, GroupDetailData> {
		private final GroupDetailFragment mFragment;
		private final int mGroupId;
		private Exception mError;

		LoadTask(GroupDetailFragment fragment, int groupId) {
			mFragment = fragment;
			mGroupId = groupId;
		}

		@Override
		protected GroupDetailData doInBackground(Void... params) {
			try {
				return ActionClient.getInstance().getGroupAction().getGroupBaseInfo(mGroupId);
			} catch (Exception e) {
				// Kept for onPostExecute, which passes it with the null result so onGroupLoaded
				// can toast it.
				mError = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(GroupDetailData result) {
			mFragment.onGroupLoaded(result, mError);
		}
	}
}

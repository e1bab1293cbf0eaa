/*
 * Offers three ways to find friends: by email or app number, by classmates, and by colleagues, and
 * each opens AddFriendActivity with a type extra. The name row opens that activity directly. The
 * classmate row (type 3) and colleague row (type 2) go through SearchDispatcher, which uses the
 * college or company cached in PreferenceCacheHelper when present and otherwise fetches the user's
 * detail in DetailTask first. DetailTask hands its result to onDetailResult, which merges company
 * and college into the cached user and then opens the screen whether or not the fetch succeeded.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.AddFriendActivity;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.UserData;

public class SearchUserFragment extends BaseFragment
{

	private SearchDispatcher dispatcher;

	/**
	 * Codes 3 and 2 set the type and, when the cached user has one, the college or company as the
	 * search name; any other code opens the activity with neither extra. Only null is checked
	 * here, so an empty cached name is still passed on.
	 */
	public void openAddFriend(int requestCode)
	{
		Intent intent = new Intent(getActivity(), AddFriendActivity.class);
		UserData userData = PreferenceCacheHelper.getUserData(mAnywhered);
		if (3 == requestCode)
		{
			intent.putExtra(AddFriendActivity.EXTRA_ADD_FRIENDS_TYPE, 3);
			if (userData != null && userData.getCollege() != null)
			{
				intent.putExtra(AddFriendActivity.EXTRA_SEARCH_BY_NAME,
						userData.getCollege());
			}
		} else if (2 == requestCode)
		{
			intent.putExtra(AddFriendActivity.EXTRA_ADD_FRIENDS_TYPE, 2);
			if (userData != null && userData.getCompany() != null)
			{
				intent.putExtra(AddFriendActivity.EXTRA_SEARCH_BY_NAME,
						userData.getCompany());
			}
		}
		this.startActivity(intent);
	}

	/**
	 * Called from DetailTask.onPostExecute. A null result or a missing cached user skips the
	 * merge, but the screen is opened in every case, possibly without a search name.
	 */
	public void onDetailResult(UserData result, Exception exception, int tag)
	{
		if (result != null)
		{
			UserData cachedUserData = PreferenceCacheHelper
					.getUserData(mAnywhered);
			if (cachedUserData != null)
			{
				cachedUserData.setCompany(result.getCompany());
				cachedUserData.setCollege(result.getCollege());
				PreferenceCacheHelper.saveUserData(mAnywhered, cachedUserData);
			}
		}
		openAddFriend(tag);
	}

	/**
	 * The context argument is not kept; only type is stored, so notifyResult can route the result
	 * back to the matching search.
	 */
	private class DetailTask extends BaseTask<Void, Void, UserData>
	{

		private Exception error;
		private int type;

		public DetailTask(Activity context, int type)
		{
			this.type = type;
		}

		protected UserData fetchDetail(Void... params)
		{
			UserData result = null;
			try
			{
				BaseParam param = new BaseParam();
				// Reads userId from the dispatcher on the worker thread; search sets it just
				// before starting the task.
				param.setUserId(dispatcher.userId);
				result = ActionClient.getInstance().getUserAction()
						.myDetail(param);
			} catch (Exception e)
			{
				// The failure is recorded and null is returned, which onDetailResult handles the
				// same way as receiving no data.
				error = e;
				e.printStackTrace();
			}
			return result;
		}

		protected void notifyResult(UserData result)
		{
			onDetailResult(result, error, type);
		}

		@Override
		protected UserData doInBackground(Void... params)
		{
			return fetchDetail(params);
		}

		@Override
		protected void onPostExecute(UserData result)
		{
			notifyResult(result);
		}

	}

	public class SearchDispatcher
	{

		private DetailTask detailTask;
		private Integer userId;

		/**
		 * A cached, non-empty college (type 3) or company (type 2) opens the screen at once.
		 * Otherwise, or for any other type, search falls through to fetching details, and it does
		 * nothing when no user id is cached.
		 */
		public void search(int type)
		{
			UserData userData = PreferenceCacheHelper.getUserData(mAnywhered);
			if (3 == type)
			{
				if (userData != null && userData.getCollege() != null
						&& userData.getCollege().length() > 0)
				{
					openAddFriend(type);
					return;
				}
			} else if (2 == type)
			{
				if (userData != null && userData.getCompany() != null
						&& userData.getCompany().length() > 0)
				{
					openAddFriend(type);
					return;
				}
			}

			userId = PreferenceCacheHelper.getUserId(mAnywhered);
			if (null != userId)
			{
				// isIdle may cancel a running task and report idle, so this toast shows only when
				// that cancel fails. A cancelled AsyncTask does not get onPostExecute, so only the
				// new task opens the screen.
				if (!isIdle(detailTask))
				{
					Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！",
							Toast.LENGTH_SHORT).show();
				} else
				{
					detailTask = new DetailTask(getActivity(), type);
					detailTask.executeN();
				}
			}
		}

		/**
		 * Returns true for no task, a finished task, or an already cancelled task. For a running
		 * task it calls cancel(true) and returns that call's outcome, so this check has a side
		 * effect.
		 */
		public boolean isIdle(BaseTask task)
		{
			return task == null || task.getStatus() == AsyncTask.Status.FINISHED
					|| task.cancel(true) || task.isCancelled();
		}
	}

	@Override
	public void inflateLayout()
	{
		addContentView(R.layout.search_user_activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// A new dispatcher is created each time the view is created, so any task reference held by
		// an earlier dispatcher is dropped.
		dispatcher = new SearchDispatcher();
		RelativeLayout mAddByNameRelative = (RelativeLayout) view
				.findViewById(R.id.SearchNameUser);
		TextView mAddByNameText = (TextView) view
				.findViewById(R.id.SearchNameUserText);
		mAddByNameText.setText("邮件/" + Anywhered.APP_NAME+"号");
		mAddByNameRelative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(),
						AddFriendActivity.class);
				// Type 1 carries no search name.
				intent.putExtra(AddFriendActivity.EXTRA_ADD_FRIENDS_TYPE, 1);
				startActivity(intent);
			}
		});

		RelativeLayout mSearchClass = (RelativeLayout) view
				.findViewById(R.id.SearchClassmate);
		mSearchClass.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View obj)
			{
				dispatcher.search(3);
			}
		});

		RelativeLayout mSearchCollegue = (RelativeLayout) view
				.findViewById(R.id.SearchCollegue);
		mSearchCollegue.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dispatcher.search(2);
			}
		});
	}
}

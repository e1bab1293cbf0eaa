/*
 * Shows a help list loaded in the background, plus a title-bar popup menu that opens one of two
 * other screens. inflateLayout places HelpFragment as the default fragment. That fragment builds
 * its adapter in onViewCreated and then runs HelpLoadTask. The task fetches help entries for the
 * app's version name, then fills the adapter or reports the failure. onCreate installs the popup
 * items, the right title button shows them, and onMenuItemSelect routes a selection to its screen.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.RefreshableListFragment;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.HelpAdapter;
import com.cybero.sns.android.model.MsgCounts;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.HelpData;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends MyFragmentActivity {
	
	/**
	 * Each item's code, 1 or 2, matches a case label in onMenuItemSelect.
	 */
	private List<MsgCounts> buildPopMenuItems() {
		List<MsgCounts> items = new ArrayList<MsgCounts>();
		MsgCounts item = new MsgCounts();
		item.setCode(1);
		item.setName("关于我们");
		items.add(item);
		item = new MsgCounts();
		item.setCode(2);
		item.setName("用户协议");
		items.add(item);
		return items;
	}

	public static class HelpFragment extends RefreshableListFragment {
		
		/**
		 * HelpLoadTask's onPostExecute writes into this adapter, so it must exist before any load
		 * finishes.
		 */
		private HelpAdapter adapter;
		
		@Override
		public void refresh2() {
			new HelpLoadTask().executeN();
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			view.setBackgroundResource(R.color.color_f5f5f5);
			setEnableQueryMore(false);
			getListView().setDivider(getResources().getDrawable(R.drawable.bbzzdivider2));
			getListView().setDividerHeight(1);
			adapter = new HelpAdapter(getActivity());
			setListAdapter(adapter);
			manualRefresh2(false);
			// The first load is started only after the adapter is set, because the task's
			// completion writes into it.
			new HelpLoadTask().executeN();
		}
		
		private class HelpLoadTask extends BaseTask<Void, Void, List<HelpData>> {
			
			/**
			 * Carries the exception from doInBackground over to onPostExecute. It stays null if
			 * getHelp returns null without throwing, and onLoadFailed then receives null.
			 */
			private Exception error;

			@Override
			protected List<HelpData> doInBackground(Void... params) {
				try {
					return ActionClient.getInstance().getBlackSettingAction().getHelp(CommonUtil.getVersionName(getActivity()));
				} catch (Exception e) {
					error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<HelpData> result) {
				// A null result covers both a thrown exception and a plain null reply. In either
				// case the adapter keeps its old data and the failure path runs.
				if (result != null) {
					adapter.setData(result);
					onLoadComplete(false);
				} else {
					onLoadFailed(error);
				}
			}
		}
	}

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new HelpFragment());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("新手帮助");
		setRightTitleButtonText("更多");
		showRightTitleButton(true);
		setPopMenuItems(buildPopMenuItems());
	}

	@Override
	protected void onRightTitleButtonClicked(View v) {
		showPop();
	}

	@Override
	protected void onMenuItemSelect(int position) {
		// Any value other than 1 or 2 does nothing.
		switch (position) {
		case 1:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, UserAgreementActivity.class));
			break;
		}
	}
	
	
}

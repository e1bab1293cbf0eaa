/*
 * Screen for inviting friends into a group. onCreate takes the group id and the current members
 * from intent extras and adds UserGroupMemberFragment with those members. addSelectedMember and
 * removeSelectedMember keep an avatar row, AddMemberModel.selectedUsers and the confirm button's
 * count in step. The confirm button sends one AddGroupMemberTask; on success, onInviteResult marks
 * the model invited, and finish returns the chosen users as the result.
 */
package com.cybero.sns.android.anywhered;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.UserGroupMemberFragment;
import com.cybero.sns.android.anywhered.tasks.AddGroupMemberTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.result.GroupBaseData;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.List;

public class UserGroupAddMemberActivity extends BaseFragmentActivity{
	static final boolean debug=AppConfig.DEBUG;

	AddMemberModel model;
	ProgressDialog progressDialog;
	LocalBroadcastManager broadcastManager;
	/**
	 * Existing members from the EXTRA_GROUP_MEMBERS extra, handed to the fragment. They are kept
	 * apart from model.selectedUsers, which holds new picks.
	 */
	private List selectedMembers=new ArrayList();
	private UserGroupMemberFragment memberFragment;
	private LinearLayout memberContainer;
	private Button confirmButton;
	@Override
	protected void inflateLayout() {
		// Only the layout with the member container and confirm button is added here; the fragment
		// is attached in onCreate.
		addContentView(R.layout.ngroup_quit_btn);
	}

	void showProgressDialog(String message) {
		progressDialog = null;
		progressDialog = ProgressDialog.show(this, null, message);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The avatar is tagged with the user id and shows the default image until ImageLoader fills
	 * it. It is 36 dp square, with dpToPx converting for the screen, and has a 10 px left margin.
	 * Inserting at index 0 in both the row and the list keeps them in the same newest-first order;
	 * after two picks the button reads "确定(2)".
	 */
	public final void addSelectedMember(UserData user){
		ImageView avatar=new ImageView(this);
		avatar.setTag(user.getId());
		avatar.setImageResource(R.drawable.default_chat);
		ImageLoader.displayAvatar(this, user.getPhoto(), user.getSex(), avatar, null);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(CommonUtil.dpToPx(this, 36.0F), CommonUtil.dpToPx(this, 36.0F));
		layoutParams.setMargins(10, 0, 0, 0);
		memberContainer.addView(avatar,0, layoutParams);
		model.selectedUsers.add(0,user);
		this.confirmButton.setText("确定("+model.selectedUsers.size()+")");
	}
	
	/**
	 * Compares each avatar's tag with user.getId() using ==. On a match it removes the avatar and
	 * the user, then refreshes the count. Once a child is removed, getChildAt past the new end
	 * returns null, which the null check skips.
	 */
	public final void removeSelectedMember(UserData user){
		int size=memberContainer.getChildCount();
		for (int i = 0; i < size; i++) {
			if(user.getId()!=null && memberContainer.getChildAt(i)!=null
					&& memberContainer.getChildAt(i).getTag().toString()!=null
					&& user.getId()==memberContainer.getChildAt(i).getTag()){
				memberContainer.removeViewAt(i);
				model.selectedUsers.remove(user);
				this.confirmButton.setText("确定("+model.selectedUsers.size()+")");
			}
		}
	}
	
	/**
	 * "success" toasts, sets invited and finishes. Another result toasts the server's desc
	 * (duration 0 is LENGTH_SHORT), and null data toasts the error. A data object with a null
	 * result shows nothing.
	 */
	public final void onInviteResult(GroupBaseData data, Exception e) {
		if(data!=null){
			if(data.getResult()!=null){
				if (data.getResult().equals("success")) {
					Toast.makeText(this, "邀请成员成功", Toast.LENGTH_SHORT).show();
					model.invited = true;
					finish();
				}else {
					Toast.makeText(this,data.getDesc(), 0).show();
				}
			}
		}else {
			ErrorToaster.showToast(this, e);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("查找添加成员");
		model=new AddMemberModel(this);
		// Presence is tested with a default of -1, so a group id of 0 in the extra is accepted.
		// Without the extra, finish() runs but onCreate continues past this block.
		if(this.getIntent().getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", -1)!=-1){
			model.groupId=getIntent().getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", 0);
			ArrayList temp=(ArrayList) getIntent().getSerializableExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_MEMBERS");
			for(int i=0;i<temp.size();i++){
				selectedMembers.add((UserData)temp.get(i));
			}
		}else{
			finish();
		}
		broadcastManager=LocalBroadcastManager.getInstance(this);
	
		memberFragment=UserGroupMemberFragment.newInstance();
		memberFragment.setGroupMembers(selectedMembers);
		memberContainer=(LinearLayout) findViewById(R.id.group_quit_memberlist_container);
		confirmButton=(Button) findViewById(R.id.group_quit_btn);
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.group_quit_container, memberFragment);
		// Base-class animations are applied to the transaction before commit.
		setCustomAnimations(fragmentTransaction);
		fragmentTransaction.commit();
		confirmButton.setOnClickListener(new AddMemberClickListener(this));
	}

	@Override
    protected void onDestroy() {
            super.onDestroy();
    		AddMemberModel.cancelTask(model.inviteTask);
    }

	/**
	 * Only an invite that succeeded sets RESULT_OK, with the chosen users copied into an ArrayList
	 * under the members extra. Any non-empty selection is also saved through the fragment, whether
	 * or not the invite went through.
	 */
	@Override
	public void finish(){
		if(model.invited){
			Intent intent = new Intent();
			ArrayList data=new ArrayList();			
			
			data.addAll(model.selectedUsers);
			intent.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_MEMBERS", data);
			setResult(RESULT_OK, intent);
		}
		if(model.selectedUsers!=null && model.selectedUsers.size()!=0){
			memberFragment.saveSelectedUsers(model.selectedUsers);
		}
		super.finish();
	}

	/** The group id, the chosen friends and the invite request of this screen. */
	static class AddMemberModel {
		final UserGroupAddMemberActivity activity;
		int groupId;
		List<UserData> selectedUsers = new ArrayList<UserData>();
		/** Set when the invite succeeded, so finish() returns the chosen friends. */
		boolean invited;
		AsyncTask inviteTask;

		AddMemberModel(UserGroupAddMemberActivity activity) {
			this.activity = activity;
		}

		/** True when no request is left running: none, finished, or cancelled now. */
		static boolean cancelTask(AsyncTask task) {
			return CommonUtil.isTaskFinished(task);
		}
	}

	/** The confirm button invites the chosen friends into the group. */
	static class AddMemberClickListener implements View.OnClickListener {
		private final UserGroupAddMemberActivity mActivity;

		AddMemberClickListener(UserGroupAddMemberActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			AddMemberModel model = mActivity.model;
			if (model.selectedUsers.isEmpty()) {
				Toast.makeText(mActivity, "请选择要邀请的成员", Toast.LENGTH_SHORT).show();
				return;
			}
			// Refuses a second invite while the stored one is still running.
			if (!AddMemberModel.cancelTask(model.inviteTask)) {
				Toast.makeText(mActivity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
				return;
			}
			GroupBaseParam param = new GroupBaseParam();
			param.setGroupId(model.groupId);
			List<Integer> ids = new ArrayList<Integer>();
			for (UserData user : model.selectedUsers) {
				// Ids follow selectedUsers order, which is newest pick first.
				ids.add(user.getId());
			}
			param.setMembers(ids);
			mActivity.showProgressDialog("正在邀请");
			// The callback closes the progress dialog before onInviteResult, which may finish the
			// activity.
			AddGroupMemberTask task = new AddGroupMemberTask(mActivity, new TaskCallback() {
				@Override
				public void onResult(int type, Object result, Exception e) {
					mActivity.dismissProgressDialog();
					mActivity.onInviteResult((GroupBaseData) result, e);
				}
			}, param);
			model.inviteTask = task;
			task.executeN(new Void[0]);
		}
	}
}

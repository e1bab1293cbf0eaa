/*
 * Shows a group's members in a GroupMemberFragment. The fragment is built from the member list,
 * group id and creator id passed in the launching intent, and the creator can switch the list into
 * remove mode from the title button. Changes are tracked in editMode, which is set either by
 * markChanged or by a non-empty member list returned from request 101. When editMode is set,
 * finish hands the fragment's current members back to the caller as RESULT_OK.
 */
package com.cybero.sns.android.anywhered;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.GroupMemberFragment;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;

import java.util.ArrayList;

/**
 * 群成员
 * @ClassName: UserGroupMemberListActivity
 */
public class UserGroupMemberListActivity extends BaseFragmentActivity
{
    /**<li>Description: EXTRA_GROUP_MEMBERS = "com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_MEMBERS" */
    private ArrayList members;
    
    /**<li>Description: 群ID */
    private int groupId;
    
    /**<li>Description: 群的创建者ID */
    private int userId;
    
    /**<li>Description: 当前用户ID */
    private int currentUserId;
    
    /**
     * Stays false until something changes the members; while it is false, finish sets no result,
     * so the caller keeps its own list.
     */
    private boolean editMode = false;
    GroupMemberFragment memberFragment;
    
    
    @Override
    public void finish()
    {
        if(editMode){
            Intent i = new Intent();
            
            // The fragment's members are copied into a fresh ArrayList, and that copy is what goes
            // into the result extra.
            ArrayList memberList = new ArrayList();
            memberList.addAll(memberFragment.getMembers());
            
            i.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_MEMBERS", memberList);
            super.setResult(RESULT_OK, i);
        }
        super.finish();
    }
    
    
    
    public final void markChanged(){
        editMode = true;
    }
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        
        // Only request code 101 with RESULT_OK is handled, and an empty or absent list leaves the
        // fragment and editMode untouched. A null intent throws inside the try and ends in the
        // failure toast.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                
            case 101:
               try{
                   ArrayList mM = (ArrayList) intent.getSerializableExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_MEMBERS");
                   if(mM != null && mM.size() != 0){
                       memberFragment.updateMembers(mM);
                       editMode = true;
                   }
               }catch(Exception e){
                   Toast.makeText(this, "失败,请重新操作！", Toast.LENGTH_LONG).show();
               }
               break;
            }
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setTitle("群成员");
        setRightTitleButtonText("操作");
        
        // The action button appears only when the current user equals the creator id read in
        // inflateLayout. A missing creator extra gives -1, which hides the button unless the
        // current id is also -1.
        currentUserId = PreferenceCacheHelper.getUserId(this);
        if(currentUserId == userId){
            showRightTitleButton(true);
        }
    }
    

    @Override
    protected void inflateLayout()
    {
        Intent intent = getIntent();
        // Missing extras leave members null and both ids at -1, and the fragment receives these
        // values as they are.
        this.members = (ArrayList)intent.getSerializableExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_MEMBERS");
        this.groupId = intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", -1);
        this.userId = intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_USER_ID", -1);
        
        memberFragment = GroupMemberFragment.newInstance(members, groupId);
        this.addDefaultFragment(memberFragment);
    }

    @Override
    protected void onRightTitleButtonClicked(View source)
    {
        super.onRightTitleButtonClicked(source);
        
        // The title button toggles. In remove mode it leaves that mode and restores the label;
        // otherwise it offers the single remove item, and MemberRemoveListener switches the mode
        // on.
        if(memberFragment.isEditMode()){
            memberFragment.setEditMode(false);
            setRightTitleButtonText("操作");
            
        }else{
            new AlertDialog.Builder(this).setItems(new String[]{"移除群成员"}, new MemberRemoveListener(this))
            .setNegativeButton("取消", null).create().show();
        }
        
     
    }
    
    

    

	/** The "移除群成员" item puts the member list into edit mode, where members can be removed. */
	static class MemberRemoveListener implements DialogInterface.OnClickListener {
		private final UserGroupMemberListActivity mActivity;

		MemberRemoveListener(UserGroupMemberListActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Index 0 is the only item in the dialog list.
			if (which == 0) {
				mActivity.memberFragment.setEditMode(true);
				mActivity.setRightTitleButtonText("完成");
			}
			dialog.dismiss();
		}
	}
}

/*
 * Edits a short text, which is a signature, friend remark, group name or group intro depending on
 * the "MODIFYUSERNICKANDSIGN_TITLE" extra. Unlike a plain editor, it saves through a server
 * request before closing. The text watcher keeps currentText up to date, raises editCount and
 * refreshes the counter and the confirm-button color. The confirm button checks the length for the
 * title and passes the text to TaskRunner, which starts an UpdateTask with a mode code (1
 * signature, 2 remark, 3 group name, 4 group intro). On success the task sets saved and calls
 * finish, which returns the text as RESULT_OK. An editCount above 1 marks unsaved edits, so
 * leaving without saving asks for confirmation first.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ProgressHelper;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.ixvodex.hissian.params.FriendParam;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.result.BaseData;

public class ModifyUserNickAndSignActivity extends CustomizedTitleActivity
{
	private static final String			TAG		= "ModifyUserNameActivity";
	private static final boolean		DEBUG	= LogHelper.logEnabled;

	private EditText					editText;
	private TextView					countTextView;

	public String						originalText;					// 原始的名字
	public String						currentText;					// 修改的名字
	/**
	 * Set to true by UpdateTask after a successful save, so that finish() returns the result
	 * instead of prompting.
	 */
	public boolean						saved						= false;							//是否已保存
	private String						title						= "编辑个性签名";
	
	private int friendUserId;
		//好友ID
	private int							currentUserId;
	//当前用户ID
	private Integer						groupId;
	private LocalBroadcastManager		broadcastManager;
	/**
	 * A value of 1 means there are no pending edits, and each text change raises it.
	 * getRemainingCount resets it to 1 when the text matches the original again or both are empty.
	 * Saving and confirming the leave dialog also reset it. The confirm button acts only when it
	 * is above 1.
	 */
	private int							editCount					= 1;

	/**
	 * Returns the limit minus the length: 40 for a signature, 8 for a remark, 10 for a group name
	 * and 70 for a group intro. A null text or any other title, including a null one, gives 0. As
	 * a side effect it sets the confirm-button color: gray, with editCount reset to 1, when
	 * nothing differs from the original; otherwise the normal state list. For example, original
	 * "hi" and typed "hi!" make the button active and give 40 - 3 = 37.
	 */
	private int getRemainingCount(final String text)
	{
		// textcount
		int n = 0;
		if ("编辑个性签名".equals(title))	//  签名最大40
		{
			if (text != null)
			{
				n = 40 - text.length();
			}
		}
		else if ("修改备注".equals(title))	//  备注最大8
		{
			if (text != null)
			{
				n = 8 - text.length();
			}
		}
		else if ("修改群名称".equals(title))
		{
			if (text != null)
			{
				n = 10 - text.length();
			}
		}
		else if ("修改群介绍".equals(title))
		{
			if (text != null)
			{
				n = 70 - text.length();
			}
		}
		if (TextUtils.isEmpty(originalText) && TextUtils.isEmpty(currentText))//当原先没有签名和当前签名都为空时
		{
			setRightTitleButtonTextColor(Color.GRAY);
			editCount = 1;
		}
		else if (!TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(currentText))//原先有签名且当前签名不为空时
		{
			if (originalText.equals(currentText))//原先签名和当前签名相等时
			{
				setRightTitleButtonTextColor(Color.GRAY);
				editCount = 1;
			}
			else
			{
				setRightTitleButtonTextColor(getResources().getColorStateList(R.drawable.title_right_text));
			}
		}
		else
		{
			setRightTitleButtonTextColor(getResources().getColorStateList(R.drawable.title_right_text));
		}
		return n;
	}

	private void updateCount(final int count)
	{
		if (count >= 0)
		{
			countTextView.setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			countTextView.setTextColor(getResources().getColor(R.color.red));
		}
		countTextView.setText(count + "");
	}

	@Override
	protected View inflateLayout()
	{
		return mInflater.inflate(R.layout.modify_user_name_activity, null);
	}

	@Override
	public void finish()
	{
		Intent data = new Intent();
		if (saved)
		{

			data.putExtra("MODIFYUSERSIGN_SIGN", currentText);
			setResult(Activity.RESULT_OK, data);
			editCount = 1;
		}
		else if (editCount != 1)
		{
			new AlertDialog.Builder(ModifyUserNickAndSignActivity.this)
					.setTitle("注意")
					.setMessage("你还没有保存，确定要离开么？")

					.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					}).setNegativeButton("确定离开", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							editCount = 1;
							finish();
						}
					}).show();

		}
		if (editCount == 1)
		{
			super.finish();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		if (DEBUG)
		{
			Log.d(TAG, "onCreate()");
		}
		super.onCreate(savedInstanceState);
		// The runner is created here so that onRightTitleButtonClicked can always reach it.
		taskManager = new TaskRunner(this);		
		currentUserId = PreferenceCacheHelper.getUserId(this);

		broadcastManager = LocalBroadcastManager.getInstance(this);
		Intent data = getIntent();
		originalText = data.getStringExtra("MODIFYUSERSIGN_SIGN");//获取原先Sign
		// currentText starts equal to the original, so the first getRemainingCount call sees no
		// change and grays the button.
		currentText = originalText;
		title = data.getStringExtra("MODIFYUSERNICKANDSIGN_TITLE");//获取修改的标题
		// A missing group or friend id becomes -1.
		groupId = data.getIntExtra("MODIFYGROUPDETAIL_GROUPID", -1);//获取群Id
		friendUserId = data.getIntExtra(Anywhered.EXTRA_USER_ID, -1);//获取好友Id
		setTitle("编辑个性签名");
		if (title != null)
		{
			setTitle(title);
		}
		setRightTitleButtonText("确定");
		setRightTitleButtonEnabled(true);
		showRightTitleButton(true);

		editText = (EditText) findViewById(R.id.modifyUserNameEditText);
		countTextView = (TextView) findViewById(R.id.modifyUserNameEditTextNo);
		// The original text is set before the watcher is attached, so the initial fill is not
		// counted in editCount.
		editText.setText(originalText);
		updateCount(getRemainingCount(originalText));

		editText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(final Editable s)
			{
				currentText = editText.getText().toString();
				editCount++;
				updateCount(getRemainingCount(currentText));
			}

			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
			{
			}

			public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
			{
			}
		});
		new Handler().postDelayed(new Runnable() {
			public void run()
			{
				editText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (originalText != null)
				{
					editText.setSelection(originalText.length());
					inputManager.showSoftInput(editText, originalText.length());
				}
				else
				{
					inputManager.showSoftInput(editText, 0);
				}
			}
		}, 200);
		
	}

	@Override
	protected void onRightTitleButtonClicked(View v)
	{

		// Nothing happens unless edits are pending. Each title checks its limit, and only the
		// group name also rejects empty text.
		if (editCount > 1)
		{

			if ("编辑个性签名".equals(title))//修改签名 
			{
				if (currentText != null && currentText.length() > 40)
				{

					Toast.makeText(this, "签名最多只能40个字哦~", Toast.LENGTH_SHORT).show();
				}
				else
				{

					// The groupId argument here is -1. UpdateTask does not store it in any case,
					// and modes 3 and 4 read the activity's groupId field.
					taskManager.startUpdate(currentText, -1, 1);

				}
			}
			else if ("修改备注".equals(title))
			{
				if (currentText.length() > 8)
				{

					Toast.makeText(this, "备注最多只能8个字哦~", Toast.LENGTH_SHORT).show();
				}
				else
				{
					taskManager.startUpdate(currentText, -1, 2);
					
				}
			}
			else if ("修改群名称".equals(title))
			{
				if (currentText.length() > 10)
				{

					Toast.makeText(this, "群名称最多只能10个字哦~", Toast.LENGTH_SHORT).show();
				}
				else if (currentText != null && currentText.length() > 0)
				{

					taskManager.startUpdate(currentText, groupId, 3);
					

				}
				else
				{
					Toast.makeText(this, "群名称不能为空哦~", Toast.LENGTH_SHORT).show();
				}
			}
			else if ("修改群介绍".equals(title))
			{
				if (currentText.length() > 70)
				{

					Toast.makeText(this, "群介绍最多只能70个字哦~", Toast.LENGTH_SHORT).show();
				}
				else
				{

					taskManager.startUpdate(currentText, groupId, 4);
					

				}
			}
		}

	}

	private TaskRunner	taskManager;

	public class TaskRunner
	{
		public ModifyUserNickAndSignActivity	activity;
		public UpdateTask				task;

		public TaskRunner(final ModifyUserNickAndSignActivity activity)
		{
			this.activity = activity;
		}

		/**
		 * A new task starts only when cancelRunningTask allows it; otherwise the user is told that
		 * the previous request is still running.
		 */
		public void startUpdate(final String text, final int groupId, final int mode)
		{
			if (cancelRunningTask(task))
			{
				
				task = new UpdateTask(activity, text, groupId, mode);
				task.executeN(new Void[0]);
			}
			else
			{
				if (DEBUG)
				{
					Log.d(TAG, "can not cancle mUserDetailTask");
				}
				Toast.makeText(activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
			}
			
		}

		/**
		 * Returns true when there is no task, when it has finished, or when it was cancelled or
		 * already cancelled. It returns false only for a running task that cannot be cancelled.
		 */
		public boolean cancelRunningTask(final BaseTask task)
		{
			if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
			{
				if (DEBUG)
				{
					Log.d(TAG, "request already running attempting to cancel: ");
				}

				if (!task.cancel(true) && !task.isCancelled())
				{
					if (DEBUG)
					{
						Log.d(TAG, "Unable to cancel task.");
					}
					return false;
				}

			}
			return true;
		}
	}

	/**
	 * As an inner class, it reads the enclosing activity's friendUserId, groupId, currentUserId
	 * and broadcastManager directly.
	 */
	private class UpdateTask extends BaseTask
	{
		private ModifyUserNickAndSignActivity	activity;
		private String					text;
		private int						mode;
		private Exception				error;
		private UserSqlHelper			userDb;
		private Anywhered				app;

		public UpdateTask(final ModifyUserNickAndSignActivity activity, final String text, final int groupId, final int mode)
		{
			this.activity = activity;
			app = this.activity.getMyApplication();
			userDb = app.getSqlHelperUser();
			this.text = text;
			this.mode = mode;
		}

		/**
		 * Runs in the background through doInBackground and picks the action by mode. Any
		 * exception is kept in error and null is returned, so handleResult shows that error.
		 */
		protected BaseData doRequest(final Void... params)
		{


			BaseData bd = null;
			try
			{
				
				if (mode == 1) // 修改签名
				{

					bd = ActionClient.getInstance().getUserAction().editSign(text);
				}
				else if (mode == 2) // 修改好友备注
				{
					FriendParam fp = new FriendParam();
					fp.setUserId(friendUserId);
					fp.setRemark(text);
					bd = ActionClient.getInstance().getFriendAction().addRemarkName(fp);
					
				}
				else if (mode == 3) // 修改群名称
				{
					GroupBaseParam gb = new GroupBaseParam();
					gb.setGroupId(groupId);
					gb.setName(text);
				}
				
				else if (mode == 4) // 修改群介绍
				{
					GroupBaseParam gb = new GroupBaseParam();
					gb.setGroupId(groupId);
					gb.setDescribe(text);
				}
			}
			catch (Exception e)
			{
				error = e;
			}
						
			return bd;

		}

		/**
		 * Runs on the UI thread and first dismisses the progress dialog shown by onPreExecute. A
		 * "success" result gets mode-specific handling. Any other result shows the server's
		 * description, if there is one. A null result goes to ErrorToaster with the stored
		 * exception.
		 */
		protected void handleResult(final BaseData bd)
		{
			ProgressHelper.dismiss();
			if (bd != null)
			{
				if (bd.getResult().equals("success"))
				{
					if (mode == 1)
					{
						
						
						Toast.makeText(activity, "修改成功！", Toast.LENGTH_SHORT).show();
						// The new signature is broadcast locally through LocalBroadcastManager.
						Intent intent = new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SIGNS");
						intent.putExtra("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SIGNS", text);

						broadcastManager.sendBroadcast(intent);
						// saved is set before finish(), so finish() returns the text instead of
						// opening the unsaved-changes dialog.
						activity.saved = true;
						activity.finish();

					}
					else if (mode == 2)
					{
						// 修改备注

						Toast.makeText(activity, "备注名修改成功", Toast.LENGTH_LONG).show();
						
						
						// The cached user row looked up by currentUserId gets the new remark, and
						// the broadcast carries that same id.
						UserDataExt userExt = userDb.getUser(currentUserId);
						if (userExt != null)
						{
							userExt.setRemark(text);
							userDb.updateUser2(userExt);
						}
						Intent intent = new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_REMARKS");
						intent.putExtra(Anywhered.EXTRA_USER_ID, currentUserId);
						intent.putExtra(Anywhered.EXTRA_USER_REMARKS, text);

						broadcastManager.sendBroadcast(intent);
						activity.saved = true;
						activity.finish();
					}
					else if (mode == 3)
					{
						
						activity.saved = true;
						activity.finish();
						

					}
					else if (mode == 4)
					{
						
						activity.saved = true;
						activity.finish();	

					}
				}else {
					
					if (bd.getDesc() != null) {
						
						Toast.makeText(activity, bd.getDesc(), Toast.LENGTH_SHORT).show();
						
					}
					
				}
			}else {
				
				ErrorToaster.showToast(activity, error);
			}
			
		}

		/**
		 * Bridges BaseTask's untyped callbacks to doRequest and handleResult; startUpdate passes
		 * an empty Void array.
		 */
		@Override
		protected Object doInBackground(final Object[] params)
		{
			return doRequest((Void[]) params);
		}

		@Override
		protected void onPostExecute(final Object result)
		{
			handleResult((BaseData) result);
		}

		@Override
		protected void onPreExecute()
		{

			ProgressHelper.show(activity, "正在修改ing!");

		}
	}
}

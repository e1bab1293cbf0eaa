/*
 * Lets the user write a reply to a shared item, forward an existing activity, or post a shout,
 * choosing the mode from the launching intent's extras. onCreate builds the views, then
 * handleIntent sets responseType, the title, the length limit and any prefilled text and pictures.
 * The title bar's right button calls submitMessage, which asks PublishController to start a
 * PublishTask; the task sends the request off the UI thread and hands the outcome to
 * onCommentResult, onForwardResult or onShoutResult. On success those handlers update cached
 * share-account flags, broadcast the new item within the app and finish the activity.
 */
package com.cybero.sns.android.anywhered;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.DraggableGridView;
import com.cybero.sns.android.anywhered.widget.ShareAdapter;
import com.cybero.sns.android.model.ActivityBundle;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.CommentParam;
import com.ixvodex.hissian.params.ShareParam;
import com.ixvodex.hissian.result.ActPictureData;
import com.ixvodex.hissian.result.ActivityData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CommentData;
import com.ixvodex.hissian.result.ShareData;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;

public class PublishMessageActivity extends CustomizedTitleActivity {

	private static final boolean DEBUG = LogHelper.logEnabled;

	/**
	 * Selects the mode: null means a shout, "INTENT_ACTION_RESPONSE" a reply and "forwarding" a
	 * forward; the controller, the task and the result dispatch all branch on it.
	 */
	private String responseType = null;

	/**
	 * Sent as the act type of a reply and stored as the type of a posted shout.
	 */
	private String actionType = null;

	private PublishController controller;

	private Anywhered app;

	private TextView numberText;

	/**
	 * 当前输入框内内容的长度
	 */
	private int inputLength = 0;

	private EditText inputEdit;

	LocalBroadcastManager broadcastManager;

	private DraggableGridView pictureGrid;

	private ProgressDialog progressDialog;

	private ShareAdapter adapter;

	/**
	 * Cached share accounts read from preferences; the checks in this class treat an account as
	 * active only when the array is non-null, element 0 is non-null and element 1 equals "1".
	 */
	private String[] sinaAccount;
	
	private String[] tenWeiboAccount;
	
	private String[] tencentAccount;
	
	/**
	 * Set only in forwarding mode; its pictures fill the grid and are copied onto the broadcast
	 * item after a successful forward.
	 */
	ActivityData forwardedActivity;
	
	/**
	 * Share id actually sent in the forward request; -1 when the intent lacks it.
	 */
	int forwardedShareId;
	
    /**
     * Pixel size of one picture cell and of the gap between cells, computed in initViews and used
     * by showPictures to size the grid height.
     */
    private int cellSize;

    private int cellGap;

	/**
	 * Re-shows the dialog if it was hidden before setting the value; does nothing once
	 * dismissProgressDialog has cleared the field.
	 */
	private void updateProgress(int progress) {
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) progressDialog.show();
			progressDialog.setProgress(progress);
		}
	}

	/**
	 * Each call replaces the dialog; cancelling it cancels the controller's current task, which
	 * leads to the task's onCancelled toast.
	 */
	private void showProgressDialog(String message) {
		progressDialog = null;
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.show();
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				controller.cancelRunningTask(controller.currentTask);
			}
		});
	}

	/**
	 * Null input leaves the grid untouched. Rows are the picture count divided by four, rounded
	 * up, and the height is that many cells plus one more gap than rows: 6 pictures give 2 rows
	 * and 2*cellSize + 3*cellGap. An empty list gives zero rows and a height of one gap; more than
	 * eight pictures are sized as five, that is two rows.
	 */
	private void showPictures(final ArrayList<String> pictures) {
		if (pictures != null) {
			if (pictures.size() > 0) {
				setRightTitleButtonEnabled(true);
			}
			pictureGrid.removeAllViews();
			if (pictureGrid.getChildCount() != 0) {
				pictureGrid.removeAllViews();
			}
			int row = 0;
			int size = pictures.size();
			if (size > 8) {
				size = 5;
			}
			if (pictures != null) {
				pictureGrid.setImages(pictures.toArray(new String[0]),
						-1, -1);
				if (size % 4 > 0) {
					row = size / 4 + 1;
				}
				else {
					row = size / 4;
				}
				ViewGroup.LayoutParams param = pictureGrid.getLayoutParams();
	            param.height = (int)(cellSize * row + cellGap * (row + 1));
				pictureGrid.setLayoutParams(param);
			}
		}
	}

	/**
	 * Must run before handleIntent, which writes to the grid, input box and counter found here.
	 */
	private void initViews() {
		setRightTitleButtonText("确定");
		showRightTitleButton(true);
		setRightTitleButtonEnabled(true);

		pictureGrid = (DraggableGridView) findViewById(R.id.DraggableGridView);
		pictureGrid.setDraggable(false);
		pictureGrid.setColCount(4);

		inputEdit = (EditText) findViewById(R.id.PMAinputInfo);
		numberText = (TextView) findViewById(R.id.PMAinputNum);
		numberText.setText("1024");
		// The remaining count is recomputed on every change as 1024 minus the text length;
		// inputLength kept here is what onPreExecute and submitMessage later read.
		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				inputLength = inputEdit.getText().length();
				numberText
						.setText("" + (1024 - inputLength));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		adapter = new ShareAdapter(this);
		// Usable width is the screen width less 20 dp. Each of the four columns gets a quarter,
		// scaled by the grid's child ratio, and the rest is split into five gaps, one at each edge
		// and three between columns. For example 1000 px and a ratio of 0.9 give cellSize
		// round(250*0.9) = 225 and cellGap (1000 - 900) / 5 = 20.
		int width = CommonUtil.getScreenSize(this)[0] - CommonUtil.dpToPx(this, 20.0F);
		cellSize = width / 4;
        cellSize = Math.round(cellSize * pictureGrid.getChildRatio());
        cellGap = (width - cellSize * 4) / 5;
	}
	
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 负责发布转发、评论和原创的任务
	 */
	private class PublishTask extends BaseTask {
		/**
		 * Snapshot of the input taken in onPreExecute on the UI thread, null when the box is
		 * empty, so the background request never reads the EditText.
		 */
		private String content;

		/**
		 * Exception caught in runPublish, passed to the result handler so ErrorToaster can report
		 * it when no result came back.
		 */
		private Exception error;

		private PublishMessageActivity activity;

		/**
		 * Comment target id; stays 0 when built with the one-argument constructor used for shouts.
		 */
		private int shareId;

		public PublishTask(PublishMessageActivity activity, int shareId) {
			this.shareId = shareId;
			this.activity = activity;
		}

		public PublishTask(PublishMessageActivity activity) {
			this.activity = activity;
		}

		/**
		 * Runs off the UI thread. Only the reply and forward modes send a request; for a shout, or
		 * when the call throws, it returns null, and onPublishResult passes that on.
		 */
		protected BaseData runPublish(Void... params) {
			try {
				ShareParam sp = new ShareParam();
				if (activity.responseType != null) {
					if (responseType.equals("INTENT_ACTION_RESPONSE")) {
						CommentParam addCommentParam = new CommentParam();
						addCommentParam.setShareId(shareId);
						addCommentParam.setActType(actionType);
						addCommentParam.setContent(content);
						BaseData bd = ActionClient.getInstance()
								.getActivityAction().addComment(
										addCommentParam, null);
						return bd;
					} else if (responseType
							.equals("forwarding")) {
						
						// When tenWeiboAccount is missing, has no element 0 or its flag is not
						// "1", the second QQ-weibo flag is forced to "0"; otherwise it mirrors the
						// app's getShareToQQweibo setting. All other fields are set the same way
						// in both branches.
						if(null == tenWeiboAccount || null == tenWeiboAccount[0] || !"1".equals(tenWeiboAccount[1])){
							sp.setShareId(forwardedShareId);
							sp.setContent(content);
							sp.setToSina(app.getShareToSina());
							sp.setToTencent(app.getShareToQzone());
							sp.setToQQWeibo(app.getShareToQQweibo());
							sp.setToQQWeibo1("0");
						}else{
							sp.setShareId(forwardedShareId);
							sp.setContent(content);
							sp.setToSina(app.getShareToSina());
							sp.setToTencent(app.getShareToQzone());
							sp.setToQQWeibo(app.getShareToQQweibo());
							sp.setToQQWeibo1(app.getShareToQQweibo());
						}
						BaseData bd = ActionClient.getInstance()
								.getActivityAction().transmitAct(sp);

						return bd;
					}
				}
			} catch (Exception e) {
				if (DEBUG) {
					Log.d("ActionMessageActivity", "Add comment Exception:", e);
				}
				this.error = e;
			}
			return null;
		}

		/**
		 * Runs on the UI thread after the request. Dismisses the dialog first, shows a success
		 * toast only for a "success" result, then dispatches on responseType to the handler that
		 * decides whether the screen closes.
		 */
		protected void onPublishResult(BaseData result) {
			if (DEBUG)
				Log.d("ActionMessageActivity", "AddCommnetTask: onPostExecute()");
			activity.dismissProgressDialog();
			if (result != null && "success".equals(result.getResult())) {
				Toast.makeText(activity, "发布成功!", Toast.LENGTH_LONG).show();
			}

			if (activity.responseType == null) {
				activity.onShoutResult(result, error);
			} else if (responseType
					.equals("INTENT_ACTION_RESPONSE")) {
				activity.onCommentResult(result, error);
			} else if (responseType.equals("forwarding")) {
				activity.updateProgress(100);
				activity.onForwardResult(result, error);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return runPublish((Void[]) params);
		}

		@Override
		protected void onCancelled() {
			// Shown when the task is cancelled, for example from the progress dialog's cancel
			// listener.
			Toast.makeText(activity, "你取消了上一步操作！", Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPostExecute(Object result) {
			onPublishResult((BaseData) result);
		}

		@Override
		protected void onPreExecute() {
			content = (inputLength == 0) ? null : activity.inputEdit.getText()
					.toString();
			showProgressDialog("正在发布…");
		}

	}

	/**
	 * 完成分享微博的逻辑
	 * 
	 * @param result
	 * @param error
	 */
	public void onShoutResult(BaseData result, Exception error) {
		// On failure the server's description is shown if present, otherwise the caught exception
		// through ErrorToaster; the activity stays open with RESULT_CANCELED so the user can
		// retry.
		if (result == null|| !"success".equals(result.getResult())) {
			if(result != null && result.getDesc() != null){
				Toast.makeText(PublishMessageActivity.this, "分享失败，原因:" + result.getDesc(),
						Toast.LENGTH_SHORT)
						.show();
			}else{
				ErrorToaster.showToast(this,error);
			}
			setResult(RESULT_CANCELED);
		} else {
			// On success a local copy of the shout is built with an hour:minute tag such as 09:05
			// and the cached user's id, name and photo, so receivers can show it without
			// reloading.
			Time t = new Time();
			t.setToNow();
			String timetag = t.format("%H:%M");
			ActivityData da = new ActivityData();
			da.setId(result.getId());
			da.setContent(inputEdit.getText().toString());
			da.setType(actionType);
			da.setTimetag(timetag);
			UserData userInfo = PreferenceCacheHelper.getUserData(app);
			if (null != userInfo) {
				da.setUserId(userInfo.getId());
				da.setUserName(userInfo.getName());
				da.setPhoto(userInfo.getPhoto());
			}

			// 分享回调
			handleShareResult(result);

			// 更新数据
			adapter.notifyDataSetChanged();
			// Sent through LocalBroadcastManager, so only receivers inside this app get the new
			// item.
			Intent analyseIntent = new Intent(
					"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_SHOUT_OK");
			analyseIntent.putExtra(Anywhered.EXTRA_MBCSHAREINFO_PARCEL, da);
			broadcastManager.sendBroadcast(analyseIntent);

			setResult(RESULT_OK);
			finish();
		}
	}

	
	@Override
	protected View inflateLayout() {
		return mInflater.inflate(R.layout.publish_message_activity, null);
	}
	
	public void prepareLayout() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The controller must exist before handleIntent, which stores the extra message and id on
		// it.
		app = (Anywhered) getApplication();
		controller = new PublishController(this);
		broadcastManager = LocalBroadcastManager.getInstance(this);

		ArrayList<ActPictureData> actPictureDatas = new ArrayList<ActPictureData>();
		ActPictureData actPictureData = new ActPictureData();
		actPictureDatas.add(actPictureData);

		initViews();

		// Order matters: views first, then the intent that writes into them, then the cached
		// accounts used when publishing.
		handleIntent(getIntent());
		
		loadShareAccounts();
	    prepareLayout();
	    
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reloads accounts and builds a fresh adapter but does not call handleIntent, so mode and text
	 * keep the values from the first intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadShareAccounts();
		adapter = null;
		adapter = new ShareAdapter(this);
	}
	
	public void loadShareAccounts() {
		sinaAccount = PreferenceCacheHelper.getSina(app);
		tencentAccount = PreferenceCacheHelper.getTencent(app);
		tenWeiboAccount = PreferenceCacheHelper.getTenWeibo(app);
	}

	/**
	 * Requires the "INTENT_ACTION_TYPE" extra, otherwise the activity finishes. The mode itself
	 * comes from the "INTENT_ACTION_RESPONSE" extra, and a non-null "INTENT_EXTRAL_MES" replaces
	 * any prefilled text and moves the cursor to its end.
	 */
	public void handleIntent(Intent intent) {
		if (intent != null
				&& intent.getExtras().containsKey("INTENT_ACTION_TYPE")) {
			responseType = intent.getExtras().getString(
					"INTENT_ACTION_RESPONSE");
			actionType = intent.getExtras().getString("INTENT_ACTION_TYPE");
			controller.extraMessage = intent.getExtras().getString(
					"INTENT_EXTRAL_MES");
			controller.extraId = intent.getExtras().getInt(
					"INTENT_ACTION_ID", 0);

			if (responseType == null) {
				setTitle("分享");
			} else if (responseType.equals("INTENT_ACTION_RESPONSE")) {
				setTitle("回应");
				pictureGrid.setVisibility(View.GONE);
				// Replies are capped at 140 characters; forwards at 1024.
				inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
				numberText.setText("140");
				
			} else if (responseType.equals("forwarding")) {
				setTitle("转发");
				// forwardedActivity is dereferenced right away, so forwarding needs the
				// "forwardingShareAll" extra.
				forwardedActivity = (ActivityData)intent.getExtras()
						.getSerializable("forwardingShareAll");
				forwardedShareId = intent.getExtras().getInt("forwardingShareId", -1);
				String forwardingContent = forwardedActivity.getContent();
				String forwardingUserName = forwardedActivity.getUserName();
				inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1024) });
				numberText.setText("1024");
				// The prefill is "转自", then the user name if non-empty, a colon, then the
				// forwarded content if non-empty; the cursor is then placed at the end.
				if (forwardingContent != null && !forwardingContent.equals("")) {
					if (forwardingUserName != null
							&& !forwardingUserName.equals("")) {
						inputEdit.setText("转自" + forwardingUserName + ":"
								+ forwardingContent);
					} else {
						inputEdit.setText("转自" + ":" + forwardingContent);
					}
				} else {
					if (forwardingUserName != null
							&& !forwardingUserName.equals("")) {
						inputEdit.setText("转自" + forwardingUserName + ":");
					} else {
						inputEdit.setText("转自" + ":");
					}
				}
				inputEdit.setSelection(inputEdit.getText().toString().length());

				pictureGrid.setVisibility(View.VISIBLE);
				// Collects the mid-size picture string of each forwarded picture for the grid.
				final ArrayList<String> actPicList = new ArrayList<String>();
				if (forwardedActivity != null
						&& forwardedActivity.getPictures() != null) {
					for (int i = 0; i < forwardedActivity.getPictures().size(); i++) {
						actPicList.add(forwardedActivity.getPictures().get(i)
								.getMidPic());
					}
				}
				showPictures(actPicList);
			}
			if (controller.extraMessage != null) {
				inputEdit.setText(controller.extraMessage);
				inputEdit.setSelection(controller.extraMessage.length());
			}
		} else {

			if (DEBUG) {
				Log.d("ActionMessageActivity", "can find necessary intent info");
			}

			finish();
		}
	}

	/**
	 * Holds the running PublishTask so a new publish can first cancel it, plus the extra message
	 * and id read from the intent.
	 */
	public class PublishController {
		private PublishTask currentTask;

		public String extraMessage;

		public int extraId;

		private PublishMessageActivity activity;

		public PublishController(PublishMessageActivity activity) {
			this.activity = activity;
		}

		public void startPublish() {
			if (DEBUG) {
				Log.d("ActionMessageActivity", "startPublishMessageTask");
			}
			// A new task starts only if the previous one is absent, finished or cancelled;
			// otherwise the user is told to wait.
			if (cancelRunningTask(currentTask)) {
				if (this.activity.responseType==null) {
					
					if (this.activity.inputEdit.getText().toString() != null
							&& !this.activity.inputEdit.getText().toString()
									.equals("")) {

					} else {
						// A shout with empty text is refused when the tencentAccount or
						// tenWeiboAccount cache is active and the QQ-weibo share setting is "1";
						// since && binds tighter than ||, each account is tested as its own pair.
						if ((tencentAccount != null && null != tencentAccount[0])
								&& "1".equals(tencentAccount[1]) || 
								(tenWeiboAccount != null && null != tenWeiboAccount[0])
								&& "1".equals(tenWeiboAccount[1])) {

							if(app.getShareToQQweibo()!= null && app.getShareToQQweibo().equals("1")){
								Toast.makeText(activity, "向腾讯微博分享请加上文字", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					currentTask = new PublishTask(activity);
					currentTask.executeN(new Void[0]);

				} else if (responseType
						.equals("forwarding")) {
					// The id given here becomes the task's shareId, while runPublish sends
					// forwardedShareId for a forward.
					currentTask = new PublishTask(activity,  extraId);
					
					currentTask.executeN(new Void[0]);
				} else if(extraId < 1){
					if (DEBUG) {
						Log.d("ActionMessageActivity",
								"can not publish your message because there is no message or extraId=null");
					}
				} else{

					currentTask = new PublishTask(activity,  extraId);
					
					currentTask.executeN(new Void[0]);
				} 
			} else {

				if (DEBUG) {
					Log.d("ActionMessageActivity",
							"can not cancle startUserPhotosTask");
				}

				Toast.makeText(activity, "正在执行上一次请求，请稍等！",
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Returns true when there is no task, it has finished, or cancel succeeded or it was
		 * already cancelled; false only when a live task could not be cancelled.
		 */
		public boolean cancelRunningTask(BaseTask task) {
			boolean result = true;
			if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
				if (DEBUG) {
					Log.d("ActionMessageActivity",
							"request already running attempting to cancel: ");
				}
				if (task.cancel(true) || task.isCancelled()) {
					result = true;
				} else {
					if (DEBUG) {
						Log.d("ActionMessageActivity", "Unable to cancel task.");
					}
					result = false;
				}
			}

			return result;
		}
	}

	/**
	 * 分享回调统一
	 * @param baseData
	 */
	public void handleShareResult(BaseData baseData) {
		// For each platform the ShareData reports as 1, element 1 of the cached account is set to
		// "0" (creating {null, "0"} if none was cached) and saved, so the "1" checks in
		// startPublish and runPublish stop treating it as active. Null and other result types are
		// ignored.
		if (baseData != null) {
			if (baseData instanceof ShareData) {
				ShareData res = (ShareData) baseData;

				if(Integer.valueOf(1).equals(res.getTencent())){
					if(null == tencentAccount){
						tencentAccount = new String[]{null,"0"}; 
					}else{
						tencentAccount[1] = "0";
					}
					PreferenceCacheHelper.setTencent(this, tencentAccount);
				}
				if(Integer.valueOf(1).equals(res.getTenWeibo())){
					if(null == tenWeiboAccount){
						tenWeiboAccount = new String[]{null,"0"}; 
					}else{
						tenWeiboAccount[1] = "0";
					}
					PreferenceCacheHelper.setTenWeibo(this, tenWeiboAccount);
				}
				if(Integer.valueOf(1).equals(res.getSina()) ){
					if(null == sinaAccount){
						sinaAccount = new String[]{null,"0"}; 
					}else{
						sinaAccount[1] = "0";
					}
					PreferenceCacheHelper.setSina(this, sinaAccount);
				}
			}
		}
	}
	/**
	 * 处理转发的回应
	 * 
	 * @param result
	 * @param error
	 */
	public void onForwardResult(BaseData result, Exception error) {
		// Failure handling matches onShoutResult: server description if present, else
		// ErrorToaster, and the screen stays open.
		if (result == null|| !"success".equals(result.getResult())) {
if(result != null && result.getDesc() != null){
				
				Toast.makeText(PublishMessageActivity.this, "分享失败，原因:" + result.getDesc(),
						Toast.LENGTH_SHORT)
						.show();
}else{
	ErrorToaster.showToast(this,error);
}
			setResult(RESULT_CANCELED);
		} else {

			// On success the forward is rebuilt as a "share" item with the cached user and the
			// forwarded pictures, wrapped in an ActivityBundle for page 1 and broadcast on the
			// ActivityAction channel before the screen closes.
			Time t = new Time();
			t.setToNow();
			String timetag = t.format("%H:%M");
			ActivityData da = new ActivityData();
			da.setId(result.getId());
			da.setContent(inputEdit.getText().toString());
			da.setType("share");
			da.setTimetag(timetag);
			UserData userInfo = PreferenceCacheHelper.getUserData(app);
			if (null != userInfo) {
				da.setUserId(userInfo.getId());
				da.setUserName(userInfo.getName());
				da.setPhoto(userInfo.getPhoto());
			}
			
			if (forwardedActivity!=null) {
				da.setPictures(forwardedActivity.getPictures());
			}
			
			// 分享回调
			handleShareResult(result);
			ActivityBundle ab = new ActivityBundle();

			ab.setPageNo(1);
			
			// 添加一条新分享到列表
			
			ab.setActivity(da);

			// 更新数据统一
			Intent analyseIntent = new Intent(
					"com.cybero.sns.android.anywhere.bean.ActivityAction");
			analyseIntent.putExtra("INTENT_ACTIVITY_NAME", ab);
			broadcastManager.sendBroadcast(analyseIntent);
			Toast.makeText(PublishMessageActivity.this, "添加成功",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 发送转发和评论请求
	 */
	public void submitMessage() {

		// responseType is read directly, so this path expects reply or forward mode; a reply is
		// blocked while the box is empty, while a forward may be sent with null content.
		if (responseType.equals("INTENT_ACTION_RESPONSE")) {
			if (inputLength > 0) {
				// 发表回复
				controller.startPublish();
			} else {
				Toast.makeText(this, "回应信息不能为空！", Toast.LENGTH_LONG).show();
			}
		} else if (responseType.equals("forwarding")) {
			// 转发
			controller.startPublish();
		}
	}

	/**
	 * 处理评论请求回应
	 * 
	 * @param result
	 * @param error
	 */
	public void onCommentResult(BaseData result, Exception error) {
		// On success the comment is rebuilt locally from the typed text and cached user, with type
		// 1 and a fixed relative time tag instead of a clock time, and broadcast so a comment list
		// can add it without reloading.
		if (result == null|| !"success".equals(result.getResult())) {
			if(result != null && result.getDesc() != null){
				Toast.makeText(PublishMessageActivity.this, "回应失败，原因:" + result.getDesc(),
						Toast.LENGTH_SHORT)
						.show();
			}else{
				ErrorToaster.showToast(this,error);
			}
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK);
			CommentData mbccomment = new CommentData();
			mbccomment.setContent(inputEdit.getText().toString());
			UserData user = PreferenceCacheHelper.getUserData(app);
			if (user != null) {
				mbccomment.setId(user.getId());
				mbccomment.setPhoto(user.getPhoto());
				mbccomment.setName(user.getName());
			}
			mbccomment.setType(1);
			mbccomment.setTimetag("刚刚");

			Intent i = new Intent(
					"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_ADD_COMMENT_OK");
			i.putExtra(Anywhered.EXTRA_COMMENT_PARCEL, mbccomment);
			broadcastManager.sendBroadcast(i);

			finish();
		}
	}

	@Override
	protected void onRightTitleButtonClicked(View v) {
		super.onRightTitleButtonClicked(v);
		submitMessage();
	}
}

/*
 * Shows and edits the comments on one activity. It reads ActivityData from the host activity's
 * intent, loads comments page by page through CommentListTask, and lets the user post, reply to or
 * delete comments, with an optional image and inline face icons. The load, add and delete tasks
 * all report to the single taskCallback, which branches on the result code, updates the list held
 * by CommentManager, refreshes the adapter and broadcasts the changed comment count. Handlers
 * share state through fields: picturePath, replyToUser, selectedComment and faceMode.
 * onViewCreated must run first, because it creates the manager, adapter and views that most other
 * handlers use.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.CommentListActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.tasks.AddCommentTask;
import com.cybero.sns.android.anywhered.tasks.CommentListTask;
import com.cybero.sns.android.anywhered.tasks.DeleteCommentTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ExpressionSpans;
import com.cybero.sns.android.anywhered.util.FaceUtils;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.ImageUtil;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.CommentAdapter;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.model.ActivityBundle;
import com.cybero.sns.android.model.FaceEntry;
import com.cybero.sns.android.model.MsgCounts;
import com.ixvodex.hissian.params.CommentParam;
import com.ixvodex.hissian.result.ActivityData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CommentData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 评论列表的Fragment，本fragment集成自RefreshableListFragment
 */
public class CommentFragment extends RefreshableListFragment {

	/**
	 * The activity whose comments are shown, taken from the host intent in onViewCreated; its id
	 * is the key for loading and posting, and its comment count is kept in step with adds and
	 * deletes.
	 */
	private ActivityData activityData;

	private CommentAdapter commentAdapter;
	InputMethodManager inputMethodManager;
	LocalBroadcastManager localBroadcastManager;

	private LinearLayout sendLayout;
	private ImageView takePhotoButton;

	
	/**
	 * Path of the image attached to the next comment, or null when none is attached; it is cleared
	 * after a successful send or by the photo menu's delete entry.
	 */
	private String picturePath;
	private HashMap<String, FaceEntry> faceMap;
	private EditText messageEditText;
	private ImageView faceToggleButton;
	private CommentManager commentManager;
	private UserData currentUser;
	private CommentData selectedComment;
	private AddCommentTask sendTask;
	/**
	 * A single key-down DEL event, reused by deleteCharacter to simulate a backspace in the
	 * message box.
	 */
	final KeyEvent deleteKeyEvent = new KeyEvent(0, KeyEvent.KEYCODE_DEL);
	/**
	 * Reused reply target; a null id means the next send is a plain comment rather than a reply.
	 */
	private UserData replyToUser = new UserData();
	private boolean faceMode = false; // 判断是否正处于选择表情的模式，默认为否
	private InputModeListener inputModeListener;

	public interface InputModeListener {
		void setInputMode(int mode);
	}


	/**
	 * Shared by the list, add and delete tasks, so each branch below must cast data to the type
	 * that its task returns.
	 */
	private TaskCallback taskCallback = new TaskCallback() {

		@Override
		public void onResult(int what, Object data, Exception e) {
			Integer count = 0;
			//评论列表
			if (what == 67) {
				// A null pair leaves the list unchanged and reports completion with true only if
				// comments are already loaded; a pair with a null second reports the exception as
				// a load failure.
				Pair pair = (Pair) data;
				if (pair != null) {
					if (pair.second != null) {
						commentManager.comments.addAll((Collection<? extends CommentData>) pair.second);
						((ItemListAdapter) commentAdapter).setItems(commentManager.comments);
						// True only when a full page of 20 or more came back, so the base class is
						// told that another page may exist; a page of 7 ends paging.
						onLoadComplete(((List)pair.second).size() >= 20);
					} else {
						onLoadFailed(e);
					}
				} else {
					onLoadComplete(commentManager.comments.size() > 0);
				}
			}
			//评论
			else if (what == 68) {
				// Re-enables the send button that sendComment disabled, whether the post succeeded
				// or not.
				FragmentActivity activity = getActivity();
				if (activity instanceof CommentListActivity) {
					((CommentListActivity) activity).setRightTitleButtonEnabled(true);
				}
				BaseData baseData = (BaseData) data;
				if ((baseData != null) && "success".equals(baseData.getResult())) {
					Anywhered.IncreaseLocalCacheImageIndex(getMyApplication());
					CommentData commentData = new CommentData();
					commentData.setCommId(baseData.getId());
					// Prefers the server's stored photo and falls back to the local picturePath,
					// so the new row can show the image before any reload.
					if(TextUtils.isEmpty(baseData.getPhoto())){
						commentData.setPicture(picturePath);
					}else{
						commentData.setPicture(baseData.getPhoto());
					}
					// The text and the reply target are read here, before the input is cleared a
					// few lines below; if the order were swapped, the inserted comment would be
					// blank and carry no reply target.
					commentData.setContent(messageEditText.getText().toString());
					commentData.setTimetag("刚刚");
					commentData.setPhoto(currentUser.getPhoto());
					commentData.setId(currentUser.getId());
					commentData.setName(currentUser.getName());
					commentData.setToUserId(replyToUser.getId());
					commentData.setToUserName(replyToUser.getName());
					// Inserted at index 0 and the list scrolled to the top, so the newest comment
					// is shown first without reloading from the server.
					commentManager.comments.add(0, commentData);
					((ItemListAdapter) commentAdapter).setItems(commentManager.comments);
					getListView().setSelection(0);
					picturePath = null;
					takePhotoButton.setImageResource(R.drawable.chat_select_photo_selector);
					replyToUser.setId(null);
					replyToUser.setName(null);
					messageEditText.setHint("添加评论");
					messageEditText.setText("");
					// A null count is treated as 0, so the first comment sets the count to 1.
					if (activityData.getCommCount() != null) {
						count = activityData.getCommCount();
					}
					activityData.setCommCount(count + 1);

					// 同步更新动态列表的评论数量
					ActivityBundle activityBundle = new ActivityBundle();
					activityBundle.setPageNo(3);
					activityBundle.setActivity(activityData);
					Intent intent = new Intent("com.cybero.sns.android.anywhere.bean.ActivityAction");
					intent.putExtra("INTENT_ACTIVITY_NAME", activityBundle);
					localBroadcastManager.sendBroadcast(intent);
				} else {
					if (baseData != null && baseData.getDesc() != null) {
						Toast.makeText(getActivity(), baseData.getDesc(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "网络不给力,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			}
			//删除
			else if (what == 69) {
				BaseData baseData = (BaseData) data;
				if (baseData != null && "success".equals(baseData.getResult())) {
					for (int index = 0; index < commentManager.comments.size(); index++) {
						// Removes only the first comment whose commId matches the selected one;
						// the break stops the loop after the removal has shifted the indices.
						if (commentManager.comments.get(index).getCommId().equals(selectedComment.getCommId())) {
							commentManager.comments.remove(index);
							((ItemListAdapter) commentAdapter).setItems(commentManager.comments);
							if (activityData.getCommCount() != null) {
								count = activityData.getCommCount();
							}
							activityData.setCommCount(count - 1);

							// 同步更新动态列表的评论数量
							ActivityBundle activityBundle = new ActivityBundle();
							activityBundle.setPageNo(3);
							activityBundle.setActivity(activityData);
							Intent intent = new Intent("com.cybero.sns.android.anywhere.bean.ActivityAction");
							intent.putExtra("INTENT_ACTIVITY_NAME", activityBundle);
							localBroadcastManager.sendBroadcast(intent);
							break;
						}
					}
				}
			}
		}
	};
	
	/**
	 * The list is cleared before loading, and loadComments uses the list size as its offset, so
	 * the refresh restarts from offset 0.
	 */
	@Override
	public void refresh2() {	
		super.refresh2();
		commentManager.comments.clear();
		((ItemListAdapter) commentAdapter).setItems(commentManager.comments);
		commentManager.loadComments();
	}

	/**
	 * Owns the loaded comments and starts the background tasks; every task reports back through
	 * taskCallback, not through this class.
	 */
	private class CommentManager {
		private Activity activity;
		private List<CommentData> comments;

		public CommentManager(Activity activity) {
			this.activity = activity;
			this.comments = new ArrayList<CommentData>();
		}
		public void loadComments() {
			// Paging offset equals the number of comments already held: after two full pages of 20
			// the next request starts at 40.
			new CommentListTask(taskCallback, activityData.getId(), comments.size()).executeN();
		}

		public void sendComment(String message) {
			CommentParam commentParam = new CommentParam();
			commentParam.setShareId(activityData.getId());
			commentParam.setActType("share");
			commentParam.setContent(message);
			// The user id sent is the activity owner's id from activityData, not the current
			// user's id.
			commentParam.setUserId(activityData.getUserId());
			// Reply fields are added only when a reply target is set, as it is by tapping another
			// user's comment or by menu code 10.
			if (replyToUser.getId() != null) {
				commentParam.setToUserId(replyToUser.getId());
				commentParam.setToUserName(replyToUser.getName());
			}

			// Only one send is tracked, so a new send cancels any earlier one still pending.
			if (sendTask != null) {
				sendTask.cancel(true);
			}

			sendTask = new AddCommentTask(activity, taskCallback, commentParam, picturePath);
			sendTask.executeN();
		}

		public void deleteComment() {
			// Does nothing if no row has been tapped yet.
			if (selectedComment != null) {
				new DeleteCommentTask(getActivity(), taskCallback, selectedComment.getCommId()).executeN();
			}
		}
	}

	private void bindViews(View view) {
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		sendLayout = (LinearLayout) view.findViewById(R.id.SendMessageLayout);

		takePhotoButton = (ImageView) view.findViewById(R.id.TakePhotoButton);
		takePhotoButton.setOnClickListener(clickListener);

		messageEditText = (EditText) view.findViewById(R.id.MessageEditText);
		messageEditText.setOnClickListener(clickListener);

		faceToggleButton = (ImageView) view.findViewById(R.id.SelectTextOrFace);
		faceToggleButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Builds the photo menu; codes 14 and 13 start the camera and the picker in
			// onMenuItemSelect, and code 15, which clears the image, is offered only while an
			// image is attached.
			if (v.getId() == takePhotoButton.getId()) {

				List<MsgCounts> list = new ArrayList<MsgCounts>();

				MsgCounts msgCount = new MsgCounts();
				msgCount.setCode(14);
				msgCount.setName("拍照");
				list.add(msgCount);

				msgCount = new MsgCounts();
				msgCount.setCode(13);
				msgCount.setName("选择现有的");
				list.add(msgCount);

				if (picturePath != null) {
					msgCount = new MsgCounts();
					msgCount.setCode(15);
					msgCount.setName("删除");
					list.add(msgCount);
				}
				setFragmentPopMenuItems(list);
				showFragmentPop();

			} else if (v.getId() == messageEditText.getId()) {
				replyToUser.setId(null);
				replyToUser.setName(null);
				messageEditText.setHint("添加评论");
				faceMode = false;
				inputModeListener.setInputMode(0);
				messageEditText.requestFocus();
				inputMethodManager.showSoftInput(messageEditText, messageEditText.getSelectionStart());
			} else if (v.getId() == faceToggleButton.getId()) {
				// Toggles between the keyboard (input mode 0) and the face panel (input mode 1),
				// swapping the toggle icon to match.
				if (faceMode) {// 若处于选择表情的模式
					faceMode = false;
					faceToggleButton.setImageResource(R.drawable.change_text_to_face_bt_selecter);
					inputModeListener.setInputMode(0);// 显示输入法
					messageEditText.requestFocus();
					inputMethodManager.showSoftInput(messageEditText, messageEditText.getSelectionStart());
				} else {
					messageEditText.requestFocus();
					faceMode = true;
					faceToggleButton.setImageResource(R.drawable.change_face_to_text_bt_selecter);
					inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
					inputModeListener.setInputMode(1);
				}
			}
		}
	};

	/**
	 * Hides the face panel on a touch at or above 52dp below the send bar's top edge: with the top
	 * at 1000px on a 3x screen the limit is 1000 + 156 = 1156px.
	 */
	public void handleTouch(MotionEvent event) {
		if (event.getY() <= sendLayout.getTop() + CommonUtil.dpToPx(getActivity(), 52.0f)) {
			hideFacePanel();
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		selectedComment = (CommentData) commentAdapter.getItem(position);
		// Own comments get a delete/cancel menu (codes 9 and 5); anyone else's comment turns the
		// input into a reply to that user.
		if (currentUser.getId().equals(selectedComment.getId())) {
			inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
			List<MsgCounts> list = new ArrayList<MsgCounts>();

			MsgCounts msgCount = new MsgCounts();
			msgCount.setCode(9);
			msgCount.setName("删除");
			list.add(msgCount);

			msgCount = new MsgCounts();
			msgCount.setCode(5);
			msgCount.setName("取消");
			list.add(msgCount);

			setFragmentPopMenuItems(list);
			showFragmentPop();
		} else {
			inputModeListener.setInputMode(0);
			replyToUser.setId(selectedComment.getId());
			replyToUser.setName(selectedComment.getName());
			messageEditText.requestFocus();

			String displayName = selectedComment.getName();
			// Names longer than 12 characters are cut to their first 10 plus "...", so a
			// 13-character name becomes 13 characters; names of 11 or 12 stay whole.
			if ((displayName != null) && (displayName.length() > 12)) {
				displayName = displayName.substring(0, 10) + "...";
			}

			messageEditText.setHint("回复" + displayName);
			inputMethodManager.showSoftInput(messageEditText, 0);
		}
	}

	public void insertFace(String faceRequest) {

		// A null tag means the request text has no matching face, and nothing is inserted.
		String tag = FaceUtils.getFaceResourceName(faceMap, faceRequest);

		if (tag != null) {
			try {
				// Looks up the drawable resource id by using the tag as a field name in R.drawable
				// via reflection; an unknown name throws NoSuchFieldException, which is printed
				// and skipped.
				int faceLocation = Integer.parseInt(R.drawable.class.getDeclaredField(tag).get(null).toString());
				int faceSize = CommonUtil.spToPx(getActivity(), 18.0f);
				ImageSpan imageSpan = ExpressionSpans.createImageSpan(getResources(), faceLocation, faceSize);

				SpannableString spannableString = new SpannableString(faceRequest);
				// The image span covers the whole request text, so the raw text stays in the
				// editable and is drawn as an 18sp icon.
				spannableString.setSpan(imageSpan, 0, faceRequest.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				int selectionIndex = messageEditText.getSelectionStart();
				Editable message = messageEditText.getEditableText();
				// Appends when there is no valid cursor or the cursor is at the end, and otherwise
				// inserts at the cursor.
				if ((selectionIndex < 0) || (selectionIndex >= message.length())) {
					message.append(spannableString);
				} else {
					message.insert(selectionIndex, spannableString);
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Loads the next page, using the current list size as the offset.
	 */
	@Override
	public void onQueryMore2() {
		super.onQueryMore2();		
		commentManager.loadComments();
		}

	public void sendComment() {

		String message = messageEditText.getEditableText().toString();
		// Empty text is rejected with a toast and nothing is sent; an attached image without text
		// is not enough to send.
		if (message.length() > 0) {
			inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
			commentManager.sendComment(message);
			// Disables the host's send button until taskCallback handles the add result.
			if (getActivity() instanceof CommentListActivity) {
				((CommentListActivity) getActivity()).setRightTitleButtonEnabled(false);
			}
		} else {
			Toast.makeText(getActivity(), "评论内容不能为空！", Toast.LENGTH_SHORT).show();
		}

	}

	public void deleteCharacter() {// 完成表情的删除
		messageEditText.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKeyEvent);
	}

	/**
	 * Leaves face mode and also hides the keyboard, then reports input mode 0.
	 */
	public void hideFacePanel() {// 隐藏表情面板
		faceMode = false;
		faceToggleButton.setImageResource(R.drawable.change_text_to_face_bt_selecter);
		inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
		inputModeListener.setInputMode(0);
	}

	@Override
	public void inflateLayout() {
		addContentView(R.layout.comment_list_layout);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK is handled, and request codes 105 and 106 both go through compressImage;
		// the callback sets picturePath and shows its thumbnail, or the default icon when the path
		// is empty.
		if (resultCode == Activity.RESULT_OK) {
			try {
				String picPath = Anywhered.getLocalCacheImagePath(getActivity());
				switch (requestCode) {
				case 105:
				case 106:
					ImageUtil.compressImage(getActivity(), picPath, requestCode, intent, new ImageUtil.PickCallback() {
						@Override
						public void onResult(String picPath) {
							picturePath = picPath;
							if(TextUtils.isEmpty(picturePath)){
								ImageLoader.displayImage(getActivity(), R.drawable.chat_select_photo_selector, takePhotoButton, (Object) null);
							}else{
								ImageLoader.displayImage(getActivity(), 
										picturePath, 
										takePhotoButton, 
										-1, 
										R.drawable.chat_select_photo_selector, 
										null);
							}
						}
					});
					break;
				}
			} catch (OutOfMemoryError e) {
				Toast.makeText(getActivity(), "内存不足，操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement InputModeListener, or this cast throws
		// ClassCastException.
		this.inputModeListener = (InputModeListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化表情库
		faceMap = getMyApplication().getFaceHashMap();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending send when the fragment is destroyed.
		if (sendTask != null) {
			sendTask.cancel(true);
		}
	}
	
	/**
	 * Dispatches the codes placed in the pop menus: 9 deletes the selected comment, 10 sets it as
	 * the reply target, 13 and 14 pick or capture an image into the local cache path, and 15
	 * removes the attached image.
	 */
	@Override
	public void onMenuItemSelect(int menuid) {
		switch (menuid) {
		case 9:
			commentManager.deleteComment();
			break;
		case 10:
			replyToUser.setId(selectedComment.getId());
			replyToUser.setName(selectedComment.getName());
			messageEditText.requestFocus();

			String displayName = selectedComment.getName();
			if ((displayName != null) && (displayName.length() > 12)) {
				displayName = displayName.substring(0, 10) + "...";
			}
			// Unlike a reply started by tapping a row, this path also clears any text already
			// typed.
			messageEditText.setText("");
			messageEditText.setHint("回复" + displayName);
			inputMethodManager.showSoftInput(messageEditText, 0);
			break;
		case 13:
			ImageUtil.startPickImage(this, Anywhered.getLocalCacheImagePath(getActivity()));
			break;
		case 14:
			ImageUtil.startCameraCapture(this, Anywhered.getLocalCacheImagePath(getActivity()));
			break;
		case 15:
			picturePath = null;
			takePhotoButton.setImageResource(R.drawable.chat_select_photo_selector);
			break;
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEnableRefresh(false);
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			activityData = (ActivityData) intent.getSerializableExtra(Anywhered.EXTRA_ACTIVITYDATA);
		}

		// Without an activity id nothing can be loaded or posted, so the screen closes before any
		// views or the manager are set up.
		if (activityData == null || activityData.getId() == null) {
			LogHelper.Logger2.error(this, "缺少活动信息 Anywhered.EXTRA_ACTIVITYDATA");
			finish();
			return;
		}

		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// The manager, adapter and views are created before the first load, because taskCallback
		// uses all of them when the result arrives.
		commentManager = new CommentManager(getActivity());
		currentUser = PreferenceCacheHelper.getUserData(getActivity());
		commentAdapter = new CommentAdapter(this);		
		setListAdapter(commentAdapter);
		bindViews(view);

		commentManager.loadComments();
	}
}

/*
 * Runs a chat-style feedback screen: a list of feedback messages inside a pull-to-refresh layout,
 * a text box whose send button swaps with a picture button, and an image flow through camera,
 * album, crop and compression. Loading starts from a cached fetch, and that fetch's result
 * triggers paged fetches; each page starts one past the id of the last item shown. Sends go
 * through a separate task. Every task reports to one TaskCallback, which branches on the request
 * code and clears the loading and sending flags that gate further fetches. A reply notice from the
 * command-message listener, or a 30-second timer, requests the next page when neither flag is set.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.CachedFeedbackLoadTask;
import com.cybero.sns.android.anywhered.tasks.FeedbackLoadTask;
import com.cybero.sns.android.anywhered.tasks.FeedbackTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ImageUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.FeedbackChatAdapter;
import com.ixvodex.hissian.result.FeedbackData;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends MyFragmentActivity implements EMMessageListener {

	/**
	 * Static, so every instance of this screen shares it; onCreate replaces it with a fresh
	 * adapter over an empty list.
	 */
	private static FeedbackChatAdapter adapter;
	private ListView listView;
	private EditText messageEdit;
	private Button sendButton;
	private ImageView moreButton;
	private Handler handler;
	private String brand = Build.BRAND;

	private SwipeRefreshLayout swipeLayout;
	private FeedbackTaskRunner tasks;
	/**
	 * Set from the start of a page fetch until its result arrives; the timer and reply notices
	 * skip fetching while this or sending is set.
	 */
	private boolean loading = false;
	private boolean sending = false;
	/**
	 * Set by a reply notice and cleared when a page fetch starts, so a notice that arrives
	 * mid-fetch or mid-send is served by the next fetch.
	 */
	private static boolean hasReplyNotify = false;

	// ListView位置
	private int lastPosition = -1;
	/**
	 * Set in onCreate so the first successful page result scrolls to the last item; that result
	 * then clears it.
	 */
	private boolean scrollToBottom = false;

	/**
	 * True when the last item is at most three rows past the last visible one: 10 items with row 6
	 * visible gives 10 - 1 - 6 = 3, true, while row 5 gives 4, false.
	 */
	public boolean isNearBottom(ListView listView){
		return listView.getCount() - 1 - listView.getLastVisiblePosition() <= 3;
	}

	/**
	 * Holds at most one task of each kind; each start method does nothing while CommonUtil reports
	 * the previous task of that kind unfinished.
	 */
	class FeedbackTaskRunner {
		private FeedbackLoadTask pageTask;
		private CachedFeedbackLoadTask refreshTask;
		private FeedbackTask sendTask;

		private void loadPage() {
			if (CommonUtil.isTaskFinished(pageTask)) {
				// The next page starts one past the id of the last item in the adapter, or at 0
				// when the list is empty; a last id of 41 gives the task 42 along with 20.
				int lastId;
				if (adapter.getItems().size() > 0) {
					lastId = adapter.getItems().get(adapter.getItems().size() - 1).getId() + 1;
				} else {
					lastId = 0;
				}
				swipeLayout.setRefreshing(true);
				pageTask = new FeedbackLoadTask(lastId, 20, getMyApplication(), taskCallback);
				pageTask.executeN();
				loading = true;
				// The fetch now starting covers any pending reply notice.
				hasReplyNotify = false;
			}
		}

		private void sendFeedback(int msgType, String message) {
			if (CommonUtil.isTaskFinished(sendTask)) {
				// The text box is cleared before the task runs, so a failed send leaves nothing in
				// the box to resend.
				messageEdit.setText("");
				// Passes the current loading flag with the message type, which this class sets to
				// 1 for text and 2 for an image file.
				sendTask = new FeedbackTask(getMyApplication(), msgType, message, loading, taskCallback);
				sendTask.executeN();
				sending = true;
			}
		}

		/**
		 * Starts the cached fetch; its result branch always goes on to request a page.
		 */
		private void refresh() {
			if (CommonUtil.isTaskFinished(refreshTask)) {
				swipeLayout.setRefreshing(true);
				refreshTask = new CachedFeedbackLoadTask(getMyApplication(), taskCallback);
				refreshTask.executeN();
			}
		}

	}

	/**
	 * One callback serves all three tasks, and the request code picks the branch.
	 */
	private TaskCallback taskCallback = new TaskCallback() {

		@Override
		public void onResult(int requestCode, Object value, Exception e) throws Exception {
			if(requestCode == 187) {
				try {
					// Stops the spinner first, so it stops even when the cast or the result
					// handling throws.
					if (swipeLayout != null && swipeLayout.isRefreshing()) {
						swipeLayout.setRefreshing(false);
					}
					FeedbackData feedbackData = (FeedbackData)value;

					// A null result is reported as a network failure; a result marked unsuccessful
					// shows its own description, or a generic failure text when that is empty.
					if (null == feedbackData) {
						Toast.makeText(FeedBackActivity.this, "加载失败，请检查网络稍后再试", Toast.LENGTH_SHORT).show();
					} else if (feedbackData.isSuccess()) {
						List<com.ixvodex.hissian.result.FeedbackData.FeedbackDetail> details = feedbackData
								.getFeedbackDetails();
						if (details != null) {
							adapter.getItems().addAll(details);
							adapter.notifyDataSetChanged();
						}

						// Scrolls to the last item only on the first successful page after
						// onCreate.
						if (scrollToBottom) {
							if (adapter.getCount() - 1 >= 0) {
								listView.setSelection(adapter.getCount() - 1);
							}
							scrollToBottom = false;
						}
					} else {
						String errMsg = feedbackData.getDesc();
						if (TextUtils.isEmpty(errMsg)) {
							Toast.makeText(FeedBackActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(FeedBackActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception exx) {
					// ignored; the finally block resets the loading state
				} finally {
					// Runs whether the result succeeded or threw; because loading was just
					// cleared, the check below re-fetches whenever a reply notice arrived during
					// this load.
					loading = false;
					if (hasReplyNotify && !(loading && sending)) {
						tasks.loadPage();
					}
				}
			}else if (requestCode == 188) {
				List<FeedbackData.FeedbackDetail> details = (List<FeedbackData.FeedbackDetail>) value;

				// Goes on only for a non-null, non-empty list.
				if (details != null && (details == null || details.size() > 0)) {
					if (swipeLayout != null && swipeLayout.isRefreshing()) {
						swipeLayout.setRefreshing(false);
					}
					adapter.getItems().addAll(details);
					if (scrollToBottom) {
						if (adapter.getCount() - 1 >= 0) {
							listView.setSelection(adapter.getCount() - 1);
						}
					}
				}
				// Requested even when the cached list was empty, so the first screen always goes
				// on to a paged fetch.
				tasks.loadPage();

			}else if(requestCode == 189) {
				try {

					FeedbackData feedbackData = (FeedbackData)value;

					if (feedbackData == null) {
						Toast.makeText(getApplication(), "发送失败,请检查网络稍后重试", Toast.LENGTH_SHORT).show();
					} else if (feedbackData.isSuccess()) {
						// With no exception, a pending reply notice triggers a page fetch; when an
						// exception comes with a successful result, the details in that result are
						// appended directly instead.
						if (e == null) {
							if (hasReplyNotify && !(loading && sending)) {
								tasks.loadPage();
							}
						} else {
							List<com.ixvodex.hissian.result.FeedbackData.FeedbackDetail> details = feedbackData
									.getFeedbackDetails();
							if (details != null) {
								adapter.getItems().addAll(details);
								adapter.notifyDataSetChanged();
							}
						}
						Toast.makeText(getApplication(), "发送成功", Toast.LENGTH_SHORT).show();

					} else {
						String errMsg = feedbackData.getDesc();

						if (TextUtils.isEmpty(errMsg)) {
							Toast.makeText(getApplication(), "发送失败", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplication(), errMsg, Toast.LENGTH_SHORT)
									.show();
						}
					}

				} finally {
					// Clears sending for every outcome, then keeps the view at the end if the user
					// was already near it.
					sending = false;
					if (isNearBottom(listView)) {
						listView.setSelection(adapter.getCount() - 1 >= 0 ? adapter.getCount() : 0);
					}
				}

			}
		}


	};


	protected void inflateLayout() {
		addContentView(R.layout.activity_feedback);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scrollToBottom=true;
		setTitle("意见反馈");

		tasks = new FeedbackTaskRunner();

		handler = new Handler();

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.chatSwipeLayout);
		messageEdit = (EditText) findViewById(R.id.MessageEditText);
		sendButton = (Button) findViewById(R.id.SendMessageButton);
		moreButton=(ImageView)findViewById(R.id.MoreFunction);

		// The list is built in code and placed inside the swipe layout instead of coming from the
		// layout file.
		listView = new ListView(getApplication());
		listView.setBackgroundResource(R.drawable.transparents_item_bg);
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setSelector(R.drawable.transparents_item_bg);
		listView.setCacheColorHint(0);//去除背景
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (adapter != null && adapter.getItems() != null) {
					// Tapping an item of message type 2 opens FeedBackBigImageActivity with the
					// item's content under the key that activity reads.
					FeedbackData.FeedbackDetail tmp = adapter.getItems().get(position);
					if (tmp != null && tmp.getMsgType() == 2) {

						if (tmp.getMsgContext() != null) {

							Intent badActivity = new Intent(FeedBackActivity.this, FeedBackBigImageActivity.class);
							badActivity.putExtra("FeedBackBigImageActivity.IMAGE", tmp.getMsgContext());
							startActivity(badActivity);
						}
					}
				}

			}

		});
		swipeLayout.addView(listView);
		adapter = new FeedbackChatAdapter(this);
		adapter.setItems(new ArrayList<FeedbackData.FeedbackDetail>());
		listView.setAdapter(adapter);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Acts only while a refresh is showing: an empty adapter means nothing has loaded
				// yet, so the cached fetch runs; otherwise the next page is requested.
				if (swipeLayout.isRefreshing()) {
					if (adapter.getItems() != null) {
						if (adapter.getItems() != null) {
							if (adapter.getItems().size() == 0) {
								tasks.refresh();
							} else {
								tasks.loadPage();
							}
						} else {
							swipeLayout.setRefreshing(false);
						}
					} else {
						swipeLayout.setRefreshing(false);
					}
				}
			}

		});

		messageEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

				// Non-empty text shows the send button and hides the picture button; clearing the
				// text swaps them back.
				if (!TextUtils.isEmpty(messageEdit.getText().toString())) {
					sendButton.setVisibility(View.VISIBLE);
					moreButton.setVisibility(View.GONE);
				}else {
					sendButton.setVisibility(View.GONE);
					moreButton.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {


			}

			@Override
			public void afterTextChanged(Editable arg0) {


			}
		});

		// The cached fetch starts the load chain.
		tasks.refresh();
		sendButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		messageEdit.setOnClickListener(clickListener);

		// The 30-second polling runs for every user type except 1.
		if(1 != PreferenceCacheHelper.getUserType(getApplication()))
			handler.postDelayed(refreshRunnable, 1000 * 30);
	}

	private Runnable refreshRunnable =new Runnable() {

		@Override
		public void run() {
			// Skips the fetch while one is running or a send is pending, but always reschedules
			// itself 30 seconds later.
			if (!loading && !sending) {
				tasks.loadPage();
			}

			handler.postDelayed(refreshRunnable, 1000 * 30);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Empty text is never sent.
			if (v == sendButton) {
				String content = messageEdit.getText().toString();
				if (!TextUtils.isEmpty(content))
					tasks.sendFeedback(1, content);

			} else if (v == moreButton) {

				DialogHelper
						.showPhotoSourceDialog(
								FeedBackActivity.this,
								"请选择",
								R.drawable.picture_select,
								new DialogHelper.PhotoSourceListener() {
									@Override
									public void onCameraSelected() {
										ImageUtil.startCameraCapture(FeedBackActivity.this, Anywhered.getLocalCacheImagePath(FeedBackActivity.this));
									}

									@Override
									public void onAlbumSelected() {
										// On SDK 19 and above, 15 and 14 the album picker is used
										// alone; on other versions the image is picked and cropped
										// in one step.
										if (Build.VERSION.SDK_INT >= 19 || Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 14) {
											ImageUtil.startPickImage(FeedBackActivity.this,
													Anywhered.getLocalCacheImagePath(FeedBackActivity.this));
										} else {
											ImageUtil.startPickAndCrop(FeedBackActivity.this, Anywhered.getLocalCacheImagePath(FeedBackActivity.this),
													true);
										}
									}
								});

			} else if (v == messageEdit) {

				// Waits 500 ms, then scrolls to the last item if there is one.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (adapter.getCount() - 1 >= 0) {
							listView.setSelection(adapter.getCount() - 1);
						}
					}
				}, 500);

			}

		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (LogHelper.logEnabled) {
			Log.d("FeedBack", "requestCode" + requestCode + "resultCode" + resultCode + "data:"
					+ (data == null ? "data==null" : data.toString()));
		}
		if (resultCode == Activity.RESULT_OK) {// 如果返回码是可以用的
			try {
				String localCachePath = Anywhered
						.getLocalCacheImagePath(this.getApplicationContext());
				switch (requestCode) {
					// Camera result: SDK 19, 15 and 14, and Letv devices on SDK 23, use
					// startCropActivity; all others use the system crop.
					case 106:
						if (LogHelper.logEnabled)
							Log.d("FeedBack", "ImageUtil.TAKE_PHOTO");
						if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 15
								|| Build.VERSION.SDK_INT == 14) {
							ImageUtil.startCropActivity(FeedBackActivity.this, localCachePath,
									false);
						} else {
							if ("Letv".equals(brand) && Build.VERSION.SDK_INT == 23) {
								ImageUtil.startCropActivity(FeedBackActivity.this, localCachePath,
										false);
							} else {
								ImageUtil.startSystemCrop(FeedBackActivity.this, localCachePath,
										false);
							}
						}
						break;
					case 105:
						if (LogHelper.logEnabled)
							Log.d("FeedBack", "ImageUtil.PICK_ANDCROP");
						// On SDK 19 and above, 15 and 14 the picked image goes to startCropResult;
						// on other versions the case falls through to the cropped-image handling
						// below.
						if (Build.VERSION.SDK_INT >= 19 || Build.VERSION.SDK_INT == 15
								|| Build.VERSION.SDK_INT == 14) {
							ImageUtil.startCropResult(FeedBackActivity.this, localCachePath, data,
									false);
							break;
						}
						// older SDKs continue as a cropped result
					case 107:
						if (LogHelper.logEnabled)
							Log.d("FeedBack", "ImageUtil.CROP_PHOTO");
						// Compresses the image at the cache path, sends the resulting file as a
						// type 2 message, then advances the local cache image index.
						ImageUtil.compressImage(FeedBackActivity.this, localCachePath,
								new ImageUtil.PickCallback() {

									@Override
									public void onResult(String imageFile) {
										if (LogHelper.logEnabled) {
											Log.d("FeedBack", "imageFile" + imageFile);
										}

										tasks.sendFeedback(2,
												imageFile);
										Anywhered
												.IncreaseLocalCacheImageIndex(getMyApplication());
									}

									@Override
									public int getSizeLevel() {
										return 1;
									}

								});
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			catch (OutOfMemoryError e){
				// OutOfMemoryError is not an Exception, so it needs its own catch, which shows an
				// out-of-memory toast.
				Toast.makeText(getApplicationContext(),"内存不足，操作失败",Toast.LENGTH_SHORT).show();
			}
		} else {
			if (LogHelper.logEnabled) {
				// A cancelled or failed result shows a toast only when logging is enabled, and
				// never for 107.
				if (requestCode != 107) {
					Toast.makeText(getApplication(), "指定图像失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
		// Any command message whose action is feedbackReplyNotify marks a pending reply. A page
		// fetch starts at once if nothing is loading or sending; otherwise the flag waits for the
		// checks in the callback.
		if (messages != null && messages.size() > 0) {
			for (EMMessage msg : messages) {
				if (msg != null) {
					EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) msg.getBody();
					String action = cmdMsgBody.action();
					if ("feedbackReplyNotify".equals(action)) {
						hasReplyNotify = true;
					}
				}
			}
		}

		if (hasReplyNotify && !loading && !sending) {
			tasks.loadPage();
		}
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {

	}

	@Override
	public void onMessageDelivered(List<EMMessage> messages) {

	}

	@Override
	public void onMessageRead(List<EMMessage> messages) {

	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {

		CommonUtil.logInfo((Object) ("FeedBackActivity收到消息："+messages));
	}

	protected void onStop() {
		super.onStop();

		if (tasks != null && adapter != null) {
		}

	}


}

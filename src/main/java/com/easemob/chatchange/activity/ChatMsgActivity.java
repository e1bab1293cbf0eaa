/*
 * Opens the conversation chosen by the intent, fetching or creating it in the chat SDK and marking
 * it read. It hands display to MessageAdapter and listens to the chat manager for new, read and
 * delivered messages, refreshing the list on the UI thread. Every outgoing kind of message is
 * built by createMessage, which stamps the chat type, recipient, a sub type and the sender's
 * profile. Each then ends in sendMessage, which either sends it now or saves it for later. Voice
 * is recorded while the speak button is held, and picked pictures and videos are copied into app
 * storage before sending. Results from the confirmation and context screens bring back a list
 * position, used to resend, copy or delete that message.
 */
package com.easemob.chatchange.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.RedPackageDetailActivity;
import com.cybero.sns.android.anywhered.SendGiftActivity;
import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.AnswerTask;
import com.cybero.sns.android.anywhered.tasks.SendMessageTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.GroupInfoLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.model.RedPkgInfo;
import com.easemob.chatchange.DemoHXSDKHelper;
import com.easemob.chatchange.adapter.MessageAdapter;
import com.easemob.chatchange.adapter.VoicePlayClickListener;
import com.easemob.chatchange.widget.PasteEditText;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.ixvodex.android.secret.R;
import com.ixvodex.hissian.params.AnswerParam;
import com.ixvodex.hissian.result.ChatNotifyData;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.QuestMsgData;
import com.ixvodex.hissian.result.UserData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The chat screen, one-to-one ("chatType" 1, the peer in EXTRA_USER_PARCEL or as "userId") or
 * group ("chatType" 2 or 3 with "groupId"). It lists the conversation through MessageAdapter and
 * sends text, voice, pictures and videos; the gift button opens the gift screen, which puts the
 * gift into this conversation. One-to-one messages go out through the chat manager and are
 * reported to the server (SendMessageTask); a group text is saved unsent and the adapter has the
 * server deliver it (ChatNotifyTask).
 */
public class ChatMsgActivity extends MyFragmentActivity implements MessageAdapter.OnItemViewClick, EMMessageListener {

	/**
	 * Values of the chatType extra; any value other than 1 or 2 is treated as a chat room when the
	 * conversation type is chosen.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	/**
	 * REQUEST_CODE_CONTEXT_MENU answers with RESULT_CODE_COPY or RESULT_CODE_DELETE. The next four
	 * codes resend the message at the returned position on RESULT_OK. The two SELECT codes come
	 * back from the system picker with a content URI.
	 */
	private static final int REQUEST_CODE_CONTEXT_MENU = 3;
	private static final int REQUEST_CODE_TEXT = 5;
	private static final int REQUEST_CODE_VOICE = 6;
	private static final int REQUEST_CODE_PICTURE = 7;
	private static final int REQUEST_CODE_VIDEO = 14;
	private static final int REQUEST_CODE_SELECT_PICTURE = 18;
	private static final int REQUEST_CODE_SELECT_VIDEO = 23;

	/**
	 * Result codes of the context menu; they are checked before the RESULT_OK test because they
	 * are not RESULT_OK.
	 */
	private static final int RESULT_CODE_COPY = 1;
	private static final int RESULT_CODE_DELETE = 2;

	/** Message types the server is told of (SendMessageTask). */
	private static final int NOTIFY_TYPE_TEXT = 1;
	private static final int NOTIFY_TYPE_PICTURE = 2;
	private static final int NOTIFY_TYPE_VOICE = 3;
	private static final int NOTIFY_TYPE_VIDEO = 4;

	/** Id of the voice message playing, null when none plays. */
	public static String playMsgId;

	/** The peer's switch for receiving messages, as the server last told it. */
	public Integer chatSwitch;
	/** Set when the server refused a message for today. */
	public boolean cantChat = false;
	public boolean isRobot = false;

	/**
	 * One of the CHATTYPE values, read once in onCreate.
	 */
	private int chatType;
	/**
	 * Conversation id and recipient: the peer's user id as text in a single chat, the group id
	 * otherwise. Server tasks parse it back to an int.
	 */
	private String toChatUsername;
	/**
	 * The peer's profile in a single chat. It may stay null when neither the intent nor the loader
	 * supplies it, and it is null in group chats.
	 */
	private UserData toChatUser;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private ListView listView;
	private PasteEditText mEditTextContent;
	private View buttonSend;
	private View buttonPressToSpeak;
	private View moreFunctionLayout;
	private View micImage;

	/**
	 * Non-null only while a recording runs; stopRecording relies on this to ignore a second stop.
	 */
	private MediaRecorder mRecorder;
	private File mVoiceFile;
	private long mRecordStartTime;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Passed to MessageAdapter. A message with what 1 scrolls to the last row; other codes
			// and an empty list are ignored.
			if (msg.what == 1 && listView != null && adapter != null && adapter.getCount() > 0) {
				listView.setSelection(adapter.getCount() - 1);
			}
		}
	};

	private TaskCallback mTaskCallback = new TaskCallback() {
		@Override
		public void onResult(int requestCode, Object result, Exception ex) throws Exception {
			// A result with request code 154 is read as ChatNotifyData. Every other result, and a
			// 154 result that is null, only refreshes the list.
			if (requestCode == 154 && result != null) {
				ChatNotifyData data = (ChatNotifyData) result;
				if (data.getRecvMsg() != null) {
					chatSwitch = data.getRecvMsg();
				}
				// Error code 400 marks today as checked and sets cantChat, which sendText checks
				// before sending.
				if (data.getErrcode() != null && data.getErrcode() == 400) {
					CommonUtil.markTodayChecked(ChatMsgActivity.this);
					cantChat = true;
				}
				// The remaining point balance from the server replaces the cached coin count.
				if (data.getRemainPoint() != null) {
					PreferenceCacheHelper.setUserCoins(ChatMsgActivity.this, data.getRemainPoint());
				}
			} else if (adapter != null) {
				adapter.refresh();
			}
		}
	};

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.activity_chat_msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra means a single chat.
		chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
		Anywhered app = getMyApplication();
		String title;
		if (chatType == CHATTYPE_SINGLE) {
			// The parcel wins. Only when it lacks an id is the userId string used, and the profile
			// loaded by that id (0 if it is not a number).
			toChatUser = (UserData) intent.getSerializableExtra(Anywhered.EXTRA_USER_PARCEL);
			if (toChatUser != null && toChatUser.getId() != null) {
				toChatUsername = String.valueOf(toChatUser.getId());
			} else {
				toChatUsername = intent.getStringExtra("userId");
				if (toChatUsername != null) {
					toChatUser = UserInfoLoader.getInstance(app).getUser(CommonUtil.parseIntOrDefault(toChatUsername, 0));
				}
			}
			// The title falls back to the raw id when no name is known.
			title = toChatUser != null && toChatUser.getName() != null ? toChatUser.getName() : toChatUsername;
		} else {
			toChatUsername = intent.getStringExtra("groupId");
			String groupName = intent.getStringExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_NAME");
			// Second source for the group id: the long key, read through getExtras so any stored
			// type is turned into text.
			if (toChatUsername == null && intent.hasExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID")) {
				toChatUsername = String.valueOf(intent.getExtras().get("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID"));
			}
			GroupDetailData group = toChatUsername == null ? null : GroupInfoLoader.getInstance(app).getGroupDetail(toChatUsername);
			// The group name comes from the loader first, then from the intent. It may stay null,
			// and then the title is left unchanged.
			title = group != null && group.getGrpName() != null ? group.getGrpName() : groupName;
		}
		// Without an id there is no conversation; returning after finish stops the rest of setup
		// from running.
		if (TextUtils.isEmpty(toChatUsername)) {
			Toast.makeText(this, "无法获取对方信息", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (title != null) {
			setTitle(title);
		}

		// Example: chatType 2 gives GroupChat, while 3, or any value other than 1 and 2, gives
		// ChatRoom.
		EMConversation.EMConversationType type = chatType == CHATTYPE_SINGLE ? EMConversation.EMConversationType.Chat
				: chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
						: EMConversation.EMConversationType.ChatRoom;
		// The true flag creates the conversation when it does not exist, so it is not null below.
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, type, true);
		conversation.markAllMessagesAsRead();

		initView();
		adapter = new MessageAdapter(this, this, app.getSqlHelperUser(), toChatUsername, chatType, mHandler);
		listView.setAdapter(adapter);
		adapter.refreshSelectLast();
		// Registered last, after the adapter exists, because the callbacks use adapter; onDestroy
		// removes it.
		EMClient.getInstance().chatManager().addMessageListener(this);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		mEditTextContent = (PasteEditText) findViewById(R.id.MessageEditText);
		buttonSend = findViewById(R.id.SendMessageButton);
		buttonPressToSpeak = findViewById(R.id.SpeakButton);
		moreFunctionLayout = findViewById(R.id.moreFunctionContaint);
		micImage = findViewById(R.id.mic_image);
		final View buttonSetModeVoice = findViewById(R.id.SelectTextOrSpeak);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.SendMessageButton) {
					sendText(mEditTextContent.getText().toString());
				} else if (id == R.id.SelectTextOrSpeak) {
					// Switches between the speak button and the text box with its send button,
					// depending on whether the speak button is showing.
					boolean toVoice = buttonPressToSpeak.getVisibility() != View.VISIBLE;
					buttonPressToSpeak.setVisibility(toVoice ? View.VISIBLE : View.GONE);
					mEditTextContent.setVisibility(toVoice ? View.GONE : View.VISIBLE);
					buttonSend.setVisibility(toVoice ? View.GONE : View.VISIBLE);
				} else if (id == R.id.MoreFunction) {
					moreFunctionLayout.setVisibility(moreFunctionLayout.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
				} else if (id == R.id.btn_picture) {
					moreFunctionLayout.setVisibility(View.GONE);
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
				} else if (id == R.id.btn_video) {
					moreFunctionLayout.setVisibility(View.GONE);
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
				} else if (id == R.id.btn_gift) {
					moreFunctionLayout.setVisibility(View.GONE);
					Intent intent = new Intent(ChatMsgActivity.this, SendGiftActivity.class);
					// The peer id as an int, or -1 when it is not a number.
					intent.putExtra("SENDGIFTUSERID", CommonUtil.parseIntOrDefault(toChatUsername, -1));
					intent.putExtra("SENDGIFTFROM", "chat");
					if (toChatUser != null) {
						intent.putExtra("SENDGIFTUSERNAME", toChatUser.getName());
					}
					startActivity(intent);
				}
			}
		};
		buttonSend.setOnClickListener(clickListener);
		buttonSetModeVoice.setOnClickListener(clickListener);
		findViewById(R.id.MoreFunction).setOnClickListener(clickListener);
		findViewById(R.id.btn_picture).setOnClickListener(clickListener);
		findViewById(R.id.btn_video).setOnClickListener(clickListener);
		View giftButton = findViewById(R.id.btn_gift);
		giftButton.setOnClickListener(clickListener);
		// Gifts go to one person only.
		giftButton.setVisibility(chatType == CHATTYPE_SINGLE ? View.VISIBLE : View.GONE);
		buttonPressToSpeak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					startRecording();
					return true;
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					// Releasing with the finger above the button (a negative y, such as -30)
					// discards the recording; releasing on or below its top edge sends it.
					stopRecording(event.getY() >= 0);
					return true;
				case MotionEvent.ACTION_CANCEL:
					v.setPressed(false);
					// A cancelled gesture always discards the recording.
					stopRecording(false);
					return true;
				default:
					return true;
				}
			}
		});
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
		// Refreshes on every return, so messages that arrived while the screen was hidden show up.
		if (adapter != null) {
			adapter.refresh();
		}
	}

	@Override
	protected void onStop() {
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed first so no callback reaches a torn-down adapter. Voice playback
		// is then stopped, and a recording in progress is discarded along with its file.
		EMClient.getInstance().chatManager().removeMessageListener(this);
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		if (mRecorder != null) {
			stopRecording(false);
		}
		if (adapter != null) {
			adapter.destroyAdpter();
		}
		super.onDestroy();
	}

	// ---------------- sending ----------------

	private EMMessage createMessage(EMMessage.Type type, int subMsgType) {
		// Single chats keep the SDK's default chat type. The sub type is stored as text, and the
		// nickname, photo and sex of the signed-in user are added only when known.
		EMMessage message = EMMessage.createSendMessage(type);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		} else if (chatType == CHATTYPE_CHATROOM) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
		message.setTo(toChatUsername);
		message.setAttribute("subMsgType", String.valueOf(subMsgType));
		UserData me = PreferenceCacheHelper.getUserData(this);
		if (me != null) {
			if (me.getName() != null) {
				message.setAttribute("nickname", me.getName());
			}
			if (me.getPhoto() != null) {
				message.setAttribute("photo", me.getPhoto());
			}
			if (me.getSex() != null) {
				message.setAttribute("sex", me.getSex());
			}
		}
		return message;
	}

	/**
	 * A one-to-one message goes out now and is reported to the server; a group text is saved
	 * unsent, and the adapter has the server deliver it when it shows the message.
	 */
	private void sendMessage(EMMessage message, int notifyType, String content, String filePath, long sizeInfo) {
		// Only a group text is held back: it is saved with status CREATE and the current time.
		// Chat room messages and group media go out directly, and only single chats are reported
		// to the server.
		if (chatType == CHATTYPE_GROUP && message.getType() == EMMessage.Type.TXT) {
			message.setStatus(EMMessage.Status.CREATE);
			message.setMsgTime(System.currentTimeMillis());
			EMClient.getInstance().chatManager().saveMessage(message);
		} else {
			EMClient.getInstance().chatManager().sendMessage(message);
			if (chatType == CHATTYPE_SINGLE) {
				// The peer's send count, passed as null when the profile is unknown.
				Integer sendMsgCount = toChatUser == null ? null : toChatUser.getSendMsgCount();
				new SendMessageTask(mTaskCallback, getMyApplication(), CommonUtil.parseIntOrDefault(toChatUsername, 0), 1,
						content, filePath, sizeInfo, notifyType, sendMsgCount).executeN();
			}
		}
		adapter.refreshSelectLast();
	}

	private void sendText(String content) {
		// Whitespace-only input is ignored and left in the box.
		if (content.trim().length() == 0) {
			return;
		}
		// The block check comes before the box is cleared, so a refused text is not lost.
		if (cantChat) {
			Toast.makeText(this, "今天不能再给TA发消息了", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = createMessage(EMMessage.Type.TXT, 11);
		message.addBody(new EMTextMessageBody(content));
		mEditTextContent.setText("");
		sendMessage(message, NOTIFY_TYPE_TEXT, content, null, 0);
	}

	private void sendVoice(File voiceFile, int length) {
		EMMessage message = createMessage(EMMessage.Type.VOICE, 31);
		message.addBody(new EMVoiceMessageBody(voiceFile, length));
		// For voice, sizeInfo carries the length in seconds.
		sendMessage(message, NOTIFY_TYPE_VOICE, null, voiceFile.getAbsolutePath(), length);
	}

	private void sendPicture(File imageFile) {
		EMMessage message = createMessage(EMMessage.Type.IMAGE, 21);
		message.addBody(new EMImageMessageBody(imageFile));
		// For a picture, sizeInfo is the file size in bytes.
		sendMessage(message, NOTIFY_TYPE_PICTURE, null, imageFile.getAbsolutePath(), imageFile.length());
	}

	private void sendVideo(File videoFile) {
		// Duration in whole seconds from the file's metadata, truncated, so 2999 ms gives 2. On
		// any failure it stays 0.
		int duration = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoFile.getAbsolutePath());
			String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (millis != null) {
				duration = (int) (Long.parseLong(millis) / 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		// The thumbnail file sits beside the video and is named by the current time.
		File thumbFile = new File(videoFile.getParentFile(), "thvideo" + System.currentTimeMillis() + ".jpg");
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
		if (thumb != null) {
			try {
				FileOutputStream out = new FileOutputStream(thumbFile);
				thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		EMMessage message = createMessage(EMMessage.Type.VIDEO, 41);
		message.setAttribute("duration", duration);
		message.addBody(new EMVideoMessageBody(videoFile.getAbsolutePath(), thumbFile.getAbsolutePath(), duration,
				videoFile.length()));
		// For video, sizeInfo carries the duration in seconds, not the file size.
		sendMessage(message, NOTIFY_TYPE_VIDEO, null, videoFile.getAbsolutePath(), duration);
	}

	/** Sends the message at position again. */
	private void resendMessage(int position) {
		// A negative position, which a result without one produces, does nothing.
		EMMessage message = position < 0 ? null : adapter.getItem(position);
		if (message == null) {
			return;
		}
		// A group text is reset to CREATE so the adapter delivers it again, as sendMessage does
		// for new group texts; any other message is sent again through the SDK. Resends are not
		// reported to the server.
		if (message.getChatType() == EMMessage.ChatType.GroupChat && message.getType() == EMMessage.Type.TXT) {
			message.setStatus(EMMessage.Status.CREATE);
		} else {
			EMClient.getInstance().chatManager().sendMessage(message);
		}
		// Keeps the list at the resent row instead of jumping to the end.
		adapter.refreshSeekTo(position);
	}

	// ---------------- voice recording ----------------

	private void startRecording() {
		// Voice playback is stopped first, so recording and playback do not overlap.
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		try {
			File dir = new File(getFilesDir(), "voice");
			dir.mkdirs();
			// Named by the chat id plus the start time, in the app's private voice folder.
			mVoiceFile = new File(dir, toChatUsername + System.currentTimeMillis() + ".amr");
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
			mRecordStartTime = System.currentTimeMillis();
			if (micImage != null) {
				micImage.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Releasing and clearing mRecorder lets a later stopRecording return early.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			Toast.makeText(this, "录音失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/** Stops recording; with send true a recording of a second or more is sent. */
	private void stopRecording(boolean send) {
		// The mic indicator is hidden even when recording never started.
		if (micImage != null) {
			micImage.setVisibility(View.GONE);
		}
		if (mRecorder == null) {
			return;
		}
		try {
			// MediaRecorder.stop throws when no audio was captured, for example after a very short
			// press; such a recording is never sent.
			mRecorder.stop();
		} catch (Exception e) {
			send = false;
		}
		mRecorder.release();
		mRecorder = null;
		// Whole seconds, truncated: 1.9 s gives 1 and is sent, while 0.8 s gives 0 and is
		// discarded with a hint.
		int seconds = (int) ((System.currentTimeMillis() - mRecordStartTime) / 1000);
		if (send && seconds >= 1 && mVoiceFile.exists()) {
			sendVoice(mVoiceFile, seconds);
		} else {
			if (send) {
				Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
			}
			// Any recording that is not sent is deleted.
			mVoiceFile.delete();
		}
	}

	// ---------------- results ----------------

	/** Copies the picked content into this app's files, so the message keeps a file path. */
	private File copyToLocal(Uri uri, String folder, String suffix) {
		// The target is the folder under app files plus the current time and the suffix. The
		// suffix is fixed by the caller, whatever the real format. Returns null when the source
		// cannot be opened or the copy fails.
		File dir = new File(getFilesDir(), folder);
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + suffix);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			// Copies in 8 KB blocks until read returns -1.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Context menu results are handled whatever the result code, but they need data with a
		// valid position.
		if (requestCode == REQUEST_CODE_CONTEXT_MENU && data != null) {
			int position = data.getIntExtra("position", -1);
			EMMessage message = position < 0 ? null : adapter.getItem(position);
			if (message == null) {
				return;
			}
			// Copying applies only to text. For any other type a copy result matches neither
			// branch, and nothing happens.
			if (resultCode == RESULT_CODE_COPY && message.getType() == EMMessage.Type.TXT) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) message.getBody()).getMessage()));
			} else if (resultCode == RESULT_CODE_DELETE) {
				conversation.removeMessage(message.getMsgId());
				// After a deletion the list seeks to the row before, clamped at 0: deleting row 0
				// stays at 0, and deleting row 5 goes to 4.
				adapter.refreshSeekTo(Math.max(0, position - 1));
			}
			return;
		}
		// Every other request needs RESULT_OK and data.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_TEXT:
		case REQUEST_CODE_VOICE:
		case REQUEST_CODE_PICTURE:
		case REQUEST_CODE_VIDEO:
			resendMessage(data.getIntExtra("position", -1));
			break;
		case REQUEST_CODE_SELECT_PICTURE:
			// A picker result without a URI, or a failed copy, sends nothing.
			if (data.getData() != null) {
				File file = copyToLocal(data.getData(), "image", ".jpg");
				if (file != null) {
					sendPicture(file);
				}
			}
			break;
		case REQUEST_CODE_SELECT_VIDEO:
			if (data.getData() != null) {
				File file = copyToLocal(data.getData(), "video", ".mp4");
				if (file != null) {
					sendVideo(file);
				}
			}
			break;
		default:
			break;
		}
	}

	// ---------------- MessageAdapter.OnItemViewClick ----------------

	@Override
	public void onHeadClick(UserData hisData) {
		// Does nothing for a null sender.
		if (hisData != null) {
			Intent intent = new Intent(this, FriendAndStrangerInfoActivity.class);
			intent.putExtra(Anywhered.EXTRA_USER_ID, hisData.getId());
			intent.putExtra(Anywhered.EXTRA_USER_PARCEL, hisData);
			intent.putExtra(Anywhered.EXTRA_USER_PHOTO, hisData.getPhoto());
			startActivity(intent);
		}
	}

	@Override
	public void onRedPacketClick(RedPkgInfo data) {
		// Only a packet with an id is opened, and the id is passed as text.
		if (data != null && data.getRedPkgId() != null) {
			Intent intent = new Intent(this, RedPackageDetailActivity.class);
			intent.putExtra("REDPACKAGEID", String.valueOf(data.getRedPkgId()));
			startActivity(intent);
		}
	}

	@Override
	public void onAnswerClick(QuestMsgData data) {
		AnswerParam param = new AnswerParam();
		param.setQuestId(data.getQuestId());
		param.setAnswerId(data.getAnswerId());
		param.setSchemaNo(data.getSchemaNo());
		param.setStep(data.getStep());
		// The reply arrives through mTaskCallback, so it refreshes the list unless it carries
		// request code 154.
		new AnswerTask(param, data.getContent(), mTaskCallback, this).executeN();
	}

	@Override
	public void onAnswerReback() {
		adapter.refreshSelectLast();
	}

	// ---------------- EMMessageListener ----------------

	private boolean belongsHere(EMMessage message) {
		// In a single chat the conversation is keyed by the sender; in group and room chats it is
		// keyed by the recipient, which is the group id.
		String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
		return toChatUsername.equals(id);
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		// One matching message is enough, so the list refreshes once per batch. The refresh runs
		// on the UI thread because the listener may be called from another thread.
		boolean mine = false;
		for (EMMessage message : messages) {
			if (belongsHere(message)) {
				mine = true;
			}
		}
		if (mine) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Marking the messages read here keeps arriving messages read while the screen
					// is open.
					conversation.markAllMessagesAsRead();
					adapter.refreshSelectLast();
				}
			});
		}
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageRead(List<EMMessage> messages) {
		// Read and delivered receipts refresh the list without checking which conversation they
		// belong to.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.refresh();
			}
		});
	}

	@Override
	public void onMessageDelivered(List<EMMessage> messages) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.refresh();
			}
		});
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
	}
}

/*
 * Shows chat image messages in a full-screen swipeable pager and lets the user save the current
 * image to the system gallery. onCreate reads the intent through parseIntent, then builds
 * mMessageList either from the single passed message (private mode) or from the conversation's
 * image messages of sub type 21. It then turns the pager to the page whose message id matches the
 * passed one. Tapping the save text or long-pressing an image calls savePhoto, which starts a
 * SaveImageTask on that page's remote URL, and dataResult reports the outcome as a toast.
 */
package com.easemob.chatchange.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.SaveImageTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.widget.ImagePagerAdapter;
import com.ixvodex.android.secret.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.List;

public class ShowBigImage extends MyFragmentActivity {

	private static final String TAG = "ShowBigImage";
	private String localFilePath;
	private Bitmap bitmap;
	private ProgressBar loadLocalPb;
	public boolean isDownloaded;
	private ProgressDialog pd;
	private ViewPager mViewPager;
	private ArrayList<EMMessage> mMessageList;
	private String mRemotepath;
	private Uri mUri;
	private TextView saveTextView;
	private String mSecret;
	private String mChatId;
	private EMMessage mEmssage;
	private boolean isPrivate;
	/**
	 * Receives the SaveImageTask outcome; the object is cast to a Boolean success flag, true
	 * giving a saved-to-album toast and false a failure toast, while a null object shows nothing.
	 */
	public TaskCallback dataResult = new TaskCallback() {
		@Override
		public void onResult(int type, Object object, Exception e)
				throws Exception {
			if (object != null) {
				boolean result = (Boolean) object;
				if (result) {
					Toast.makeText(ShowBigImage.this, "照片已保存至系统相册",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ShowBigImage.this, "保存失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * The conversation type comes from mEmssage's chat type, so parseIntent must run before this;
	 * any chat type other than Chat or GroupChat leaves the type null. With no conversation found
	 * the returned list is empty.
	 */
	private ArrayList<EMMessage> loadAllImageMessage(String chatId) {
		ArrayList<EMMessage> messageList = new ArrayList<EMMessage>();
		EMConversation.EMConversationType conversationType = null;
		EMMessage.ChatType chatType = null;
		if(mEmssage!=null){
			chatType = mEmssage.getChatType();
		}
		if (chatType == EMMessage.ChatType.Chat) {
			conversationType = EMConversation.EMConversationType.Chat;
		} else if (chatType == EMMessage.ChatType.GroupChat) {
			conversationType = EMConversation.EMConversationType.GroupChat;
		}
		EMConversation conversation = EMClient
				.getInstance()
				.chatManager()
				.getConversation(chatId, conversationType);
		if (conversation != null) {
			List<EMMessage> list = conversation.getAllMessages();
			for (EMMessage emMessage : list) {
				// Messages without the attribute default to "-1", which never equals 21, so they
				// are left out.
				String stringAttribute = emMessage.getStringAttribute("subMsgType", "-1");
				int subMsgType = Integer.parseInt(stringAttribute);
				// only image messages of sub type 21 are shown in the pager
				if (emMessage.getType() == EMMessage.Type.IMAGE
						&& subMsgType == 21) {
					messageList.add(emMessage);
				}
			}
		}
		return messageList;
	}

	private int default_res = R.drawable.pic_loading;

	@Override
	protected boolean setFullScreen() {
		return true;
	}

	private void parseIntent() {
		// When "private" is true, the pager shows only the message passed in "msg" instead of the
		// whole conversation.
		isPrivate = getIntent().getBooleanExtra("private",false);
		mChatId = getIntent().getStringExtra("id");
		mEmssage = getIntent().getParcelableExtra("msg");
		EMLog.d(TAG, "show big image uri:" + mUri + " remotepath:"
				+ mRemotepath);
	}

	@Override
	protected boolean haveTitle() {
		return false;
	}

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.activity_show_big_image);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		saveTextView = (TextView) findViewById(R.id.saveText);
		parseIntent();
		if(isPrivate){
			mMessageList = new ArrayList<EMMessage>();
			mMessageList.add(mEmssage);
		}else{
			mMessageList = loadAllImageMessage(mChatId);
		}
		// The adapter and savePhoto share mMessageList, so a pager index is also an index into
		// this list.
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, mMessageList,new ImagePagerAdapter.OnImageLongClickListener() {
			@Override
			public void longClick() {
				savePhoto();
			}
		});
		mViewPager.setAdapter(adapter);
		int size = mMessageList.size();
		// Every item is checked, so if several messages share the id, the last match decides the
		// starting page.
		for(int i = 0 ; i<size ; i++){
			EMMessage emMessage = mMessageList.get(i);
			if(emMessage.getMsgId().equals(mEmssage.getMsgId())){
				mViewPager.setCurrentItem(i);
			}
		}
		saveTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePhoto();
			}
		});
	}

	/**
	 * The URL comes from the message on the visible page; any exception during the lookup or the
	 * cast ends the call with no toast.
	 */
	public void savePhoto() {
		try {
			int currentItem = mViewPager.getCurrentItem();
			EMMessage emMessage = mMessageList.get(currentItem);
			EMImageMessageBody body = (EMImageMessageBody) emMessage.getBody();
			String remoteUrl = body.getRemoteUrl();
			new SaveImageTask(this, remoteUrl, dataResult).executeN();
		} catch (Exception e) {
		}
	}
}

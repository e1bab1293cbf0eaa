/*
 * Sends a greeting to another user. On success it updates the tapped view, saves the greeting as a
 * sent chat message, marks the user with chat status 2 and stores the chat list entry. The
 * constructor reads the friend status and gets or creates the EMClient conversation for the user's
 * id. sayHello picks the server call by the target's sex. handleResult shows toasts, writes the
 * MsgState through ChatSqlHelper and then drops the context and view references. Context and view
 * are held through weak references, so the task does not keep them from being garbage-collected.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.ChatSqlHelper;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.model.MsgState;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserFateData;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.lang.ref.WeakReference;

/**
 * 打招呼
 *
 */
public class SayHelloTask extends BaseTask {

	private UserFateData fate;
	private MsgState chatItem;
	private boolean refresh;
	private WeakReference<Context> contextRef;
	private WeakReference<View> viewRef;
	private ProgressDialog progressDialog;
	private ChatSqlHelper chatDbHelper;
	private UserSqlHelper friendDao;
	private boolean isFriend;
	private EMConversation conversation;

	public SayHelloTask(View v, MsgState chatItem, boolean refresh, Context context, UserFateData fate, Anywhered app) {
		this.chatItem = chatItem;
		this.refresh = refresh;
		this.fate = fate;
		this.contextRef = new WeakReference<Context>(context);
		this.viewRef = new WeakReference<View>(v);

		this.chatDbHelper = app.getSqlHelperChat();
		this.friendDao = chatDbHelper.userHelper;
		// Friend status is read once here. handleResult sets the flag only when its own status
		// update succeeds.
		this.isFriend = friendDao.isChatStatus(fate.getId());
		// The final true asks EMClient to create the conversation if it does not exist yet.
		this.conversation = EMClient.getInstance().chatManager().getConversation("" + fate.getId(), EMConversation.EMConversationType.Chat, true);
	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		// Callers must first check that contextRef.get() is not null, as onPreExecute does,
		// because a collected context would fail here.
		progressDialog = new ProgressDialog(contextRef.get());
		progressDialog.setMessage(contextRef.get().getString(R.string.say_hello));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}
	/**
	 * Copies only the profile fields both types share, and handleResult reads only the id of the
	 * copy.
	 */
	private void copyUser(UserData user, UserFateData ud){
		user.setId(ud.getId());
		user.setType(ud.getType());
		user.setName(ud.getName());
		user.setSex(ud.getSex());
		user.setPhoto(ud.getPhoto());
		user.setBirthday(ud.getBirthday());
		user.setAge(ud.getAge());
		user.setProvince(ud.getProvince());
		user.setCharms(ud.getCharms());
	}
	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {}
	}

	protected BaseData sayHello(Void... params) {
		BaseData result = null;
		try {
			// Targets whose sex is "女" go to sayHelloToGirl. Every other value, including null,
			// goes to sayHelloToMan.
			if ("女".equals(fate.getSex()))
				result = ActionClient.getInstance().getChatMsgAction().sayHelloToGirl(fate.getId());
			else
				result = ActionClient.getInstance().getChatMsgAction().sayHelloToMan(fate.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		if (contextRef != null && contextRef.get() != null) {
			showProgress();
		}
	}

	protected void handleResult(BaseData result) {
		dismissProgress();

		// A null result comes from an exception in sayHello or a null server reply, and is shown
		// as a network error toast.
		if (result == null) {
			if (contextRef != null && contextRef.get() != null) {
				Toast.makeText(contextRef.get(), "网络不给力，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		} else {
			String resultStatus = result.getResult();

			if (resultStatus != null && resultStatus.equals("success")) {

				if (viewRef != null && viewRef.get() != null && viewRef.get() instanceof TextView) {
					TextView tvHello = (TextView) viewRef.get();
					tvHello.setBackgroundResource(R.drawable.hi_h);
				}

				// A new entry takes the server time when one is returned, otherwise the device
				// clock. With refresh, the entry keeps its existing time.
				if (!refresh) {
					if (result.getTime() == null) {
						chatItem.setTime(System.currentTimeMillis());
					} else {
						chatItem.setTime(result.getTime());
					}
				}

				if (contextRef != null && contextRef.get() != null) {
					Toast.makeText(contextRef.get(), "打招呼成功", Toast.LENGTH_SHORT).show();
					// The greeting is saved locally only while the context is still alive, because
					// the call sits inside this check.
					sendHelloMessage(fate, result.getDesc());
				}

				// ud is built only to get the id. The record updated with chat status 2 is the one
				// UserInfoLoader returns for that id.
				if (!isFriend) {
					UserData ud = new UserData();
					copyUser(ud, fate);
					UserDataExt sourceUser = UserInfoLoader.getInstance(Anywhered.instance).getUser(ud.getId());
					boolean updated = this.friendDao.updateChatStatus(sourceUser, 2);
					if (updated) this.isFriend = true;
				}

				chatItem.setPosition(1);

				// A refresh updates the stored message, otherwise the greeting is inserted as a
				// new one.
				if (refresh) {
					this.chatDbHelper.updateMessage(chatItem);
				} else {
					// 用打招呼的内容作为聊天内容放入到数据里
					this.chatDbHelper.insertMessage(chatItem, false);
				}
			} else if (result.getDesc() != null) {
				if (contextRef != null && contextRef.get() != null) {
					Toast.makeText(contextRef.get(), result.getDesc(), Toast.LENGTH_SHORT).show();
				}
			} else {
				if (contextRef != null && contextRef.get() != null) {
					Toast.makeText(contextRef.get(), "打招呼失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		// After this point the task no longer touches the context or the view.
		contextRef.clear();
		contextRef = null;
		viewRef.clear();
		viewRef = null;
	}

	/**
	 * 将打招呼的内容保存为一条已发送的消息
	 */
	public void sendHelloMessage(UserFateData fate, String content) {
		// The message is created as already sent and is only saved locally through saveMessage,
		// not sent over the network.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		EMTextMessageBody txtBody = new EMTextMessageBody(content);
		message.setStatus(EMMessage.Status.SUCCESS);
		message.addBody(txtBody);

		// The subMsgType attribute is stored as a string, not an int.
		message.setAttribute("subMsgType", String.valueOf(222));
		message.setTo("" + fate.getId());
		EMClient.getInstance().chatManager().saveMessage(message);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sayHello((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((BaseData) result);
	}
}

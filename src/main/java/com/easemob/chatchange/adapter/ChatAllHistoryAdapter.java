/*
 * Binds conversations to list rows. Each row gets a name, avatar, last-message digest, time and
 * unread badge from its conversation. Each item also carries a checked flag on ConversationData
 * for a bulk-selection mode. Groups take their name from GroupInfoLoader and a fixed picture.
 * One-to-one chats parse the conversation id as an integer user id and look it up in
 * UserInfoLoader. Turning checkable mode on or off, flipping one check and setting all checks each
 * end in notifyDataSetChanged, so getView redraws the check boxes from the items' flags.
 */
package com.easemob.chatchange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.GroupInfoLoader;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.model.UserDataExt;
import com.easemob.applib.model.ConversationData;
import com.easemob.chatchange.utils.CommonUtils;
import com.easemob.chatchange.utils.DateUtils;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.ixvodex.android.secret.R;
import com.ixvodex.hissian.result.GroupDetailData;

import java.util.Date;
import java.util.List;

/**
 * The rows of the conversation list: the peer's or group's picture and name, the last message,
 * its time and the unread count. In checkable mode each row shows a check box for deleting.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<ConversationData> {

	private final LayoutInflater mInflater;
	/**
	 * The list passed to the constructor; checkAll and getCheckedCount walk it directly, while
	 * check and getView reach items by position through getItem.
	 */
	private final List<ConversationData> mConversationList;
	private boolean mCheckable = false;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<ConversationData> objects) {
		super(context, textViewResourceId, objects);
		mConversationList = objects;
		mInflater = LayoutInflater.from(context);
	}

	public List<ConversationData> getConversationList() {
		return mConversationList;
	}

	public boolean getCheckable() {
		return mCheckable;
	}

	/** Leaving checkable mode clears every check. */
	public void setCheckable(boolean checkable) {
		mCheckable = checkable;
		if (!checkable) {
			checkAll(false);
		} else {
			// Entering the mode only needs a redraw so the check boxes appear; the other branch
			// redraws through checkAll.
			notifyDataSetChanged();
		}
	}

	public void checkAll(boolean checked) {
		for (ConversationData data : mConversationList) {
			data.setChecked(checked);
		}
		notifyDataSetChanged();
	}

	/** Flips the check of the row at position. */
	public void check(int position) {
		// position must be a valid row; the flag lives on the item, not the view, so it survives
		// view recycling.
		ConversationData data = getItem(position);
		data.setChecked(!data.isChecked());
		notifyDataSetChanged();
	}

	public int getCheckedCount() {
		int count = 0;
		for (ConversationData data : mConversationList) {
			if (data.isChecked()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ConversationData data = getItem(position);
		EMConversation conversation = data.getConversation();
		String id = conversation.conversationId();
		Anywhered app = (Anywhered) getContext().getApplicationContext();
		if (conversation.isGroup()) {
			GroupDetailData group = GroupInfoLoader.getInstance(app).getGroupDetail(id);
			// Falls back to the raw conversation id when the group is not loaded or has no name.
			holder.name.setText(group != null && group.getGrpName() != null ? group.getGrpName() : id);
			holder.avatar.setImageResource(R.drawable.group_default_pic1);
		} else {
			UserDataExt user = null;
			// A non-numeric id makes Integer.valueOf throw; the exception is swallowed and user
			// stays null, so the row shows the id and the default avatar.
			try {
				user = UserInfoLoader.getInstance(app).getUser(Integer.valueOf(id));
			} catch (NumberFormatException e) {
			}
			if (user != null) {
				String remark = user.getRemark();
				// A non-empty remark wins over the user's own name; an empty string counts as no
				// remark.
				holder.name.setText(remark != null && remark.length() > 0 ? remark : user.getName());
				ImageLoader.displayAvatar(getContext(), user.getPhoto(), user.getSex(), holder.avatar, (Object) null);
			} else {
				holder.name.setText(id);
				ImageLoader.displayAvatar(getContext(), null, null, holder.avatar, (Object) null);
			}
		}

		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			// Counts above 99 are capped, e.g. 150 shows "99+"; INVISIBLE rather than GONE keeps
			// the badge's space in the layout.
			holder.unreadLabel.setText(unread > 99 ? "99+" : String.valueOf(unread));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		EMMessage lastMessage = conversation.getLastMessage();
		if (lastMessage != null) {
			holder.message.setText(CommonUtils.getMessageDigest(lastMessage, getContext()));
			holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
		} else {
			// Cleared explicitly because a recycled row would otherwise keep the previous
			// conversation's text.
			holder.message.setText("");
			holder.time.setText("");
		}

		// Visibility and state are both set on every bind, since a recycled row may carry the
		// check box of another item.
		holder.checkBox.setVisibility(mCheckable ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(data.isChecked());
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		TextView time;
		TextView unreadLabel;
		CheckBox checkBox;
	}
}

// Stand-in for the Hyphenate (Easemob) chat SDK class EMMessage: an in-memory message with one body, a map of
// attributes, direction, status and chat type; called members only. It travels in intents within this process:
// the parcel holds only a handle to the same object.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the whole message in memory: its id is a random UUID, its time is the clock at creation,
 * and only a received message starts unread. createSendMessage and createReceiveMessage fill in
 * the current user as sender or addressee. Attributes share one map, and the typed getters convert
 * whatever is stored, so an int 0 reads as false and the text "7" reads as 7. A missing key throws
 * HyphenateException unless a default overload is used. copyAsReceived gives the copy the same
 * body object, not a copy of it.
 */
public class EMMessage implements Parcelable {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private Type mType;
	private Direct mDirect;
	private Status mStatus = Status.CREATE;
	private ChatType mChatType = ChatType.Chat;
	private String mMsgId = UUID.randomUUID().toString();
	private String mFrom;
	private String mTo;
	private long mMsgTime = System.currentTimeMillis();
	private EMMessageBody mBody;
	private final Map<String, Object> mAttributes = new HashMap<String, Object>();
	private boolean mAcked;
	private boolean mDelivered;
	private boolean mListened;
	private boolean mUnread;
	private int mProgress;
	private EMCallBack mMessageStatusCallback;

	private static final Map<String, EMMessage> sParcelled = Collections.synchronizedMap(new HashMap<String, EMMessage>());

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel source) {
			return sParcelled.get(source.readString());
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};

	private EMMessage(Type type, Direct direct) {
		mType = type;
		mDirect = direct;
		mUnread = direct == Direct.RECEIVE;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.mFrom = EMClient.getInstance().getCurrentUser();
		return message;
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.mTo = EMClient.getInstance().getCurrentUser();
		return message;
	}

	/** A received copy of a sent message, as the addressee gets it. */
	EMMessage copyAsReceived() {
		EMMessage copy = new EMMessage(mType, Direct.RECEIVE);
		copy.mFrom = mFrom;
		copy.mTo = mTo;
		copy.mMsgTime = mMsgTime;
		copy.mChatType = mChatType;
		copy.mBody = mBody;
		copy.mAttributes.putAll(mAttributes);
		copy.mStatus = Status.SUCCESS;
		return copy;
	}

	public Type getType() {
		return mType;
	}

	public EMMessageBody getBody() {
		return mBody;
	}

	public void addBody(EMMessageBody body) {
		mBody = body;
	}

	public Direct direct() {
		return mDirect;
	}

	public void setDirection(Direct direct) {
		mDirect = direct;
	}

	public Status status() {
		return mStatus;
	}

	public void setStatus(Status status) {
		mStatus = status;
	}

	public ChatType getChatType() {
		return mChatType;
	}

	public void setChatType(ChatType chatType) {
		mChatType = chatType;
	}

	public String getMsgId() {
		return mMsgId;
	}

	public void setMsgId(String msgId) {
		mMsgId = msgId;
	}

	public String getFrom() {
		return mFrom;
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public String getTo() {
		return mTo;
	}

	public void setTo(String to) {
		mTo = to;
	}

	/** The other party: the group for group and room messages, else the sender of a received message or the addressee of a sent one. */
	public String getUserName() {
		if (mChatType != ChatType.Chat || mDirect == Direct.SEND) {
			return mTo;
		}
		return mFrom;
	}

	public long getMsgTime() {
		return mMsgTime;
	}

	public void setMsgTime(long msgTime) {
		mMsgTime = msgTime;
	}

	public boolean isAcked() {
		return mAcked;
	}

	public void setAcked(boolean acked) {
		mAcked = acked;
	}

	public boolean isDelivered() {
		return mDelivered;
	}

	public void setDelivered(boolean delivered) {
		mDelivered = delivered;
	}

	public boolean isListened() {
		return mListened;
	}

	public void setListened(boolean listened) {
		mListened = listened;
	}

	public boolean isUnread() {
		return mUnread;
	}

	public void setUnread(boolean unread) {
		mUnread = unread;
	}

	public int progress() {
		return mProgress;
	}

	void setProgress(int progress) {
		mProgress = progress;
	}

	public void setMessageStatusCallback(EMCallBack callback) {
		mMessageStatusCallback = callback;
	}

	EMCallBack getMessageStatusCallback() {
		return mMessageStatusCallback;
	}

	public void setAttribute(String key, String value) {
		mAttributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
		mAttributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		mAttributes.put(key, value);
	}

	private Object attribute(String key) throws HyphenateException {
		Object value = mAttributes.get(key);
		if (value == null) {
			throw new HyphenateException("attribute " + key + " not found");
		}
		return value;
	}

	public String getStringAttribute(String key) throws HyphenateException {
		return String.valueOf(attribute(key));
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = mAttributes.get(key);
		return value == null ? defaultValue : String.valueOf(value);
	}

	public boolean getBooleanAttribute(String key) throws HyphenateException {
		Object value = attribute(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return Boolean.parseBoolean(String.valueOf(value));
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		try {
			return getBooleanAttribute(key);
		} catch (HyphenateException e) {
			return defaultValue;
		}
	}

	public int getIntAttribute(String key) throws HyphenateException {
		Object value = attribute(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			throw new HyphenateException("attribute " + key + " is not an int");
		}
	}

	public int getIntAttribute(String key, int defaultValue) {
		try {
			return getIntAttribute(key);
		} catch (HyphenateException e) {
			return defaultValue;
		}
	}

	public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
		Object value = attribute(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		try {
			return new JSONObject(String.valueOf(value));
		} catch (JSONException e) {
			throw new HyphenateException("attribute " + key + " is not a JSON object");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String handle = UUID.randomUUID().toString();
		sParcelled.put(handle, this);
		dest.writeString(handle);
	}

	@Override
	public String toString() {
		return "msg{from:" + mFrom + ", to:" + mTo + " body:" + mBody + "}";
	}
}

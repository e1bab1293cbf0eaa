/*
 * Binds the messages of one chat conversation, taken from EMClient, to ListView rows, choosing
 * each row's layout and recycle id from the message type, its direction and its numeric
 * "subMsgType" attribute. getView inflates a row through createViewByMessage and caches its child
 * views in a ViewHolder. It then dispatches to a handle method for the message kind, which fills
 * the views, starts image loaders and attaches send-status callbacks. The message array changes
 * only through setMessages or the inner handler, whose refresh copies the conversation and
 * forwards the new array to the owner's handler; the other shared state is a table of progress
 * timers keyed by message id and dataResult, which receives background task results by task id.
 * The adapter must be built on the UI thread from a FragmentActivity, and after destroyAdpter it
 * must not be refreshed or used.
 */
package com.easemob.chatchange.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.cybero.sns.android.model.FaceEntry;
import com.cybero.sns.android.data.model.UpdateSendedParam;
import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.model.RedPkgInfo;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.BindPhoneAndEmailActivity;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.WebViewActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.SendMessageTask;
import com.cybero.sns.android.anywhered.tasks.ChatNotifyTask;
import com.cybero.sns.android.anywhered.tasks.ViewPrivateImgTask;
import com.cybero.sns.android.anywhered.util.MessageUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ExpressionSpans;
import com.cybero.sns.android.anywhered.util.GroupInfoLoader;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.anywhered.widget.ChatQaAItem;
import com.cybero.sns.android.anywhered.widget.TimedLinkMovementMethod;
import com.ixvodex.android.secret.R;
import com.ixvodex.hissian.params.ViewPrivateImgParam;
import com.ixvodex.hissian.result.BasePoints;
import com.ixvodex.hissian.result.ChatNotifyData;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.ImgAndVideoPriceItem;
import com.ixvodex.hissian.result.QuestMsgData;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.activity.AlertDialog;
import com.easemob.chatchange.activity.ChatMsgActivity;
import com.easemob.chatchange.activity.ContextMenu;
import com.easemob.chatchange.activity.ShowBigImage;
import com.easemob.chatchange.activity.ShowNormalFileActivity;
import com.easemob.chatchange.activity.ShowVideoActivity;
import com.easemob.chatchange.task.LoadImageTask;
import com.easemob.chatchange.task.LoadPrivateImageTask;
import com.easemob.chatchange.task.LoadVideoImageTask;
import com.easemob.chatchange.utils.DateUtils;
import com.easemob.chatchange.utils.ImageCache;
import com.easemob.chatchange.utils.ImageUtils;
import com.easemob.chatchange.utils.UserUtils;
import com.easemob.chatchange.widget.CustomDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.chat.EMMessage.Type;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.FileUtils;
import com.hyphenate.util.LatLng;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.TextFormater;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息adapter
 * 
 */
public class MessageAdapter extends BaseAdapter{

	/**
	 * Row view-type ids handed to the ListView through getItemViewType. Rows with equal ids share
	 * one recycle pool, so an id may be shared only by messages whose rows come from the same
	 * layout. getViewTypeCount returns 45, so each id must stay between 0 and 44. These ids are a
	 * separate number space from the "subMsgType" attribute: subMsgType 21 maps to ids 1 or 2, not
	 * 21.
	 */
	private static final int MESSAGE_TYPE_SENT_IMAGE = 1;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 2;
	private static final int MESSAGE_TYPE_SENT_VOICE = 3;
	private static final int MESSAGE_TYPE_RECV_VOICE = 4;
	private static final int MESSAGE_TYPE_SENT_VIDEO = 5;
	private static final int MESSAGE_TYPE_RECV_VIDEO = 6;
	private static final int MESSAGE_TYPE_SENT_FILE = 7;
	private static final int MESSAGE_TYPE_RECV_FILE = 8;
	private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 9;
	private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 10;
	private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 11;
	private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 12;


	/**
	 * These ids are listed out of numeric order; only the values matter. Each received/sent pair
	 * differs because createViewByMessage inflates a different layout for each direction of most
	 * kinds.
	 */
	private static final int MESSAGE_TYPE_RECV_IMAGE_RECHARGE = 31;
	private static final int MESSAGE_TYPE_SENT_IMAGE_RECHARGE = 32;
	private static final int MESSAGE_TYPE_RECV_TEXTIMAGE_LINK = 33;
	private static final int MESSAGE_TYPE_SENT_TEXTIMAGE_LINK = 34;
	private static final int MESSAGE_TYPE_RECV_TEXTIMAGE_LINK_RECHARGE = 35;
	private static final int MESSAGE_TYPE_SENT_TEXTIMAGE_LINK_RECHARGE = 36;
	private static final int MESSAGE_TYPE_RECV_VIDEO_RECHARGE = 37;
	private static final int MESSAGE_TYPE_SENT_VIDEO_RECHARGE = 38;
	private static final int MESSAGE_TYPE_RECV_GIFT_RECHARGE = 29;
	private static final int MESSAGE_TYPE_SENT_GIFT_RECHARGE = 30;
	private static final int MESSAGE_TYPE_RECV_GIFT = 27;
	private static final int MESSAGE_TYPE_SENT_GIFT = 28;
    private static final int MESSAGE_TYPE_RECV_VOICE_RECHARGE = 25;
    private static final int MESSAGE_TYPE_SENT_VOICE_RECHARGE = 26;
	private static final int MESSAGE_TYPE_RECV_SYSTEMPROMPT = 21;  //系统提示
	private static final int MESSAGE_TYPE_SENT_SYSTEMPROMPT = 22;
	private static final int MESSAGE_TYPE_SENT_SYSTEMPROMPT_RECHARGE = 24;
	private static final int MESSAGE_TYPE_RECV_SYSTEMPROMPT_RECHARGE = 23;
	private static final int MESSAGE_TYPE_SENT_RICHTEXT_RECHARGE = 16;
	private static final int MESSAGE_TYPE_SENT_RICHTEXT = 14;
	private static final int MESSAGE_TYPE_RECV_RICHTEXT = 13;
	private static final int MESSAGE_TYPE_RECV_RICHTEXT_RECHARGE = 15;
	private static final int MESSAGE_TYPE_RECV_REDPACKET = 39; //接收红包
	private static final int MESSAGE_TYPE_RECV_REDPACKET_RECHARGE = 41;
	private static final int MESSAGE_TYPE_SENT_REDPACKET = 40;
	private static final int MESSAGE_TYPE_SENT_REDPACKET_RECHARGE = 42;
	private static final int MESSAGE_TYPE_RECV_CHAIN_REDPACKET = 43;
	private static final int MESSAGE_TYPE_SENT_CHAIN_REDPACKET = 44;
	private static final int MESSAGE_TYPE_RECV_RICHTEXT_ANSWER = 17;
	private static final int MESSAGE_TYPE_SENT_RICHTEXT_ANSWER = 18;
	private static final int MESSAGE_TYPE_RECV_RICHTEXT_AWRECHARGE = 19;
	private static final int MESSAGE_TYPE_SENT_RICHTEXT_AWRECHARGE = 20;
	

	/**
	 * Directory names relative to a storage root; VIDEO_DIR lacks the trailing slash the other two
	 * carry, so code joining paths with it must add the separator itself.
	 */
	public static final String IMAGE_DIR = "chat/image/";
	public static final String VOICE_DIR = "chat/audio/";
	public static final String VIDEO_DIR = "chat/video";

	/**
	 * Taken by casting the constructor's Context, so the adapter can only be built from a
	 * FragmentActivity; handleVoiceMessage and getView further cast it to ChatMsgActivity.
	 * destroyAdpter clears it, which is why the asynchronous callbacks test it for null before
	 * posting to the UI thread.
	 */
	private FragmentActivity mActivity;

	private static final String TAG = "MessageAdapter";
	/**
	 * Conversation id used to fetch the EMConversation and passed to the picture, video and voice
	 * screens; the task 154 branch of dataResult parses it with Integer.parseInt, so there it must
	 * be numeric.
	 */
	private String username;
	private EMConversation conversation;
    /**
     * Read from preferences once, in the constructor; setUserAvatar treats a message as the
     * current user's when its sender equals this user's id written as a decimal string.
     */
    private UserData mySelf;

    /**
     * Built by the private-picture click listener and kept here so that dataResult, on a
     * successful task 181 result, can start the same ShowBigImage intent after the click handler
     * has returned.
     */
    private Intent mIntent;
    private Anywhered anywhered;

	/**
	 * Codes of the inner handler; REFRESH and SELECT_LAST are also sent to mHandler, so the owning
	 * screen's handler must read the same values the same way.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;
	private OnItemViewClick listener;
	private LayoutInflater inflater;
	
	/**
	 * Snapshot the list reads through getCount and getItem. It is replaced whole by setMessages or
	 * the handler's refreshList and is never edited in place; while it is null the list shows no
	 * rows.
	 */
	EMMessage[] messages = null;
	private EMMessage mMessage;
	/**
	 * Holds the message most recently passed to showPrivateImageView; the task 181 branch of
	 * dataResult sets the "charged" attribute on this message and broadcasts its id.
	 */
	private EMMessage tempMessage;
	private SendMessageTask msgSendNotify;

	/**
	 * Expression table from the application object, handed to each ExpressionSpans and
	 * buildLinkText call.
	 */
	private HashMap<String, FaceEntry> mFaceMap;
	
	/**
	 * Replaces the array without calling notifyDataSetChanged; the caller must trigger the redraw.
	 */
	public void setMessages(EMMessage[]msgs){
		messages = msgs;
	}

	public EMMessage[] getMessages() {
		return messages;
	}

	/**
	 * Static, so it names the most recently constructed adapter; a second adapter built later
	 * replaces the first one here. It is passed to VoicePlayClickListener and LoadVideoImageTask
	 * and reset to null by destroyAdpter.
	 */
	private static MessageAdapter adapterInstance;

	/**
	 * Filled by the confirm button in howtolookimage and read by startViewImgAndVedioTask, which
	 * therefore has to run after it is set.
	 */
	private ViewPrivateImgParam vpiParam;

	private LocalBroadcastManager mLocalBroadcastManager;

	/**
	 * Read only in setUserAvatar, where a one-to-one chat sender gets a tagged profile only if
	 * this helper returns a user for the sender id.
	 */
	private UserSqlHelper mSqlHelperUser;

	private int mChatType = 0;


    /**
     * Order matters: the conversation is fetched by username first, and the application object
     * must be set before mySelf, mFaceMap and inflater are read from it. h is the owning screen's
     * handler; it receives the rebuilt array after each list refresh and the send results posted
     * by setMessageSendCallback and dataResult.
     */
    public MessageAdapter(Context ctx,OnItemViewClick l, UserSqlHelper sql, String username, int chatType,Handler h) {
		mActivity = (FragmentActivity) ctx;
		listener = l;
		this.username = username;
		mChatType = chatType;
        mSqlHelperUser = sql;
		conversation = EMClient.getInstance().chatManager().getConversation(this.username);
        anywhered = (Anywhered) mActivity.getApplication();
		mHandler = h;
        mySelf = PreferenceCacheHelper.getUserData(anywhered);
		mFaceMap = anywhered.getFaceHashMap();
		this.inflater = LayoutInflater.from(anywhered);
		adapterInstance = this;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
	}
	private Handler mHandler;

	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds the adapter; that has to be the UI thread, because notifyDataSetChanged and
	 * setSelection run inside it. Messages sent here are handled in the order they were sent.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Copies every message of the conversation into a fresh array, hands that array to the
		// owner through mHandler (only logging when mHandler is null), then redraws. Because the
		// array is new each time, anyone still holding an older array sees the old list.
		private void refreshList() {
			messages = (EMMessage[]) conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMessages().size()]);
			Message msg = new Message();
			msg.obj = messages;
			msg.what = HANDLER_MESSAGE_REFRESH_LIST;
			if(mHandler==null) {
				Log.d(TAG,"refreshList(): mHandler==null");
			}else{
				mHandler.sendMessage(msg);
			}
			notifyDataSetChanged();
		}

		@Override
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:
				refreshList();
				break;
			// Runs after the REFRESH message that refreshSelectLast queues first, so messages
			// already reflects the rebuilt list; with an empty list nothing is selected.
			case HANDLER_MESSAGE_SELECT_LAST:
				if(mActivity instanceof ChatMsgActivity) {
					ListView listView = ((ChatMsgActivity) mActivity).getListView();
					if (messages.length > 0) {
						listView.setSelection(messages.length - 1);
					}
				}
				break;
			// arg1 carries the target row from refreshSeekTo; both selection cases do nothing
			// unless the activity is a ChatMsgActivity.
			case HANDLER_MESSAGE_SEEK_TO:
				int position = message.arg1;
                if(mActivity instanceof ChatMsgActivity) {
                    ListView listView = ((ChatMsgActivity) mActivity).getListView();
				    listView.setSelection(position);
                }
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Forwards answer taps from a ChatQaAItem to the owner; handleTextMessage installs this one
	 * shared instance on each answer row.
	 */
	public ChatQaAItem.AnswerClickListener onAnswer=new ChatQaAItem.AnswerClickListener() {
		
		@Override
		public void onAnswerClick(QuestMsgData data) {
			listener.onAnswerClick(data);
		}
	};

	/**
	 * Callbacks the owning screen implements: onHeadClick comes from avatars, onRedPacketClick
	 * from red packet bubbles and onAnswerClick through onAnswer.
	 */
	public interface OnItemViewClick {
		void onHeadClick(UserData hisData);
		void onRedPacketClick(RedPkgInfo data);
		void onAnswerClick(QuestMsgData data);
		void onAnswerReback();
	}
	/**
	 * Holds the child views of one inflated row. getView fills it once, when the row is first
	 * inflated, picking fields by that message's type and subMsgType. Fields a kind does not use
	 * stay null, so a handle method may only touch the fields its own kind fills.
	 */
	public static class ViewHolder {
		/**
		 * When it equals 2, setMessageSendCallback and showDownloadImageProgress register no
		 * status callback; its default is 0.
		 */
		int callBack;
        public RelativeLayout contentLayout;
        public ImageView iv_textimage_pic;
        public ImageView iv_overPicture;
        public ImageView iv_leftIcon;
        public ImageView iv_lockIcon;
        public ImageView iv_lockImage;
        ImageView iv;
		ImageView iv_avatar;
		TextView tv;
        ProgressBar pb;
		ImageView staus_iv;
		ImageView iv_read_status;
		TextView tv_ack;
		TextView tv_delivered;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		public ChatQaAItem chatQaAItem;
		public RelativeLayout bubbleLayout;

		LinearLayout ll_container;
        ImageView playBtn;
        TextView timeLength;
        TextView size;
        LinearLayout container_status_btn;
        ImageView checkBoxImage;
        TextView tv_usernick;
        ImageView iv_adminUser;
        ImageView tv_chat_isVip;
        //show gift
		public TextView tv_gifttitle;
		public TextView tv_giftNum;
		public TextView tv_integral;
		public TextView tv_advice;
		public ImageView iv_line;

		public TextView tv_redpkgtype;
		public ImageView iv_redpkg_icon;

		public TextView tv_textimage_title;
		public TextView tv_textimage_intro;
	}

	/**
	 * Chooses and inflates a row layout from the message type, its direction and the "subMsgType"
	 * attribute. The attribute defaults to "-1", and a value that is not a decimal integer makes
	 * Integer.parseInt throw. Messages with -1, or with a code CommonUtil.isNotSpecialCode
	 * accepts, get the plain text layout for their direction.
	 */
	private View createViewByMessage(EMMessage message, int position) {
		if (message == null) {
			return inflater.inflate(R.layout.row_received_message, null);
		}
        int subMsgType = Integer.parseInt(message.getStringAttribute("subMsgType","-1"));
        if(subMsgType == -1 || CommonUtil.isNotSpecialCode(subMsgType)){
            return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_message, null) : inflater.inflate(R.layout.row_sent_message, null);
        }
		// 不匹配的子类型依次落入后续类型的判断，最终按普通文件显示
		switch (message.getType()) {
		// Trace of the fall-through: an IMAGE message with subMsgType 26 misses 23/24 and
		// 21/22/25, then the VOICE test for 31/32 and the VIDEO test for 41/42, and ends on the
		// file layout; a VOICE message with subMsgType 99 ends there too.
		case IMAGE:
			// The text-image layout serves both directions, unlike every other kind chosen here.
			if(subMsgType == 23 || subMsgType == 24){
				return inflater.inflate(R.layout.row_system_textimage, null);
			}

			if(subMsgType == 21 || subMsgType == 22 || subMsgType == 25){
				return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_picture,
								null) : inflater.inflate(R.layout.row_sent_picture, null);
			}
		case VOICE: // 语音消息
			if(subMsgType == 31 || subMsgType == 32){
				return message.direct() == EMMessage.Direct.RECEIVE ? inflater
						.inflate(R.layout.row_received_voice, null) : inflater
						.inflate(R.layout.row_sent_voice, null);
			}
		case VIDEO: // 视频消息
			if(subMsgType == 41 || subMsgType == 42){
				return message.direct() == EMMessage.Direct.RECEIVE ? inflater
						.inflate(R.layout.row_received_video, null) : inflater
						.inflate(R.layout.row_sent_video, null);
			}
		case FILE: // 普通文件
			return message.direct() == EMMessage.Direct.RECEIVE ? inflater
					.inflate(R.layout.row_received_file, null) : inflater
					.inflate(R.layout.row_sent_file, null);
		// TXT, CMD and any other type land here. The call flags are tested before subMsgType, so a
		// voice-call text carrying subMsgType 1 still gets the call layout. Codes 1 and 2 use one
		// system layout for both directions, then come 13/14, the gift codes 51/52/221 and the red
		// packet codes 61/62/63/223; anything else gets the plain text layout.
		default:
			if(message.getBooleanAttribute("is_voice_call", false)){
				return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_voice_call, null):inflater.inflate(R.layout.row_sent_voice_call, null);
			}
			if (message.getBooleanAttribute("is_video_call", false)) {
				 return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_video_call, null) : inflater.inflate(R.layout.row_sent_video_call, null);
			}
			if(subMsgType == 1 || subMsgType == 2)
				return inflater.inflate(R.layout.row_system_message, null);
            if(subMsgType == 13 || subMsgType == 14) {
                return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_question_message, null) : inflater.inflate(R.layout.row_sent_question_message, null);
            }
			if(subMsgType == 51 || subMsgType == 221 || subMsgType == 52)
				return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_gift, null) : inflater.inflate(R.layout.row_sent_gift, null);
			if(subMsgType == 61 || subMsgType == 62 || subMsgType == 223 || subMsgType == 63)
				return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_redpacket, null) : inflater.inflate(R.layout.row_sent_redpacket, null);
			return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_message, null)
					: inflater.inflate(R.layout.row_sent_message, null);
		}
	}

	/**
	 * Builds answer choices from three URL-encoded attributes split on "#" and paired by index.
	 * Example: answers "A#B", descs "x#y" and answerIds "3#4" give two items, (A, x, 3) and (B, y,
	 * 4), each also carrying questionId, schemano and step, which default to 1. descs and
	 * answerIds need at least as many parts as answers, and every answerId part and the three
	 * shared values must parse as int. Returns null only when UTF-8 decoding is unsupported.
	 */
	private List<QuestMsgData>getAnswerList(EMMessage emm){
		String answer = emm.getStringAttribute("answers","");
		String descs = emm.getStringAttribute("descs","");
		String answerIds = emm.getStringAttribute("answerIds","");
		String questionId = emm.getStringAttribute("questionId","1");
		String schemano = emm.getStringAttribute("schemano","1");
		String step = emm.getStringAttribute("step","1");
		List<QuestMsgData>list = new ArrayList<>();
		try {
			answer = URLDecoder.decode(answer,"UTF-8");
			descs = URLDecoder.decode(descs,"UTF-8");
			answerIds = URLDecoder.decode(answerIds,"UTF-8");
			// split("#") on a string without "#" yields a one-element array, so a single choice
			// needs no separator.
			String[]answers =answer.split("#");
			String[]descses =descs.split("#");
			String[]answerIdss =answerIds.split("#");
			for (int i = 0; i < answers.length; i++) {
				QuestMsgData data = new QuestMsgData();
				data.setAnswer(answers[i]==null?"":answers[i]);
				data.setContent(descses[i]==null?"":descses[i]);
				data.setAnswerId(Integer.parseInt(answerIdss[i]==null?"0":answerIdss[i]));
				data.setQuestId(Integer.parseInt(questionId));
				data.setSchemaNo(Integer.parseInt(schemano));
                data.setStep(Integer.parseInt(step));
				list.add(data);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			list = null;
		}
		

		return list;
	}

    /**
     * Shows a cached thumbnail at once or, on a miss, hands every path to LoadImageTask; it always
     * returns true. Sizing uses T = CommonUtil.dpToPx(mActivity, 70). If T were 140, a 50x40
     * bitmap fills a 140x140 box stretched by FIT_XY, a 100x300 bitmap gets width 140 and wrapped
     * height, and a 300x100 bitmap gets wrapped width and height 140.
     */
    private boolean showImageView(String thumbernailPath, final ImageView iv, String localFullSizePath, String remote, final EMMessage message) {
        EMLog.d("###", "local = " + localFullSizePath + " remote: " + remote);
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            iv.setImageBitmap(bitmap);

            Log.e("ImageCache", "取缓存缩略图成功--key:" + thumbernailPath);
            if (bitmap.getWidth() <= CommonUtil.dpToPx(mActivity, 70) && bitmap.getHeight() <= CommonUtil.dpToPx(mActivity, 70)) {
                iv.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(mActivity, 70), CommonUtil.dpToPx(mActivity, 70)));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (bitmap.getWidth() <= CommonUtil.dpToPx(mActivity, 70)) {
                iv.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(mActivity, 70), LayoutParams.WRAP_CONTENT));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (bitmap.getHeight() <= CommonUtil.dpToPx(mActivity, 70)) {
                iv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtil.dpToPx(mActivity, 70)));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
            } else{
                // For bitmaps larger than T both ways, API levels above 22 get the bitmap's exact
                // pixel size; older levels let the view wrap its content.
                if (Build.VERSION.SDK_INT > 22) {
                    iv.setLayoutParams(new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
                } else {
                    iv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
            }
            iv.setTag(thumbernailPath);
            iv.setClickable(true);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLog.d(TAG, "image view on click");
                    Intent intent = new Intent(mActivity, ShowBigImage.class);
                    intent.putExtra("id", username);
                    intent.putExtra("msg", message);
                    // A received one-to-one message is acknowledged as read when its picture is
                    // opened; group and chat room messages are not acked here. setAcked(true) runs
                    // only if ackMessageRead did not throw, so a failed ack is tried again on the
                    // next open.
                    if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked() && message.getChatType() != ChatType.GroupChat
                            && message.getChatType() != ChatType.ChatRoom) {
                        try {
                            EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                            message.setAcked(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mActivity.startActivity(intent);
                }
            });
        } else {
            // On a miss the loader receives, in this order, the thumbnail key, the local full-size
            // path, the remote URL, the chat type, the view, the activity, the message and the
            // conversation id.
            new LoadImageTask().execute(thumbernailPath, localFullSizePath, remote, message.getChatType(), iv, mActivity, message, username);
        }
        return true;
    }

    /**
     * Shows the banner picture of a text-image card at full screen width and wrapped height. It
     * uses a cached bitmap under thumbernailPath when one exists; otherwise it downloads remote
     * into the image directory and decodes it there. The picture is made non-clickable so taps
     * reach the bubble listener set in handleTextImageMessage. Always returns true.
     */
    private boolean showTextImageView(final String thumbernailPath, final ImageView iv, String localFullSizePath, String remote, final EMMessage message) {
        EMLog.d("###", "local = " + localFullSizePath + " remote: " + remote);
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
        iv.setClickable(false);
        int width = CommonUtil.getScreenSize(anywhered)[0];
        final LayoutParams lp = iv.getLayoutParams();
        lp.width =width;
        lp.height = LayoutParams.WRAP_CONTENT;
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            iv.setImageBitmap(bitmap);
            iv.setLayoutParams(lp);
            // The minimum height is 80% of the screen width and the maximum height five times that
            // width; on a 1080-pixel-wide screen that is 864 and 5400 pixels.
            iv.setMinimumHeight((int) (CommonUtil.getScreenSize(anywhered)[0]*0.8));
            iv.setMaxWidth(width);
            iv.setMaxHeight(width*5);
        }  else {
            // The cache-miss path needs a non-null remote, since getLocalFilePath calls
            // remote.contains.
            final String path =getLocalFilePath(remote);
            EMCallBack callback = new EMCallBack() {

                @Override
                public void onSuccess() {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If mActivity was cleared before this runs, the metrics stay
                                // zero; the width and height test below catches that and shows the
                                // placeholder instead of the decoded picture.
                                DisplayMetrics metrics = new DisplayMetrics();
                                if(mActivity != null){
                                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                }
                                // 得到屏幕的宽度
                                int width = metrics.widthPixels;
                                int high = metrics.heightPixels;
                                Bitmap bitmap = com.hyphenate.util.ImageUtils.decodeScaleImage(path, width, high);
                                if (bitmap != null && width!=0 && high!=0) {
                                    iv.setImageBitmap(bitmap);

                                    iv.setLayoutParams(lp);
                                    iv.setMinimumHeight((int) (CommonUtil.getScreenSize(anywhered)[0]*0.8));
                                    iv.setMaxWidth(width);
                                    iv.setMaxHeight(width*5);
                                    // Caching under thumbernailPath lets the next bind of this row
                                    // take the fast path without downloading again.
                                    ImageCache.getInstance().put(thumbernailPath, bitmap);
                                }else {
                                    iv.setImageResource(R.drawable.pic_loading);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onProgress(int progress, String status) {
                    EMLog.d(TAG, "Progress: " + progress);
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String message) {
                    EMLog.e(TAG, "offline file transfer error:" + message);
                    // A failed transfer removes whatever was written at path, then shows the
                    // placeholder.
                    File file = new File(path);
                    if (file.exists() && file.isFile())
                        file.delete();
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv.setImageResource(R.drawable.pic_loading);
                            }
                        });
                    }
                }
            };
            // The body must be an EMImageMessageBody; its secret goes into the "share-secret"
            // entry of the header map passed with the download.
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("share-secret", body.getSecret());
            EMClient.getInstance().chatManager().downloadFile(remote, path, maps, callback);

        }
        return true;
    }
    /**
     * Like showImageView, but for paid private pictures. On a cache hit it sizes the picture by
     * the same 70 dp rule, reveals the three overlay views and gives all three, plus the picture,
     * one shared click listener. On a miss it starts LoadPrivateImageTask only if the previous one
     * has finished, so a row bound while a load runs starts none. Always returns true.
     */
    private boolean showPrivateImageView(String thumbernailPath, ImageView imageView,
                                         ImageView privateImageView,ImageView imageView_unlockpay,
                                         ImageView messagePhoto, final String localFullSizePath,
                                         final String remote, final EMMessage message) {
        // Records this message for the task 181 result; every call overwrites it, whichever row is
        // being bound.
        tempMessage = message;
        // The subtype goes on to howtolookimage, which picks a different order origin for 22.
        final int mixedType = Integer.parseInt(message.getStringAttribute("subMsgType","-1"));
        EMLog.d("###", "local = " + localFullSizePath + " remote: " + remote);
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            imageView.setImageBitmap(bitmap);
            if (bitmap.getWidth() <= CommonUtil.dpToPx(anywhered, 70) && bitmap.getHeight() <= CommonUtil.dpToPx(anywhered, 70)) {
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(anywhered, 70), CommonUtil.dpToPx(anywhered, 70)));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (bitmap.getWidth() <= CommonUtil.dpToPx(anywhered, 70)) {
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(anywhered, 70), LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (bitmap.getHeight() <= CommonUtil.dpToPx(anywhered, 70)) {
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtil.dpToPx(anywhered, 70)));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else{
				if (Build.VERSION.SDK_INT > 22) {
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
				} else {
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
            }

            imageView.setTag(thumbernailPath);
            Log.e("ImageCache","取私照缓存成功key:"+thumbernailPath+imageView);
            imageView_unlockpay.setVisibility(View.VISIBLE);
            messagePhoto.setVisibility(View.VISIBLE);
            privateImageView.setVisibility(View.VISIBLE);
            imageView.setClickable(true);
            // Opens ShowBigImage directly when the full-size file exists locally. Otherwise the
            // intent gets the secret and the remote path and goes through howtolookimage, which
            // may ask for membership or points first. The intent lives in mIntent so that a later
            // task result can start it.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLog.d("MessageAdapter", "image view on click");
                    mIntent = new Intent(mActivity, ShowBigImage.class);
                    mIntent.putExtra("id", username);
                    mIntent.putExtra("msg", message);
                    mIntent.putExtra("private",true);

                    File file = new File(localFullSizePath);
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        mIntent.putExtra("uri", uri);
                        EMLog.d(TAG, "here need to check why download everytime");
                        mActivity.startActivity(mIntent);
                    }else {
                        EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
                        mIntent.putExtra("secret", imageBody.getSecret());
                        mIntent.putExtra("remotepath",remote);
                        howtolookimage(message,mIntent,mixedType);
                    }

                }
            };

            privateImageView.setOnClickListener(listener);
            messagePhoto.setOnClickListener(listener);
            imageView.setOnClickListener(listener);
        } else {
            if(CommonUtil.isTaskFinished(mLoadPrivateImageTask)){
                // The task receives the overlay views as well, in the order privateImageView,
                // imageView_unlockpay, messagePhoto, after the picture view.
                mLoadPrivateImageTask = new LoadPrivateImageTask();
                mLoadPrivateImageTask.execute(thumbernailPath,localFullSizePath, remote, message.getChatType(), imageView,privateImageView,imageView_unlockpay, messagePhoto,mActivity, message, username);
            }
        }
        return true;
    }

    /**
     * Shared by all rows, so at most one private picture load runs at a time.
     */
    private LoadPrivateImageTask mLoadPrivateImageTask;

	/**
	 * Keeps a location and an address for a tap handler.
	 */
	class MapClickListener implements View.OnClickListener {

		LatLng location;
		String address;

		public MapClickListener(LatLng loc, String address) {
			location = loc;
			this.address = address;

		}

		@Override
		public void onClick(View v) {
		

		}

	}

	/**
	 * show video
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleVideoMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
		final EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();

		String localThumb = body.getLocalThumb();
        if(PreferenceCacheHelper.isNewVip(anywhered)) {

            holder.iv.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mActivity.startActivityForResult(new Intent(mActivity, ContextMenu.class).putExtra("position", position)
                            .putExtra("type", EMMessage.Type.VIDEO.ordinal()), 3);
                    return true;
                }
            });

        }
		if (localThumb != null) {
			showVideoThumbView(localThumb, holder.iv, body.getThumbnailUrl(), message);
		}

		// getDuration is treated as seconds: 12 becomes formatDuration(12000). A nonzero
		// "duration" attribute then replaces that label through DateUtils.toTime.
		int len = body.getDuration();
		if(len > 0){
			String time = CommonUtil.formatDuration((long) (len * 1000));
			holder.timeLength.setText(time);
		}
		
		int duration = message.getIntAttribute("duration", 0);
		if(duration != 0){
			holder.timeLength.setText(DateUtils.toTime(duration));
		}
		holder.playBtn.setImageResource(R.drawable.video_download_btn_nor);

    // Received videos show the size reported in the body; sent ones measure the local file and
    // show nothing when it is missing.
    if (message.direct() == EMMessage.Direct.RECEIVE) {
			if (body.getVideoFileLength() > 0) {
				String size = TextFormater.getDataSize(body.getVideoFileLength());
				holder.size.setText(size);
			}

		} else {
			if (body.getLocalUrl() != null && new File(body.getLocalUrl()).exists()) {
				String size = TextFormater.getDataSize(new File(body.getLocalUrl()).length());
				holder.size.setText(size);
			}
		}

		setMessageSendCallback(holder, message);
		
		// For received messages the thumbnail is requested again after the placeholder is set, so
		// the placeholder stays only while the cache misses and the loader has not finished.
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			if (message.status() == EMMessage.Status.INPROGRESS) {
				holder.iv.setImageResource(R.drawable.pic_loading);
				showDownloadImageProgress(message, holder);
			} else {
				holder.iv.setImageResource(R.drawable.pic_loading);
				// 加载缩略图,本地没有下载缩略图时，从网络下载
				if (localThumb != null) {
					showVideoThumbView(localThumb, holder.iv, body.getThumbnailUrl(), message);
				}
			}
		} else if(message.direct() == EMMessage.Direct.SEND){
			holder.pb.setTag(position);

			switch (message.status()) {
			case SUCCESS:
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);
				holder.tv.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.pb.setVisibility(View.GONE);
				holder.tv.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				// One Timer per message id polls every 500 ms from the start. Each tick updates
				// the percent label on the UI thread, e.g. progress 40 shows "40%", and the timer
				// cancels itself once the status becomes SUCCESS or FAIL. Cancelled timers stay in
				// timers, so an id gets at most one timer for the adapter's life.
				if(!timers.containsKey(message.getMsgId())){
					final Timer timer = new Timer();
					timers.put(message.getMsgId(), timer);
					// 显示进度
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							if (mActivity != null) {
								mActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										holder.pb.setVisibility(View.VISIBLE);
										holder.tv.setVisibility(View.VISIBLE);
										holder.tv.setText(message.progress() + "%");
										if (message.status() == EMMessage.Status.SUCCESS) {
											holder.pb.setVisibility(View.GONE);
											holder.tv.setVisibility(View.GONE);
											timer.cancel();
										} else if(message.status() == EMMessage.Status.FAIL){
										    holder.pb.setVisibility(View.GONE);
                                            holder.tv.setVisibility(View.GONE);
                                            holder.staus_iv.setVisibility(View.VISIBLE);
                                            Toast.makeText(
                                                    mActivity,
                                                    Anywhered.instance.getString(R.string.send_fail)
                                                            + Anywhered.instance.getString(R.string.connect_failuer_toast),
                                                    Toast.LENGTH_SHORT).show();
                                            timer.cancel();
										}

									}
								});
							}

						}
					}, 0, 500);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * On a cache hit shows the thumbnail and makes it open ShowVideoActivity with the local path,
	 * secret and remote URL. On a miss it starts a new LoadVideoImageTask each time, giving it
	 * dataResult and adapterInstance.
	 */
	private void showVideoThumbView(String localThumb, final ImageView iv, String thumbnailUrl, final EMMessage message) {
		Bitmap bitmap = ImageCache.getInstance().get(localThumb);
		if (bitmap != null) {
			// thumbnail image is already loaded, show thumbnail
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EMVideoMessageBody videoBody = (EMVideoMessageBody) message.getBody();
					EMLog.d(TAG, "video view is on click");
					Intent intent = new Intent(mActivity, ShowVideoActivity.class);
					intent.putExtra("message", message);
					intent.putExtra("localpath", videoBody.getLocalUrl());
					intent.putExtra("secret", videoBody.getSecret());
					intent.putExtra("remotepath", videoBody.getRemoteUrl());
					if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked()
							&& message.getChatType() != ChatType.GroupChat && message.getChatType() != ChatType.ChatRoom) {
						// Here the message is marked acked before ackMessageRead runs, so an ack
						// that throws is not tried again, unlike on the picture path.
						message.setAcked(true);
						try {
							EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						mActivity.startActivity(intent);

				}
			});

		} else {
			// The local thumbnail does not exists，download it
			  mLoadVideoImageTask = new LoadVideoImageTask(dataResult);
				mLoadVideoImageTask.execute(localThumb, thumbnailUrl, iv, mActivity, message, adapterInstance);

		}
	}


	/**
	 * show file
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleFileMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
		EMNormalFileMessageBody fileMessageBody = (EMNormalFileMessageBody) message.getBody();
			final String filePath = fileMessageBody.getLocalUrl();
			holder.tv_file_name.setText(fileMessageBody.getFileName());
			holder.tv_file_size.setText(TextFormater.getDataSize(fileMessageBody.getFileSize()));
			holder.ll_container.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// 文件未下载，跳转到文件下载页面
					File file = new File(filePath);
					if (file == null || !file.exists()) {
						mActivity.startActivity(new Intent(mActivity, ShowNormalFileActivity.class).putExtra("msgbody", (EMNormalFileMessageBody) message.getBody()));
					} else {// 文件已下载，直接打开
						FileUtils.openFile(file, mActivity);
					}
					if (message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked() && message.getChatType() != ChatType.GroupChat
							&& message.getChatType() != ChatType.ChatRoom) {
						try {
							EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
							message.setAcked(true);
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}
				}
			});

			String st2 = anywhered.getResources().getString(R.string.Have_downloaded);
			String st3 = anywhered.getResources().getString(R.string.Did_not_download);
			if (message.direct() == EMMessage.Direct.RECEIVE) {
				EMLog.d(TAG, "it is receive msg");
				File file = new File(filePath);
				if (file != null && file.exists()) {
					holder.tv_file_download_state.setText(st2);
				} else {
					holder.tv_file_download_state.setText(st3);
				}
				return;
			}

			setMessageSendCallback(holder,message);

			// Sent file rows use INVISIBLE rather than GONE, so the hidden status views keep their
			// space and the bubble does not shift.
			if (message.direct() == EMMessage.Direct.SEND) {
				switch (message.status()) {
				case SUCCESS:
					holder.pb.setVisibility(View.INVISIBLE);
					holder.tv.setVisibility(View.INVISIBLE);
					holder.staus_iv.setVisibility(View.INVISIBLE);
					break;
				case FAIL:
					holder.pb.setVisibility(View.INVISIBLE);
					holder.tv.setVisibility(View.INVISIBLE);
					holder.staus_iv.setVisibility(View.VISIBLE);
					break;
				case INPROGRESS:
					if(!timers.containsKey(message.getMsgId())){
						final Timer timer = new Timer();
						timers.put(message.getMsgId(), timer);
						// 显示进度
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								if (mActivity != null) {
									mActivity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											holder.pb.setVisibility(View.VISIBLE);
											holder.tv.setVisibility(View.VISIBLE);
											holder.tv.setText(message.progress() + "%");
											if (message.status() == EMMessage.Status.SUCCESS) {
												holder.pb.setVisibility(View.INVISIBLE);
												holder.tv.setVisibility(View.INVISIBLE);
												timer.cancel();
											} else if (message.status() == EMMessage.Status.FAIL) {
												holder.pb.setVisibility(View.INVISIBLE);
												holder.tv.setVisibility(View.INVISIBLE);
												holder.staus_iv.setVisibility(View.VISIBLE);
												Toast.makeText(
														mActivity,
														Anywhered.instance.getString(R.string.send_fail)
																+ Anywhered.instance.getString(R.string.connect_failuer_toast),
														Toast.LENGTH_SHORT).show();
												timer.cancel();
											}
										}
									});
								}

							}
						}, 0, 500);
					}

					break;
				default:
					break;
				}
			}
	}
	
    /**
     * Skips system prompts (subMsgType 1 and 2). Sent messages, and messages whose sender equals
     * mySelf's id, get the current user's avatar. Other senders get their view tagged with a
     * profile, taken from UserInfoLoader's cache or built from the "nickname" and "photo"
     * attributes, and the avatar is drawn from the cached profile only. Sender ids must parse as
     * int.
     */
    private void setUserAvatar(final EMMessage message, final ViewHolder holder, final ImageView imageView) {
		int subMsgType = Integer.parseInt(message.getStringAttribute("subMsgType", "-1"));
        if(subMsgType == 1 || subMsgType == 2){
            return;
        }
        if (message.direct() == EMMessage.Direct.SEND || (message.getFrom() != null && message.getFrom().equals("" + mySelf.getId()))) {
            UserUtils.setCurrentUserAvatar(mActivity, imageView);
            imageView.setTag(mySelf);
        } else {
            // Chat types are compared by enum name. The three branches differ only in that a
            // one-to-one sender is tagged only when mSqlHelperUser knows it; when no branch sets a
            // tag, the view keeps whatever tag it held before.
            if (message.getFrom() != null && message.getChatType().toString().equals("GroupChat")) {
                UserDataExt hisData = UserInfoLoader.getInstance(anywhered).getUser(Integer.valueOf(Integer.parseInt(message.getFrom())));

                // 判断缓存中有没有此人的信息
                if (hisData == null) {
                    hisData = new UserDataExt();
                    hisData.setId(Integer.parseInt(message.getFrom()));
                    hisData.setName(message.getStringAttribute("nickname", message.getFrom()));
                    try {
                        hisData.setPhoto(message.getStringAttribute("photo"));
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
                imageView.setTag(hisData);
            } else if (message.getFrom() != null && message.getChatType().toString().equals("Chat")) {
                if (mSqlHelperUser.getUser(Integer.valueOf(Integer.parseInt(message.getFrom()))) != null) {
                    UserDataExt hisData = UserInfoLoader.getInstance(anywhered).getUser(Integer.valueOf(Integer.parseInt(message.getFrom())));
                    // 判断缓存中有没有此人的信息
                    if (hisData == null) {
                        hisData = new UserDataExt();
                        hisData.setId(Integer.parseInt(message.getFrom()));
                        hisData.setName(message.getStringAttribute("nickname", message.getFrom()));
                        try {
                            hisData.setPhoto(message.getStringAttribute("photo"));
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                    imageView.setTag(hisData);
                }
            } else if (message.getFrom() != null && message.getChatType().toString().equals("ChatRoom")) {
                UserDataExt hisData = UserInfoLoader.getInstance(anywhered).getUser(Integer.valueOf(Integer.parseInt(message.getFrom())));
                // 判断缓存中有没有此人的信息
                if (hisData == null) {
                    hisData = new UserDataExt();
                    hisData.setId(Integer.parseInt(message.getFrom()));
                    hisData.setName(message.getStringAttribute("nickname", message.getFrom()));
                    try {
                        hisData.setPhoto(message.getStringAttribute("photo"));
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
                imageView.setTag(hisData);
            }

		    //setting 头像
            if (message.getFrom() != null) {
			    // The avatar is drawn from the cached profile, not the fallback built above. A
			    // female placeholder is chosen only when the cached sex is exactly "女"; anything
			    // else, including null, gets "男".
			    UserDataExt	 hisData = UserInfoLoader.getInstance(anywhered).getUser(Integer.valueOf(Integer.parseInt(message.getFrom())));
                if (hisData != null && hisData.getPhoto() != null) {
                    if(hisData.getSex()!=null&&hisData.getSex().equals("女")){
                        ImageLoader.displayAvatar(mActivity, hisData.getPhoto(), "女", imageView,null);
                    }else{
                        ImageLoader.displayAvatar(mActivity, hisData.getPhoto(), "男", imageView,null);
                    }
                } else {
                    if(hisData ==null){
                        ImageLoader.displayAvatar(mActivity, null, "男", imageView,null);
                    }else{
                        ImageLoader.displayAvatar(mActivity, hisData.getPhoto(), "男", imageView,null);
                    }
                }
            }
        }
        // The click reads the profile from the view's tag at click time, so it reports whoever the
        // row shows when it is tapped.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHeadClick((UserData) v.getTag());
            }
        });
	}

    /**
     * Acts only in group chats: the nickname shows on received messages and hides on sent ones,
     * with expression tokens rendered through ExpressionSpans.
     */
    private void setUserNameText(EMMessage message, TextView tv) {
        if (message != null && message.getChatType() == EMMessage.ChatType.GroupChat && tv != null) {
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
            String nickname = message.getStringAttribute("nickname", "");
            // The pattern matches the shortest run that opens with [, { or < and closes with ], }
            // or >. In "hi[smile]" it matches "[smile]"; opener and closer need not pair, so "{x]"
            // matches too.
            SpannableString mSystemContent = ExpressionSpans.buildExpressionSpannable(anywhered, nickname, "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", mFaceMap);
            if (mSystemContent != null) {
                tv.setText(mSystemContent);
            } else {
                tv.setText("");
            }
        }
    }

    @Override
	public int getCount() {
		// Zero while messages is null, for example after destroyAdpter.
		return messages == null ? 0 : messages.length;
	}


	@Override
	public EMMessage getItem(int position) {
        // Positions at or past the end give null, which getView turns into an empty View.
        return messages != null && position < messages.length ? messages[position] : null;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Picks the recycle id from type, direction and subMsgType; plain messages and those with
	 * unrecognised codes get 13 when received and 14 when sent. Examples: a received IMAGE with
	 * subMsgType 22 gives 31 and a sent one 32; a sent VOICE with 31 gives 3. A TXT with
	 * subMsgType 11, 222 or 224 keeps 13 or 14 and so shares its pool with plain text rows, which
	 * also use the plain text layout.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = MESSAGE_TYPE_RECV_RICHTEXT;
		EMMessage message = getItem(position);
		if (message == null) {
			return type;
		}
        int subMsgType = Integer.parseInt(message.getStringAttribute("subMsgType", "-1"));
        if(subMsgType == -1 || CommonUtil.isNotSpecialCode(subMsgType)){
            if (message.direct() != EMMessage.Direct.RECEIVE) {
                type = MESSAGE_TYPE_SENT_RICHTEXT;
            }
            return type;
        }

		// The call flags win over subMsgType here, as they do in createViewByMessage, so the
		// layout and the recycle id are chosen by the same rule.
		if (message.getType() == EMMessage.Type.TXT) {
			if (message.getBooleanAttribute("is_voice_call", false)) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
			} else if (message.getBooleanAttribute("is_video_call", false)) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
			} else if (subMsgType == 11 || subMsgType == 222 || subMsgType == 224) {
				if (message.direct() != EMMessage.Direct.RECEIVE) {
					type = MESSAGE_TYPE_SENT_RICHTEXT;
				}
			} else if (subMsgType == 12) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_RICHTEXT_RECHARGE : MESSAGE_TYPE_SENT_RICHTEXT_RECHARGE;
			} else if (subMsgType == 13) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_RICHTEXT_ANSWER : MESSAGE_TYPE_SENT_RICHTEXT_ANSWER;
			} else if (subMsgType == 14) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_RICHTEXT_AWRECHARGE : MESSAGE_TYPE_SENT_RICHTEXT_AWRECHARGE;
			} else if (subMsgType == 1) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_SYSTEMPROMPT : MESSAGE_TYPE_SENT_SYSTEMPROMPT;
			} else if (subMsgType == 2) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_SYSTEMPROMPT_RECHARGE : MESSAGE_TYPE_SENT_SYSTEMPROMPT_RECHARGE;
			} else if (subMsgType == 51 || subMsgType == 221) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_GIFT : MESSAGE_TYPE_SENT_GIFT;
			} else if (subMsgType == 52) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_GIFT_RECHARGE : MESSAGE_TYPE_SENT_GIFT_RECHARGE;
			} else if (subMsgType == 61) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_REDPACKET : MESSAGE_TYPE_SENT_REDPACKET;
			} else if (subMsgType == 62) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_REDPACKET_RECHARGE : MESSAGE_TYPE_SENT_REDPACKET_RECHARGE;
			} else if (subMsgType == 63) {
				type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CHAIN_REDPACKET : MESSAGE_TYPE_SENT_CHAIN_REDPACKET;
			} else {
				type = -1;
			}
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			// Decision order: 23 gives 33/34, 24 gives 35/36, 22 or 25 gives 31/32 and 21 gives
			// 1/2, the first of each pair for received messages; any other code gives -1.
			type =  subMsgType == 23 ? (message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TEXTIMAGE_LINK: MESSAGE_TYPE_SENT_TEXTIMAGE_LINK):(subMsgType == 24 ? ( message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TEXTIMAGE_LINK_RECHARGE:MESSAGE_TYPE_SENT_TEXTIMAGE_LINK_RECHARGE ):(subMsgType==22||subMsgType==25) ? (message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE_RECHARGE : MESSAGE_TYPE_SENT_IMAGE_RECHARGE) : (subMsgType==21? (message.direct() == EMMessage.Direct.RECEIVE ?MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE):-1));
		} else if (message.getType() == EMMessage.Type.VOICE) {
			// Voice maps 32 to 25/26 and 31 to 3/4, and video below maps 42 to 37/38 and 41 to
			// 5/6; other codes give -1.
			type = subMsgType == 32 ? (message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_RECHARGE : MESSAGE_TYPE_SENT_VOICE_RECHARGE) : (subMsgType==31? (message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE:  MESSAGE_TYPE_SENT_VOICE):-1);
		} else if (message.getType() == EMMessage.Type.VIDEO) {
			 type = subMsgType == 42 ? (message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_RECHARGE : MESSAGE_TYPE_SENT_VIDEO_RECHARGE):(subMsgType == 41?(message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO : MESSAGE_TYPE_SENT_VIDEO):-1);
		} else if (message.getType() == EMMessage.Type.FILE) {
			type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_FILE : MESSAGE_TYPE_SENT_FILE;
		} else {
			type = -1;
		}

		return type;

	}

	@Override
	public int getViewTypeCount() {
		// 类型值最大为 MESSAGE_TYPE_SENT_CHAIN_REDPACKET(44)
		return 45;
	}

    /**
	 * 刷新页面
	 */
	public void refresh() {
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			return;
		}
		android.os.Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
		handler.sendMessage(msg);
	}

	/**
	 * Unlike refresh, this always queues. The rebuild goes first so that the selection sees the
	 * new array.
	 */
	public void refreshSelectLast() {

		// 发送消息，重新刷新界面
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));

	}

	/**
	 * Same ordering as refreshSelectLast, with the target row carried in arg1.
	 */
	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		android.os.Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}
	/**
	 * Progress pollers keyed by message id, shared by the video, file, text-image, picture and
	 * private-picture handlers; entries are cancelled but never removed.
	 */
	private Map<String, Timer> timers = new Hashtable<String, Timer>();

	/**
	 * show download progress
	 * 
	 * @param message
	 * @param holder
	 */
	private void showDownloadImageProgress(final EMMessage message, final ViewHolder holder) {
		EMLog.d(TAG, "!!! show download image progress");
		if (message.direct() == EMMessage.Direct.SEND && holder.pb != null) {
			holder.pb.setVisibility(View.VISIBLE);
		}
		if (holder.tv != null) {
			holder.tv.setVisibility(View.VISIBLE);
		}
			if (holder.callBack != 2) {
				try {
					message.setMessageStatusCallback(new EMCallBack() {

						@Override
						public void onSuccess() {
						}

						@Override
						public void onError(int code, String message) {
						}

						@Override
						public void onProgress(final int ps, String status) {
						}
					});
				} catch (Exception e) {
				}
			}
	}

	/**
	 * System prompt text: subMsgType 1 and 2 render the body the same way, as link text from
	 * buildLinkText, with the movement method set first so its spans respond to taps; other codes
	 * leave the text as it was.
	 */
	private void handleTextSYSMessage(EMMessage message,ViewHolder holder, final int position){
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		int subMsgType = Integer.parseInt(message.getStringAttribute("subMsgType","-1"));
		switch(subMsgType){
			case 1:
				holder.tv.setMovementMethod(TimedLinkMovementMethod.getInstance());
				holder.tv.setText(CommonUtil.buildLinkText(mActivity, anywhered, mFaceMap, username, txtBody.getMessage(), message, dataResult, 1),BufferType.SPANNABLE);
				break;
			case 2:
				holder.tv.setMovementMethod(TimedLinkMovementMethod.getInstance());
				holder.tv.setText(CommonUtil.buildLinkText(mActivity, anywhered, mFaceMap, username, txtBody.getMessage(), message, dataResult, 1),BufferType.SPANNABLE);
				break;
			default:
				break;
		}

				if(message.direct() == EMMessage.Direct.SEND){
					switch (message.status()) {
					default:
						break;
					}

				}

	}

	/**
	 * Command messages carry no text body here; the prompt comes from the "redPkgSysPrompt"
	 * attribute and is empty when that attribute is absent.
	 */
	private void handleTextCMDSYSMessage(EMMessage message, ViewHolder holder, final int position) {
		int subMsgType = Integer.parseInt(message.getStringAttribute("subMsgType", "-1"));
		String redPkgSysPrompt = message.getStringAttribute("redPkgSysPrompt", "");
		switch (subMsgType) {
			case 1:
				holder.tv.setMovementMethod(TimedLinkMovementMethod.getInstance());
				holder.tv.setText(CommonUtil.buildLinkText(mActivity, anywhered, mFaceMap, username, redPkgSysPrompt, message, dataResult, 1), BufferType.SPANNABLE);
				break;
			case 2:
				holder.tv.setMovementMethod(TimedLinkMovementMethod.getInstance());
				holder.tv.setText(CommonUtil.buildLinkText(mActivity, anywhered, mFaceMap, username, redPkgSysPrompt, message, dataResult, 1), BufferType.SPANNABLE);
				break;
			default:
				break;
		}
		setMessageSendCallback(holder, message);
		// Sent rows follow the usual status mapping: spinner while in progress, error icon on
		// failure, both hidden on success.
		if (message.direct() == EMMessage.Direct.SEND) {
			switch (message.status()) {
				case SUCCESS: // 发送成功
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
					break;
				case FAIL: // 发送失败
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);
					break;
				case INPROGRESS: // 发送中
					holder.pb.setVisibility(View.VISIBLE);
					holder.staus_iv.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

    /**
     * Last ViewPrivateImgTask started; startViewImgAndVedioTask starts a new one only after this
     * one has finished.
     */
    private ViewPrivateImgTask mImgAndVedioTask;
	/**
	 * Renders text rows: codes 11, 12, 13, 14, 222 and 224 go through buildLinkText, other codes
	 * through ExpressionSpans alone. Codes 13 and 14 also carry answer choices that appear only on
	 * the conversation's last row. A long-press opens ContextMenu with request code 3 and the TXT
	 * ordinal.
	 */
	private void handleTextMessage(final EMMessage message, final ViewHolder holder, final int position) {
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        int subMsgType = Integer.parseInt(message.getStringAttribute("subMsgType","-1"));
		switch(subMsgType){
			case 11:
                holder.tv.setMovementMethod(TimedLinkMovementMethod.getInstance());
                holder.tv.setText(CommonUtil.buildLinkText(mActivity, anywhered, mFaceMap, username, txtBody.getMessage(), message, dataResult, 1),BufferType.SPANNABLE);
                break;
			case 12:
                holder.tv.setMovementMethod(TimedLinkMovementMethod.getInstance());
                holder.tv.setText(CommonUtil.buildLinkText(mActivity, anywhered, mFaceMap, username, txtBody.getMessage(), message, dataResult, 1),BufferType.SPANNABLE);
                break;
			case 13:
                holder.tv.setMovementMethod(TimedLinkMovementMethod.getInstance());
                holder.tv.setText(CommonUtil.buildLinkText(mActivity, anywhered, mFaceMap, username, txtBody.getMessage(), message, dataResult, 1),BufferType.SPANNABLE);
				// 只有最后一条消息显示回答项
				if (messages.length - 1 > position) {
					holder.chatQaAItem.setVisibility(View.GONE);
					break;
				}
				holder.chatQaAItem.setVisibility(View.VISIBLE);
				// getAnswerList runs for each test and again for setAnserGroup, decoding the
				// attributes up to three times per bind; choices are set only on received
				// messages.
				if (message.direct() == EMMessage.Direct.RECEIVE && getAnswerList(message) != null
						&& getAnswerList(message).size() > 0) {
					holder.chatQaAItem.setAnserGroup(getAnswerList(message));
					holder.chatQaAItem.setOnAnswer(onAnswer);
				}
				break;
			case 14:
                holder.tv.setMovementMethod(TimedLinkMovementMethod.getInstance());
                holder.tv.setText(CommonUtil.buildLinkText(mActivity, anywhered, mFaceMap, username, txtBody.getMessage(), message, dataResult, 1),BufferType.SPANNABLE);
				if (messages.length - 1 > position) {
					holder.chatQaAItem.setVisibility(View.GONE);
					break;
				}
				if (message.direct() == EMMessage.Direct.RECEIVE && getAnswerList(message) != null
						&& getAnswerList(message).size() > 0) {
					holder.chatQaAItem.setAnserGroup(getAnswerList(message));
					holder.chatQaAItem.setOnAnswer(onAnswer);
				}
				break;
			case 222:
                holder.tv.setMovementMethod(TimedLinkMovementMethod.getInstance());
                holder.tv.setText(CommonUtil.buildLinkText(mActivity, anywhered, mFaceMap, username, txtBody.getMessage(), message, dataResult, 1),BufferType.SPANNABLE);
                break;
			case 224:
                holder.tv.setMovementMethod(TimedLinkMovementMethod.getInstance());
                holder.tv.setText(CommonUtil.buildLinkText(mActivity, anywhered, mFaceMap, username, txtBody.getMessage(), message, dataResult, 1),BufferType.SPANNABLE);
                break;
			default:
				SpannableString mTextContent = ExpressionSpans
						.buildExpressionSpannable(anywhered, txtBody.getMessage(), "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", mFaceMap);
				holder.tv.setText(mTextContent);
				break;
		}
		holder.tv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mActivity.startActivityForResult(new Intent(mActivity, ContextMenu.class).putExtra("position", position)
						.putExtra("type", EMMessage.Type.TXT.ordinal()), 3);
				return true;
			}
		});
		setMessageSendCallback(holder, message);
		if (message.direct() == EMMessage.Direct.SEND) {
			switch (message.status()) {
				case SUCCESS: // 发送成功
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
					break;
				case FAIL: // 发送失败
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);
					break;
				case INPROGRESS: // 发送中
					holder.pb.setVisibility(View.VISIBLE);
					holder.staus_iv.setVisibility(View.GONE);
					break;
				default:
					// Any status other than the three above starts ChatNotifyTask for group text
					// messages through startGroupMsgSendTask, which consults MessageUtil's cache
					// first.
					if (message.getChatType() == EMMessage.ChatType.GroupChat && message.getType() == EMMessage.Type.TXT) {
						startGroupMsgSendTask(anywhered, message, holder);
					}
					break;
			}
		}

	}

	/**
	 * Fallback binder: shows an empty expression spannable, adds the context-menu long-press and
	 * applies the usual send-status mapping.
	 */
	private void handleUNTextMessage(EMMessage message, ViewHolder holder, final int position){
        SpannableString mSystemContent = ExpressionSpans
                .buildExpressionSpannable(anywhered, "", "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", mFaceMap);
        if (holder.tv != null) {
            holder.tv.setText(mSystemContent);
            // set click listener
            holder.tv.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mActivity.startActivityForResult(new Intent(mActivity, ContextMenu.class).putExtra("position", position)
                            .putExtra("type", EMMessage.Type.TXT.ordinal()), 3);
                    return true;
                }
            });
        }
        setMessageSendCallback(holder,message);
        if (message.direct() == EMMessage.Direct.SEND) {
            switch (message.status()) {
                case SUCCESS: // 发送成功
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.GONE);
                    break;
                case FAIL: // 发送失败
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS: // 发送中
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.staus_iv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Gift codes 51, 52 and 221 are all drawn by showGiftMessage; other codes only get the
     * send-status mapping.
     */
    private void handGiftMessage(EMMessage msg, ViewHolder holder, int position){
        int subMsgType = Integer.parseInt(msg.getStringAttribute("subMsgType","-1"));
        switch(subMsgType){
        case 51:
            showGiftMessage(msg, holder, position);
            break;
        case 52:
            showGiftMessage(msg, holder, position);
            break;
        case 221:
            showGiftMessage(msg, holder, position);
            break;
        default:
            break;
        }
        if (msg.direct() == EMMessage.Direct.SEND) {
			switch (msg.status()) {
			case SUCCESS: // 发送成功
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.pb.setVisibility(View.VISIBLE);
				holder.staus_iv.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
    }

	/**
	 * Call records show their body text only, with no status or callback handling.
	 */
	private void handleCallMessage(EMMessage msg, ViewHolder holder, int position) {
		EMTextMessageBody callBody = (EMTextMessageBody) msg.getBody();
		holder.tv.setText(callBody.getMessage());
	}

	/**
	 * Binds a text-image card: title and description from the "title" and "desc" attributes, a
	 * banner picture via showTextImageView, and a tap that opens WebViewActivity on the "href"
	 * attribute. The context-menu long-press is added only when isNewVip holds.
	 */
	private void handleTextImageMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView){

		if (message.direct() == EMMessage.Direct.SEND) {
			holder.pb.setTag(position);
		}
		String title = message.getStringAttribute("title","");
		SpannableString mSystemContent0 = ExpressionSpans
				.buildExpressionSpannable(anywhered, title, "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", mFaceMap);
		holder.tv_textimage_title.setText(mSystemContent0);
		String desc = message.getStringAttribute("desc","");
		SpannableString mSystemContent1 = ExpressionSpans
				.buildExpressionSpannable(anywhered, desc, "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", mFaceMap);
		holder.tv_textimage_intro.setText(mSystemContent1);
		if(PreferenceCacheHelper.isNewVip(anywhered)) {
			holder.bubbleLayout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					mActivity.startActivityForResult(new Intent(mActivity, ContextMenu.class).putExtra("position", position)
							.putExtra("type", EMMessage.Type.IMAGE.ordinal()), 3);
					return true;
				}
			});
		}
		holder.bubbleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("title", Anywhered.APP_NAME);
				String url =	message.getStringAttribute("href","");
				intent.putExtra("url", url);
				mActivity.startActivity(intent);


			}
		});
		// The status callback is set for both directions, before the received branch returns.
		setMessageSendCallback(holder,message);
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			if (message.status() == EMMessage.Status.INPROGRESS) {
				holder.iv.setImageResource(R.drawable.pic_loading);
				showDownloadImageProgress(message, holder);

			} else {
				holder.iv.setImageResource(R.drawable.pic_loading);
					EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
					// For received cards the key comes from the thumbnail URL when it is present,
					// otherwise from the full remote URL: an empty thumbnail URL with remote
					// "a/b.jpg" gives ImageUtils.getThumbnailImagePath("a/b.jpg"). The full-size
					// path is derived from the remote URL, not taken from getLocalUrl.
					if (imgBody.getLocalUrl() != null) {
						String remotePath = imgBody.getRemoteUrl();
						String filePath = ImageUtils.getImagePath(remotePath);
						String thumbRemoteUrl = imgBody.getThumbnailUrl();
						String thumbnailPath = TextUtils.isEmpty(thumbRemoteUrl) ? (!TextUtils.isEmpty(remotePath) ? remotePath : thumbRemoteUrl)
								: thumbRemoteUrl;
						showTextImageView(ImageUtils.getThumbnailImagePath(thumbnailPath), holder.iv, filePath, imgBody.getRemoteUrl(),
								message);
					}
			}
			return;
		}

		EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
		String filePath = imgBody.getLocalUrl();
		// For sent cards, an existing local file is passed with no remote. Otherwise remote is
		// "chat/image/", for which getLocalFilePath yields the image directory followed by "/",
		// since nothing follows the last slash.
		if (filePath != null && new File(filePath).exists()) {
			showTextImageView(ImageUtils.getThumbnailImagePath(filePath), (ImageView) holder.iv, filePath, null, message);
		} else {
			showTextImageView(ImageUtils.getThumbnailImagePath(filePath), holder.iv, filePath, "chat/image/", message);
		}

		if (message.direct() == EMMessage.Direct.SEND) {
			switch (message.status()) {
			case SUCCESS:
				holder.staus_iv.setVisibility(View.GONE);
				holder.pb.setVisibility(View.GONE);
				holder.tv.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
				holder.tv.setVisibility(View.GONE);
			
				break;
			case INPROGRESS:
				holder.staus_iv.setVisibility(View.GONE);
				holder.pb.setVisibility(View.VISIBLE);
				holder.tv.setVisibility(View.VISIBLE);
				// Same poller as in handleVideoMessage; here the failure toast shows only the
				// send_fail text.
				if (!timers.containsKey(message.getMsgId())) {
					final Timer timer = new Timer();
					timers.put(message.getMsgId(), timer);
					// 显示进度
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							if (mActivity != null) {
								mActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										holder.pb.setVisibility(View.VISIBLE);
										holder.tv.setVisibility(View.VISIBLE);
										holder.tv.setText(message.progress() + "%");
										if (message.status() == EMMessage.Status.SUCCESS) {
											holder.pb.setVisibility(View.GONE);
											holder.tv.setVisibility(View.GONE);
											timer.cancel();
										} else if (message.status() == EMMessage.Status.FAIL) {
											holder.pb.setVisibility(View.GONE);
											holder.staus_iv.setVisibility(View.VISIBLE);
											holder.tv.setVisibility(View.GONE);
											Toast.makeText(mActivity, Anywhered.instance.getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
											timer.cancel();
										}
									}
								});
							}

						}
					}, 0, 500);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Plain picture rows (subMsgType 21). The lock overlays are hidden because createViewByMessage
	 * uses the same picture layouts for 21, 22 and 25.
	 */
	private void handleImageMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
		if (message.direct() == EMMessage.Direct.SEND) {
			holder.pb.setTag(position);
		}
		holder.iv_leftIcon.setVisibility(View.GONE);
		holder.iv_lockIcon.setVisibility(View.GONE);
		holder.iv_lockImage.setVisibility(View.GONE);
		if(PreferenceCacheHelper.isNewVip(anywhered)) {
			holder.iv.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					mActivity.startActivityForResult(new Intent(mActivity, ContextMenu.class).putExtra("position", position)
							.putExtra("type", EMMessage.Type.IMAGE.ordinal()), 3);
					return true;
				}
			});
		}
		EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
		// 接收方向的消息
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			// While the thumbnail is pending or downloading only the placeholder shows. Otherwise
			// the key is the local thumbnail path if that file exists, else one derived from the
			// local full-size path.
			if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
					|| imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
				holder.iv.setImageResource(R.drawable.pic_loading);
				showDownloadImageProgress(message, holder);
			} else {
				holder.iv.setImageResource(R.drawable.pic_loading);
				String localUrl = imgBody.getLocalUrl();
				String remoteUrl = imgBody.getRemoteUrl();
				String localThumPath = imgBody.thumbnailLocalPath();
				File file = new File(localThumPath);
				String thumbernailPath = file.exists() ? localThumPath : ImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
				showImageView(thumbernailPath, holder.iv, localUrl, remoteUrl, message);

			}
			// Received rows return here, so setMessageSendCallback and the status handling below
			// apply only to sent pictures.
			return;
		}

		String localUrl = imgBody.getLocalUrl();

		// Both branches make the same call with remote null, so on a cache miss LoadImageTask gets
		// no remote URL for a sent picture.
		if (localUrl != null && new File(localUrl).exists()) {
			holder.iv.setImageResource(R.drawable.pic_loading);
			showImageView(ImageUtils.getThumbnailImagePath(imgBody.getLocalUrl()), (ImageView) holder.iv, localUrl, null, message);
		} else {
			holder.iv.setImageResource(R.drawable.pic_loading);
			showImageView(ImageUtils.getThumbnailImagePath(imgBody.getLocalUrl()), holder.iv, localUrl, null, message);
			
		}
		setMessageSendCallback(holder,message);
		if (message.direct() == EMMessage.Direct.SEND) {
			switch (message.status()) {
			case SUCCESS:
				holder.staus_iv.setVisibility(View.GONE);
				holder.pb.setVisibility(View.GONE);
				holder.tv.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
				holder.tv.setVisibility(View.GONE);
			
				break;
			case INPROGRESS:
				holder.staus_iv.setVisibility(View.GONE);
				holder.pb.setVisibility(View.VISIBLE);
				holder.tv.setVisibility(View.VISIBLE);
				if (!timers.containsKey(message.getMsgId())) {
					final Timer timer = new Timer();
					timers.put(message.getMsgId(), timer);
					// 显示进度
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							if (mActivity != null) {
								mActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										holder.pb.setVisibility(View.VISIBLE);
										holder.tv.setVisibility(View.VISIBLE);
										holder.tv.setText(message.progress() + "%");
										if (message.status() == EMMessage.Status.SUCCESS) {
											holder.pb.setVisibility(View.GONE);
											holder.tv.setVisibility(View.GONE);
											timer.cancel();
										} else if (message.status() == EMMessage.Status.FAIL) {
											holder.pb.setVisibility(View.GONE);
											holder.staus_iv.setVisibility(View.VISIBLE);
											holder.tv.setVisibility(View.GONE);
											Toast.makeText(mActivity, mActivity.getString(R.string.send_fail)+mActivity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
											timer.cancel();
										}
									}
								});
							}

						}
					}, 0, 500);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Paid private pictures (subMsgType 22 and 25). The view is reset to wrap its content first
	 * because showPrivateImageView sizes it only on a cache hit; without the reset, a recycled row
	 * would keep an earlier picture's size.
	 */
	private void handlePrivateImageMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
		holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (message.direct() == EMMessage.Direct.SEND) {
            holder.pb.setTag(position);
        }
        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        if (PreferenceCacheHelper.isNewVip(anywhered)) {
            holder.iv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mActivity.startActivityForResult(new Intent(mActivity, ContextMenu.class).putExtra("position", position)
                            .putExtra("type", EMMessage.Type.IMAGE.ordinal()), 3);
                    return true;
                }
            });

        }

        // 接收方向的消息
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            if (message.status() == EMMessage.Status.INPROGRESS) {
                holder.iv.setImageResource(R.drawable.pic_loading);
                showDownloadImageProgress(message, holder);
            } else {
                if (imgBody.getLocalUrl() != null) {
                    String localUrl = imgBody.getLocalUrl();
                    String remoteUrl = imgBody.getRemoteUrl();
                    String thumbnailUrl = imgBody.getThumbnailUrl();
                    String thumbnailPath = TextUtils.isEmpty(thumbnailUrl) ? (!TextUtils.isEmpty(remoteUrl) ? remoteUrl : thumbnailUrl)
                            : thumbnailUrl;

                    // The overlays are passed by position: iv_lockImage becomes privateImageView,
                    // iv_leftIcon becomes imageView_unlockpay and iv_lockIcon becomes
                    // messagePhoto. Only received messages with a local URL are drawn; others keep
                    // the view as it was.
                    showPrivateImageView(ImageUtils.getThumbnailImagePath(thumbnailPath), holder.iv, holder.iv_lockImage,
                            holder.iv_leftIcon,holder.iv_lockIcon,localUrl, imgBody.getRemoteUrl(),
                            message);

                }

            }
            return;
        }
        String localUrl = imgBody.getLocalUrl();
        if (localUrl != null && new File(localUrl).exists()) {
            showPrivateImageView(ImageUtils.getThumbnailImagePath(localUrl), holder.iv, holder.iv_lockImage,
                    holder.iv_leftIcon,holder.iv_lockIcon,localUrl, imgBody.getRemoteUrl(), message);
        } else {
            showPrivateImageView(ImageUtils.getThumbnailImagePath(localUrl), holder.iv, holder.iv_lockImage,
                    holder.iv_leftIcon,holder.iv_lockIcon,localUrl, imgBody.getRemoteUrl(), message);
        }
        setMessageSendCallback(holder,message);
        if (message.direct() == EMMessage.Direct.SEND) {
            switch (message.status()) {
                case SUCCESS:
                    holder.staus_iv.setVisibility(View.GONE);
                    holder.pb.setVisibility(View.GONE);
                    holder.tv.setVisibility(View.GONE);
                    break;
                case FAIL:
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.VISIBLE);
                    holder.tv.setVisibility(View.GONE);
                    break;
                case INPROGRESS:
                    holder.staus_iv.setVisibility(View.GONE);
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.tv.setVisibility(View.VISIBLE);
                    if (!timers.containsKey(message.getMsgId())) {
                        final Timer timer = new Timer();
                        timers.put(message.getMsgId(), timer);
                        // 显示进度
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            holder.pb.setVisibility(View.VISIBLE);
                                            holder.tv.setVisibility(View.VISIBLE);
                                            holder.tv.setText(message.progress() + "%");
                                            if (message.status() == EMMessage.Status.SUCCESS) {
                                                holder.pb.setVisibility(View.GONE);
                                                holder.tv.setVisibility(View.GONE);
                                                timer.cancel();
                                            } else if (message.status() == EMMessage.Status.FAIL) {
                                                holder.pb.setVisibility(View.GONE);
                                                holder.staus_iv.setVisibility(View.VISIBLE);
                                                holder.tv.setVisibility(View.GONE);
                                                Toast.makeText(mActivity, Anywhered.instance.getString(R.string.send_fail)+Anywhered.instance.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
                                                timer.cancel();
                                            }
                                        }
                                    });
                                }

                            }
                        }, 0, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    }
	/**
	 * Voice rows: duration label, bubble width, play state, unread dot and progress. The label
	 * shows the seconds followed by a double quote, so 7 becomes 7", and it is hidden for a length
	 * of 0.
	 */
	private void handleVoiceMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
		EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();

		int len = voiceBody.getLength();
		if (len > 0) {
			holder.tv.setText(voiceBody.getLength() + "\"");
			holder.tv.setVisibility(View.VISIBLE);
		} else {
			holder.tv.setVisibility(View.INVISIBLE);
		}

		// Width is 225 dp for 30 s or more, 70 dp for 1 s or less, and otherwise 70 plus 5 dp per
		// second: 10 s gives 120 dp and 29 s gives 215 dp, so the bar grows steadily and then
		// jumps to 225 at 30.
		if (voiceBody.getLength() >= 30) {
			holder.contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(anywhered, 225), LayoutParams.WRAP_CONTENT));
		} else if (voiceBody.getLength() <= 1) {
			holder.contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(anywhered, 70), LayoutParams.WRAP_CONTENT));
		} else {
			int barLength = voiceBody.getLength() * 5;
			holder.contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(anywhered, (float) (barLength + 70)),
					LayoutParams.WRAP_CONTENT));
		}

		// Separate VoicePlayClickListener instances serve the icon and the whole bubble; both are
		// tied to adapterInstance and the conversation id.
		holder.iv.setOnClickListener(new VoicePlayClickListener(message, holder.iv, holder.iv_read_status, adapterInstance, mActivity, username));
		holder.bubbleLayout.setOnClickListener(new VoicePlayClickListener(message, holder.iv, holder.iv_read_status, adapterInstance, mActivity, username));
        if (PreferenceCacheHelper.isNewVip(anywhered)) {
            holder.iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mActivity.startActivityForResult(new Intent(mActivity, ContextMenu.class).putExtra(
                            "position", position).putExtra("type", EMMessage.Type.VOICE.ordinal()),
                            3);
                    return true;
                }
            });
            holder.bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mActivity.startActivityForResult(new Intent(mActivity, ContextMenu.class).putExtra(
									"position", position).putExtra("type", EMMessage.Type.VOICE.ordinal()),
							3);
					return true;
				}
			});
        }

		// Requires the activity to be a ChatMsgActivity. A row counts as playing when its id
		// equals playMsgId and VoicePlayClickListener.isPlaying is set; the voice_from_icon and
		// voice_to_icon drawables must be AnimationDrawables for the cast below.
		if (((ChatMsgActivity) mActivity).playMsgId != null
	       && ((ChatMsgActivity) mActivity).playMsgId.equals(message.getMsgId()) && VoicePlayClickListener.isPlaying) {
			if (message.direct() == EMMessage.Direct.RECEIVE) {
				holder.iv.setImageResource(R.drawable.voice_from_icon);
			} else {
				holder.iv.setImageResource(R.drawable.voice_to_icon);
			}
			AnimationDrawable voiceAnimation = (AnimationDrawable) holder.iv.getDrawable();
			voiceAnimation.start();
		} else {
			if (message.direct() == EMMessage.Direct.RECEIVE) {
				holder.iv.setImageResource(R.drawable.chatfrom_voice_playing);
			} else {
				holder.iv.setImageResource(R.drawable.chatto_voice_playing);
			}
		}
		setMessageSendCallback(holder,message);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            if (message.isListened()) {
                // 隐藏自己未播放这条语音消息的标志
                holder.iv_read_status.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_read_status.setVisibility(View.VISIBLE);
            }
            EMLog.d(TAG, "it is receive msg");
            // 根据消息状态显示进度条
            if (message.status() == EMMessage.Status.INPROGRESS) {
            	holder.pb.setVisibility(View.VISIBLE);
                EMLog.d(TAG, "!!!! back receive");
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.pb.setVisibility(View.INVISIBLE);
                                    message.setStatus(EMMessage.Status.SUCCESS);
                                	MessageAdapter.this.notifyDataSetChanged();
                                }
                            });
                        }

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                    	if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                	holder.pb.setVisibility(View.INVISIBLE);
                                }
                            });
                    	}
                    }
                });
            } else {
            	holder.pb.setVisibility(View.INVISIBLE);
            }

        } else {
            switch (message.status()) {
                case SUCCESS:
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.GONE);
                    break;
                case FAIL:
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.staus_iv.setVisibility(View.GONE);
                    break;
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Red packet rows: body text with expressions for codes 61, 62, 63 and 223, a title, a level
     * icon, and a tap that hands a RedPkgInfo to listener.onRedPacketClick. The red packet
     * attributes must be decimal integers when present, since each goes through Integer.parseInt.
     */
    private void handleRedpacketMessage(final EMMessage ecMessage, final ViewHolder holder, final int position) {
        EMTextMessageBody txtBody = (EMTextMessageBody) ecMessage.getBody();
        int subMsgType = Integer.parseInt(ecMessage.getStringAttribute("subMsgType", "-1"));
        switch (subMsgType) {
            case 61:
            case 62:
            case 63:
            case 223:
                //普通文本消息内容
                SpannableString mSystemContent0 = ExpressionSpans
                        .buildExpressionSpannable(mActivity, txtBody.getMessage(), "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", mFaceMap);
                holder.tv.setText(mSystemContent0);
                break;
            default:
                break;
        }
        String redPkgId = ecMessage.getStringAttribute("redPkgId", "");
        int redPkgType = Integer.parseInt(ecMessage.getStringAttribute("redPkgType", "-1"));
        int redPkgLevel = Integer.parseInt(ecMessage.getStringAttribute("redPkgLevel", "-1"));
        int redPkgChainNo = Integer.parseInt(ecMessage.getStringAttribute("redPkgChainNo", "-1"));
        int redPkgChainCount = Integer.parseInt(ecMessage.getStringAttribute("redPkgChainCount", "-1"));

        // A chain label needs redPkgType 4 and both chain numbers; chain 2 of 5 shows "(2/5)"
        // after the label. Anything else shows the application name followed by a fixed suffix.
        if ((redPkgType == 4) && (redPkgChainCount != -1) && (redPkgChainNo != -1)) {
            holder.tv_redpkgtype.setText("接龙红包(" + redPkgChainNo + "/" + redPkgChainCount + ")");
        } else {
            holder.tv_redpkgtype.setText(Anywhered.APP_NAME+"红包");
        }
        if (redPkgLevel != -1) {
            setImageByLevel(redPkgLevel, holder.iv_redpkg_icon);
        }
        // The info carries redPkgType in its level field and the sender id in its back-image
        // field. It rides in the bubble's tag, so the click handler reads the info of whatever row
        // the bubble shows.
        final RedPkgInfo info = new RedPkgInfo();
        info.setRedPkgId(redPkgId);
        info.setLevel(redPkgType);
        info.setBackImgUrl(ecMessage.getFrom());
        holder.bubbleLayout.setTag(info);
        holder.bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRedPacketClick((RedPkgInfo) v.getTag());
            }
        });
        setMessageSendCallback(holder, ecMessage);
        if (ecMessage.direct() == EMMessage.Direct.SEND) {
            switch (ecMessage.status()) {
                case SUCCESS:
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.GONE);
                    break;
                case FAIL:
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.staus_iv.setVisibility(View.GONE);
                    break;
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Levels 1 to 7 pick an icon; any other value leaves the previous image, which on a recycled
     * row may belong to another packet.
     */
    private void setImageByLevel(int redPkgLevel, ImageView iv) {
        if (redPkgLevel == 1) {
            //百
            iv.setImageResource(R.drawable.redpkg_icon_bai);
        } else if (redPkgLevel == 2) {
            //千
            iv.setImageResource(R.drawable.redpkg_icon_qian);
        } else if (redPkgLevel == 3) {
            //万
            iv.setImageResource(R.drawable.redpkg_icon_wan);
        } else if (redPkgLevel == 4) {
            //十万
            iv.setImageResource(R.drawable.redpkg_icon_shiwan);
        } else if (redPkgLevel == 5) {
            //百万
            iv.setImageResource(R.drawable.redpkg_icon_baiwan);
        } else if (redPkgLevel == 6) {
            //千万
            iv.setImageResource(R.drawable.redpkg_icon_qianwan);
        } else if (redPkgLevel == 7) {
            // 亿
            iv.setImageResource(R.drawable.redpkg_icon_yi);
        }

    }

    /**
     * Fills a gift row from the "giftName", "giftCount", "href", "points" and "additionalMsg"
     * attributes, each empty when absent, and loads the gift image from href.
     */
    private void showGiftMessage(final EMMessage message, final ViewHolder holder, final int position) {

        String gitfts=message.getStringAttribute("giftName","");
        String giftsNum=message.getStringAttribute("giftCount","");
        String giftsImgeUrl=message.getStringAttribute("href","");
        String consumIntgral=message.getStringAttribute("points","");
        String advice = message.getStringAttribute("additionalMsg","");
        ImageLoader.displayImage(mActivity,giftsImgeUrl, holder.iv,null);
        holder.tv_gifttitle.setText(gitfts);
        holder.tv_giftNum.setText(giftsNum);

        // Sent gifts show the points with a minus sign and received ones with a plus: points "20"
        // shows "-20积分" to the sender and "+20积分" to the receiver, and empty points give "-积分".
        if (message.direct() == EMMessage.Direct.SEND) {
            holder.tv_integral.setText("-" + consumIntgral + "积分");
        } else {
            holder.tv_integral.setText("+" + consumIntgral + "积分");
        }
        holder.tv_advice.setText(advice);
        
    }

	/**
	 * Attaches a status callback unless holder.callBack is 2. Both outcomes call updateSendedView
	 * first. Errors then post a toast chosen by code to the UI thread: 501, 602, 605 and 603 have
	 * their own text, and other codes get the generic failure text.
	 */
	public void setMessageSendCallback(final ViewHolder holder,
			final EMMessage message) {
		if (holder.callBack != 2) {
			message.setMessageStatusCallback(new EMCallBack() {
				public void onError(final int code, String error) {
					updateSendedView(message, holder);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							    if(code == 501){
				                    Toast.makeText(mActivity, 
				                                   "连续发送不合法内容，将遭到封号处理", 
				                                   Toast.LENGTH_SHORT)
				                         .show();
				                }else if(code == 602){
				                    Toast.makeText(
		                                    mActivity,
		                                    Anywhered.instance.getString(R.string.send_fail)
		                                            + Anywhered.instance.getString(R.string.error_send_not_in_the_group),
		                                    Toast.LENGTH_SHORT).show();
				                }else if(code == 605){
				                    Toast.makeText(
		                                    mActivity,
		                                    Anywhered.instance.getString(R.string.send_fail)
		                                            + "群组不存在",
		                                    Toast.LENGTH_SHORT).show();
				                }else if(code == 603){
                                    Toast.makeText(
                                            mActivity,
                                            Anywhered.instance.getString(R.string.send_fail)
                                                    + "权限不足或你已经不在此群了",
                                            Toast.LENGTH_SHORT).show();
                                }else{
				                    Toast.makeText(
				                            mActivity,
				                            Anywhered.instance.getString(R.string.send_fail)
				                                    + Anywhered.instance.getString(R.string.connect_failuer_toast),
				                            Toast.LENGTH_SHORT).show();
				                
				                }
						}
					});
				}

				public void onProgress(int progress,
						String status) {

				}

				public void onSuccess() {
					updateSendedView(message, holder);
					// Success in a one-to-one or group chat posts REFRESH with the current array
					// to mHandler, the owner's handler rather than the inner one; chat rooms post
					// nothing.
					if (EMMessage.ChatType.Chat == message
							.getChatType()) {
						android.os.Message msg = new android.os.Message();
						msg.obj = messages;
						msg.what = HANDLER_MESSAGE_REFRESH_LIST;
						mHandler.sendMessage(msg);
					} else if (EMMessage.ChatType.GroupChat == message
							.getChatType()) {
						android.os.Message msg = new android.os.Message();
						msg.obj = messages;
						msg.what = HANDLER_MESSAGE_REFRESH_LIST;
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	}
	/**
	 * Single result sink for the tasks this adapter starts or hands it to, dispatched by taskId; a
	 * null result is ignored and the exception argument is not read.
	 */
	private TaskCallback dataResult = new TaskCallback() {
		@Override
		public void onResult(int taskId, Object result, Exception e)
				throws Exception {
			if (result == null) {
				return;
			}
			// Task 181 yields BasePoints. On success it opens the intent saved in mIntent, stores
			// the returned points, marks tempMessage "charged" so howtolookimage will not ask for
			// that message again, and broadcasts "INTENT_ACTION_UPDATE_MESSAGE" with its id. Error
			// 812 offers ScoreRechargeActivity with order origin 54.
			if(taskId == 181){
                BasePoints item = (BasePoints) result;
                if(item.isSuccess()){
                    ToastUtil.showToast(mActivity, "请求成功");
                    mActivity.startActivity(mIntent);
                    if(item.getPoints() != null){
						PreferenceCacheHelper.setUserIntegral(mActivity, item.getPoints());
                    }

                    tempMessage.setAttribute("charged",true);
                    Intent intent = new Intent("INTENT_ACTION_UPDATE_MESSAGE");
                    intent.putExtra("id",tempMessage.getMsgId());
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

                }else{
                    if(item.getErrcode() != null && item.getErrcode() == 812){
                        ToastUtil.showToast(mActivity, "积分不足!");
                        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                        builder.setMessage("积分不足,赶紧去充值积分吧");
                        builder.setTitle("查看失败");
                        builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mActivity, ScoreRechargeActivity.class);
                                intent.putExtra("orderOrigin", 54);
                                mActivity.startActivity(intent);
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            }else if (taskId == 154) {
				if (mActivity instanceof ChatMsgActivity) {
					ChatNotifyData data = (ChatNotifyData) result;
					Integer id = Integer.parseInt(username);
					if (data.getRecvMsg() != null) {
						((ChatMsgActivity) mActivity).chatSwitch = data.getRecvMsg();
						UserDataExt hisData = UserInfoLoader.getInstance(anywhered).getUser(id);
						if (hisData == null) {
							hisData = new UserDataExt();
							hisData.setId(id);
						}
						hisData.setRecvMsg(data.getRecvMsg());
						Message msg = new Message();
						msg.what = HANDLER_MESSAGE_SELECT_LAST;
						msg.obj = data.getRecvMsg();
						mHandler.sendMessage(msg);
					}

					if (data.getErrcode() != null && data.getErrcode() == 400) {
						CommonUtil.markTodayChecked(mActivity);
						((ChatMsgActivity) mActivity).cantChat = true;
					}
					if (data.getRemainPoint() != null) {
						PreferenceCacheHelper.setUserCoins(anywhered, data.getRemainPoint());
					}
				}
			} else if (taskId == 147) {
				SettingData data = (SettingData) result;
				if(data.isSuccess()){
					if (data.getSwitchCall() != null) {
						SettingData localData = PreferenceCacheHelper
								.getSettingData(mActivity);
						localData.setSwitchCall(data.getSwitchCall());
						PreferenceCacheHelper.setSettingInfo(mActivity, localData);
						Anywhered.setSilentTime(localData);
						Toast.makeText(mActivity,
								"您已开启电聊功能",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					if(data.getErrcode() != null){
						int errCode = data.getErrcode().intValue();
						switch (errCode) {
						case 811:
							CustomDialog.Builder builder = new CustomDialog.Builder(
									mActivity);
							builder.setMessage(data.getDesc() == null ? "未绑定手机" : data
									.getDesc());
							builder.setTitle("注意");

							builder.setPositiveButton(
									"绑定",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											Intent intent = new Intent(mActivity,
													BindPhoneAndEmailActivity.class);
											intent.putExtra("ISPHONE", 1);
											// A negative request code means no result is delivered
											// back to the activity.
											mActivity.startActivityForResult(intent, -1);
											dialog.dismiss();
										}
									});

							builder.setNegativeButton(
									"取消",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();

							break;
						case 812:
							CustomDialog.Builder builder812 = new CustomDialog.Builder(
									mActivity);
							builder812.setMessage(data.getDesc() == null ? "你当前积分不足" : data
									.getDesc());
							builder812.setTitle("注意");

							builder812.setPositiveButton(
									"充值",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											Intent intent = new Intent(mActivity,
													ScoreRechargeActivity.class);
											intent.putExtra("orderOrigin", 54);
											mActivity.startActivity(intent);
											dialog.dismiss();
										}
									});

							builder812.setNegativeButton(
									"取消",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder812.create().show();

							break;
						case 813:
							Toast.makeText(mActivity, data.getDesc(),
									Toast.LENGTH_SHORT).show();
							break;
						case 814:
							Toast.makeText(mActivity, data.getDesc(),
									Toast.LENGTH_SHORT).show();
							break;
						case 815:
							DialogHelper.redirectToComplement(mActivity, true);
							break;
						case 816:
							break;
						case 817:
							Toast.makeText(mActivity, data.getDesc(),
									Toast.LENGTH_SHORT).show();
							break;
						case 805:
							CustomDialog.Builder builder2 = new CustomDialog.Builder(
									mActivity);

								LayoutInflater mLayoutInflater1 = LayoutInflater.from(mActivity);
								View dialogView = mLayoutInflater1.inflate(
										R.layout.dialog_no_title_vip, null);

							builder2.setContentView(dialogView);
							builder2.setMessage(data.getDesc() == null ? "你当前不是VIP" : data
									.getDesc());
							builder2.setTitle("注意");

							builder2.setPositiveButton(
									mActivity.getString(R.string.open_the_vip),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											Intent intent = new Intent(mActivity,
													MemberShipActivity.class);
											intent.putExtra("orderFromUser",PreferenceCacheHelper.getUserId(mActivity));
											intent.putExtra("orderOrigin", 4);
											mActivity.startActivity(intent);
											dialog.dismiss();
										}
									});

							builder2.setNegativeButton(
									mActivity.getString(R.string.continue_to_single),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder2.create().show();
							break;
						default:
							if (TextUtils.isEmpty(data.getDesc())) {
								Toast.makeText(mActivity, "开启失败",
										Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(mActivity, data.getDesc(),
										Toast.LENGTH_SHORT).show();
							}
							break;
						}
					} else if (TextUtils.isEmpty(data.getDesc())) {
						Toast.makeText(mActivity, "开启失败",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, data.getDesc(),
								Toast.LENGTH_SHORT).show();
					}
				}  
			}else if (taskId == 176) {
                UpdateSendedParam infoParam = (UpdateSendedParam) result;
                updateSendedView((EMMessage)infoParam.getValues()[0], (ViewHolder)infoParam.getValues()[1]);
				android.os.Message msg = new android.os.Message();
				msg.obj = messages;
				msg.what = HANDLER_MESSAGE_REFRESH_LIST;
				mHandler.sendMessage(msg);
            }else if (taskId == 177) {
                UpdateSendedParam infoParam = (UpdateSendedParam) result;
                EMMessage emMessage = (EMMessage)infoParam.getValues()[0];
                updateSendedView(emMessage, (ViewHolder)infoParam.getValues()[1],(ChatNotifyData)infoParam.getValues()[2]);
            }
		}

	};
	private LoadVideoImageTask mLoadVideoImageTask;

	/**
	 * Variant without server data, so a failed message gets no toast from updateSendedView.
	 */
	private void updateSendedView(EMMessage message,ViewHolder holder){
	    updateSendedView(message, holder, null);
	}

	/**
	 * Runs on the UI thread and does nothing once mActivity is cleared. It hides the percent label
	 * of video rows, toasts a failure only when data is given (its description, else the generic
	 * text), and always redraws the list.
	 */
	private void updateSendedView(final EMMessage message,final ViewHolder holder, final ChatNotifyData data){
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (message.getType() == Type.VIDEO) {
						holder.tv.setVisibility(View.GONE);
					}
					EMLog.d("MessageAdapter","message status : "+message.status());
					if (message.status() == EMMessage.Status.FAIL) {
					    if(data != null){
					    
					        if(!TextUtils.isEmpty(data.getDesc())){
	                            Toast.makeText(
	                                    mActivity,
	                                    data.getDesc(),
	                                    Toast.LENGTH_SHORT).show();
					        }else{
    					        Toast.makeText(
    					                mActivity,
    					                Anywhered.instance.getString(R.string.send_fail)
    						                    + Anywhered.instance.getString(R.string.connect_failuer_toast),
    					                Toast.LENGTH_SHORT).show();
					        }
					    }
					}

					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Drops the references the adapter holds, including the static adapterInstance. Afterwards
	 * getCount is 0 and handler is null, so refresh, refreshSelectLast and refreshSeekTo must not
	 * be called again. MessageUtil.clear resets the cache that startGroupMsgSendTask consults.
	 */
	public void destroyAdpter() {
        anywhered = null;
        messages = null;
        this.mActivity = null;
        listener = null;
        mFaceMap = null;
        mySelf = null;
        timers = null;
        CommonUtil.isTaskFinished(msgSendNotify);
        CommonUtil.isTaskFinished(mImgAndVedioTask);
        adapterInstance = null;
        dataResult = null;
		mHandler = null;
        handler = null;
        inflater = null;
        MessageUtil.clear();
    }

    /**
     * getView rebinds rows on every scroll, so the MessageUtil check and add stand between each
     * rebind and a new ChatNotifyTask for the same message; results arrive in dataResult.
     */
    public void startGroupMsgSendTask(Anywhered anywhered,EMMessage msg, ViewHolder holder) {
        if(MessageUtil.isNotCached(msg)){
            MessageUtil.add(msg);
            new ChatNotifyTask(anywhered,msg,holder,dataResult).executeN();
        }
	}


	/**
	 * Places the last path segment of remote in the image directory: "a/b/c.jpg" and "c.jpg" both
	 * give the directory plus "/c.jpg". remote must not be null.
	 */
	public String getLocalFilePath(String remote) {
		String path = PathUtil.getInstance().getImagePath().getAbsolutePath();
			
			String localPath;
			if (remote.contains("/")) {
				localPath = path + "/" + remote.substring(remote.lastIndexOf("/") + 1);
			} else {
				localPath = path + "/" + remote;
			}
			return localPath;
	}

	/**
	 * Binds one row. It returns an empty View for missing or non-special messages, and otherwise
	 * inflates a row and fills a ViewHolder, or reuses the holder tagged on a recycled row. It
	 * then handles read and ack state, dispatches to the handler for the message kind, wires
	 * resend for sent messages and shows the timestamp.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EMMessage message = getItem(position);
		if (message == null) {
			return new View(anywhered);
		}
        final Type type = message.getType();
		EMMessage.ChatType chatType = message.getChatType();
        int subMsgType = Integer.parseInt(message.getStringAttribute("subMsgType", "-1"));
        // Messages with subMsgType -1, or a code isNotSpecialCode accepts, render as an empty View
        // here.
        if(message == null || subMsgType == -1 || CommonUtil.isNotSpecialCode(subMsgType)){
            return new View(anywhered);
        }

		ViewHolder holder;
		// The holder's fields are chosen by the message that first inflates the row; reuse depends
		// on getItemViewType giving equal ids only to messages that need the same fields.
		if (convertView == null) {
			holder = new ViewHolder();
			try {
				convertView = createViewByMessage(message, position);
			} catch (Exception e) {
			}
		    // Every inflated layout must contain checkBoxImage, since it is dereferenced right
		    // away.
		    holder.checkBoxImage = (ImageView) convertView.findViewById(R.id.checkBoxImage);
		    holder.checkBoxImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}

		    });

            if(message == null || subMsgType == -1 || CommonUtil.isNotSpecialCode(subMsgType)){
                holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_usernick);
                holder.iv_adminUser = (ImageView) convertView.findViewById(R.id.iv_adminUser);
                holder.tv_chat_isVip = (ImageView) convertView.findViewById(R.id.room_hall_isvip);
                holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.bubbleLayout);
            }else if (type == EMMessage.Type.IMAGE) {
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                if (message.direct() == EMMessage.Direct.SEND) {
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                }
                holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_usernick);
                holder.iv_adminUser = (ImageView) convertView.findViewById(R.id.iv_adminUser);
                holder.tv_chat_isVip = (ImageView) convertView.findViewById(R.id.room_hall_isvip);
                holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.bubbleLayout);
                if(subMsgType == 22 || subMsgType == 21 || subMsgType == 25){
                    holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                    holder.iv_overPicture = (ImageView) convertView.findViewById(R.id.iv_overPicture);
                    holder.iv_leftIcon = (ImageView) convertView.findViewById(R.id.iv_leftIcon);
                    holder.iv_lockIcon = (ImageView) convertView.findViewById(R.id.iv_lockIcon);
                    holder.iv_lockImage = (ImageView) convertView.findViewById(R.id.iv_lockImage);
                }

                if(subMsgType == 23 || subMsgType == 24){
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                    holder.tv_textimage_title =(TextView)convertView.findViewById(R.id.tv_textimage_title);
                    holder.tv_textimage_intro =(TextView)convertView.findViewById(R.id.tv_textimage_intro);
                }
            }else if (type == EMMessage.Type.TXT) {
                // 这里是文字内容
                if (message.direct() == EMMessage.Direct.SEND) {
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                }
                holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                // 语音、视频通话
                if(message.getBooleanAttribute("is_voice_call", false) || message.getBooleanAttribute("is_video_call", false)){
                    holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_usernick);
                    holder.iv = (ImageView) convertView.findViewById(R.id.iv_call_icon);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.bubbleLayout);
                }
                if(subMsgType == 1 || subMsgType == 2){
                    holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.bubbleLayout);
                }

                if(subMsgType == 11 || subMsgType == 71 || subMsgType == 12 || subMsgType == 222 || subMsgType == 224) {
                    holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_usernick);
                    holder.iv_adminUser = (ImageView) convertView.findViewById(R.id.iv_adminUser);
                    holder.tv_chat_isVip = (ImageView) convertView.findViewById(R.id.room_hall_isvip);
                    holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.bubbleLayout);
                }

                //礼物
                if(subMsgType == 51 || subMsgType == 52 || subMsgType == 221){
                    holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_usernick);
                    holder.iv_adminUser = (ImageView) convertView.findViewById(R.id.iv_adminUser);
                    holder.tv_chat_isVip = (ImageView) convertView.findViewById(R.id.room_hall_isvip);
                    holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.bubbleLayout);
                    holder.iv = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
                    holder.tv_gifttitle = (TextView) convertView.findViewById(R.id.tv_gifttitle);
                    holder.tv_giftNum = (TextView) convertView.findViewById(R.id.tv_giftNum);
                    holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
                    holder.tv_advice = (TextView) convertView.findViewById(R.id.tv_advice);
                    holder.iv_line = (ImageView) convertView.findViewById(R.id.line);
                }
                //问答
                if(subMsgType == 13 || subMsgType == 14){
                    holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_usernick);
                    holder.iv_adminUser = (ImageView) convertView.findViewById(R.id.iv_adminUser);
                    holder.tv_chat_isVip = (ImageView) convertView.findViewById(R.id.room_hall_isvip);
                    holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.bubbleLayout);
                    holder.chatQaAItem = (ChatQaAItem) convertView.findViewById(R.id.anwserLayout);
                }


                //红包
                if(subMsgType == 61 || subMsgType == 62 || subMsgType == 223 || subMsgType == 63){
                    holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_usernick);
                    holder.iv_adminUser = (ImageView) convertView.findViewById(R.id.iv_adminUser);
                    holder.tv_chat_isVip = (ImageView) convertView.findViewById(R.id.room_hall_isvip);
                    holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.bubbleLayout);
                    holder.tv_redpkgtype = (TextView) convertView.findViewById(R.id.petliao_redpacket);
                    holder.iv_redpkg_icon = (ImageView) convertView.findViewById(R.id.redpacket_icon);
                }
            } else if (type == EMMessage.Type.VOICE) {
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_voice);
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_usernick);
                holder.iv_adminUser = (ImageView) convertView.findViewById(R.id.iv_adminUser);
                holder.tv_chat_isVip = (ImageView) convertView.findViewById(R.id.room_hall_isvip);
                // Only received voice layouts carry the unread dot, so iv_read_status stays null
                // on sent voice rows.
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                }
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contentLayout);
                holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.bubbleLayout);
            } else if (type == EMMessage.Type.VIDEO) {
                holder.iv = (ImageView) convertView.findViewById(R.id.chatting_content_iv);
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                holder.size = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                holder.timeLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
                holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
                holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_usernick);
                holder.iv_adminUser = (ImageView) convertView.findViewById(R.id.iv_adminUser);
                holder.tv_chat_isVip = (ImageView) convertView.findViewById(R.id.room_hall_isvip);
            } else if (type == EMMessage.Type.FILE) {
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                holder.tv_file_download_state = (TextView) convertView.findViewById(R.id.tv_file_state);
                holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
            } else if(type == EMMessage.Type.CMD){
                // Command rows with code 1 or 2 use the system layout's bubble and text.
                if(subMsgType == 1 || subMsgType == 2){
                    holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.bubbleLayout);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);

                }
            } else {
				// Any other type returns an empty View without storing a holder, so the next bind
				// of this row inflates again.
				return new View(anywhered);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(holder == null){
			return new View(anywhered);
		}
		//confirm having sent if it is ack msg
		if(chatType != EMMessage.ChatType.GroupChat && chatType != EMMessage.ChatType.ChatRoom && message.direct() == EMMessage.Direct.SEND) {
			holder.tv_ack = (TextView)convertView.findViewById(R.id.tv_ack);
			holder.tv_delivered = (TextView)convertView.findViewById(R.id.tv_delivered);
			if(holder.tv_ack != null) {
				if (message.isAcked()) {
					if (holder.tv_delivered != null) {
						holder.tv_delivered.setVisibility(View.INVISIBLE);
					}
					holder.tv_ack.setVisibility(View.VISIBLE);
				} else {
					holder.tv_ack.setVisibility(View.INVISIBLE);
					if(holder.tv_delivered != null) {
						if (message.isDelivered()) {
							holder.tv_delivered.setVisibility(View.VISIBLE);
						} else {
							holder.tv_delivered.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
			holder.tv_ack.setVisibility(View.GONE);
			holder.tv_delivered.setVisibility(View.GONE);
		} else if((type == EMMessage.Type.TXT || type == EMMessage.Type.LOCATION) && !message.isAcked()
				&& chatType != EMMessage.ChatType.GroupChat && chatType != EMMessage.ChatType.ChatRoom
				&& !message.getBooleanAttribute("is_voice_call", false)) {
			// Received one-to-one text or location rows are acked as read just by being displayed,
			// voice-call records excepted; setAcked follows only a successful ack, so a failure is
			// tried again on the next bind.
			try {
				EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
				message.setAcked(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Each kind gets the common header (avatar, nickname, VIP mark, admin mark) and then its
		// own handler; system prompts with code 1 or 2 and command rows skip the header.
		if (subMsgType != -1 && !CommonUtil.isNotSpecialCode(subMsgType)) {
		switch (type) {
		case IMAGE:
            setUserAvatar(message, holder, holder.iv_avatar);
            setUserNameText(message, holder.tv_usernick);
            setVipMark(message, holder.tv_chat_isVip);
            setAdminUserMark(message, holder.iv_adminUser,holder.tv_chat_isVip);
			if(subMsgType == 23 || subMsgType == 24){
                handleTextImageMessage(message,holder,position, convertView);
            }else if(subMsgType == 22 || subMsgType == 25) {
                handlePrivateImageMessage(message,holder,position, convertView);
            }else if (subMsgType == 21) {
				handleImageMessage(message, holder, position, convertView);
			}
			break;
		case VOICE:
            setUserAvatar(message, holder, holder.iv_avatar);
            setUserNameText(message, holder.tv_usernick);
            setVipMark(message, holder.tv_chat_isVip);
            setAdminUserMark(message, holder.iv_adminUser,holder.tv_chat_isVip);
			if(subMsgType == 31 || subMsgType == 32){
				handleVoiceMessage(message, holder, position, convertView);
			}
			break;
		case VIDEO:
            setUserAvatar(message, holder, holder.iv_avatar);
            setUserNameText(message, holder.tv_usernick);
            setVipMark(message, holder.tv_chat_isVip);
            setAdminUserMark(message, holder.iv_adminUser,holder.tv_chat_isVip);
			if(subMsgType == 41 || subMsgType == 42){
				handleVideoMessage(message, holder, position, convertView);
			}
			break;
		case FILE:
                setUserAvatar(message, holder, holder.iv_avatar);
                setUserNameText(message, holder.tv_usernick);
                setVipMark(message, holder.tv_chat_isVip);
                setAdminUserMark(message, holder.iv_adminUser,holder.tv_chat_isVip);
			 	handleFileMessage(message, holder, position, convertView);
			break;
		case TXT:
            if(message.getBooleanAttribute("is_voice_call", false) || message.getBooleanAttribute("is_video_call", false)){
                handleCallMessage(message, holder, position);
                setUserAvatar(message, holder, holder.iv_avatar);
                setUserNameText(message, holder.tv_usernick);
            }else{

				if(subMsgType == 51 || subMsgType == 52 || subMsgType == 221){
                    setUserAvatar(message, holder, holder.iv_avatar);
                    setUserNameText(message, holder.tv_usernick);
                    setVipMark(message, holder.tv_chat_isVip);
                    setAdminUserMark(message, holder.iv_adminUser,holder.tv_chat_isVip);
                    handGiftMessage(message ,holder,position);
                }else if(subMsgType == 1 || subMsgType == 2){
                    handleTextSYSMessage(message,holder, position);
                }else if(subMsgType == 61 || subMsgType == 62 || subMsgType == 223 || subMsgType == 63){
                    setUserAvatar(message, holder, holder.iv_avatar);
                    setUserNameText(message, holder.tv_usernick);
                    setVipMark(message, holder.tv_chat_isVip);
                    setAdminUserMark(message, holder.iv_adminUser,holder.tv_chat_isVip);
                    handleRedpacketMessage(message, holder, position);
                }else if(subMsgType == 11 || subMsgType == 12 || subMsgType == 13 || subMsgType == 14 || subMsgType == 222 || subMsgType == 224){
                    setUserNameText(message, holder.tv_usernick);
                    setVipMark(message, holder.tv_chat_isVip);
                    setAdminUserMark(message, holder.iv_adminUser,holder.tv_chat_isVip);
                    // Text codes are bound only when the row found an avatar view during
                    // inflation.
                    if(holder.iv_avatar!=null){
                        setUserAvatar(message, holder, holder.iv_avatar);
                        handleTextMessage(message, holder, position);
                    }
                }
            }
			break;
		case CMD:
			if(subMsgType == 1 || subMsgType == 2){
				handleTextCMDSYSMessage(message, holder, position);
			}
			break;
		default:
			if (holder.tv_usernick != null) {
				holder.tv_usernick.setVisibility(View.GONE);
			}
			if (holder.tv_chat_isVip != null) {
				holder.tv_chat_isVip.setVisibility(View.GONE);
			}
			if (holder.iv_adminUser != null) {
				holder.iv_adminUser.setVisibility(View.GONE);
			}
			break;
		}
		} else {
            handleUNTextMessage(message,holder,position);
            setUserAvatar(message, holder, holder.iv_avatar);
            setUserNameText(message, holder.tv_usernick);
            setVipMark(message, holder.tv_chat_isVip);
            setAdminUserMark(message, holder.iv_adminUser,holder.tv_chat_isVip);
		}

		// On sent rows the status icon opens a resend confirmation carrying the row position.
		// Request codes by type are 5 text, 6 voice, 7 image, 8 location, 10 file and 14 video,
		// and must match what the activity expects. staus_iv must exist on every sent layout
		// reaching here.
		if (message.direct() == EMMessage.Direct.SEND) {
			//user  send msg button
			holder.staus_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 重发消息
					Intent intent = new Intent(mActivity, AlertDialog.class);
					intent.putExtra("msg", mActivity.getString(R.string.confirm_resend));
					intent.putExtra("title", mActivity.getString(R.string.resend));
					intent.putExtra("cancel", true);
					
					intent.putExtra("position", position);
					if (type == Type.TXT)
						mActivity.startActivityForResult(intent, 5);
					else if(type == Type.VOICE)
						mActivity.startActivityForResult(intent, 6);
					else if (type == Type.IMAGE)
						mActivity.startActivityForResult(intent, 7);
					else if (type == Type.LOCATION)
						mActivity.startActivityForResult(intent, 8);
					else if(type == Type.FILE)
						mActivity.startActivityForResult(intent, 10);
					else if(type == Type.VIDEO)
						mActivity.startActivityForResult(intent, 14);
				}
			});
		} else if (subMsgType != 1 && subMsgType != 2 && !((ChatMsgActivity)mActivity).isRobot && chatType != EMMessage.ChatType.ChatRoom){
		}

		// Every layout must contain a timestamp view. Row 0 always shows its time; later rows hide
		// it when DateUtils.isCloseEnough judges the gap to the previous message small.
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		if (position == 0) {
			timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestamp.setVisibility(View.VISIBLE);
		} else {
			// 现在消息和前一个记录的时间差
			EMMessage prevMessage = getItem(position - 1);
            if(prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {

                timestamp.setVisibility(View.GONE);

            }else{
                timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            }
        }
		return convertView;
	}

	/**
	 * Fetches the conversation by username again; refreshList reads this field, so call it before
	 * refreshing whenever the conversation object may have changed.
	 */
	public void setConversation() {
		conversation = EMClient.getInstance().chatManager().getConversation(username);
	}

	/**
	 * Starts a ViewPrivateImgTask with the current vpiParam only when the previous one has
	 * finished, so repeated taps while it runs start nothing; the result goes to dataResult.
	 */
	public void startViewImgAndVedioTask(){
		if(CommonUtil.isTaskFinished(mImgAndVedioTask)){
			mImgAndVedioTask = new ViewPrivateImgTask(vpiParam,dataResult,mActivity);
			mImgAndVedioTask.executeN();
		}
	}

	/**
	 * Acts only in group chats: the mark shows when the sender's numeric id equals the admin of
	 * the group named by the message's recipient, looked up through GroupInfoLoader. Messages
	 * lacking a sender or recipient leave the mark as it was.
	 */
	private void setAdminUserMark(EMMessage msg, ImageView imageView, ImageView isVip) {
		if (msg != null && msg.getChatType() == EMMessage.ChatType.GroupChat && imageView != null) {
            if (msg.getFrom() != null && msg.getTo() != null) {
                int msgIfrom = Integer.parseInt(msg.getFrom());
				GroupDetailData group = GroupInfoLoader.getInstance(anywhered).findGroup(msg.getTo(), false);
                if (group != null && group.getAdminUser() != null && msgIfrom == group.getAdminUser().getId()) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }

	}


    // set user if vip method
    private void setVipMark(EMMessage msg, ImageView imageView) {
        if (msg != null && msg.getChatType() == EMMessage.ChatType.GroupChat && imageView != null) {
			if(msg.direct() == EMMessage.Direct.RECEIVE) {
				imageView.setVisibility(View.VISIBLE);
			}else{
				imageView.setVisibility(View.GONE);
			}
            try {

                int isVIP= Integer.parseInt(msg.getStringAttribute("hallMsgSenderVip","0"));//0-非会员1-会员
                if (isVIP == 1) {
                    CommonUtil.setVipIcon(imageView, Integer.parseInt(msg.getStringAttribute("hallMsgSenderVipLevel", "0")));
                }else{
                    imageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


	/**
	 * Decides whether a private picture opens. Members (isNewVip) and senders pass. A received
	 * picture then needs points only if payPointsLevel is set, its price item has nonzero points
	 * and the "charged" attribute is false. Example: level 2 priced at 20 points and not charged
	 * shows a confirm dialog, and once charged it opens directly. Non-members who received the
	 * picture get a membership dialog instead.
	 */
	private void howtolookimage(final EMMessage msg, final Intent intent, final int type) {

		if (PreferenceCacheHelper.isNewVip(anywhered) || msg.direct() == EMMessage.Direct.SEND) {
			//判断密照是否付费
			EMLog.d(TAG,"image view on click");
			if (msg.direct() == EMMessage.Direct.RECEIVE) {
				final int payPointsLevel = msg.getIntAttribute("payPointsLevel", -1);
				ImgAndVideoPriceItem item1 = (ImgAndVideoPriceItem) CommonUtil
						.getImagePriceItems(anywhered).get(payPointsLevel);

				Long payPoint = 0L;
				String priceName = "";
				if (item1 != null) {
					priceName = item1.getReceiverDisplayValue();
					payPoint = item1.getPoints();
				}
				boolean isCharged = msg.getBooleanAttribute("charged",false); //是否已经支付

				if(payPointsLevel!= -1 && payPoint != null && payPoint != 0 && !isCharged) {
					CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
					builder.setMessage("私照是对方刚拍的真实照片，需要消耗" + priceName  + "积分才能查看，是否继续查看？");
					builder.setTitle("注意");

					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            // Confirming records the level, the sender id (0 when it is not
                            // numeric) and type 1 in vpiParam before starting the task, which
                            // reads vpiParam when it is created.
                            vpiParam = new ViewPrivateImgParam();
							vpiParam.setId(payPointsLevel);
							vpiParam.setSenderId(CommonUtil.parseIntOrDefault(msg.getFrom(),0));
							vpiParam.setType(1);  //1-图片
							startViewImgAndVedioTask();
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{
					mActivity.startActivity(intent);
				}
			}else{
				mActivity.startActivity(intent);
			}
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
			LayoutInflater mLayoutInflater1 = LayoutInflater.from(mActivity);
			View dialogView = mLayoutInflater1.inflate(R.layout.dialog_no_title_vip, null);
			builder.setContentView(dialogView);
			builder
					.setMessage("私照是对方刚拍的真实照片，会员才能查看。是否开通会员？");
			builder.setTitle("注意");

			builder.setPositiveButton(mActivity.getString(R.string.open_the_vip),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							Intent intent = new Intent(mActivity,
									MemberShipActivity.class);
							// orderFromUser is the sender id string, or the own user id as an
							// Integer when the sender is null; subtype 22 gives order origin 7 and
							// every other subtype 6.
							intent.putExtra("orderFromUser",msg.getFrom() == null ? (Serializable) Integer.valueOf(PreferenceCacheHelper.getUserId(mActivity)) : (Serializable) msg.getFrom());
							if(type == 22){
								intent.putExtra("orderOrigin", 7);
							}else{
								intent.putExtra("orderOrigin", 6);
							}
							
							mActivity.startActivity(intent);
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(
					mActivity.getString(R.string.continue_to_single),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

	}
}

/*
 * Represents one chat message: identity, routing, status and delivery flags, plus a
 * string-to-string attribute table that carries everything else. Text, voice and video bodies are
 * not fields; their setters serialize a body to JSON with JsonUtil2 and store it in the table
 * under a DictCode.msgExtKey name, and the getters parse that entry again on each call. The red
 * packet, top and VIP checks read subMsgType and other table entries and compare them with
 * DictCode codes written as decimal text. Equality and hashing depend only on id, which starts as
 * a fresh random value for each new instance.
 */
package com.ixvodex.msg.share;

import com.ixvodex.msg.share.DictCode.msgExtKey;
import com.cybero.sns.android.anywhered.util.JsonUtil2;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class Msg implements Serializable{
	
	private static final long serialVersionUID = -2908383326345512341L;
	
	/**
	 * Receiver id of the hall chatroom; isHallChatroom compares receiver with it.
	 */
	public static final String HALL_CHATROOM_ID = "hall";
	
	/**
	 * Conversation kind held in type, tested by isChatroom, isP2P and isGroup.
	 */
	public interface Type{
		public static final int CHATROOM = 1;
		public static final int P2P = 2;
		public static final int GROUP = 3;
	}

	/**
	 * Content kind codes 1 to 7, held in cType through setCType or setcType.
	 */
	public interface ContentType{
		public static final int TXT = 1;
		public static final int IMAGE = 2;
		public static final int VOICE = 3;
		public static final int RED = 4; 
		public static final int SYS = 5; 
		public static final int CMD = 6;
		public static final int VIDEO = 7;
	}
	
	/**
	 * Status codes held in status.
	 */
	public interface Status 
	{       
		public static final int CREATE = 1;
		public static final int FAIL = 2;
		public static final int INPROGRESS = 3;
		public static final int SUCCESS = 4;
	}
	
	/**
	 * Same text as DictCode.transMsgAction.OBTAIN_REDPKG_PROMPT; the two must stay equal.
	 */
	public interface transMsgAction{
		public final static String OBTAIN_REDPKG_PROMPT = "obtainRedPkgPrompt";
	}
	
	/**
	 * Each new Msg gets its own id from RandomGUID's valueAfterMD5. equals and hashCode use only
	 * this field, so two messages with the same id match even when every other field differs.
	 */
	private String id = new RandomGUID(true).valueAfterMD5;
	private int type;
	private int cType;
	private int status;
	private String sender;
	private String receiver;
	/**
	 * A Hashtable, so keys and values can't be null: put with null throws NullPointerException.
	 * get returns null for a missing key, which the checks below treat as no match.
	 */
	private Hashtable<String,String> attribute = new Hashtable<String,String>();
	/**
	 * Creation time in milliseconds since the epoch from the system clock; setMsgTime replaces it.
	 */
	private long msgTime = System.currentTimeMillis();
	private boolean isAcked;
	private boolean isDelivered;
	private boolean isListened;
	private boolean isUnread;
	
	/**
	 * Copies each entry into attribute, overwriting equal keys; null or empty input leaves
	 * attribute unchanged.
	 */
	public void addAttribute(Hashtable<String,String> hashtable){
		if(hashtable == null || hashtable.isEmpty()) return;
		this.attribute.putAll(hashtable);
	}
	
	/**
	 * A Hashtable argument, or a null literal, binds to the more specific overload above. A map
	 * holding a null key or value makes putAll throw NullPointerException.
	 */
	public void addAttribute(Map<String,String> map){
		if(map == null || map.isEmpty()) return;
		this.attribute.putAll(map);
	}
	
	/**
	 * Equal when both are of the same runtime class and their ids are equal or both null; all
	 * other fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (getClass() != obj.getClass()){
			return false;
		}
		Msg other = (Msg) obj;
		if (id == null) {
			if (other.id != null){
				return false;
			}
		} else if (!id.equals(other.id)){
			return false;
		}
		return true;
	}

	/**
	 * Returns the live table, not a copy, so a caller's changes show up in this message.
	 */
	public Hashtable<String,String> getAttribute() {
		return attribute;
	}


	public int getCType() {
		return cType;
	}

	public String getId() {
		return this.id;
	}

	public long getMsgTime() {
		return msgTime;
	}
	
	public String getReceiver() {
		return receiver;
	}


	public String getSender() {
		return sender;
	}

	public int getStatus() {
		return status;
	}


	/**
	 * Parses the JSON under textBody on each call; changes to the result are kept only if passed
	 * back through setTextBody.
	 */
	public TextBody getTextBody() {
		return JsonUtil2.fromJson(this.attribute.get(msgExtKey.textBody),TextBody.class);
	}

	public int getType() {
		return type;
	}

	public VideoBody getVideoBody() {
		return JsonUtil2.fromJson(this.attribute.get(msgExtKey.videoBody),VideoBody.class);
	}

	public VoiceBody getVoiceBody() {
		return JsonUtil2.fromJson(this.attribute.get(msgExtKey.voiceBody),VoiceBody.class);
	}

	/**
	 * Returns the same field as getCType; both spellings exist, as do setCType and setcType.
	 */
	public int getcType() {
		return cType;
	}

	@Override
	public int hashCode() {
		// Gives 31 + id.hashCode(), or 31 when id is null, matching equals, which also looks only
		// at id.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public boolean isAcked() {
		return isAcked;
	}
	
	/**
	 * True only when subMsgType is the text "63"; a missing key gives null, which equals rejects.
	 */
	public boolean isChainRedPkg(){
		boolean ischain = false;
		if(attribute == null) return false;
		String subMsgType = attribute.get(msgExtKey.subMsgType);
		if(String.valueOf(DictCode.msgType.TYPE_CHAIN_REDPACKET).equals(subMsgType)){
			ischain = true;
		}
		return ischain;
	}
	
	public boolean isChatroom() {
		return this.type == Type.CHATROOM;
	}
	
	public boolean isCmd() {
		return this.type == ContentType.CMD;
	}
	
	/**
	 * True for subMsgType "61" or "62"; chain packets ("63") are excluded.
	 */
	public boolean isCommonRedPkg(){
		boolean iscommon = false;
		if(attribute == null) return false;
		String subMsgType = attribute.get(msgExtKey.subMsgType);
		if(String.valueOf(DictCode.msgType.TYPE_REDPACKET).equals(subMsgType)
				|| String.valueOf(DictCode.msgType.TYPE_REDPACKET_RECHARGE).equals(subMsgType)){
			iscommon = true;
		}
		return iscommon;
	}

	public boolean isDelivered() {
		return isDelivered;
	}
	
	public boolean isGroup() {
		return this.type == Type.GROUP;
	}
	
	/**
	 * Needs both type CHATROOM and receiver "hall"; a P2P message to "hall" gives false.
	 */
	public boolean isHallChatroom() {
		return isChatroom() && HALL_CHATROOM_ID.equals(this.receiver);
	}

	public boolean isListened() {
		return isListened;
	}
	
	public boolean isP2P() {
		return this.type == Type.P2P;
	}
	
	/**
	 * Throws NullPointerException when userId is null; a null receiver just gives false.
	 */
	public boolean isReceiver(String userId) {
		return userId.equals(this.receiver);
	};
	
	/**
	 * True whenever isCommonRedPkg or isChainRedPkg would be true.
	 */
	public boolean isRedPkg(){
		boolean israed = false;
		if(attribute == null) return false;
		String subMsgType = attribute.get(msgExtKey.subMsgType);
		if(String.valueOf(DictCode.msgType.TYPE_REDPACKET).equals(subMsgType)
				|| String.valueOf(DictCode.msgType.TYPE_REDPACKET_RECHARGE).equals(subMsgType)
				|| String.valueOf(DictCode.msgType.TYPE_CHAIN_REDPACKET).equals(subMsgType)){
			israed = true;
		}
		return israed;
	}
	
	/**
	 * Returns false unless redPkgId and redPkgSysPrompt are present and subMsgType is "1". The
	 * argument then picks the rule: null accepts any red packet type, 2 accepts only redPkgType
	 * "4", and 1 accepts anything else, including a missing redPkgType. Any other value returns
	 * false. Example: redPkgType "4" gives false with 1 and true with 2.
	 */
	public boolean isRedPkgNotify(Integer IsGroup){
		boolean isNotify = false;
		if(attribute == null) return false;
		String subMsgType = attribute.get(msgExtKey.subMsgType);
		String prompt = attribute.get(msgExtKey.redPkgSysPrompt);
		String redPkgId = attribute.get(msgExtKey.redPkgId);
		
		if(redPkgId == null || prompt == null || !String.valueOf(DictCode.msgType.TYPE_SYS_TIP).equals(subMsgType)){
			return isNotify;
		}
		String redPkgType = attribute.get(msgExtKey.redPkgType);
		if(IsGroup == null){
			isNotify = true;
		}else if(IsGroup.intValue() == 2){
			isNotify = String.valueOf(DictCode.redPkgType.CHAIN).equals(redPkgType);
		}else if(IsGroup.intValue() == 1){
			isNotify = !String.valueOf(DictCode.redPkgType.CHAIN).equals(redPkgType);
		}
		return isNotify;
	}
	
	public boolean isSender(String userId) {
		return userId.equals(this.sender);
	};
	
	public boolean isSys() {
		return this.type == ContentType.SYS;
	}

	public boolean isText() {
		return this.type == Type.CHATROOM;
	}
	
	/**
	 * True only when subMsgType is "71".
	 */
	public boolean isTop(){
		boolean istop = false;
		if(attribute == null) return false;
		String subMsgType = attribute.get(msgExtKey.subMsgType);
		if(String.valueOf(DictCode.msgType.TYPE_HALL_TOP).equals(subMsgType)){
			istop = true;
		}
		return istop;
	}

	public boolean isUnread() {
		return isUnread;
	}
	
	public boolean isVideo() {
		return this.type == ContentType.VIDEO;
	}
	
	/**
	 * Three-valued: null when hallMsgSenderVip is absent, true only for exactly "1", false for any
	 * other text such as "0" or "true".
	 */
	public Boolean isVipSender(){
		Boolean bflag = null;
		if(attribute == null) return bflag;
		String halsender = attribute.get(msgExtKey.hallMsgSenderVip);
		bflag = halsender == null ? null : ("1".equals(halsender));
		return bflag;
	}
	
	public boolean isVoice() {
		return this.type == Type.GROUP;
	}

	public void setAcked(boolean a) {
		isAcked = a;
	}


	public void setCType(int cType) {
		this.cType = cType;
	}
	
	public void setDelivered(boolean d) {
		isDelivered = d;
	}

	/**
	 * Changing id changes equals and hashCode, so don't change it while the message sits in a
	 * hash-based set or map key.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setListened(boolean l) {
		isListened = l;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}


	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	/**
	 * Stores the body as JSON text under textBody, replacing any earlier entry.
	 */
	public void setTextBody(TextBody body) {
		this.attribute.put(msgExtKey.textBody, JsonUtil2.toJson2(body));
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUnread(boolean isUnread) {
		this.isUnread = isUnread;
	}

	public void setVideoBody(VideoBody body) {
		this.attribute.put(msgExtKey.videoBody, JsonUtil2.toJson2(body));
	}

	public void setVoiceBody(VoiceBody body) {
		this.attribute.put(msgExtKey.voiceBody, JsonUtil2.toJson2(body));
	}

	public void setcType(int contentType) {
		this.cType = contentType;
	}

	/**
	 * Leaves out status; the attribute table prints in Hashtable's own format.
	 */
	@Override
	public String toString() {
		return "Msg [id=" + id + ", type=" + type + ", cType=" + cType + ", sender=" + sender + ", receiver=" + receiver + ", attribute=" + attribute +
				", msgTime=" + msgTime + ", isAcked=" + isAcked
				+ ", isDelivered=" + isDelivered + ", isListened=" + isListened + ", isUnread=" + isUnread + "]";
	}

	/**
	 * Round trip: stores a text body, serializes the whole message to JSON, parses it back and
	 * prints the body read from the parsed copy's attribute table.
	 */
	public static void main(String[] args){
		Msg m = new Msg();
		TextBody t = new TextBody();
		t.setMessage("123");
		m.setTextBody(t);
		String s = JsonUtil2.toJson2(m);
		
		Msg mm = JsonUtil2.fromJson(s, Msg.class);
		System.out.println(mm.getTextBody());
	}
}

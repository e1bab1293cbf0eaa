/*
 * Holds shared constant codes as static fields, with no state or behavior. Most are grouped into
 * nested interfaces, so callers write qualified names such as DictCode.msgType.TYPE_GIFT, and some
 * sit directly on the class. Integer codes name message sub-types, update modes, red packet kinds,
 * scenes and levels, finger-guessing outcomes and gestures, zodiac signs, buy types and error
 * numbers. String constants serve as map keys, action names and config keys. Msg reads entries of
 * its attribute table by msgExtKey names and compares them with String.valueOf of msgType or
 * redPkgType codes, so each value here must stay equal to what writers of those attributes put in.
 */
package com.ixvodex.msg.share;

public class DictCode {
	
	/**
	 * Message sub-type codes, stored as decimal text under msgExtKey.subMsgType. Each family keeps
	 * to one block of ten, and a _RECHARGE variant is usually one above its base, e.g. TYPE_GIFT
	 * 51 and TYPE_GIFT_RECHARGE 52. TYPE_RICHTXT_WITH_ANSWER_RECHARGE is 14 and
	 * TYPE_IMG_PRIVATE_RECHARGE 25 has no base code.
	 */
	public static interface msgType{
		
		public static final int TYPE_SYS_TIP = 1;
		public static final int TYPE_SYS_TIP_RECHARGE = 2;
		
		public static final int TYPE_RICHTXT = 11;
		public static final int TYPE_RICHTXT_RECHARGE = 12;
		public static final int TYPE_RICHTXT_WITH_ANSWER = 13;
		public static final int TYPE_RICHTXT_WITH_ANSWER_RECHARGE = 14;
		
		public static final int TYPE_IMG = 21;
		public static final int TYPE_IMG_RECHARGE = 22;
		public static final int TYPE_IMG_LINK = 23;
		public static final int TYPE_IMG_LINK_RECHARGE = 24;
		public static final int TYPE_IMG_PRIVATE_RECHARGE = 25;
		
		public static final int TYPE_VIDEO = 41;
		public static final int TYPE_VIDEO_RECHARGE = 42;
		
		/**
		 * Declared after the video codes but numbered below them; only the values matter, so the
		 * order of declaration can change freely.
		 */
		public static final int TYPE_AUDIO = 31;
		public static final int TYPE_AUDIO_RECHARGE = 32;
		
		public static final int TYPE_GIFT = 51;
		public static final int TYPE_GIFT_RECHARGE = 52;
		
		/**
		 * Msg.isCommonRedPkg accepts 61 and 62, and Msg.isRedPkg also accepts 63.
		 */
		public static final int TYPE_REDPACKET = 61;
		public static final int TYPE_REDPACKET_RECHARGE = 62;
		/**
		 * No recharge variant; Msg.isChainRedPkg matches only this value, so subMsgType "63"
		 * counts as chain and not as a common red packet.
		 */
		public static final int TYPE_CHAIN_REDPACKET = 63;
		
		public static final int TYPE_FINGER_GUESSING = 81;
		
		/**
		 * Msg.isTop returns true when subMsgType is the text "71".
		 */
		public static final int TYPE_HALL_TOP = 71;
		
		public static final int TYPE_GROUP_TIP = 91;
	}
	
	/**
	 * Path strings that start at the root with a slash.
	 */
	public static interface gamePath{
		public final static String GAME_WHEEL = "/game/wheel/index.html";
	}
	
	/**
	 * Update mode codes 1 to 3; ERR_UPDATE_FORCE (510) is a separate error code, not a member of
	 * this group.
	 */
	public static interface appUpdateType{		
		public final static int FORCE_UPDATE = 1;
		public final static int SUGGEST_UPDATE = 2;
		public final static int CHECK_UPDATE = 3;	
	}
	
	/**
	 * Action names as string constants. Msg.transMsgAction repeats OBTAIN_REDPKG_PROMPT with the
	 * same text, so the two must change together.
	 */
	public static interface transMsgAction{
		public final static String OBTAIN_REDPKG_PROMPT = "obtainRedPkgPrompt";
		public final static String DROP_GROUP = "dropGroup";
		public final static String ADD_GROUP_MEMBER = "addGroupMember";
		public final static String REMOVE_GROUP_MEMBER = "removeGroupMember";
		public final static String FRD_CHANGED_PROMPT = "frdChangedPrompt";
		public final static String CHAIN_REDPKG_SENDER_MSG = "chainRedPkgSenderMsg";
		public final static String GROUP_PHOTO_CHANGED = "groupPhotoChanged";
	}
	
    /**
     * Config keys whose string value equals the field name, e.g. payPrompt is "payPrompt";
     * renaming a field without its string leaves the key seen at run time unchanged.
     */
    public static interface paramConfig
	{
		public static final String personCenterBoyText = "personCenterBoyText";
		public static final String personCenterGirlText = "personCenterGirlText";
		public static final String callInChat = "callInChat";
		public static final String callInviteInChat = "callInviteInChat";
		
		public static final String callRightTitle = "callRightTitle";
		
		/**
		 * One key per level 1 to 8, differing only in the trailing digit, so "vipLevelDiscount" +
		 * level builds the same text, e.g. level 3 gives "vipLevelDiscount3".
		 */
		public static final String vipLevelDiscount1 = "vipLevelDiscount1";
		public static final String vipLevelDiscount2 = "vipLevelDiscount2";
		public static final String vipLevelDiscount3 = "vipLevelDiscount3";
		public static final String vipLevelDiscount4 = "vipLevelDiscount4";
		public static final String vipLevelDiscount5 = "vipLevelDiscount5";
		public static final String vipLevelDiscount6 = "vipLevelDiscount6";
		public static final String vipLevelDiscount7 = "vipLevelDiscount7";
		public static final String vipLevelDiscount8 = "vipLevelDiscount8";
		
		public static final String guideRechangeText = "guideRechangeText";
		public static final String payPrompt = "payPrompt";
		public static final String turntableItemText = "turntableItemText";

		public static final String personCenterMyVipHeadP = "personCenterMyVipHeadP";
		public static final String vipTempHead = "vipTempHead";
		public static final String sendGiftDescText = "sendGiftDescText";
		public static final String boyAfterRegister = "boyAfterRegister";
		public static final String girlAfterRegister = "girlAfterRegister";
		public static final String showScore = "showScore";
		public static final String personCenterMyScoreText = "personCenterMyScoreText";
		public static final String callAndChatManTitle = "callAndChatManTitle";
		public static final String callAndChatFemanTitle = "callAndChatFemanTitle";
		public static final String chainRedPkgRule="chainRedPkgRule";
	}
    
	/**
	 * Keys into Msg's attribute table. Msg stores text, voice and video bodies as JSON under
	 * textBody, voiceBody and videoBody, reads a msgType code as text from subMsgType, uses
	 * redPkgId, redPkgSysPrompt and redPkgType in isRedPkgNotify, and treats hallMsgSenderVip "1"
	 * as a VIP sender.
	 */
	public static interface msgExtKey{
		public final static String textBody = "textBody";
		public final static String photo = "photo";
		public final static String nickname = "nickname";
		public final static String sex = "sex";
		public final static String voiceBody = "voiceBody";
		public final static String videoBody = "videoBody";
		public final static String desc = "desc";
		public final static String descs = "descs";
		public final static String title = "title";
		public final static String points = "points";
		public final static String giftName = "giftName";
		public final static String giftCount = "giftCount";
		public final static String prompt = "prompt";
		public final static String timestamp = "timestamp";
		public final static String redPkgId = "redPkgId";
		/**
		 * Holds a DictCode.redPkgType code as text; Msg.isRedPkgNotify compares it with "4" to
		 * tell chain packets apart.
		 */
		public final static String redPkgType = "redPkgType";
		public final static String redPkgChainNo = "redPkgChainNo";
		public final static String redPkgChainCount = "redPkgChainCount";
		public final static String redPkgLevel = "redPkgLevel";
		public final static String redPkgSceneType = "redPkgSceneType";
		public final static String redPkgSceneObjId = "redPkgSceneObjId";
		public final static String redPkgCoinImgUrl = "redPkgCoinImgUrl";
		public final static String redPkgBackImgUrl = "redPkgBackImgUrl";
		public final static String redPkgSysPrompt = "redPkgSysPrompt";
		public final static String fingerGuessId = "fingerGuessId";
		public final static String msgId = "msgId";
		public final static String questionId = "questionId";
		public final static String answerIds = "answerIds";
		public final static String answers = "answers";
		/**
		 * Holds a msgType code written in decimal, e.g. "61" for TYPE_REDPACKET, since attribute
		 * values are strings.
		 */
		public final static String subMsgType = "subMsgType";
		public final static String frdChanged = "frdChanged";
		public final static String hallMsgSenderVip = "hallMsgSenderVip";
		
		/**
		 * Same text as richTxtLinkKey.href.
		 */
		public final static String href = "href";
		public final static String schemano = "schemano";
		
		public final static String additionalMsg = "additionalMsg";
		
		public final static String groupId = "groupId";
		
		public final static String easemobGroupId = "easemobGroupId";
		
		public final static String modifyGrpName = "modifyGrpName";
		public final static String modifyGrpPhoto = "modifyGrpPhoto";
		
		public final static String step = "step";
	}
	
	/**
	 * Field names for one link in rich text: its text, its linkActType value and its target.
	 */
	public static interface richTxtLinkKey{
		public final static String txt = "txt";
		public final static String type = "type";
		public final static String href = "href";
	}
	
	/**
	 * Link action names; the values mix camelCase and snake_case, and string comparison is exact,
	 * so "redPkg" and "send_redpkg" must be written as shown.
	 */
	public static interface linkActType{		
		public final static String CALL = "call";
		public final static String REDPKG = "redPkg";
		public final static String PERSONAL_CENTER = "personalCenter";
		public final static String VIP = "vip";
		public final static String COINS = "coins";
		public final static String POINTS = "points";
		public final static String OPEN_CALL = "open_call";
		public final static String WEB = "web";
		public final static String OTHER_WEB = "other_web";
		public final static String FATE_MALE = "fate_male";
		public final static String FATE_FEMALE = "fate_female";
		public final static String SEND_REDPKG = "send_redpkg";
	}
	
	/**
	 * Two product codes, paired by field name with the package names in appPkgName.
	 */
	public static interface productType{
		public final static int PEILIAO = 1;
		public final static int PEIBAN = 2;
	}
	
	public static interface appPkgName{
		public final static String PEILIAO = "com.cybero.sns.android.anywhered";
		public final static String PEIBAN = "com.qualera.peiban";
	}
	
	/**
	 * User call status codes: 0 for OFF, 1 for ON, 2 for ING.
	 */
	public static final int USER_CALL_STATUS_OFF = 0;
	public static final int USER_CALL_STATUS_ON = 1;
	public static final int USER_CALL_STATUS_ING = 2;
	
	public static interface recvMsgSetting{
		public final static int LEVEL_1 = 1;
		public final static int LEVEL_2 = 2;
	}

	/**
	 * ALL is 3, which equals USER | MSG (1 | 2), so the values also hold as bit flags where a
	 * caller tests them that way.
	 */
	public static final int REQ_CALL_DATA_TYPE_USER = 1;
	public static final int REQ_CALL_DATA_TYPE_MSG =  2;
	public static final int REQ_CALL_DATA_TYPE_ALL =  3;
	
	/**
	 * Group change codes 1 to 6, one per kind of change to a group or its members.
	 */
	public static interface groupChangeType{
		public final static int ADD_GROUP = 1;
		public final static int DROP_GROUP = 2;
		public final static int MODIFY_GROUP_BASE_INFO = 3;
		public final static int ADD_MEMBER = 4;
		public final static int DEL_MEMBER = 5;
		public final static int MEMBER_CHANGE_PHOTO = 6;
	}
	
	/**
	 * Relation names compared as strings, so the text must match exactly.
	 */
	public static interface frdRelation{
		public final static String FRIEND = "friend";
		public final static String FOLLOWED = "followed";
		public final static String FOLLOWER = "follower";
		public final static String STRANGER = "stranger";
	}

	/**
	 * CHAIN (4) marks chain red packets. Msg.isRedPkgNotify reads the redPkgType attribute as text
	 * and compares it with "4".
	 */
	public static interface redPkgType{
		public final static int RANDOM = 1;
		public final static int AVERAGE = 2;
		public final static int SINGLE = 3;
		public final static int CHAIN = 4;
	}
	
	/**
	 * Values 1 to 3 equal those of fingerGuessingSceneType; GROUP (4) exists only here.
	 */
	public static interface redPkgSceneType{
		public final static int SINGLE_USER = 1;
		public final static int ROOM_BOX = 2;
		public final static int ROOM_HALL = 3;
		public final static int GROUP = 4;
	}
	
	/**
	 * Codes 1 to 7 are plain ordinals whose names rise by a factor of ten, so level 3 is
	 * TEN_THOUSAND, not the amount itself.
	 */
	public static interface redPkgLevel{
		public final static int HUNDRED = 1;
		public final static int THOUSAND = 2;
		public final static int TEN_THOUSAND = 3;
		public final static int HUNDRED_THOUSAND = 4;
		public final static int MILLION = 5;
		public final static int TEN_MILLION = 6;
		public final static int HUNDRED_MILLION = 7;
	}
	
	/**
	 * LOSE, DRAW and WIN are -1, 0 and 1, so their sign orders the outcomes; RET is -2, outside
	 * that range.
	 */
	public static interface fingerGuessingResult{
		public final static int RET = -2;
		public final static int LOSE = -1;
		public final static int DRAW = 0;
		public final static int WIN = 1;
	}
	
	/**
	 * Gesture codes 1 to 3.
	 */
	public static interface fingerGuessingGesture{
		public final static int SCISSOR = 1;
		public final static int STONE = 2;
		public final static int CLOTH = 3;
		
	}
	
	public static interface fingerGuessingSceneType{
		public final static int SINGLE_USER = 1;
		public final static int ROOM_BOX =  2;
		public final static int ROOM_HALL =  3;
	}
	
	/**
	 * Signs numbered 1 to 12 from Aquarius in calendar order through Capricorn.
	 */
	public static final int ASTRO_AQUARIUS = 1;
	public static final int ASTRO_PISCES = 2;
	public static final int ASTRO_ARIES = 3;
	public static final int ASTRO_TAURUS = 4;
	public static final int ASTRO_GEMINI = 5;
	public static final int ASTRO_CANCER = 6;
	public static final int ASTRO_LEO = 7;
	public static final int ASTRO_VIRGO = 8;
	public static final int ASTRO_LIBRA = 9;
	public static final int ASTRO_SCORPIO = 10;
	public static final int ASTRO_SAGITTARIUS = 11;
	public static final int ASTRO_CAPRICORN = 12;
	
	/**
	 * Short codes 1 to 5; GROUP is 4 but declared after CALL_CHAT 5, so declaration order does not
	 * follow value order.
	 */
	public static final short PERSON_CENTER = 1;
	public static final short SINGLE_CHAT = 2;
	public static final short SHARE_ACT = 3;
	public static final short CALL_CHAT = 5;
	public static final short GROUP = 4;
	
	/**
	 * Starts at 0 for points, unlike most groups here, which start at 1.
	 */
	public static interface buyType{
		public final static short BUY_TYPE_POINT = 0;
		public final static short BUY_TYPE_VIP = 1;
		public final static short BUY_TYPE_COIN = 2;
	}
		
	/**
	 * Layout codes 1 to 4.
	 */
	public static final int LAYOUT_1 = 1;
	public static final int LAYOUT_2 = 2;
	public static final int LAYOUT_3 = 3;
	public static final int LAYOUT_4 = 4;
	
	/**
	 * Exchange order types: 1 for prize, 2 for cash.
	 */
	public final static int EXCHANGE_ORDER_TYPE_PRIZE = 1;
	public final static int EXCHANGE_ORDER_TYPE_CASH = 2;
	
	/**
	 * Error numbers from the 2xx to the 9xx ranges are interleaved across the blocks below and are
	 * all distinct, so check every block before taking a new number to avoid a duplicate.
	 */
	public static final int ERR_INVALID_USER = 502 ;
	public static final int ERR_USER_NAME = 310;
	public static final int ERR_PASSWORD = 311;
	public static final int ERR_FRD_COUNT = 400;
	public static final int ERR_CHK_EMAIL = 316;
	public static final int ERR_NOT_ENOUGH = 405;
	public static final int ERR_BIND_PHONE = 601;
	public static final int ERR_ALREADY_GIVE = 406;
	
	/**
	 * Codes 811 to 832 are declared out of numeric order, e.g. 817 before 816.
	 */
	public static final int ERR_LESS_COIN = 831;
	public static final int ERR_UNBIND_PHONE = 811;
	public static final int ERR_POINTS_NOT_ENOUGH = 812;
	public static final int ERR_FRD_CALLING = 813;
	public static final int ERR_MYSELF_CALLING = 814;
	public final static int ERR_CALLED_UNBIND_PHONE = 817;
	public final static int ERR_CALLSETTING_OFF = 816;
	public final static int ERR_ILLEGAL_WORD = 832;
	public final static int ERR_EASEMOB_REG = 820;
	public final static int ERR_UNPERFECT_PHOTO = 815;
	
	public static final int ERR_VALID_CODE = 313;
	public static final int ERR_VCODE_USED = 303;
	public static final int ERR_VIP_ANSWER = 801;
	public static final int ERR_IS_VIP = 802;
	public static final int ERR_IS_HELLO = 803;
	public static final int ERR_FRD_ISVIP = 804;
	public static final int ERR_NOT_VIP = 805;
	public static final int ERR_FRD_NOTVIP = 806;
	public static final int ERR_KEYWORD = 403;  
	public final static int ERR_GET_POINT = 701;
	public static final int ERR_FRD_ONLY_TEXT = 402;
	public final static int ERR_REG_FAIL = 315;
	public final static int ERR_REG_LOSS_SEX = 317;
	public final static int ERR_SYS_BLACK_LIST_DEVICE = 505;

	public final static int ERR_SYS_BLACK_LIST_ACCOUNT = 504;

	
	
	public static final int ERR_SEX = 312;
	public static final int ERR_ILLEGAL_SOFT = 501;
	/**
	 * Red packet errors use 901 to 906; 904 is declared here, apart from the rest further down.
	 */
	public final static int ERR_REDPKG_OVERTIME = 904;
	
	public final static int ERR_SENDMSG_HIGH_FREQ = 830;
		
	public final static int ERR_ALREADY_OBTAINED_REDPKG = 901;
	
	public final static int ERR_ALREADY_OBTAINED_COMPLETED = 903;
	
	public final static int ERR_SINGLE_REDPKG_NOT_OBTAINED_MYSELF = 902;
	
	
	public final static int ERR_REDPKG_LESSTHAN_MIN_COINS = 905;
	
	public final static int ERR_REDPKG_OPEN_FAILED = 906;
	
	/**
	 * Group errors 201 and 202.
	 */
	public static final int ERR_GRP_DISS = 201;
	public static final int ERR_GRP_NOTIN= 202;
	
	public final static int ERR_UPDATE_FORCE = 510;
}

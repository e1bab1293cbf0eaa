/*
 * Holds the app's shared constant values in one class. These are numeric codes for navigation
 * entries, zodiac signs, purchase kinds and origins, red-packet and message kinds, call states,
 * VIP levels and error results, plus string keys for message extension fields, link actions,
 * pass-through actions, configuration entries and feature switches. Nothing here runs: there are
 * no methods, no instance state and no call order. Related codes sit in nested interfaces, whose
 * fields are implicitly public, static and final, so callers read them as
 * DictCode.buyType.BUY_TYPE_VIP without an instance. Every field is a compile-time constant, so
 * the compiler copies its value into code that uses it, and a changed value only reaches classes
 * that are recompiled.
 */
package com.ixvodex.hissian.result;

/**
 * Values are unique only within their own group: GROUP here is 4, as is redPkgSceneType.GROUP and
 * groupChangeType.ADD_MEMBER, so a bare int only has meaning alongside the group it came from.
 */
public class DictCode {

	// 定义一些使用频率比较高,或者是很不容易记住的常量,方便开发,避免错误
	
	// 导航的出入点
	public static final short PERSON_CENTER = 1;
	/**
	 * Navigation entry points are short and run 1 to 5 without a gap. GROUP is written after
	 * CALL_CHAT yet holds 4, so source order is not value order. A caller storing them in an int
	 * widens them without loss.
	 */
	public static final short SINGLE_CHAT = 2;
	public static final short SHARE_ACT = 3;
	public static final short CALL_CHAT = 5;
	public static final short GROUP = 4;

	// 星座
	public static final int ASTRO_AQUARIUS = 1;
	/**
	 * Twelve signs are numbered 1 to 12 in zodiac order starting from Aquarius, with no gap, so
	 * value minus one indexes a twelve-entry array: ASTRO_LEO is 7 and maps to index 6. A stored 0
	 * matches no sign.
	 */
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
	
	// buyType 购买类型定义
	public interface buyType{
		/**
		 * Purchase kinds are short and start at 0, so BUY_TYPE_POINT equals the default of an
		 * unset numeric field; by value alone, a buy type never set and a points purchase look the
		 * same.
		 */
		public static final short BUY_TYPE_POINT = 0;//购买积分
		public static final short BUY_TYPE_VIP = 1;//购买VIP
		public static final short BUY_TYPE_COIN = 2;//购买金币
		public static final short BUY_TYPE_PACKAGE = 3;//购买（优惠）打包产品
		public static final short BUY_TYPE_WX_GOODS = 4;//购买微信商品
	}
	
	// buyOrgin 购买来源定义
	public interface buyOrgin{
		/**
		 * Purchase origins fall in three bands that do not overlap: 1 to 17 for VIP-gated
		 * features, 51 to 65 for points actions, and 101 to 161 for banner, call and game entries.
		 * Every origin in this interface is therefore distinct, and all of them can serve together
		 * as switch case labels.
		 */
		public static final int ORIGIN_VIP_CHAT = 1;//聊天入口
		public static final int ORIGIN_VIP_MEMBER_AREA = 2;//会员专区入口
		public static final int ORIGIN_VIP_MY_MEMBER = 3;//我的会员入口
		public static final int ORIGIN_VIP_CALL = 4;//通话入口
		public static final int ORIGIN_VIP_CONTACT_INFO = 5;//联系方式入口
		public static final int ORIGIN_VIP_PRIVATE_IMG_USER = 6;//用户发的私密照片入口（判断是否vip）
		public static final int ORIGIN_VIP_PRIVATE_IMG_SYS = 7;//系统发的私密照片入口（判断是否vip）
		public static final int ORIGIN_VIP_VOICE_USER = 8;//用户发的语音入口
		public static final int ORIGIN_VIP_VOICE_SYS = 9;//系统发的语音入口
		public static final int ORIGIN_VIP_RICHTXT_USER = 10;//用户发的私密图文入口
		public static final int ORIGIN_VIP_RICHTXT_SYS = 11;//系统发的私密图文入口
		public static final int ORIGIN_GIFT_RECORD_VIP = 12;//收赠记录解锁入口
		public static final int ORIGIN_VISITOR_RECORD_VIP = 13;//访客记录解锁入口
		public static final int ORIGIN_ALBUMS_VIP = 14;//查看相册入口
		public static final int ORIGIN_CREATE_GROUP_VIP = 15;//创建群聊入口
		public static final int ORIGIN_SYS_PUSH_VIDEO_VIP = 16;//系统推送视频会员入口
		public static final int ORIGIN_USR_SEND_VIDEO_VIP = 17;//用户发送视频会员入口
		
		/**
		 * The plain entries take 101 to 103; the product-specific banner codes below build on 101
		 * for the fate banner and 103 for the chat banner.
		 */
		public static final int ORIGIN_FATE_BANNER = 101;//盲点红点入口
		public static final int ORIGIN_PERSONAL_CENTER_CALL = 102;//个人中心通话打赏入口
		public static final int ORIGIN_CHAT_BANNER = 103;//聊天banner入口
		/**
		 * In the 111 to 113 and 121 to 123 blocks, the tens digit picks the source (1 for the fate
		 * banner, 2 for the chat banner) and the last digit picks the product: 1 VIP, 2 points, 3
		 * coins. So 122 reads as chat banner buying points. The digit rule stops there: 131 and
		 * 161 buy coins while ending in 1.
		 */
		public static final int ORIGIN_FATE_BANNER_VIP = 111;	//盲点红点入口卖会员
		public static final int ORIGIN_FATE_BANNER_POINT = 112;	//盲点红点购积分
		public static final int ORIGIN_FATE_BANNER_COIN = 113;	//盲点红点购金币
		public static final int ORIGIN_CHAT_BANNER_VIP = 121;	//聊天banner入口卖会员
		public static final int ORIGIN_CHAT_BANNER_POINT = 122;	//聊天banner入口购积分
		public static final int ORIGIN_CHAT_BANNER_COIN = 123;	//聊天banner入口购金币
		public static final int ORIGIN_GAME_WHEEL_COIN = 131;	//大转盘购金币
		public static final int ORIGIN_H5_GOODS_PACKAGE = 141;	//H5购买打包商品
		public static final int ORIGIN_RANDOM_CALL_VIP = 151;	//随机通话购会员
		public static final int ORIGIN_RANDOM_CALL_POINT = 152;	//随机通话购积分
		public static final int ORIGIN_GAME_PKMARRY_TOP_COIN = 153;	//PKMarry顶部购金币
		public static final int ORIGIN_GAME_PKMARRY_PERSONAL_COIN = 154;	//PKMarry个人面板购金币
		public static final int ORIGIN_GAME_FGF_COIN = 161;	//炸金花购买金币
		
		/**
		 * The finger-guess entries 59 to 64 come in two triples ordered chat, hall, room, first
		 * for a plain round and then for a challenge. This matches the chat, hall, room order of
		 * the red-packet rain codes 56 to 58.
		 */
		public static final int ORIGIN_POINTS_CHAT = 51;	//积分聊天
		public static final int ORIGIN_POINTS_OTHER_PERSONAL = 52;	//积分查看他人资料
		public static final int ORIGIN_POINTS_CALL	= 54;	//积分通话
		public static final int ORIGIN_NOPOINTS_CALL = 55;	//非积分调用通话
		public static final int ORIGIN_POINTS_CHAT_REDPKG = 56;	//积分聊天红包雨
		public static final int ORIGIN_POINTS_HALL_REDPKG = 57;	//积分大厅红包雨
		public static final int ORIGIN_POINTS_ROOM_REDPKG = 58;	//积分房间红包雨
		public static final int ORIGIN_POINTS_CHAT_FINGERGUESS = 59;	//积分聊天石头剪刀布
		public static final int ORIGIN_POINTS_HALL_FINGERGUESS = 60;	//积分大厅石头剪刀布
		public static final int ORIGIN_POINTS_ROOM_FINGERGUESS = 61;	//积分房间石头剪刀布
		public static final int ORIGIN_POINTS_CHAT_FINGERGUESS_CHALLENGE = 62;	//积分聊天石头剪刀布挑战
		public static final int ORIGIN_POINTS_HALL_FINGERGUESS_CHALLENGE = 63;	//积分大厅石头剪刀布挑战
		public static final int ORIGIN_POINTS_ROOM_FINGERGUESS_CHALLENGE = 64;	//积分房间石头剪刀布挑战
		/**
		 * This 53 fills the gap between 52 and 54 above. With it, the points band holds every
		 * value from 51 to 65 exactly once, fifteen codes in all.
		 */
		public static final int ORIGIN_POINTS_RECHARGE	= 53;	//积分兑换
		public static final int ORIGIN_POINTS_HALL_SEND_MSG = 65; //积分大厅发消息
		
	}
	
	/**
	 * 聊天短悬浮窗(不含定位)
	 */
	public static final int LAYOUT_1 = 1;
	/**
	 * 聊天长悬浮窗(含定位)
	 */
	public static final int LAYOUT_2 = 2;
	/**
	 * 活动短悬浮窗(不含定位)
	 */
	public static final int LAYOUT_3 = 3;
	/**
	 * 活动长悬浮窗(含定位)
	 */
	public static final int LAYOUT_4 = 4;
	
	/**
	 * 红包类型
	 */
	public interface redPkgType{
		/**
		 * Red-packet kinds are 1 to 4 and then 8, so the values are not a contiguous range, and a
		 * check for 1 to 4 alone would not include MARRY.
		 */
		public static final int RANDOM = 1;//手气最佳	
		public static final int AVERAGE = 2;//普通红包	
		public static final int SINGLE = 3;//专属红包	
		public static final int CHAIN = 4;//规则红包
		public static final int MARRY = 8;//PK结婚红包
	}
	/**
	 * Scene kinds 1 to 3 carry the same numbers and meanings as fingerGuessingSceneType; only this
	 * interface adds GROUP as 4. A finger-guess scene value therefore always has a match here, but
	 * not the reverse.
	 */
	public interface redPkgSceneType{
		public static final int SINGLE_USER = 1;//单聊	
		public static final int ROOM_BOX = 2;//房间	
		public static final int ROOM_HALL = 3;//大厅
		public static final int GROUP = 4;//带固定成员的群聊
	}
	
	public interface redPkgLevel{
		/**
		 * Each level stands for a power of ten one step above the level number: level n is 10 to
		 * the power n+1. So TEN_THOUSAND at 3 gives 10^4, and HUNDRED_MILLION at 7 gives 10^8.
		 */
		public static final int HUNDRED = 1;//百	
		public static final int THOUSAND = 2;//千	
		public static final int TEN_THOUSAND = 3;//万
		public static final int HUNDRED_THOUSAND = 4;//十万
		public static final int MILLION = 5;//百万
		public static final int TEN_MILLION = 6;//千万
		public static final int HUNDRED_MILLION = 7;//亿
	}
	
	/**
	 * 消息扩展字段的key
	 */
	public interface msgExtKey{
		/**
		 * Each key's text matches its field name, so a value written with msgExtKey.textBody lands
		 * under the map key textBody; hallMsgGiftGifPath is the one field whose text differs. Keys
		 * are case-sensitive strings, so sender and reader must use the same constant.
		 */
		public static final String msgId = "msgId";
		public static final String timestamp = "timestamp";//消息创建日期
		public static final String href = "href";//如果是客户端弹网页的话 描述该属性的key
		public static final String voiceBody = "voiceBody";//语音消息的语音
		public static final String textBody = "textBody";//文本消息内容
		public static final String photo = "photo";//头像
		public static final String nickname = "nickname";//发送者的昵称
		public static final String easemobGroupId = "easemobGroupId";//环信的群id
		public static final String groupId = "groupId";//自己系统的群id
		public static final String modifyGrpName = "modifyGrpName";//修改后的群名称
		public static final String modifyGrpPhoto = "modifyGrpPhoto";//自己系统的群头像url
		public static final String subMsgType = "subMsgType";//消息的子类别
		public static final String frdChanged = "frdChanged";//好友是否改变
		public static final String title = "title";//分享事件的标题
		public static final String desc = "desc";//分享事件的描述
		public static final String prompt = "prompt";//提示语
		public static final String schemano = "schemano";//合约编号
		public static final String step = "step";//游戏步数
		public static final String remainCoins = "remainCoins";//剩余金币数
		public static final String remainPoints = "remainPoints";//剩余积分数
		public static final String redPkgId = "redPkgId";//红包id
		public static final String redPkgSceneObjId = "redPkgSceneObjId";//红包场景对象id
		public static final String redPkgBackImgUrl = "redPkgBackImgUrl";//红包的背景
		/**
		 * The string keys redPkgType, redPkgSceneType and redPkgLevel share their names with the
		 * nested interfaces above. DictCode.msgExtKey.redPkgType is this String, while
		 * DictCode.redPkgType is the interface holding the numeric kinds stored under it.
		 */
		public static final String redPkgType = "redPkgType";//红包类型
		public static final String redPkgSceneType = "redPkgSceneType";//红包场景类型
		public static final String redPkgCoinImgUrl = "redPkgCoinImgUrl";//红包金币图片
		public static final String redPkgSysPrompt = "redPkgSysPrompt";//红包系统提示
		public static final String giftName = "giftName";//礼物名称
		public static final String giftCount = "giftCount";//礼物数量
		public static final String giverName = "giverName";//送礼者昵称
		public static final String hallMsgFunPoint = "hallMsgFunPoint";//大厅消息功能点
		public static final String hallMsgSenderVip = "hallMsgSenderVip";//大厅消息发送者是否为VIP
		public static final String hallMsgSenderVipLevel = "hallMsgSenderVipLevel";//大厅消息发送者VIP等级
		/**
		 * Stored under the key img, not under its field name, so a lookup by the text
		 * hallMsgGiftGifPath will not find it.
		 */
		public static final String hallMsgGiftGifPath = "img";//gif图片地址
		public static final String redPkgChainNo = "redPkgChainNo";//链式红包编号
		public static final String redPkgLevel = "redPkgLevel";//红包级别
		public static final String redPkgChainCount = "redPkgChainCount";//链式红包个数
		public static final String answers = "answers";//问题的答案列表
		public static final String answerIds= "answerIds";//答案的ID列表
		public static final String descs = "descs";//每个属性的中文表示
		public static final String sex = "sex";//性别
		public static final String questionId = "questionId";//问题ID
		public static final String receiverName = "receiverName";//接收者昵称
		public static final String receiverId = "receiverId";//接收者的uid
		public static final String marriedNameOne = "marriedNameOne";//结婚的昵称1
		public static final String marriedNameTwo = "marriedNameTwo";//结婚的昵称2
		public static final String additionalMsg = "additionalMsg";//附加消息
		public static final String videoBody = "videoBody";//视频消息内容
		public static final String payPointsLevel = "payPointsLevel";//发送消息需要消耗的积分级别
		public static final String points = "points";//积分数
		public static final String fingerGuessId = "fingerGuessId";//石头剪刀布合约编号
	}
	
	/**
	 * 环信消息子类型定义（不含文本消息）
	 */
	public interface msgType{
		
		/**
		 * A recharge variant is usually its base type plus one: TYPE_SYS_TIP 1 becomes 2, TYPE_IMG
		 * 21 becomes 22, TYPE_IMG_LINK 23 becomes 24, and TYPE_VIDEO 41 becomes 42. The tens digit
		 * marks the family: 1x rich text, 2x image, 3x audio, 4x video, 5x gift, 6x red packet.
		 */
		public static final int TYPE_SYS_TIP = 1;//红色小字
		public static final int TYPE_SYS_TIP_RECHARGE = 2;//红色小字+充值链接
		public static final int TYPE_RICHTXT = 11;//保持图文显示格式的文本消息
		public static final int TYPE_RICHTXT_RECHARGE = 12;//保持图文显示格式的文本消息+充值链接
		public static final int TYPE_RICHTXT_WITH_ANSWER = 13;//带答案的图文消息
		public static final int TYPE_RICHTXT_WITH_ANSWER_RECHARGE = 14;//带答案的图文消息+充值链接
		public static final int TYPE_IMG = 21;//图片消息
		public static final int TYPE_IMG_RECHARGE = 22;//图片+充值链接
		public static final int TYPE_IMG_LINK = 23;//图片+超链接
		public static final int TYPE_IMG_LINK_RECHARGE = 24;//图片+充值+超链接
		/**
		 * This 25 is not part of a base-plus-one pair, since 24 already belongs to the image-link
		 * recharge variant.
		 */
		public static final int TYPE_IMG_PRIVATE_RECHARGE = 25;//图片+私密充值
		public static final int TYPE_AUDIO = 31;//音频消息
		public static final int TYPE_AUDIO_RECHARGE = 32;//音频+充值链接
		public static final int TYPE_VIDEO = 41;//视频消息
		public static final int TYPE_VIDEO_RECHARGE = 42;//视频+充值链接
		/**
		 * Within the red-packet family, only 61 and 62 form a base and recharge pair; 63 and 64
		 * are separate kinds. The gift pair 51 and 52 is declared after this family even though it
		 * holds lower numbers.
		 */
		public static final int TYPE_REDPACKET = 61;//红包雨消息
		public static final int TYPE_REDPACKET_RECHARGE = 62;//红包+充值链接
		public static final int TYPE_CHAIN_REDPACKET = 63;//链式红包消息
		public static final int TYPE_CASH_REDPACKET = 64;//现金红包消息
		public static final int TYPE_GIFT = 51;//收礼
		public static final int TYPE_GIFT_RECHARGE = 52;//收礼+充值链接
		public static final int TYPE_HALL_TOP = 71;//大厅置顶提示信息
		public static final int TYPE_FINGER_GUESSING = 81;//石头剪刀布
		public static final int TYPE_GROUP_TIP = 91;//群提示信息
		
		/**
		 * Call records use the three-digit codes 101 and 102, above every other value in this
		 * interface, so they stay clear of the one- and two-digit message subtypes.
		 */
		public static final int TYPE_AUDIO_CHAT = 101;//语音通话
		public static final int TYPE_VIDEO_CHAT = 102;//视频通话
		
	}

	/**
	 * 用户拨打通话记录同步类型
	 */
	public static final int REQ_CALL_DATA_TYPE_USER = 1;
	/**
	 * The sync types behave like one-bit flags in value: USER is 1, MSG is 2, and ALL is 3, which
	 * equals 1 | 2.
	 */
	public static final int REQ_CALL_DATA_TYPE_MSG = 2;
	public static final int REQ_CALL_DATA_TYPE_ALL = 3;
	
	/**
	 * 用户通话开关状态
	 * 分别对应 开，关，通话中
	 */
	public static final int USER_CALL_STATUS_ON = 1;
	/**
	 * OFF is 0, the default of an int field, so a status read before being set reports the call
	 * switch as off. ON is 1, and ING, the in-call state, is 2.
	 */
	public static final int USER_CALL_STATUS_OFF = 0;
	public static final int USER_CALL_STATUS_ING = 2;
	
	/**
	 * 富文本消息的超链接使用的key
	 */
	public interface richTxtLinkKey{
		/**
		 * The href key has the same text as msgExtKey.href, so the two constants are
		 * interchangeable as map keys.
		 */
		public static final String href = "href";	//连接的跳转地址
		public static final String txt = "txt";		//用于显示的文本
		public static final String type = "type";	//连接所对应的跳转类型
	}
	
	/**
	 * 超链接所对应类型
	 */
	public interface linkActType{
		/**
		 * Action names are lower case with underscores, except PERSONAL_CENTER as personalCenter
		 * and REDPKG as redPkg, which use camel case. Matching with String.equals must use the
		 * exact text.
		 */
		public static final String OPEN_CALL = "open_call";			//开通通话
		public static final String CALL = "call";					//通话
		public static final String FATE_FEMALE = "fate_female";		//缘分（女）
		public static final String FATE_MALE = "fate_male";			//缘分（男）
		public static final String PERSONAL_CENTER = "personalCenter";//个人中心
		public static final String HOT_PERSON_HALL = "hot_person_hall";//推荐界面
		public static final String PK_MARRY_TOP = "pk_marry_top";//顶端结婚信息
		public static final String PK_MARRY_ONE = "pk_marry_one";//普通用户结婚信息
		public static final String WEB = "web";						//超链接打开WEB，加载链接
		public static final String REDPKG = "redPkg";				//链接为红包（收）
		public static final String SEND_REDPKG = "send_redpkg";		//链接为红包（发）
		public static final String COINS = "coins";					//跳转至购买金币
		public static final String RANDOM_CALL = "random_call";		//随机通话
		public static final String OTHER_WEB = "other_web";			//打开外部WEB
		/**
		 * This has the same text as msgExtKey.points, but the two are different kinds of value:
		 * this one names a link action, the other an extension key.
		 */
		public static final String POINTS = "points";			//跳转至购买积分
		public static final String VIP = "vip";			//跳转至购买VIP
	}
	
	/**
	 * 好友关系 （自己的角度）
	 */
	public interface frdRelation{
		/**
		 * Relations are named from the current user's side: FOLLOWER is someone following the
		 * user, FOLLOWED is someone the user follows, and FRIEND is both at once.
		 */
		public static final String FRIEND = "friend";//互为好友
		public static final String FOLLOWER = "follower";//关注我的人
		public static final String FOLLOWED = "followed";//我关注的人
		public static final String STRANGER = "stranger";//陌生人
	}
	
	/**
	 * 透传消息的动作
	 */
	public interface transMsgAction{
		/**
		 * Each action is the camel-case form of its field name. The pk-marry action writes Redpkg
		 * while the obtain and chain actions write RedPkg, and string matching is case-sensitive,
		 * so each must be copied as written.
		 */
		public static final String FEEDBACK_REPLY_NOTIFY = "feedbackReplyNotify";//客服回复用户反馈信息的提醒
		public static final String FRD_CHANGED_PROMPT = "frdChangedPrompt";//好友关系发生变化
		public static final String ADD_GROUP_MEMBER = "addGroupMember";//群添加成员
		public static final String REMOVE_GROUP_MEMBER = "removeGroupMember";//踢人的群提示
		public static final String DROP_GROUP = "dropGroup";//解散群
		public static final String GROUP_PHOTO_CHANGED = "groupPhotoChanged";//群头像变化
		public static final String USER_ACCOUNT_CHANGED = "userAccountChanged";//余额有变化
		public static final String OBTAIN_REDPKG_PROMPT = "obtainRedPkgPrompt";//恭喜获得红包
		public static final String PK_MARRY_DROP_REDPKG_NOTIFY = "pkMarryDropRedpkgNotify";//PK结婚掉落红包通知
		public static final String REG_CASH_REDPKG_OBTAIN_NOTIFY = "regCashRedPkgObtainNotify";//注册现金红包领取提示
		public static final String CHAIN_REDPKG_SENDER_MSG = "chainRedPkgSenderMsg";//链式红包的发起者获得消息
	}

	/**
	 * 消息接收设置
	 **/
	public interface recvMsgSetting {
		/**
		 * Levels widen as the number rises: 1 admits only VIP and friend messages, 2 admits user
		 * messages, and 3 takes every message.
		 */
		public static final int LEVEL_1 = 1;//只接受VIP和好友消息
		public static final int LEVEL_2 = 2;//接受用户消息
		public static final int LEVEL_3 = 3;//接受所有消息
	}

	/**
	 * VIP等级定义
	 */
	public interface vipLevel{
		/**
		 * Nine levels run from 0 to 8, with LEVEL_n equal to n, so a stored level can be compared
		 * as a plain number. LEVEL_0 also equals an unset int.
		 */
		public static final int LEVEL_0 = 0;
		public static final int LEVEL_1 = 1;
		public static final int LEVEL_2 = 2;
		public static final int LEVEL_3 = 3;
		public static final int LEVEL_4 = 4;
		public static final int LEVEL_5 = 5;
		public static final int LEVEL_6 = 6;
		public static final int LEVEL_7 = 7;
		public static final int LEVEL_8 = 8;
	}
	
	/**
	 * 版本更新类型
	 */
	public interface appUpdateType{
		/**
		 * Lower values are stricter: 1 blocks use until the app updates, 2 only suggests an
		 * update, and 3 defers the check to the next start.
		 */
		public static final int FORCE_UPDATE = 1;//强制更新，无法使用
		public static final int SUGGEST_UPDATE = 2;//建议更新，可以使用
		public static final int CHECK_UPDATE = 3;//下次启动检测更新
	}
	
	/**
	 * 群变更类型
	 **/
	public interface groupChangeType{
		/**
		 * Group change codes run 1 to 6. DROP_GROUP here is the int 2, apart from
		 * transMsgAction.DROP_GROUP, which has the same field name but is text.
		 */
		public static final int ADD_GROUP = 1;//增加讨论组
		public static final int DROP_GROUP = 2;//解散群
		public static final int MODIFY_GROUP_BASE_INFO = 3;//修改群基本信息
		public static final int ADD_MEMBER = 4;//增加成员
		public static final int DEL_MEMBER = 5;//删除成员
		public static final int MEMBER_CHANGE_PHOTO = 6;//成员改变了头像
	}

	/**
	 * 环信通话状态
	 **/
	public interface hxCallState{
		/**
		 * Each call state's text is its field name in upper case, so the field and its value read
		 * the same; comparison with equals is case-sensitive.
		 */
		public static final String UNANSWERED= "UNANSWERED";
		public static final String BEREFUESD = "BEREFUESD";
		public static final String HANGUP = "HANGUP";
		public static final String NORESPONSE = "NORESPONSE";
		public static final String CANCED = "CANCED";
		public static final String REFUESD = "REFUESD";
		public static final String BUSY = "BUSY";
		public static final String OFFLINE = "OFFLINE";
		public static final String BEHANGUP = "BEHANGUP";
		public static final String NORMAL = "NORMAL";
	}

	/**
	 * 通话方式
	 */
	public interface callMethod{
		/**
		 * HUANXIN is 2 and YTX is 1, declared in reverse value order. Neither is 0, so an unset
		 * int field matches no call method.
		 */
		public static final int HUANXIN = 2;
		public static final int YTX = 1;
	}
	
	/**
	 * Results are from one player's side: WIN 1, DRAW 0, LOSE -1. Swapping sides is negation,
	 * turning 1 into -1 and leaving 0 alone.
	 */
	public interface fingerGuessingResult {

		public static final int LOSE = -1;//输
		public static final int DRAW = 0;//平
		public static final int WIN = 1;//赢
		/**
		 * RET is -2, outside the -1 to 1 result range, so a game that has just started is not read
		 * as a draw, which an unset int of 0 would be.
		 */
		public static final int RET = -2;//刚开局的初始值
	
	}	
	public interface fingerGuessingGesture {

		/**
		 * The gesture numbers form a cycle in which each beats the one numbered one below it,
		 * wrapping around: stone 2 beats scissor 1, cloth 3 beats stone 2, and scissor 1 beats
		 * cloth 3. For gestures a and b, (a - b + 3) % 3 gives 1 when a wins, 2 when a loses and 0
		 * on a tie. For a = 1 and b = 3, that is (1 - 3 + 3) % 3 = 1.
		 */
		public static final int SCISSOR = 1;//剪刀 
		public static final int STONE = 2;//石头
		public static final int CLOTH = 3;//布
	
	}
	public interface fingerGuessingSceneType{
		public static final int SINGLE_USER = 1;//单聊	
		public static final int ROOM_BOX = 2;//房间	
		public static final int ROOM_HALL = 3;//大厅
	}
	
	
	/**
	 * Configuration names, each with text equal to its field name. Only the key text is fixed
	 * here, not the type or format of the value stored under it, so ratios, prices, lists and
	 * prompts all use the same String key form.
	 */
	public interface paramConfig {
		public static final String boyAfterRegister = "boyAfterRegister";
		public static final String girlAfterRegister = "girlAfterRegister";
		public static final String givenRedPkgCoinRatioAfterBuyVip = "givenRedPkgCoinRatioAfterBuyVip";
		public static final String givenExpPointsRatioAfterBuyVip = "givenExpPointsRatioAfterBuyVip";
		public static final String givenGiftAfterGivenGift = "givenGiftAfterGivenGift";
		public static final String givenRedpkgAfterGivenGift = "givenRedpkgAfterGivenGift";
		public static final String maleSendMsgPrice = "maleSendMsgPrice";
		public static final String femaleSendMsgPrice = "femaleSendMsgPrice";
		public static final String calledVideoObtainPointRatio = "calledVideoObtainPointRatio";
		public static final String imgAndVideoPointsTransRatio = "imgAndVideoPointsTransRatio";
		//通讯费
		public static final String callPriceCaller = "callPriceCaller";
		/**
		 * The caller and called sides have separate price keys, and callerVideoPrice further down
		 * is a third key, set apart for video calls.
		 */
		public static final String callPriceCalled = "callPriceCalled";
		public static final String fruitMachinePersonalSchemaUsers = "fruitMachinePersonalSchemaUsers";//水果机特权用户ID
		public static final String fruitMachineBetsizeUserWinRate = "fruitMachineBetsizeUserWinRate";//水果机获胜率
		public static final String fruitMachinePushHallMsgMinPrizeCoin = "fruitMachinePushHallMsgMinPrizeCoin";//水果机中奖广播消息最低值
		public static final String pkMarryPushHallUpLevelMsgMinExpPoint = "pkMarryPushHallUpLevelMsgMinExpPoint";//PKMarry晋级发送大厅消息的最低值
		public static final String pkMarryPushHallBonusMsgLimit = "pkMarryPushHallBonusMsgLimit";//PKMarry中奖上屏规则
		public static final String pkMarryObtainCashNeedShare = "pkMarryObtainCashNeedShare";//领取现金奖励分享好友个数
		public static final String pkMarrySameOneDayLimit = "pkMarrySameOneDayLimit";//同一天内连续游戏局数
		public static final String pkMarryDayFreeGameCount = "pkMarryDayFreeGameCount";//当天免费局数
		public static final String pkMarryFreeGameSwitch = "pkMarryFreeGameSwitch";//免费游戏开关
		public static final String pkMarryFreeBonus = "pkMarryFreeBonus";//PKMarry免费奖励
		public static final String pkMarryVipDefensePoint = "pkMarryVipDefensePoint";//PKMarry VIP防御点
		public static final String pkMarryExpPointConstant = "pkMarryExpPointConstant";//PKMarry经验值常量
		public static final String pkMarryPhysicalRatios = "pkMarryPhysicalRatios";//PKMarry体力比例
		public static final String pkMarryDisplayRatios = "pkMarryDisplayRatios";//PKMarry显示比例
		public static final String pkMarryAdditoinalBonusRatios = "pkMarryAdditoinalBonusRatios";//PKMarry额外奖励比例
		public static final String chatObtainPointReplyTime = "chatObtainPointReplyTime";
		public static final String callAndChatManTitle = "callAndChatManTitle";
		public static final String callAndChatFemanTitle = "callAndChatFemanTitle";
		public static final String callInviteInChat = "callInviteInChat";
		public static final String callInChat = "callInChat";
		public static final String callRightTitle = "callRightTitle";
		public static final String randomCallWaitTime = "randomCallWaitTime";
		public static final String randomCallFreezenTime = "randomCallFreezenTime";
		public static final String sendGiftDescText = "sendGiftDescText";
		public static final String androidClientUpdateContext = "androidClientUpdateContext";
		public static final String fixLocationUsers = "fixLocationUsers";
		public static final String specialRedPkgTask = "specialRedPkgTask";
		public static final String timerRedPkgTask = "timerRedPkgTask";
		public static final String showScore = "showScore";
		public static final String turntableItemText = "turntableItemText";
		public static final String personCenterMyScoreText = "personCenterMyScoreText";
		public static final String personCenterMyVipHeadP = "personCenterMyVipHeadP";
		public static final String personnalCenterExchangeBtn = "personnalCenterExchangeBtn";
		public static final String personCenterBoyText = "personCenterBoyText";
		public static final String personCenterGirlText = "personCenterGirlText";
		public static final String innerPeriodTimePointRedPkgTask = "innerPeriodTimePointRedPkgTask";
		public static final String payPrompt = "payPrompt";//引导充值提示
		public static final String guideRechangeText = "guideRechangeText"; //聊天充值
		public static final String obtainCashRedPkgCfg = "obtainCashRedPkgCfg";
		public static final String maxCreateGroupCountVipLevel = "maxCreateGroupCountVipLevel";
		public static final String maxGroupMemberCountVipLevel = "maxGroupMemberCountVipLevel";
		public static final String fgfProtectBankerCount = "fgfProtectBankerCount";
		public static final String fgfBankerAdditionalWinCount = "fgfBankerAdditionalWinCount";
		public static final String fgfWinCoinOverLimitPrompt = "fgfWinCoinOverLimitPrompt";
		public static final String fgfBankerCarryCoinItems = "fgfBankerCarryCoinItems";
		public static final String fgfWagerCoinCfgItems = "fgfWagerCoinCfgItems";
		public static final String fgfBackgroundMusicUrl = "fgfBackgroundMusicUrl";
		public static final String friedGoldenFlowerTcpServer = "friedGoldenFlowerTcpServer";
		public static final String forbidFruitMachineChannels = "forbidFruitMachineChannels";
		public static final String autoObtainRedPkgRatio = "autoObtainRedPkgRatio";
		public static final String fgfCardTypeShowRatio = "fgfCardTypeShowRatio";
		public static final String vipTempHead = "vipTempHead";
		public static final String buyVipGoodsDiscountLevel ="buyVipGoodsDiscountLevel";//购物卷通知展示等级
		public static final String  callerVideoPrice = "callerVideoPrice";
		public static final String sysPushContextAfterBuyVip = "sysPushContextAfterBuyVip";
		public static final String chainRedPkgRule = "chainRedPkgRule";//玩法规则描述
		public static final String chainRedPkgActivity = "chainRedPkgActivity";//活动编号
		public static final String imgPayPointsLevel = "imgPayPointsLevel";//图片付费积分级别
		public static final String videoPayPointsLevel = "videoPayPointsLevel";//视频付费积分级别
		public static final String regSendCashRedPkgDelay = "regSendCashRedPkgDelay";
		public static final String onlineNovelUrl = "onlineNovelUrl";//网络小说链接
	}
	
	/**
	 * 功能开关点
	 */
	public interface funPoint {
		/**
		 * Feature switch names, each with text equal to its field name. The extra spaces before
		 * some names do not change the value.
		 */
		public static final String forbidEasemobMsg = "forbidEasemobMsg";
		public static final String menuPkMarry = "menuPkMarry";
		public static final String menuObtainPoint = "menuObtainPoint";
		public static final String  loginPushMsg = "loginPushMsg";
		public static final String  regPushMsg = "regPushMsg";
		public static final String btnChatCall = "btnChatCall";
		public static final String btnCallToShe = "btnCallToShe";
		public static final String femaleSayHelloAdditionalMsg = "femaleSayHelloAdditionalMsg";
		public static final String chatAutoReply = "chatAutoReply";
		public static final String btnInviteFrdCallMe = "btnInviteFrdCallMe";
		public static final String btnChatVideo = "btnChatVideo";
		public static final String btnChatChargeVideo = "btnChatChargeVideo";
		public static final String menuFruitMachine = "menuFruitMachine";
		public static final String  hallPushWheelMsg = "hallPushWheelMsg";
		public static final String  hallPushFruitMachineMsg = "hallPushFruitMachineMsg";
		public static final String  hallPushPkMarryMsg = "hallPushPkMarryMsg";
		public static final String checkVipBeforeSingleChat = "checkVipBeforeSingleChat";//单聊前检查是否为VIP
		public static final String hallPushCallMsg = "hallPushCallMsg";//大厅推送通话消息
		public static final String regNeedPhoneNoCheck = "regNeedPhoneNoCheck";//注册是否需要手机号码验证
		public static final String personalAlbumGuideBuyVip = "personalAlbumGuideBuyVip";//查看相册引导购买VIP
		public static final String guideChargeAfterThreeMsg = "guideChargeAfterThreeMsg";//三条消息后引导充值
		public static final String hallPushChargeMsg = "hallPushChargeMsg";//大厅推送充值消息
		public static final String menuExchangePoint = "menuExchangePoint";//是否开启兑换积分
		public static final String menuBigWheel = "menuBigWheel";//幸运大转盘入口
		public static final String menuNovel = "menuNovel";//免费阅读入口
		public static final String menuRandomCallMale = "menuRandomCallMale";//随机通话入口（男）
		public static final String menuFriedGoldenFlower = "menuFriedGoldenFlower";//是否开启炸金花游戏
		public static final String menuCashAccount = "menuCashAccount";//是否开启现金账户
		public static final String menuRandomCallFemale = "menuRandomCallFemale";//随机通话入口（女）
	}
	
	/**
	 * Error result codes cluster by hundreds: 2xx group, 3xx registration and account input, 4xx
	 * content and balance, 5xx device and account bans, 6xx phone binding, 7xx points, 8xx VIP,
	 * call and game limits, 9xx red packets, and then 1001 and 1101. They are declared out of
	 * order, so codes of one hundred are spread over several places in the class.
	 */
	public static final int ERR_GRP_DISS = 201;// 群已经解散
	
	public static final int ERR_GRP_NOTIN = 202;// 不是群成员了
	
	/**
	 * The registration codes here are 310, 311, 312, 315 and 317. 313 and 316 appear further down
	 * beside other codes, and 314 is not assigned in this class.
	 */
	public static final int ERR_USER_NAME = 310;// 用户名已存在或者格式不正确
	public static final int ERR_PASSWORD = 311;// 密码格式错误
	public static final int ERR_SEX = 312;// 请选择您的性别
	public static final int ERR_REG_FAIL = 315;// 注册失败
	public static final int ERR_REG_LOSS_SEX = 317;// 注册失败，传参数没有性别
	public static final int ERR_BIND_PHONE = 601;// 手机号已经绑定,不可重复绑定
	
	/**
	 * These join the 8xx band, whose other codes are 801 to 817 and 830 to 841 further down.
	 */
	public static final int ERR_EASEMOB_REG = 820; // 环信注册失败
	public static final int ERR_FRD_CALLING = 813;
	public static final int ERR_MYSELF_CALLING = 814;
	
	/**
	 * 兑换订单类型
	 */
	public static final int EXCHANGE_ORDER_TYPE_PRIZE = 1;
	public static final int EXCHANGE_ORDER_TYPE_CASH = 2;
	public static final int EXCHANGE_ORDER_TYPE_ACCOUNT_CASH = 3;

	public static final int ERR_VCODE_USED = 303;// 已经被使用无法找回密码
	public static final int ERR_KEYWORD = 403;// 文本中含有关键词无法发布
	public static final int ERR_ILLEGAL_SOFT = 501;// 存在非法应用程序
	public static final int ERR_INVALID_USER = 502;// 非法用户
	public static final int ERR_SYS_BLACK_LIST_ACCOUNT = 504;// 系统黑名单用户
	public static final int ERR_SYS_BLACK_LIST_DEVICE = 505;// 系统黑名单设备
	public static final int ERR_UPDATE_FORCE = 510;// 客户端版本过低需要更新
	public static final int ERR_VIP_ANSWER = 801;// 需要VIP才能回答
	public static final int ERR_CHK_EMAIL = 316;
	public static final int ERR_IS_VIP = 802;// 已经是VIP会员
	public static final int ERR_IS_HELLO = 803;// 已经给TA打过招呼了
	public static final int ERR_FRD_ISVIP = 804;// 已经是别人VIP了不能解锁
	public static final int ERR_NOT_VIP = 805;// 非VIP用户
	public static final int ERR_FRD_NOTVIP = 806;//非VIP用户不能解锁
	
	/**
	 * The 4xx codes 400 to 406 skip 401 and 404 in this class, and 403 sits in the block above
	 * with the keyword check.
	 */
	public static final int ERR_FRD_COUNT = 400;//好友达上限
	public static final int ERR_NOT_ENOUGH = 405;//余额不足
	public static final int ERR_ALREADY_GIVE = 406;//今日已打赏
	public static final int ERR_FRD_ONLY_TEXT = 402;// 对方不是VIP,免费聊天只能发送文字消息
	public static final int ERR_VALID_CODE = 313;// 验证码无效或已过期
	public static final int ERR_UNBIND_PHONE = 811;// 没有绑定手机号码
	public static final int ERR_UNPERFECT_PHOTO = 815;// 没有上传头像，或头像未通过审核

	/**
	 * 1001 lies outside the hundred bands used by the other errors, as does 1101 for the card game
	 * further down.
	 */
	public static final int ERR_VIP_PRICE_CHANGED = 1001;// 会员收费已调整
	// 游戏
	public static final int ERR_ALREADY_OBTAINED_REDPKG = 901;// 已领过红包
	/**
	 * Red-packet errors run 901 to 907 without a gap.
	 */
	public static final int ERR_SINGLE_REDPKG_NOT_OBTAINED_MYSELF = 902;//专属红包不是你的
	public static final int ERR_ALREADY_OBTAINED_COMPLETED = 903;// 已领完		
	public static final int ERR_REDPKG_OVERTIME = 904;// 红包已经过期
	public static final int ERR_REDPKG_LESSTHAN_MIN_COINS = 905;// 随机金额少于最小设置的金额
	public static final int ERR_REDPKG_OPEN_FAILED = 906;// 红包拆开失败
	public static final int ERR_REDPKG_SORT_USED = 907;//红包的口令被使用过
	public static final int ERR_GET_POINT = 701;
	public static final int ERR_GAME_COUNT_OVER_LIMIT = 840;//超过游戏次数
	
	/**
	 * Game and balance limits sit in the 8xx band: 831 for too few coins, 840 for over the total
	 * game count, 841 for over today's count, and 812 further down for too few points.
	 */
	public static final int ERR_LESS_COIN = 831;//金币不足
	public static final int ERR_CURRENTDAY_GAME_COUNT_OVER_LIMIT = 841;//超过当天游戏次数

	/**
	 * 830 and 832 bracket 831 above, so 830 to 832 form one run split across two blocks.
	 */
	public static final int ERR_SENDMSG_HIGH_FREQ = 830;//消息发送太快
	public static final int ERR_ILLEGAL_WORD = 832;//消息含有非法词
	
	/**
	 * 816 and 817 continue the 8xx codes after 815; with 812 further down, every value from 811 to
	 * 817 is assigned.
	 */
	public static final int ERR_CALLSETTING_OFF = 816;//被叫方关闭呼叫设置
	public static final int ERR_CALLED_UNBIND_PHONE = 817;//被叫方未绑手机

	public static final int ERR_FGF_READING = 1101;//前置的牌局在正常游玩中
	public static final int ERR_POINTS_NOT_ENOUGH = 812;//积分不足

	/**
	 * 游戏页面路径
	 */
	public interface gamePath {
		/**
		 * Each path starts with a slash and ends in index.html, so it is a page path to join to a
		 * host or base address, not a full address.
		 */
		public static final String GAME_FRUIT_MACHINE = "/game/fruitMachine/index.html";//游戏水果机
		public static final String GAME_WHEEL = "/game/wheel/index.html";//幸运大转盘
	}
	
	/**
	 * Prize kinds cover 0 to 8 without a gap, nine in all, so a value can index a nine-entry array
	 * directly.
	 */
	public interface fruitMachinePrizeType{
		public static final int APPLE = 1;
		public static final int ORANGE = 2;
		public static final int MANGO = 3;
		public static final int BELL = 4;
		public static final int WATERMELON = 5;
		public static final int DOUBLE_STAR = 6;
		public static final int DOUBLE_SEVEN = 7;
		public static final int BAR = 8;
		/**
		 * LUCK is 0 though declared last, so it is also what an unset int field holds.
		 */
		public static final int LUCK = 0;
	}
}

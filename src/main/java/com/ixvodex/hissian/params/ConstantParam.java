/*
 * Groups two unrelated sets of constants: function codes held as strings and secret content types
 * held as ints.
 */
package com.ixvodex.hissian.params;

public class ConstantParam {
	/**
	 * The codes are the strings "1" to "17", each used once. Compare them with equals rather than
	 * ==, since they are String objects.
	 */
	public static final String FUN_REG = "1";//注册接口类型
	public static final String FUN_ALBUM = "2";//相册接口类型
	public static final String FUN_GROUP = "3";//群图片接口类型
	public static final String FUN_SHARE = "4";//分享类型
	public static final String FUN_CHAT_IMG = "5";//聊天图片
	public static final String FUN_CHAT_VOICE = "6";//聊天语音
	public static final String FUN_COMMENT = "7";//评论图片
	public static final String FUN_SEC_PIC = "8";//私信图片
	public static final String FUN_SEC_VOICE = "9";//私信语音
	public static final String FUN_PRIZE = "10";//抽奖订单
	public static final String FUN_REG_VOICE = "11";//注册语音
	public static final String FUN_QUESTION_VOICE = "12";//文件答录
	public static final String FUN_PUSH_ACT_IMG = "13";//推直播图片
	public static final String FUN_PUSH_ACT_VOICE = "14";//推直播语音
	public static final String FUN_PUSH_ACT_VIDEO = "15";//推直播视频
	public static final String FUN_VIPICON = "16";//上传VIP图标
	public static final String FUN_FEEDBACK_IMG = "17";//上传反馈图片
	
	/**
	 * Ints 1 to 3, numbered separately from the string codes above, so the value 1 here has
	 * nothing to do with FUN_REG.
	 */
	public static final int SECRET_TEXT = 1;//私密文件类型-仅文字
	public static final int SECRET_PIC = 2;//私密文件类型-带图片
	public static final int SECRET_MEDIA = 3;//私密文件类型-多媒体混合
}

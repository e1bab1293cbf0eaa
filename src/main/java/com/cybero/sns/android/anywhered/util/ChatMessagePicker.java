package com.cybero.sns.android.anywhered.util;

import java.util.Random;

/**
 * Picks the greeting sent by "say hello" in the user list, by who greets whom: brother (man to
 * man), intro (woman to man), beauty (woman to woman), encounter (man to woman).
 */
public class ChatMessagePicker {

	private static final String[] BROTHER = { "兄弟你好，交个朋友吧！", "哥们，有空一起聊聊？", "你好兄弟，很高兴认识你。" };
	private static final String[] INTRO = { "你好，很高兴认识你，可以聊聊吗？", "嗨，看了你的资料，想认识一下你。", "你好呀，交个朋友好吗？" };
	private static final String[] BEAUTY = { "美女你好，交个朋友吧！", "嗨，姐妹，很高兴认识你。", "你好呀，可以一起聊聊吗？" };
	private static final String[] ENCOUNTER = { "你好，在这里遇见你真好。", "嗨，很高兴遇见你，可以认识一下吗？", "你好，有缘相遇，聊聊吧。" };

	private static final Random sRandom = new Random();

	public static String randomBrotherMessage() {
		return pick(BROTHER);
	}

	public static String randomIntroMessage() {
		return pick(INTRO);
	}

	public static String randomBeautyMessage() {
		return pick(BEAUTY);
	}

	public static String randomEncounterMessage() {
		return pick(ENCOUNTER);
	}

	private static String pick(String[] messages) {
		return messages[sRandom.nextInt(messages.length)];
	}
}

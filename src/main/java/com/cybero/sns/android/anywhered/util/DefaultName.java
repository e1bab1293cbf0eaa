package com.cybero.sns.android.anywhered.util;

import java.util.Random;

/**
 * Makes up a nickname to suggest: a word of mood joined to a word that fits the sex ("男" is male,
 * anything else female).
 */
public class DefaultName {

	private static final String[] MOODS = { "安静的", "爱笑的", "温柔的", "快乐的", "孤单的", "淡定的", "阳光的", "害羞的" };
	private static final String[] MALE = { "少年", "大叔", "骑士", "书生", "旅人", "先生" };
	private static final String[] FEMALE = { "姑娘", "公主", "小猫", "丫头", "女孩", "小姐" };

	private final Random mRandom = new Random();

	public String randomName(String sex) {
		String[] nouns = "男".equals(sex) ? MALE : FEMALE;
		return MOODS[mRandom.nextInt(MOODS.length)] + nouns[mRandom.nextInt(nouns.length)];
	}
}

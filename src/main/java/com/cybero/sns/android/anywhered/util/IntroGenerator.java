/*
 * Each method draws one entry at random from its fixed list of phrases; the instance's own Random
 * serves all five.
 */
package com.cybero.sns.android.anywhered.util;

import java.util.Random;

/**
 * Picks a signature or a self-introduction to suggest, for a man or for a woman.
 */
public class IntroGenerator {

	private static final String[] MALE_SIGNS = { "认真生活，等一个对的人", "简单点，快乐就好", "愿得一人心", "努力工作，好好爱人" };
	private static final String[] FEMALE_SIGNS = { "做个温柔的人", "喜欢旅行和美食", "等风来，也等你", "今天也要开心呀" };
	private static final String[] MALE_INTROS = { "性格开朗，喜欢运动和电影，希望认识聊得来的你。",
			"工作稳定，爱好旅行，想找一个能一起看风景的人。", "不抽烟，爱做饭，周末喜欢爬山。" };
	private static final String[] FEMALE_INTROS = { "爱笑的女生，喜欢音乐和猫，希望遇见真诚的你。",
			"喜欢读书和旅行，想找一个靠谱又有趣的人。", "性格温和，会做饭，周末爱逛街看电影。" };
	private static final String[] INTROS = { "你好，很高兴认识你，希望能聊得来。", "喜欢简单的生活，期待遇见有缘人。",
			"交个朋友吧，一起分享生活中的小事。" };

	/**
	 * Not seeded, so suggestions differ between runs.
	 */
	private final Random mRandom = new Random();

	public String randomMaleSign() {
		return pick(MALE_SIGNS);
	}

	public String randomFemaleSign() {
		return pick(FEMALE_SIGNS);
	}

	public String randomMaleIntro() {
		return pick(MALE_INTROS);
	}

	public String randomFemaleIntro() {
		return pick(FEMALE_INTROS);
	}

	public String randomIntro() {
		return pick(INTROS);
	}

	/**
	 * nextInt(list.length) gives an index from 0 to length minus 1, for example 0 to 3 for the
	 * four signatures; every list is non-empty, so it never throws.
	 */
	private String pick(String[] list) {
		return list[mRandom.nextInt(list.length)];
	}
}

/*
 * Plays one attack on a two-sided fight screen. create picks a random skill for the side that
 * casts it, the constructor resolves its drawable ids, total duration and the four views to use,
 * and play runs the frame animations. A skill has either a single result animation or an opening
 * animation followed by a result animation. When the result animation finishes, the result view is
 * hidden and the RoundCallback's onRoundEnd is called, so setCallback must run before then for the
 * round end to be reported.
 */
package com.cybero.sns.android.anywhered.util;

import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.PkForMarriageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.widget.FrameAnimator;

import java.util.Random;

/**
 * 一方释放一个技能，没有连击
 */
public class PkTimedSkill implements PkForMarriageActivity.Skill {
	
	private static Random random = new Random();

	/**
	 * Maps each skill drawable id to its play time in milliseconds; setUp adds these up, and an id
	 * missing from the table reads as 0.
	 */
	private static SparseIntArray skillDurations = new SparseIntArray();
	static {
		skillDurations.put(R.drawable.feihua_skill, 850);//飞花摘叶的攻击时间
		skillDurations.put(R.drawable.renjian_skill, 810);
		skillDurations.put(R.drawable.renjian_right_skill, 810);
		skillDurations.put(R.drawable.chiw_skill, 800);
		skillDurations.put(R.drawable.feijian_skill, 840);
		skillDurations.put(R.drawable.feijian_right_skill, 840);
		skillDurations.put(R.drawable.luojian_start_skill, 1200);
		skillDurations.put(R.drawable.luojian_end_skill, 1140);
		skillDurations.put(R.drawable.baohua_start_skill, 900);
		skillDurations.put(R.drawable.baohua_end_skill, 1380);
	}
	
	private void hideView(ImageView view) {
		if (view.getVisibility() != View.GONE) {
			view.setVisibility(View.GONE);
		}
	}
	
	public static PkTimedSkill create(PkForMarriageActivity activity, int side,
			int index) 
	{
		// Yields 1, 2 or 3, so one of the cases below assigns a skill each time and null is never
		// returned.
		int rand = random.nextInt(3) + 1;
		
		// Side 0 reads the player's own sex and any other side the enemy's; in cases 1 and 2 a
		// male on side 0 gets the _right_ drawable variants.
		boolean isMale =
			"男".equals(
				side == 0 ?
					activity.mySex : activity.enemySex
				);
		
		PkTimedSkill skill = null;
		switch (rand) {
		case 1:
			if (isMale) {
				if (side == 0) {
					skill = new PkTimedSkill(activity, side, R.drawable.feijian_right_skill,
							index);
				} else {
					skill = new PkTimedSkill(activity, side, R.drawable.feijian_skill,
							index);
				}
			} else {
				skill = new PkTimedSkill(activity, side, R.drawable.feihua_skill,
						index);
			}
			break;
		case 2:
			if (isMale) {
				if (side == 0) {
					skill = new PkTimedSkill(activity, side, R.drawable.renjian_right_skill,
							index);
				} else {
					skill = new PkTimedSkill(activity, side, R.drawable.renjian_skill,
							index);
				}
			} else {
				skill = new PkTimedSkill(activity, side, R.drawable.chiw_skill,
						index);
			}
			break;
		case 3:
			if (isMale) {
				skill = new PkTimedSkill(activity, side, R.drawable.luojian_start_skill,
						R.drawable.luojian_end_skill, index);
			} else {
				skill = new PkTimedSkill(activity, side, R.drawable.baohua_start_skill,
						R.drawable.baohua_end_skill, index);
			}
			break;
		}
		
		return skill;
	}

	public PkTimedSkill(PkForMarriageActivity activity, int side, int meleeSkill,
			int index) 
	{
		// A single-phase skill stores 0 as startDelay, which setUp and play treat as having no
		// opening animation.
		this(activity, side, 0, meleeSkill, index);
	}
	public PkTimedSkill(PkForMarriageActivity activity, int side, int startDelay,
			int endDelay, int index) 
	{
		this.activity = activity;
		this.side = side;
		this.startDelay = startDelay;
		// Both startDelay and endDelay carry drawable ids here; the second becomes skillId, the
		// result animation.
		this.skillId = endDelay;
		this.index = index;
		setUp();
	}
	
	private PkForMarriageActivity activity;
	private ScaleAnimation scaleAnimation;
	
	private PkForMarriageActivity.Skill.RoundCallback callback;
	
	private final int skillId;
	private final int startDelay;
	private int totalDuration;
	private int side;
	private int index;
	
	private ImageView leftView;
	private ImageView rightView;
	
	private ImageView leftEndView;
	private ImageView rightEndView;

	private void setUp() {
		if (this.startDelay == 0) {
			// Example: feihua_skill alone gives 850 ms, while luojian start plus end gives 1200 +
			// 1140 = 2340 ms.
			totalDuration = skillDurations.get(skillId);
		} else {
			totalDuration = skillDurations.get(startDelay) + skillDurations.get(skillId);
		}
		
		// For side 1 the views are swapped, so leftView and leftEndView always belong to the
		// casting side and rightView and rightEndView to the opposite side.
		if (side == 0) {
			leftView = activity.leftAnim;
			rightView = activity.rightAnim;
			
			leftEndView = activity.leftPlayer;
			rightEndView = activity.rightPlayer;
		} else {
			leftView = activity.rightAnim;
			rightView = activity.leftAnim;
			
			leftEndView = activity.rightPlayer;
			rightEndView = activity.leftPlayer;
		}
		
		// Stretches the caster's figure vertically from 90% to full height around its bottom
		// centre over 200 ms; fillAfter keeps the final state after it ends.
		scaleAnimation = new ScaleAnimation(1f, 1f, 0.9f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation.setDuration(200);
		scaleAnimation.setFillAfter(true);
		
	}
	private void showResult() {
		rightView.setVisibility(View.VISIBLE);
		// The completion runnable hides the result view again and reports the round end if a
		// callback is set.
		FrameAnimator.startAnimation(skillId, rightView, null,
				new Runnable() {
			
			@Override
			public void run() {
				hideView(rightView);
				
				if (callback != null) {
					callback.onRoundEnd();
				}
			}
		});
	}
	
	/**
	 * How long the skill plays, in milliseconds.
	 */
	public int getDuration() {
		return totalDuration;
	}

	@Override
	public int getRound() {
		return index;
	}
	
	@Override
	public void setCallback(RoundCallback callback) {
		this.callback = callback;
	}
	@Override
	public void play() {
		// With an opening animation, the result starts only from the opening's completion
		// runnable, after leftView is hidden; without one, the caster's scale and the result start
		// at once.
		if (startDelay != 0) {
			Runnable showResultRunnable = new Runnable() {
				
				@Override
				public void run() {
					hideView(leftView);
					
					showResult();
				}
			};
			
			Runnable beforeResultRunnable = new Runnable() {
				
				@Override
				public void run() {
					rightEndView.clearAnimation();
					leftEndView.startAnimation(scaleAnimation);
				}
			};
			
			leftView.setVisibility(View.VISIBLE);
			FrameAnimator.startAnimation(startDelay, leftView, beforeResultRunnable, showResultRunnable);
		}  else {
			rightEndView.clearAnimation();
			leftEndView.startAnimation(scaleAnimation);
			showResult();
		}
	}
	
	public int getSkillId() {
		return totalDuration;
	}
}

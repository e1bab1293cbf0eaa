/*
 * Binds UserData into rows of a people list and offers a per-row greet button that sends an
 * automatic opening message. getView fills each recycled row from a UserListViewHolder and adds
 * day-boundary labels by comparing each visit time with the previous row's. It colours VIP names
 * and substitutes fixed text for a missing age or sign. The greet click checks login and the local
 * chat table, copies the user into a UserFateData, chooses a message from ChatMessagePicker by the
 * two users' sexes, and hands it to SayHelloTask through sendGreeting. The fields senderId and
 * greeted are shared between the click handler, sendGreeting and updateGreetButton, and senderId
 * must be set before sendGreeting runs.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.NearbyPeopleFragment;
import com.cybero.sns.android.anywhered.tasks.SayHelloTask;
import com.cybero.sns.android.anywhered.util.ChatMessagePicker;
import com.cybero.sns.android.anywhered.util.ChatSqlHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.model.MsgState;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserFateData;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class UserListAdapter extends LoadingAdapter<UserData> {
	private static class UserListViewHolder {
		ImageView icon;
		TextView name;
		TextView distance;
		LinearLayout genderAge;
		TextView age;
		TextView constellation;
		TextView signature;
		TextView vocation;
		ImageView morePhoto;
		ImageView removeButton;
		TextView timeHint;
		ImageView vip;
		TextView greetButton;
		ImageView adminIcon;
	}

	private LayoutInflater inflater;
	private boolean showDelete = false;
	private boolean showGreet;
	private Activity activity;
	private Anywhered app;
	/**
	 * Local table consulted to decide whether this user has already been greeted.
	 */
	private UserSqlHelper chatDao;
	private ChatSqlHelper chatDbHelper;
	private boolean greeted;
	private int senderId;
	/**
	 * Corner radius for avatars, 3 dp converted to pixels once for the device density.
	 */
	private int iconRadius;

	public UserListAdapter(Activity activity, Anywhered app, boolean showGreet) {
		super(activity);
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;

		this.app = app;

		this.chatDbHelper = this.app.getSqlHelperChat();
		this.chatDao = this.chatDbHelper.userHelper;

		this.iconRadius = CommonUtil.dpToPx(activity, 3.0F);
		this.showGreet = showGreet;
	}

	/**
	 * Packs the greeting into a MsgState and starts SayHelloTask with it. The sender comes from
	 * the senderId field, so callers set it first. total holds the recipient's id, maxCount is -1,
	 * position is 6 and state is 0.
	 */
	private void sendGreeting(View view, UserFateData model, String messageType, String message, Double timespan) {
		MsgState msg = new MsgState();
		msg.setType(messageType);
		msg.setTime(System.currentTimeMillis());
		msg.setMaxCount(Integer.valueOf(-1));
		msg.setContent(message);
		msg.setSender(this.senderId);
		msg.setPosition(6);
		msg.setState(Integer.valueOf(0));
		msg.setTotal(model.getId());
		msg.setTimespan(timespan);
		SayHelloTask sayHelloTask = new SayHelloTask(view, msg, false, this.activity, model, this.app);

		sayHelloTask.executeN(new Void[0]);
	}

	/**
	 * Queried on every bind, so the button's background follows the chat table even for recycled
	 * rows. The result also overwrites the shared greeted field.
	 */
	private void updateGreetButton(TextView greetButton, UserData userData) {
		this.greeted = this.chatDao.isChatStatus(userData.getId());

		if (this.greeted)
			greetButton.setBackgroundResource(R.drawable.hi_h);
		else
			greetButton.setBackgroundResource(R.drawable.hi);
	}

	/**
	 * Copies only the ten profile fields SayHelloTask is given through UserFateData; other
	 * UserData fields such as distance or sign are not carried over.
	 */
	private void copyUserData(UserData source, UserFateData target) {
		target.setId(source.getId());
		target.setType(source.getType());
		target.setName(source.getName());
		target.setSex(source.getSex());
		target.setPhoto(source.getPhoto());
		target.setBirthday(source.getBirthday());
		target.setAge(source.getAge());
		target.setProvince(source.getProvince());
		target.setCharms(source.getCharms());
		target.setCity(source.getCity());
	}

	public void onComplete(Object data, Object result) {
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		UserListViewHolder holder;
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.user_list_item, null);
			holder = new UserListViewHolder();
			holder.icon = ((ImageView) view.findViewById(R.id.UserIconImageView));
			holder.name = ((TextView) view.findViewById(R.id.UserNameTextView));
			holder.genderAge = ((LinearLayout) view.findViewById(R.id.GenderAgeLayout));
			holder.age = ((TextView) view.findViewById(R.id.AgeTextView));
			holder.constellation = ((TextView) view.findViewById(R.id.ConstellationTextView));
			holder.vocation = ((TextView) view.findViewById(R.id.VocationTextView));
			holder.morePhoto = ((ImageView) view.findViewById(R.id.MorePhotoImageView));
			holder.distance = ((TextView) view.findViewById(R.id.DistanceTextView));
			holder.signature = ((TextView) view.findViewById(R.id.SignatureTextView));
			holder.removeButton = ((ImageView) view.findViewById(R.id.removeUserImageView));
			holder.timeHint = ((TextView) view.findViewById(R.id.TimeHintTextView));
			holder.vip = ((ImageView) view.findViewById(R.id.vipTextView));
			holder.greetButton = ((TextView) view.findViewById(R.id.tv_user_list_greet));
			holder.adminIcon = ((ImageView) view.findViewById(R.id.iv_adminUser));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (UserListViewHolder) view.getTag();
		}
		// Visibility is set on every bind, in both directions, because rows are recycled.
		if (!this.showGreet)
			holder.greetButton.setVisibility(View.GONE);
		else
			holder.greetButton.setVisibility(View.VISIBLE);

		// The admin badge appears only on the first row, and only when greeting is turned off.
		if ((!this.showGreet) && (position == 0))
			holder.adminIcon.setVisibility(View.VISIBLE);
		else {
			holder.adminIcon.setVisibility(View.GONE);
		}
		// Reset to hidden first so a recycled row never keeps a label from its old position.
		holder.timeHint.setVisibility(View.GONE);
		final UserData user = (UserData) getItem(position);
		if (user.getTime() != null) {
			Calendar c = Calendar.getInstance();
			// Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH, passed
			// unchanged to CommonUtil.toMillis.
			int year = c.get(1);
			int month = c.get(2);
			int day = c.get(5);
			long timel = CommonUtil.toMillis(year, month, day);
			// Whole days between the visit and the reference time, truncated. A visit 30 hours
			// away gives 30 / 24 = 1, and one 23 hours away gives 0.
			int daySub = (int) (Math.abs(user.getTime().longValue() - timel) / 86400000L);

			// The first row gets the "今日来访" label only if its day distance is 0.
			if (position - 1 < 0) {
				if (daySub == 0) {
					holder.timeHint.setText("今日来访");
					holder.timeHint.setVisibility(View.VISIBLE);
				}
			} else {
				UserData beforeuser = (UserData) getItem(position - 1);

				long beforeDaySub = Math.abs(beforeuser.getTime().longValue() - timel) / 86400000L;

				// The "以往来访" label marks the boundary: it shows on the first row whose distance is
				// above 0 when the row before it had distance 0. Later rows past the boundary get
				// no label.
				if ((beforeDaySub == 0L) && (daySub > 0)) {
					holder.timeHint.setText("以往来访");
					holder.timeHint.setVisibility(View.VISIBLE);
				}
			}
		}
		int iconwidth = CommonUtil.dpToPx(this.activity, 75.0F);
		// The class name must match exactly, so subclasses of SlidingFragmentActivity take the
		// second branch. Only the first branch passes NearbyPeopleFragment's name as the final
		// argument.
		if (this.activity.getClass().getName().equals(SlidingFragmentActivity.class.getName()))
			ImageLoader.displayAvatar(this.activity, user.getPhoto(), user.getSex(), holder.icon, iconwidth, iconwidth, this.iconRadius, NearbyPeopleFragment.class.getName());
		else {
			ImageLoader.displayAvatar(this.activity, user.getPhoto(), user.getSex(), holder.icon, iconwidth, iconwidth, this.iconRadius, null);
		}

		holder.name.setText(user.getName());
		if(CommonUtil.isVipUser(user)){
			holder.name.setTextColor(this.activity.getResources().getColor(R.color.vip_font_color));
			CommonUtil.setVipIcon(holder.vip, user.getVipLevel());
		}
		else{
			holder.name.setTextColor(this.activity.getResources().getColor(R.color.black));
			holder.vip.setVisibility(View.GONE);
		}
		// Only the exact string "男" selects boy_bg; any other sex, including null, gets girl_bg.
		if ("男".equals(user.getSex())) {
			holder.genderAge.setBackgroundResource(R.drawable.boy_bg);
		} else {
			holder.genderAge.setBackgroundResource(R.drawable.girl_bg);
		}

		if (user.getAge() != null) {
			holder.age.setText(user.getAge() + "");
			holder.age.setVisibility(View.VISIBLE);
		} else {
			// A missing age is shown as the fixed text "18" rather than hidden.
			holder.age.setText("18");
			holder.age.setVisibility(View.VISIBLE);
		}

		if (user.getAstrology() != null) {
			holder.constellation.setVisibility(View.VISIBLE);
			holder.constellation.setText(CommonUtil.getZodiacNameByIndex(user.getAstrology().intValue()));
		} else {
			holder.constellation.setVisibility(View.VISIBLE);
			// A missing sign index shows the fixed text "摩羯" instead of hiding the view.
			holder.constellation.setText("摩羯");
		}

		if (!CommonUtil.isNullOrEmpty(user.getDistance())) {
			holder.distance.setText(user.getDistance());
			holder.distance.setVisibility(View.VISIBLE);
		} else {
			holder.distance.setVisibility(View.GONE);
		}

		// Zero or negative vocation codes hide the tag. Positive codes are mapped to a category
		// that supplies both the label and the tint.
		if ((user.getVocation() != null) && (user.getVocation().shortValue() > 0)) {
			int cat = CommonUtil.mapShortCode(user.getVocation().shortValue());
			String vocationText = CommonUtil.getCategoryName(cat);
			holder.vocation.setText(vocationText);
			holder.vocation.setBackgroundResource(R.drawable.vocation_icon);
			int color = CommonUtil.getColorByCategory(cat);

			// The cast needs vocation_icon to inflate to a GradientDrawable; it is tinted right
			// after being set so the colour matches this row's category.
			GradientDrawable myGrad = (GradientDrawable) holder.vocation.getBackground();
			myGrad.setColor(color);
			holder.vocation.setVisibility(View.VISIBLE);
		} else {
			holder.vocation.setVisibility(View.GONE);
		}

		if (user.isMultiPhotos())
			holder.morePhoto.setVisibility(View.VISIBLE);
		else {
			holder.morePhoto.setVisibility(View.GONE);
		}
		if (!CommonUtil.isNullOrEmpty(user.getSign())) {
			// Long signs are cut to 13 characters plus "...". A 20-character sign shows 13
			// characters and the ellipsis, while a 14-character sign is shown whole.
			if (user.getSign().length() >= 15)
				holder.signature.setText(user.getSign().substring(0, 13) + "...");
			else {
				holder.signature.setText(user.getSign());
			}
			holder.signature.setVisibility(View.VISIBLE);
		} else {
			holder.signature.setVisibility(View.GONE);
		}

		if (this.showDelete)
			holder.removeButton.setVisibility(View.VISIBLE);
		else {
			holder.removeButton.setVisibility(View.GONE);
		}
		updateGreetButton(holder.greetButton, user);
		// A new listener is attached on each bind so it captures this row's user and replaces the
		// one left by the row's previous position.
		holder.greetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				MobclickAgent.onEvent(UserListAdapter.this.context, "say_hello_near_people", Anywhered.MCHANNEL);

				// User type 0 is sent to the login check instead of greeting.
				if (PreferenceCacheHelper.getUserType(UserListAdapter.this.activity) == 0) {
					DialogHelper.checkLoginAndRedirect(UserListAdapter.this.activity);
				} else {
					UserListAdapter.this.senderId = PreferenceCacheHelper.getUserId(UserListAdapter.this.activity);
					// Re-read at click time because the chat table may have changed since the row
					// was bound.
					UserListAdapter.this.greeted = UserListAdapter.this.chatDao.isChatStatus(user.getId());

					if (UserListAdapter.this.greeted) {
						Toast.makeText(UserListAdapter.this.activity, "您已打过招呼!", 0).show();
					} else {
						UserFateData fateModel = new UserFateData();

						UserListAdapter.this.copyUserData(user, fateModel);

						String ownerSex = PreferenceCacheHelper.getUserData(UserListAdapter.this.activity).getSex();

						// The message kind depends on whether the target's sex equals the owner's,
						// with separate picks when the target is "男". With a null owner sex
						// nothing is sent.
						if ("男".equals(user.getSex())) {
							if (ownerSex != null)
								if (ownerSex.equals(user.getSex()))
									UserListAdapter.this.sendGreeting(view, fateModel, "message", ChatMessagePicker.randomBrotherMessage(), null);
								else {
									UserListAdapter.this.sendGreeting(view, fateModel, "message", ChatMessagePicker.randomIntroMessage(), null);
								}
						} else if (ownerSex != null)
							if (ownerSex.equals(user.getSex()))
								UserListAdapter.this.sendGreeting(view, fateModel, "message", ChatMessagePicker.randomBeautyMessage(),
										null);
							else
								UserListAdapter.this.sendGreeting(view, fateModel, "message", ChatMessagePicker.randomEncounterMessage(),
										null);
					}
				}
			}
		});
		return view;
	}
}

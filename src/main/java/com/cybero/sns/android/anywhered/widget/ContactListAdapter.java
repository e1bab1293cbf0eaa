/*
 * Builds the rows of a contact list from UserDataExt items and shows a section letter above the
 * first row of each run of equal first letters. setItems stores the list through LoadingAdapter
 * and fills firstChars in the same order. getView compares each row's letter with the previous
 * row's to decide whether the letter header is visible. A null item is drawn as a load-more footer
 * instead of a contact, and rows are reused through the ViewHolder kept in the view tag.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PinyinUtil;
import com.cybero.sns.android.anywhered.util.UserVipCacher;
import com.cybero.sns.android.model.UserDataExt;

import java.util.List;

public class ContactListAdapter extends LoadingAdapter<UserDataExt> {
	private LayoutInflater inflater;
	private Context context;
	Anywhered app = null;
	/**
	 * One letter per item, index-aligned with the list given to setItems; getView reads it by
	 * position and getFirstChars hands it to callers.
	 */
	private char[] firstChars;
	private boolean showCheck;
	private boolean showPhoto;
	private boolean searching;
	public ContactListAdapter(Context c, boolean showPhoto, boolean showCheck) {
		super(c);
		context = c;
		// The context must be an Activity whose application is Anywhered, or this cast throws; app
		// is only used to reach the VIP cache.
		app = (Anywhered) ((Activity)context).getApplication();
		this.inflater = LayoutInflater.from(context);
		this.showPhoto = showPhoto;
		this.showCheck = showCheck;
	}
	
	@Override
	public void setItems(List<UserDataExt> items) {
		super.setItems(items);
		// An exception while filling is caught; with a null list the allocation below is never
		// reached, so the previous firstChars array stays in place.
		try {
			// first letter of the remark (or name) of each item, '#' when there is none
			firstChars = new char[items.size()];
			for(int i=0; i<items.size(); i++) {
				UserDataExt ud = items.get(i);
				if (ud != null) {
					if (!TextUtils.isEmpty(ud.getRemark())) {
						// Remark takes precedence over name, so the header letter matches the text
						// shown first on the row.
						firstChars[i] = PinyinUtil.toFirstLetter(ud.getRemark().charAt(0));
					} else if (!TextUtils.isEmpty(ud.getName())) {
						firstChars[i] = PinyinUtil.toFirstLetter(ud.getName().charAt(0));
					} else {
						firstChars[i] = '#';
					}
				} else {
					firstChars[i] = '#';
				}
			}
		} catch (Exception e) {
		}
	}

	
	public char[] getFirstChars() {
		return firstChars;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		char start = 0;
		char lastStart = 0;
		if(convertView!=null && convertView.getTag()!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.receiver_list_item, null);
			holder = new ViewHolder();
			holder.hintText = (TextView) convertView.findViewById(R.id.FirstCharHintTextView);
			holder.dataLayout = (LinearLayout) convertView.findViewById(R.id.DataLayout);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.UserIdSelectImageView);
			holder.photo = (ImageView) convertView.findViewById(R.id.UserPhotoImageView);
			holder.nameText = (TextView) convertView.findViewById(R.id.UserNameTextView);
			holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.MoreLayout);
			holder.moreText = (TextView) convertView.findViewById(R.id.moreTextView);
			holder.moreProgress = (ProgressBar) convertView.findViewById(R.id.moreProgressBar);
			holder.idText = (TextView) convertView.findViewById(R.id.UserIdTextView);
			convertView.setTag(holder);
		}
		
		// An empty letter array, or one longer than the item list, is not used; start and
		// lastStart then both stay 0 and no header is shown.
		if(firstChars != null && firstChars.length<=getItems().size() && firstChars.length>0) {
			// Row 0 compares against a space, so it gets a header unless its letter is a space;
			// for letters a, a, b the rows show A, nothing, B.
			lastStart = (position-1 >= 0 && position-1 < firstChars.length) ? firstChars[position-1] : ' ';
			start = firstChars[position];
		} else {
			lastStart = 0;
			start = 0;
		}
		if (start != lastStart) {
			holder.hintText.setVisibility(View.VISIBLE);
			holder.hintText.setText(String.valueOf(start).toUpperCase());
		} else {
			holder.hintText.setVisibility(View.GONE);
		}
		
		UserDataExt ud = (UserDataExt) getItem(position);
		// A null item marks the load-more footer, whose text and progress bar follow the searching
		// flag.
		if (ud == null) {
			holder.dataLayout.setVisibility(View.GONE);
			holder.moreLayout.setVisibility(View.VISIBLE);
			if (searching) {
				holder.moreText.setText(context.getResources().getString(R.string.searching_more));
				holder.moreProgress.setVisibility(View.VISIBLE);
			} else {
				holder.moreText.setText(context.getResources().getString(R.string.search_more));
				holder.moreProgress.setVisibility(View.GONE);
			}
		} else {
			holder.idText.setText(String.valueOf(ud.getId()));
			holder.dataLayout.setVisibility(View.VISIBLE);
			holder.moreLayout.setVisibility(View.GONE);
			// The color is set on every bind, because a recycled view may still carry the previous
			// row's VIP color.
			if(UserVipCacher.getInstance(app).isVip(ud.getId())) {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.vip_font_color));
				holder.nameText.setVisibility(View.VISIBLE);
			}else{
				holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
			}
			if (showCheck) {
				holder.selectIcon.setVisibility(View.VISIBLE);
				if (ud.isIdChecked()) {
					holder.selectIcon.setImageResource(R.drawable.check);
				} else {
					holder.selectIcon.setImageResource(R.drawable.uncheck);
				}
			}
			
			if (showPhoto) {
				ImageLoader.displayAvatar(context, ud.getPhoto(), ud.getSex(), holder.photo, null);
			} else {
				holder.photo.setVisibility(View.GONE);
			}
			
			// A non-empty remark is shown with the name in brackets, so remark Bob and name Robert
			// give "Bob(Robert)".
			if (!TextUtils.isEmpty(ud.getRemark())) {
				holder.nameText.setText(ud.getRemark()+"("+ud.getName()+")");
			} else {
				holder.nameText.setText(ud.getName());
			}
			
			convertView.setEnabled(true);
		}
		
		return convertView;
	}
	
	public final class ViewHolder {  
		TextView hintText;
		LinearLayout dataLayout;
		ImageView selectIcon;
		ImageView photo;
		TextView nameText;
		LinearLayout moreLayout;
		TextView moreText;
		ProgressBar moreProgress;
		TextView idText;
    }
}

/*
 * Shows the comments of a comment fragment as list rows: avatar, name, time, an optional picture,
 * the text with emoticons, and an optional '@' reply target. getView builds or reuses a row
 * through CommentViewHolder, fills it from the CommentData at that position and tags each
 * clickable view with that data. One shared click listener reads the tag back and either opens the
 * picture in ImageFetchViewer or opens FriendAndStrangerInfoActivity for the commenter or the
 * reply target.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.fragment.CommentFragment;
import com.cybero.sns.android.anywhered.util.ExpressionSpans;
import com.cybero.sns.android.anywhered.util.FaceUtils;
import com.cybero.sns.android.anywhered.util.ImageFetchViewer;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.model.FaceEntry;
import com.ixvodex.hissian.result.CommentData;

import java.util.HashMap;

public class CommentAdapter extends BaseDataAdapter<CommentData> {
    private LayoutInflater inflater;
    private ImageFetchViewer previewer;
    private int layoutId;
    private CommentFragment fragment; 
    private HashMap<String, FaceEntry> emojiMap;
    
    /**
     * Shared by all rows; it depends on getView having tagged each view it is attached to with
     * that row's CommentData, since the data is read back from the clicked view's tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CommentData data = (CommentData) v.getTag();
			switch(v.getId()){
			case R.id.PreviewImageView:
				previewer.showImage(data.getPicture());
				break;
			case R.id.UserNameTextView:
			case R.id.UserPhotoImageView:
				Intent intent = new Intent(fragment.getActivity(), FriendAndStrangerInfoActivity.class);
				// Commenter profile: passes getId() as the user id together with the photo.
				intent.putExtra(Anywhered.EXTRA_USER_ID, data.getId());
				intent.putExtra(Anywhered.EXTRA_USER_PHOTO, data.getPhoto());
				fragment.startActivity(intent);
				break;
			case R.id.CommentToNameTextView:
				// Reply target profile: only the target's user id is passed, no photo.
				Intent intentTo = new Intent(fragment.getActivity(), FriendAndStrangerInfoActivity.class);
				intentTo.putExtra(Anywhered.EXTRA_USER_ID, data.getToUserId());
				fragment.startActivity(intentTo);
				break;
			}
		}
	};
    
    public CommentAdapter(final CommentFragment context) {
        super(context.getActivity());
        inflater = LayoutInflater.from(context.getActivity());
        layoutId = R.layout.comment_list_item;
        previewer = new ImageFetchViewer(context.getActivity());
        this.fragment = context;
        // The emoticon map is loaded once here and reused for the text of every row.
        this.emojiMap = FaceUtils.getFaceMap(fragment.getMyApplication());
    }

    static class CommentViewHolder {
        ImageView avatar;
        ImageView vipIcon;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        ImageView pictureView;
        TextView toNameView;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	 CommentViewHolder holder;
    	 // Views are looked up once when a row is inflated and kept in the view's tag, so recycled
    	 // rows skip the findViewById calls.
    	 if(convertView == null){
	    	View view  =  inflater.inflate(layoutId, null);
	    	holder = new CommentViewHolder();
	    	holder.avatar = (ImageView)view.findViewById(R.id.UserPhotoImageView);
	    	holder.vipIcon = (ImageView)view.findViewById(R.id.vipIcon);
	    	holder.nameView = (TextView)view.findViewById(R.id.UserNameTextView);
	    	holder.timeView = (TextView)view.findViewById(R.id.CommentTimeTextView);
	    	holder.contentView = (TextView)view.findViewById(R.id.CommentTextView);
	    	holder.toNameView = (TextView)view.findViewById(R.id.CommentToNameTextView);
	    	holder.pictureView = (ImageView)view.findViewById(R.id.PreviewImageView);
	    	view.setTag(holder);
	    	convertView = view;
    	 }else{
    		 holder = (CommentViewHolder)convertView.getTag();
    	 }
    	CommentData data = (CommentData) this.getItem(position);
    	// Reset first so a recycled row does not keep the previous avatar, including when the data
    	// at this position is null.
    	holder.avatar.setImageResource(R.drawable.blank_boy);
    	if(data != null){
	    	//avatar
	    	holder.avatar.setOnClickListener(clickListener);
	    	holder.avatar.setTag(data);
	    	ImageLoader.displayAvatar(fragment.getActivity(), data.getPhoto(), data.getSex(), holder.avatar, null);
	    	//name
	    	holder.nameView.setText(data.getName());
	    	holder.nameView.setOnClickListener(clickListener);
	    	holder.nameView.setTag(data);
	    	//picture
	    	if(!TextUtils.isEmpty(data.getPicture())){
	    		ImageLoader.displayImage(fragment.getActivity(), data.getPicture(), holder.pictureView, null);
	    		holder.pictureView.setVisibility(View.VISIBLE);
	    	}else{
	    		holder.pictureView.setVisibility(View.GONE);
	    	}
	    	holder.pictureView.setOnClickListener(clickListener);
	    	holder.pictureView.setTag(data);
	    	//time
	    	holder.timeView.setText(data.getTimetag());
	    	//content 
	        SpannableString emotionContent = ExpressionSpans.buildExpressionSpannable(this.fragment.getMyApplication(), data.getContent(), "(\\[|\\{|\\<).*?(\\]|\\}|\\>)", emojiMap);
		    holder.contentView.setText(emotionContent);
	    	//to name
	    	if(data.getToUserId() != null){
			    holder.toNameView.setVisibility(View.VISIBLE);
			    holder.toNameView.setText("@" + data.getToUserName());
			    holder.toNameView.setOnClickListener(clickListener);
			    holder.toNameView.setTag(data);
	    	}else{
	    		holder.toNameView.setVisibility(View.GONE);
	    	}
	    	
    	}
    	return convertView;
    }
}

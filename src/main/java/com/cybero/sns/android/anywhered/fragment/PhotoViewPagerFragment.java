/*
 * Shows an album of photos from the host activity's intent in a swipeable pager, with one
 * indicator dot per photo, and lets the current photo be deleted on the server. onViewCreated
 * reads the list and the start index, builds the dots and the adapter, and wires a page listener.
 * That listener tracks currentIndex and, for users who are not VIP, shows a membership dialog on
 * the first real swipe. deleteCurrentPhoto starts a DeletePhotoTask whose callback removes the
 * photo from the shared photos list, the adapter and the dots, and marks the album modified.
 * finishWithResult can then hand the edited list back as the activity result.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.DeletePhotoTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.PhotoPagerAdapter;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.PhotoData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.widget.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewPagerFragment extends BaseFragment {

	private static final boolean debug = LogHelper.logEnabled;

	private PhotoPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	/**
	 * Cleared when the VIP dialog opens and set again only by its negative button; while false,
	 * the pager is held on the first page and the dialog does not reopen.
	 */
	public boolean vipDialogEnabled = true;
	public boolean isVip = false;
	
	private DeletePhotoTask deleteTask;
	/**
	 * Set only by deletePhoto; finishWithResult returns the list only when this is true.
	 */
	private boolean modified = false;
	/**
	 * Index of the page the pager is on; deletion and the indicator both read it.
	 */
	private int currentIndex = 0;
	private List<PhotoData> photos;
	
	@Override
	public void inflateLayout() {
		addContentView(R.layout.photo_view_pager);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		viewPager = (ViewPager) view.findViewById(R.id.PhotoViewPager);
		indicatorLayout = (LinearLayout) view
				.findViewById(R.id.PhotoViewIndicator);
		// Without the album extra, the else branch finishes the fragment at once.
		if (getActivity().getIntent().getExtras() != null
				&& getActivity().getIntent().getExtras().containsKey(Anywhered.EXTRA_ALBUM)) {
			photos = (List<PhotoData>) getActivity().getIntent().getExtras()
					.getSerializable(Anywhered.EXTRA_ALBUM);
			if (getActivity().getIntent().getExtras().containsKey(Anywhered.EXTRA_CURRENT_SELECTION)) {
				currentIndex = getActivity().getIntent().getExtras().getInt(Anywhered.EXTRA_CURRENT_SELECTION);	
			}
			

			// The saved-state copy is read only when the extra key exists but holds null; an empty
			// list is the last fallback, so the dot loop and the adapter never get null.
			if (photos == null) {
				if (savedInstanceState != null) {
					photos = (List<PhotoData>) savedInstanceState.getSerializable(Anywhered.EXTRA_ALBUM);
				}
				if (photos == null){
					photos=new ArrayList<PhotoData>();
				}
			}

			FragmentActivity activity = getActivity();

			// One dot per photo, in order, so dot i matches page i; deletePhoto removes the dot at
			// the same index as the photo.
			for (int i = 0; i < photos.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setImageResource(R.drawable.dot_off);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, CommonUtil.dpToPx(activity, 2.0f), 0);
				indicatorLayout.addView(imageView, params);
			}

			pagerAdapter = new PhotoPagerAdapter(activity, photos);
			viewPager.setAdapter(pagerAdapter);

			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int page) {
					// With the dialog disabled, landing on page 1 snaps back to page 0, so the
					// user cannot get past the first photo.
					if (page == 1 && !vipDialogEnabled) {
						viewPager.setCurrentItem(0);
						return;
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int offset) {
					// The dialog opens when a user who is neither a new VIP nor flagged isVip
					// drags further than the platform touch slop. The flag is cleared first, so
					// later scroll callbacks skip this branch and only track the position.
					if (!PreferenceCacheHelper.isNewVip(mAnywhered) && !isVip && offset > ViewConfiguration.get(mAnywhered).getScaledTouchSlop() && vipDialogEnabled) {
						vipDialogEnabled = false;
						CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
						builder.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_title_vip, null));
						builder.setMessage(getString(R.string.vip_private_photos));
						builder.setTitle("\u6ce8\u610f");
						builder.setPositiveButton(getString(R.string.open_the_vip),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, int which) {
										Intent intentMemberShip = new Intent(getActivity(), MemberShipActivity.class);
										intentMemberShip.putExtra("orderFromUser",
												(PreferenceCacheHelper.getUserId(getActivity())));
										intentMemberShip.putExtra("orderOrigin", 14);
										getActivity().startActivity(intentMemberShip);
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(getString(R.string.continue_to_single),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Re-enables the dialog, so the next drag past the slop
										// shows it again.
										vipDialogEnabled = true;
										dialog.dismiss();
									}
								});
						CustomDialog dialog = builder.create();
						dialog.show();
					}else {
						currentIndex = position;
						updateIndicator(currentIndex);
					}
					
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			// Applies the start index from the intent and lights the matching dot directly.
			viewPager.setCurrentItem(currentIndex);
			updateIndicator(currentIndex);
		} else {
			if (debug) {
				Log.d("PhotoViewPagerFragment",
						"PhotoViewPagerFragment need album as it's params");
			}
			finish();
			return;
		}
	}
	
	public void deleteCurrentPhoto() {
		// The only remaining photo is never deleted; a toast is shown instead.
		if(photos.size() == 1){
			Toast.makeText(getActivity(), "\u552f\u4e00\u7684\u5934\u50cf\u4e0d\u80fd\u5220\u9664", Toast.LENGTH_SHORT).show();
		}else if(photos != null && photos.get(currentIndex) != null) {
			deletePhotoOnServer(photos.get(currentIndex).getId());
		}else{
			Toast.makeText(getActivity(), "\u5f88\u62b1\u6b49\uff0c\u6ca1\u627e\u5230\u8fd9\u5f20\u56fe", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Only sets the activity result, and only after a deletion; the activity is not finished here.
	 */
	public void finishWithResult() {
		if(modified && getActivity() != null) {
			Intent result = new Intent();
			result.putExtra(Anywhered.EXTRA_ALBUM, (Serializable) photos);
			getActivity().setResult(Activity.RESULT_OK, result);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast requires photos to be an ArrayList at run time.
		outState.putSerializable(Anywhered.EXTRA_ALBUM, (ArrayList<PhotoData>)photos);
	}

	/**
	 * Lights dot page with the on background and turns every other dot off; a page outside the dot
	 * range leaves all dots off.
	 */
	private void updateIndicator(int page) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
			if (i == page) {
				imageView.setBackgroundResource(R.drawable.dot_on);
			} else {
				imageView.setBackgroundResource(R.drawable.dot_off);
			}
		}
	}
	
	private void deletePhotoOnServer(int photoId) {
		// An earlier task that has not finished gets cancel(true) first, then a new task for
		// photoId is created and run through executeN.
		if(deleteTask == null || deleteTask.getStatus() == AsyncTask.Status.FINISHED || !deleteTask.cancel(true) || deleteTask.isCancelled()) {
			deleteTask = new DeletePhotoTask(getActivity(), photoId, deleteCallback);
			deleteTask.executeN(new Void[0]);
		}
	}
	
	private void deletePhoto(int index){
		modified = true;
		// Removing the last item steps the index back, e.g. with 3 photos deleting index 2 leaves
		// currentIndex 1. Any other index is kept and the next photo slides into it, e.g. deleting
		// 0 shows the old photo 1 at index 0.
		if(index == photos.size() - 1){
			// the last photo is removed, so step back to the previous one
			currentIndex = index-1;
		}else{
			currentIndex = index;
		}
		photos.remove(index);
		pagerAdapter.setPhotos(photos);
		Toast.makeText(getActivity(), "\u5220\u9664\u7167\u7247\u6210\u529f", Toast.LENGTH_SHORT).show();
		// The first remaining photo's URL is cached as the user photo; deleteCurrentPhoto refuses
		// to delete a sole photo, so index 0 exists here.
		UserData ud = new UserData();
		ud.setPhoto(photos.get(0).getUrl());
		PreferenceCacheHelper.saveUserData(getActivity(), ud);
		// The dot is removed at the same index as the photo so the counts stay equal;
		// updateIndicator then lights the new currentIndex.
		indicatorLayout.removeViewAt(index);
		updateIndicator(currentIndex);
	}
	
	private TaskCallback deleteCallback = new TaskCallback() {
		@Override
		public void onResult(int actionCode, Object result, Exception error) {
			switch (actionCode) {
			// Only action code 48 is handled; other codes are ignored. A null result, or a result
			// other than "success", leaves the album untouched and shows the server's description
			// or a default message.
			case 48:
				BaseData data = (BaseData)result;
				if(data == null){
					Toast.makeText(getActivity(), "\u554a\u5662~\u5220\u9664\u5931\u8d25\u4e86", Toast.LENGTH_SHORT).show();	
				}else{
					if("success".equals(data.getResult())){
						// Removes the photo at currentIndex as it stands when the reply arrives.
						deletePhoto(currentIndex);
					}else{
						if(data.getDesc() != null){
							Toast.makeText(getActivity(), data.getDesc(), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getActivity(), "\u554a\u5662~\u5220\u9664\u5931\u8d25\u4e86", Toast.LENGTH_SHORT).show();	
						}
					}
				}
				break;
			}
		}
	};
	
	
}

/*
 * Runs a compose screen for a share post: the user fills a grid of up to nine images, writes text
 * of up to 1024 characters with inline emoji, and toggles the Sina and Tencent switches.
 * validateAndSubmit starts a ShareTask that uploads the image files in the background, posts the
 * share with the returned picture names, and hands a successful result to onShareSuccess.
 * onShareSuccess builds a local activity record, broadcasts it, then calls finish(). The image
 * path list is static, so ShareTask reads it directly. It is saved with the selected slot index to
 * PreferenceCacheHelper before the camera or gallery opens, so onActivityResult can restore both
 * if this instance was recreated meanwhile.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ShareActivity;
import com.cybero.sns.android.anywhered.qqweibolog.QqWeiboWebview;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.ExpressionSpans;
import com.cybero.sns.android.anywhered.util.FaceUtils;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.ImageUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ProgressHelper;
import com.cybero.sns.android.anywhered.widget.ShareGridView;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.model.ActivityBundle;
import com.cybero.sns.android.model.FaceEntry;
import com.ixvodex.hissian.params.ShareParam;
import com.ixvodex.hissian.result.ActivityData;
import com.ixvodex.hissian.result.FileData;
import com.ixvodex.hissian.result.ShareData;
import com.ixvodex.hissian.result.UserData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareFragment extends BaseFragment {	
	
	/**
	 * Ordered local image paths, at most 9 (addOrReplaceImage enforces the cap). An empty-string
	 * entry is drawn as a loading placeholder. Cleared whenever a view is created, so all
	 * instances share one selection.
	 */
	private static ArrayList<String> selectedImagePaths = new ArrayList<String>();
	
	private ShareGridView gridView;	
	private View emptyFlagView;
	private EditText contentEdit;
	private TextView textCountView;
	private TextView qqZoneSetupView;
	private View sinaSwitchView;
	private View tencentSwitchView;		
	private ShareCallback callback;
	private ShareTask currentTask;
	private InputMethodManager inputMethodManager;
	private HashMap<String, FaceEntry> faceMap;
	/**
	 * Reused by sendBackspace to simulate a delete key press.
	 */
	final KeyEvent deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
	LocalBroadcastManager broadcastManager;
	
	/*分享到新浪微博*/
	private boolean sinaSelected;
	/**
	 * Index 1 holds an authorization flag: uploadShare sends setToQQWeibo1 as "0" whenever this
	 * array or that slot is null, and onShareSuccess sets the slot to "0".
	 */
	private String[] sinaAuthInfo; 
	/*分享到腾讯*/
	private boolean tencentSelected;
	/**
	 * Loaded from preferences. updateShareSwitches shows the Tencent switch only while index 1
	 * equals "1".
	 */
	private String[] tencentAuthInfo; 
	/*分享到腾讯微博*/
	private boolean qqWeiboSelected;
	
	/**
	 * Grid slot last tapped; -1 means this instance has not had a tap yet, which onActivityResult
	 * takes as the cue to restore index and paths from preferences.
	 */
	private int selectedIndex = -1;

	@Override
	public void inflateLayout() {
		addContentView(R.layout.share_fragment);
	}
	
	/**
	 * Out-of-range indexes are ignored, so tapping "delete" cannot remove a non-existent slot.
	 */
	private void removeImage(int index){
		if(index >= 0 && index < selectedImagePaths.size()){			
			selectedImagePaths.remove(index);
			refreshImageGrid();
		}
	}
	
	/**
	 * Replaces the image at the tapped slot, or appends when the trailing "add" slot was tapped.
	 * E.g. with 3 images and slot 3 tapped, 3 < 3 fails, and the size check 3 < 9 appends a
	 * fourth. With 9 images, nothing can be appended.
	 */
	private void addOrReplaceImage(String path) {
		if(selectedIndex < selectedImagePaths.size()){
			selectedImagePaths.remove(selectedIndex);
			selectedImagePaths.add(selectedIndex, path);
			refreshImageGrid();
		}else if(selectedImagePaths.size() < 9){
			selectedImagePaths.add(path);
			refreshImageGrid();
		}
	}
	
	/**
	 * Shows one slot per image plus a trailing "add" slot, capped at 9: 4 images give 5 slots, 9
	 * images give 9 slots with no add button. Also toggles the empty hint and enables the host's
	 * right title button only when at least one image exists.
	 */
	private void refreshImageGrid() {
		List<ImageView> images;
		if(selectedImagePaths.size() >= 9){
			images = gridView.showImages(9);
		}else{
			images = gridView.showImages(selectedImagePaths.size() + 1);
		}
		final FragmentActivity activity = getActivity();
		if(selectedImagePaths.size() > 0){
			emptyFlagView.setVisibility(View.GONE);
			if(activity instanceof ShareActivity){
				((ShareActivity)activity).setRightTitleButtonEnabled(true);
			}
		}else{
			emptyFlagView.setVisibility(View.VISIBLE);
			if(activity instanceof ShareActivity){
				((ShareActivity)activity).setRightTitleButtonEnabled(false);
			}
		}
		for (int i = 0; i < images.size(); i++) {
			// Every slot holds an image (the full, nine-image case), so no add button is drawn.
			if(selectedImagePaths.size() == images.size()){
				if(TextUtils.isEmpty(selectedImagePaths.get(i))){
					ImageLoader.displayImage(activity, R.drawable.pic_loading, images.get(i), null);
				}else{
					ImageLoader.displayImage(activity, new File(selectedImagePaths.get(i)), images.get(i), null);
				}
			}else{
				// No images: only the single add slot exists, so the loop stops after drawing it.
				if(selectedImagePaths.size() == 0){
					ImageLoader.displayImage(activity, R.drawable.add_pic_but, images.get(i), null);
					break;
				}
				if(i < selectedImagePaths.size()){
					if(TextUtils.isEmpty(selectedImagePaths.get(i))){
						ImageLoader.displayImage(activity, R.drawable.pic_loading, images.get(i), -1, null);
					}else{
						ImageLoader.displayImage(activity, new File(selectedImagePaths.get(i)), images.get(i), -1, null);
					}
				}else{
					ImageLoader.displayImage(activity, R.drawable.add_pic_but, images.get(i), null);
				}
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void submitShare() {
		// Cancels any running upload so only one ShareTask is active at a time.
		if(currentTask != null){
			currentTask.cancel(true);
		}
		currentTask = new ShareTask(this);
		currentTask.executeN();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			// A -1 index means the fragment lost its state while the camera or gallery was open,
			// so the slot and path snapshot saved before launching are restored first. Otherwise
			// addOrReplaceImage would act on an empty list.
			if(selectedIndex == -1){
				selectedIndex = PreferenceCacheHelper.getSelectIndex(mAnywhered);
				String[] preSelectedImageUrls = PreferenceCacheHelper.getPaths(mAnywhered);
				if(preSelectedImageUrls != null){
					selectedImagePaths.clear();
					for (String imageUrl : preSelectedImageUrls) {
						selectedImagePaths.add(imageUrl);
					}
				}
			}
			try{
				String localCacheImagePath = Anywhered.getLocalCacheImagePath(getActivity());
				switch (requestCode) {
				// Both request codes go through compression into the local cache path. The
				// callback then inserts the result at selectedIndex and advances the cache image
				// index once that path is used.
				case 105:
				case 106:
					ImageUtil.compressImage(getActivity(),localCacheImagePath, requestCode, data, new ImageUtil.PickCallback() {
						@Override
						public void onResult(String imagePath) {						    
							addOrReplaceImage(imagePath);
							Anywhered.IncreaseLocalCacheImageIndex(getMyApplication());
						}
					});
					break;
				default:
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}catch(java.lang.OutOfMemoryError e){
				Toast.makeText(getActivity(), "内存不足，操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ShareCallback.
		this.callback = (ShareCallback)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager)getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		faceMap = getMyApplication().getFaceHashMap();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(currentTask != null){
			currentTask.cancel(true);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {		
		// Resets the static list so a new view never shows images left over from an earlier
		// instance.
		selectedImagePaths.clear();
		gridView = (ShareGridView)view.findViewById(R.id.AddShareGridView);
		emptyFlagView = view.findViewById(R.id.AddShareFlagView);
		
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		
		gridView.setImageSize(70, 2);
		gridView.setItemClickListener(new ShareGridView.OnShareItemClickListener() {
			@Override
			public void onItemClick(ShareGridView parent, View view, final int position) {
				selectedIndex = position;
				// Persisted before the dialog opens so the slot survives a recreation during
				// camera or gallery use.
				PreferenceCacheHelper.setSelectIndex(mAnywhered, selectedIndex);
				String[] options = null;
				//选择模式
				if(selectedImagePaths == null || position >= selectedImagePaths.size() || TextUtils.isEmpty(selectedImagePaths.get(position))){
					options = new String[]{"拍照", "从相册选取", "取消"};
				}else{ //编辑模式
					options = new String[]{"拍照", "从相册选取", "删除", "取消"};
				}
				DialogHelper.showItemsDialog(getActivity(), "请选择", R.drawable.picture_select, options, new DialogHelper.ItemSelectListener() {
					@Override
					public void onItemSelected(String text, int which) {
						if("拍照".equals(text)){
							ImageUtil.startCameraCapture(ShareFragment.this, Anywhered.getLocalCacheImagePath(getActivity()));
							
							// Snapshot of the current paths, written to preferences so
							// onActivityResult can rebuild the list if this instance is recreated.
							String[] preSelectedImageUrls = new String[selectedImagePaths.size()];
							selectedImagePaths.toArray(preSelectedImageUrls);
							PreferenceCacheHelper.setPaths(getActivity(), preSelectedImageUrls);
						}
						else if("从相册选取".equals(text)){
							ImageUtil.startPickImage(ShareFragment.this, Anywhered.getLocalCacheImagePath(getActivity()));
							
							String[] preSelectedImageUrls = new String[selectedImagePaths.size()];
							selectedImagePaths.toArray(preSelectedImageUrls);
							PreferenceCacheHelper.setPaths(getActivity(), preSelectedImageUrls);
						}
						else if("删除".equals(text)){
							removeImage(selectedIndex);
						}else if("取消".equals(text)){
							
						}
					}
				});
			}
		});
		
		contentEdit = (EditText)view.findViewById(R.id.ShareInfoEditText);
		textCountView = (TextView)view.findViewById(R.id.ShareInfoTextNo);
		contentEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {				
				callback.onContentTapped(0);
				contentEdit.requestFocus();
				inputMethodManager.showSoftInput(contentEdit, 0);
			}
		});
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Displays characters left out of 1024. E.g. 1000 typed characters show "24". This
				// listener does not block input, so the number goes negative past the limit.
				String content = contentEdit.getText().toString();
				int remains = 0;
				if(content == null){
					remains = 1024;
				}else{
					remains = 1024 - content.length();
				}
				textCountView.setText(remains+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		qqZoneSetupView = (TextView)view.findViewById(R.id.SetupQQzoneTextView);
		qqZoneSetupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//保存状态
				mAnywhered.setGoWhereAfterWeibo("shareFragment");
				
				Intent intent =new Intent();
				intent.setClass(getActivity(), QqWeiboWebview.class);
				startActivity(intent);
			}
		});
		
		sinaSwitchView = view.findViewById(R.id.WeixinShareSwitch);
		tencentSwitchView = view.findViewById(R.id.QQzoneShareSwitch);
		sinaSwitchView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only flips the flag and the visual state; ShareTask reads sinaSelected when
				// building the request.
				sinaSelected = !sinaSelected;
				sinaSwitchView.setSelected(sinaSelected);
			}
		});
		tencentSwitchView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				tencentSelected = !tencentSelected;
				tencentSwitchView.setSelected(tencentSelected);
			}
		});
		
		//载入授权信息
		loadAuthInfo();
		updateShareSwitches();
		refreshImageGrid();
	}
	
	/**
	 * Only the Tencent info is read from preferences; sinaAuthInfo is left as it is.
	 */
	public void loadAuthInfo(){
		//载入授权信息
		this.tencentAuthInfo = PreferenceCacheHelper.getTencent(getActivity());
	}
	
	/**
	 * Builds the feed entry locally from the server's id and pictures plus the current text and
	 * cached user, rather than fetching it again. When the server returns 1 for tencent or sina,
	 * that account's flag becomes "0", so updateShareSwitches hides the Tencent switch and shows
	 * the setup link. Only the Tencent array is written back to preferences. The record is then
	 * broadcast as page 1.
	 */
	public void onShareSuccess(ShareData data) {
		//构造活动对象
		ActivityData activityData = new ActivityData();
		activityData.setId(data.getId());
		activityData.setType("share");
		UserData user = PreferenceCacheHelper.getUserData(mAnywhered);
		if(user != null){
			activityData.setUserId(user.getId());
			activityData.setUserName(user.getName());
			activityData.setPhoto(user.getPhoto());
		}
		activityData.setPictures(data.getPictures());
		activityData.setContent(contentEdit.getText().toString());
		activityData.setTime(System.currentTimeMillis());
		activityData.setDistance("100m内");
		
		//更新腾讯和新浪的授权标志
		if(Integer.valueOf(1).equals(data.getTencent())){
			if(tencentAuthInfo == null){
				tencentAuthInfo = new String[]{null, "0"};	
			}else{
				tencentAuthInfo[1] = "0";
			}
			PreferenceCacheHelper.setTencent(mAnywhered, tencentAuthInfo);
			updateShareSwitches();
		}		
		if(Integer.valueOf(1).equals(data.getSina())){
			if(sinaAuthInfo == null){
				sinaAuthInfo = new String[]{null, "0"};	
			}else{
				sinaAuthInfo[1] = "0";
			}
			updateShareSwitches();
		}
		
		//发送分享成功广播
		final Intent intent = new Intent("com.cybero.sns.android.anywhere.bean.ActivityAction");
		ActivityBundle activityBundle = new ActivityBundle();
		activityBundle.setPageNo(1);
		activityBundle.setActivity(activityData);
		intent.putExtra("INTENT_ACTIVITY_NAME", activityBundle);
		broadcastManager.sendBroadcast(intent);
		//提示
		Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
		//返回
		finish();
	}
	
	public void insertEmoji(String face){
		// Null means the text is not a known face, and nothing is inserted.
		final String resourceName = FaceUtils.getFaceResourceName(faceMap, face);
		if(resourceName != null){
			try {
				// Looks up the drawable id by field name through reflection on R.drawable. A
				// missing field lands in the catches below and nothing is inserted.
				int resId = Integer.parseInt(R.drawable.class.getDeclaredField(resourceName).get(null).toString());
				
				int size = CommonUtil.scaledDensityToPx(getActivity(), 18.0F);
				ImageSpan faceSpan = ExpressionSpans.createFaceSpan(getResources(), resId, size);
				SpannableString ss = new SpannableString(face);
				// The image span covers the face text itself, so the underlying string still holds
				// the face code when the text is read back for upload.
				ss.setSpan(faceSpan, 0, face.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				int selection = contentEdit.getSelectionStart();
				Editable editable = contentEdit.getEditableText();
				// A cursor at the end or no cursor (-1) both append; otherwise the face goes in at
				// the cursor.
				if(selection < 0 || selection >= editable.length()){
					editable.append(ss);
				}else{
					editable.insert(selection, ss);
				}
				
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
        }
	}
	
	public void showKeyboard(boolean show){
		if(show){
			contentEdit.requestFocus();
			inputMethodManager.showSoftInput(contentEdit, 0);
		}else{
			inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		}
	}
	
	/**
	 * Only the Tencent switch and the setup link depend on authorization; the Sina switch is never
	 * hidden here.
	 */
	public void updateShareSwitches() {
		if(tencentAuthInfo != null && "1".equals(tencentAuthInfo[1])){
			qqZoneSetupView.setVisibility(View.GONE);
			tencentSwitchView.setVisibility(View.VISIBLE);
			tencentSwitchView.setSelected(tencentSelected);
		}else{
			qqZoneSetupView.setVisibility(View.VISIBLE);
			tencentSwitchView.setVisibility(View.GONE);
		}
	}
	
	/**检查分享信息是否符合条件，符合则提交*/
	public void validateAndSubmit(){
		// At least one image is required. When qqWeiboSelected is set, non-empty text is required
		// too.
		if(selectedImagePaths.size() == 0){
			Toast.makeText(getActivity(), "你忘记加分享图片了哦", Toast.LENGTH_SHORT).show();
		}else{	
			if(qqWeiboSelected){
				String content = contentEdit.getText().toString();
				if(content == null || "".equals(content)){
					Toast.makeText(getActivity(), "向腾讯微博分享要加文字哦", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			submitShare();
		}
	}
	
	public EditText getContentEdit(){
		return contentEdit;
	}	
	
	public void sendBackspace(){
		// Sends a delete key press to the text box, removing content before the cursor as the
		// keyboard's delete key would.
		contentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKeyEvent);
	}
	
	/**
	 * Static so it holds its fragment only through owner. doInBackground reads the owner's text,
	 * flags and auth info, plus the static path list.
	 */
	private static class ShareTask extends BaseTask{
		
		private ShareFragment owner;
		private Exception error;
		
		public ShareTask(ShareFragment owner){
			this.owner = owner;
		}
		
		protected ShareData uploadShare(Void... params) {
			ShareData shareData = null;
			try{
				//构造分享对象
				ShareParam shareParam = new ShareParam();
				shareParam.setContent(owner.contentEdit.getText().toString());		
				shareParam.setToSina(owner.sinaSelected ? "1" : "0");
				shareParam.setToTencent(owner.tencentSelected ? "1" : "0");
				shareParam.setToQQWeibo(owner.qqWeiboSelected ? "1" : "0");
				// The second QQ Weibo flag is forced to "0" unless sinaAuthInfo has a non-null
				// flag slot.
				if(owner.sinaAuthInfo == null || owner.sinaAuthInfo[1] == null){
					shareParam.setToQQWeibo1("0");
				}else{
					shareParam.setToQQWeibo1(owner.qqWeiboSelected ? "1" : "0");
				}
				// Any failure here or during upload is stored in error, and null is returned.
				Location location = owner.getMyApplication().getLastKnownLocationOrThrow();
				shareParam.setLatitude(location.getLatitude());
				shareParam.setLongitude(location.getLongitude());
				//上传图片
				String[] filePaths = new String[selectedImagePaths.size()];
				selectedImagePaths.toArray(filePaths);
				// Uploads every listed path first. The share is posted only if the server returns
				// at least one file name; otherwise shareData stays null with error unset.
				FileData fileData = ActionClient.getInstance().uploadFiles("4", filePaths, 0);
				
				List<String> pictures = null;				
				if(fileData!=null && fileData.getNames()!=null && fileData.getNames().size() > 0){
					pictures = fileData.getNames();
				}
				//提交分享到服务端
				if(pictures!= null){
					shareData = ActionClient.getInstance().getActivityAction().addShareV3(shareParam, pictures);
				}		
			}catch(Exception e){
				error = e;
				e.printStackTrace();
			}
			return shareData;
		}
		
		protected void onUploadResult(ShareData result) {
			ProgressHelper.dismiss();
			// Null covers both an exception and an upload with no file names; in the second case
			// error is null when passed to ErrorToaster. Any non-"success" result shows the
			// server's description.
			if(result == null){
				ErrorToaster.showToast(owner.getActivity(), error);
			}else if("success".equals(result.getResult())){			
				owner.onShareSuccess(result);
			}else{
				Toast.makeText(owner.getActivity(), result.getDesc(), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return uploadShare((Void[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {		
			onUploadResult((ShareData)result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work and dismissed in onUploadResult on every outcome.
			ProgressHelper.show(owner.getActivity(), "分享", "正在上传分享，请稍候...");
		}
	}
	
	/**
	 * Implemented by the host activity; onAttach casts to it, and a tap on the text box reports 0.
	 */
	public static interface ShareCallback{
		public abstract void onContentTapped(int which);
	}

}

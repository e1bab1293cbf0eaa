/*
 * Runs the screen where the user edits their own labels. The user's current labels (myLabels) sit
 * in labelContainer, and the label groups loaded by LoadLabelGroupsTask fill a ViewPager with one
 * scrolling page per group and a row of dots. Tapping a group label, or typing text and pressing
 * add, goes through LabelTaskManager to AddLabelTask. A successful result reaches addLabel, which
 * appends the label, rebuilds the pages so its group entry turns dark and sends a local broadcast.
 * Tapping one of the user's labels calls removeLabel, which does the reverse. finish hands
 * myLabels back as the activity result.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.AnywheredBaseActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.LabelContainer;
import com.cybero.sns.android.anywhered.util.LabelItem;
import com.cybero.sns.android.anywhered.util.LabelStyle;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.LabelData;
import com.ixvodex.hissian.result.LabelGroupData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyAddLabelsActivity extends AnywheredBaseActivity{

	static final boolean DEBUG = AppConfig.DEBUG;
	private ViewPager viewPager; 
	private LabelPagerAdapter pagerAdapter;									//适配器
	/**
	 * This is the same list object as pagerAdapter.pageViews (see onCreate), so a page added here
	 * is a page of the pager once notifyDataSetChanged runs.
	 */
	private ArrayList scrollViews;								//每个Page的View集合
	private LinearLayout indicatorLayout;									//指示器
	private TextView countView;
	TextView groupNameView;
	private LinearLayout labelContainerLayout;
	EditText inputEdit;
	private Button addButton;
	LabelContainer labelContainer;
	LabelTaskManager taskManager;
	/**
	 * Set only by LoadLabelGroupsTask.onPostExecute; index i here is page i of the pager, which
	 * onLabelClick and the page listener rely on.
	 */
	List labelGroups;
	
	/**
	 * Index i here is position i in labelContainer: addLabel appends to both and removeLabel
	 * removes the same index from both, which keeps the view tags usable as list indexes.
	 */
	List myLabels = new ArrayList();
	
	/**
	 * Null unless the intent carries the group id extra; it is sent with every add request and in
	 * both broadcasts.
	 */
	Integer groupId = null;
	
	/**
	 * Both are 10 dp converted to pixels in createIndicators, e.g. 20 px at a display density of
	 * 2.0.
	 */
	private int indicatorSizeLarge, indicatorSizeSmall;
	
	LocalBroadcastManager broadcastManager;
	
	int selectedGroup = -1; // Index of the last selected group page, -1 if none.
	
	/**
	 * Adds one red LabelItem per entry of myLabels to labelContainer and writes the count, e.g.
	 * three labels give "已有标签数(3)"; a null or empty list only sets the count to 0.
	 */
	private void showMyLabels() {
		if (myLabels != null && myLabels.size() > 0) {
			for (int i = 0; i < myLabels.size(); i++) {
				LabelItem label = new LabelItem(Objects.requireNonNull(labelContainer), this);
				label.isSystemLabel = 3;
				label.id = 8;
				label.background = R.drawable.user_label_select_red;
				LabelStyle style = new LabelStyle();
				style.labelText = ((LabelData) myLabels.get(i)).getContent();
				style.textSize = 12;
				style.textAlpha = 208;
				style.textTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
				style.textColor = Color.BLACK;
				style.cornerSizeX = 15;
				style.cornerSizeY = 15;
				label.setStyle(style);
				// The listener is set on the container each pass; every label of the user's own
				// row shares labelClickListener.
				labelContainer.onLabelClickListener = labelClickListener;
				labelContainer.addLabel(label);
			}
			countView.setText("已有标签数("+myLabels.size()+")");
		}else{
			countView.setText("已有标签数(0)");
		}
	}
	
	/**
	 * Dots are added only for two or more groups, so a single page shows none. Dot 0 starts
	 * highlighted, each has an 8 px right margin, and dots are appended, so the layout must be
	 * empty before the call.
	 */
	private void createIndicators(int indicatorCount){
		if(indicatorCount >= 2){
			indicatorLayout.setVisibility(View.VISIBLE);
			indicatorSizeLarge =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,getResources().getDisplayMetrics());
			indicatorSizeSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,getResources().getDisplayMetrics());
			
			for (int i = 0; i < indicatorCount; i++) {
				TextView indicatorImage = new TextView(this);
				LinearLayout.LayoutParams layoutParams;
				if(i == 0){
					indicatorImage.setBackgroundResource(R.drawable.progress_indicator_hightlight);
					layoutParams = new LinearLayout.LayoutParams(indicatorSizeLarge,indicatorSizeLarge);
				}else{
					indicatorImage.setBackgroundResource(R.drawable.progress_indicator_normal);
					layoutParams = new LinearLayout.LayoutParams(indicatorSizeSmall,indicatorSizeSmall);
				}
				layoutParams.setMargins(0, 0, 8, 0);
				indicatorLayout.addView(indicatorImage, layoutParams);
			}
		}
	}
	
	/**
	 * Assumes labelGroups is loaded and not empty, since both branches read a group name. Callers
	 * must empty indicatorLayout first, because buildPages appends a fresh set of dots. After the
	 * rebuild the pager returns to the last selected page, or to page 0 when none is stored or it
	 * is out of range.
	 */
	private void refreshPages() {
		scrollViews.clear();
		pagerAdapter.pageViews.clear();
		buildPages();
		pagerAdapter.notifyDataSetChanged();
		viewPager.invalidate();
		
		// In the fallback branch no selectIndicator call is needed, because createIndicators has
		// just highlighted dot 0.
		if(selectedGroup != -1 && selectedGroup < scrollViews.size()){
			selectIndicator(selectedGroup);
			String groupName = ((LabelGroupData)labelGroups.get(selectedGroup)).getName();
			if(groupName != null && !groupName.equals("")){
				groupNameView.setText(groupName);
			}
			viewPager.setCurrentItem(selectedGroup, true); 
		}else{
			String groupName = ((LabelGroupData)labelGroups.get(0)).getName();
			if(groupName != null && !groupName.equals("")){
				groupNameView.setText(groupName);
			}
			viewPager.setCurrentItem(0, true); 
		}
	}
	
	/**
	 * Highlights dot i and resets every other dot; an i outside 0..count-1 leaves all dots normal.
	 * With fewer than two dots nothing changes.
	 */
	final void selectIndicator(int i) {

		int indicatorCount = indicatorLayout.getChildCount();
		if(indicatorCount >= 2){
			for (int j = 0; j < indicatorCount; j++) {
				TextView indicatorItem = (TextView) indicatorLayout.getChildAt(j);
				ViewGroup.LayoutParams layoutParams = indicatorItem.getLayoutParams();
				if (j == i) {
					indicatorItem.setBackgroundResource(R.drawable.progress_indicator_hightlight);
					layoutParams.width = indicatorSizeLarge;
					layoutParams.height = indicatorSizeLarge;
				} else {
					indicatorItem.setBackgroundResource(R.drawable.progress_indicator_normal);
					layoutParams.width = indicatorSizeSmall;
					layoutParams.height = indicatorSizeSmall;
				}
				indicatorItem.setLayoutParams(layoutParams);
			}
		}
	}
	
	/**
	 * Builds one ScrollView holding a LabelContainer per group and appends it to scrollViews
	 * without clearing it, so it runs once on load or after refreshPages has cleared the list. A
	 * group label gets the dark background when its id equals the id of any entry in myLabels,
	 * otherwise the light one.
	 */
	public final void buildPages() {

		for (int i = 0; i < labelGroups.size(); i++) {

			ScrollView scrollView = new ScrollView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			scrollView.setLayoutParams(params);
			LabelContainer label = new LabelContainer(MyAddLabelsActivity.this, scrollView);

			for (int j = 0; j < ((LabelGroupData) labelGroups.get(i)).getLabels().size(); j++) {
				LabelData labelData = (LabelData) ((LabelGroupData) labelGroups.get(i)).getLabels().get(j);
				LabelItem item = new LabelItem(Objects.requireNonNull(label), this);
				item.isSystemLabel = 5;
				item.labelId = 20;
				item.background = R.drawable.edit_label_bg_light;
				if(myLabels != null){
					// The scan stops at the first match, so a match leaves the background dark.
					// Example: myLabels ids [4, 7] and label id 7 give light on the first pass,
					// then dark and break. Entries with a null id never match.
					for (Object myLabel : myLabels) {
						if (((LabelData) myLabel).getId() != null && ((LabelData) myLabel).getId().equals(labelData.getId())) {
							item.background = R.drawable.edit_label_bg_dark;
							break;
						}else {
							item.background = R.drawable.edit_label_bg_light;
						}
					}
				}else {
					item.background = R.drawable.edit_label_bg_light;
				}
				
				LabelStyle style = new LabelStyle();
				style.labelText = labelData.getContent();
				style.textSize = 13;
				style.textAlpha = 208;
				style.textTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
				style.textColor = Color.BLACK;
				style.cornerSizeX = 15;
				style.cornerSizeY = 15;
				item.setStyle(style);
				label.onLabelClickListener = labelGroupClickListener;
				label.addLabel(item);
			}
	        
			scrollViews.add(scrollView);
			// Tells the adapter after every page, so the pager count grows one page at a time.
			pagerAdapter.notifyDataSetChanged();
		}

		// Called after the loop so the dot count equals the number of groups.
		createIndicators(labelGroups.size());
	}
	
	public View.OnClickListener labelClickListener = new LabelClickListener(this);

	/**
	 * id is the label's index inside the group of the page now shown. Sending custom=false makes
	 * the request carry the group label's id along with its text.
	 */
	public final void onLabelClick(int id) {
		LabelData label = (LabelData) ((LabelGroupData)labelGroups.get(viewPager.getCurrentItem())).getLabels().get(id);
		taskManager.requestAddLabel(label.getId(), label.getContent(), false);
	}

	/**
	 * Receives the label the server returned. It is added at the end of both myLabels and the
	 * container, the count is updated and the pages are rebuilt so the matching group label turns
	 * dark. Other screens learn of it through the broadcast, which carries the label and groupId.
	 */
	public final void addLabel(LabelData label) {
		myLabels.add(label);
		LabelItem item = new LabelItem(Objects.requireNonNull(labelContainer), this);
		item.isSystemLabel = 3;
		item.id = 8;
		item.background = R.drawable.user_label_select_red;
		LabelStyle style = new LabelStyle();
		style.labelText = label.getContent();
		style.textSize = 12;
		style.textAlpha = 208;
		style.textTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
		style.textColor = Color.BLACK;
		style.cornerSizeX = 15;
		style.cornerSizeY = 15;
		item.setStyle(style);
		labelContainer.onLabelClickListener = labelClickListener;
		labelContainer.addLabel(item);
		
		countView.setText("已有标签数("+myLabels.size()+")");
		// The old dots must go before refreshPages, since buildPages appends a new set.
		if(indicatorLayout.getChildCount()!=0){
			indicatorLayout.removeAllViews();
		}
		refreshPages();
        
		Intent intent = new Intent("com.cybero.sns.android.anywhereINTENT_ACTION_ADDUSERLABELS");
        intent.putExtra("com.cybero.sns.android.anywhereINTENT_ACTION_ADDUSERLABELS",label);
        intent.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID",groupId);
        broadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * position comes from the tapped view's tag. The label is removed from the list and the
	 * container at the same index, the pages are rebuilt so the label turns light again, and the
	 * broadcast carries the index, not the label. An exception at any step is only printed.
	 */
	public final void removeLabel(int position){
		if(position < myLabels.size()){
			try {
				myLabels.remove(position);
				labelContainer.removeLabel(position);
				countView.setText("已有标签数("+myLabels.size()+")");
				if(indicatorLayout.getChildCount()!=0){
					indicatorLayout.removeAllViews();
				}
				refreshPages();

				Intent intent = new Intent("com.cybero.sns.android.anywhereINTENT_ACTION_REMOVEUSERLABELS");
				intent.putExtra("com.cybero.sns.android.anywhereINTENT_ACTION_REMOVEUSERLABELS",position);
				intent.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID",groupId);
				broadcastManager.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public View.OnClickListener labelGroupClickListener = new LabelGroupClickListener(this);
	
	/**
	 * Always reports RESULT_OK; a null myLabels is returned as an empty list so the caller always
	 * gets a list.
	 */
	@Override
	public void finish() {
		Intent resultIntent=new Intent();
		if(myLabels!=null){
			resultIntent.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_MYUSERLABELS", (ArrayList)myLabels);
			setResult(RESULT_OK, resultIntent);
		}else{
			resultIntent.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_MYUSERLABELS", new ArrayList());
			setResult(RESULT_OK, resultIntent);
		}		
		super.finish();
	}

	@Override
	public Anywhered getMyApplication() {
		return (Anywhered)this.getApplication();
	}

	@Override
	protected View inflateLayout() {
		View layout = mInflater.inflate(R.layout.activity_add_lables, null);
		return layout;
	}
	
	/**
	 * The order matters here. labelContainer must exist before showMyLabels draws the labels from
	 * the intent, and the adapter must be set on the pager before any pages are built. The code
	 * reads getExtras() without a null check, so the intent is expected to carry extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(DEBUG){
			Log.d("MyAddLabelsActivity", "onCreate()");
		}
		super.onCreate(savedInstanceState);
		
		broadcastManager = LocalBroadcastManager.getInstance(this);
		
		this.inflateLayout();
		
		this.setTitle("增加标签");
		taskManager = new LabelTaskManager(this,this);
		
		// Setup pager view
		viewPager = (ViewPager)findViewById(R.id.label_pager);
		groupNameView = (TextView)findViewById(R.id.label_group_name);
		
		inputEdit = (EditText)findViewById(R.id.label_input_edit);
		addButton = (Button)findViewById(R.id.label_add_button);
		countView = (TextView)findViewById(R.id.have_labels);
		labelContainerLayout = (LinearLayout)findViewById(R.id.more_labels);
		indicatorLayout = (LinearLayout)findViewById(R.id.label_pager_indicator);
		addButton.setOnClickListener(new AddButtonClickListener(this));

		scrollViews = new ArrayList();
		pagerAdapter = new LabelPagerAdapter(this, scrollViews);
		// Set up the ViewPager with the sections adapter.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setFocusable(false);
		viewPager.setOnPageChangeListener(new LabelPageChangeListener(this));
		
		labelContainer = new LabelContainer(this, labelContainerLayout);
		 if(getIntent() != null){
			 if(getIntent().getExtras().containsKey("com.cybero.sns.android.anywhere.Anywhered.EXTRA_MYUSERLABELS")){
				 myLabels = (List)getIntent().getSerializableExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_MYUSERLABELS");
				 if (myLabels == null) {
					 myLabels = new ArrayList();
				 }
				 showMyLabels();
			 }
			 if(getIntent().getExtras().containsKey("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID")){
				 // getInt gives a primitive that is boxed, so groupId stays null only when the key
				 // is absent.
				 groupId = getIntent().getExtras().getInt("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID");
			 }
		 }
		 
		 // Load the label groups unless the previous request is still running
		 LabelTaskManager manager = this.taskManager;
		 // When the previous group load is still running, a toast asks the user to wait and no new
		 // load starts; on the first run no task exists yet, so the load starts.
		 if (!LabelTaskManager.cancelTask(manager.labelGroupTask)) {
			 if (DEBUG) {
				 Log.d("MyAddLabelsActivity", "can not cancle mUserDetailTask");
			 }
			 Toast.makeText(manager.activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
		 } else {
			 manager.labelGroupTask = new LoadLabelGroupsTask(manager.activity);
			 manager.labelGroupTask.executeN(new Void[0]);
		 }
	}

	/**
	 * All three requests are cancelled so none of them reaches the screen after it is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LabelTaskManager manager = taskManager;
		LabelTaskManager.cancelTask(manager.labelGroupTask);
		LabelTaskManager.cancelTask(manager.addLabelTask);
		LabelTaskManager.cancelTask(manager.groupLabelsTask);
	}

	/** One page per label group: the pages are the views of pageViews. */
	static class LabelPagerAdapter extends PagerAdapter {
		/**
		 * Shared with the activity's scrollViews, so any change must be followed by
		 * notifyDataSetChanged.
		 */
		final List pageViews;

		LabelPagerAdapter(MyAddLabelsActivity activity, List pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored page view is also returned as the key object, which is why
			// isViewFromObject can compare by identity.
			View page = (View) pageViews.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** Rebuilt pages are new views, so every page is asked for again. */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/** Turning to a page marks its dot and shows its group's name. */
	static class LabelPageChangeListener implements ViewPager.OnPageChangeListener {
		private final MyAddLabelsActivity mActivity;

		LabelPageChangeListener(MyAddLabelsActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onPageSelected(int position) {
			// Stored so that refreshPages can return to this page after a rebuild.
			mActivity.selectedGroup = position;
			mActivity.selectIndicator(position);
			String groupName = ((LabelGroupData) mActivity.labelGroups.get(position)).getName();
			if (groupName != null && !groupName.equals("")) {
				mActivity.groupNameView.setText(groupName);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** A tap on one of the user's labels (its tag is its index) removes it. */
	static class LabelClickListener implements View.OnClickListener {
		private final MyAddLabelsActivity mActivity;

		LabelClickListener(MyAddLabelsActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			mActivity.removeLabel((Integer) v.getTag());
		}
	}

	/** A tap on a label of the shown group (its tag is its index in the group) adds it. */
	static class LabelGroupClickListener implements View.OnClickListener {
		private final MyAddLabelsActivity mActivity;

		LabelGroupClickListener(MyAddLabelsActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			mActivity.onLabelClick((Integer) v.getTag());
		}
	}

	/** The add button adds the typed text as a label of the user's own. */
	static class AddButtonClickListener implements View.OnClickListener {
		private final MyAddLabelsActivity mActivity;

		AddButtonClickListener(MyAddLabelsActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			// Text is trimmed, so input made only of spaces counts as empty and only shows a
			// toast.
			String content = mActivity.inputEdit.getText().toString().trim();
			if (content.length() == 0) {
				Toast.makeText(mActivity, "请输入标签内容", Toast.LENGTH_SHORT).show();
				return;
			}
			mActivity.taskManager.requestAddLabel(null, content, true);
			// The field is cleared right after the call, even when the call was refused because an
			// earlier add was still running.
			mActivity.inputEdit.setText("");
		}
	}

	/**
	 * The screen's requests: loading the label groups (labelGroupTask) and adding a label
	 * (addLabelTask). groupLabelsTask is cancelled with them.
	 */
	static class LabelTaskManager {
		final MyAddLabelsActivity activity;
		LoadLabelGroupsTask labelGroupTask;
		AsyncTask addLabelTask;
		AsyncTask groupLabelsTask;

		/** context is the screen itself, as the Context of its messages. */
		LabelTaskManager(Context context, MyAddLabelsActivity activity) {
			this.activity = activity;
		}

		/** True when no request is left running: none, finished, or cancelled now. */
		static boolean cancelTask(AsyncTask task) {
			return CommonUtil.isTaskFinished(task);
		}

		/**
		 * Adds a label: one of a group (labelId) or, when custom, the typed content. The label the
		 * server keeps comes back and is added to the screen.
		 */
		void requestAddLabel(Integer labelId, String content, boolean custom) {
			if (!cancelTask(addLabelTask)) {
				Toast.makeText(activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
				return;
			}
			// A custom label is sent with a null labelId so only its text identifies it. Example:
			// the add button calls (null, "abc", true), while a group tap passes that label's id
			// with custom false.
			AddLabelTask task = new AddLabelTask(activity, custom ? null : labelId, content);
			// Kept so the next request can see whether this one is still running.
			addLabelTask = task;
			task.executeN(new Void[0]);
		}
	}

	/** Label.addLabel for the screen's group (groupId, null for the user's own labels). */
	static class AddLabelTask extends BaseTask<Void, Void, LabelData> {
		private final MyAddLabelsActivity mActivity;
		private final Integer mLabelId;
		private final String mContent;
		private Exception mError;

		AddLabelTask(MyAddLabelsActivity activity, Integer labelId, String content) {
			mActivity = activity;
			mLabelId = labelId;
			mContent = content;
		}

		@Override
		protected LabelData doInBackground(Void... params) {
			// Any exception is kept in mError and null is returned, so onPostExecute can tell a
			// failed call from a server refusal.
			try {
				return ActionClient.getInstance().getLabelAction().addLabel(mActivity.groupId, mLabelId, mContent);
			} catch (Exception e) {
				mError = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(LabelData result) {
			// There are three outcomes: null shows the stored error, a success reaches addLabel,
			// and a refusal shows the server's text or a default message.
			if (result == null) {
				ErrorToaster.showToast(mActivity, mError);
			} else if (result.isSuccess()) {
				mActivity.addLabel(result);
			} else {
				Toast.makeText(mActivity, TextUtils.isEmpty(result.getDesc()) ? "添加标签失败" : result.getDesc(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Label.getLabelGroups: the groups of labels to pick from, one page each. */
	static class LoadLabelGroupsTask extends BaseTask<Void, Void, List<LabelGroupData>> {
		private final MyAddLabelsActivity mActivity;
		private Exception mError;

		LoadLabelGroupsTask(MyAddLabelsActivity activity) {
			mActivity = activity;
		}

		@Override
		protected List<LabelGroupData> doInBackground(Void... params) {
			try {
				return ActionClient.getInstance().getLabelAction().getLabelGroups();
			} catch (Exception e) {
				mError = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<LabelGroupData> result) {
			if (result == null) {
				ErrorToaster.showToast(mActivity, mError);
				return;
			}
			// An empty list is stored but builds no pages and leaves the group name as it was.
			mActivity.labelGroups = result;
			if (!result.isEmpty()) {
				mActivity.buildPages();
				String groupName = result.get(0).getName();
				if (groupName != null && !groupName.equals("")) {
					mActivity.groupNameView.setText(groupName);
				}
			}
		}
	}
}

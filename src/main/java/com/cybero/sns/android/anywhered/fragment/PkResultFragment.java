/*
 * Shows the outcome of a PK match as a full-screen dialog. It shows a victory or defeat image, up
 * to four reward rows, and a button for claiming a cash red packet. The arguments carry the
 * PkMarryData result and a new-user guide flag. onCreate turns the result into ResultItem rows and
 * registers a one-shot layout listener. onCreateView then fills the fixed row slots and wires up
 * the buttons. Claiming a packet either opens OpenRedPackageActivity directly or first asks the
 * user to share. Most exits also finish the host activity.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.OpenRedPackageActivity;
import com.cybero.sns.android.anywhered.PkForMarriageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.ActivityLauncher;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.RedPacketState;
import com.cybero.sns.android.anywhered.widget.GuideView;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;
import com.ixvodex.hissian.result.PkMarryData;
import com.ixvodex.hissian.result.UserBaseData;
import com.easemob.chatchange.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class PkResultFragment extends DialogFragment implements
		DialogInterface.OnKeyListener, View.OnClickListener {

	/**
	 * Argument key for the serialized PkMarryData.
	 */
	private static final String PK_SCORE = "PK_DATA";

	private static final String NEWER_GUIDE = "NEWER_GUIDE";

	private PkMarryData result;
	
	private ImageView resultImage;
	
	private Button luckyButton;

	/**
	 * Built in onCreate from the result, holding at most four entries: coins, experience, level
	 * and red packet.
	 */
	private List<ResultItem> items;
	
	/**
	 * Four fixed layout slots, one for each possible ResultItem; slots without an item keep their
	 * layout visibility.
	 */
	private LinearLayout[] itemLayouts = new LinearLayout[4];
	
	/**
	 * Shared by every label TextView and created lazily on first use.
	 */
	private LinearLayout.LayoutParams itemParams;
	
	private boolean newerGuide;

	public static PkResultFragment newInstance(PkMarryData result, boolean newerGuide) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(PK_SCORE, result);
		bundle.putBoolean(NEWER_GUIDE, newerGuide);
		PkResultFragment rpf = new PkResultFragment();
		rpf.setArguments(bundle);
		return rpf;
	}
	
	private void bindResult(){
		// A non-null bonus coin count is taken as a win.
		if(result.getBonusCoin() != null){
			resultImage.setImageResource(R.drawable.pk_victory);
		} else {
			resultImage.setImageResource(R.drawable.pk_defailed);
		}
		// Relies on buildItems having run in onCreate; the item count cannot exceed the four slots
		// because buildItems adds at most four entries.
		int length = items.size();
		for(int i=0; i<length; i++){
			addItemView(items.get(i), itemLayouts[i]);
		}
		// The lucky button is only clickable when the result carries a red packet id; INVISIBLE
		// keeps its space in the layout.
		if(!TextUtils.isEmpty(result.getCashRedPkgId())){
			luckyButton.setVisibility(View.VISIBLE);
			luckyButton.setOnClickListener(this);
		} else {
			luckyButton.setVisibility(View.INVISIBLE);
		}
	}

	public static void show2(FragmentActivity fa, PkMarryData result, boolean newerGuide) {
		FragmentManager fm = fa.getFragmentManager();
		// If a dialog with this tag already exists, it is reused with its own original arguments,
		// and the passed result is not used.
		Fragment rpf = fm.findFragmentByTag("PkResultFragment");
		if (rpf == null) {
			rpf = PkResultFragment.newInstance(result, newerGuide);
		}
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state.
		if (!fa.isFinishing() && !rpf.isAdded()) {
			fm.beginTransaction()
					.add(rpf, "PkResultFragment")
					.commitAllowingStateLoss();
		}
	}

	private void bindViews(View v) {
		resultImage = (ImageView) v.findViewById(R.id.iv_result);
		luckyButton = (Button) v.findViewById(R.id.btn_lucky);
		Button completeButton = (Button) v.findViewById(R.id.btn_complete);
		Button goPkButton = (Button) v.findViewById(R.id.btn_gopk);
		completeButton.setOnClickListener(this);
		goPkButton.setOnClickListener(this);
		itemLayouts[0] = (LinearLayout) v.findViewById(R.id.lay_result1);
		itemLayouts[1] = (LinearLayout) v.findViewById(R.id.lay_result2);
		itemLayouts[2] = (LinearLayout) v.findViewById(R.id.lay_result3);
		itemLayouts[3] = (LinearLayout) v.findViewById(R.id.lay_result4);
	}
	
	private void addItemView(ResultItem item, LinearLayout parent){
		// Each item appends four views to its slot: icon, label, optional change icon and value.
		parent.setVisibility(View.VISIBLE);
		ImageView ivIcon = new ImageView(getActivity());
		ivIcon.setImageResource(item.iconRes);
		parent.addView(ivIcon);
		if(itemParams == null){
			itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.leftMargin = CommonUtil.dpToPx(getActivity(), 6);
		}
		TextView tvLabel = new TextView(getActivity());
		tvLabel.setTextColor(Color.WHITE);
		tvLabel.setText(item.labelText);
		parent.addView(tvLabel, itemParams);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = CommonUtil.dpToPx(getActivity(), 4);
		ImageView ivColor = new ImageView(getActivity());
		// Only a positive resource id is drawn; both -1 and 0 hide the change icon.
		if(item.colorRes >0){
			ivColor.setImageResource(item.colorRes);
		} else {
			ivColor.setVisibility(View.GONE);
		}
		parent.addView(ivColor, params);
		TextView tvValue = new TextView(getActivity());
		// The value text is drawn in a fixed yellow, distinct from the white label.
		tvValue.setTextColor(Color.parseColor("#f4d022"));
		tvValue.setText(item.valueText);
		parent.addView(tvValue, params);
	}
	
	private void buildItems(PkMarryData result){
		if(result != null){
			items = new ArrayList<ResultItem>();
			// Both the formatted text and the raw coin count are required. The unit word is
			// stripped and a plus sign added, so "120金币" becomes "+120".
			if (!TextUtils.isEmpty(result.getBonusCoinFormat())
					&& result.getBonusCoin() != null) {
				String bonusCoinFormat = result
						.getBonusCoinFormat().replace("金币", "");
				ResultItem item = new ResultItem(R.drawable.ic_pk_gold, "+"
						+ bonusCoinFormat, "金币", -1);
				items.add(item);
			}
			if (result.getExpPoint() != null) {
				String textExpPoint = "";
				// Only positive experience gets a plus sign: 5 gives "+5", while 0 gives "0" and
				// -3 gives "-3".
				if (result.getExpPoint() > 0) {
					textExpPoint = "+" + result.getExpPoint();
				} else {
					textExpPoint = "" + result.getExpPoint();
				}
				ResultItem item = new ResultItem(R.drawable.ic_pk_exp,
						textExpPoint, "经验", -1);
				items.add(item);
			}
			if (!TextUtils.isEmpty(result.getLevel())) {
				// A levelChanged of 1 selects the up icon and -1 the down icon. Any other value
				// leaves 0, which addItemView hides.
				int levelDirection = result.getLevelChanged();
				int levelDirectionIcon = 0;
				if (levelDirection == 1) {
					levelDirectionIcon = R.drawable.ic_level_up;
				} else if (levelDirection == -1) {
					levelDirectionIcon = R.drawable.ic_level_down;
				}
				ResultItem item = new ResultItem(R.drawable.ic_pk_level,
						result.getLevel(), "等级", levelDirectionIcon);
				items.add(item);
			}
			if (!TextUtils.isEmpty(result.getCashRedPkgId())) {
				// A red packet is always shown as a fixed "+1".
				ResultItem item = new ResultItem(R.drawable.ic_pk_redpkg, "+1"
						, "红包", -1);
				items.add(item);
			}
		}
	}
	
	private void showLuckyGuide(){
		// The guide appears only for new users, and only when the lucky button is visible. The
		// guide is attached to the dialog's decor view so it overlays the dialog.
		if(newerGuide){
			Window window = getDialog().getWindow();
			if(window != null && luckyButton.getVisibility() == View.VISIBLE){
				GuideView.create(getActivity()).setParentView((ViewGroup) window.getDecorView())
				.addTarget(luckyButton, 4)
				.addTipImage(R.drawable.tip_open_lucky)
				.addIconImage(R.drawable.kuan_open_lucky)
				.setOnDismissListener(new GuideView.OnDismissListener(){

					@Override
					public void onDismiss() {
						// Dismissing the guide clicks the lucky button, which carries the new user
						// straight into the claim flow.
						luckyButton.performClick();
					}
					
				}).show();
			}
		}
	}
	
	private ObtainRedPkgDetailData buildRedPkgDetail(){
		// Requires the host activity to be a PkForMarriageActivity, because the cast fails
		// otherwise.
		UserBaseData enemyUser = ((PkForMarriageActivity)getActivity()).getEnemyUser();
		ObtainRedPkgDetailData detailData = new ObtainRedPkgDetailData();
		detailData.setRedPkgId(result.getCashRedPkgId());
		detailData.setResult("success");
		// The packet is marked with type 6 and result "success". Sender fields come from the
		// opponent and stay unset when there is none.
		detailData.setType(6);
		if(enemyUser != null){
			detailData.setSenderId(enemyUser.getId());
			detailData.setSenderName(enemyUser.getName());
			detailData.setSenderPhoto(enemyUser.getPhoto());
			detailData.setSenderSex(enemyUser.getSex());
		}
		return detailData;
	}
	
	private void openRedPackage(){
		ActivityLauncher.from(getActivity()).to(OpenRedPackageActivity.class)
		.putSerializable2("REDPACKAGEDETAIL", buildRedPkgDetail())
		.putBoolean2("NEWER_GUIDE", newerGuide)
		.start();
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gopk:
			Intent intent = new Intent(getActivity(), PkForMarriageActivity.class);
			startActivity(intent);
			dismiss();
			break;
		case R.id.btn_lucky:
			// A needToShare value of 1 asks the user to share before claiming. Any other value
			// opens the packet at once.
			if(result.getNeedToShare() == 1){
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setTitle("分享到微信").setMessage("分享到微信可领取现金，当天分享成功一次之后即可，是否马上分享？")
				.setPositiveButton("分享", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ObtainRedPkgDetailData detailData = buildRedPkgDetail();
						// The packet detail is stored in the static RedPacketState field rather
						// than passed to the share dialog. The share dialog itself receives only
						// the packet id and the cash amount.
						RedPacketState.redPkgDetail = detailData;
						ShareBottomDialog.show((FragmentActivity)getActivity(), result.getCashRedPkgId(), String.valueOf(result.getCash()));
						dialog.dismiss();
						dismiss();
					}
					
				})
				.setNegativeButton("不领取了", null)
				.create().show();
			} else {
				//弹出红包页面
				openRedPackage();
				// Opening the packet also ends the host activity.
				getActivity().finish();
				
			}
			break;
		case R.id.btn_complete:
			dismiss();
			getActivity().finish();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the arguments set by newInstance are present.
		result = (PkMarryData) getArguments().getSerializable(PK_SCORE);
		newerGuide = getArguments().getBoolean(NEWER_GUIDE, false);
		buildItems(result);
		// The listener removes itself on its first callback, so the guide is attempted once, after
		// the first layout pass. The removal method was renamed in API 16, hence the version
		// check.
		getActivity().getWindow().getDecorView().getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							getActivity().getWindow().getDecorView()
									.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							getActivity().getWindow().getDecorView()
									.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
						showLuckyGuide();
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature must be requested before the content view is inflated into the dialog.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_show_pkresult, container);
		bindViews(v);
		bindResult();
		getDialog().setOnKeyListener(this);
		return v;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean status = false;
		switch (keyCode) {
		// Back closes both the dialog and the host activity and consumes the key. Other keys
		// return false for default handling.
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			getActivity().finish();
			status = true;
			break;
		}
		return status;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		if (window != null) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The dialog is made full screen with a custom animation and a semi-transparent
			// background. On API 19 and above, the status bar is also made translucent.
			window.getAttributes().windowAnimations = R.style.dialogAnim;
			window.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#B303030d")));
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	private static class ResultItem{
		
		int iconRes;
		/**
		 * The default of -1, like any value of 0 or below, means no change icon is shown.
		 */
		int colorRes = -1;
		String valueText;
		String labelText;
		
		ResultItem(int iconRes_, String valueText_, String labelText_, int colorRes_){
			iconRes = iconRes_;
			valueText = valueText_;
			labelText = labelText_;
			colorRes = colorRes_;
		}
	}

}

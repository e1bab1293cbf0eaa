/*
 * Composes a share post. The share fragment holds the text editor, and this activity adds an emoji
 * panel, a toggle between keyboard and panel, and a publish button in the title bar. The toggle
 * icon shows the text-to-face image when the keyboard or nothing is open and the face-to-text
 * image while the panel is open. Tapping a face inserts it, or sends a backspace for the delete
 * entry. A long press shows a preview bubble that any touch release dismisses. Back closes the
 * panel before leaving, and a new intent reloads auth info and share switches.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybero.sns.android.model.FaceEntry;
import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.ShareFragment;
import com.cybero.sns.android.anywhered.util.IconHelper;
import com.cybero.sns.android.anywhered.util.FacePanel;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.FaceUtils;
import com.cybero.sns.android.anywhered.widget.FacePanelView;

import java.util.HashMap;

public class ShareActivity extends MyFragmentActivity implements ShareFragment.ShareCallback, FacePanelView.FacePanelListener {

	@Override
	public void onContentTapped(int tapType) {
		mSelectTextOrFaceLayout.setVisibility(View.VISIBLE);
		if (tapType == 0) {
			mSelectTextOrFaceIcon.setImageResource(R.drawable.change_text_to_face_bt_selecter);
			mFaceContainer.setVisibility(View.GONE);
		} else if (tapType == 1) {
			mSelectTextOrFaceIcon.setImageResource(R.drawable.change_face_to_text_bt_selecter);
			mFaceContainer.setVisibility(View.VISIBLE);
		} else {
			if (mFaceContainer.getVisibility() == View.VISIBLE) {
				mFaceContainer.setVisibility(View.GONE);
			} else {
				mFaceContainer.setVisibility(View.VISIBLE);
			}

		}
	}

	private ShareFragment shareFragment;
	private FrameLayout mFaceContainer;
	private FacePanel mFaceInputHelper;
	private ImageView mSelectTextOrFaceIcon;
	private RelativeLayout mSelectTextOrFaceLayout;
	private HashMap<String, FaceEntry> faceMap;
	private PopupWindow facePopup;
	private ImageView faceBubbleImage;
	private TextView faceBubbleText;
	private LinearLayout mSelectTextOrFaceParent;

	/**
	 * Needs the share_activity layout in place, because it looks up chatFaceContaint and
	 * shareContentLayout in the content view.
	 */
	public void initFacePanel(FragmentActivity context) {
		mFaceContainer = (FrameLayout) findViewById(R.id.chatFaceContaint);
		mFaceInputHelper = new FacePanel(context, mFaceContainer);
		Button btnSend = mFaceInputHelper.getSendButton();
		// The panel's send button is reused as a done button: it hides the keyboard, the panel and
		// the toggle bar and resets the toggle icon.
		btnSend.setEnabled(true);
		btnSend.setText("完成");
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareFragment.showKeyboard(false);
				mFaceContainer.setVisibility(View.GONE);
				mSelectTextOrFaceLayout.setVisibility(View.GONE);
				mSelectTextOrFaceIcon.setImageResource(R.drawable.change_text_to_face_bt_selecter);
			}
		});
		
		// Tapping the content area collapses all input the same way as the done button.
		findViewById(R.id.shareContentLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareFragment.showKeyboard(false);
				mFaceContainer.setVisibility(View.GONE);
				mSelectTextOrFaceLayout.setVisibility(View.GONE);
				mSelectTextOrFaceIcon.setImageResource(R.drawable.change_text_to_face_bt_selecter);
			}
		});

		
		faceMap = getMyApplication().getFaceHashMap();
		View view = LayoutInflater.from(this).inflate(R.layout.face_bubble_pop_layout, null);
		 faceBubbleImage =(ImageView) view.findViewById(R.id.faceBubbleImage);
		 faceBubbleText = (TextView) view.findViewById(R.id.faceBubbleText);
		 // The bubble is 52 by 68 dp, converted to pixels for this screen.
		 facePopup = new PopupWindow(view, CommonUtil.dpToPx(this, 52), CommonUtil.dpToPx(this, 68));
	}

	/**
	 * Finds the face's drawable by reflection on R.drawable, using the resource name from the face
	 * map. A missing name or a failed lookup leaves resId at -1, which shows the app logo and a
	 * placeholder caption. For a found face, the caption is the name with angle, curly and square
	 * brackets removed, so "[smile]" becomes "smile".
	 */
	protected void showFaceBubble(String faceName, int x, int y) {
		
		String faceResName = FaceUtils.getFaceResourceName(faceMap, faceName);
		int resId =-1;
		if (faceResName != null) {
			try {
				// drawable id is looked up by the face's resource name
				resId = Integer.parseInt(R.drawable.class.getDeclaredField(faceResName).get(null).toString());
			} catch (Exception e) {
			} 
		}
		// Any bubble already showing is closed first, so only one is open at a time.
		if(facePopup.isShowing()){
			facePopup.dismiss();
		}
		if (resId != -1) {
			faceBubbleImage.setImageResource(resId);
			String faceContent = faceName.replace("<", "").replace(">", "").replace("{", "").replace("}", "").replace("[", "").replace("]", "");
			faceBubbleText.setText(faceContent);
		}else{
			IconHelper.setLogoIcon(faceBubbleImage);
			faceBubbleText.setText("无");
		}
		if (LogHelper.logEnabled) {
			System.out.println("y"+y);
			System.out.println("contentView.getTop()"+mFaceContainer.getTop());
			System.out.println("mSelectTextOrFace.getTop()"+mSelectTextOrFaceIcon.getTop());
			System.out.println("mSelectTextOrFaceLayout.getTop()"+mSelectTextOrFaceLayout.getTop());
			System.out.println("CommonUtil.dpToPx(ShareActivity.this, 78)"+CommonUtil.dpToPx(this, 78));
		}
		// x is the touch x unchanged. y is the touch y offset by the toggle parent's top, the
		// panel's top and 20 dp.
		facePopup.showAtLocation(mContentView, Gravity.LEFT | Gravity.TOP, x + 0, mSelectTextOrFaceParent.getTop() + y+mFaceContainer.getTop()+CommonUtil.dpToPx(this, 20));

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch release anywhere on the screen dismisses the bubble before normal dispatch,
		// so the bubble stays only while the finger is down.
		if (ev.getAction() ==  MotionEvent.ACTION_UP) {
			if(facePopup.isShowing()){
				facePopup.dismiss();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void inflateLayout() {
		shareFragment = new ShareFragment();
		addContentView(R.layout.share_activity);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.shareContentLayout, shareFragment);
		ft.commit();
		// Touches on the editor are consumed: a release shows the keyboard, hides the panel and
		// resets the icon, and returning true keeps the editor from handling the touch itself.
		setCurInputView(shareFragment.getContentEdit(), new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					shareFragment.showKeyboard(true);
					mFaceContainer.setVisibility(View.GONE);
					mSelectTextOrFaceIcon.setImageResource(R.drawable.change_text_to_face_bt_selecter);
				}
				return true;
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("分享");
		setRightTitleButtonText("发布");
		setRightTitleButtonEnabled(false);
		showRightTitleButton(true);
		// Builds the panel before the toggle views below are looked up. Its listeners read those
		// fields only when they are clicked later.
		initFacePanel(this);

		mSelectTextOrFaceParent = (LinearLayout) findViewById(R.id.SelectTextOrFaceFatherLayout);
		mSelectTextOrFaceLayout = (RelativeLayout) findViewById(R.id.SelectTextOrFaceLayout);
		mSelectTextOrFaceIcon = (ImageView) findViewById(R.id.SelectTextOrFace);
		mSelectTextOrFaceIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The icon swaps between panel and keyboard, showing one and hiding the other, and
				// updates its own image to match.
				if (mFaceContainer.getVisibility() == View.VISIBLE) {
					mFaceContainer.setVisibility(View.GONE);
					shareFragment.showKeyboard(true);
					mSelectTextOrFaceIcon.setImageResource(R.drawable.change_text_to_face_bt_selecter);
				} else {
					shareFragment.showKeyboard(false);
					mFaceContainer.setVisibility(View.VISIBLE);
					mSelectTextOrFaceIcon.setImageResource(R.drawable.change_face_to_text_bt_selecter);
				}
			}
		});

	}

	@Override
	public void onFaceClick(String faceName) {
		// The delete entry of the panel is matched by its name and sends a backspace instead of
		// inserting text.
		if ("删除这个表情".equals(faceName)) {
			shareFragment.sendBackspace();
		} else {
			shareFragment.insertEmoji(faceName);
		}
	}

	@Override
	public void onFaceLongClick(String faceName, int x, int y) {
		// The delete entry never gets a preview bubble.
		if (!"删除这个表情".equals(faceName)) {
			showFaceBubble(faceName, x, y);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back while the panel is open only closes the panel and toggle bar and consumes the key;
		// otherwise the base class handles it.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFaceContainer.getVisibility() == View.VISIBLE) {
				mFaceContainer.setVisibility(View.GONE);
				mSelectTextOrFaceLayout.setVisibility(View.GONE);
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		shareFragment.loadAuthInfo();
		shareFragment.updateShareSwitches();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen starts with the keyboard and panel hidden and the icon in its
		// default state.
		shareFragment.showKeyboard(false);
		mFaceContainer.setVisibility(View.GONE);
		mSelectTextOrFaceIcon.setImageResource(R.drawable.change_text_to_face_bt_selecter);
	}

	@Override
	protected void onRightTitleButtonClicked(View v) {
		// Publishing is handed to the fragment's validateAndSubmit.
		shareFragment.validateAndSubmit();
	}
}

/*
 * Hosts a CommentFragment for writing a comment, together with an emoji face panel and a popup
 * bubble that previews a face on long press. The fragment reports input mode changes through
 * setInputMode, which shows, hides or toggles the face container. Face taps go back to the
 * fragment as insertions or deletions, and both the title button and the panel's send button call
 * sendComment. Touch down is forwarded to the fragment and touch up dismisses the bubble, while
 * back and onResume hide the panel.
 */
package com.cybero.sns.android.anywhered;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.CommentFragment;
import com.cybero.sns.android.anywhered.util.FacePanel;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.FaceUtils;
import com.cybero.sns.android.anywhered.util.IconHelper;
import com.cybero.sns.android.anywhered.widget.FacePanelView;
import com.cybero.sns.android.model.FaceEntry;

import java.util.HashMap;

public class CommentListActivity extends MyFragmentActivity implements CommentFragment.InputModeListener, FacePanelView.FacePanelListener {

	private FrameLayout faceContainer;
	private FacePanel facePanel;
	private CommentFragment commentFragment;

	private ImageView faceBubbleImage;
	private TextView faceBubbleText;
	private PopupWindow popupWindow;
	private HashMap<String, FaceEntry> faceMap;

	@Override
	public void setInputMode(int inputMode) {
		if (inputMode == 0) {
			faceContainer.setVisibility(View.GONE);
		} else if (inputMode == 1) {
			faceContainer.setVisibility(View.VISIBLE);
		} else {
			if (faceContainer.getVisibility() == View.VISIBLE) {
				faceContainer.setVisibility(View.GONE);
			} else {
				faceContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/** face panel related */
	public void initFacePanel(FragmentActivity activity) {
		// Needs the layout holding chatFaceContaint to be set already, otherwise findViewById
		// returns null.
		faceContainer = (FrameLayout) findViewById(R.id.chatFaceContaint);
		facePanel = new FacePanel(activity, faceContainer);
		Button sendBtn = facePanel.getSendButton();
		// The send button does not submit by itself. Like the title-bar button, it goes through
		// the fragment's sendComment.
		sendBtn.setEnabled(true);

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentFragment.sendComment();
			}
		});
		View popupView = LayoutInflater.from(this).inflate(R.layout.face_bubble_pop_layout, null);
		faceBubbleText = (TextView) popupView.findViewById(R.id.faceBubbleText);
		faceBubbleImage = (ImageView) popupView.findViewById(R.id.faceBubbleImage);
		// The bubble is a fixed 52 by 68 dp popup that is reused for every long press.
		popupWindow = new PopupWindow(popupView, CommonUtil.dpToPx(this, 52.0F), CommonUtil.dpToPx(this, 68.0F));
	}

	protected void showFaceBubble(String faceStr, int offsetx, int offsety) {
		// -1 marks an unresolved face, and it stays -1 when no resource name is found or the
		// reflection lookup fails.
		int resId = -1;
		String faceResName = FaceUtils.getFaceResourceName(faceMap, faceStr);
		if (faceResName != null) {
			// resolve the drawable id from its resource name
			try {
				java.lang.reflect.Field field = R.drawable.class.getDeclaredField(faceResName);
				String i = field.get(null).toString();
				resId = Integer.parseInt(i);
			} catch (Exception e) {
				resId = -1;
			}
		}
		if (popupWindow.isShowing()) {
			// Dismissed first so that the next showAtLocation places the bubble at the newly
			// pressed face.
			popupWindow.dismiss();
		}

		if (resId != -1) {
			faceBubbleImage.setImageResource(resId);
			// Bracket characters are stripped for the label, so a face string such as [abc] shows
			// as abc.
			String faceName = faceStr.replace("<", "").replace(">", "").replace("{", "").replace("}", "").replace("[", "").replace("]", "");
			faceBubbleText.setText(faceName);
		} else {
			IconHelper.setLogoIcon(faceBubbleImage);
			faceBubbleText.setText("无");
		}

		// Placed at the long-press x offset and at the face container's top plus the y offset plus
		// 20 dp, so it sits near the pressed face.
		popupWindow.showAtLocation(mContentView, Gravity.LEFT | Gravity.TOP, offsetx + 0, faceContainer.getTop() + offsety + CommonUtil.dpToPx(this, 20.0F));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Forwarded before the normal dispatch, and the event always continues to super, so views
		// still receive it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			commentFragment.handleTouch(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void inflateLayout() {
		commentFragment = new CommentFragment();
		addContentView(R.layout.comment_list_layout_activity);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment goes into commentContentLayout from the layout added just above, so
		// addContentView must come first.
		ft.add(R.id.commentContentLayout, commentFragment);
		ft.commit();
		setCurrentFragment(commentFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("评论");
		initFacePanel(this);
		setRightTitleButtonText("发送");
		setRightTitleButtonEnabled(true);
		showRightTitleButton(true);
		// Loaded after initFacePanel; showFaceBubble reads it only on a long press, which comes
		// after onCreate returns.
		faceMap = getMyApplication().getFaceHashMap();
	}

	@Override
	protected void onRightTitleButtonClicked(View v) {
		super.onRightTitleButtonClicked(v);
		commentFragment.sendComment();
	}

	@Override
	public void onFaceClick(String faceString) {
		// This marker string stands for the panel's delete key rather than a face, so it removes a
		// character instead of inserting text.
		if ("删除这个表情".equals(faceString)) {
			commentFragment.deleteCharacter();
		} else {
			commentFragment.insertFace(faceString);
		}
	}

	@Override
	public void onFaceLongClick(String faceString, int offsetx, int offsety) {
		if (!"删除这个表情".equals(faceString)) {
			showFaceBubble(faceString, offsetx, offsety);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// Back closes an open face panel first and is consumed, so only a second back reaches the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (faceContainer.getVisibility() == View.VISIBLE) {
				faceContainer.setVisibility(View.GONE);
				consumed = true;
			} else {
				consumed = super.onKeyDown(keyCode, event);
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The panel starts hidden each time the activity returns to the front, and the fragment is
		// told to match.
		faceContainer.setVisibility(View.GONE);
		commentFragment.hideFacePanel();
	}
}

/*
 * Builds dialog views in code rather than from a layout. The Builder collects a title, message,
 * icon, picture, version and size texts, a caller's view, list items and up to two buttons, and
 * create() stacks them vertically on a white panel. The three picture variants share
 * createPictureDialog. It centres a caption and pictures on a transparent window and makes every
 * tap act as the positive button. A dialog built by create() keeps a reference to its message
 * view, so setMessage can change the text after creation.
 */
package com.easemob.chatchange.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * The app's own dialog: a title, a message or a caller's view, an optional list, and up to two
 * buttons, built by {@link Builder}.
 */
public class CustomDialog extends Dialog {

	/**
	 * Set only by Builder.create; dialogs from the picture builders leave it null, so setMessage
	 * does nothing on them.
	 */
	private TextView mMessageView;

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Replaces the message of a dialog made by {@link Builder#create()}.
	 */
	public void setMessage(CharSequence message) {
		if (mMessageView != null) {
			mMessageView.setText(message);
			// Empty or null text hides the view entirely instead of leaving a blank padded line.
			mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * A dialog with one message and one confirming button that runs listener.
	 */
	public static CustomDialog showSimpleDialog(Context context, String message, DialogInterface.OnClickListener listener) {
		// The listener replaces the default dismiss, so it must dismiss the dialog itself if the
		// dialog should close.
		Builder builder = new Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", listener);
		CustomDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private int mIcon;
		private int mImg;
		private String mVersion;
		private String mFileSize;
		private View mContentView;
		private String mPositiveText;
		private String mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;
		private CharSequence[] mItems;
		private DialogInterface.OnClickListener mItemsListener;
		/**
		 * -1 means a plain list; any value of 0 or more switches create() to a single-choice list
		 * with that row checked.
		 */
		private int mCheckedItem = -1;
		private boolean mCancelable = true;
		private boolean mCanceledOnTouchOutside = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setTitle(int title) {
			// Resource ids are resolved at once through the builder's context.
			mTitle = mContext.getText(title);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = mContext.getText(message);
			return this;
		}

		public Builder setIcon(int icon) {
			mIcon = icon;
			return this;
		}

		/**
		 * A picture (drawable) for the picture dialogs.
		 */
		public Builder setImg(int img) {
			mImg = img;
			return this;
		}

		public Builder setVersion(String version) {
			mVersion = version;
			return this;
		}

		public Builder setFileSize(String fileSize) {
			mFileSize = fileSize;
			return this;
		}

		public Builder setContentView(View view) {
			mContentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(text), listener);
		}

		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			mItems = items;
			mItemsListener = listener;
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			mItems = items;
			mCheckedItem = checkedItem;
			mItemsListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			mCanceledOnTouchOutside = cancel;
			return this;
		}

		public CustomDialog show() {
			CustomDialog dialog = create();
			dialog.show();
			return dialog;
		}

		private int dp(float value) {
			// Converts density-independent pixels to pixels, truncating; e.g. 16 dp on a screen of
			// density 1.5 gives 24 px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
		}

		private TextView text(CharSequence value, float size, int color) {
			TextView view = new TextView(mContext);
			view.setText(value);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			view.setTextColor(color);
			// Every text view, buttons included, gets 16 dp of side padding and 8 dp of vertical
			// padding.
			view.setPadding(dp(16), dp(8), dp(16), dp(8));
			return view;
		}

		private CustomDialog newDialog() {
			CustomDialog dialog = new CustomDialog(mContext);
			// The window's own title bar is dropped; the title, if any, is a TextView inside the
			// content.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(mCancelable);
			dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
			return dialog;
		}

		private void addButtons(final CustomDialog dialog, LinearLayout root) {
			// With neither label set, no button bar is added at all.
			if (mPositiveText == null && mNegativeText == null) {
				return;
			}
			LinearLayout bar = new LinearLayout(mContext);
			bar.setOrientation(LinearLayout.HORIZONTAL);
			if (mNegativeText != null) {
				// Negative sits left of positive; both get width 0 and equal weight, so they split
				// the bar evenly at 48 dp high.
				bar.addView(button(dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE),
						new LinearLayout.LayoutParams(0, dp(48), 1));
			}
			if (mPositiveText != null) {
				bar.addView(button(dialog, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE),
						new LinearLayout.LayoutParams(0, dp(48), 1));
			}
			root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		private TextView button(final CustomDialog dialog, String label, final DialogInterface.OnClickListener listener, final int which) {
			TextView button = text(label, 16, Color.rgb(0x33, 0x99, 0xff));
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A given listener is called with the dialog and the button constant and is
					// left to dismiss; without one the tap just dismisses.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}

		/**
		 * The standard dialog: title, message (with version and size when set), the caller's
		 * view, the list, then the buttons.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = newDialog();
			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			root.setMinimumWidth(dp(280));
			if (!TextUtils.isEmpty(mTitle)) {
				TextView title = text(mTitle, 18, Color.BLACK);
				// The icon shows only as a drawable left of the title, so it is dropped when there
				// is no title.
				if (mIcon != 0) {
					title.setCompoundDrawablesWithIntrinsicBounds(mIcon, 0, 0, 0);
				}
				root.addView(title);
			}
			if (mVersion != null) {
				root.addView(text("版本：" + mVersion, 14, Color.DKGRAY));
			}
			if (mFileSize != null) {
				root.addView(text("大小：" + mFileSize, 14, Color.DKGRAY));
			}
			// The message view is always added, even when hidden, so setMessage can reveal it
			// later.
			dialog.mMessageView = text(mMessage, 15, Color.DKGRAY);
			dialog.mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
			root.addView(dialog.mMessageView);
			// A content view that already has a parent, such as one attached to a dialog built
			// earlier, is skipped rather than added again.
			if (mContentView != null && mContentView.getParent() == null) {
				root.addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			if (mItems != null) {
				ListView list = new ListView(mContext);
				// The platform's single-choice row layout is used only when an item is
				// preselected.
				int layout = mCheckedItem >= 0 ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
				list.setAdapter(new ArrayAdapter<CharSequence>(mContext, layout, mItems));
				if (mCheckedItem >= 0) {
					list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					list.setItemChecked(mCheckedItem, true);
				}
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Item taps report the position but do not dismiss; the listener decides.
						if (mItemsListener != null) {
							mItemsListener.onClick(dialog, position);
						}
					}
				});
				root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			addButtons(dialog, root);
			dialog.setContentView(root);
			return dialog;
		}

		/**
		 * A full-screen dialog showing the title and the picture at the message address; a tap
		 * on the picture is the positive button.
		 */
		public CustomDialog createTaskDialog() {
			// Here the message text is used as the picture's address.
			return createPictureDialog(mTitle, mMessage == null ? null : mMessage.toString());
		}

		/**
		 * A dialog showing the version text and the picture at the file-size address; a tap on
		 * the picture is the positive button.
		 */
		public CustomDialog createImgDialog() {
			// Uses the version text as the caption and the file-size text as the picture's
			// address.
			return createPictureDialog(mVersion, mFileSize);
		}

		/**
		 * A full-screen dialog showing the caller's view (or the title); a tap is the positive
		 * button.
		 */
		public CustomDialog createGifDialog() {
			return createPictureDialog(mTitle, null);
		}

		private CustomDialog createPictureDialog(CharSequence caption, String pictureUrl) {
			final CustomDialog dialog = newDialog();
			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setGravity(Gravity.CENTER);
			// One listener serves the panel, the caller's view and both pictures, so a tap
			// anywhere acts as the positive button, or dismisses when none was set.
			View.OnClickListener tap = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPositiveListener != null) {
						mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					} else {
						dialog.dismiss();
					}
				}
			};
			if (!TextUtils.isEmpty(caption)) {
				TextView text = text(caption, 16, Color.WHITE);
				text.setGravity(Gravity.CENTER);
				root.addView(text);
			}
			if (mContentView != null && mContentView.getParent() == null) {
				mContentView.setOnClickListener(tap);
				root.addView(mContentView);
			}
			// A drawable picture and an address picture can both be set; both are added, drawable
			// first.
			if (mImg != 0) {
				ImageView picture = new ImageView(mContext);
				picture.setAdjustViewBounds(true);
				picture.setImageResource(mImg);
				picture.setOnClickListener(tap);
				root.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			if (!TextUtils.isEmpty(pictureUrl)) {
				ImageView picture = new ImageView(mContext);
				picture.setAdjustViewBounds(true);
				picture.setOnClickListener(tap);
				// Picasso loads the address asynchronously, so the view stays empty until the
				// image arrives.
				Picasso.with(mContext).load(pictureUrl).into(picture);
				root.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			root.setOnClickListener(tap);
			dialog.setContentView(root);
			// The transparent background leaves only the white caption and the pictures visible,
			// with no panel behind them.
			if (dialog.getWindow() != null) {
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			return dialog;
		}
	}
}

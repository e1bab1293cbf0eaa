/*
 * Builds a list row from the datalistitem layout: a title area, a data area that takes text and
 * image children, an optional arrow and top and bottom divider lines. Each constructor runs init
 * to inflate and look up the views, then adds the title, the optional value text and the inset
 * bottom line. Every add method writes into dataLayout, so it must run before release, which
 * clears and nulls the views. Images go through the inner ImageItemView, which picks a source and
 * hands it to ImageLoader, and MarkedImageView, which adds a small badge on top.
 */
package com.cybero.sns.android.anywhered.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.PersonCenterFragment;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;

@SuppressLint("ViewConstructor")
public class DataListItemView extends LinearLayout {

	private LinearLayout contentLayout;
	private RelativeLayout titleLayout;
	private LinearLayout dataLayout;
	private View topLine, bottomLine;
	private ImageView arrow;
	/**
	 * Not assigned in this class, so setProgressVisible does nothing unless a subclass sets it.
	 */
	protected ProgressBar progressBar;
	private boolean arrowShown = false;
	/**
	 * Kept for creating child views after construction; release sets it to null.
	 */
	private Context context;

	/**
	 * init must inflate before setTile and appendText, since they add into titleLayout and
	 * dataLayout.
	 */
	public DataListItemView(Context context, String title, String value,
			boolean showArrow) {
		super(context);
		init(context, showArrow);
		this.setTile(title);
		this.appendText(value);
		// Starts with the inset bottom divider; call setBottom(true) for a full-width one.
		setBottom(false);
	}

	public DataListItemView(Context context, String title, boolean showArrow) {
		super(context);
		init(context, showArrow);
		this.setTile(title);
		setBottom(false);
	}

	/**
	 * Inserts at the given child index of dataLayout, shifting later children right; setDataText
	 * uses index 0 to put text in front of an image.
	 */
	private TextView addTextAt(String text, int index) {
		TextView textView = createTextView(text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dataLayout.addView(textView, index, params);
		return textView;
	}

	private void init(Context context, boolean showArrow) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with this row as the root, so the layout's views become children of the row and
		// the findViewById calls below can reach them.
		inflate(context, R.layout.datalistitem, this);
		topLine = (View) findViewById(R.id.topLine);
		bottomLine = (View) findViewById(R.id.bottomLine);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		dataLayout = (LinearLayout) findViewById(R.id.data);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		arrow = (ImageView) findViewById(R.id.arrow);
		arrowShown = showArrow;
		// GONE rather than INVISIBLE, so a hidden arrow takes no space in the row.
		if (showArrow) {
			arrow.setVisibility(View.VISIBLE);
		} else {
			arrow.setVisibility(View.GONE);
		}
		// The top divider starts hidden; setTopLine(true) shows it.
		setTopLine(false);
	}

	/**
	 * Value text uses a fixed packed ARGB colour and a 15sp size; setTile uses a different colour
	 * for the title.
	 */
	private TextView createTextView(String text) {
		TextView textView = new TextView(context);
		textView.setTextColor(-10461088);
		textView.setTextSize(15);
		textView.setText(text);
		return textView;
	}

	public TextView appendText(String text) {
		TextView textView = createTextView(text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dataLayout.addView(textView, params);
		return textView;
	}

	/**
	 * Hides any progress bar, then appends an ImageItemView whose layout size is the given dp
	 * values converted to pixels, with no margins.
	 */
	public ImageItemView addImage(Object path, int height, int width,
			int markId, int defaultId, int errorId) {
		setProgressVisible(false);
		ImageItemView imageView = new ImageItemView(context, path, height,
				width, markId, defaultId, errorId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				CommonUtil.dpToPx(context, height),
				CommonUtil.dpToPx(context, width));
		params.setMargins(0, 0, 0, 0);
		dataLayout.addView(imageView, params);
		return imageView;
	}

	/**
	 * Same as addImage but with a badge; preType and postType pass through to MarkedImageView to
	 * style and place it.
	 */
	public MarkedImageView addMarkedImage(Object path, int height, int width,
			int preType, int postType, int markId, int defaultId, int errorId) {
		setProgressVisible(false);
		MarkedImageView imageView = new MarkedImageView(context, path, height,
				width, preType, postType, markId, defaultId, errorId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				CommonUtil.dpToPx(context, height),
				CommonUtil.dpToPx(context, width));
		params.setMargins(0, 0, 0, 0);
		dataLayout.addView(imageView, params);
		return imageView;
	}

	/**
	 * Top and bottom margins come from the arguments in dp, and a fixed 3dp right margin separates
	 * consecutive images.
	 */
	public MarkedImageView addMarkedImageWithMargins(Object path, int height,
			int width, int topMargin, int bottomMargin, int preType,
			int postType, int markId, int defaultId, int errorId) {
		setProgressVisible(false);
		MarkedImageView imageView = new MarkedImageView(context, path, height,
				width, preType, postType, markId, defaultId, errorId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				CommonUtil.dpToPx(context, height),
				CommonUtil.dpToPx(context, width));
		params.setMargins(0, CommonUtil.dpToPx(context, topMargin),
				CommonUtil.dpToPx(context, 3),
				CommonUtil.dpToPx(context, bottomMargin));
		dataLayout.addView(imageView, params);
		return imageView;
	}

	/**
	 * Removes text and images from the data area only; the title, arrow and dividers stay.
	 */
	public void clearData() {
		this.dataLayout.removeAllViews();
	}

	/**
	 * Values are used as pixels, not converted from dp, and arrive in top, right, bottom, left
	 * order. The cast needs contentLayout's parent in the inflated layout to be a LinearLayout,
	 * since the existing params are edited in place.
	 */
	public void setContentMargins(int marginTop, int marginRight,
			int marginBottom, int marginLeft) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout
				.getLayoutParams();
		params.topMargin = marginTop;
		params.bottomMargin = marginBottom;
		params.leftMargin = marginLeft;
		params.rightMargin = marginRight;
		contentLayout.setLayoutParams(params);
	}

	public void setProgressVisible(boolean isVisible) {
		if (progressBar != null) {
			if (isVisible) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same as appendText.
	 */
	public TextView addTextItem(String text) {
		return appendText(text);
	}

	/**
	 * Clears the children and drops the view references and the context. After this setDataText
	 * returns null, but most other methods dereference the nulled fields and will fail.
	 */
	public void release() {
		this.topLine = null;
		this.bottomLine = null;
		if (this.arrow != null) {
			this.arrow.clearAnimation();
			this.arrow.destroyDrawingCache();
			this.arrow = null;
		}
		if (this.titleLayout != null) {
			this.titleLayout.removeAllViews();
		}
		if (this.dataLayout != null) {
			this.dataLayout.removeAllViews();
		}
		if (this.contentLayout != null) {
			this.contentLayout.removeAllViews();
		}
		// Removes the inflated tree itself from this row after its inner containers were emptied.
		this.removeAllViews();
		this.titleLayout = null;
		this.dataLayout = null;
		this.contentLayout = null;
		this.progressBar = null;
		this.context = null;
	}

	/**
	 * Keeps one leading text in the data area. If it is empty, the text is appended; if the first
	 * child is a TextView, it is reused and only its text changes; otherwise a new TextView is
	 * inserted at index 0. E.g. after addImage, setDataText("x") gives [text x, image], and a
	 * second call only changes that text.
	 */
	public TextView setDataText(String text) {
		if (dataLayout == null)
			return null;
		TextView txtView = null;
		if (dataLayout.getChildCount() == 0) {
			txtView = appendText(text);
		} else {
			View view = dataLayout.getChildAt(0);
			if (view instanceof TextView) {
				txtView = (TextView) view;
				txtView.setText(text);
			} else {
				txtView = addTextAt(text, 0);
			}
		}
		return txtView;
	}

	public ImageView getArrow() {
		return arrow;
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public LinearLayout getDataLayout() {
		return this.dataLayout;
	}

	public RelativeLayout getTitleLayout() {
		return titleLayout;
	}

	/**
	 * Replaces the bottom line's params on each call with a 0.6dp-tall, full-width line. isFull
	 * gives no insets; otherwise the line is inset 99dp on the left and 15dp on the right.
	 */
	public void setBottom(boolean isFull) {
		LinearLayout.LayoutParams t = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(context, 0.6f));
		if (isFull) {
			t.leftMargin = CommonUtil.dpToPx(context, 0);
		} else {
			t.leftMargin = CommonUtil.dpToPx(context, 99);
			t.rightMargin = CommonUtil.dpToPx(context, 15);
		}
		this.bottomLine.setLayoutParams(t);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setBottomLineVisible(int visible) {
		this.bottomLine.setVisibility(visible);
	}

	/**
	 * Adds a new TextView on each call instead of replacing the old one, so a second call places
	 * another title over the first in titleLayout.
	 */
	public void setTile(String text) {
		TextView textView = new TextView(context);
		textView.setTextColor(-5987943);
		textView.setTextSize(15);
		textView.setText(text);
		titleLayout.addView(textView);
	}

	public void setTopLine(boolean isHalf) {
		if (isHalf) {
			topLine.setVisibility(View.VISIBLE);
		} else {
			topLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Picture cell inside a 2dp padding: a centered image, an optional overlay mark above it and a
	 * hidden centered 18dp spinner.
	 */
	public class ImageItemView extends RelativeLayout {
		private ImageView overlayView;
		private ImageView imageView;
		private ProgressBar loadingBar;
		private int errorId;

		public ImageItemView(Context context, Object path, int height,
				int width, int markId, int defaultId, int errorId) {
			super(context);
			this.errorId = defaultId;
			Object src = defaultId;
			// A null or empty path picks a placeholder: defaultId -1, -2 and -3 map to the
			// loading, boy and girl round drawables, and any other defaultId is used itself as the
			// source. A non-empty path is used as given.
			if (path == null || path.toString().length() == 0) {
				if (defaultId == -1) {
					src = R.drawable.pic_loading_round;
				} else if (defaultId == -2) {
					src = R.drawable.blank_boy_round;
				} else if (defaultId == -3) {
					src = R.drawable.blank_girl_round;
				}
			} else {
				src = path;
			}
			int padding = CommonUtil.dpToPx(context, 2);
			this.setPadding(padding, padding, padding, padding);
			imageView = new ImageView(context);
			overlayView = new ImageView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					CommonUtil.dpToPx(context, height),
					CommonUtil.dpToPx(context, width));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(imageView, params);
			// markId -1 means no overlay. Otherwise the overlay shares the image's params and,
			// being added later, is drawn over it.
			if (markId != -1) {
				overlayView.setVisibility(View.VISIBLE);
				this.addView(overlayView, params);
				overlayView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				overlayView.setImageResource(markId);
			} else {
				overlayView.setVisibility(View.GONE);
			}
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loadingBar = new ProgressBar(context);
			loadingBar.setIndeterminate(true);
			params = new RelativeLayout.LayoutParams(
					CommonUtil.dpToPx(context, 18),
					CommonUtil.dpToPx(context, 18));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(loadingBar, params);
			loadingBar.setVisibility(View.GONE);
			// The last argument is set only when the context's class name equals
			// SlidingFragmentActivity exactly, so a subclass of it does not match. errorId -1
			// selects pic_loading_fail and a 0 corner radius; any other errorId is used as given
			// with 2dp corners.
			if (src != null) {
				if (SlidingFragmentActivity.class.getName().equals(
						getContext().getClass().getName())) {
					ImageLoader.displayImage(getContext(), src, imageView,
							defaultId == -1 ? -1 : defaultId,
							errorId == -1 ? R.drawable.pic_loading_fail
									: errorId, (int) height, (int) width,
							errorId == -1 ? 0 : CommonUtil.dpToPx(context, 2),
							PersonCenterFragment.class.getName());
				} else {
					ImageLoader.displayImage(getContext(), src, imageView,
							defaultId == -1 ? -1 : defaultId,
							errorId == -1 ? R.drawable.pic_loading_fail
									: errorId, (int) height, (int) width,
							errorId == -1 ? 0 : CommonUtil.dpToPx(context, 2),
							null);
				}
			}
			loadingBar.setVisibility(View.GONE);
		}

		/**
		 * Shows or hides the loading spinner over the picture.
		 */
		public void setProgressVisible(boolean isVisible) {
			if (loadingBar != null) {
				loadingBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			}
		}

		/**
		 * Loads a new source into the same image view with -2 as the placeholder argument, using
		 * the same context-based choice of last argument as the constructor.
		 */
		public void setImage(Object path) {
			if (SlidingFragmentActivity.class.getName().equals(
					getContext().getClass().getName())) {
				ImageLoader.displayImage(getContext(), path, imageView, -2,
						PersonCenterFragment.class.getName());
			} else {
				ImageLoader.displayImage(getContext(), path, imageView, -2,
						null);
			}
		}
	}

	/**
	 * Adds a 10dp badge TextView with preType as its background resource, placed by postType. It
	 * is added last, so it sits above the image, overlay and spinner.
	 */
	public class MarkedImageView extends ImageItemView {
		private TextView markView;

		public MarkedImageView(Context context, Object path, int height,
				int width, int preType, int postType, int markId,
				int defaultId, int errorId) {
			super(context, path, height, width, markId, defaultId, errorId);
			markView = new TextView(context);
			markView.setBackgroundResource(preType);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					CommonUtil.dpToPx(context, 10),
					CommonUtil.dpToPx(context, 10));
			// postType 1, 3 and any unlisted value put the badge at the top right; 2 and 5 center
			// it; 4 centers it vertically at the left edge.
			switch (postType) {
			case 1:
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			case 2:
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				break;
			case 3:
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			case 4:
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
			case 5:
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				break;
			default:
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			}
			addView(markView, params);
		}

		public void setMarkVisible(boolean isVisible) {
			if (isVisible) {
				markView.setVisibility(View.VISIBLE);
			} else {
				markView.setVisibility(View.GONE);
			}
		}

		public TextView getTvMark() {
			return markView;
		}
	}
}

package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.model.FaceEntry;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the face codes in a text (the matches of a pattern that name a face of the map) into
 * images of the face's drawable, 18sp high.
 */
public class ExpressionSpans {

	public static SpannableString buildExpressionText(Context context, String text, String pattern,
			HashMap<String, FaceEntry> faceMap) {
		SpannableString spannable = new SpannableString(text);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0f,
				context.getResources().getDisplayMetrics());
		Matcher matcher = Pattern.compile(pattern).matcher(text);
		while (matcher.find()) {
			FaceEntry face = faceMap.get(matcher.group());
			if (face == null) {
				continue;
			}
			int resId = drawableId(face.getResourceName());
			if (resId != 0) {
				spannable.setSpan(createFaceSpan(context.getResources(), resId, size), matcher.start(),
						matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	public static SpannableString buildExpressionSpannable(Context context, String text, String pattern,
			HashMap<String, FaceEntry> faceMap) {
		return buildExpressionText(context, text, pattern, faceMap);
	}

	/** An image span of the drawable, scaled to size by size pixels. */
	public static ImageSpan createFaceSpan(Resources resources, int resId, int size) {
		Drawable drawable = resources.getDrawable(resId);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}

	public static ImageSpan createImageSpan(Resources resources, int resId, int size) {
		return createFaceSpan(resources, resId, size);
	}

	/** The R.drawable field of that name, the way the face panel finds it, or 0. */
	private static int drawableId(String name) {
		try {
			return R.drawable.class.getDeclaredField(name).getInt(null);
		} catch (NoSuchFieldException e) {
			return 0;
		} catch (IllegalAccessException e) {
			return 0;
		}
	}
}

/*
 * Builds a SpannableString in which each regex match that is a known emoticon key is drawn as an
 * ImageSpan. The drawable is found by reflecting on R.drawable with the entry's resource name and
 * sized to the application's face size. Any exception stops the scan, and the text is returned
 * with the spans placed so far.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.model.FaceEntry;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情相关翻译器
 */
public class RichTextBuilder {
	
	public static SpannableString buildExpressionText(Activity activity,String text,
			String regex,HashMap<String,FaceEntry> faceHashMap) {
        SpannableString spanText = buildExpressionSpannable((Anywhered)activity.getApplication(),text,
        		regex,faceHashMap);
        return spanText;
    }
    
	public static SpannableString buildExpressionSpannable(Anywhered anywhered,String text,String regex,
			HashMap<String,FaceEntry> faceHashMap) {
        SpannableString spannable = new SpannableString(text);
        // Matching is case-insensitive, but the map lookup uses the exact matched text. So
        // "[SMILE]" gets an image only if that exact spelling is a key.
        Pattern sinaPatten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        try {
            Resources res = anywhered.getResources();
            int faceSize = anywhered.getFaceSize();
            // Starting from 0 makes every match eligible.
            applyFaceSpans(res,faceSize, spannable, sinaPatten, 0,faceHashMap);
        } catch (Exception e) {
            if (e != null && !TextUtils.isEmpty(e.getMessage()))
                Log.e("dealExpression", e.getMessage());
        }
        return spannable;
    }
    
    public static ImageSpan createFaceSpan(Resources res,int emotionId,int faceSize){
    	Drawable d   = res.getDrawable(emotionId);
        // Each emoticon is drawn as a square of faceSize pixels, aligned to the text baseline.
        d.setBounds(0, 0, faceSize, faceSize);
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        return span;
    }
    
    public static ImageSpan applyFaceSpans(Resources res,int faceSize,SpannableString text,
    		Pattern emotioPatten,int min,HashMap<String,FaceEntry> faceHashMap)
    				throws NoSuchFieldException, NumberFormatException, IllegalArgumentException, IllegalAccessException {
        
    	Matcher matcher = emotioPatten.matcher(text);
        while (matcher.find()) {
            String emotionPath = matcher.group();
            String faceResourceName = FaceUtils.getFaceResourceName(faceHashMap, emotionPath);
            // Matches that start before min are skipped. Min moves to the end of each placed span,
            // and matches with no map entry are skipped.
            if (matcher.start() >= min && faceResourceName != null) {
                // 按资源名通过反射取得表情图片的 id
                Field field = R.drawable.class.getDeclaredField(faceResourceName);
                // R.drawable fields are static, so the value is read with a null receiver and
                // parsed from its string form.
                int emotionId = Integer.parseInt(field.get(null).toString());
                if (emotionId != 0) {
                    ImageSpan span = createFaceSpan(res,emotionId,faceSize);
                    int leftIndex = matcher.start();
                    int rightIndex = leftIndex + emotionPath.length();
                    // For "hi[smile]" with the match at 2, the span covers indices 2 to 9,
                    // replacing the seven characters with one image.
                    text.setSpan(span, matcher.start(), rightIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Min is not advanced past the last character, so a span ending at the text's
                    // end leaves min unchanged.
                    if (rightIndex < text.length()) {
                        min = rightIndex;
                    }
                }
            }
        }
        // The result is delivered through the spans set on text; the return value is always null.
        return null;
    }

	
}

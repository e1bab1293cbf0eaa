package com.cybero.sns.android.anywhered.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpannableStringUtilsTest {

	@Test
	public void colourStylesTheLastPiece() {
		SpannableStringBuilder text = new SpannableStringUtils.Builder().append("至少充").append("100")
				.setForegroundColor(Color.RED).appendText("金币").create();
		assertEquals("至少充100金币", text.toString());
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(3, text.getSpanStart(spans[0]));
		assertEquals(6, text.getSpanEnd(spans[0]));
	}
}

/*
 * Checks that FrameBuilder and FrameParser agree. A built frame is found whole, gives back its
 * command and body, is still found after leading bytes, and is rejected when a byte is altered or
 * the frame is cut short.
 */
package com.ixvodex.hissian.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class FrameCodecTest {
	private final FrameBuilder mBuilder = new FrameBuilder();
	private final FrameParser mParser = new FrameParser();

	@Test
	public void builtFrameIsFoundAndParsedBack() {
		// 300 bytes of i*7 cast to byte wrap past 255, and the length needs more than one byte to
		// express.
		byte[] body = new byte[300];
		for (int i = 0; i < body.length; i++)
			body[i] = (byte) (i * 7);
		byte[] frame = mBuilder.build((byte) 3, (byte) 1, (byte) 0x91, body);
		assertEquals(frame.length, mParser.findFrameEnd(frame, 0));
		assertEquals(0x91, mParser.getCommand(frame));
		assertArrayEquals(body, mParser.getBody(frame));
	}

	@Test
	public void frameIsFoundAfterOtherBytesAndNotWhenCorrupt() {
		byte[] frame = mBuilder.build((byte) 0, (byte) 0, (byte) 2, new byte[] { 1, 2, 3 });
		byte[] data = new byte[frame.length + 2];
		System.arraycopy(frame, 0, data, 2, frame.length);
		assertEquals(data.length, mParser.findFrameEnd(data, 2));
		// Flipping one bit inside the frame must make findFrameEnd answer -1.
		data[9] ^= 0x40;
		assertEquals(-1, mParser.findFrameEnd(data, 2));
		assertEquals(-1, mParser.findFrameEnd(Arrays.copyOf(frame, frame.length - 1), 0));
	}
}

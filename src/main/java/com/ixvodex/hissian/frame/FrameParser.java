/*
 * Recognizes the frame layout written by FrameBuilder: locates complete frames and reads the
 * command byte and body from one.
 */
package com.ixvodex.hissian.frame;

import java.util.Arrays;

public class FrameParser {
	/**
	 * 帧起始字符（暂时只考虑Hex类型的字符）
	 * 
	 * @return
	 */
	public byte getStartByte() {
		return (byte) 0xE8;
	}

	/**
	 * 返回当前协议包的命令字
	 * 
	 * @return
	 */
	public int getCommand(byte[] frame) {
		return ByteUtil.toUnsigned(frame[6]);
	}

	/**
	 * 在数据中寻找以startbyte开始的完整帧，并返回帧结束位置
	 * 
	 * @param data
	 *            数据数组
	 * @param startbyte
	 *            起始位置
	 * @return 帧结束的位置（不包含此字节），帧不完整或则没有有效的帧则返回-1
	 */
	public int findFrameEnd(byte[] data, int startbyte) {
		int count = -1, len;
		byte check = 0;
		if (data != null && startbyte >= 0 && data.length >= startbyte + 9
				&& data[startbyte] == data[startbyte + 3]
				&& data[startbyte] == (byte) 0xE8) {
			len = ByteUtil.bytesToInt(new byte[] { data[startbyte + 2],
					data[startbyte + 1] });
			// len is the little-endian body length; e.g. len 3 at start 0 needs 12 bytes, with the
			// check at index 10, 0x16 at 11, and returns 12.
			if (len <= 0 || len + 9 + startbyte <= data.length) {
				if (data[8 + len + startbyte] == 0x16) {
					for (int i = startbyte + 4; i < startbyte + 7 + len; i++)
						check += data[i];
					// The frame is accepted only when the byte sum over the header fields and body
					// matches; otherwise -1 is returned.
					if (check == data[startbyte + 7 + len]) {
						count = startbyte + 9 + len;
					}
				}

			}
		}
		return count;
	}

	/**
	 * 获取协议包的内容区
	 * 
	 * @return
	 */
	public byte[] getBody(byte[] frame) {
		return Arrays.copyOfRange(frame, 7, frame.length - 2);
	}
}

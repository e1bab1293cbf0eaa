/*
 * Converts between bytes, integers and hex text for the frame code: big-endian arrays to int, a
 * 16-bit value to a low-byte-first pair, and arrays to dash-separated hex.
 */
package com.ixvodex.hissian.frame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteUtil {
	public static int toUnsigned(byte b) {
		return b & 0xFF;
	}

	/**
	 * Reads 1 to 4 bytes as an unsigned big-endian number, e.g. {0x01, 0x02} gives 258; null,
	 * empty or longer input yields -1.
	 */
	public static int bytesToInt(byte[] buffer) {
		int k = 0, l = 0;
		if (buffer != null && buffer.length >= 1 && buffer.length <= 4) {
			l = buffer.length;
			for (int i = 0; i < l; i++) {
				k += toUnsigned(buffer[l - 1 - i]) << (8 * i);
			}
			if (buffer.length == 1 && k < 0)
				k += 256;
		} else
			k = -1;
		return k;
	}

	/**
	 * 返回长度为2的字节数组,低位在前,这也是实际数据传输的顺序
	 * 
	 * @param number
	 * @return
	 */
	public static byte[] shortToBytes(int number) {
		// DataOutputStream writes the high byte first, so the pair is swapped below; e.g. 300
		// becomes {0x2C, 0x01}.
		ByteArrayOutputStream byteout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteout);
		byte[] data = null;
		try {
			out.writeShort(number);
			byteout.close();
			out.close();
			data = byteout.toByteArray();
			if (data != null && data.length == 2) {
				byte b = data[0];
				data[0] = data[1];
				data[1] = b;
			} else
				data = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String toHex(byte b) {
		// Integer.toHexString sign-extends negative bytes, so -1 gives "0ffffffff" and only the
		// last two characters "ff" are kept.
		String str = (b > 15 ? "" : "0") + Integer.toHexString(b);
		if(str.length()>2)
			str = str.substring(str.length()-2);
		return str;
	}

	public static String toHexString(byte[] bt) {
		String str = "";
		if (bt != null) {
			StringBuffer s = new StringBuffer();
			for (int i=0;i<bt.length;i++) {
				s.append(toHex(bt[i]));
				if(i<bt.length-1)
					s.append("-");
			}
			str = s.toString();
		}
		return str;
	}
}

/*
 * Reassembles protocol frames from bytes that may arrive in arbitrary chunks. Each append joins
 * the new slice to the leftover bytes, scans them with the FrameParser, returns the complete
 * frames and keeps the rest for the next call. The leftover buffer is shared state guarded by
 * synchronized methods.
 */
package com.ixvodex.hissian.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class FrameBuffer {
	/** 数据缓冲 **/
	private byte[] remain;
	private FrameParser parser;
	/** 设置缓存多少数据就清空 **/
	private int flushThreshold = 10000;

	/**
	 * 
	 * @param parser
	 *            帧解析器
	 */
	public FrameBuffer(FrameParser parser) {
		this.parser = parser;
	}

	/**
	 * 去掉rangelist中所列出的位置
	 * 
	 * @param rangelist
	 * @param data
	 * @return
	 */
	private byte[] cutRanges(List<int[]> rangelist, byte[] data) {
		// Ranges must be ascending and non-overlapping, as extractFrames produces them; e.g.
		// length 10 with {2,5},{5,8} keeps [0,2) and [8,10), 4 bytes. Returns null when nothing
		// remains.
		if (rangelist != null && !rangelist.isEmpty()) {
			List<byte[]> remainbf = new ArrayList<byte[]>();
			int i = 0, j;
			byte[] bf;
			for (int[] range : rangelist) {
				int start = range[0], end = range[1];
				if (i < start) {
					bf = Arrays.copyOfRange(data, i, start);
					remainbf.add(bf);
				}
				i = end;
			}
			if (i < data.length) {
				bf = Arrays.copyOfRange(data, i, data.length);
				remainbf.add(bf);
			}
			if (remainbf.isEmpty()) {
				data = null;
			} else {
				int l = 0;
				for (byte[] a : remainbf)
					l += a.length;
				data = new byte[l];
				j = 0;
				for (byte[] a : remainbf) {
					System.arraycopy(a, 0, data, j, a.length);
					j += a.length;
				}
			}
		}
		return data;
	}

	private byte[] extractFrames(byte[] data, FrameParser parser,
			Vector<byte[]> framelist) {
		List<int[]> rangelist = new ArrayList<int[]>();
		int i = 0, j;
		byte[] bf;
		while (i < data.length) {
			if (data[i] == parser.getStartByte()) {
				j = -1;
				try {
					// A parser exception counts as no complete frame, so scanning moves on by one
					// byte.
					j = parser.findFrameEnd(data, i);
				} catch (Exception e) {
				}
				if (j > 0) {
					bf = new byte[j - i];
					System.arraycopy(data, i, bf, 0, bf.length);
					framelist.add(bf);
					int[] range = { i, j };
					rangelist.add(range);
					// Jumps past the frame; bytes before it that formed no frame stay in the
					// leftover buffer.
					i = j;
				} else
					i++;
			} else
				i++;
		}
		if(rangelist.isEmpty())
			return data;
		else
			return cutRanges(rangelist, data);
	}

	/**
	 * 接收数据包，并提取出单独的协议包
	 * 
	 * @return
	 */
	public synchronized Vector<byte[]> append(byte[] data, int startpos, int len) {
		if (data == null)
			throw new NullPointerException(
					"data is not alllowed a null value.");
		if (data.length < startpos + len)
			throw new RuntimeException(
					"length of data is not enough. data.length<beginpos+len.");
		byte[] remdata;
		Vector<byte[]> framelist = new Vector<byte[]>();
		if (remain == null || remain.length == 0) {
			remdata = new byte[len];
		} else {
			remdata = new byte[remain.length + len];
			System.arraycopy(remain, 0, remdata, 0, remain.length);
		}
		// New bytes go after the leftover so a frame split across calls can be completed.
		System.arraycopy(data, startpos, remdata, remdata.length - len, len);
		remain = extractFrames(remdata, parser, framelist);
		// A leftover longer than flushThreshold is discarded, including any partial frame at its
		// end.
		if (remain != null && remain.length > flushThreshold)
			clear();
		return framelist;
	}

	/**
	 * 是否有数据在缓冲区
	 */
	public synchronized boolean hasRemain() {
		if (remain == null || remain.length == 0)
			return false;
		else
			return true;
	}

	/**
	 * 清空缓冲区
	 */
	public synchronized void clear() {
		if (hasRemain())
			System.out.println("framebuffer.remaindata="
					+ ByteUtil.toHexString(remain));
		remain = null;
	}
}

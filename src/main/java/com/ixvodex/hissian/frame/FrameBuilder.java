/*
 * Assembles a frame: two 0xE8 markers around the little-endian body length, then checksum, flag
 * and command bytes, the body, a byte-sum check and the 0x16 terminator.
 */
package com.ixvodex.hissian.frame;

public class FrameBuilder {
	/**
	 * 
	 * 封包 包头： 1.包头校验 2.标识 3.命令 包体 包尾: 校验 结束符0x16
	 */
	public byte[] build(byte checksum, byte flag, byte cmd, byte[] body) {
		byte[] frame = new byte[9 + body.length];
		int i, checknumber = 0;
		frame[0] = frame[3] = (byte) 0xE8;
		System.arraycopy(ByteUtil.shortToBytes(body.length), 0, frame, 1, 2);
		frame[4] = checksum;
		frame[5] = flag;
		frame[6] = cmd;
		System.arraycopy(body, 0, frame, 7, body.length);
		// The check byte sums frame[4] through the end of the body, truncated to 8 bits, as
		// findFrameEnd verifies.
		for (i = 4; i < frame.length - 2; i++)// 以包头起始到帧尾校验码结束
			checknumber += frame[i];
		frame[frame.length - 2] = (byte) checknumber;
		frame[frame.length - 1] = 0x16;
		return frame;
	}

	public byte[] build(PacketHeader header, PacketFlags flags, byte cmd,
			byte[] body) {
		return build(header.getChecksum(), flags.getFlags(), cmd, body);
	}

}

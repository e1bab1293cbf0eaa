/*
 * Holds four header bytes and a checksum derived from them, which FrameBuilder writes into frames.
 */
package com.ixvodex.hissian.frame;

/**
 * 包头 1.包头开始/结束标志 2.标识短包/长包, 0:短包 1:长包 3.命令包 4.序号
 **/
public class PacketHeader {
	private byte head = (byte) 0xFF;
	private byte cmd = (byte) 0xFF;
	private byte flag = (byte) (0);
	private byte seq = (byte) 0xFF;
	private byte checksum = (byte) (0);

	public PacketHeader(byte head, byte cmd, byte seq) {
		set(head, cmd, seq);
	}

	public byte getChecksum() {
		return checksum;
	}

	public void set(byte head, byte cmd, byte seq) {
		this.set(head, (byte) 0, cmd, seq);
	}

	public void set(byte head, byte flag, byte cmd, byte seq) {
		this.head = head;
		this.flag = flag;
		this.cmd = cmd;
		this.seq = seq;
		// The checksum is recomputed on every set as the byte sum of head, flag, cmd and seq,
		// wrapping at 8 bits.
		this.checksum = (byte) (this.head + this.flag + this.cmd + this.seq);
	}
}

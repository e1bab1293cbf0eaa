package com.ixvodex.hissian.frame;

/**
 * 包标识
 **/
public class PacketFlags {
	private byte flags;

	public PacketFlags(int head, int tail, int check) {
		setFlags(head, tail, check);
	}

	public byte getFlags() {
		return flags;
	}

	/**
	 * 
	 * @param head
	 *            帧头
	 * @param tail
	 *            帧尾
	 * @param check
	 *            (只取低6位)
	 */
	public void setFlags(int head, int tail, int check) {
		// Bit 7 comes from head, bit 6 from tail and the low 6 bits from check: 1,0,5 gives 0x85.
		flags = (byte) ((head << 7 & 0x80) | (tail << 6 & 0x40) | (check & 0x3F));
	}
}

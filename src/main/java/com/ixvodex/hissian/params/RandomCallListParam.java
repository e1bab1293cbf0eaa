/*
 * Adds no fields to BaseParam and only wraps BaseParam's toString in its own class name.
 */
package com.ixvodex.hissian.params;

/**
 * 随机舞池房间列表参数
 * 
 */
public class RandomCallListParam extends BaseParam {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "RandomCallListParam [toString()=" + super.toString() + "]";
	}
}

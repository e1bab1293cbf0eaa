/*
 * Adds nothing to BaseLatlngParam and carries only the inherited latitude, longitude and isMars.
 */
package com.ixvodex.hissian.params;

public class LatlngParam extends BaseLatlngParam {
	private static final long serialVersionUID = 1L;
}

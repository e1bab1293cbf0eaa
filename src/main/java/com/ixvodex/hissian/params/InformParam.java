/*
 * A Serializable class with only a serialVersionUID, so it carries no data.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class InformParam implements Serializable {
	private static final long serialVersionUID = 1L;
}

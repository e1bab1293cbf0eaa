package com.ixvodex.hissian.result;

import java.io.Serializable;

/**
 * Serializable type with no instance fields, so its instances carry no state.
 */
public class SecretData implements Serializable {
	private static final long serialVersionUID = 1L;
}

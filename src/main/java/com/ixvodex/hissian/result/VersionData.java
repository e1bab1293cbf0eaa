package com.ixvodex.hissian.result;

/**
 * Extends BaseData without adding fields or methods.
 */
public class VersionData extends BaseData {
	private static final long serialVersionUID = 1L;
}

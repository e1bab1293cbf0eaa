package com.ixvodex.hissian.result;

/**
 * Extends BaseData without adding fields or methods.
 */
public class UserMsgListData extends BaseData {
	private static final long serialVersionUID = 1L;
}

package com.ixvodex.hissian.result;

import java.io.Serializable;

/**
 * Serializable title and content pair with getters only; nothing in the class assigns them.
 */
public class HelpData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}

/*
 * Carries a single game id, set through its setter and null until then.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class FGFParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer gameId;

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}
}

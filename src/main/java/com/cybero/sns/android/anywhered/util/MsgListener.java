/*
 * Contract for receiving one Msg at a time.
 */
package com.cybero.sns.android.anywhered.util;

import com.ixvodex.msg.share.Msg;

/**
 * The implementer decides what to do with each Msg passed in.
 */
public interface MsgListener {
	void onMessage(Msg msg);
}

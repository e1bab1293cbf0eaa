/*
 * Holds a page of MsgData entries plus a hasMore flag, extending Base rather than BaseData. addMsg
 * creates the list on first use, so getMsgs stays null until addMsg or setMsgs is called. toString
 * reports only the inherited isSuccess and desc, separated by a tab.
 */
package com.ixvodex.hissian.result;

import java.util.ArrayList;
import java.util.List;

public class MsgDatas extends Base {

	private static final long serialVersionUID = 1L;

	public void addMsg(MsgData msgData) {
		if (msgs == null) {
			msgs = new ArrayList<MsgData>();
		}
		msgs.add(msgData);
	}

	public List<MsgData> getMsgs() {
		return msgs;
	}
	
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMsgs(List<MsgData> msgs) {
		this.msgs = msgs;
	}

	@Override
	public String toString() {
		return isSuccess + "\t" + desc;
	}

	private List<MsgData> msgs;
    /**
     * Primitive boolean, so it is false unless setHasMore(true) is called.
     */
    private boolean hasMore;

}

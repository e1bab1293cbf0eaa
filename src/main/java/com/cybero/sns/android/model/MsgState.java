package com.cybero.sns.android.model;

import com.ixvodex.hissian.result.MsgData;

/**
 * Extends MsgData with a list position, total, maximum count, state and hidden flag.
 */
public class MsgState extends MsgData{

	/**
	 * Starts at -1 until setPosition is called, so -1 marks a position that was never set.
	 */
	private int position = -1;
    private Integer total;
    private Integer maxCount;
    /**
     * state starts at 0 while total and maxCount start null, so getTotal and getMaxCount can
     * return null but getState starts non-null.
     */
    private Integer state = 0;
    private boolean hidden = false;
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTotal(Integer total)
    {
        this.total = total;
    }

    public Integer getTotal()
    {
        return total;
    }

    public void setMaxCount(Integer maxCount)
    {
        this.maxCount = maxCount;
    }

    public Integer getMaxCount()
    {
        return maxCount;
    }
    
    public void setState(Integer state)
    {
        this.state = state;
    }

    public Integer getState()
    {
        return state;
    }


}

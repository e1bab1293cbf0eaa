/*
 * Returns VIP purchase options as a list of BuyVipData, along with the user's VIP flag, level and
 * display texts, on top of the BaseData result fields. The list is stored by reference and stays
 * null until setDatas runs.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class BuyVipDiscountData extends BaseData{

	private static final long serialVersionUID = 1L;
	
	private Integer vip;
	
	private Integer vipLevel;

	private String discountTxt;//有优惠的时候是  抢购vip现价

	private String updateVipLevelTxt;//减少或者折扣时，与updatevip 成功的时候会及时更新标题

	private String vipPromptDesc;

	private List<BuyVipData> datas;
	

	public String getDiscountTxt() {
		return discountTxt;
	}

	public void setDiscountTxt(String discountTxt) {
		this.discountTxt = discountTxt;
	}


	public String getUpdateVipLevelTxt() {
		return updateVipLevelTxt;
	}

	public void setUpdateVipLevelTxt(String updateVipLevelTxt) {
		this.updateVipLevelTxt = updateVipLevelTxt;
	}

	public List<BuyVipData> getDatas() {
		return datas;
	}

	/**
	 * Keeps the caller's list, so changes made to it afterwards appear in this response.
	 */
	public void setDatas(List<BuyVipData> datas) {
		this.datas = datas;
	}
	
	public Integer getVip() {
		return vip;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	public Integer getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(Integer vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getVipPromptDesc() {
		return vipPromptDesc;
	}

	public void setVipPromptDesc(String vipPromptDesc) {
		this.vipPromptDesc = vipPromptDesc;
	}

}

/*
 * Process-wide cache of the VIP discount data for one user, stored in the app's permanent cache
 * under "VIPDATA_LIST" plus the user id. The id is read only when the single instance is created,
 * so that first key is used from then on. Setting data changes memory only until save writes it.
 */
package com.cybero.sns.android.anywhered.util;

import com.cybero.sns.android.anywhered.Anywhered;
import com.ixvodex.hissian.result.BuyVipDiscountData;

public class VipDiscountCache {

	public Anywhered app;

	public static VipDiscountCache instance;

	public BuyVipDiscountData discountData;
	private int userId;

	public VipDiscountCache(Anywhered a) {
		this.app = a;
		// Read once here; getInstance returns this same instance afterwards.
		userId = PreferenceCacheHelper.getUserId(a);
		discountData = a.cacheReadPermanentObject(BuyVipDiscountData.class,
				"VIPDATA_LIST" + userId);
	}

	public static VipDiscountCache getInstance(Anywhered a) {
		if (instance == null)
			instance = new VipDiscountCache(a);
		return instance;
	}

	public void save() {
		app.cacheSavePermanentObject(discountData, "VIPDATA_LIST" + userId);
	}
	
	public void setDiscountData(BuyVipDiscountData discountData)
	{
		this.discountData = discountData;
	}
	
	public BuyVipDiscountData getDiscountData()
	{
		// Reads storage again while the field is null, for example after a null value was set or
		// nothing was stored.
		if(discountData == null){
			discountData = app.cacheReadPermanentObject(BuyVipDiscountData.class,
					"VIPDATA_LIST" + userId);
		}
		return discountData;
	}

}

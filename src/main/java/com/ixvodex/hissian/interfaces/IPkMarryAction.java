package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.PkMarryParam;
import com.ixvodex.hissian.params.PkMarryTopParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.PkMarryData;
import com.ixvodex.hissian.result.PkMarryTopData;

/**
 * Matchmaking PK calls; notifyShareCashRedPkg takes the red packet id as a String, like most
 * IRedPkgAction methods.
 */
public interface IPkMarryAction {

	/**
	 * 脱光PK相亲
	 * @param pk
	 * @return PkMarryData
	 */
	PkMarryData pk(PkMarryParam pk);
	/**
	 * 相亲PK所得现金红包通知
	 * @param id
	 * @return BaseData
	 */
	BaseData notifyShareCashRedPkg(String id);
	/**
	 * 脱光PK相亲排行榜
	 * @param param
	 * @return PkMarryTopData
	 */
	PkMarryTopData getPkMarryTop(PkMarryTopParam param);
}

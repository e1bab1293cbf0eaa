package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.RedPkgParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ObtainCashRedPkgData;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;
import com.ixvodex.hissian.result.RedPkgBaseData;
import com.ixvodex.hissian.result.SendRedPkgDetailData;
import com.ixvodex.hissian.result.UserListData;

/**
 * Red packet ids are Strings everywhere except getSendRedPkgDetails, which takes an Integer. The
 * drop-coin methods are keyed by user id, not by packet id. openCashRedPkg may find the packet
 * already gone, so callers must check the state in its result before using the amount.
 */
public interface IRedPkgAction {

	/**
	 * 发送红包
	 * @param param
	 * @return
	 */
	RedPkgBaseData sendRedPackage(RedPkgParam param);
	/**
	 * 测试接口
	 * @return ObtainRedPkgDetailData
	 */
	ObtainRedPkgDetailData test(Integer userid,String keyword,String name);
	/**
	 * 获取叮咚声消息列表
	 * @return UserListData
	 */
	UserListData getDropCoinMsgList();
	/**
	 * 打开现金红包（需要判断红包状态，这个红包可能没了）
	 * @param rpid
	 * @return ObtainCashRedPkgData
	 */
	ObtainCashRedPkgData openCashRedPkg(String rpid);
	
	/**
	 * 领取红包
	 * @param rpid 红包id
	 * @return ObtainRedPkgDetailData
	 */
	ObtainRedPkgDetailData obtainRedPkg(String rpid);
	/**
	 * 领取叮咚声红包
	 * @param userid
	 * @return BaseData
	 */
	BaseData obtainDropCoin(Integer userid);
	/**
	 * 领取一键领取红包接口
	 * @param rpid
	 * @return ObtainRedPkgDetailData
	 */
	ObtainRedPkgDetailData openRedPkg(String rpid);
	
	/**
	 * 打开叮咚声提示红包
	 * @param userid 用户编号
	 * @return ObtainCashRedPkgData
	 */
	ObtainCashRedPkgData openDropCoin(Integer userid);
	
	/**获取发红包详情数据
	 * @param rpid
	 * @return
	 * SendRedPkgDetailData
	 */
	SendRedPkgDetailData getSendRedPkgDetails(Integer rpid);
	/**
	 * 获取叮咚声历史红包领取详情
	 * @param userid
	 * @return ObtainRedPkgDetailData
	 */
	ObtainRedPkgDetailData getHistoryObtainRedPkgDetails(Integer userid);
	/**
	 * 获取红包领取详情列表
	 * @param rpid 红包id
	 * @return ObtainRedPkgDetailData
	 */
	ObtainRedPkgDetailData getObtainRedPkgDetails(String rpid);
	
	
}

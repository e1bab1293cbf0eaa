/*
 * Declares the service calls for points, coins, gifts, prize draws, cash exchange, membership
 * purchase, check-in, tasks and iOS in-app purchase checks, and contains no logic of its own.
 * Paged queries take a BaseParam, whose getters fall back to first 0 and limit 20 when those are
 * null. Queries return a Pair with a BaseData status first and the payload second, except
 * cashExchangeCfgList, which pairs its list with a BasePoints. Commands such as addOrder,
 * cancelOrder, editAddress and giftGiving return a bare BaseData, purchase calls return
 * BuyOrderData, and point-granting calls return BasePoints.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.AccountCashExchangeOrderParam;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.BuyParam;
import com.ixvodex.hissian.params.CashOrderParam;
import com.ixvodex.hissian.params.GiftParam;
import com.ixvodex.hissian.params.IosInnerBuyVerifyParam;
import com.ixvodex.hissian.params.OrderParam;
import com.ixvodex.hissian.params.PointsParam;
import com.ixvodex.hissian.params.ViewPrivateImgParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.BasePoints;
import com.ixvodex.hissian.result.BuyCoinData;
import com.ixvodex.hissian.result.BuyOrderData;
import com.ixvodex.hissian.result.BuyPointData;
import com.ixvodex.hissian.result.BuyVipData;
import com.ixvodex.hissian.result.BuyVipDiscountData;
import com.ixvodex.hissian.result.CashExchangeCfgData;
import com.ixvodex.hissian.result.CashTicketData;
import com.ixvodex.hissian.result.ChargeGuideData;
import com.ixvodex.hissian.result.CharmData;
import com.ixvodex.hissian.result.OrderData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.PrizeData;
import com.ixvodex.hissian.result.TaskData;
import com.ixvodex.hissian.result.TasksData;
import com.ixvodex.hissian.result.UserGiftData;
import com.ixvodex.hissian.result.VirtualGiftsData;

import java.util.List;

/**
 * Order ids are typed differently across these calls. prizeDetail, userPrizeDetail and cancelOrder
 * take an Integer, while getOrderStatus takes a String, as does the orderId in
 * IosInnerBuyVerifyParam, so one kind cannot be passed as the other without conversion. addOrder
 * and addCashOrder share the same doc text but take different inputs: CashOrderParam names a
 * cashTicketId, and AccountCashExchangeOrderParam, used by addAccountCashExchangeOrder, names a
 * cashExchangeCfgId.
 */
public interface IUserPointsAction {
	
	/**
	 * 购买免费金币列表(时间：增量)
	 */
	Pair<BaseData,List<TasksData>> userCoinsList(BaseParam baseParam);
	
	/**
	 * 用户抽奖列表（时间：增量）
	 */
	Pair<BaseData,List<OrderData>> userPrizeList(BaseParam baseParam);
	
	/**
	 * 抽奖详情
	 */
	Pair<BaseData,PrizeData> prizeDetail(Integer orderId);
	
	/**
	 * 修改用户地址
	 */
	BaseData editAddress(OrderParam param);
	
	/**
	 * 用户兑现金列表-老消息
	 */
	Pair<BaseData,List<OrderData>> userCashExchangeList(BaseParam param);
	
	/**
	 * 创建订单
	 */
	BaseData addOrder(OrderParam param);
	
	/**
	 * 创建订单
	 */
	BaseData addCashOrder(CashOrderParam param);
	
	/**
	 * 取消订单
	 */
	BaseData cancelOrder(Integer orderId);
	
	/**
	 * 购买免费积分列表(时间：增量)
	 */
	Pair<BaseData,List<TasksData>> userPointsList(BaseParam baseParam);
	
	/**
	 * 获取用户积分
	 */
	BasePoints getUserPoints();
	
	/**
	 * 赠送礼物
	 */
	BaseData giftGiving(GiftParam params);
	
	/**
	 * 赠送礼品列表
	 */
	Pair<BaseData,VirtualGiftsData> getVirtualGifts(BaseParam params);
	
	/**
	 * 虚拟礼品对应的礼物列表
	 */
	Pair<BaseData,List<UserGiftData>> getUserGifts(BaseParam params);
	
	/**
	 * 金币购买列表
	 */
	Pair<BaseData,List<BuyCoinData>> buyCoinsList();
	
	/**
	 * 积分购买列表
	 */
	Pair<BaseData,List<BuyPointData>> buyPointsList();
	
	/**
	 * 会员购买列表
	 */
	Pair<BaseData,List<BuyVipData>> buyVipList(boolean isTemp);
	
	/**
	 * 获取订单状态
	 */
	BuyOrderData getOrderStatus(String orderId);
	
	/**
	 * 购买会员特权-会员列表
	 */
	Pair<BaseData,List<BuyVipData>> buyVipListWithPriv();
	
	/**
	 * 购买会员属性，来源列表
	 */
	BuyVipDiscountData buyVipListWithPrivDiscount();
	
	/**
	 * 生成订单
	 */
	BuyOrderData generateOrders(BuyParam params);
	
	/**
	 * 购买会员
	 */
	BuyOrderData buyVip(BuyParam params);
	
	/**
	 * 签到
	 */
	BaseData checkin(String mobile);
	
	/**
	 * 个人主页-列表 
	 */
	Pair<BaseData,List<CharmData>> getCharmList(BaseParam param);
	
	/**
	 * 个人主页-土豪列表
	 */
	Pair<BaseData,List<CharmData>> getTuhaoList(BaseParam param);
	
	/**
	 * 抽奖列表
	 */
	Pair<BaseData,List<PrizeData>> prizeList(BaseParam param);
	
	/**
	 * 用户账户兑现金列表
	 */
	Pair<BaseData,List<OrderData>> userAccountCashExchangeList(BaseParam param);
	
	/**
	 * 获取地址
	 */
	Pair<BaseData,OrderData> getAddress();
	
	/**
	 * 用户抽奖详情
	 */
	Pair<BaseData,OrderData> userPrizeDetail(Integer orderId);
	
	/**
	 * 创建账户兑现金订单
	 */
	BaseData addAccountCashExchangeOrder(AccountCashExchangeOrderParam param);
	
	
	/**
	 * 浏览私享内容奖励金币积分
	 */
	BasePoints viewPrivateImgAndVideo(ViewPrivateImgParam param);
	

	/**
	 *  兑换码配置列表
	 */
	Pair<BasePoints,List<CashExchangeCfgData>> cashExchangeCfgList(BaseParam param);
	

	/**
	 * 	（水晶）兑换徽章配置列表
	 */
	Pair<BaseData,List<CashTicketData>> cashTicketList(BaseParam param);

	/**
	 * 	充值引导信息
	 */
	ChargeGuideData getChargeGuideInfo();
	

	/**
	 * 	任务列表
	 */
	Pair<BaseData,List<TaskData>> getTasks(BaseParam param);
	

	/**
	 * 	领取积分
	 */
	BasePoints getTaskPoints(PointsParam param);

	/**
	 *	IOS一次性商品校验 
	 */
	BasePoints iosInnerBuyVerify(IosInnerBuyVerifyParam param);
}

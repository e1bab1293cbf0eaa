/*
 * Stand-in for the points-and-coins services of the app's Hessian backend: pointsAction
 * (IUserPointsAction), redPkgAction (IRedPkgAction), taskAction (ITaskAction), adAction
 * (IAdAction) and sysResources (ISysResources). Plain Java, no Android, in-memory data of
 * StubBackend: points and coins with their history, check-in, gifts, prizes with orders and
 * addresses, cash tickets and cash exchanges, charm and rich lists, paid private pictures, red
 * packets (send, obtain, open, details), tasks and rewards, ads. Buying VIP, points or coins
 * always answers unpaid: the order is made but never paid.
 */
package com.cybero.stubs;

import static com.cybero.stubs.StubBackend.*;

import com.cybero.stubs.StubBackend.User;
import com.ixvodex.hissian.interfaces.IAdAction;
import com.ixvodex.hissian.interfaces.IRedPkgAction;
import com.ixvodex.hissian.interfaces.ISysResources;
import com.ixvodex.hissian.interfaces.ITaskAction;
import com.ixvodex.hissian.interfaces.IUserPointsAction;
import com.ixvodex.hissian.params.AccountCashExchangeOrderParam;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.BuyParam;
import com.ixvodex.hissian.params.CashOrderParam;
import com.ixvodex.hissian.params.GiftParam;
import com.ixvodex.hissian.params.IosInnerBuyVerifyParam;
import com.ixvodex.hissian.params.OrderParam;
import com.ixvodex.hissian.params.PointsParam;
import com.ixvodex.hissian.params.RedPkgParam;
import com.ixvodex.hissian.params.ViewPrivateImgParam;
import com.ixvodex.hissian.result.AdData;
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
import com.ixvodex.hissian.result.GiftData;
import com.ixvodex.hissian.result.GiftGivingData;
import com.ixvodex.hissian.result.ObtainCashRedPkgData;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;
import com.ixvodex.hissian.result.ObtainRedPkgItem;
import com.ixvodex.hissian.result.OrderData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.PrizeData;
import com.ixvodex.hissian.result.RedPkgBaseData;
import com.ixvodex.hissian.result.SendRedPkgDetailData;
import com.ixvodex.hissian.result.SendRedPkgItem;
import com.ixvodex.hissian.result.TaskData;
import com.ixvodex.hissian.result.TaskRes;
import com.ixvodex.hissian.result.TasksData;
import com.ixvodex.hissian.result.UserGiftData;
import com.ixvodex.hissian.result.UserListData;
import com.ixvodex.hissian.result.VirtualGiftsData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PointsServices {
	static final List<GiftData> GIFTS = new ArrayList<GiftData>();
	static final List<PrizeData> PRIZES = new ArrayList<PrizeData>();
	static final List<CashTicketData> TICKETS = new ArrayList<CashTicketData>();
	static final List<CashExchangeCfgData> EXCHANGES = new ArrayList<CashExchangeCfgData>();
	/** Tasks: id, name, points, coins. */
	static final Object[][] TASKS = { { 1, "每日签到", 10, 0 }, { 2, "上传头像", 20, 5 }, { 3, "发布一条动态", 10, 10 } };
	static final Map<String, BuyOrderData> sBuyOrders = new HashMap<String, BuyOrderData>();
	static final Map<String, RedPkg> sRedPkgs = new LinkedHashMap<String, RedPkg>();

	static {
		String[] gifts = { "玫瑰", "巧克力", "香水", "跑车" };
		long[] prices = { 10, 50, 200, 1000 };
		for (int i = 0; i < gifts.length; i++) {
			GiftData g = make(GiftData.class, "name", gifts[i], "lab", i < 2 ? "热门" : "豪华", "points", prices[i]);
			g.setId(i + 1);
			GIFTS.add(g);
		}
		PRIZES.add(make(PrizeData.class, "id", 1, "name", "话费10元", "about", "充值到绑定手机", "points", 1000, "price", 10,
				"qty", 100, "type", 1, "units", "元"));
		PRIZES.add(make(PrizeData.class, "id", 2, "name", "抱枕", "about", "包邮", "points", 3000, "price", 30, "qty", 20,
				"type", 2, "units", "个"));
		TICKETS.add(make(CashTicketData.class, "id", 1, "points", 500, "money", 5.0, "name", "5元现金券"));
		TICKETS.add(make(CashTicketData.class, "id", 2, "points", 1000, "money", 10.0, "name", "10元现金券"));
		EXCHANGES.add(make(CashExchangeCfgData.class, "id", 1, "accountCash", 10.0, "money", 10.0, "name", "提现10元"));
		EXCHANGES.add(make(CashExchangeCfgData.class, "id", 2, "accountCash", 50.0, "money", 50.0, "name", "提现50元"));
	}

	static String today() { return new SimpleDateFormat("yyyyMMdd").format(new Date()); }

	static BasePoints points(User u) {
		return set(ok(new BasePoints()), "points", u.mPoints, "coins", u.mCoins, "vip", u.mVip, "vipLevel", u.mVip, "cash",
				u.mCash);
	}

	static OrderData order(User u, int type, String name, long points, String reason) {
		OrderData o = make(OrderData.class, "orderId", sIds.incrementAndGet(), "orderType", type, "prizeName", name, "points",
				points, "timetag", System.currentTimeMillis(), "status", 0, "userId", u.mId, "reason", reason);
		u.mOrders.add(0, o);
		return o;
	}

	static List<OrderData> orders(User u, int type) {
		List<OrderData> list = new ArrayList<OrderData>();
		for (OrderData o : u.mOrders) {
			if (o.getOrderType() == type) { list.add(o); }
		}
		return list;
	}

	static class PointsAction implements IUserPointsAction {
		public Pair<BaseData, List<TasksData>> userCoinsList(BaseParam p) { return pair(page(me().mCoinsLog, p)); }
		public Pair<BaseData, List<OrderData>> userPrizeList(BaseParam p) { return pair(page(orders(me(), 1), p)); }

		public Pair<BaseData, PrizeData> prizeDetail(Integer id) {
			for (PrizeData d : PRIZES) {
				if (d.getId().equals(id)) {
					d.setUserPoints(me().mPoints);
					return pair(d);
				}
			}
			return failPair(1001, "没有这个奖品");
		}

		public BaseData editAddress(OrderParam p) {
			User me = me();
			me.mAddress = make(OrderData.class, "receiver", get(p, "receiver"), "recPhone", get(p, "recPhone"), "address",
					get(p, "address"));
			for (OrderData o : orders(me, 1)) {
				if (o.getStatus() == 0) {
					set(o, "receiver", get(p, "receiver"), "recPhone", get(p, "recPhone"), "address", get(p, "address"));
				}
			}
			return ok();
		}

		public Pair<BaseData, List<OrderData>> userCashExchangeList(BaseParam p) { return pair(page(orders(me(), 2), p)); }

		public BaseData addOrder(OrderParam p) {
			Pair<BaseData, PrizeData> prize = prizeDetail((Integer) get(p, "prizeId"));
			if (prize.second == null) { return prize.first; }
			if (prize.second.getQty() <= 0) { return fail(1001, "已兑完"); }
			if (!addPoints(me(), -prize.second.getPoints(), "兑换" + prize.second.getName())) { return fail(812, "积分不足"); }
			prize.second.setQty(prize.second.getQty() - 1);
			OrderData o = order(me(), 1, prize.second.getName(), prize.second.getPoints(), null);
			set(o, "receiver", get(p, "receiver"), "recPhone", get(p, "recPhone"), "address", get(p, "address"));
			BaseData d = ok();
			d.setId(o.getOrderId());
			return d;
		}

		public BaseData addCashOrder(CashOrderParam p) {
			for (CashTicketData t : TICKETS) {
				if (get(t, "id").equals(p.getCashTicketId())) {
					long cost = get(t, "points");
					if (!addPoints(me(), -cost, "兑换" + get(t, "name"))) { return fail(812, "积分不足"); }
					set(order(me(), 2, (String) get(t, "name"), cost, null), "receiver", p.getReceiverName(), "recPhone",
							p.getReceiverPhone(), "accountType", p.getAccountType(), "account", p.getAccount());
					return ok();
				}
			}
			return fail(1001, "没有这个现金券");
		}

		public BaseData cancelOrder(Integer orderId) {
			for (OrderData o : me().mOrders) {
				if (orderId.equals(o.getOrderId()) && o.getStatus() == 0) {
					o.setStatus(-1);
					if (o.getOrderType() == 3) {
						me().mCash += Double.parseDouble(o.getReason());
					} else {
						addPoints(me(), o.getPoints(), "取消订单");
					}
					return ok();
				}
			}
			return fail(1001, "订单不能取消");
		}

		public Pair<BaseData, List<TasksData>> userPointsList(BaseParam p) { return pair(page(me().mPointsLog, p)); }

		public BasePoints getUserPoints() { return points(me()); }

		public BaseData giftGiving(GiftParam p) {
			User to = user((Integer) get(p, "userId"));
			Integer giftId = get(p, "giftId"), qty = get(p, "qty");
			int n = qty == null || qty < 1 ? 1 : qty;
			if (to == null || giftId == null || giftId < 1 || giftId > GIFTS.size()) { return fail(1001, "没有这个用户或礼物"); }
			GiftData g = GIFTS.get(giftId - 1);
			long cost = (Long) get(g, "points") * n;
			User me = me();
			if (!addPoints(me, -cost, "送礼物" + get(g, "name"))) { return fail(812, "积分不足"); }
			to.mCharms += cost;
			to.mGifts.add(0,
					make(UserGiftData.class, "userId", me.mId, "userName", me.mData.getName(), "sex", me.mData.getSex(), "photo", url(me.mData.getPhoto()), "giftId", giftId, "giftName", get(g, "name"), "qty", n, "timetag", System.currentTimeMillis(), "points", cost, "charms", cost, "message", get(p, "message")));
			return set(ok(new GiftGivingData()), "giftName", (String) get(g, "name"), "giftCount", n, "points", me.mPoints);
		}

		public Pair<BaseData, VirtualGiftsData> getVirtualGifts(BaseParam p) {
			VirtualGiftsData d = set(new VirtualGiftsData(), "gifts", GIFTS, "points", me().mPoints, "pointsRatio", 1,
					"charmRatio", 1);
			List<Pair<String, List<GiftData>>> types = new ArrayList<Pair<String, List<GiftData>>>();
			types.add(new Pair<String, List<GiftData>>("礼物", GIFTS));
			d.setTypeGifts(types);
			return pair(d);
		}

		public Pair<BaseData, List<UserGiftData>> getUserGifts(BaseParam p) {
			User u = p.getUserId() == null ? me() : user(p.getUserId());
			if (u == null) { return failPair(502, "没有这个用户"); }
			return pair(page(u.mGifts, p));
		}

		public Pair<BaseData, List<BuyCoinData>> buyCoinsList() {
			List<BuyCoinData> list = new ArrayList<BuyCoinData>();
			list.add(make(BuyCoinData.class, "id", 1, "coins", 600, "money", 6.0, "type", 2, "units", "元"));
			list.add(make(BuyCoinData.class, "id", 2, "coins", 3000, "money", 30.0, "type", 2, "units", "元"));
			return pair(list);
		}

		public Pair<BaseData, List<BuyPointData>> buyPointsList() {
			List<BuyPointData> list = new ArrayList<BuyPointData>();
			list.add(make(BuyPointData.class, "id", 1, "points", 600, "money", 6.0, "type", 0, "units", "元"));
			list.add(make(BuyPointData.class, "id", 2, "points", 3000, "money", 30.0, "type", 0, "units", "元"));
			return pair(list);
		}

		public Pair<BaseData, List<BuyVipData>> buyVipList(boolean isTemp) {
			List<BuyVipData> list = new ArrayList<BuyVipData>();
			list.add(make(BuyVipData.class, "id", 1, "actName", "一个月会员", "price", 30, "oldPrice", 50, "time", 1, "type", 1,
					"unit", "月"));
			list.add(make(BuyVipData.class, "id", 2, "actName", "一年会员", "price", 198, "oldPrice", 360, "time", 12, "type",
					1, "unit", "月"));
			return pair(list);
		}

		public BuyOrderData getOrderStatus(String orderId) {
			BuyOrderData o = sBuyOrders.get(orderId);
			return o == null ? fail(new BuyOrderData(), 1001, "没有这个订单") : o;
		}

		public Pair<BaseData, List<BuyVipData>> buyVipListWithPriv() { return buyVipList(false); }

		public BuyVipDiscountData buyVipListWithPrivDiscount() {
			BuyVipDiscountData d = ok(new BuyVipDiscountData());
			d.setVip(me().mVip);
			d.setDatas(buyVipList(false).second);
			return d;
		}

		/** Makes the order and answers it unpaid: no payment goes through here. */
		private BuyOrderData unpaid(BuyParam p, short type) {
			BuyOrderData o = set(fail(new BuyOrderData(), 1001, "支付未完成"), "orderId",
					UUID.randomUUID().toString().replace("-", ""), "type", type, "money", p.getMoney(), "points", p.getPoints(),
					"tradeStatus", (short) 0, "payErrCode", "UNPAID");
			sBuyOrders.put(o.getOrderId(), o);
			System.out.println("[backend] order " + o.getOrderId() + " (goods " + p.getGoodsType() + ") left unpaid");
			return o;
		}

		public BuyOrderData generateOrders(BuyParam p) { return unpaid(p, p.getGoodsType() == 2 ? (short) 3 : (short) 1); }
		public BuyOrderData buyVip(BuyParam p) { return unpaid(p, (short) 2); }

		public BaseData checkin(String mobile) {
			User me = me();
			if (today().equals(me.mCheckinDay)) { return fail(701, "今天已签到"); }
			me.mCheckinDay = today();
			addPoints(me, 10, "每日签到");
			return ok();
		}

		private Pair<BaseData, List<CharmData>> ranking(BaseParam p, final boolean charms) {
			List<User> list = others(null);
			Collections.sort(list, new Comparator<User>() {
				@Override
				public int compare(User a, User b) {
					return charms ? Long.compare(b.mCharms, a.mCharms) : Long.compare(b.mCoins, a.mCoins);
				}
			});
			List<CharmData> out = new ArrayList<CharmData>();
			for (User u : list) {
				out.add(make(CharmData.class, "id", u.mId, "name", u.mData.getName(), "sex", u.mData.getSex(), "photo",
						url(u.mData.getPhoto()), "charms", charms ? u.mCharms : u.mCoins, "ranking", out.size() + 1, "vip",
						u.mVip, "isVip", u.mVip > 0));
			}
			return pair(page(out, p));
		}

		public Pair<BaseData, List<CharmData>> getCharmList(BaseParam p) { return ranking(p, true); }
		public Pair<BaseData, List<CharmData>> getTuhaoList(BaseParam p) { return ranking(p, false); }
		public Pair<BaseData, List<PrizeData>> prizeList(BaseParam p) { return pair(page(PRIZES, p)); }
		public Pair<BaseData, List<OrderData>> userAccountCashExchangeList(BaseParam p) { return pair(page(orders(me(), 3), p)); }

		public Pair<BaseData, OrderData> getAddress() { return pair(me().mAddress); }

		public Pair<BaseData, OrderData> userPrizeDetail(Integer orderId) {
			for (OrderData o : me().mOrders) {
				if (orderId.equals(o.getOrderId())) { return pair(o); }
			}
			return failPair(1001, "没有这个订单");
		}

		public BaseData addAccountCashExchangeOrder(AccountCashExchangeOrderParam p) {
			for (CashExchangeCfgData c : EXCHANGES) {
				if (get(c, "id").equals(p.getCashExchangeCfgId())) {
					double cash = get(c, "accountCash");
					User me = me();
					if (me.mCash < cash) { return fail(405, "余额不足"); }
					me.mCash -= cash;
					set(order(me, 3, (String) get(c, "name"), 0, String.valueOf(cash)), "receiver", p.getReceiverName(),
							"recPhone", p.getReceiverPhone(), "accountType", p.getAccountType(), "account", p.getAccount());
					return ok();
				}
			}
			return fail(1001, "没有这个提现项");
		}

		public BasePoints viewPrivateImgAndVideo(ViewPrivateImgParam p) {
			User owner = user(p.getSenderId());
			if (!addPoints(me(), -10, "查看私密照片")) { return fail(points(me()), 812, "积分不足"); }
			if (owner != null) { addPoints(owner, 5, "私密照片被查看"); }
			return points(me());
		}

		public Pair<BasePoints, List<CashExchangeCfgData>> cashExchangeCfgList(BaseParam p) {
			return new Pair<BasePoints, List<CashExchangeCfgData>>(points(me()), EXCHANGES);
		}

		public Pair<BaseData, List<CashTicketData>> cashTicketList(BaseParam p) { return pair(TICKETS); }

		public ChargeGuideData getChargeGuideInfo() {
			return set(ok(new ChargeGuideData()), "context", "充值即可获得金币", "hrefTxt", "去充值", "type", "coin");
		}

		public Pair<BaseData, List<TaskData>> getTasks(BaseParam p) {
			List<TaskData> list = new ArrayList<TaskData>();
			for (Object[] t : TASKS) {
				TaskData d = make(TaskData.class, "points", t[2], "name", t[1], "status",
						me().mTasksDone.contains(t[0]) ? 1 : 0, "type", 1);
				d.setId((Integer) t[0]);
				list.add(d);
			}
			return pair(list);
		}

		public BasePoints getTaskPoints(PointsParam p) {
			Integer id = get(p, "taskId");
			BaseData r = TaskAction.reward(me(), id == null ? 1 : id);
			return "success".equals(r.getResult()) ? points(me()) : fail(points(me()), r.getErrcode(), r.getDesc());
		}

		public BasePoints iosInnerBuyVerify(IosInnerBuyVerifyParam p) { return fail(points(me()), 1001, "支付未完成"); }
	}

	static class TaskAction implements ITaskAction {
		static boolean done(User u, int id) {
			return id == 1 ? today().equals(u.mCheckinDay) : id == 2 ? u.mData.getPhoto() != null : !SocialServices.sharesOf(u.mId).isEmpty();
		}

		static BaseData reward(User u, int id) {
			for (Object[] t : TASKS) {
				if (t[0].equals(id)) {
					if (id == 1 && !done(u, 1)) { u.mCheckinDay = today(); }
					if (!done(u, id)) { return fail(701, "任务未完成"); }
					if (!u.mTasksDone.add(id)) { return fail(701, "奖励已领取"); }
					addPoints(u, (Integer) t[2], (String) t[1]);
					addCoins(u, (Integer) t[3], (String) t[1]);
					return ok();
				}
			}
			return fail(701, "没有这个任务");
		}

		public Pair<BaseData, Map<String, List<?>>> getUserTask(BaseParam p) {
			List<TaskRes> list = new ArrayList<TaskRes>();
			for (Object[] t : TASKS) {
				int id = (Integer) t[0];
				list.add(make(TaskRes.class, "id", id, "tid", id, "tdesc", t[1], "tpoint", t[2], "tcoin", t[3], "status",
						done(me(), id) ? 1 : 0, "receive", me().mTasksDone.contains(id) ? 1 : 0, "sort", id, "ttype", 1));
			}
			Map<String, List<?>> m = new HashMap<String, List<?>>();
			m.put("dayTasks", list);
			return pair(m);
		}

		public Pair<BaseData, Map<String, Long>> getTaskReward(Map<String, Integer> params) {
			Integer id = params == null ? null : params.get("taskId");
			if (id == null && params != null && !params.isEmpty()) { id = params.values().iterator().next(); }
			long points = me().mPoints, coins = me().mCoins;
			BaseData r = reward(me(), id == null ? 0 : id);
			Map<String, Long> m = new HashMap<String, Long>();
			m.put("points", me().mPoints - points);
			m.put("coins", me().mCoins - coins);
			return new Pair<BaseData, Map<String, Long>>(r, m);
		}
	}

	/** One red packet: what is left to take and who took what. */
	static class RedPkg {
		RedPkgBaseData mData;
		final List<Long> mLeft = new ArrayList<Long>();
		final List<ObtainRedPkgItem> mTaken = new ArrayList<ObtainRedPkgItem>();
		long mTotal;
		Integer mOnlyFor;
	}

	static class RedPkgAction implements IRedPkgAction {
		public RedPkgBaseData sendRedPackage(RedPkgParam p) {
			User me = me();
			long coins = p.getCoins() == null ? 0 : p.getCoins();
			int n = p.getUsers() == null || p.getUsers() < 1 ? 1 : p.getUsers();
			int type = p.getType() == null ? 2 : p.getType();
			if (coins < 10 || coins < n) { return fail(new RedPkgBaseData(), 905, "红包金额太少"); }
			if (!addCoins(me, -coins, "发红包")) { return fail(new RedPkgBaseData(), 831, "金币不足"); }
			RedPkg r = new RedPkg();
			r.mTotal = coins;
			long rest = coins - n;
			for (int i = n; i > 0; i--) {
				long extra = i == 1 ? rest : type == 1 ? (long) (sRandom.nextDouble() * 2 * rest / i) : rest / i;
				r.mLeft.add(1 + extra);
				rest -= extra;
			}
			if (type == 3 && p.getSceneObjId() != null && p.getSceneObjId().matches("\\d+")) {
				r.mOnlyFor = Integer.valueOf(p.getSceneObjId());
			}
			RedPkgBaseData d = set(ok(new RedPkgBaseData()), "redPkgId", UUID.randomUUID().toString().replace("-", ""), "type",
					type, "comment", p.getComment(), "senderId", me.mId, "senderName", me.mData.getName(), "senderSex",
					me.mData.getSex(), "senderPhoto", url(me.mData.getPhoto()), "senderVip", me.mVip, "currentCoin", me.mCoins,
					"sendRedPkgMinCoin", 10, "easeRoomHallId", "hall");
			r.mData = d;
			sRedPkgs.put(d.getRedPkgId(), r);
			return d;
		}

		private ObtainRedPkgDetailData detail(RedPkg r, BaseData status) {
			ObtainRedPkgDetailData d = copy(status, copy(r.mData, new ObtainRedPkgDetailData()));
			long mine = 0;
			for (ObtainRedPkgItem i : r.mTaken) { mine += me().mId == i.getUserId() ? i.getCoin() : 0; }
			int all = r.mTaken.size() + r.mLeft.size();
			return set(d, "details", new ArrayList<ObtainRedPkgItem>(r.mTaken), "myCoins", mine, "totalCoins", r.mTotal,
					"totalRedPkgs", all, "luckRedPkgs", r.mTaken.size(), "unluckRedPkgs", r.mLeft.size(), "summary",
					r.mTaken.size() + "/" + all + "个红包已领取");
		}

		/** Whether I may take a share: ok, or the error the app knows. */
		private BaseData check(RedPkg r) {
			for (ObtainRedPkgItem i : r.mTaken) {
				if (me().mId == i.getUserId()) { return fail(901, "已领过红包"); }
			}
			if (r.mOnlyFor != null && r.mOnlyFor != me().mId) { return fail(902, "专属红包不是你的"); }
			return r.mLeft.isEmpty() ? fail(903, "已领完") : ok();
		}

		public ObtainRedPkgDetailData obtainRedPkg(String rpid) {
			RedPkg r = sRedPkgs.get(rpid);
			return r == null ? fail(new ObtainRedPkgDetailData(), 904, "红包已经过期") : detail(r, check(r));
		}

		public ObtainRedPkgDetailData openRedPkg(String rpid) {
			RedPkg r = sRedPkgs.get(rpid);
			if (r == null) { return fail(new ObtainRedPkgDetailData(), 904, "红包已经过期"); }
			BaseData status = check(r);
			if ("success".equals(status.getResult())) {
				User me = me();
				long coins = r.mLeft.remove(0);
				addCoins(me, coins, "抢红包");
				r.mTaken.add(make(ObtainRedPkgItem.class, "redPkgId", rpid, "userId", me.mId, "name", me.mData.getName(),
						"photo", url(me.mData.getPhoto()), "sex", me.mData.getSex(), "timetag", System.currentTimeMillis(),
						"coin", coins, "luck", 0, "type", r.mData.getType(), "cash", coins / 100.0));
			}
			return detail(r, status);
		}

		public ObtainRedPkgDetailData getObtainRedPkgDetails(String rpid) {
			RedPkg r = sRedPkgs.get(rpid);
			return r == null ? fail(new ObtainRedPkgDetailData(), 904, "红包已经过期") : detail(r, ok());
		}

		public ObtainCashRedPkgData openCashRedPkg(String rpid) {
			ObtainRedPkgDetailData o = openRedPkg(rpid);
			double cash = o.getMyCoins() == null ? 0 : o.getMyCoins() / 100.0;
			if ("success".equals(o.getResult())) { me().mCash += cash; }
			return set(copy((BaseData) o, new ObtainCashRedPkgData()), "redPkgId", rpid, "userId", me().mId, "userName",
					me().mData.getName(), "coin", o.getMyCoins(), "cash", cash, "details", o.getDetails());
		}

		public ObtainRedPkgDetailData test(Integer userid, String keyword, String name) { return ok(new ObtainRedPkgDetailData()); }

		public UserListData getDropCoinMsgList() {
			UserListData d = ok(new UserListData());
			d.setUsers(AccountServices.bases(ids(others(me()))));
			return d;
		}

		public BaseData obtainDropCoin(Integer userid) { return user(userid) == null ? fail(502, "没有这个用户") : ok(); }

		public ObtainCashRedPkgData openDropCoin(Integer userid) {
			User from = user(userid);
			if (from == null || !addCoins(from, -1, "掉落金币")) { return fail(new ObtainCashRedPkgData(), 903, "已领完"); }
			addCoins(me(), 1, "捡金币");
			return set(ok(new ObtainCashRedPkgData()), "userId", from.mId, "userName", from.mData.getName(), "coin", 1L);
		}

		public SendRedPkgDetailData getSendRedPkgDetails(Integer rpid) {
			List<SendRedPkgItem> list = new ArrayList<SendRedPkgItem>();
			long total = 0;
			for (RedPkg r : new ArrayList<RedPkg>(sRedPkgs.values())) {
				if (r.mData.getSenderId() == me().mId) {
					total += r.mTotal;
					list.add(make(SendRedPkgItem.class, "redPkgId", r.mData.getRedPkgId(), "coins", r.mTotal, "type",
							r.mData.getType(), "obtainCount", r.mTaken.size(), "totalCount", r.mTaken.size() + r.mLeft.size()));
				}
			}
			return set(ok(new SendRedPkgDetailData()), "details", list, "totalCoins", total, "totalRedPkgs", list.size());
		}

		public ObtainRedPkgDetailData getHistoryObtainRedPkgDetails(Integer userid) {
			List<ObtainRedPkgItem> mine = new ArrayList<ObtainRedPkgItem>();
			long total = 0;
			for (RedPkg r : new ArrayList<RedPkg>(sRedPkgs.values())) {
				for (ObtainRedPkgItem i : r.mTaken) {
					if (i.getUserId() == me().mId) {
						mine.add(i);
						total += i.getCoin();
					}
				}
			}
			return set(ok(new ObtainRedPkgDetailData()), "details", mine, "totalCoins", total, "totalRedPkgs", mine.size());
		}
	}

	static class AdAction implements IAdAction {
		public AdData loadAd() { return set(new AdData(), "adId", 1, "adTitle", "欢迎", "skip", "1", "lastTime", 3); }
	}

	static class SysResources implements ISysResources {
		public List<String> loadSysGiftGifs() { return new ArrayList<String>(); }
	}
}

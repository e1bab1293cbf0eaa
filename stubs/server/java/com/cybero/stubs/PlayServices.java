/*
 * Stand-in for the call and game services of the app's Hessian backend: callAction (ICallAction),
 * pkMarryAction (IPkMarryAction) and fgfAction (IFriedGoldenFlowerAction, the card game whose
 * live seats and wagers go out through GameTcpServer). Plain Java, no Android, in-memory data of
 * StubBackend: calls with their length, charge and records, the call switch, call lists and
 * random calls; PK rounds with experience, coin bonuses and the ranking; card-game seats, banker,
 * wagers and settled results.
 */
package com.cybero.stubs;

import static com.cybero.stubs.StubBackend.*;

import com.cybero.stubs.StubBackend.User;
import com.ixvodex.hissian.interfaces.ICallAction;
import com.ixvodex.hissian.interfaces.IFriedGoldenFlowerAction;
import com.ixvodex.hissian.interfaces.IPkMarryAction;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.CallEvaluateParam;
import com.ixvodex.hissian.params.CallUserListParam;
import com.ixvodex.hissian.params.FGFBankerParam;
import com.ixvodex.hissian.params.FGFParam;
import com.ixvodex.hissian.params.FGFUploadWagerParam;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.params.HxCallParam;
import com.ixvodex.hissian.params.PkMarryParam;
import com.ixvodex.hissian.params.PkMarryTopParam;
import com.ixvodex.hissian.params.RandomCallListParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CallDetailData;
import com.ixvodex.hissian.result.CallOverData;
import com.ixvodex.hissian.result.CallStatData;
import com.ixvodex.hissian.result.CallStatListData;
import com.ixvodex.hissian.result.CallbackData;
import com.ixvodex.hissian.result.FGFCardsData;
import com.ixvodex.hissian.result.FGFGameData;
import com.ixvodex.hissian.result.FGFSeat;
import com.ixvodex.hissian.result.FGFSettledData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.PkMarryData;
import com.ixvodex.hissian.result.PkMarryTopData;
import com.ixvodex.hissian.result.RandomCallListData;
import com.ixvodex.hissian.result.UserBaseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayServices {
	/** Points a call costs the caller per started minute, and earns the called user. */
	static final int CALLER_PRICE = 10, CALLED_EARN = 5;

	static class Call {
		String mId;
		int mCaller, mCalled;
		long mStart = System.currentTimeMillis(), mEnd;
		int mLen;
		long mCharge;
	}

	static final Map<String, Call> sCalls = new HashMap<String, Call>();

	static class CallAction implements ICallAction {
		private CallbackData callback(User called, String callId) {
			User me = me();
			if (called == null) { return fail(new CallbackData(), 502, "没有这个用户"); }
			if (called.mSwitchCall == 0) { return fail(new CallbackData(), 816, "对方关闭了通话"); }
			if (me.mPoints < CALLER_PRICE) { return fail(new CallbackData(), 812, "积分不足"); }
			return set(ok(new CallbackData()), "callId", callId, "callMethod", 2, "maxMinutes",
					(int) (me.mPoints / CALLER_PRICE), "remainPoints", me.mPoints);
		}

		private static Call start(String callId, int caller, int called) {
			Call c = sCalls.get(callId);
			if (c == null) {
				c = new Call();
				c.mId = callId == null ? UUID.randomUUID().toString().replace("-", "") : callId;
				c.mCaller = caller;
				c.mCalled = called;
				sCalls.put(c.mId, c);
			}
			return c;
		}

		/** Ends a call once: charges the caller, pays the called user and records it for both. */
		private static Call end(Call c) {
			if (c.mEnd == 0) {
				c.mEnd = System.currentTimeMillis();
				c.mLen = (int) ((c.mEnd - c.mStart) / 1000);
				int minutes = (c.mLen + 59) / 60;
				User caller = user(c.mCaller), called = user(c.mCalled);
				c.mCharge = Math.min(caller.mPoints, (long) minutes * CALLER_PRICE);
				addPoints(caller, -c.mCharge, "通话");
				addPoints(called, (long) minutes * CALLED_EARN, "接听通话");
				caller.mCalls.add(0, record(called, c));
				called.mCalls.add(0, record(caller, c));
			}
			return c;
		}

		private static CallDetailData record(User other, Call c) {
			return make(CallDetailData.class, "userId", other.mId, "name", other.mData.getName(), "sex", other.mData.getSex(),
					"callTime", c.mStart, "callTimeLen", c.mLen);
		}

		public CallbackData checkVideoCall(Integer userid) { return callback(user(userid), null); }

		public BaseData hangup(String callid) {
			Call c = sCalls.get(callid);
			if (c == null) { return fail(1001, "没有这个通话"); }
			end(c);
			return ok();
		}

		public CallbackData checkCallMethod(Integer userid) { return callback(user(userid), null); }

		public CallbackData callToShe(Integer userid) {
			CallbackData d = callback(user(userid), null);
			if ("success".equals(d.getResult())) { d.setCallId(start(null, me().mId, userid).mId); }
			return d;
		}

		public BaseData switchOnCall() {
			me().mSwitchCall = 1;
			return ok();
		}

		public BaseData switchOffCall() {
			me().mSwitchCall = 0;
			return ok();
		}

		public Pair<BaseData, CallStatListData> callFemaleList(CallUserListParam p) {
			List<CallStatData> stats = new ArrayList<CallStatData>();
			for (User u : SocialServices.nearby(me(), "女")) {
				int len = 0;
				for (CallDetailData c : u.mCalls) { len += c.getCallTimeLen(); }
				stats.add(make(CallStatData.class, "userId", u.mId, "name", u.mData.getName(), "sex", u.mData.getSex(),
						"callTimeLen", len, "callUsers", u.mCalls.size(), "money", 0.0, "status", u.mSwitchCall));
			}
			return pair(set(ok(new CallStatListData()), "callStats", page(stats, p), "overs", new ArrayList<String>()));
		}

		public Pair<BaseData, CallStatListData> femaleCallTopList(CallUserListParam p) {
			Pair<BaseData, CallStatListData> r = callFemaleList(p);
			List<CallStatData> stats = get(r.second, "callStats");
			Collections.sort(stats, new Comparator<CallStatData>() {
				@Override
				public int compare(CallStatData a, CallStatData b) { return b.getCallTimeLen() - a.getCallTimeLen(); }
			});
			return r;
		}

		public BaseData evaluate(CallEvaluateParam p) {
			return sCalls.containsKey((String) get(p, "callId")) ? ok() : fail(1001, "没有这个通话");
		}

		public RandomCallListData randomCallFemaleList(RandomCallListParam p) {
			List<UserBaseData> users = new ArrayList<UserBaseData>();
			for (User u : SocialServices.nearby(me(), "男".equals(me().mData.getSex()) ? "女" : "男")) {
				if (u.mSwitchCall == 1) { users.add(base(u)); }
			}
			RandomCallListData d = ok(new RandomCallListData());
			d.setUsers(users);
			d.setFreeCallLen(60);
			if (!users.isEmpty()) {
				UserBaseData called = users.get(sRandom.nextInt(users.size()));
				d.setCalled(called);
				d.setCallId(start(null, me().mId, called.getId()).mId);
				d.setMaxMinutes((int) (me().mPoints / CALLER_PRICE));
				d.setRemainPoints(me().mPoints);
			}
			return d;
		}

		public CallbackData hxCallDetailUpload(HxCallParam p) {
			User called = user(p.getCalledUserId());
			if (called == null) { return fail(new CallbackData(), 502, "没有这个用户"); }
			Call c = start(p.getCallId(), me().mId, called.mId);
			String state = p.getCallState();
			if (state != null && !"NORMAL".equals(state)) { end(c); }
			return set(ok(new CallbackData()), "callId", c.mId, "maxMinutes", (int) (me().mPoints / CALLER_PRICE),
					"remainPoints", me().mPoints);
		}

		public CallbackData hxCallVideoDetailUpload(HxCallParam p) { return hxCallDetailUpload(p); }

		public Pair<BaseData, CallOverData> getCallOverInfo(String callid) {
			Call c = sCalls.get(callid);
			if (c == null) { return failPair(1001, "没有这个通话"); }
			end(c);
			return pair(make(CallOverData.class, "callLen", c.mLen, "points",
					me().mId == c.mCaller ? -c.mCharge : (long) (c.mLen + 59) / 60 * CALLED_EARN));
		}

		public Pair<BaseData, List<CallDetailData>> myCallDetails(BaseParam p) { return pair(page(me().mCalls, p)); }

		public BaseData inviteFrdCallMeInGroup(GroupBaseParam p) {
			return SocialServices.sGroups.containsKey((Integer) get(p, "groupId")) ? ok() : fail(201, "群已经解散");
		}

		public BaseData inviteFrdCallMe(Integer userid) { return user(userid) == null ? fail(502, "没有这个用户") : ok(); }
		public BaseData inviteFrdOpenCall(Integer userid) { return inviteFrdCallMe(userid); }
	}

	static class PkMarryAction implements IPkMarryAction {
		static final String[] LEVELS = { "单身", "恋爱", "订婚", "结婚" };

		public PkMarryData pk(PkMarryParam p) {
			User me = me();
			if (!PointsServices.today().equals(me.mPkDay)) {
				me.mPkDay = PointsServices.today();
				me.mPkToday = 0;
			}
			if (me.mPkToday >= 20) { return fail(new PkMarryData(), 841, "今天的局数已用完"); }
			me.mPkToday++;
			int bonus = sRandom.nextInt(21);
			String before = level(me.mPkExp);
			me.mPkExp += 10;
			addCoins(me, bonus, "PK奖励");
			return set(ok(new PkMarryData()), "bonusCoin", bonus, "bonusCoinDesc", "获得" + bonus + "金币", "level",
					level(me.mPkExp), "levelChanged", before.equals(level(me.mPkExp)) ? 0 : 1, "expPoint", me.mPkExp,
					"remainCoin", me.mCoins, "currDayGameCount", me.mPkToday, "pkRoundCount", 3, "cfgMap", new HashMap<String,
					String>());
		}

		private static String level(long exp) { return LEVELS[(int) Math.min(LEVELS.length - 1, exp / 100)]; }
		public BaseData notifyShareCashRedPkg(String id) { return ok(); }

		public PkMarryTopData getPkMarryTop(PkMarryTopParam p) {
			List<User> all = others(null);
			Collections.sort(all, new Comparator<User>() {
				@Override
				public int compare(User a, User b) { return Long.compare(b.mPkExp, a.mPkExp); }
			});
			List<UserBaseData> users = new ArrayList<UserBaseData>();
			for (User u : all) { users.add(set(base(u), "expPoint", u.mPkExp, "currDayGameCount", u.mPkToday)); }
			PkMarryTopData d = set(ok(new PkMarryTopData()), "users", page(users, 0, 50), "topNum", users.size(), "topNo",
					ids(all).indexOf(me().mId) + 1);
			if (p.getNeedMyself() == 1) { d.setMyself(set(base(me()), "expPoint", me().mPkExp)); }
			return d;
		}
	}

	/** The one card table: six seats, a system banker unless a user carries coins in, four wager spots. */
	static class FgfAction implements IFriedGoldenFlowerAction {
		static final int SEATS = 6, SPOTS = 4;
		static int sGameId = 1;
		static final Integer[] sSeated = new Integer[SEATS];
		static User sBanker;
		static long sBankerCoins;
		/** userId -> spot -> wager, for the running game. */
		static final Map<Integer, Map<Integer, Long>> sWagers = new HashMap<Integer, Map<Integer, Long>>();
		static final Map<Integer, FGFSettledData> sSettled = new HashMap<Integer, FGFSettledData>();
		/** gameId -> userId -> coins won. */
		static final Map<Integer, Map<Integer, Long>> sWins = new HashMap<Integer, Map<Integer, Long>>();

		static List<FGFSeat> seats() {
			List<FGFSeat> list = new ArrayList<FGFSeat>();
			for (int i = 0; i < SEATS; i++) {
				User u = user(sSeated[i]);
				list.add(u == null ? make(FGFSeat.class, "no", i)
						: make(FGFSeat.class, "no", i, "user", base(u), "remainCoin", u.mCoins, "totalWager", total(sWagers.get(u.mId))));
			}
			return list;
		}

		static int seatOf(int userId) { return Arrays.asList(sSeated).indexOf(userId); }

		static long total(Map<Integer, Long> wagers) {
			long t = 0;
			for (Long w : wagers == null ? new ArrayList<Long>() : wagers.values()) { t += w == null ? 0 : w; }
			return t;
		}

		/** spot -> all wagers on it. */
		static Map<Integer, Long> totals() {
			Map<Integer, Long> t = new HashMap<Integer, Long>();
			for (Map<Integer, Long> w : sWagers.values()) {
				for (Map.Entry<Integer, Long> e : w.entrySet()) {
					t.put(e.getKey(), (t.containsKey(e.getKey()) ? t.get(e.getKey()) : 0) + e.getValue());
				}
			}
			return t;
		}

		public FGFGameData getGameInfo(FGFParam p) {
			long now = System.currentTimeMillis();
			Map<String, String> cfg = new HashMap<String, String>();
			cfg.put("fgfWagerCoinCfgItems", "10,50,100,500");
			return set(ok(new FGFGameData()), "gameId", sGameId, "gameStatus", 1, "gameStartTime", now, "serverCurrTime", now,
					"overBetTime", now + 30000, "overUploadWagerTime", now + 30000, "gameEndTime", now + 40000, "remainCoin",
					me().mCoins, "sysBanker", sBanker == null ? 1 : 0, "banker", sBanker == null ? null : base(sBanker),
					"currCarryCoins", sBankerCoins, "seats", seats(), "cardsTotalWagerMap", totals(), "cfgMap", cfg);
		}

		public Pair<BaseData, List<FGFSeat>> obtainSeat(int seat) {
			if (seat < 0 || seat >= SEATS) { return failPair(-4, "没有这个座位"); }
			if (sSeated[seat] != null) { return new Pair<BaseData, List<FGFSeat>>(fail(-5, "座位已有人"), seats()); }
			int old = seatOf(me().mId);
			if (old >= 0) { sSeated[old] = null; }
			sSeated[seat] = me().mId;
			GameTcpServer.seatsChanged(seats(), null);
			return pair(seats());
		}

		public FGFGameData obtainBanker(FGFBankerParam p) {
			User me = me();
			if (p.getOprType() == 1) {
				long carry = p.getCarryCoins() == null ? 0 : p.getCarryCoins();
				if (sBanker != null && sBanker != me) { return fail(new FGFGameData(), 1101, "已有庄家"); }
				if (!addCoins(me, -carry, "上庄")) { return fail(new FGFGameData(), 831, "金币不足"); }
				sBanker = me;
				sBankerCoins += carry;
			} else if (sBanker == me) {
				addCoins(me, sBankerCoins, "下庄");
				sBanker = null;
				sBankerCoins = 0;
			}
			return getGameInfo(null);
		}

		public FGFCardsData uploadWager(FGFUploadWagerParam p) {
			User me = me();
			if (p.getGameId() != null && p.getGameId() != sGameId) { return fail(new FGFCardsData(), -5, "牌局已结束"); }
			Map<Integer, Long> wagers = p.getWagerMap() == null ? new HashMap<Integer, Long>() : p.getWagerMap();
			if (!addCoins(me, -total(wagers), "下注")) { return fail(new FGFCardsData(), 831, "金币不足"); }
			Map<Integer, Long> mine = sWagers.get(me.mId);
			if (mine == null) {
				mine = new HashMap<Integer, Long>();
				sWagers.put(me.mId, mine);
			}
			for (Map.Entry<Integer, Long> e : wagers.entrySet()) {
				mine.put(e.getKey(), (mine.containsKey(e.getKey()) ? mine.get(e.getKey()) : 0) + e.getValue());
			}
			if (seatOf(me.mId) >= 0) { GameTcpServer.seatWagered(seatOf(me.mId), mine, total(mine)); }
			return set(ok(new FGFCardsData()), "gameId", sGameId, "remainCoin", me.mCoins);
		}

		/** Settles the running game on the first ask (spots beating the banker pay double), then starts the next one. */
		public FGFSettledData getGameSettleResult(FGFParam p) {
			Integer gameId = get(p, "gameId");
			int id = gameId == null ? sGameId : gameId;
			if (id == sGameId) {
				List<FGFSettledData.ThreeCard> cards = new ArrayList<FGFSettledData.ThreeCard>();
				int[] score = new int[SPOTS + 1];
				for (int i = 0; i <= SPOTS; i++) {
					int type = sRandom.nextInt(6);
					score[i] = type * 100 + sRandom.nextInt(100);
					cards.add(make(FGFSettledData.ThreeCard.class, "cardType", type, "cardCodes",
							new int[] { sRandom.nextInt(52), sRandom.nextInt(52), sRandom.nextInt(52) }, "win",
							i > 0 && score[i] > score[0] ? 1 : 0));
				}
				Map<Integer, Long> wins = new HashMap<Integer, Long>();
				for (Map.Entry<Integer, Map<Integer, Long>> e : sWagers.entrySet()) {
					long won = 0;
					for (Map.Entry<Integer, Long> w : e.getValue().entrySet()) {
						won += w.getKey() >= 1 && w.getKey() <= SPOTS && score[w.getKey()] > score[0] ? 2 * w.getValue() : 0;
					}
					addCoins(user(e.getKey()), won, "牌局赢得");
					wins.put(e.getKey(), won);
				}
				sWagers.clear();
				sSettled.put(sGameId, set(new FGFSettledData(), "gameId", sGameId, "cards", cards, "seats", seats()));
				sWins.put(sGameId++, wins);
				GameTcpServer.seatsChanged(seats(), null);
			}
			FGFSettledData s = sSettled.get(id);
			if (s == null) { return fail(new FGFSettledData(), -4, "没有这个牌局"); }
			Long won = sWins.get(id).get(me().mId);
			return set(ok(copy(s, new FGFSettledData())), "myselfWinCoin", won == null ? 0L : won, "remainCoin", me().mCoins);
		}
	}
}

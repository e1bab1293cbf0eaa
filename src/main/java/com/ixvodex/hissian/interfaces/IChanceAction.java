/*
 * Declares the nearby and encounter queries: nearby chances filtered by a ChanceParam, several VIP
 * user lists, and nearby posts. Every method returns a Pair of a BaseData and its payload, and
 * that payload is a list for the three VIP queries.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.ChanceParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ChanceData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserActData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.VipUserData;

import java.util.List;

/**
 * 附近（邂逅）模块
 */
public interface IChanceAction {

	Pair<BaseData, ChanceData> chanceNearby(ChanceParam param);

	Pair<BaseData, List<UserData>> getVipUsers(BaseParam param);

	Pair<BaseData, List<VipUserData>> getRandomVip(BaseParam param);

	Pair<BaseData, List<UserBaseData>> getTopVipUsers(BaseParam param);

	Pair<BaseData, UserActData> nearbyActs(BaseParam param);
}

package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.FGFBankerParam;
import com.ixvodex.hissian.params.FGFParam;
import com.ixvodex.hissian.params.FGFUploadWagerParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.FGFCardsData;
import com.ixvodex.hissian.result.FGFGameData;
import com.ixvodex.hissian.result.FGFSeat;
import com.ixvodex.hissian.result.FGFSettledData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;

/**
 * 炸金花游戏
 */

public interface IFriedGoldenFlowerAction {

	/**
	 * 请求这局游戏房间信息
	 * @param param
	 * @return FGFGameData
	 */
	FGFGameData getGameInfo(FGFParam param);
	/**
	 * 申请坐位
	 * @param seat 申请座位状态
	 * @return Pair<BaseData,List<FGFSeat>>
	 */
	Pair<BaseData, List<FGFSeat>> obtainSeat(int seat);
	/**
	 * 申请庄家
	 * @param param
	 * @return FGFGameData
	 */
	FGFGameData obtainBanker(FGFBankerParam param);
	/**
	 * 上传押注
	 * @param param
	 * @return FGFCardsData
	 */
	FGFCardsData uploadWager(FGFUploadWagerParam param);
	/**
	 * 获取这局游戏结算
	 * @param param
	 * @return FGFSettledData
	 */
	FGFSettledData getGameSettleResult(FGFParam param);
}

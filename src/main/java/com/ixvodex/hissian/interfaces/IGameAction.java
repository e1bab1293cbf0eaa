package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.BirdRankData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.tcpbean.BaseMsg;

import java.util.List;

/**
 * 游戏
 */

public interface IGameAction {

	/**
	 * 飞翔的小鸟提交分数
	 * @param score
	 * @return Pair<BaseData,Integer>
	 */
	Pair<BaseData, Integer> upBirdScore(Integer score);
	/**
	 * 飞翔小鸟游戏排行
	 * @param param
	 * @return Pair<BaseData,List<UserData>>
	 */
	Pair<BaseData, List<UserData>> getBirdRankins(BaseParam param);
	/**
	 * 游戏中透传消息
	 * @param basemsg
	 * @return BaseData
	 */
	BaseData broadcastMsg(BaseMsg basemsg);
	
	/**
	 * 飞翔小鸟获取本人排名
	 * @return Pair<BaseData,BirdRankData>
	 */
	Pair<BaseData, BirdRankData> getMyRanking();
}

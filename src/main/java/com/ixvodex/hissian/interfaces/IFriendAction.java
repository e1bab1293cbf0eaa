/*
 * Declares friend and follow operations: full and incremental friend lists, following and
 * unfollowing, friend requests, follow lists in both directions, and remark names. Friend lists
 * come back as FriendData, and follow lists as a Pair of a BaseData and a list of UserData.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.FriendParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.FriendData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.util.List;

/**
 * 好友模块
 */
public interface IFriendAction {

	FriendData userFriends(FriendParam param);

	FriendData friendIncrement(FriendParam param);

	BaseData follow(Integer userId);

	BaseData defollow(Integer userId);

	BaseData requestFriend(Integer userId);

	Pair<BaseData, List<UserData>> myFollows(BaseParam param);

	Pair<BaseData, List<UserData>> followMes(BaseParam param);

	BaseData addRemarkName(FriendParam param);
}

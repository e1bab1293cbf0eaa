/*
 * Declares the match-list queries, each returning a Pair of a BaseData and a list. getFateUsersNew
 * differs from getFateUsers by taking a boxed fate type and an explicit limit.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.FateParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.FateItemData;
import com.ixvodex.hissian.result.ImgLinkData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserFateData;

import java.util.List;

/**
 * 缘分模块
 */
public interface IFateAction {

	Pair<BaseData, List<UserFateData>> getFateUsers(int fateType, FateParam param);

	Pair<BaseData, List<FateItemData>> getFateUsersNew(Integer fateType, int limit, FateParam param);

	Pair<BaseData, List<ImgLinkData>> getImgLinks();
}

package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.FileParam;
import com.ixvodex.hissian.params.RegisNewParam;
import com.ixvodex.hissian.params.UserDetailParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.RegistData;
import com.ixvodex.hissian.result.UserCompositedData;
import com.ixvodex.hissian.result.UserFileData;

import java.io.InputStream;
import java.util.List;

/**
 * 用户模块
 */

public interface IUserNewAction {

/**
 * 上传方式注册
 * @param param
 * @return
 * RegistData
 */
RegistData regist(RegisNewParam param);
/**
 * 头像方式注册
 * 第一次提交头像和性别等数据
 * @param param
 * @param userid
 * @param inputStream
 * @return 
 * RegistData
 */
RegistData registWithPhoto(RegisNewParam param,Integer userid,InputStream inputStream);
/**
 * 第一次填写年龄、身高、体重或者资料
 * @param param
 * @return
 * BaseData
 */
BaseData completeDetail(FileParam param);
/**
 * 填写兴趣等
 * @return
 * BaseData
 */
BaseData completeInterest(List<Integer> param);
/**
 * 填写性格
 * @return
 * BaseData
 */
BaseData comleteCharacters(List<Integer> param);
/**
 * 获取好友详情v2
 * @return
 * Pair<BaseData,UserFileData> 
 */
Pair<BaseData, UserFileData> friendDetail(/**@ignore*/ BaseParam param);
/**
 * 获取我的详情
 * @return
 * Pair<BaseData,UserFileData>
 */
Pair<BaseData, UserFileData> myDetail();
/**
 * 完善男用户信息
 * @param param
 * @return
 * BaseData
 */
BaseData completeMale(UserDetailParam param);
/**
 * 完善女用户信息
 * @param param
 * @return
 * BaseData
 */
BaseData completeFemale(UserDetailParam param);
/**
 * 获取好友合并数据
 * @param param
 * @return
 * UserCompositedData
 */UserCompositedData getCompositedFriendDetail(BaseParam param);
}

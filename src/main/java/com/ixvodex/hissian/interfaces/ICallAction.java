package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.CallEvaluateParam;
import com.ixvodex.hissian.params.CallUserListParam;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.params.HxCallParam;
import com.ixvodex.hissian.params.RandomCallListParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CallDetailData;
import com.ixvodex.hissian.result.CallOverData;
import com.ixvodex.hissian.result.CallStatListData;
import com.ixvodex.hissian.result.CallbackData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.RandomCallListData;

import java.util.List;

/**
 * 电话呼叫
 */

public interface ICallAction {
	
	/**
	 * 检查当前用户是否允许视频呼叫某一个用户
	 * @param userid
	 * @return CallbackData
	 */
	CallbackData checkVideoCall(Integer userid);
	
	/**
	 * 发送呼叫结束信息
	 * @param callid 呼叫时传回的callid参数值（用来标识是哪一次通话结束）
	 * @return BaseData
	 */
	BaseData hangup(String callid);
	
	/**
	 * 检测是否能呼通
	 * @param userid
	 * @return CallbackData
	 */
	CallbackData checkCallMethod(Integer userid);
	
	/**
	 * 
	 * @param userid
	 * @return CallbackData
	 */
	CallbackData callToShe(Integer userid);
	/**
	 * 开启接听电话功能
	 * @return BaseData
	 */
	BaseData switchOnCall();
	/**
	 * 关闭接听电话功能
	 * @return BaseData
	 */
	BaseData switchOffCall();
	/**
	 * 美女列表
	 * @param param
	 * @return Pair<BaseData,CallStatListData>
	 */
	Pair<BaseData, CallStatListData> callFemaleList(CallUserListParam param);
	/**
	 * 美女通话排行榜
	 * @param param
	 * @return Pair<BaseData,CallStatListData>
	 */
	Pair<BaseData, CallStatListData> femaleCallTopList(CallUserListParam param);

	/**
	 * 通话评价
	 * @param param
	 * @return BaseData
	 */
	BaseData evaluate(CallEvaluateParam param);
	/**
	 * 随机获取可呼叫的女用户列表
	 * @param param
	 * @return
	 */
	RandomCallListData randomCallFemaleList(RandomCallListParam param);
	/**
	 * 上传呼叫详情
	 * @param param
	 * @return
	 */
	CallbackData hxCallDetailUpload(HxCallParam param);
	/**
	 * 上传视频呼叫详情
	 * @param param
	 * @return CallbackData
	 */
	CallbackData hxCallVideoDetailUpload(HxCallParam param);

	/**
	 * 获取挂断电话后的通话信息
	 * @param callid
	 * @return Pair<BaseData,CallOverData>
	 */
	Pair<BaseData, CallOverData> getCallOverInfo(String callid);
	/**
	 * 获取我的通话记录
	 * @param param
	 * @return Pair<BaseData,List<CallDetailData>>
	 */
	Pair<BaseData, List<CallDetailData>> myCallDetails(BaseParam param);
	/**
	 * 叫好友群聊帮忙打开通话开关
	 * @param param
	 * @return BaseData
	 */
	BaseData inviteFrdCallMeInGroup(GroupBaseParam param);
	/**
	 * 私聊叫好友帮忙打开通话开关
	 * @param userid
	 * @return BaseData
	 */
	BaseData inviteFrdCallMe(Integer userid);
	/**
	 * 去帮好友开通电话开关
	 * @param userid
	 * @return BaseData
	 */
	BaseData inviteFrdOpenCall(Integer userid);
	
}

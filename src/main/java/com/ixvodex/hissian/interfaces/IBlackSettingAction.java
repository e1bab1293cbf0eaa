package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.AppUpdateParam;
import com.ixvodex.hissian.params.AppealParam;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.FeedbackParam;
import com.ixvodex.hissian.params.FeedbackQueryParam;
import com.ixvodex.hissian.params.InformParam;
import com.ixvodex.hissian.params.MopanParam;
import com.ixvodex.hissian.params.NewInformParam;
import com.ixvodex.hissian.params.SettingParam;
import com.ixvodex.hissian.result.AppUpdateData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.FeedbackData;
import com.ixvodex.hissian.result.HelpData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.ParamSettingData;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.UserData;

import java.util.List;

/**
 * 黑名单、设置、申诉、反馈
 */

public interface IBlackSettingAction {

	/**
	 * 获取帮助信息
	 * @param phoneid
	 * @return List<HelpData>
	 */
	List<HelpData> getHelp(String phoneid);
	/**
	 * 获取黑名单列表
	 * @param param
	 * @return Pair<BaseData,List<UserData>>
	 */
	Pair<BaseData, List<UserData>> getBlackList(BaseParam param);
	/**
	 * 添加到黑名单
	 * @param userid
	 * @return BaseData
	 */
	BaseData addBlackUser(Integer userid);
	/**
	 * 移除黑名单
	 * @param userid
	 * @return BaseData
	 */
	BaseData removeBlackUser(Integer userid);
	/**
	 * 上传设备MAC地址
	 * @param param
	 * @return BaseData
	 */
	BaseData uploadDeviceMac(MopanParam param);
	/**
	 * 信息举报，照片举报
	 * @param param
	 * @return BaseData
	 */
	BaseData informPhoto(InformParam param);
	/**
	 * 信息举报，私聊舉報
	 * @param param
	 * @return BaseData
	 */
	BaseData informSecret(InformParam param);
	/**
	 * 信息举报，评论舉報
	 * @param param
	 * @return BaseData
	 */
	BaseData informComment(InformParam param);
	/**
	 * 信息举报，活动举报
	 * @param param
	 * @return BaseData
	 */
	BaseData informActivity(InformParam param);
	/**
	 * 信息举报，个人信息举报
	 * @param param
	 * @return BaseData
	 */
	BaseData informUser(InformParam param);
	/**
	 * 申诉
	 * @param param
	 * @return BaseData
	 */
	BaseData appeal(AppealParam param);
	/**
	 * 反馈
	 * @param param
	 * @return BaseData
	 */
	FeedbackData feedback(FeedbackParam param);
	/**
	 * 查看反馈
	 * @param param
	 * @return FeedbackData
	 */
	FeedbackData getFeedbackDetails(FeedbackQueryParam param);
	
	/**
	 * 获取设置信息
	 * @return SettingData
	 */
	SettingData getSetting();
	/**
	 * 新的举报接口
	 * @param param
	 * @return BaseData
	 */
	BaseData newInform(NewInformParam param);
	/**
	 * 系统设置
	 * @param param
	 * @return BaseData
	 */
	BaseData addSetting(SettingParam param);
	/**
	 * 获取系统参数
	 * @return ParamSettingData
	 */
	ParamSettingData getParamSetting();
	/**
	 * @param param
	 * @return BaseData
	 */
	BaseData mopan(MopanParam param);
	/**
	 * 新的app版本检测
	 * @param param
	 * @return Pair<BaseData,AppUpdateData>
	 */
	Pair<BaseData, AppUpdateData> checkAppUpdate(AppUpdateParam param);
	
}

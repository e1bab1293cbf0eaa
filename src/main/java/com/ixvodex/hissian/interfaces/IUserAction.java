package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.CheckPhoneNoParam;
import com.ixvodex.hissian.params.CodeParam;
import com.ixvodex.hissian.params.EncryptParam;
import com.ixvodex.hissian.params.LatlngParam;
import com.ixvodex.hissian.params.LoginParam;
import com.ixvodex.hissian.params.PasswordParam;
import com.ixvodex.hissian.params.RegisterParam;
import com.ixvodex.hissian.params.SearchParam;
import com.ixvodex.hissian.params.UserFileParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ChanceData;
import com.ixvodex.hissian.result.CheckPhoneNoExistData;
import com.ixvodex.hissian.result.CollegeAndCompData;
import com.ixvodex.hissian.result.LoginData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserStatusData;
import com.ixvodex.hissian.result.UtimeData;
import com.ixvodex.hissian.result.VersionData;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 用户模块
 */

public interface IUserAction {
	
	/**
	 * 注册用户
	 * @param param
	 * @param inputStream
	 * @return BaseData
	 */
	BaseData registUser(RegisterParam param,InputStream inputStream);
	/**
	 * 靓照版注册
	 * @param param
	 * @param userid 用户编号
	 * @param inputStream 图片
	 * @return BaseData
	 */
	BaseData registUserV2(RegisterParam param,Integer userid,InputStream inputStream);
	/**
	 * 登录接口
	 * @param param
	 * @return
	 */
	Pair<BaseData, LoginData> login(LoginParam param);
	/**
	 * 获取好友列表
	 * @return Pair<BaseData,UserStatusData>
	 */
	Pair<BaseData, UserStatusData> friendDetailList(/**@ignore*/ Integer id);
	/**
	 * 获取好友列表v2
	 * @return Pair<BaseData,UserStatusData>
	 */
	Pair<BaseData, UserStatusData> friendDetailListV2(Integer id);
	/**
	 * 获取单个用户信息
	 * @param param
	 * @return UserData
	 */
	UserData friendDetail(BaseParam param);
	/**
	 * 请求我的信息
	 * @param param
	 * @return UserData
	 */
	UserData myDetail(BaseParam param);
	/**
	 * 获取我的详情列表
	 * @return Pair<BaseData,UserStatusData>
	 */
	Pair<BaseData, UserStatusData> myDetailList();
	/**
	 * 访客列表详情
	 * @param param
	 * @return Pair<BaseData,ChanceData>
	 */
	Pair<BaseData, ChanceData> getVisitors(BaseParam param);
	/**
	 * 点赞者列表详情
	 * @param param
	 * @return Pair<BaseData,ChanceData>
	 */
	Pair<BaseData, ChanceData> likedList(BaseParam param);
	/**
	 * 给用户点赞
	 * @param pid
	 * @return BaseData
	 */
	BaseData addUserLike(Integer pid);
	/**
	 * 更新用户头像等基本信息
	 * @param param
	 * @param inputStream
	 * @return BaseData
	 */
	BaseData editUserFile(UserFileParam param,InputStream inputStream);
	/**
	 * 修改签名
	 * @param sign
	 * @return BaseData
	 */
	BaseData editSign(String sign);
	/**
	 * 验证账号
	 * @param param
	 * @return BaseData
	 */
	BaseData verifyAccount(CodeParam param);
	/**
	 * 用户信息搜索
	 * @param param
	 * @return Pair<BaseData,List<UserData>>
	 */
	Pair<BaseData, List<UserData>> searchUser(SearchParam param);
	/**
	 * 版本检测
	 * @param versionCode
	 * @return VersionData
	 */
	VersionData version(String versionCode);
	/**
	 * 判断手机否注册过
	 * @return CheckPhoneNoExistData
	 */
	CheckPhoneNoExistData checkPhoneNoExistOrLogin(CheckPhoneNoParam param);
	/**
	 * 退出登录
	 * @return
	 */
	String logout();
	/**
	 * 上传token
	 * @param param
	 * @return BaseData
	 */
	BaseData uploadToken(LoginParam param);
	/**
	 * 获取用户基本信息
	 */
	Map<String, String> getUserBaseInfo(Integer userid);
	/**
	 * 绑定账号
	 * @param param
	 * @return BaseData
	 */
	BaseData bindAccount(CodeParam param);
	/**
	 * 解绑账号
	 * @param type
	 * @return BaseData
	 */
	BaseData unbindAccount(Integer type);
	/**
	 * 验证软件
	 * @param param
	 * @return BaseData
	 */
	BaseData verifySoft(EncryptParam param);
	/**
	 * 分享地理位置
	 * @param param
	 * @return BaseData
	 */
	BaseData shareLocation(LatlngParam param);
	/**
	 * 获取注册登录时间
	 * @return UtimeData
	 */
	UtimeData regAndloginTime();
	/**
	 * 获取新的密码
	 * @param param
	 * @return BaseData
	 */
	BaseData getPassword(PasswordParam param);
	/**
	 * 修改密码
	 * @param param
	 * @return BaseData
	 */
	BaseData changePassword(PasswordParam param);
	/**
	 * 查找相同学校的好友列表
	 * @param param
	 * @return Pair<BaseData,List<UserData>>
	 */
	Pair<BaseData, List<UserData>> searchByCollege(SearchParam param);
	/**
	 * 查找相同公司的好友列表
	 * @param param
	 * @return Pair<BaseData,List<UserData>>
	 */
	Pair<BaseData, List<UserData>> searchByCompany(SearchParam param);
	/**
	 * 返回学校和公司列表
	 * @return CollegeAndCompData
	 */
	CollegeAndCompData collegeAndCompany() throws Exception;
	/**
	 * 下载头像
	 * @param userfile
	 * @return String
	 */
	String download(String userfile);
	/**
	 * 验证游客登录是否有效
	 * @param param
	 * @return BaseData
	 */
	BaseData touristLogin(LoginParam param);
	/**
	 * 第一次提交头像和性别等数据
	 * @param param
	 * @return BaseData
	 */
	BaseData firstLogin(LoginParam param);
	/**
	 * 获取用户信息
	 * @param userid
	 * @return UserBaseData
	 */
	UserBaseData getUserInfo(Integer userid);
	/**
	 * App提醒成功的访问量
	 * @return UserData
	 */
	UserData remindCount();

	/**
	 * 注册主体部分(不带图片)
	 * @param param
	 * @param code 验证码
	 * @return BaseData
	 */
	BaseData registUserV3(RegisterParam param,String code);
	
	
	
}

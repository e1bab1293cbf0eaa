package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.WeiboParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.LoginData;
import com.ixvodex.hissian.result.Pair;

/**
 * Weibo openid sign-in and binding. Every call takes the same WeiboParam. The yes/no checks answer
 * through the returned BaseData, and login and info also pair it with LoginData.
 */
public interface IWeiboAction {
	
	/**
	 * 微博登录
	 * 
	 * @param param
	 *            入参
	 * @return 登录信息
	 */
	Pair<BaseData, LoginData> weiboLogin(WeiboParam param);
	
	/**
	 * 判断openid是否已使用
	 * 
	 * @param param
	 *            入参
	 * @return 是否已使用
	 */
	BaseData weiboUsed(WeiboParam param);
	
	/**
	 * 判断openid是否验证过
	 * 
	 * @param param
	 *            入参
	 * @return 是否验证过
	 */
	BaseData weiboInvalid(WeiboParam param);
	
	/**
	 * 加入openid
	 * 
	 * @param param
	 *            入参
	 * @return 处理结果
	 */
	BaseData weiboBinding(WeiboParam param);
	
	/**
	 * 删除openid
	 * 
	 * @param param
	 *            入参
	 * @return 处理结果
	 */
	BaseData weiboUnbinding(WeiboParam param);
	
	/**
	 * 根据openid返回用户信息
	 * 
	 * @param param
	 *            入参
	 * @return 用户信息
	 */
	Pair<BaseData, LoginData> weiboInfo(WeiboParam param);
}

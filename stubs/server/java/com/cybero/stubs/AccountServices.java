/*
 * Stand-in for the account services of the app's Hessian backend: userAction (IUserAction),
 * userNewAction (IUserNewAction), verifyAction (IVerifyCodeAction) and weiboAction (IWeiboAction).
 * Plain Java, no Android, in-memory data of StubBackend: register (with an SMS code the stand-in
 * records), log in by account id or phone and password or by SMS code, sessions by cookie, change
 * and find back the password, bind and unbind the phone and third-party accounts, profiles,
 * visitors and likes, search. verifySoft (the build check) always refuses.
 */
package com.cybero.stubs;

import static com.cybero.stubs.StubBackend.*;

import com.cybero.stubs.StubBackend.User;
import com.ixvodex.hissian.interfaces.IUserAction;
import com.ixvodex.hissian.interfaces.IUserNewAction;
import com.ixvodex.hissian.interfaces.IVerifyCodeAction;
import com.ixvodex.hissian.interfaces.IWeiboAction;
import com.ixvodex.hissian.params.BaseFileParam;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.CheckPhoneNoParam;
import com.ixvodex.hissian.params.CodeParam;
import com.ixvodex.hissian.params.EncryptParam;
import com.ixvodex.hissian.params.FileParam;
import com.ixvodex.hissian.params.LatlngParam;
import com.ixvodex.hissian.params.LoginParam;
import com.ixvodex.hissian.params.PasswordParam;
import com.ixvodex.hissian.params.RegisNewParam;
import com.ixvodex.hissian.params.RegisterParam;
import com.ixvodex.hissian.params.SearchParam;
import com.ixvodex.hissian.params.UserDetailParam;
import com.ixvodex.hissian.params.UserFileParam;
import com.ixvodex.hissian.params.WeiboParam;
import com.ixvodex.hissian.result.AccountData;
import com.ixvodex.hissian.result.ActPictureData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ChanceData;
import com.ixvodex.hissian.result.CheckPhoneNoExistData;
import com.ixvodex.hissian.result.CollegeAndCompData;
import com.ixvodex.hissian.result.LabelData;
import com.ixvodex.hissian.result.LoginData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.RegistData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserCompositedData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserFileData;
import com.ixvodex.hissian.result.UserStatusData;
import com.ixvodex.hissian.result.UtimeData;
import com.ixvodex.hissian.result.VersionData;
import com.ixvodex.hissian.result.WeiboData;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountServices {

	static LoginData loginData(User u) {
		List<AccountData> accounts = new ArrayList<AccountData>();
		if (u.mPhone != null) { accounts.add(make(AccountData.class, "id", u.mId, "account", u.mPhone, "valid", 1, "type", 1)); }
		List<WeiboData> weibos = new ArrayList<WeiboData>();
		if (u.mWeiboId != null) { weibos.add(make(WeiboData.class, "openId", u.mWeiboId, "type", "2", "status", 1, "isFirst", 0)); }
		return make(LoginData.class, "user", view(u, u), "password", u.mPassword, "easemobPassword", "hx" + u.mId, "recvMsg",
				u.mRecvMsg, "switchCall", u.mSwitchCall, "remind", new ArrayList<Integer>(), "accounts", accounts, "weibos",
				weibos, "maxAllowedCreateGroupCount", 5, "roomHallId", "hall", "hallCommonMsgCoin", 0, "hallTopMsgCoin", 10,
				"hallTopVipMsgCoin", 5, "sendRedPkgMinCoin", 10, "pings", setting(u, "pings"), "pingStart", setting(u, "pingStart"),
				"pingEnd", setting(u, "pingEnd"));
	}

	private static Object setting(User u, String name) {
		return u.mSettings.containsKey(name) ? u.mSettings.get(name) : 0;
	}

	static BaseData register(String phone, String password, String name, String sex, String photo) {
		if (phone == null || phone.length() == 0 || byAccount(phone) != null) { return fail(310, "手机号为空或已注册"); }
		User u = newUser(phone, password, name, sex);
		if (photo != null) {
			u.mData.setPhoto(photo);
			addPhoto(u, photo);
		}
		bind(u, false);
		BaseData d = ok();
		d.setId(u.mId);
		d.setPhoto(url(photo));
		System.out.println("[backend] registered " + u.mId + " (" + phone + ")");
		return d;
	}

	static UserFileData fileData(User u, User viewer) {
		UserData v = view(u, viewer);
		FileParam f = u.mFile;
		return make(UserFileData.class, "id", u.mId, "type", v.getType(), "name", v.getName(), "sex", v.getSex(), "age", 25,
				"photo", v.getPhoto(), "isVip", u.mVip > 0, "vip", u.mVip, "points", u.mPoints, "charms", u.mCharms,
				"likeCount", u.mLikes.size(), "relation", v.getRelation(), "remark", v.getRemark(), "isBlack",
				viewer != null && viewer.mBlack.contains(u.mId), "isLiked", viewer != null && u.mLikes.contains(viewer.mId),
				"distance", v.getDistance(), "photos", v.getPhotos(), "baseFile", f == null ? null : f.getBase(), "habit",
				f == null ? null : f.getHabit(), "leobudFile", f == null ? null : f.getLeobud(), "interests",
				shorts(f == null ? null : f.getInterests()), "characters", shorts(f == null ? null : f.getCharacters()));
	}

	private static List<Short> shorts(List<Integer> ints) {
		List<Short> list = new ArrayList<Short>();
		if (ints != null) {
			for (Integer i : ints) { list.add(i.shortValue()); }
		}
		return list;
	}

	static List<UserBaseData> bases(Iterable<Integer> ids) {
		List<UserBaseData> list = new ArrayList<UserBaseData>();
		for (Integer id : ids) {
			User u = user(id);
			if (u != null) { list.add(base(u)); }
		}
		return list;
	}

	/** Records me as u's latest visitor. */
	static void visit(User u) {
		if (u.mId != me().mId) {
			u.mVisitors.remove(me().mId);
			u.mVisitors.add(me().mId);
		}
	}

	static ChanceData chance(List<UserData> users) { return set(ok(new ChanceData()), "users", users); }

	static class UserAction implements IUserAction {
		public BaseData registUser(RegisterParam p, InputStream in) {
			return register(p.getPhone(), p.getPassword(), p.getName(), p.getSex(), null);
		}

		public BaseData registUserV2(RegisterParam p, Integer userid, InputStream in) { return registUser(p, in); }

		public BaseData registUserV3(RegisterParam p, String photo) {
			if (!checkSmsCode(p.getPhone(), p.getCode())) { return fail(313, "验证码无效或已过期"); }
			return register(p.getPhone(), p.getPassword(), p.getName(), p.getSex(), photo);
		}

		public Pair<BaseData, LoginData> login(LoginParam p) {
			User u = byAccount(p.getAccount());
			if (u == null || u.mPassword == null || !u.mPassword.equals(p.getPassword())) { return failPair(311, "账号或密码错误"); }
			bind(u, false);
			System.out.println("[backend] login " + u.mId);
			return pair(loginData(u));
		}

		public Pair<BaseData, UserStatusData> friendDetailList(Integer id) {
			User u = user(id);
			if (u == null) { return failPair(502, "没有这个用户"); }
			visit(u);
			return pair(status(u, me()));
		}

		private UserStatusData status(User u, User viewer) {
			UserStatusData d = copy(view(u, viewer), new UserStatusData());
			d.setLikes(bases(u.mLikes));
			d.setVisitors(bases(u.mVisitors));
			d.setLabels(new ArrayList<LabelData>(u.mLabels));
			List<ActPictureData> acts = new ArrayList<ActPictureData>();
			for (com.ixvodex.hissian.result.ActivityData a : SocialServices.sharesOf(u.mId)) {
				if (a.getPictures() != null) { acts.addAll(a.getPictures()); }
			}
			d.setActs(acts);
			return d;
		}

		public Pair<BaseData, UserStatusData> friendDetailListV2(Integer id) { return friendDetailList(id); }

		public UserData friendDetail(BaseParam p) {
			User u = user(p.getUserId());
			if (u == null) { return fail(new UserData(), 502, "没有这个用户"); }
			visit(u);
			return view(u, me());
		}

		public UserData myDetail(BaseParam p) { return view(me(), me()); }
		public Pair<BaseData, UserStatusData> myDetailList() { return pair(status(me(), me())); }
		public Pair<BaseData, ChanceData> getVisitors(BaseParam p) { return pair(chance(page(views(me().mVisitors, me()), p))); }
		public Pair<BaseData, ChanceData> likedList(BaseParam p) { return pair(chance(page(views(me().mLikes, me()), p))); }

		public BaseData addUserLike(Integer pid) {
			User u = user(pid);
			if (u == null) { return fail(502, "没有这个用户"); }
			u.mLikes.add(me().mId);
			return ok();
		}

		public BaseData editUserFile(UserFileParam p, InputStream in) {
			UserData d = me().mData;
			for (String f : new String[] { "sign", "name", "sex", "marriage", "vocation", "province", "city", "homeProv",
					"homeCity", "college", "company" }) {
				if (get(p, f) != null) { set(d, f, get(p, f)); }
			}
			String birthday = get(p, "birthday");
			if (birthday != null && birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
				try {
					d.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(birthday).getTime());
				} catch (Exception e) {
					return fail(1001, "生日格式不对");
				}
			}
			return ok();
		}

		public BaseData editSign(String sign) {
			me().mData.setSign(sign);
			return ok();
		}

		public BaseData verifyAccount(CodeParam p) {
			return checkSmsCode((String) get(p, "phone"), (String) get(p, "code")) ? ok() : fail(313, "验证码无效或已过期");
		}

		public Pair<BaseData, List<UserData>> searchUser(SearchParam p) { return search(p, "name"); }

		private Pair<BaseData, List<UserData>> search(SearchParam p, String field) {
			String key = get(p, "name");
			List<UserData> found = new ArrayList<UserData>();
			for (User u : others(me())) {
				Object v = get(u.mData, field);
				if (key != null && (String.valueOf(u.mId).equals(key) || key.equals(u.mPhone) || (v != null && v.toString().contains(key)))) {
					found.add(view(u, me()));
				}
			}
			return pair(page(found, p));
		}

		public VersionData version(String versionCode) { return ok(new VersionData()); }

		public CheckPhoneNoExistData checkPhoneNoExistOrLogin(CheckPhoneNoParam p) {
			if (!checkSmsCode(p.getPhoneNo(), p.getCode())) { return fail(new CheckPhoneNoExistData(), 313, "验证码无效或已过期"); }
			User u = byAccount(p.getPhoneNo());
			CheckPhoneNoExistData d = ok(new CheckPhoneNoExistData());
			set(d, "phoneNoExist", u == null ? 0 : 1);
			if (u != null) {
				bind(u, true);
				set(d, "loginData", loginData(u));
			}
			return d;
		}

		public String logout() {
			unbind();
			return BaseData.success;
		}

		public BaseData uploadToken(LoginParam p) { return ok(); }

		public Map<String, String> getUserBaseInfo(Integer userid) {
			Map<String, String> m = new HashMap<String, String>();
			User u = user(userid);
			if (u != null) {
				m.put("id", String.valueOf(u.mId));
				m.put("name", u.mData.getName());
				m.put("sex", u.mData.getSex());
				m.put("photo", url(u.mData.getPhoto()));
			}
			return m;
		}

		public BaseData bindAccount(CodeParam p) {
			String phone = get(p, "phone");
			if (!checkSmsCode(phone, (String) get(p, "code"))) { return fail(313, "验证码无效或已过期"); }
			User other = byAccount(phone);
			if (other != null && other != me()) { return fail(601, "手机号已经绑定"); }
			me().mPhone = phone;
			if (get(p, "password") != null) { me().mPassword = get(p, "password"); }
			return ok();
		}

		public BaseData unbindAccount(Integer type) {
			if (me().mPhone == null) { return fail(811, "没有绑定手机号码"); }
			me().mPhone = null;
			return ok();
		}

		public BaseData verifySoft(EncryptParam p) { return fail(501, "非官方版本"); }

		public BaseData shareLocation(LatlngParam p) {
			Double lat = get(p, "latitude"), lng = get(p, "longitude");
			if (lat != null && lng != null) {
				me().mLat = lat;
				me().mLng = lng;
			}
			return ok();
		}

		public UtimeData regAndloginTime() {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return set(ok(new UtimeData()), "registerTime", f.format(new Date(me().mRegTime)), "loginTime",
					f.format(new Date(me().mLoginTime)));
		}

		/** Sets a new password after a log-in by SMS code (finding back a password). */
		public BaseData getPassword(PasswordParam p) {
			if (!bySms()) { return fail(313, "请先用验证码登录"); }
			me().mPassword = p.getPassword();
			return ok();
		}

		public BaseData changePassword(PasswordParam p) {
			String old = get(p, "oldpwd");
			if (!bySms() && (me().mPassword == null ? old != null : !me().mPassword.equals(old))) { return fail(311, "原密码错误"); }
			me().mPassword = p.getPassword();
			return ok();
		}

		public Pair<BaseData, List<UserData>> searchByCollege(SearchParam p) { return search(p, "college"); }
		public Pair<BaseData, List<UserData>> searchByCompany(SearchParam p) { return search(p, "company"); }

		public CollegeAndCompData collegeAndCompany() {
			return set(new CollegeAndCompData(), "college", me().mData.getCollege(), "company", me().mData.getCompany());
		}

		public String download(String userfile) { return url(userfile); }
		public BaseData touristLogin(LoginParam p) { return ok(); }
		public BaseData firstLogin(LoginParam p) { return ok(); }

		public UserBaseData getUserInfo(Integer userid) {
			User u = user(userid);
			return u == null ? null : base(u);
		}

		public UserData remindCount() { return view(me(), me()); }
	}

	static class UserNewAction implements IUserNewAction {
		public RegistData regist(RegisNewParam p) {
			String phone = p.getPhoneNo();
			if (phone != null && !checkSmsCode(phone, p.getCode())) { return fail(new RegistData(), 313, "验证码无效或已过期"); }
			if (phone != null && byAccount(phone) != null) { return fail(new RegistData(), 310, "手机号已注册"); }
			User u = newUser(phone, String.valueOf(100000 + sRandom.nextInt(900000)), p.getName(), p.getSex());
			u.mData.setBirthday(p.getBirthday());
			bind(u, false);
			RegistData d = set(ok(new RegistData()), "password", u.mPassword, "easemobPassword", "hx" + u.mId, "name",
					u.mData.getName(), "coin", u.mCoins, "integral", u.mPoints, "recvMsg", u.mRecvMsg, "switchCall",
					u.mSwitchCall, "roomHallId", "hall", "maxAllowedCreateGroupCount", 5);
			d.setId(u.mId);
			return d;
		}

		public RegistData registWithPhoto(RegisNewParam p, Integer userid, InputStream in) { return regist(p); }

		public BaseData completeDetail(FileParam p) {
			User u = me();
			u.mFile = p;
			BaseFileParam b = p.getBase();
			if (b != null) {
				for (String f : new String[] { "name", "sign", "birthday", "college", "homeProv", "homeCity", "vocation" }) {
					if (get(b, f) != null) { set(u.mData, f, get(b, f)); }
				}
				if (b.getLiveProv() != null) { u.mData.setProvince(b.getLiveProv()); }
				if (b.getLiveCity() != null) { u.mData.setCity(b.getLiveCity()); }
			}
			return ok();
		}

		public BaseData completeInterest(List<Integer> p) {
			file(me()).setInterests(p);
			return ok();
		}

		public BaseData comleteCharacters(List<Integer> p) {
			file(me()).setCharacters(p);
			return ok();
		}

		private FileParam file(User u) {
			if (u.mFile == null) { u.mFile = new FileParam(); }
			return u.mFile;
		}

		public Pair<BaseData, UserFileData> friendDetail(BaseParam p) {
			User u = user(p.getUserId());
			if (u == null) { return failPair(502, "没有这个用户"); }
			visit(u);
			return pair(fileData(u, me()));
		}

		public Pair<BaseData, UserFileData> myDetail() { return pair(fileData(me(), me())); }

		public UserCompositedData getCompositedFriendDetail(BaseParam p) {
			User u = p.getUserId() == null ? me() : user(p.getUserId());
			if (u == null) { return fail(new UserCompositedData(), 502, "没有这个用户"); }
			UserCompositedData d = copy(view(u, me()), new UserCompositedData());
			FileParam f = u.mFile;
			if (f != null) {
				set(d, "baseFile", f.getBase(), "habit", f.getHabit(), "leobudFile", f.getLeobud(), "interests",
						shorts(f.getInterests()), "characters", shorts(f.getCharacters()));
			}
			return d;
		}

		public BaseData completeMale(UserDetailParam p) {
			for (String f : new String[] { "name", "sign", "vocation" }) {
				if (get(p, f) != null) { set(me().mData, f, get(p, f)); }
			}
			return ok();
		}

		public BaseData completeFemale(UserDetailParam p) { return completeMale(p); }
	}

	static class VerifyCodeAction implements IVerifyCodeAction {
		public BaseData getVerifyCode(CodeParam p) {
			String phone = get(p, "phone");
			if (phone == null || !phone.matches("1\\d{10}")) { return fail(1001, "手机号码不正确"); }
			sendSmsCode(phone);
			return ok();
		}
	}

	static class WeiboAction implements IWeiboAction {
		private static User byWeibo(String weiboId) {
			for (User u : sUsers.values()) {
				if (weiboId != null && weiboId.equals(u.mWeiboId)) { return u; }
			}
			return null;
		}

		public Pair<BaseData, LoginData> weiboLogin(WeiboParam p) {
			User u = byWeibo(p.getWeiboId());
			if (u == null) { return failPair(502, "账号未注册"); }
			bind(u, false);
			return pair(loginData(u));
		}

		public BaseData weiboUsed(WeiboParam p) { return byWeibo(p.getWeiboId()) == null ? ok() : fail(601, "已被使用"); }
		public BaseData weiboInvalid(WeiboParam p) { return ok(); }

		public BaseData weiboBinding(WeiboParam p) {
			User other = byWeibo(p.getWeiboId());
			if (other != null && other != me()) { return fail(601, "已绑定其他账号"); }
			me().mWeiboId = p.getWeiboId();
			return ok();
		}

		public BaseData weiboUnbinding(WeiboParam p) {
			me().mWeiboId = null;
			return ok();
		}

		/** Logs in by a third-party account, opening an account for it the first time. */
		public Pair<BaseData, LoginData> weiboInfo(WeiboParam p) {
			User u = byWeibo(p.getWeiboId());
			if (u == null) {
				u = newUser(null, null, p.getName(), p.getSex());
				u.mWeiboId = p.getWeiboId();
				u.mData.setPhoto(p.getPhoto());
			}
			bind(u, false);
			return pair(loginData(u));
		}
	}
}

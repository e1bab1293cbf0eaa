/*
 * Stand-in for the social services of the app's Hessian backend: friendAction (IFriendAction),
 * albumAction (IAlbumAction), chanceAction (IChanceAction), fateAction (IFateAction),
 * activityAction (IActivityAction), groupAction (IGroupAction), chatAction (IChatMsgAction),
 * roomChatAction (IRoomChatAction) and blackSettingAction (IBlackSettingAction). Plain Java, no
 * Android, in-memory data of StubBackend: follows and friends, albums, nearby and fate lists made
 * of the registered users, shares with comments and likes, groups and members, blacklist, reports,
 * feedback, settings, help, update checks and the remote config (which names the TCP game
 * server at 127.0.0.1).
 */
package com.cybero.stubs;

import static com.cybero.stubs.StubBackend.*;

import com.cybero.stubs.StubBackend.User;
import com.ixvodex.hissian.interfaces.IActivityAction;
import com.ixvodex.hissian.interfaces.IAlbumAction;
import com.ixvodex.hissian.interfaces.IBlackSettingAction;
import com.ixvodex.hissian.interfaces.IChanceAction;
import com.ixvodex.hissian.interfaces.IChatMsgAction;
import com.ixvodex.hissian.interfaces.IFateAction;
import com.ixvodex.hissian.interfaces.IFriendAction;
import com.ixvodex.hissian.interfaces.IGroupAction;
import com.ixvodex.hissian.interfaces.ILabelAction;
import com.ixvodex.hissian.interfaces.IRoomChatAction;
import com.ixvodex.hissian.params.AnswerParam;
import com.ixvodex.hissian.params.AppUpdateParam;
import com.ixvodex.hissian.params.AppealParam;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.ChanceParam;
import com.ixvodex.hissian.params.ChatNotifyParam;
import com.ixvodex.hissian.params.CommentParam;
import com.ixvodex.hissian.params.FateParam;
import com.ixvodex.hissian.params.FeedbackParam;
import com.ixvodex.hissian.params.FeedbackQueryParam;
import com.ixvodex.hissian.params.FriendParam;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.params.GroupParam;
import com.ixvodex.hissian.params.GroupSettingParam;
import com.ixvodex.hissian.params.HallChatParam;
import com.ixvodex.hissian.params.InformParam;
import com.ixvodex.hissian.params.MopanParam;
import com.ixvodex.hissian.params.NewInformParam;
import com.ixvodex.hissian.params.SettingParam;
import com.ixvodex.hissian.params.ShareParam;
import com.ixvodex.hissian.result.ActPictureData;
import com.ixvodex.hissian.result.ActivityData;
import com.ixvodex.hissian.result.AddressData;
import com.ixvodex.hissian.result.AlbumData;
import com.ixvodex.hissian.result.AppUpdateData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ChanceData;
import com.ixvodex.hissian.result.ChatNotifyData;
import com.ixvodex.hissian.result.CommentData;
import com.ixvodex.hissian.result.FeedbackData;
import com.ixvodex.hissian.result.FriendData;
import com.ixvodex.hissian.result.GroupBaseData;
import com.ixvodex.hissian.result.GroupData;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.GroupListData;
import com.ixvodex.hissian.result.GroupStaticsData;
import com.ixvodex.hissian.result.HallMsgBringTopData;
import com.ixvodex.hissian.result.HelpData;
import com.ixvodex.hissian.result.FateItemData;
import com.ixvodex.hissian.result.ImgLinkData;
import com.ixvodex.hissian.result.LabelData;
import com.ixvodex.hissian.result.LabelGroupData;
import com.ixvodex.hissian.result.MyGroupsData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.ParamSettingData;
import com.ixvodex.hissian.result.PhotoData;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.ShareData;
import com.ixvodex.hissian.result.SyncGroupData;
import com.ixvodex.hissian.result.SyncTimeData;
import com.ixvodex.hissian.result.UserActData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserFateData;
import com.ixvodex.hissian.result.VipUserData;
import com.ixvodex.msg.share.DictCode;
import com.ixvodex.msg.share.Msg;
import com.ixvodex.msg.share.TextBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialServices {
	static final Map<Integer, ActivityData> sShares = new LinkedHashMap<Integer, ActivityData>();
	static final Map<Integer, List<CommentData>> sComments = new HashMap<Integer, List<CommentData>>();
	static final Map<Integer, Set<Integer>> sShareLikes = new HashMap<Integer, Set<Integer>>();
	static final Map<Integer, GroupDetailData> sGroups = new LinkedHashMap<Integer, GroupDetailData>();
	static final Map<Integer, Set<Integer>> sMembers = new HashMap<Integer, Set<Integer>>();
	/** Reports (informs, appeals) as text, newest last. */
	static final List<String> sReports = new ArrayList<String>();
	static final List<FeedbackData.FeedbackDetail> sFeedback = new ArrayList<FeedbackData.FeedbackDetail>();

	static List<ActivityData> sharesOf(Integer userId) {
		List<ActivityData> list = new ArrayList<ActivityData>();
		for (ActivityData a : sShares.values()) {
			if (userId == null || userId.equals(a.getUserId())) { list.add(0, a); }
		}
		return list;
	}

	static Pair<BaseData, UserActData> acts(List<ActivityData> acts, User owner, BaseParam p) {
		return pair(set(ok(new UserActData()), "visitorCount", owner == null ? 0 : owner.mVisitors.size(), "acts", page(acts, p),
				"address", address()));
	}

	/** Where the stand-in places everyone (the app's fallback location is in this district). */
	static AddressData address() { return make(AddressData.class, "city", "深圳市", "district", "南山区", "street", ""); }

	/** The others near me, nearest first, of one sex if given. */
	static List<User> nearby(User me, String sex) {
		List<User> list = others(me);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (sex != null && sex.length() > 0 && !sex.equals(list.get(i).mData.getSex())) { list.remove(i); }
		}
		final User from = me;
		Collections.sort(list, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return Double.compare(Math.hypot(a.mLat - from.mLat, a.mLng - from.mLng),
						Math.hypot(b.mLat - from.mLat, b.mLng - from.mLng));
			}
		});
		return list;
	}

	static class FriendAction implements IFriendAction {
		private FriendData friends() {
			User me = me();
			List<Integer> mutual = new ArrayList<Integer>();
			int followMe = 0;
			for (User u : others(null)) {
				if (u.mFollows.contains(me.mId)) {
					followMe++;
					if (me.mFollows.contains(u.mId)) { mutual.add(u.mId); }
				}
			}
			return make(FriendData.class, "friends", views(mutual, me), "myFollowCount", me.mFollows.size(), "followMeCount",
					followMe, "syncTime", make(SyncTimeData.class, "time", System.currentTimeMillis(), "total", mutual.size()));
		}

		public FriendData userFriends(FriendParam p) { return friends(); }
		public FriendData friendIncrement(FriendParam p) { return friends(); }

		public BaseData follow(Integer userId) {
			if (user(userId) == null || userId == me().mId) { return fail(502, "没有这个用户"); }
			me().mFollows.add(userId);
			return ok();
		}

		public BaseData defollow(Integer userId) {
			me().mFollows.remove(userId);
			return ok();
		}

		public BaseData requestFriend(Integer userId) { return follow(userId); }
		public Pair<BaseData, List<UserData>> myFollows(BaseParam p) { return pair(page(views(me().mFollows, me()), p)); }

		public Pair<BaseData, List<UserData>> followMes(BaseParam p) {
			List<Integer> ids = new ArrayList<Integer>();
			for (User u : others(null)) {
				if (u.mFollows.contains(me().mId)) { ids.add(u.mId); }
			}
			return pair(page(views(ids, me()), p));
		}

		public BaseData addRemarkName(FriendParam p) {
			me().mRemarks.put(p.getUserId(), (String) get(p, "remark"));
			return ok();
		}
	}

	static class AlbumAction implements IAlbumAction {
		public BaseData addAlbumPhotoV3(String name) {
			User me = me();
			PhotoData p = addPhoto(me, name);
			if (me.mData.getPhoto() == null) { me.mData.setPhoto(name); }
			BaseData d = ok();
			d.setId(p.getId());
			d.setPhoto(url(name));
			return d;
		}

		public BaseData delPhoto(Integer photoId) {
			for (PhotoData p : new ArrayList<PhotoData>(me().mPhotos)) {
				if (p.getId().equals(photoId)) {
					me().mPhotos.remove(p);
					return ok();
				}
			}
			return fail(1001, "没有这张照片");
		}

		public BaseData editPhotoPosition(Integer[] photoIds) {
			final List<Integer> order = java.util.Arrays.asList(photoIds);
			Collections.sort(me().mPhotos, new Comparator<PhotoData>() {
				@Override
				public int compare(PhotoData a, PhotoData b) { return order.indexOf(a.getId()) - order.indexOf(b.getId()); }
			});
			return ok();
		}

		public AlbumData userPhotos(Integer userId) {
			User u = userId == null ? me() : user(userId);
			if (u == null) { return fail(new AlbumData(), 502, "没有这个用户"); }
			AlbumData d = ok(new AlbumData());
			d.setPhotos(new ArrayList<PhotoData>(u.mPhotos));
			return d;
		}
	}

	static class ChanceAction implements IChanceAction {
		public Pair<BaseData, ChanceData> chanceNearby(ChanceParam p) {
			ChanceData d = AccountServices.chance(page(views(ids(nearby(me(), (String) get(p, "sex"))), me()), p));
			set(d, "address", address());
			return pair(d);
		}

		public Pair<BaseData, List<UserData>> getVipUsers(BaseParam p) {
			List<Integer> ids = new ArrayList<Integer>();
			for (User u : others(me())) {
				if (u.mVip > 0) { ids.add(u.mId); }
			}
			return pair(page(views(ids, me()), p));
		}

		public Pair<BaseData, List<VipUserData>> getRandomVip(BaseParam p) {
			List<VipUserData> list = new ArrayList<VipUserData>();
			for (User u : others(me())) {
				if (u.mVip > 0) { list.add(make(VipUserData.class, "name", u.mData.getName(), "points",
						String.valueOf(u.mPoints))); }
			}
			return pair(list);
		}

		public Pair<BaseData, List<UserBaseData>> getTopVipUsers(BaseParam p) {
			List<User> list = others(null);
			Collections.sort(list, new Comparator<User>() {
				@Override
				public int compare(User a, User b) { return Long.compare(b.mPoints + b.mCoins, a.mPoints + a.mCoins); }
			});
			return pair(page(AccountServices.bases(ids(list)), p));
		}

		public Pair<BaseData, UserActData> nearbyActs(BaseParam p) {
			List<ActivityData> list = new ArrayList<ActivityData>();
			for (User u : nearby(me(), null)) { list.addAll(sharesOf(u.mId)); }
			return acts(list, me(), p);
		}
	}

	static class FateAction implements IFateAction {
		public Pair<BaseData, List<UserFateData>> getFateUsers(int fateType, FateParam p) {
			String sex = get(p, "sex");
			if (sex == null) { sex = "男".equals(me().mData.getSex()) ? "女" : "男"; }
			List<UserFateData> list = new ArrayList<UserFateData>();
			for (User u : nearby(me(), sex)) {
				UserData d = u.mData;
				list.add(make(UserFateData.class, "id", u.mId, "name", d.getName(), "sex", d.getSex(), "photo",
						url(d.getPhoto()), "birthday", d.getBirthday(), "age", d.getAge(), "province", d.getProvince(), "city",
						d.getCity(), "charms", u.mCharms, "type", d.getType()));
			}
			return pair(page(list, p));
		}

		/** The fate hall's groups: the fate users two by two, at most limit groups. */
		public Pair<BaseData, List<FateItemData>> getFateUsersNew(Integer fateType, int limit, FateParam p) {
			List<UserFateData> users = getFateUsers(fateType == null ? 0 : fateType, p).second;
			List<FateItemData> groups = new ArrayList<FateItemData>();
			for (int i = 0; i + 1 < users.size() && groups.size() < limit; i += 2) {
				groups.add(make(FateItemData.class, "typeId", groups.size() + 1, "typeName", "缘分 " + (groups.size() + 1), "itemType", 0,
						"first", users.get(i), "second", users.get(i + 1)));
			}
			return pair(groups);
		}

		public Pair<BaseData, List<ImgLinkData>> getImgLinks() { return pair((List<ImgLinkData>) new ArrayList<ImgLinkData>()); }
	}

	static class ActivityAction implements IActivityAction {
		public ShareData addShareV3(ShareParam p, List<String> pictures) {
			User me = me();
			List<ActPictureData> pics = new ArrayList<ActPictureData>();
			for (int i = 0; pictures != null && i < pictures.size(); i++) {
				pics.add(make(ActPictureData.class, "sort", i, "bigPic", url(pictures.get(i)), "midPic", url(pictures.get(i))));
			}
			int id = sIds.incrementAndGet();
			ActivityData a = make(ActivityData.class, "id", id, "type", get(p, "actType"), "userId", me.mId, "userType", 1,
					"userName", me.mData.getName(), "sex", me.mData.getSex(), "photo", url(me.mData.getPhoto()), "vip", me.mVip,
					"content", get(p, "content"), "time", System.currentTimeMillis(), "timetag",
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "commCount", 0, "likeCount", 0, "browes", 0,
					"pictures", pics);
			sShares.put(id, a);
			sComments.put(id, new ArrayList<CommentData>());
			sShareLikes.put(id, new LinkedHashSet<Integer>());
			ShareData d = set(ok(new ShareData()), "pictures", pics);
			d.setId(id);
			return d;
		}

		public BaseData transmitAct(ShareParam p) {
			ActivityData a = sShares.get((Integer) get(p, "shareId"));
			if (a == null) { return fail(1001, "分享不存在"); }
			List<String> pics = new ArrayList<String>();
			for (ActPictureData pic : a.getPictures()) { pics.add(pic.getBigPic()); }
			String content = get(p, "content");
			set(p, "content", (content == null ? "" : content + " ") + "//" + a.getUserName() + ": " + a.getContent());
			return addShareV3(p, pics);
		}

		public BaseData addComment(CommentParam p, java.io.InputStream in) { return addCommentV3(p, null); }

		public BaseData addCommentV3(CommentParam p, String imgUrl) {
			Integer shareId = get(p, "shareId");
			ActivityData a = sShares.get(shareId);
			if (a == null) { return fail(1001, "分享不存在"); }
			User me = me();
			int id = sIds.incrementAndGet();
			CommentData c = make(CommentData.class, "commId", id, "name", me.mData.getName(), "sex", me.mData.getSex(),
					"content", get(p, "content"), "picture", url(imgUrl), "timetag",
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "toUserId", get(p, "toUserId"), "toUserName",
					get(p, "toUserName"), "type", 0);
			c.setId(me.mId);
			c.setPhoto(url(me.mData.getPhoto()));
			sComments.get(shareId).add(c);
			a.setCommCount(sComments.get(shareId).size());
			BaseData d = ok();
			d.setId(id);
			return d;
		}

		public Pair<BaseData, List<CommentData>> actComments(ShareParam p) {
			List<CommentData> list = sComments.get((Integer) get(p, "shareId"));
			if (list == null) { return failPair(1001, "分享不存在"); }
			return pair(page(new ArrayList<CommentData>(list), p));
		}

		public BaseData addActLike(Integer actId) {
			Set<Integer> likes = sShareLikes.get(actId);
			if (likes == null) { return fail(1001, "分享不存在"); }
			if (!likes.add(me().mId)) { likes.remove(me().mId); }
			sShares.get(actId).setLikeCount(likes.size());
			return ok();
		}

		public BaseData delComment(Integer commentId) {
			for (Map.Entry<Integer, List<CommentData>> e : sComments.entrySet()) {
				for (CommentData c : e.getValue()) {
					if (commentId.equals(c.getCommId()) && (me().mId == c.getId() || me().mId == sShares.get(e.getKey()).getUserId())) {
						e.getValue().remove(c);
						sShares.get(e.getKey()).setCommCount(e.getValue().size());
						return ok();
					}
				}
			}
			return fail(1001, "评论不存在");
		}

		public BaseData delShare(Integer shareId) {
			ActivityData a = sShares.get(shareId);
			if (a == null || a.getUserId() != me().mId) { return fail(1001, "分享不存在"); }
			sShares.remove(shareId);
			return ok();
		}

		public ActivityData shareDetail(Integer shareId) {
			ActivityData a = sShares.get(shareId);
			if (a == null) {
				ActivityData none = new ActivityData();
				none.setSuccess(false);
				none.setDesc("分享不存在");
				return none;
			}
			a.setBrowes(a.getBrowes() + 1);
			a.setiLiked(sShareLikes.get(shareId).contains(me().mId));
			List<String> likers = new ArrayList<String>();
			for (Integer id : sShareLikes.get(shareId)) { likers.add(user(id).mData.getName()); }
			a.setLikeUser(likers);
			return a;
		}

		public Pair<BaseData, UserActData> userActivities(ShareParam p) {
			User u = p.getUserId() == null ? me() : user(p.getUserId());
			return acts(sharesOf(u == null ? -1 : u.mId), u, p);
		}

		public Pair<BaseData, UserActData> friendActivities(ShareParam p) {
			List<ActivityData> list = new ArrayList<ActivityData>();
			for (ActivityData a : sharesOf(null)) {
				if (me().mFollows.contains(a.getUserId()) || a.getUserId() == me().mId) { list.add(a); }
			}
			return acts(list, me(), p);
		}

		public Pair<BaseData, UserActData> incrementActs(ShareParam p) { return acts(sharesOf(null), me(), p); }

		public Pair<BaseData, UserActData> hotPictureMulti(BaseParam p) {
			List<ActivityData> list = new ArrayList<ActivityData>();
			for (ActivityData a : sharesOf(null)) {
				if (a.getPictures() != null && !a.getPictures().isEmpty()) { list.add(a); }
			}
			return acts(list, me(), p);
		}
	}

	static class GroupAction implements IGroupAction {
		private static <T extends GroupBaseData> T fill(T d, GroupDetailData g) {
			Set<Integer> members = sMembers.get(g.getId());
			set(d, "grpName", g.getGrpName(), "grpDesc", g.getGrpDesc(), "easemobGrpId", g.getEasemobGrpId(), "curMemCount",
					members.size(), "adminUser", g.getAdminUser(), "type", 1, "msgDistrub", 0);
			d.setId(g.getId());
			return d;
		}

		private static GroupDetailData detail(GroupDetailData g) {
			GroupDetailData d = ok(fill(new GroupDetailData(), g));
			d.setIsGroupMember(sMembers.get(g.getId()).contains(me().mId) ? 1 : 0);
			d.setMembers(views(sMembers.get(g.getId()), me()));
			return d;
		}

		private static boolean admin(GroupDetailData g) { return g != null && g.getAdminUser().getId() == me().mId; }

		public GroupBaseData addGroup(GroupBaseParam p) {
			GroupDetailData g = new GroupDetailData();
			int id = sIds.incrementAndGet();
			g.setId(id);
			String easemobId = get(p, "easemobGrpId");
			set(g, "grpName", p.getName(), "grpDesc", p.getDescribe(), "easemobGrpId",
					easemobId == null ? "grp" + id : easemobId, "adminUser", view(me(), me()));
			Set<Integer> members = new LinkedHashSet<Integer>();
			members.add(me().mId);
			List<Integer> more = get(p, "members");
			if (more != null) { members.addAll(more); }
			sGroups.put(id, g);
			sMembers.put(id, members);
			return ok(fill(new GroupBaseData(), g));
		}

		public GroupDetailData addGroupMember(GroupBaseParam p) {
			GroupDetailData g = sGroups.get((Integer) get(p, "groupId"));
			if (g == null) { return fail(new GroupDetailData(), 201, "群已经解散"); }
			List<Integer> more = get(p, "members");
			sMembers.get(g.getId()).addAll(more == null ? Collections.singletonList(me().mId) : more);
			return detail(g);
		}

		public BaseData removeGroupMember(GroupBaseParam p) {
			GroupDetailData g = sGroups.get((Integer) get(p, "groupId"));
			List<Integer> who = get(p, "members");
			if (g == null) { return fail(201, "群已经解散"); }
			if (who == null || (who.size() == 1 && who.get(0) == me().mId)) {
				sMembers.get(g.getId()).remove(me().mId);
			} else if (admin(g)) {
				sMembers.get(g.getId()).removeAll(who);
			} else {
				return fail(202, "不是群主");
			}
			return ok();
		}

		public BaseData editGroup(GroupBaseParam p) {
			GroupDetailData g = sGroups.get((Integer) get(p, "groupId"));
			if (!admin(g)) { return fail(202, "不是群主"); }
			if (p.getName() != null) { set(g, "grpName", p.getName()); }
			if (p.getDescribe() != null) { set(g, "grpDesc", p.getDescribe()); }
			return ok();
		}

		public BaseData dropGroup(Integer groupId) {
			if (!admin(sGroups.get(groupId))) { return fail(202, "不是群主"); }
			sGroups.remove(groupId);
			return ok();
		}

		public GroupDetailData getGroupBaseInfo(Integer groupId) {
			GroupDetailData g = sGroups.get(groupId);
			return g == null ? fail(new GroupDetailData(), 201, "群已经解散") : detail(g);
		}

		public GroupDetailData getGroupBaseInfoByEasemobGrpId(String easemobGrpId) {
			for (GroupDetailData g : new ArrayList<GroupDetailData>(sGroups.values())) {
				if (g.getEasemobGrpId().equals(easemobGrpId)) { return detail(g); }
			}
			return fail(new GroupDetailData(), 201, "群已经解散");
		}

		private GroupListData list(BaseParam p, boolean hot) {
			List<GroupStaticsData> list = new ArrayList<GroupStaticsData>();
			for (GroupDetailData g : new ArrayList<GroupDetailData>(sGroups.values())) {
				int male = 0;
				for (Integer id : sMembers.get(g.getId())) { male += user(id) != null && "男".equals(user(id).mData.getSex()) ? 1 : 0; }
				GroupStaticsData s = set(fill(new GroupStaticsData(), g), "maleMemberCount", male, "femaleMemberCount",
						sMembers.get(g.getId()).size() - male);
				list.add(hot ? list.size() : 0, s);
			}
			return set(ok(new GroupListData()), "groupDatas", page(list, p));
		}

		public GroupListData getHotGroups(BaseParam p) { return list(p, true); }
		public GroupListData getNewGroups(BaseParam p) { return list(p, false); }

		public MyGroupsData myGroups(GroupParam p) {
			List<GroupBaseData> list = new ArrayList<GroupBaseData>();
			for (GroupDetailData g : new ArrayList<GroupDetailData>(sGroups.values())) {
				if (sMembers.get(g.getId()).contains(me().mId)) { list.add(fill(new GroupBaseData(), g)); }
			}
			return set(ok(new MyGroupsData()), "groupDatas", list, "syncTime",
					make(SyncTimeData.class, "time", System.currentTimeMillis(), "total", list.size()));
		}

		public SyncGroupData syncGroup(GroupParam p) {
			List<GroupData> list = new ArrayList<GroupData>();
			for (GroupDetailData g : new ArrayList<GroupDetailData>(sGroups.values())) {
				if (sMembers.get(g.getId()).contains(me().mId)) {
					GroupData d = make(GroupData.class, "adminId", g.getAdminUser().getId(), "name", g.getGrpName(), "type", 1,
							"userId", me().mId);
					d.setId(g.getId());
					list.add(d);
				}
			}
			return set(ok(new SyncGroupData()), "groups", list, "maxAllowedCreateGroupCount", 5, "syncTime",
					make(SyncTimeData.class, "time", System.currentTimeMillis(), "total", list.size()));
		}

		public BaseData setMsgDistrub(GroupSettingParam p) {
			return sGroups.containsKey((Integer) get(p, "groupId")) ? ok() : fail(201, "群已经解散");
		}
	}

	static class ChatMsgAction implements IChatMsgAction {
		private final Set<String> mHellos = new HashSet<String>();

		public ChatNotifyData msgSendNotify(ChatNotifyParam p) {
			User to = user(p.getReceiver());
			return set(ok(new ChatNotifyData()), "recvMsg", to == null ? 1 : to.mRecvMsg, "vip", me().mVip, "remainPoint",
					me().mPoints);
		}

		public BaseData answer(AnswerParam p) { return ok(); }

		public BaseData sayHelloToGirl(Integer userId) {
			if (user(userId) == null) { return fail(502, "没有这个用户"); }
			return mHellos.add(me().mId + ">" + userId) ? ok() : fail(803, "已经给TA打过招呼了");
		}

		public BaseData sayHelloToMan(Integer userId) { return sayHelloToGirl(userId); }
	}

	static class RoomChatAction implements IRoomChatAction {
		public HallMsgBringTopData notifySendMsg(HallChatParam p) {
			User me = me();
			long price = p.isTop() ? (me.mVip > 0 ? 5 : 10) : 0;
			if (!addCoins(me, -price, "大厅置顶消息")) { return fail(new HallMsgBringTopData(), 831, "金币不足"); }
			// The posted text goes to the hall's members through the chat-room server.
			Msg msg = new Msg();
			msg.setType(Msg.Type.CHATROOM);
			msg.setcType(Msg.ContentType.TXT);
			msg.setSender(String.valueOf(me.mId));
			msg.setReceiver(Msg.HALL_CHATROOM_ID);
			TextBody body = new TextBody();
			body.setMessage(p.getContext());
			msg.setTextBody(body);
			msg.getAttribute().put(DictCode.msgExtKey.subMsgType, String.valueOf(DictCode.msgType.TYPE_RICHTXT));
			try {
				sUdp.pushToRoom(Msg.HALL_CHATROOM_ID, Collections.singletonList(msg));
			} catch (Exception e) {
				return fail(new HallMsgBringTopData(), 500, e.getMessage());
			}
			return set(ok(new HallMsgBringTopData()), "coin", me.mCoins, "easeRoomHallId", "hall");
		}
	}

	static class BlackSettingAction implements IBlackSettingAction {
		private BaseData report(String what, Object p) {
			sReports.add((me() == null ? "?" : String.valueOf(me().mId)) + " " + what + " " + new com.google.gson.Gson().toJson(p));
			System.out.println("[backend] report: " + sReports.get(sReports.size() - 1));
			return ok();
		}

		public List<HelpData> getHelp(String phoneid) {
			List<HelpData> list = new ArrayList<HelpData>();
			list.add(make(HelpData.class, "title", "如何获得积分？", "content", "每日签到、完成任务都可以获得积分。"));
			list.add(make(HelpData.class, "title", "如何找回密码？", "content", "在登录页点击找回密码，用短信验证码登录后设置新密码。"));
			return list;
		}

		public Pair<BaseData, List<UserData>> getBlackList(BaseParam p) { return pair(page(views(me().mBlack, me()), p)); }

		public BaseData addBlackUser(Integer userid) {
			if (user(userid) == null) { return fail(502, "没有这个用户"); }
			me().mBlack.add(userid);
			me().mFollows.remove(userid);
			return ok();
		}

		public BaseData removeBlackUser(Integer userid) {
			me().mBlack.remove(userid);
			return ok();
		}

		public BaseData uploadDeviceMac(MopanParam p) { return ok(); }
		public BaseData informPhoto(InformParam p) { return report("informPhoto", p); }
		public BaseData informSecret(InformParam p) { return report("informSecret", p); }
		public BaseData informComment(InformParam p) { return report("informComment", p); }
		public BaseData informActivity(InformParam p) { return report("informActivity", p); }
		public BaseData informUser(InformParam p) { return report("informUser", p); }
		public BaseData appeal(AppealParam p) { return report("appeal", p); }

		/** Records the feedback and answers the sender's feedback so far. */
		public FeedbackData feedback(FeedbackParam p) {
			sFeedback.add(make(FeedbackData.FeedbackDetail.class, "id", sIds.incrementAndGet(), "guid", String.valueOf(me().mId),
					"feedbackUser", base(me()), "msgType", p.getMsgType(), "msgContext", get(p, "msgContext"), "timetag",
					System.currentTimeMillis(), "width", get(p, "width"), "height", get(p, "height")));
			return getFeedbackDetails(null);
		}

		public FeedbackData getFeedbackDetails(FeedbackQueryParam p) {
			List<FeedbackData.FeedbackDetail> list = new ArrayList<FeedbackData.FeedbackDetail>();
			for (FeedbackData.FeedbackDetail f : sFeedback) {
				if (String.valueOf(me().mId).equals(get(f, "guid"))) { list.add(f); }
			}
			return set(ok(new FeedbackData()), "feedbackDetails", list);
		}

		public SettingData getSetting() {
			SettingData d = set(ok(new SettingData()), "recvMsg", me().mRecvMsg, "switchCall", me().mSwitchCall, "remainPoint",
					me().mPoints);
			for (Map.Entry<String, Object> e : me().mSettings.entrySet()) { set(d, e.getKey(), e.getValue()); }
			return d;
		}

		public BaseData newInform(NewInformParam p) { return report("newInform", p); }

		public BaseData addSetting(SettingParam p) {
			Integer recv = get(p, "recvMsg");
			if (recv != null) { me().mRecvMsg = recv; }
			for (String f : new String[] { "frdType", "pings", "pingStart", "pingEnd" }) {
				if (get(p, f) != null) { me().mSettings.put(f, get(p, f)); }
			}
			return getSetting();
		}

		public ParamSettingData getParamSetting() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("friedGoldenFlowerTcpServer", "127.0.0.1:" + sGamePort);
			params.put("maleSendMsgPrice", "0");
			params.put("femaleSendMsgPrice", "0");
			params.put("callPriceCaller", "10");
			params.put("callPriceCalled", "5");
			params.put("fgfWagerCoinCfgItems", "10,50,100,500");
			params.put("fgfBankerCarryCoinItems", "1000,5000,10000");
			params.put("randomCallWaitTime", "30");
			// Switches the app reads as on when unset: chat messages are not forbidden here.
			Map<String, Integer> switches = new HashMap<String, Integer>();
			switches.put("forbidEasemobMsg", 0);
			return set(ok(new ParamSettingData()), "paramMap", params, "funPointSwitchMap", switches,
					"funPointNameMap", new HashMap<String, String>());
		}

		public BaseData mopan(MopanParam p) { return ok(); }

		public Pair<BaseData, AppUpdateData> checkAppUpdate(AppUpdateParam p) {
			AppUpdateData d = set(new AppUpdateData(), "needToUpdate", 0, "updateType", 0, "appNewVersion",
					p == null ? null : p.getVersion());
			return pair(d);
		}
	}

	/** Label groups with preset labels; a label a user adds shows in the user's profile (UserStatusData.labels). */
	static class LabelAction implements ILabelAction {
		static final String[][] GROUPS = { { "性格", "开朗", "温柔", "幽默" }, { "爱好", "旅行", "音乐", "运动" } };

		public List<LabelGroupData> getLabelGroups() {
			List<LabelGroupData> groups = new ArrayList<LabelGroupData>();
			for (int g = 0; g < GROUPS.length; g++) {
				List<LabelData> labels = new ArrayList<LabelData>();
				for (int l = 1; l < GROUPS[g].length; l++) { labels.add(set(make(LabelData.class, "content", GROUPS[g][l]), "id", l)); }
				groups.add(set(make(LabelGroupData.class, "name", GROUPS[g][0], "labels", labels), "id", g + 1));
			}
			return groups;
		}

		public LabelData addLabel(Integer groupId, Integer labelId, String content) {
			boolean preset = groupId != null && labelId != null && groupId >= 1 && groupId <= GROUPS.length && labelId >= 1
					&& labelId < GROUPS[groupId - 1].length;
			String text = content != null && content.length() > 0 ? content : preset ? GROUPS[groupId - 1][labelId] : null;
			if (text == null) { return fail(new LabelData(), 1001, "标签为空"); }
			LabelData d = set(ok(new LabelData()), "content", text, "id", sIds.incrementAndGet());
			me().mLabels.add(d);
			return d;
		}
	}
}

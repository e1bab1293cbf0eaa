/*
 * Declares the operations on shared posts: publishing, forwarding, commenting, liking, deleting,
 * and fetching posts and their comments. The list queries return a Pair that couples a BaseData
 * with the payload, so callers read both parts; the other calls return a BaseData or a single
 * result type directly.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.CommentParam;
import com.ixvodex.hissian.params.ShareParam;
import com.ixvodex.hissian.result.ActivityData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CommentData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.ShareData;
import com.ixvodex.hissian.result.UserActData;

import java.io.InputStream;
import java.util.List;

/**
 * 分享（动态）模块
 */
public interface IActivityAction {

	/**
	 * Takes the post's pictures as a list of strings beside the ShareParam, and returns a
	 * ShareData instead of a plain BaseData.
	 */
	ShareData addShareV3(ShareParam param, List<String> pictures);

	BaseData transmitAct(ShareParam param);

	/**
	 * Takes the comment's attachment as a raw InputStream, whereas addCommentV3 takes an image URL
	 * string.
	 */
	BaseData addComment(CommentParam param, InputStream inputStream);

	BaseData addCommentV3(CommentParam param, String imgUrl);

	Pair<BaseData, List<CommentData>> actComments(ShareParam param);

	BaseData addActLike(Integer actId);

	BaseData delComment(Integer commentId);

	BaseData delShare(Integer shareId);

	ActivityData shareDetail(Integer shareId);

	Pair<BaseData, UserActData> userActivities(ShareParam param);

	Pair<BaseData, UserActData> friendActivities(ShareParam param);

	Pair<BaseData, UserActData> incrementActs(ShareParam param);

	Pair<BaseData, UserActData> hotPictureMulti(BaseParam param);
}

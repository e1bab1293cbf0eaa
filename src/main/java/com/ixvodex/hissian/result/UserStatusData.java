/*
 * User status extending UserCompositedData, adding eight lists: accounts, activity pictures, group
 * entries, gift users, gift quantities, labels, likes and visitors.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class UserStatusData extends UserCompositedData {
	private static final long serialVersionUID = 1L;
	private List<AccountData> accounts;
	/**
	 * acts here holds ActPictureData, unlike UserActData whose acts holds ActivityData, so the two
	 * getters return different element types.
	 */
	private List<ActPictureData> acts;
	private List<GroupBaseData> easemobGroups;
	private List<GiftUserData> giftUsers;
	private List<GiftQtyData> gifts;
	private List<LabelData> labels;
	private List<UserBaseData> likes;
	private List<UserBaseData> visitors;

	/**
	 * Getters return the stored lists themselves; accounts, easemobGroups, giftUsers and gifts
	 * have no setter, so they stay null on a fresh instance.
	 */
	public List<AccountData> getAccounts() {
		return accounts;
	}

	public List<ActPictureData> getActs() {
		return acts;
	}

	public void setActs(List<ActPictureData> acts) {
		this.acts = acts;
	}

	public List<GroupBaseData> getEasemobGroups() {
		return easemobGroups;
	}

	public List<GiftUserData> getGiftUsers() {
		return giftUsers;
	}

	public List<GiftQtyData> getGifts() {
		return gifts;
	}

	public List<LabelData> getLabels() {
		return labels;
	}

	public void setLabels(List<LabelData> labels) {
		this.labels = labels;
	}

	public List<UserBaseData> getLikes() {
		return likes;
	}

	public void setLikes(List<UserBaseData> likes) {
		this.likes = likes;
	}

	public List<UserBaseData> getVisitors() {
		return visitors;
	}

	public void setVisitors(List<UserBaseData> visitors) {
		this.visitors = visitors;
	}
}

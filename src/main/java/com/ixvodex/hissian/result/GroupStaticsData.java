package com.ixvodex.hissian.result;

/**
 * GroupBaseData plus separate Integer counts of female and male members, each with a getter only.
 */
public class GroupStaticsData extends GroupBaseData {
	private static final long serialVersionUID = 1L;
	private Integer femaleMemberCount;
	private Integer maleMemberCount;

	public Integer getFemaleMemberCount() {
		return femaleMemberCount;
	}

	public Integer getMaleMemberCount() {
		return maleMemberCount;
	}
}

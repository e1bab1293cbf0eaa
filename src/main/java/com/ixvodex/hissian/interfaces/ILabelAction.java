/*
 * Declares label calls: fetching all label groups, and adding a label with free text content to a
 * group, which returns a LabelData.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.result.LabelData;
import com.ixvodex.hissian.result.LabelGroupData;

import java.util.List;

/**
 * 标签模块
 */
public interface ILabelAction {
	List<LabelGroupData> getLabelGroups();

	LabelData addLabel(Integer groupId, Integer labelId, String content);
}

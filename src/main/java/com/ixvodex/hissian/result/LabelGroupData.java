package com.ixvodex.hissian.result;

import java.util.List;

/**
 * A named group of LabelData entries, extending BaseData, with getters only.
 */
public class LabelGroupData extends BaseData {
	private static final long serialVersionUID = 1L;
	private String name;
	private List<LabelData> labels;

	public String getName() {
		return name;
	}

	public List<LabelData> getLabels() {
		return labels;
	}
}

/*
 * Extends UserMsgListData with a category number and a started count, and defines an extra key for
 * the category of messages the user started.
 */
package com.cybero.sns.android.model;

import com.cybero.sns.android.anywhered.Anywhered;
import com.ixvodex.hissian.result.UserMsgListData;

public class MsgCategoryData extends UserMsgListData {

    /**
     * Built by appending directly to Anywhered.PACKAGE_NAME, with no separator added here.
     */
    public static final String EXTRA_STARTED_CATEGORY = Anywhered.PACKAGE_NAME
            + "MessageCategory.EXTRA_MESSAGE_CATEGORY_I_STARTED";

    /**
     * Only a setter exists for this field in this class.
     */
    private int startedCount;

    private int category;

    public int getCategory() {
        return category;
    }

    public void setStartedCount(int startedCount) {
        this.startedCount = startedCount;
    }

    public void setCategory(int category) {
        this.category = category;
    }

}

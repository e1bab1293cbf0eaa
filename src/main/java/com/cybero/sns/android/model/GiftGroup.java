/*
 * Names a group of GiftData entries. Being a GiftData itself, a group can go wherever a GiftData
 * is expected, and its name and gift list are fixed at construction since there are no setters.
 */
package com.cybero.sns.android.model;

import com.ixvodex.hissian.result.GiftData;

import java.io.Serializable;
import java.util.List;

public class GiftGroup extends GiftData implements Serializable
{

    private String groupName;
    private List<GiftData> gifts;

    public GiftGroup(String groupName, List<GiftData> gifts)
    {
        this.groupName = groupName;
        this.gifts = gifts;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public List<GiftData> getGifts()
    {
        return gifts;
    }
}

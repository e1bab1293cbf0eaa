/*
 * Serializable holder for one page of activity results: a single ActivityData, a list of them, a
 * total count and paging numbers, each read and written through plain accessors with no checks or
 * links between them.
 */
package com.cybero.sns.android.model;

import com.ixvodex.hissian.result.ActivityData;

import java.io.Serializable;
import java.util.List;

public class ActivityBundle implements Serializable
{

    /**
     * pageNo and page are stored independently, and no setter here updates the other.
     */
    private int pageNo;

    /**
     * Held apart from the list, so setting one never changes the other.
     */
    private ActivityData activity;

    private int total;

    private List<ActivityData> activities;

    private int page;

    private int pageSize;

    public int getPage()
    {
        return page;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public void setActivity(ActivityData activity)
    {
        this.activity = activity;
    }

    public void setActivities(List<ActivityData> activities)
    {
        this.activities = activities;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public int getPageNo()
    {
        return pageNo;
    }

    public void setPageNo(int pageNo)
    {
        this.pageNo = pageNo;
    }

    public ActivityData getActivity()
    {
        return activity;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public int getTotal()
    {
        return total;
    }

    public List<ActivityData> getActivities()
    {
        return activities;
    }

}

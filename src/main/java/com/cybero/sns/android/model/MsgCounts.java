/*
 * Serializable count entry with a boxed code, count and name, all null until set.
 */
package com.cybero.sns.android.model;

import java.io.Serializable;

public class MsgCounts implements Serializable
{

    private Integer code;
    private Integer count;
    private String name;

    public Integer getCode()
    {
        return code;
    }

    /**
     * Takes a primitive int and boxes it, so code cannot be set back to null through this setter.
     */
    public void setCode(int code)
    {
        this.code = code;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * count has no setter here, so this returns null unless the field is filled in some other way.
     */
    public Integer getCount()
    {
        return count;
    }

    public String getName()
    {
        return name;
    }

}

/*
 * Pairs a primitive long user id, 0 until set, with a nullable nickname through plain accessors.
 */
package com.cybero.sns.android.model;

public class UserIdentity
{
    private long userId;
    private String nickname;
    
    public long getUserId()
    {
        return userId;
    }
    public void setUserId(long userId)
    {
        this.userId = userId;
    }
    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }
    public String getNickname()
    {
        return nickname;
    }

    
    
}

/*
 * Holds the details of a gift sent between users, on top of BaseData: a message, a count, a name,
 * a picture location and points. Every member is a plain getter or setter over a nullable wrapper
 * or String field, so absent values stay null rather than zero.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class GiftGivingData extends BaseData implements Serializable {
    private static final long serialVersionUID = 1L;
   
    private String additionalMsg;//赠言
    private Integer giftCount;//赠送数量
    private String giftName;//礼物名称
    private String picture;  //礼物图片地址
    /**
     * Long wrapper, so an unset points value is null, and unboxing it into a primitive long throws
     * NullPointerException.
     */
    private Long points;

    public String getAdditionalMsg() {
        return additionalMsg;
    }

    public Integer getGiftCount() {
        return giftCount;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getPicture() {
        return picture;
    }

    public Long getPoints() {
        return points;
    }

    public void setAdditionalMsg(String additionalMsg) {
        this.additionalMsg = additionalMsg;
    }

    public void setGiftCount(Integer giftCount) {
        this.giftCount = giftCount;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    
    
}

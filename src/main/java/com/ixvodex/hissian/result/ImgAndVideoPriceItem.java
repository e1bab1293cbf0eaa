/*
 * Describes one priced image or video option: an id, a points cost, separate display strings for
 * the sender and the receiver, and a type code. Most setters return this, so calls chain, as in
 * new ImgAndVideoPriceItem().setId(1).setType(2). setPoints returns void, so it must come last in
 * such a chain or be called on its own.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class ImgAndVideoPriceItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Long points;
    private String senderDisplayValue;
    private String receiverDisplayValue;
    /**
     * Primitive int starting at 1, so an item built without setType reports type 1 and never null.
     */
    private int type = 1;

    public Integer getId() {
        return id;
    }

    public Long getPoints() {
        return points;
    }

    public String getReceiverDisplayValue() {
        return receiverDisplayValue;
    }

    public String getSenderDisplayValue() {
        return senderDisplayValue;
    }

    public int getType() {
        return type;
    }

    public ImgAndVideoPriceItem setId(Integer id) {
        this.id = id;
        return this;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    public ImgAndVideoPriceItem setReceiverDisplayValue(String receiverDisplayValue) {
        this.receiverDisplayValue = receiverDisplayValue;
        return this;
    }

    public ImgAndVideoPriceItem setSenderDisplayValue(String senderDisplayValue) {
        this.senderDisplayValue = senderDisplayValue;
        return this;
    }

    public ImgAndVideoPriceItem setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        // Prints only id and the two display strings, so two items that differ only in points or
        // type give the same text.
        return "ImgAndVideoPriceItem [id=" + id + ", senderDisplayValue=" + senderDisplayValue + ", receiverDisplayValue=" + receiverDisplayValue
               + "]";
    }

    
}

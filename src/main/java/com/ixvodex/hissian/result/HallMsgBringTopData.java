/*
 * Bundles a list of RoomMsgData messages with a hall id string and a coin amount, extending
 * BaseData. All members are plain accessors. The list setter keeps the caller's list instance, so
 * changes made to it elsewhere show through getMessages.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class HallMsgBringTopData extends BaseData {
   
    private static final long serialVersionUID = 1L;
    
    
    private List<RoomMsgData> messages;
    private String easeRoomHallId;
    /**
     * Nullable Long, so unboxing an unset coin value throws NullPointerException.
     */
    private Long coin;
    public Long getCoin() {
        return coin;
    }
    public String getEaseRoomHallId() {
        return easeRoomHallId;
    }
    public List<RoomMsgData> getMessages() {
        return messages;
    }
    public void setCoin(Long coin) {
        this.coin = coin;
    }
    public void setEaseRoomHallId(String easeRoomHallId) {
        this.easeRoomHallId = easeRoomHallId;
    }
    public void setMessages(List<RoomMsgData> messages) {
        this.messages = messages;
    }
   
}

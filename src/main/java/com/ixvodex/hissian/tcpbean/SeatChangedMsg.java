/*
 * Seat-change message that carries a list of FGFSeat entries plus the id of a killed user and a
 * reason. Any of these may be null, because check() always returns true.
 */
package com.ixvodex.hissian.tcpbean;

import com.ixvodex.hissian.result.FGFSeat;

import java.util.List;

public class SeatChangedMsg extends BaseMsg {
	private static final long serialVersionUID = 1L;

	private List<FGFSeat> seats;

	private Integer killedUserId;

	private String killedReason;

	public SeatChangedMsg() {
		type = msgType.seatChangedMsg;
	}

	@Override
	public boolean check() {
		return true;
	}

	public String getKilledReason() {
		return killedReason;
	}

	public Integer getKilledUserId() {
		return killedUserId;
	}

	public List<FGFSeat> getSeats() {
		return seats;
	}

	public void setKilledReason(String killedReason) {
		this.killedReason = killedReason;
	}

	public void setKilledUserId(Integer killedUserId) {
		this.killedUserId = killedUserId;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show up in this message.
	 */
	public void setSeats(List<FGFSeat> seats) {
		this.seats = seats;
	}

	@Override
	public String toString() {
		return "SeatChangedMsg [seats=" + seats + ", killedUserId="
				+ killedUserId + ", killedReason=" + killedReason
				+ ", toString()=" + super.toString() + "]";
	}


}

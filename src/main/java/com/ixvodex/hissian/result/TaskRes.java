/*
 * Serializable value object with fifteen fields, each read and written through a plain getter and
 * setter pair with no checks or derived values. All fields but ttype are boxed or String, so each
 * one stays null until its setter runs.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class TaskRes implements Serializable{
	/**
	 * Static accessor for the serialization version constant; it reads a static final field, so it
	 * needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private static final long serialVersionUID = 1L;
	private String href;
	
	private Integer id;
	private String imgUrl;
	private String jump;
	private Integer receive;
	private Integer sort;
	private Integer status;
	private Integer tcoin;
	private String tdesc;
	private String textrDesc;
	private Integer tid;
	/**
	 * tmaxCoin and tmaxPoint are stored apart from tcoin and tpoint, and nothing here compares one
	 * against the other.
	 */
	private Integer tmaxCoin;
	private Integer tmaxPoint;
	private Integer tpoint;
	/**
	 * ttype is a primitive int, so unlike the other numbers it reads 0 when never set and can't be
	 * null.
	 */
	private int ttype;

	public String getHref() {
		return href;
	}

	public Integer getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getJump() {
		return jump;
	}

	public Integer getReceive() {
		return receive;
	}

	public Integer getSort() {
		return sort;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getTcoin() {
		return tcoin;
	}

	public String getTdesc() {
		return tdesc;
	}
	
	public String getTextrDesc() {
		return textrDesc;
	}

	public Integer getTid() {
		return tid;
	}

	public Integer getTmaxCoin() {
		return tmaxCoin;
	}

	public Integer getTmaxPoint() {
		return tmaxPoint;
	}
	
	public Integer getTpoint() {
		return tpoint;
	}

	/**
	 * Returns a primitive, so a caller can't tell an unset ttype from an explicit 0.
	 */
	public int getTtype() {
		return ttype;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setJump(String jump) {
		this.jump = jump;
	}

	/**
	 * The parameter is spelled recive but it still assigns the receive field.
	 */
	public void setReceive(Integer recive) {
		this.receive = recive;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTcoin(Integer tcoin) {
		this.tcoin = tcoin;
	}

	public void setTdesc(String tdesc) {
		this.tdesc = tdesc;
	}

	public void setTextrDesc(String textrDesc) {
		this.textrDesc = textrDesc;
	}
	
	public void setTid(Integer tid) {
		this.tid = tid;
	}

	public void setTmaxCoin(Integer tmaxCoin) {
		this.tmaxCoin = tmaxCoin;
	}

	public void setTmaxPoint(Integer tmaxPoint) {
		this.tmaxPoint = tmaxPoint;
	}

	public void setTpoint(Integer tpoint) {
		this.tpoint = tpoint;
	}

	public void setTtype(int ttype) {
		this.ttype = ttype;
	}

}

/*
 * Serializable response holding a gift catalogue: a flat gift list, gifts grouped under string
 * keys, a points value, a description text and two ratios. Only the flat list has an append
 * helper, addGift, which creates the list on first use. Every other field is replaced wholesale by
 * its setter.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VirtualGiftsData implements Serializable
{
	private static final long						serialVersionUID	= 1L;
	private List<GiftData>							gifts;
	private Long									points;
	private String									contextDesc;
	/**
	 * Primitive doubles, so both read 0.0 until set, unlike points, which stays null.
	 */
	private double									pointsRatio;
	private double									charmRatio;
	/**
	 * Each Pair couples a String key with its own list of gifts. addGift never touches this
	 * grouping, so it and the flat gifts list are filled independently.
	 */
	private List<Pair<String, List<GiftData>>>	typeGifts;

	public VirtualGiftsData()
	{
		super();
	}

	/**
	 * @return the gifts
	 */
	public List<GiftData> getGifts()
	{
		return gifts;
	}

	/**
	 * @return the points
	 */
	public Long getPoints()
	{
		return points;
	}

	public String getContextDesc()
	{
		return contextDesc;
	}

	public double getPointsRatio()
	{
		return pointsRatio;
	}

	public double getCharmRatio()
	{
		return charmRatio;
	}

	/**
	 * @return the typeGifts
	 */
	public List<Pair<String, List<GiftData>>> getTypeGifts()
	{
		return typeGifts;
	}

	/**
	 * @param typeGifts
	 *            the typeGifts to set
	 */
	public void setTypeGifts(List<Pair<String, List<GiftData>>> typeGifts)
	{
		this.typeGifts = typeGifts;
	}

	/**
	 * @param gifts
	 *            the gifts to set
	 */
	public void setGifts(List<GiftData> gifts)
	{
		this.gifts = gifts;
	}

	/**
	 * @param points
	 *            the points to set
	 */
	public void setPoints(Long points)
	{
		this.points = points;
	}

	public void setContextDesc(String contextDesc)
	{
		this.contextDesc = contextDesc;
	}

	public void setPointsRatio(double pointsRatio)
	{
		this.pointsRatio = pointsRatio;
	}

	public void setCharmRatio(double charmRatio)
	{
		this.charmRatio = charmRatio;
	}

	/**
	 * Creates the list lazily, then appends. Duplicates and nulls are kept, so adding the same
	 * GiftData twice lists it twice.
	 */
	public void addGift(GiftData giftData)
	{
		if(null == gifts){
			gifts = new ArrayList<GiftData>();
		}
		gifts.add(giftData);
	}
}

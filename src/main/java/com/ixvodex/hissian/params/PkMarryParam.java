/*
 * Adds two values to BaseParam's fields, and its toString nests the BaseParam string inside its
 * own.
 */
package com.ixvodex.hissian.params;

public class PkMarryParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 0 and, being primitive, can never be null; physicalRatio likewise defaults to 0.0.
	 */
	private int firstGuide=0;//是否确定指导
	private double physicalRatio;
	public int getFirstGuide() {
		return firstGuide;
	}

	public double getPhysicalRatio() {
		return physicalRatio;
	}

	public void setFirstGuide(int firstGuide) {
		this.firstGuide = firstGuide;
	}

	public void setPhysicalRatio(double physicalRatio) {
		this.physicalRatio = physicalRatio;
	}

	@Override
	public String toString() {
		return "PkMarryParam [physicalRatio=" + physicalRatio + ", firstGuide="
				+ firstGuide + ", toString()=" + super.toString() + "]";
	}

}

package com.ixvodex.hissian.result;

/**
 * Advertisement entry. It extends Base, so isSuccess starts true and desc comes from there.
 */
public class AdData extends Base{

	private static final long serialVersionUID = 1L;

	/**
	 * 广告id
	 */
	private Integer adId ;

	/**
	 * 广告链接
	 */
	private String jumpLink ;

	/**
	 * 广告标题
	 */
	private String adTitle ;

	/**
	 * 广告数据
	 */
	private String adData ;

	/**
	 * 广告数据格式
	 */
	private String adDataFormat ;

	/**
	 * 广告跳过
	 */
	private String skip ;

	/**
	 * 广告剩余播放时间
	 */
	private Integer lastTime ;

	public AdData () {}

	/**
	 * Static accessor for the serialization version constant. It reads no instance state.
	 */
	public static long getSerialversionuid () {
		return serialVersionUID ;
	}

	/**
	 * 广告id
	 * @return 
	 */
	public Integer getAdId () {
		return adId ;
	}

	/**
	 * 广告链接
	 * @return 
	 */
	public String getJumpLink () {
		return jumpLink ;
	}

	/**
	 * 广告标题
	 * @return 
	 */
	public String getAdTitle () {
		return adTitle ;
	}

	/**
	 * 广告数据
	 * @return 
	 */
	public String getAdData () {
		return adData ;
	}

	/**
	 * 广告数据格式
	 * @return 
	 */
	public String getAdDataFormat () {
		return adDataFormat ;
	}

	/**
	 * 广告跳过
	 * @return 
	 */
	public String getSkip () {
		return skip ;
	}

	/**
	 * 广告剩余播放时间
	 * @return 
	 */
	public Integer getLastTime () {
		return lastTime ;
	}

	/**
	 * 广告id
	 * @param adId
	 */
	public void setAdId (Integer adId) {
		this.adId = adId ;
	}

	/**
	 * 广告链接
	 * @param jumpLink
	 */
	public void setJumpLink (String jumpLink) {
		this.jumpLink = jumpLink ;
	}

	/**
	 * 广告标题
	 * @param adTitle
	 */
	public void setAdTitle (String adTitle) {
		this.adTitle = adTitle ;
	}

	/**
	 * 广告数据
	 * @param adData
	 */
	public void setAdData (String adData) {
		this.adData = adData ;
	}

	/**
	 * 广告数据格式
	 * @param adDataFormat
	 */
	public void setAdDataFormat (String adDataFormat) {
		this.adDataFormat = adDataFormat ;
	}

	/**
	 * 广告跳过
	 * @param skip
	 */
	public void setSkip (String skip) {
		this.skip = skip ;
	}

	/**
	 * 广告剩余播放时间
	 * @param lastTime
	 */
	public void setLastTime (Integer lastTime) {
		this.lastTime = lastTime ;
	}

	/**
	 * Lists only the ad fields. The isSuccess and desc values inherited from Base are not printed.
	 */
	@Override
	public String toString() {
		return "AdData [adId=" + adId + ", jumpLink=" + jumpLink + ", adTitle=" + adTitle + ", adData=" + adData
				+ ", adDataFormat=" + adDataFormat + ", skip=" + skip + ", lastTime=" + lastTime + "]";
	}
	


}

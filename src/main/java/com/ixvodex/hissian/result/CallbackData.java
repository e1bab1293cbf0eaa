package com.ixvodex.hissian.result;

/**
 * 通话回拨实体类
 *
 */
public class CallbackData extends BaseData{

	private static final long serialVersionUID = 1L;

	/**
	 * 通话标识
	 */
	private String callId ;

	/**
	 * 计费模式 （1：按分钟计费  只计主叫 0：按分钟计费  主被叫都计)
	 */
	
	private Integer callMethod ;

	/**
	 * 最大通话时长(单位:分钟)
	 */
	private Integer maxMinutes ;

	/**
	 *主叫电话号码
	 */
	private String callerPhoneNo ;

	/**
	 *被叫电话号码
	 */
	//对方号码
	private String calledPhoneNo ;

	/**
	 * 剩余点
	 */
	private Long remainPoints ;

	public CallbackData () {}
	
	/**
	 * Delegates to BaseData. res must be non-null, and only the exact string failure clears
	 * isSuccess; other values keep it true.
	 */
	public CallbackData (String res, String desc) {
		super(res, desc);
	}
	
	/**
	 * Sets only isExpired. isSuccess stays true because setExpired is bypassed.
	 */
	public CallbackData (boolean isExpired) {
		super(isExpired);
	}

	/**
	 * 通话标识
	 * @return 
	 */
	public String getCallId () {
		return callId ;
	}

	/**
	 * 计费模式 （1：按分钟计费  只计主叫 0：按分钟计费  主被叫都计）
	 * @return 
	 */
	public Integer getCallMethod () {
		return callMethod ;
	}

	/**
	 * 最大通话时长(单位:分钟)
	 * @return 
	 */
	public Integer getMaxMinutes () {
		return maxMinutes ;
	}

	/**
	 * 主叫电话号码
	 * @return 
	 */
	public String getCallerPhoneNo () {
		return callerPhoneNo ;
	}

	/**
	 * 被叫电话号码
	 * @return 
	 */
	public String getCalledPhoneNo () {
		return calledPhoneNo ;
	}

	/**
	 * 剩余点
	 * @return 
	 */
	public Long getRemainPoints () {
		return remainPoints ;
	}

	/**
	 * 通话标识
	 * @param callId
	 */
	public void setCallId (String callId) {
		this.callId = callId ;
	}

	/**
	 * 计费模式 （1：按分钟计费  只计主叫 0：按分钟计费  主被叫都计）
	 * @param callMethod
	 */
	public void setCallMethod (Integer callMethod) {
		this.callMethod = callMethod ;
	}

	/**
	 * 最大通话时长(单位:分钟)
	 * @param maxMinutes
	 */
	public void setMaxMinutes (Integer maxMinutes) {
		this.maxMinutes = maxMinutes ;
	}

	/**
	 * 主叫电话号码
	 * @param callerPhoneNo
	 */
	public void setCallerPhoneNo (String callerPhoneNo) {
		this.callerPhoneNo = callerPhoneNo ;
	}

	/**
	 * 被叫电话号码
	 * @param calledPhoneNo
	 */
	public void setCalledPhoneNo (String calledPhoneNo) {
		this.calledPhoneNo = calledPhoneNo ;
	}

	/**
	 * 剩余点
	 * @param remainPoints
	 */
	public void setRemainPoints (Long remainPoints) {
		this.remainPoints = remainPoints ;
	}

	/**
	 * Prints both phone numbers in full, followed by BaseData's and Base's fields.
	 */
	@Override
	public String toString() {
		return "CallbackData [callId=" + callId + ", callMethod=" + callMethod + ", maxMinutes=" + maxMinutes
				+ ", callerPhoneNo=" + callerPhoneNo + ", calledPhoneNo=" + calledPhoneNo + ", remainPoints="
				+ remainPoints + ", toString()=" + super.toString() + "]";
	}

}

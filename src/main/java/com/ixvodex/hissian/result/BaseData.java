/*
 * Adds a string result to Base and keeps it in step with the success flag. The two-argument
 * constructor, setResult, both setResults overloads and setFailResult each set isSuccess from
 * whether the result equals the failure constant. It also carries an error code, two timestamps, a
 * photo URL and an id for responses that need them.
 */
package com.ixvodex.hissian.result;

public class BaseData extends Base{

	private static final long serialVersionUID = 1L;

	public static final String success = "success" ;
	public static final String failure = "failure" ;

	/**
	 * 执行结果
	 */
	protected String result = success ;

	/**
	 * 服务器处理结果时间（毫秒值）
	 */
	protected Long time ;

	protected Long time1 ;

	/**
	 * 错误代码
	 * {1001：失败} 
	 */
	protected Integer errcode ;

	/**
	 * 头像URL
	 */
	protected String photo ;

	/**
	 * 用户id
	 */
	protected Integer id ;
	
	public BaseData () {}
	
	/**
	 * Assigns the expiry field directly rather than through setExpired, so an instance built with
	 * true still reports isSuccess true.
	 */
	public BaseData (boolean isExpired) {
		this.isExpired = isExpired;
	}

	/**
	 * result must not be null, since equals is called on it. Any value other than the failure
	 * constant leaves isSuccess at its default of true.
	 */
	public BaseData (String result, String desc) {
		this.result = result ;
		if (result.equals(failure)) {
			isSuccess = false ;
		}
		this.desc = desc ;
	}
	
	
	/**
	 * 
	 * @param res 状态
	 * @param desc 详情
	 */
	public void setResults (String res, String desc) {
		result = res ;
		this.desc = desc ;
		if (res.equals(failure)) {
			isSuccess = false ;
		} else {
			isSuccess = true ;
		}
	}

	/**
	 * 
	 * @param res 状态
	 * @param desc 详情
	 * @param errCode 错误代码 1001
	 */
	public void setResults (String res, String desc , Integer errCode) {
		// For example, setResults(failure, "x", 1001) leaves isSuccess false and errcode 1001.
		// desc is assigned directly, so nothing is printed as Base.setDesc would.
		result = res ;
		this.desc = desc ;
		errcode = errCode ;
		if (res.equals(failure)) {
			isSuccess = false ;
		} else {
			isSuccess = true ;
		}
	}

	/**
	 * 执行结果
	 * @return 
	 */
	public String getResult () {
		// Replaces a null result with success and keeps it, so the first read also changes the
		// stored field.
		if (result == null) {
			result = success ;
		}
		return result ;
	}

	/**
	 * 服务器处理结果时间（毫秒值）
	 * @return 
	 */
	public Long getTime () {
		return time ;
	}

	public Long getTime1() {
		return time1;
	}

	/**
	 * 错误代码
	 * {1001：失败} 
	 * @return 
	 */
	public Integer getErrcode () {
		return errcode ;
	}

	/**
	 * 头像URL
	 * @return 
	 */
	public String getPhoto () {
		return photo ;
	}

	/**
	 * 用户id
	 * @return 
	 */
	public Integer getId () {
		return id ;
	}

	/**
	 * 执行结果
	 * @param result
	 */
	public void setResult (String result) {
		if (result.equals(failure)) {
			isSuccess = false ;
		} else {
			isSuccess = true ;
		}
		
		this.result = result ;
	}

	/**
	 * 执行结果
	 * @param desc
	 */
	public void setFailResult(String desc) {
		result = failure ;
		this.desc = desc ;
		isSuccess = false ;
	}
	/**
	 * 服务器处理结果时间（毫秒值）
	 * @param time
	 */
	public void setTime (Long time) {
		this.time = time ;
	}

	public void setTime1(Long time1) {
		this.time1 = time1;
	}

	/**
	 * 错误代码
	 * {1001：失败} 
	 * @param errcode
	 */
	public void setErrcode (Integer errcode) {
		this.errcode = errcode ;
	}

	/**
	 * 头像URL
	 * @param photo
	 */
	public void setPhoto (String photo) {
		this.photo = photo ;
	}

	/**
	 * 用户id
	 * @param id
	 */
	public void setId (Integer id) {
		this.id = id ;
	}

	@Override
	public String toString() {
		return "BaseData [result=" + result + ", time=" + time + ", time1=" + time1 + ", errcode=" + errcode
				+ ", photo=" + photo + ", id=" + id + ", toString()=" + super.toString() + "]";
	}


}

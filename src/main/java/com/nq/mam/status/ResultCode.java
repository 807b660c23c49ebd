/*
 * Pairs numeric result codes with display messages; codes 0 and 1 carry no message.
 */
package com.nq.mam.status;

public enum ResultCode {
	
	RESULT_OK_NO_DATA(0, null),
	RESULT_OK(1, null),
	RESULT_CONNECT_ERROR(20, "连接服务器出错！");
	
	ResultCode(int code, String message){
		this.code = code;
		this.message = message;
	}
	
	private int code;
	private String message;
	
	/**
	 * A code with no match returns fallback text with the code appended.
	 */
	public static final String getMessageByCode(int code){
		for(ResultCode r : ResultCode.values()){
			if(r.code == code)
				return r.message;
		}
		return "未知错误:" + code;
	}

}

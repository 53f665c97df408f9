/*
 * Serializable record of one login: a user name, a password and a long timestamp from the
 * constructor; name and password have setters, while the time does not.
 */
package com.evdeza.bean;

import com.evdeza.util.LFFCommon;

import java.io.Serializable;

public class LoginUser implements Serializable{

	private static final long serialVersionUID = 1L;
	private String userName;
	private String userPass;
	private long time;
	
	public LoginUser(String userName, String userPass, long time){
		this.userName = userName;
		this.userPass = userPass;
		this.time = time;
	}


	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	

	public String getUserPass() {
		return userPass;
	}
	
	public void setUserPass(String password) {
		this.userPass = password;
	}
	
	public long getTime() {
		return time;
	}
	
	/**
	 * Returns "" when LFFCommon.getTimeString gives null, and otherwise the time prefixed with " |
	 * ", ready to append after other text.
	 */
	public String getLoginTime(){
		String time_str = LFFCommon.getTimeString(this.time);
		if (time_str == null){
			time_str = "";
		}else{
			time_str = " | " + time_str;
		}
		return time_str;
	}
	
	
}

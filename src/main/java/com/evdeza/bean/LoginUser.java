package com.evdeza.bean;

import com.evdeza.util.LFFCommon;

import java.io.Serializable;

public class LoginUser implements Serializable{

	private static final long serialVersionUID = 1L;
	private String na;
	private String ps;
	private long tm;
	
	public LoginUser(String UserName, String UserPass, long Time){
		na = UserName;
		ps = UserPass;
		tm = Time;
	}


	public String getUserName() {
		return na;
	}
	
	public void setUserName(String UserName) {
		this.na = UserName;
	}
	

	public String getUserPass() {
		return ps;
	}
	
	public void setUserPass(String password) {
		this.ps = password;
	}
	
	public long getTime() {
		return tm;
	}
	
	public String getLoginTime(){
		String time_str = LFFCommon.getTimeString(this.tm);
		if (time_str == null){
			time_str = "";
		}else{
			time_str = " | " + time_str;
		}
		return time_str;
	}
	
	
}

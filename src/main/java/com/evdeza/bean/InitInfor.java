/*
 * Serializable container that groups the results of one initialization: a session id string plus
 * user, update, notice and server objects and a write flag. Every member is a plain getter or
 * setter with no checks, so any field stays null or false until it is set.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class InitInfor implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SessionId;
	private UserInfor userInfo;
	private UpdateBean update;
	private NoticeBean notice;
	private ServerInfor serverInfo;
	/**
	 * The field is spelled writeinfo, while its accessors are named isWriteInfo and setWriteInfo.
	 */
	private boolean writeinfo;
	
	public String getSessionId() {
		return SessionId;
	}
	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}
	public UserInfor getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfor userInfo) {
		this.userInfo = userInfo;
	}
	
	public UpdateBean getUpdate() {
		return update;
	}
	
	public void setUpdate(UpdateBean update) {
		this.update = update;
	}
	
	public NoticeBean getNotice() {
		return notice;
	}	
	public void setNotice(NoticeBean notice) {
		this.notice = notice;
	}

	public ServerInfor getServerInfo() {
		return serverInfo;
	}
	
	public void setServerInfo(ServerInfor serverInfo) {
		this.serverInfo = serverInfo;
	}	
	
	public boolean isWriteInfo() {
		return writeinfo;
	}

	public void setWriteInfo(boolean writeInfo) {
		this.writeinfo = writeInfo;
	}	
	
}

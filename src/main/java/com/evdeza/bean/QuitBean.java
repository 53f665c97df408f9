/*
 * Holds the quit reply. SDKManager.ExitGame shows a non-null notice first and asks for the exit
 * confirmation only after it is dismissed.
 */
package com.evdeza.bean;

import java.io.Serializable;

/**
 * 退出游戏返回
 */
public class QuitBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	private NoticeBean notice;	//退出公告

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public NoticeBean getNotice() {
		return notice;
	}
}

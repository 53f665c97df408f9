/*
 * Holds the update offer. SDKManager shows UpdateDialog when it is present, and the update button
 * passes url to ActUtil.startUpdateService.
 */
package com.evdeza.bean;

import java.io.Serializable;

/**
 * 更新信息
 */
public class UpdateBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;	//标题
	private String text;	//更新内容
	private long size;		//安装包大小
	private boolean force;	//是否强制更新
	private String url;		//安装包下载地址

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public long getSize() {
		return size;
	}

	public boolean isForce() {
		return force;
	}

	public String getUrl() {
		return url;
	}
}

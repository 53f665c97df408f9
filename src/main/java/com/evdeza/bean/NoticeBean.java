/*
 * Serializable description of a notice dialog: title, content, type code, size, background colour,
 * a button with its action and URL, and several int close and delay settings. Most members are
 * plain accessors. The size getters replace 0 with a default and raise small values to 10, and the
 * full-screen int is read as a boolean.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class NoticeBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private long ID;
	private String Title;	//标题。
	private int msgType;	//消息类型
	private String Content;	//内容
	private int msgWidth;
	private int msgHeight;
	private int fullScreen;
	private String backcolor;
	private String btnTitle;
	private int btnAction;
	private String btnUrl;
	private String btnCancel;
	private int xClose;
	private int touchClose;
	private int autoClose;
	private int delayeds;	
	
	public void setId(long id) {
		ID = id;
	}
	
	public long getId() {
		return ID;
	}	
	
	public String getTitle(){
		return Title;
	}
	public void setTitle(String Title){
		this.Title = Title;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
	
	/**
	 * Reading writes back into the field: 0 becomes 85, and anything below 10, such as 5 or -3,
	 * becomes 10. There is no upper bound, so 200 stays 200, and a later setMsgWidth(0) brings the
	 * default back.
	 */
	public int getMsgWidth() {
		
		if (msgWidth == 0)
			msgWidth = 85;
		
		if (msgWidth < 10)
			msgWidth = 10;
		
		return msgWidth;
	}

	public void setMsgWidth(int msgWidth) {
		this.msgWidth = msgWidth;
	}
	
	/**
	 * Same rule as the width, but with a default of 60: 0 gives 60, 4 gives 10 and 75 stays 75.
	 */
	public int getMsgHeight() {
		
		if (msgHeight == 0)
			msgHeight = 60;
		
		if (msgHeight < 10)
			msgHeight = 10;
		
		return msgHeight;
	}

	public void setMsgHeight(int msgHeight) {
		this.msgHeight = msgHeight;
	}	
	
	/**
	 * True only when fullScreen is exactly 1; 0 and every other value read as false.
	 */
	public boolean isFullScreen() {
		return (fullScreen == 1);
	}

	public String getBackColor() {
		return backcolor;
	}

	public void setBackColor(String backcolor) {
		this.backcolor = backcolor;
	}	
	
	public String getBtnTitle() {
		return btnTitle;
	}

	public void setBtnTitle(String btnTitle) {
		this.btnTitle = btnTitle;
	}	
	
	public int getBtnAction(){
		return btnAction;
	}
	
	public void setBtnAction(int btnAction){
		this.btnAction = btnAction;
	}
	
	public String getBtnUrl() {
		return btnUrl;
	}

	public void setBtnUrl(String btnUrl) {
		this.btnUrl = btnUrl;
	}	
	
	public String getBtnCancel() {
		return btnCancel;
	}

	public void setBtnCancel(String btnCancel) {
		this.btnCancel = btnCancel;
	}	

	public int getXClose() {
		return xClose;
	}

	public void setXClose(int xClose) {
		this.xClose = xClose;
	}		
	
	public int getTouchClose() {
		return touchClose;
	}

	public void setTouchClose(int touchClose) {
		this.touchClose = touchClose;
	}

	public int getAutoClose() {
		return autoClose;
	}

	public void setAutoClose(int autoClose) {
		this.autoClose = autoClose;
	}
	
	public int getDelayeds() {
		return delayeds;
	}

	public void setDelayeds(int delayed) {
		this.delayeds = delayed;
	}	
	

	
}

/*
 * Serializable holder for one chat message: a numeric id, two int type codes, the text, a sender
 * name and portrait string, and the time as a string. Every member is a plain getter or setter
 * with no validation or conversion, so the ints read 0 and the strings null until set.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class MsgBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int ID;
	private int SendType;
	private int MsgType;
	private String MsgText;
	private String csName;
	private String csPortrait;
	private String msgTime;
	
	public int getID(){
		return ID;
	}
	public void setID(int Id){
		this.ID = Id;
	}	
	
	public int getSendType(){
		return SendType;
	}
	public void setSendType(int sendType){
		this.SendType = sendType;
	}
	
	public int getMsgType(){
		return MsgType;
	}
	public void setMsgType(int msgType){
		this.MsgType = msgType;
	}
	
	public String getMsgText(){
		return MsgText;
	}
	public void setMsgText(String msgText){
		this.MsgText = msgText;
	}
	
	public String getCsName(){
		return csName;
	}
	public void setCsName(String csName){
		this.csName = csName;
	}
	
	public String getCsPortrait(){
		return csPortrait;
	}
	public void setCsPortrait(String csPortrait){
		this.csPortrait = csPortrait;
	}
	
	public String getMsgTime(){
		return msgTime;
	}
	public void setMsgTime(String msgTime){
		this.msgTime = msgTime;
	}		
	
}

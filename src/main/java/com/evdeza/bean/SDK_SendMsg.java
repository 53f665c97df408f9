/*
 * Groups one message-send request: session, player, text, area and two int codes for message type
 * and send type, all set at once by the constructor. It does not implement Serializable, so,
 * unlike the other beans here, Java object serialization of an instance throws
 * NotSerializableException.
 */
package com.evdeza.bean;

public class SDK_SendMsg {
	private String SessionId;
	private String PlayerId;
	private String MsgText;
	private int MsgType;
	private String AreaId;
	private int SendType;

	/**
	 * Both int codes are stored as given with no range check; their meaning is left to the code
	 * that reads them.
	 */
	public SDK_SendMsg (String sessionId,String playerId,String msgText,int msgType,String areaId,int sendType) {
		this.SessionId=sessionId;
		this.PlayerId=playerId;
		this.MsgText=msgText;
		this.MsgType=msgType;
		this.AreaId=areaId;
		this.SendType=sendType;
	}
	public String getSessionId() {
		return SessionId;
	}
	public void setSessionId(String SessionId) {
		this.SessionId = SessionId;
	}
	public String getPlayerId() {
		return PlayerId;
	}
	public void setPlayerId(String PlayerId) {
		this.PlayerId = PlayerId;
	}
	public String getMsgText() {
		return MsgText;
	}
	public void setMsgText(String MsgText) {
		this.MsgText = MsgText;
	}
	public int getMsgType() {
		return MsgType;
	}
	public void setMsgType(int MsgType) {
		this.MsgType = MsgType;
	}
	public String getAreaId() {
		return AreaId;
	}
	public void setAreaId(String AreaId) {
		this.AreaId = AreaId;
	}
	public int getSendType() {
		return SendType;
	}
	public void setSendType(int SendType) {
		this.SendType = SendType;
	}
}

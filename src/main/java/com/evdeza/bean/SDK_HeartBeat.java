/*
 * Serializable heartbeat snapshot of the client, filled by one constructor. It holds a source
 * code, the session, game, area and player ids, the role level and nickname, a TTstate string, a
 * foreground flag and a network value. The foreground flag is a boolean in the API but is stored
 * as an int 1 or 0.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class SDK_HeartBeat implements Serializable {

	private static final long serialVersionUID = 1L;
	private int Source;
    private String SessionId;
    private String GameCode;
    private String AreaId;
    private String AreaName;
    private String PlayerId;
    private int RoleLevel;
    private String RoleNick;
    private String TTstate;
    /**
     * Holds 1 for foreground and 0 otherwise; the constructor and setForeground both convert from
     * a boolean, so this class writes no other value.
     */
    private int Foreground;
    private int network;
    
	public SDK_HeartBeat(int source, String sessionId, String gameCode, String areaId, String areaName, String playerId,  int roleLevel, String roleNick, String ttstate, boolean foreground, int netWork){
		this.Source = source;
		this.SessionId = sessionId;
		this.GameCode = gameCode;
		this.AreaId = areaId;
		this.AreaName = areaName;
		this.PlayerId = playerId;
		this.RoleLevel = roleLevel;
		this.RoleNick = roleNick;
		this.TTstate = ttstate;
		this.Foreground = foreground ? 1 : 0;
		this.network = netWork;
	}

	public int getSource() {
		return Source;
	}

	public void setSource(int Source) {
		this.Source = Source;
	}
	
		
    public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		this.SessionId = sessionId;
	}

	public String getGameCode() {
		return GameCode;
	}

	public void setGameCode(String gameCode) {
		this.GameCode = gameCode;
	}

	public String getAreaId() {
		return AreaId;
	}

	public void setAreaId(String areaId) {
		this.AreaId = areaId;
	}
	
	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		this.AreaName = areaName;
	}	
	
    
	public String getPlayerId() {
		return PlayerId;
	}

	public void setPlayerId(String playerId) {
		this.PlayerId = playerId;
	}	
	
	public int getRoleLevel() {
		return RoleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.RoleLevel = roleLevel;
	}
	
	public String getRoleNick() {
		return RoleNick;
	}

	public void setRoleNick(String roleNick) {
		this.RoleNick = roleNick;
	}
    
	/**
	 * TTstate has only this getter, so it keeps the value given to the constructor; note that the
	 * accessor is spelled getTTState.
	 */
	public String getTTState(){
		return TTstate;
	}

	/**
	 * Reads true only for 1, which mirrors the conversion done on write.
	 */
	public boolean isForeground() {
		return Foreground == 1;
	}

	public void setForeground(boolean foreground) {
		Foreground = foreground ? 1 : 0;
	}

}

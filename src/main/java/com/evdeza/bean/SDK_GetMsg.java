package com.evdeza.bean;

import java.io.Serializable;

public class SDK_GetMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SessionId;
    private String minId;
    private String total;

	public SDK_GetMsg(String sessionId, String ID, String Total){
		this.SessionId = sessionId;
		this.minId = ID;
		this.total = Total;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String SessionId) {
		this.SessionId = SessionId;
	}

    public String getMinId() {
		return minId;
	}

	public void setMinId(String ID) {
		this.minId = ID;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String Total) {
		this.total = Total;
	}


}

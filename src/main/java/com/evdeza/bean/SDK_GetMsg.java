/*
 * Serializable request for fetching messages, carrying a session id, a minimum id and a total, all
 * as strings.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class SDK_GetMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SessionId;
    /**
     * minId and total are kept as strings, so no parsing or range check happens here.
     */
    private String minId;
    private String total;

	public SDK_GetMsg(String sessionId, String minId, String total){
		this.SessionId = sessionId;
		this.minId = minId;
		this.total = total;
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

	public void setMinId(String minId) {
		this.minId = minId;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}


}

/*
 * Holds the customer message list reply, the same csmsg list that HeartInfo carries.
 */
package com.evdeza.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 客服消息列表
 */
public class MsgList implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<MsgBean> csmsg;

	public List<MsgBean> getCsmsg() {
		return csmsg;
	}
}

/*
 * Serializable list item that pairs a recharge option name with a selected flag, both set by the
 * constructor and changeable through the setters.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class RechargeInfor implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	private String recharge_name;
	private boolean isSelect;
	public RechargeInfor(String recharge_name, boolean isSelect) {
		super();
		this.recharge_name = recharge_name;
		this.isSelect = isSelect;
	}
	public String getRecharge_name() {
		return recharge_name;
	}
	public void setRecharge_name(String recharge_name) {
		this.recharge_name = recharge_name;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}

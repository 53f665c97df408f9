/*
 * Holds the code returned when a gift is claimed, paired with the id of that gift.
 */
package com.evdeza.bean;

import java.io.Serializable;

/**
 * 领取礼包返回的兑换码
 */
public class GiftCode implements Serializable {

	private static final long serialVersionUID = 1L;
	private String GiftID;
	private String Code;

	public String getGiftID() {
		return GiftID;
	}

	public String getCode() {
		return Code;
	}
}

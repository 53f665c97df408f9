/*
 * Holds the coupon list reply: a list of Coupon entries, each with an id, title, amount and an
 * expiry kept as an unparsed string.
 */
package com.evdeza.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 代金券列表
 */
public class CouponBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Coupon> coupons;

	public List<Coupon> getCoupons() {
		return coupons;
	}

	/**
	 * Field names keep their capitalized spelling, so whatever fills them by name must use the
	 * same keys.
	 */
	public static class Coupon implements Serializable {

		private static final long serialVersionUID = 1L;
		private String ID;
		private String Title;	//名称
		private int Amount;		//金额
		private String EndTime;	//到期时间

		public String getID() {
			return ID;
		}

		public String getTitle() {
			return Title;
		}

		public int getAmount() {
			return Amount;
		}

		public String getEndTime() {
			return EndTime;
		}
	}
}

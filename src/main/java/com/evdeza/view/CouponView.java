package com.evdeza.view;

import com.evdeza.bean.CouponBean;

/**
 * 优惠券界面
 */
public interface CouponView extends BaseView {
	/** 优惠券列表 */
	void getCouponListSuccess(CouponBean couponBean);
}

package com.evdeza.view;

import com.evdeza.bean.GiftCode;
import com.evdeza.bean.GiftList;

/**
 * 礼包中心界面
 */
public interface GiftCenterView extends BaseView {
	/** 礼包列表 */
	void getGiftListSuccess(GiftList giftList);

	/** 领取成功 */
	void receiveGiftSuccess(GiftCode giftCode);
}

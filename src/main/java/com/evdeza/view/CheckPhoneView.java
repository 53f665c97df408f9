package com.evdeza.view;

/**
 * 手机验证界面
 */
public interface CheckPhoneView extends BaseView {
	/** 验证码已发送 */
	void getCodeSuccss();

	/** 验证码校验通过 */
	void checkCodeSuccess();
}

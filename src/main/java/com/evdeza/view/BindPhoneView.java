package com.evdeza.view;

/**
 * 绑定手机界面
 */
public interface BindPhoneView extends BaseView {
	/** 验证码已发送，countDownSecond 为倒计时秒数 */
	void getCodeSuccss(int countDownSecond);

	/** 绑定成功，msg 为服务器返回的信息 */
	void bindSuccess(String msg);
}

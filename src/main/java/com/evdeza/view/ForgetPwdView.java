package com.evdeza.view;

import com.evdeza.bean.UserInfor;

/**
 * 忘记密码界面
 */
public interface ForgetPwdView extends BaseView {
	/** 验证码已发送，countDownSecond 为倒计时秒数 */
	void getCodeSuccss(int countDownSecond);

	/** 重置成功；code 为 2 时 data 为返回的用户，否则为 null */
	void resetPwdSuccess(int code, UserInfor data);
}

package com.evdeza.view;

import com.evdeza.bean.UserInfor;

/**
 * 注册界面
 */
public interface RegisterView extends BaseView {
	/** 验证码已发送，time 为倒计时秒数 */
	void getCodeSuccess(int time);

	/** 注册成功 */
	void regSuccess(UserInfor infor);
}

package com.evdeza.view;

import com.evdeza.bean.UserInfor;

/**
 * 登录界面
 */
public interface LoginView extends BaseView {
	/** 登录成功 */
	void loginSuccess(UserInfor infor);
}

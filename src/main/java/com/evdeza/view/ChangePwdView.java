package com.evdeza.view;

/**
 * 修改密码界面
 */
public interface ChangePwdView extends BaseView {
	/** 修改成功 */
	void changeSuccess();
}

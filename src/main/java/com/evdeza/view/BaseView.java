package com.evdeza.view;

/**
 * 所有界面的公共回调
 */
public interface BaseView {
	/** 显示加载框 */
	void showProgress();

	/** 隐藏加载框（可能被连续调用两次） */
	void hideProgress();

	/** 提示信息 */
	void showMsg(String message);

	/** 需要先绑定手机 */
	void showBindMobile();
}

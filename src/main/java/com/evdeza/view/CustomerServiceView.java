package com.evdeza.view;

import com.evdeza.bean.MsgBean;

import java.util.List;

/**
 * 用户反馈（客服）界面
 */
public interface CustomerServiceView extends BaseView {
	/** 消息发送成功 */
	void sendSuccess(int code);

	/** 消息列表；noList 为 true 时 list 为 null */
	void getMsgListSuccess(boolean noList, List<MsgBean> list);
}

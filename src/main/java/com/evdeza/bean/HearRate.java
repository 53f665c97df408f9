/*
 * Holds the heartbeat reply: a status code and message plus a HeartInfo. HeartInfo bundles
 * customer messages, a notice, a score level, a recharge record, event text and the next interval.
 */
package com.evdeza.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 心跳返回
 */
public class HearRate implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	private HeartInfo obj;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public HeartInfo getObj() {
		return obj;
	}

	/**
	 * Any part may be null when the server leaves it out. The int fields then read 0, which for
	 * heartRate means the service is closed.
	 */
	public static class HeartInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private List<MsgBean> csmsg;	//客服消息
		private NoticeBean notice;		//公告
		private int scoreLevel;
		private BillInfo billInfo;		//充值信息
		private String eventInfo;
		private int heartRate;			//心跳间隔(秒)，<=0 关闭服务

		public List<MsgBean> getCsmsg() {
			return csmsg;
		}

		public NoticeBean getNotice() {
			return notice;
		}

		public int getScoreLevel() {
			return scoreLevel;
		}

		public BillInfo getBillInfo() {
			return billInfo;
		}

		public String getEventInfo() {
			return eventInfo;
		}

		public int getHeartRate() {
			return heartRate;
		}
	}
}

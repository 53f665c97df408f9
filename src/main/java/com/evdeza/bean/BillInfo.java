/*
 * Holds the recharge record carried inside the heartbeat reply (HeartInfo.billInfo). It has only
 * getters, so its values can come only from deserialization or reflection; unset ints read 0 and
 * unset booleans read false.
 */
package com.evdeza.bean;

import java.io.Serializable;

/**
 * 充值信息(心跳返回)，用于充值统计
 */
public class BillInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;		//类型
	private String name;		//计费点名称
	private String cpid;		//计费点代码
	private int num;			//数量
	private String channel;		//支付渠道
	private String currency;	//币种
	private boolean success;	//是否支付成功
	private int amount;			//金额

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getCpid() {
		return cpid;
	}

	public int getNum() {
		return num;
	}

	public String getChannel() {
		return channel;
	}

	public String getCurrency() {
		return currency;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getAmount() {
		return amount;
	}
}

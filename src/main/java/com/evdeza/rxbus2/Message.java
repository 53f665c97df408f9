/*
 * Bus event pairing an integer code with an untyped payload, both fixed at construction and only
 * read afterwards.
 */
package com.evdeza.rxbus2;

/**
 * 总线事件：code 区分事件类型，object 为携带的数据
 */
public class Message {
	private int code;
	private Object object;

	public Message(int code, Object object) {
		this.code = code;
		this.object = object;
	}

	public int getCode() {
		return code;
	}

	public Object getObject() {
		return object;
	}
}

/*
 * Holds the generic reply wrapper. Raw Result is used for calls that return no data, and getObj is
 * then null or ignored.
 */
package com.evdeza.bean;

import java.io.Serializable;

/**
 * 服务器通用返回：code > 0 为成功，msg 为提示，obj 为数据
 */
public class Result<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	private T obj;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getObj() {
		return obj;
	}
}

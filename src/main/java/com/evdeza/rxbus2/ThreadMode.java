package com.evdeza.rxbus2;

/**
 * 事件回调所在线程
 */
public enum ThreadMode {
	/** 主线程（UI 线程） */
	MAIN
}

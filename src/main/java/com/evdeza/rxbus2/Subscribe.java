/*
 * Runtime-retained method marker that RxBus.register finds by reflection; threadMode defaults to
 * MAIN.
 */
package com.evdeza.rxbus2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接收总线事件的方法：public void xxx(Message msg)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
	ThreadMode threadMode() default ThreadMode.MAIN;
}

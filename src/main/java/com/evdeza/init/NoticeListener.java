/*
 * Single-method callback; implementers put their follow-up work in dismiss().
 */
package com.evdeza.init;

/**
 * 公告关闭（或延时显示）后的回调
 */
public interface NoticeListener {
    void dismiss();
}

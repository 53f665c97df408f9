package com.evdeza.init;

/**
 * SDK初始化及登录的回调，由游戏实现
 */
public interface SDkInitListener {
    /**
     * 初始化成功
     */
    void initSuccess();

    /**
     * 初始化失败，退出游戏
     */
    void ExitGame();

    /**
     * 登录成功，把登录信息交给游戏
     */
    void LoginSuccess(String userId, String sign, String timestamp);
}

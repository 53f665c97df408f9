/*
 * Callback the game implements so the SDK can tell it to exit.
 */
package com.evdeza.init;

/**
 * 退出游戏的回调，由游戏实现
 */
public interface SDkExitListener {
    void ExitGame();
}

/*
 * Holds the activity lifecycle provider given at construction for subclasses to use. It also holds
 * one shared message text for failed requests.
 */
package com.evdeza.presenter;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Presenter 基类，保存界面的生命周期
 */
public class BasePresenter {

    /** 请求失败（网络异常等）时的提示 */
    protected static final String REQUEST_ERROR_MSG = "网络异常，请稍后再试";

    protected LifecycleProvider<ActivityEvent> provider;

    public BasePresenter(LifecycleProvider<ActivityEvent> provider) {
        this.provider = provider;
    }
}

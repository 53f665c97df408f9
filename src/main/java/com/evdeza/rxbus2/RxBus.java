/*
 * Process-wide event bus. send wraps a code and payload in a Message and pushes it into one shared
 * subject. register scans a subscriber for annotated public one-argument methods and subscribes
 * each one to that subject, with delivery on the main thread. Each object's subscriptions are
 * grouped in one CompositeDisposable keyed by object identity, so unregister drops them all at
 * once. Only events sent after register are delivered, because a PublishSubject keeps no history.
 */
package com.evdeza.rxbus2;

import android.util.Log;

import com.evdeza.util.LogUtilSDcard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 基于 RxJava2 的事件总线。
 * register 时通过反射找出对象的 public @Subscribe 方法（参数为一个 Message），
 * send 的每个事件都会在主线程回调这些方法；unregister 后不再回调。
 */
public class RxBus {
	private static final String TAG = "RxBus";
	/**
	 * volatile so that the double-checked locking in getDefault hands other threads a fully built
	 * instance.
	 */
	private static volatile RxBus defaultInstance;

	/**
	 * toSerialized lets send be called from several threads at once while subscribers still
	 * receive events one at a time.
	 */
	private final Subject<Message> bus = PublishSubject.<Message>create().toSerialized();
	/** 已注册的对象及其订阅，按对象本身（==）区分 */
	private final Map<Object, CompositeDisposable> subscriptions = new IdentityHashMap<>();

	private RxBus() {
	}

	public static RxBus getDefault() {
		if (defaultInstance == null) {
			synchronized (RxBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new RxBus();
				}
			}
		}
		return defaultInstance;
	}

	/**
	 * 发送事件
	 */
	public void send(int code, Object object) {
		bus.onNext(new Message(code, object));
	}

	public synchronized boolean isRegistered(Object subscriber) {
		return subscriptions.containsKey(subscriber);
	}

	/**
	 * 注册对象的所有 @Subscribe 方法，重复注册无效
	 */
	public synchronized void register(final Object subscriber) {
		if (subscriptions.containsKey(subscriber)) {
			return;
		}
		CompositeDisposable disposables = new CompositeDisposable();
		// getMethods lists public methods only, inherited ones included, so a private or protected
		// annotated method is never registered.
		for (final Method method : subscriber.getClass().getMethods()) {
			Subscribe subscribe = method.getAnnotation(Subscribe.class);
			if (subscribe == null) {
				continue;
			}
			Class<?>[] params = method.getParameterTypes();
			// The parameter must accept a Message. A parameter of type Message or Object passes; a
			// subclass of Message does not.
			if (params.length != 1 || !params[0].isAssignableFrom(Message.class)) {
				LogUtilSDcard.e(TAG, "@Subscribe 方法参数必须是一个 Message：" + method);
				continue;
			}
			// 订阅者可能是非 public 的类（如匿名类），其 public 方法也需要放开访问
			method.setAccessible(true);
			// ThreadMode 目前只有 MAIN：在主线程回调
			disposables.add(bus.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<Message>() {
						@Override
						public void accept(Message msg) {
							invoke(subscriber, method, msg);
						}
					}));
		}
		// Stored even when no method qualified, so a second register of the same object still
		// returns early.
		subscriptions.put(subscriber, disposables);
	}

	/**
	 * 回调订阅方法；方法抛出的异常只记录日志，不影响之后的事件
	 */
	private static void invoke(Object subscriber, Method method, Message msg) {
		try {
			method.invoke(subscriber, msg);
		} catch (InvocationTargetException e) {
			// getCause gives the subscriber's own exception rather than the reflection wrapper.
			LogUtilSDcard.e(TAG, "事件处理异常 code=" + msg.getCode() + " " + method + "\n"
					+ Log.getStackTraceString(e.getCause()));
		} catch (IllegalAccessException e) {
			LogUtilSDcard.e(TAG, "事件处理异常 code=" + msg.getCode() + " " + method + "\n"
					+ Log.getStackTraceString(e));
		}
	}

	public synchronized void unregister(Object subscriber) {
		// An object that is unknown or already unregistered yields null and is ignored.
		CompositeDisposable disposables = subscriptions.remove(subscriber);
		if (disposables != null) {
			disposables.dispose();
		}
	}
}

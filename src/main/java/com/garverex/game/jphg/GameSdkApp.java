/*
 * Calls ActUtil.setCompatibleFileUri once when the application process starts, before any activity
 * is created.
 */
package com.garverex.game.jphg;

import android.app.Application;

import com.evdeza.util.ActUtil;

public class GameSdkApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		ActUtil.setCompatibleFileUri();
	}
}

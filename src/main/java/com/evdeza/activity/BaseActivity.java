/*
 * Base class for the activities below. onCreate reads the stored screenMode, locks the orientation
 * and inflates the layout that the subclass supplies through getLandView or getPortView. It then
 * makes the window full screen, calls initView and registers a receiver for the "action_close_act"
 * broadcast. Sending that broadcast finishes every live subclass instance, and onDestroy
 * unregisters the receiver. The class also implements BaseView with a lazily created loading
 * dialog, toasts and a jump to TouristRegisterActivity.
 */
package com.evdeza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evdeza.dailog.LoadingDialog;
import com.evdeza.util.ActUtil;
import com.evdeza.util.Constant;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.evdeza.view.BaseView;
import com.trello.rxlifecycle2.components.RxActivity;

public abstract class BaseActivity extends RxActivity implements BaseView {
	
	private LoadingDialog mLoadingDialog;
	private int portView;
	private int landView;
	public int screenMode;
	/**
	 * Finishes this activity when anything sends "action_close_act"; ChangePwdActivity and
	 * ForgetPwdActivity send it after a successful change or login.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("action_close_act".equals(action)){
            	finish();
            }
        }
    };
    
    private void registerReceiver() {
    	IntentFilter filter = new IntentFilter();
        filter.addAction("action_close_act");
        registerReceiver(mReceiver, filter);
    }
    
    private void unRegisterReceiver(){
        // The receiver is nulled after unregistering, so a second call does nothing.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

	protected abstract int getLandView();
	protected abstract int getPortView();
	protected abstract void initView();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		landView = getLandView();
		portView = getPortView();
		// A value of 0 follows Constant.BASE_ORIENTATION_LANDSCAPE, 1 forces portrait, and any
		// other stored value forces landscape; subclasses read screenMode later to size their
		// hints.
		screenMode = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "screenMode", 0);
		if(screenMode == 0){
			try {
				if(Constant.BASE_ORIENTATION_LANDSCAPE){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} catch (Exception e) {
			}
			if(Constant.BASE_ORIENTATION_LANDSCAPE){
				setContentView(landView);
			}else{
				setContentView(portView);
			}
		}else if(screenMode == 1){
			try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} catch (Exception e) {
			}
			setContentView(portView);
		}else{
			try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} catch (Exception e) {
			}
			setContentView(landView);
		}
		// initView runs after setContentView so subclasses can look up views, and the receiver is
		// registered last.
		setConfig();
		initView();
		registerReceiver();
	}

	private void setConfig() {
		this.setFinishOnTouchOutside(false);
		ActUtil.setFullScreen(getWindow());
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
    	// Full screen is reapplied whenever the window regains focus, for example after a dialog
    	// closes.
    	if(hasFocus){
    		ActUtil.setFullScreen(getWindow());
    	}
	}
	
	@Override
	public void showProgress() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setMessage(getResources().getString(R.string.loading_dialog_tip));
		mLoadingDialog.show();
		// Full screen is reapplied after the dialog appears, and hideProgress does the same after
		// dismissing it.
		ActUtil.setFullScreen(getWindow());
	}

	@Override
	public void hideProgress() {
		// The dialog is dismissed only when it is showing and the activity is still a valid
		// context.
		if (mLoadingDialog != null && mLoadingDialog.isShowing() && ActUtil.isValidContext(this)) {
			mLoadingDialog.dismiss();
			ActUtil.setFullScreen(getWindow());
		}
	}

	@Override
	public void showMsg(String message) {
		ToastUtils.showToast(this, message);
	}
	
	@Override
	public void showBindMobile() {
		Intent intent = new Intent(this, TouristRegisterActivity.class);
		intent.putExtra("EnterType", 2);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}
}

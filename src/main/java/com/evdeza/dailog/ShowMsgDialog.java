/*
 * Shows a message in a popup near the top of the screen that closes itself after three seconds.
 * The constructor builds the view, sets the overlay window type, position and full-screen mode,
 * then starts the countdown. Tapping the close icon stops the timer and dismisses the popup.
 * Tapping anywhere else on the root layout opens customer service through ActUtil and dismisses.
 */
package com.evdeza.dailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.activity.R;
import com.evdeza.util.ActUtil;

public class ShowMsgDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = ShowMsgDialog.class.getSimpleName();
	private Context mContext;
	private CountDownTimer mHideTimer;

	private String msg;

	private TextView tvShowMsg;
	private ImageView ivClose;
	private RelativeLayout rlAll;

	private void setViewById(View v) {
		tvShowMsg = v.findViewById(R.id.tv_show_msg);
		ivClose = v.findViewById(R.id.iv_close);
		rlAll = v.findViewById(R.id.rl_all);
	}

	private void initTimer() {
		// Runs for 3000 ms with 1000 ms ticks; onTick is empty, so only onFinish acts.
		mHideTimer = new CountDownTimer(3000, 1000) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				dismiss();
				mHideTimer.cancel();
			}
		};
		mHideTimer.start();
	}

	/**
	 * The timer starts here rather than in show(), so any delay before showing shortens the time
	 * the message stays visible.
	 */
	public ShowMsgDialog(Context context, String msg) {
		super(context, R.style.sdkAutoLoginDialog);
		mContext = context;
		this.msg = msg;
		initView();
		initTimer();
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.show_msg_dialog, null);
		setContentView(view);
		setViewById(view);
		ivClose.setOnClickListener(this);
		rlAll.setOnClickListener(this);

		tvShowMsg.setText(msg);

		// Overlay window types let the popup appear above other apps' windows; API 26 and later
		// require TYPE_APPLICATION_OVERLAY for this.
		Window dialogWindow = getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		} else {
			dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}

		dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);// 显示在顶端居中
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		// Real metrics include system bar areas, so the offset is based on the full physical
		// height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dialogWindow.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		} else {
			dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		// Offsets the popup downward from its top gravity by one eighth of the height, for example
		// 1920 px gives 240 px.
		lp.y = dm.heightPixels / 8;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.sdk_show_msg_anim);
		ActUtil.setFullScreen(dialogWindow);
		// Back and outside touches do not close it, so it ends only through the timer or a click.
		this.setCancelable(false);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_close) {
			mHideTimer.cancel();
			this.dismiss();
		} else if (id == R.id.rl_all) {
			ActUtil.startCustomerService(mContext);
			this.dismiss();
		}
	}

}

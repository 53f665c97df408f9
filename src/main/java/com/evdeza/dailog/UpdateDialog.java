/*
 * Shows an update prompt with title and text from an UpdateBean and steps through three states
 * kept in updateAction: 0 idle or failed, 1 downloading, 2 package ready. Pressing update hands
 * off to the listener's update(UserType). Progress then arrives as RxBus messages with code 3
 * while the dialog is registered between onStart and onStop. A negative value restores the retry
 * buttons, and 100 switches to install mode, where pressing update opens the package installer for
 * the cached apk. Cancelling is refused during a download and for forced updates. setClicklistener
 * must be called before clicks, because onClick ignores them while no listener is set.
 */
package com.evdeza.dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.activity.R;
import com.evdeza.bean.UpdateBean;
import com.evdeza.rxbus2.Message;
import com.evdeza.rxbus2.RxBus;
import com.evdeza.rxbus2.Subscribe;
import com.evdeza.rxbus2.ThreadMode;
import com.evdeza.util.ActUtil;
import com.evdeza.util.DeviceUtil;
import com.evdeza.util.SDCardUtil;
import com.evdeza.util.ToastUtils;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = UpdateDialog.class.getSimpleName();
	private Context mContext;
	private int UserType;
	private UpdateBean updateInfo;

	/**
	 * 0 accepts a new download, 1 blocks cancel and a second start, and 2 turns the update button
	 * into an install button.
	 */
	private int updateAction = 0;

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private ClickListenerInterface clickListenerInterface;

	/**
	 * The constructor replaces this default with 30 dp converted to pixels; it is the side margin
	 * applied whenever the buttons are re-laid out.
	 */
	private int intMargin = 60;

	private TextView tvTitle;
	private TextView tvContent;
	private Button btnCancel;
	private Button btnUpdate;
	private ProgressBar progressBar;

	private void setViewById(View v) {
		tvTitle = v.findViewById(R.id.tv_update_title);
		tvContent = v.findViewById(R.id.tv_update_text);
		btnCancel = v.findViewById(R.id.btn_update_cancel);
		btnUpdate = v.findViewById(R.id.btn_update_ok);
		progressBar = v.findViewById(R.id.pb_update_progress);
	}

	public interface ClickListenerInterface {
		void cancel(int state);
		void update(int state);
	}

	public UpdateDialog(Context context, int UserType, UpdateBean updateBean) {
		super(context, R.style.sdkAutoLoginDialog);
		this.mContext = context;
		this.UserType = UserType;
		this.updateInfo = updateBean;
		intMargin = DeviceUtil.dp2px(mContext, 30);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the listeners and texts are set, because it inflates the layout and
		// looks up the views.
		init();
		btnCancel.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		tvTitle.setText(updateInfo.getTitle());
		tvContent.setText(updateInfo.getText());
		// If a complete apk is already cached, the dialog opens straight in install mode (state 2)
		// and skips the download.
		if (isCacheApkFileExists()) {
			endDownLoad();
			btnUpdate.setText("应用包已存在，点击安装");
		}
	}

	private boolean isCacheApkFileExists() {
		File apkfile = new File(SDCardUtil.getApkFolder(mContext), "lffgame.apk");
		// A file counts as complete only if its length equals the size from UpdateBean, so a
		// partial file with a shorter length is ignored.
		if (apkfile.exists() && updateInfo.getSize() == apkfile.length()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The guard keeps repeated onStart calls from registering twice.
		if (!RxBus.getDefault().isRegistered(this)) {
			RxBus.getDefault().register(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (RxBus.getDefault().isRegistered(this)) {
			RxBus.getDefault().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventBus(Message msg) {
		// 3: download progress of the update package
		if (msg.getCode() == 3) {
			// The payload is cast to Integer; negative values are error codes, such as -5 for
			// storage that cannot be written.
			Integer progress = (Integer) msg.getObject();
			if (progress < 0) {
				errorDown(progress);
			} else {
				progressBar.setProgress(progress);
				btnCancel.setText("升级中... " + progress + "% ...请稍候");
				// Reaching 100 or more moves to state 2, and endDownLoad ignores any later 100
				// that arrives.
				if (progress >= 100) {
					endDownLoad();
				}
			}
		}
	}

	public void init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.update_dialog, null);
		setContentView(view);
		setViewById(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.sdk_dialog_anim);
		ActUtil.setFullScreen(dialogWindow);
		this.setCancelable(false);
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_DOWN handles each press once; returning false keeps
				// default handling, but the dialog is not cancelable, so back does not dismiss it.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					cancelDown();
				}
				return false;
			}
		});
	}

	public void onClick(View v) {
		if (clickListenerInterface != null) {
			int id = v.getId();
			if (id == R.id.btn_update_cancel) {
				cancelDown();
			} else if (id == R.id.btn_update_ok) {
				beginDownLoad();
			}
		}
	}

	/**
	 * Resets the state to 0 so beginDownLoad accepts a retry, then shows two 100 dp buttons,
	 * cancel on the left and retry on the right.
	 */
	private void errorDown(Integer errcode) {
		ActUtil.clearNotification(mContext, 1682);
		if (errcode == -5) {
			ToastUtils.showToast(mContext, "存储不能写入，请检查手机或咨询客服！");
		} else {
			ToastUtils.showToast(mContext, "应用包下载错误，请检查网络或再次尝试！");
		}
		updateAction = 0;
		btnCancel.setText("下次再说");
		RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();
		cancelParams.width = DeviceUtil.dp2px(mContext, 100);
		cancelParams.leftMargin = intMargin;
		btnCancel.setLayoutParams(cancelParams);

		btnUpdate.setVisibility(View.VISIBLE);
		btnUpdate.setText("再次尝试");
		RelativeLayout.LayoutParams updateParams = (RelativeLayout.LayoutParams) btnUpdate.getLayoutParams();
		updateParams.width = DeviceUtil.dp2px(mContext, 100);
		updateParams.rightMargin = intMargin;
		updateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnUpdate.setLayoutParams(updateParams);
	}

	private void cancelDown() {
		// In state 1 this does nothing, so a running download cannot be abandoned from the dialog.
		if (updateAction != 1) {
			if (updateInfo.isForce()) {
				ToastUtils.showToast(mContext, "非常抱歉，本次升级不能跳过……");
			} else {
				clickListenerInterface.cancel(UserType);
			}
		}
	}

	private void endDownLoad() {
		// The guard makes repeated calls harmless once the layout has switched to one full-width
		// install button.
		if (updateAction != 2) {
			updateAction = 2;
			btnCancel.setVisibility(View.GONE);
			btnUpdate.setVisibility(View.VISIBLE);
			btnUpdate.setText("下载完成，点击安装");
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnUpdate.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.leftMargin = intMargin;
			layoutParams.rightMargin = intMargin;
			btnUpdate.setLayoutParams(layoutParams);
		}
	}

	private void beginDownLoad() {
		// Hides the update button and stretches the cancel button to full width, so its text can
		// show the progress percentage.
		if (updateAction == 0) {
			updateAction = 1;
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setMax(100);
			btnUpdate.setVisibility(View.GONE);
			btnCancel.setText("升级中...请稍候");
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.leftMargin = intMargin;
			layoutParams.rightMargin = intMargin;
			btnCancel.setLayoutParams(layoutParams);

			clickListenerInterface.update(UserType);
		}
		// This is a separate if rather than an else, so a first press in state 0 moves only to
		// state 1 and does not install. In state 2 it opens the installer with a file URI;
		// FLAG_ACTIVITY_NEW_TASK is needed when mContext is not an Activity.
		if (updateAction == 2) {
			File apkfile = new File(SDCardUtil.getApkFolder(mContext), "lffgame.apk");
			if (apkfile.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}
}

/*
 * Provides a centered, wrap-content loading dialog showing one message line, with the same style
 * as the auto-login dialog. Cancelability is chosen at construction and defaults to true in the
 * one-argument constructor. Touches outside never cancel it. The view is inflated in the
 * constructor, so setMessage works right after construction.
 */
package com.evdeza.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdeza.activity.R;
import com.evdeza.util.ActUtil;

public class LoadingDialog extends Dialog {

    private TextView mTvMessage = null;
    private boolean cancelable = true;

    public LoadingDialog(Context context) {
        super(context, R.style.sdkAutoLoginDialog);
        initProgressDialog(context, cancelable);
    }

    public LoadingDialog(Context context , boolean cancelable) {
        super(context, R.style.sdkAutoLoginDialog);
        this.cancelable = cancelable;
        initProgressDialog(context, cancelable);
    }

    private void initProgressDialog(Context context, boolean cancelable) {
        // The flag controls whether the back key can cancel the dialog, while the next call always
        // blocks cancelling by touches outside it.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.dialog_loading, null);
        setContentView(view);

        mTvMessage = view.findViewById(R.id.tv_message);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets a fully opaque window sized to its content, then hides the system bars through
        // ActUtil.
        params.gravity = Gravity.CENTER;
        params.alpha = 1.0f;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        ActUtil.setFullScreen(window);
    }

    public void setMessage(String msg){
        mTvMessage.setText(msg);
    }

}

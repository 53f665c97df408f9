/*
 * Shows short centred toasts through one static Toast with a custom inflated layout. Repeated
 * calls reuse it and swap its text rather than stacking new toasts.
 */
package com.evdeza.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeza.activity.R;

public class ToastUtils {
	private static Toast mToast;
	private static TextView txtToast;
	private static LinearLayout toastLayout;
	public static void showToast(Context context, String str) {
		// Only the first call's context is used to build the toast and layout; later contexts are
		// ignored.
		if (mToast == null) {
			mToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			// 居中显示
			mToast.setGravity(Gravity.CENTER, 0, 0);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			toastLayout = (LinearLayout) inflater.inflate(R.layout.item_toast_utils, null);
			txtToast = toastLayout.findViewById(R.id.tv_toast);

			txtToast.setText(str);
			mToast.setView(toastLayout);

		} else {
			// Later calls just update the text on the existing layout.
			txtToast.setText(str);
			mToast.setView(toastLayout);
		}
		mToast.show();
	}

}

/*
 * Resizes an activity's content view to the window's visible height whenever that height changes,
 * such as when a soft keyboard opens, so the view's bottom stays above it. The static entry point
 * builds an instance that registers a global layout listener on the first child of the activity's
 * content frame. On each layout pass the listener measures the visible display frame, records a
 * baseline on the first pass, and afterwards either sets the child's layout height or schedules a
 * delayed relayout.
 */
package com.evdeza.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决android中当输入法弹出时输入框无法到达输入法上沿
 * 当输入法弹出时重新对屏幕进行修改，变更屏幕的大小
 */
public class InputMethodHelper {
	private View mChildOfContent;
	private int usableHeightPrevious = 0;
	private FrameLayout.LayoutParams frameLayoutParams;
	private int rootViewVisibleHeight = 0;
	private int rootViewHeight = 0;
	private Handler handler = new Handler();

	/**
	 * 
	 * @param activity
	 *            传入Activity对象
	 */
	public static void assistActivity(Activity activity) {
		// No reference is returned; the instance stays reachable through the layout listener it
		// registers.
		new InputMethodHelper(activity);

	}

	private InputMethodHelper(Activity activity) {
		FrameLayout content = activity
				.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		// The cast requires the child's parent to be a FrameLayout, which the content frame is.
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
				.getLayoutParams();
	}

	// 调整view的size
	private void possiblyResizeChildOfContent() {
		// Cancels any relayout still pending, so at most one is queued at a time.
		handler.removeCallbacks(runable);
		int usableHeightNow = computeUsableHeight();
		// The first pass only records the baseline heights and resizes nothing.
		if (rootViewVisibleHeight == 0) {
			rootViewVisibleHeight = usableHeightNow;
			rootViewHeight = mChildOfContent.getRootView().getHeight();
			usableHeightPrevious = usableHeightNow;
		} else if (usableHeightNow == usableHeightPrevious) {
			handler.postDelayed(runable, 3000);

		} else {
			// Caps the height at the root view's height: with a 1920 root, a keyboard leaving 1100
			// visible gives 1100, and closing it gives 1920.
			if (usableHeightNow < rootViewHeight) {
				frameLayoutParams.height = usableHeightNow;
			} else {
				frameLayoutParams.height = rootViewHeight;
			}
			usableHeightPrevious = usableHeightNow;
			mChildOfContent.requestLayout();
		}
	}

	/**
	 * 延时设置view的heigth
	 */
	private Runnable runable = new Runnable() {
		public void run() {
			mChildOfContent.requestLayout();
		}
	};

	// 计算应当的View高度
	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}
}

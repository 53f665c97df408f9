/*
 * Keeps at most one overlay window attached at a time, either the logo or one side panel, tracked
 * by logoAdded and menuAdded. show, hide, destory, openMenu and closeMenu move between these
 * states. The touch listener tells a tap from a drag by the touch slop, and a timer on the main
 * handler calls the shrink hook for the edge the logo last snapped to. Subclasses supply the three
 * views and the visual hooks.
 */
package com.evdeza.floatmenu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.evdeza.util.LogUtilSDcard;

/**
 * 悬浮球基类：一个可拖动的logo窗口和左右两个菜单面板。
 * The logo is an overlay window (the context is the application context). Tapping it opens the
 * panel on the side where it sits; releasing a drag snaps it to the nearer edge and, after a
 * pause, half-hides it through the shrink* hooks.
 */
public abstract class BaseFloatDailog {

	/** 贴边位置 (hintLocation) */
	public static final int LEFT = 0;
	/**
	 * TOP and BOTTOM are chosen only when a drag ends with the logo flush against that edge, and
	 * they win over LEFT or RIGHT.
	 */
	public static final int RIGHT = 1;
	public static final int TOP = 2;
	public static final int BOTTOM = 3;

	/** 松手后多久半隐藏logo */
	private static final long SHRINK_DELAY = 3000;

	protected View logoView;
	protected View leftView;
	protected View rightView;

	/** true while the float is meant to be visible; hide() keeps it, destory() clears it. */
	public boolean show = false;

	private Context mContext;
	private WindowManager wManager;
	private WindowManager.LayoutParams logoParams;
	private WindowManager.LayoutParams menuParams;
	private View menuView;              //当前打开的面板
	/**
	 * Both flags mirror whether the view is attached now. A failed addWindow leaves them false, so
	 * later removals skip that view.
	 */
	private boolean logoAdded = false;
	private boolean menuAdded = false;
	/**
	 * Once set, nothing clears it, and show() ignores every later call.
	 */
	private boolean destoryed = false;
	/**
	 * Starts at LEFT to match the initial logoParams.x of 0.
	 */
	private int hintLocation = LEFT;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private int touchSlop;
	/**
	 * Raw screen coordinates at ACTION_DOWN. Raw values are needed because the view moves with its
	 * window during the drag.
	 */
	private float downX, downY;
	/**
	 * Logo position at ACTION_DOWN; each move adds the total finger offset to it.
	 */
	private int startX, startY;
	private boolean isDraging = false;

	public BaseFloatDailog(Context context, boolean isVipUser) {
		mContext = context;
		wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LayoutInflater inflater = LayoutInflater.from(context);
		logoView = getLogoView(inflater, isVipUser);
		leftView = getLeftView(inflater, isVipUser);
		rightView = getRightView(inflater, isVipUser);

		logoParams = createParams();
		logoParams.x = 0;
		// Starts a quarter down the screen; on a 1920 px tall display, y = 480.
		logoParams.y = getScreenHeight() / 4;
		menuParams = createParams();

		logoView.setOnTouchListener(touchListener);
	}

	/**
	 * Picks the overlay window type by API level. FLAG_NOT_FOCUSABLE leaves key input to the
	 * window behind, and top-left gravity makes x and y offsets from that corner.
	 */
	private WindowManager.LayoutParams createParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return params;
	}

	private int getScreenWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}

	private int getScreenHeight() {
		return mContext.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 显示悬浮球
	 */
	public void show() {
		// Adds the logo only when neither window is attached. A call while the menu is open just
		// sets show, and a repeated call never adds the logo twice.
		if (destoryed) {
			return;
		}
		show = true;
		if (!logoAdded && !menuAdded) {
			logoAdded = addWindow(logoView, logoParams);
			postShrink();
		}
	}

	/**
	 * 暂时隐藏（切到后台），show 保持不变
	 */
	public void hide() {
		// Removes whichever windows are attached but leaves show as it was, so a later show() can
		// bring the logo back.
		mHandler.removeCallbacks(shrinkRunnable);
		if (logoAdded) {
			removeWindow(logoView);
			logoAdded = false;
		}
		if (menuAdded) {
			removeWindow(menuView);
			menuAdded = false;
		}
	}

	/**
	 * 彻底移除悬浮球
	 */
	public void destory() {
		// hide() runs first so no window or shrink timer is left before the instance is locked.
		hide();
		show = false;
		destoryed = true;
	}

	/**
	 * 打开logo所在一侧的菜单
	 */
	private void openMenu() {
		// The pending shrink is cancelled so it cannot act on the logo while it is being swapped
		// for the panel.
		mHandler.removeCallbacks(shrinkRunnable);
		int screenWidth = getScreenWidth();
		menuParams.y = logoParams.y;
		// The side is picked by the logo's centre. With a 1080 px screen and a 120 px logo at x =
		// 960, the centre is 1020, which is not below 540, so the right panel is used with x =
		// 1080 - 960 - 120 = 0.
		if (logoParams.x + logoView.getWidth() / 2 < screenWidth / 2) {
			menuView = leftView;
			menuParams.gravity = Gravity.TOP | Gravity.LEFT;
			menuParams.x = logoParams.x;
		} else {
			// 右侧面板右对齐到logo的右边缘
			menuView = rightView;
			menuParams.gravity = Gravity.TOP | Gravity.RIGHT;
			menuParams.x = Math.max(0, screenWidth - logoParams.x - logoView.getWidth());
		}
		// The logo is taken down so the panel replaces it instead of stacking on it.
		if (logoAdded) {
			removeWindow(logoView);
			logoAdded = false;
		}
		menuAdded = addWindow(menuView, menuParams);
	}

	/**
	 * 收起菜单，恢复logo
	 */
	protected void closeMenu() {
		// Protected so subclass panel code can close the menu. The logo comes back only while show
		// is true, so after destory, or after show was cleared, closing leaves nothing on screen.
		if (menuAdded) {
			removeWindow(menuView);
			menuAdded = false;
		}
		if (show && !logoAdded) {
			logoAdded = addWindow(logoView, logoParams);
			postShrink();
		}
	}

	private boolean addWindow(View view, WindowManager.LayoutParams params) {
		try {
			wManager.addView(view, params);
			return true;
		} catch (Exception e) {
			// 没有浮窗权限时系统会拒绝添加
			LogUtilSDcard.e("BaseFloatDailog", "addView failed: " + e);
			return false;
		}
	}

	/**
	 * Callers check the added flags first, because the view passed here must be attached to this
	 * window manager.
	 */
	private void removeWindow(View view) {
		wManager.removeViewImmediate(view);
	}

	/**
	 * Cancelling first keeps a single pending shrink, so each call restarts the full SHRINK_DELAY
	 * countdown.
	 */
	private void postShrink() {
		mHandler.removeCallbacks(shrinkRunnable);
		mHandler.postDelayed(shrinkRunnable, SHRINK_DELAY);
	}

	//半隐藏logo
	private Runnable shrinkRunnable = new Runnable() {
		@Override
		public void run() {
			// The logo may have been replaced by the menu or hidden since the post.
			if (!logoAdded) {
				return;
			}
			// TOP and BOTTOM are tested before RIGHT, and LEFT takes every other value.
			if (hintLocation == TOP) {
				shrinkTopLogoView(logoView);
			} else if (hintLocation == BOTTOM) {
				shrinkBottomLogoView(logoView);
			} else if (hintLocation == RIGHT) {
				shrinkRightLogoView(logoView);
			} else {
				shrinkLeftLogoView(logoView);
			}
		}
	};

	//拖动与点击
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Screen size is read per event, so a rotation between events is picked up.
			int screenWidth = getScreenWidth();
			int screenHeight = getScreenHeight();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mHandler.removeCallbacks(shrinkRunnable);
					// The logo is restored to full size before the drag so its width and height
					// are the real ones for the clamping below.
					resetLogoViewSize(hintLocation, logoView);
					downX = event.getRawX();
					downY = event.getRawY();
					startX = logoParams.x;
					startY = logoParams.y;
					isDraging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = event.getRawX() - downX;
					float dy = event.getRawY() - downY;
					// The drag starts only after the finger moves beyond the slop on either axis.
					// Once started, it lasts until up or cancel, even if the finger comes back.
					if (!isDraging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
						isDraging = true;
					}
					if (isDraging) {
						// Clamping keeps the whole logo on screen. With startX 0 and dx 300.7, x
						// becomes 300, capped at screen width minus logo width.
						logoParams.x = clamp(startX + (int) dx, 0, screenWidth - logoView.getWidth());
						logoParams.y = clamp(startY + (int) dy, 0, screenHeight - logoView.getHeight());
						updateLogo();
						// offset: 0 at an edge, 1 at the middle of the screen
						int centerX = logoParams.x + logoView.getWidth() / 2;
						// With a 1080 px screen and centerX 270, offset is min(270, 810) / 540 =
						// 0.5.
						float offset = Math.min(centerX, screenWidth - centerX) / (screenWidth / 2f);
						dragingLogoViewOffset(logoView, true, false, offset);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (isDraging) {
						isDraging = false;
						// The hook is told the drag ended before the logo snaps to an edge.
						dragingLogoViewOffset(logoView, false, true, 0);
						// 吸附到较近的左右边缘
						if (logoParams.x + logoView.getWidth() / 2 < screenWidth / 2) {
							logoParams.x = 0;
							hintLocation = LEFT;
						} else {
							logoParams.x = Math.max(0, screenWidth - logoView.getWidth());
							hintLocation = RIGHT;
						}
						// y was clamped during the drag, so reaching the top means exactly 0 and
						// reaching the bottom means exactly screen height minus logo height.
						if (logoParams.y <= 0) {
							hintLocation = TOP;
						} else if (logoParams.y >= screenHeight - logoView.getHeight()) {
							hintLocation = BOTTOM;
						}
						updateLogo();
						postShrink();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						openMenu();
					} else {
						postShrink();
					}
					break;
				default:
					break;
			}
			// Always consuming the event keeps the move and up events coming to this listener.
			return true;
		}
	};

	private void updateLogo() {
		if (logoAdded) {
			wManager.updateViewLayout(logoView, logoParams);
		}
	}

	/**
	 * When max is below min, as with a logo wider than the screen, min wins: clamp(500, 0, -20) is
	 * 0.
	 */
	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(value, max));
	}

	protected abstract View getLeftView(LayoutInflater inflater, boolean isVipUser);

	protected abstract View getRightView(LayoutInflater inflater, boolean isVipUser);

	protected abstract View getLogoView(LayoutInflater inflater, boolean isVipUser);

	/** 触摸时恢复logo原样（撤销 shrink*） */
	protected abstract void resetLogoViewSize(int hintLocation, View logoView);

	/** 拖动中/拖动结束时回调 */
	protected abstract void dragingLogoViewOffset(View logoView, boolean isDraging, boolean isResetPosition, float offset);

	protected abstract void shrinkLeftLogoView(View logoView);

	protected abstract void shrinkRightLogoView(View logoView);

	protected abstract void shrinkTopLogoView(View logoView);

	protected abstract void shrinkBottomLogoView(View logoView);
}

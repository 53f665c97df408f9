/*
 * WebView that clips its drawing to a rounded rectangle. Each corner radius is read from XML
 * attributes and defaults to 0, which gives a square corner.
 */
package com.evdeza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evdeza.activity.R;

/**
 * 圆角WebView：四个角的半径来自 styleable CornersWebView (top_left, top_right, bottom_right, bottom_left)。
 */
public class CornersWebView extends WebView {

	private float[] radii = new float[8];
	private Path path = new Path();
	private RectF rect = new RectF();

	public CornersWebView(Context context) {
		this(context, null);
	}

	public CornersWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornersWebView);
		float topLeft = a.getDimension(R.styleable.CornersWebView_top_left, 0);
		float topRight = a.getDimension(R.styleable.CornersWebView_top_right, 0);
		float bottomRight = a.getDimension(R.styleable.CornersWebView_bottom_right, 0);
		float bottomLeft = a.getDimension(R.styleable.CornersWebView_bottom_left, 0);
		a.recycle();
		// addRoundRect takes an x and a y radius per corner, clockwise from top-left, so each
		// value appears twice to make circular corners.
		radii = new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 内容随滚动偏移，裁剪区域要跟着可见区域走
		int x = getScrollX();
		int y = getScrollY();
		// For example, a 1080x1920 view scrolled down 300 px gets the clip rect (0, 300, 1080,
		// 2220).
		rect.set(x, y, x + getWidth(), y + getHeight());
		// path and rect are reused on every draw, so no objects are allocated per frame.
		path.reset();
		path.addRoundRect(rect, radii, Path.Direction.CW);
		// save and restore limit the clip to this draw, so later drawing on the canvas is not
		// clipped.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}

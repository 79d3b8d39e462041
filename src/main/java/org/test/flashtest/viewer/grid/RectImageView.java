/*
 * An ImageView kept square and outlined with a thin white rectangle, used by GridAdapter as each
 * cell's thumbnail.
 */
package org.test.flashtest.viewer.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectImageView extends ImageView {
	/**
	 * One Paint shared by all instances and set up once in the static block; its default width of
	 * 0 draws a hairline.
	 */
	private static final Paint strokePaint = new Paint();
	private final Rect clipRect = new Rect();

	static {
		strokePaint.setColor(0xffffffff);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	public RectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.getClipBounds(clipRect);
		// The rectangle is inset by one pixel on each side so the stroke stays inside the clip.
		// For example, clip 0,0,100,100 draws from 1,1 to 99,99.
		canvas.drawRect(clipRect.left + 1, clipRect.top + 1, clipRect.right - 1, clipRect.bottom - 1, strokePaint);
	}

	// Keeps the view square, using the measured width for both sides
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For example, a measured 120×90 becomes 120×120; the height spec does not affect the
		// result.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}

/*
 * Draws count dots, right-aligned, with the dot at currentIndex white and the rest grey; the
 * caller sets count and then setCurrentIndex, which remeasures and redraws.
 */
package com.vallelor.ms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头图下方的圆点，count个点，当前一张为白色。
 */
public class CircleFlowIndicator extends View {

	public int count;
	private int currentIndex;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** count由调用者直接改，这里一并重新量大小 */
	public void setCurrentIndex(int index) {
		currentIndex = index;
		requestLayout();
		invalidate();
	}

	/** 圆点半径 */
	private float radius() {
		// Three dp in pixels; at density 2 that is 6 px.
		return 3 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 大小正好放下count个圆点
		float radius = radius();
		// Each dot takes three radii of width; with count 5 and radius 6 that is 90 px plus
		// padding, and the height is one diameter, 12 px.
		setMeasuredDimension(
				resolveSize((int) (count * radius * 3) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) (radius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = radius();
		float step = radius * 3;
		// 圆点靠右排列
		float x = getWidth() - getPaddingRight() - count * step + radius;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == currentIndex ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, mPaint);
		}
	}
}

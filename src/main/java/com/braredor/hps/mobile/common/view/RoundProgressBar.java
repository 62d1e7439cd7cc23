/*
 * Custom view that draws a background ring, then a progress arc or filled sector starting at 12
 * o'clock, and in ring style a centred percent label. Its look comes from styleable attributes
 * read once in the constructor, and setProgress and onDraw share the view's lock.
 */
package com.braredor.hps.mobile.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.braredor.hps.mobile.R;

/**
 * 带圆圈进度条：底色圆环上画出进度圆弧(STROKE)或扇形(FILL)，可在中间显示百分比
 * <p>
 * setProgress may be called from any thread; values above max are clamped.
 */
public class RoundProgressBar extends View {

	/**
	 * Any other style value draws the filled sector and no text.
	 */
	private static final int STROKE = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF oval = new RectF();

	private int roundColor;

	private int roundProgressColor;

	private float roundWidth;

	private int textColor;

	private float textSize;

	private int max;

	private boolean textIsDisplayable;

	private int style;

	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// Defaults are raw pixels: a 5 px ring width and 15 px text, with max 100 and ring style.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the width is used, so the circle assumes a square view.
		float centre = getWidth() / 2f;
		// Insetting by half the stroke keeps the ring inside the view. Width 100 and roundWidth 10
		// give centre 50 and radius 45, so the stroke's outer edge reaches exactly 50 from the
		// centre.
		float radius = centre - roundWidth / 2;
		paint.setShader(null);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// Example: progress 25 of max 100 sweeps 90 degrees clockwise from -90, the top.
		float sweep = 360f * progress / max;
		paint.setColor(roundProgressColor);
		if (style == STROKE) {
			oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
			canvas.drawArc(oval, -90, sweep, false, paint);
		} else {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
			canvas.drawArc(oval, -90, sweep, true, paint);
		}

		if (textIsDisplayable && style == STROKE) {
			// The percentage is truncated, so 2 of 3 shows 66%.
			String percent = (int) (100f * progress / max) + "%";
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// Centred horizontally by its measured width. Adding half the text size to the
			// baseline roughly centres it vertically.
			canvas.drawText(percent, centre - paint.measureText(percent) / 2, centre + textSize / 2, paint);
		}
	}

	/**
	 * 设置进度，超过最大值时取最大值，线程安全
	 */
	public synchronized void setProgress(int progress) {
		// Also clamps at 0 from below: -5 becomes 0, and 150 with max 100 becomes 100.
		// postInvalidate schedules the redraw on the UI thread.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}

/*
 * ImageView that paints its bitmap through a shader onto a circle the size of the smaller padded
 * side. The image is scaled to cover the whole padded box and centred in it. A drawable that is
 * not a bitmap is drawn as a plain ImageView would draw it.
 */
package com.braredor.hps.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片缩放铺满后裁剪为圆形显示
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable)
				|| ((BitmapDrawable) drawable).getBitmap() == null) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// A zero or negative padded size draws nothing at all, not even the fallback.
		float radius = Math.min(width, height) / 2f;
		if (radius <= 0) {
			return;
		}
		// Centre-crop the bitmap onto the circle.
		float scale = Math.max(width / (float) bitmap.getWidth(),
				height / (float) bitmap.getHeight());
		// Example: a 100x100 padded area and a 200x100 bitmap give a scale of max(0.5, 1) = 1 and
		// an x offset of (100 - 200) / 2 = -50. The middle 100x100 of the bitmap then sits under
		// the circle.
		matrix.setScale(scale, scale);
		matrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
		// CLAMP repeats edge pixels, but after the cover scale the circle never reaches past the
		// bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				radius, paint);
	}
}

/*
 * ImageView clipped to a circle. onDraw clips the canvas to a circle of half the smaller side,
 * centred in the view, and lets ImageView draw the image inside it. It then restores the canvas
 * and strokes an optional border ring. The border width and colour come from styled attributes,
 * defaulting to 0 and opaque white.
 */
package com.elveza.www.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elveza.www.R;

/**
 * 圆形头像: 图片裁成圆形, 可带一圈边框(border_width, border_color)
 */
public class CircleImageView extends ImageView {
	private final Path mPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mBorderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, 0xFFFFFFFF));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For example, a 100x80 view gives radius 40 centred at (50, 40).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore confine the clip to the image, so the border is drawn on an unclipped
		// canvas.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so drawing at the radius minus half the width keeps
			// the ring inside the circle. For example, width 4 at radius 40 draws at 38 and covers
			// 36 to 40.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}

/*
 * Draws the bitmap scaled to fit and centered, dims everything outside a crop frame, and lets the
 * user drag the frame or its corners. layoutImage sets mMatrix, mImageRect and the first frame
 * whenever the image or the view size changes. Touch handling then edits mCrop in view
 * coordinates, clamped to mImageRect, and getCropRect maps mCrop back to bitmap pixels through the
 * inverse matrix. Until setImage is called, onDraw draws nothing and getCropRect returns an empty
 * rectangle.
 */
package com.elveza.www.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪页的图片和裁剪框: 图片居中放下, 框按宽高比, 拖框内移动, 拖四角缩放(保持比例), 不出图片.
 */
public class CropImageView extends View {

	/** 拖角的感应范围(dp) */
	private static final float CORNER_TOUCH_DP = 24f;
	/** 框的最小边(dp) */
	private static final float MIN_SIDE_DP = 32f;

	private Bitmap mBitmap;
	private int mAspectX, mAspectY;
	private boolean mCircle;
	/** 图片到控件的矩阵和图片在控件上的范围 */
	private final Matrix mMatrix = new Matrix();
	private final RectF mImageRect = new RectF();
	/** 裁剪框(控件坐标) */
	private final RectF mCrop = new RectF();
	private final Paint mShade = new Paint();
	private final Paint mFrame = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 拖动状态: -1 无, 0 移动, 1~4 左上/右上/右下/左下角 */
	private int mDrag = -1;
	private float mLastX, mLastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShade.setColor(0x99000000);
		mFrame.setColor(Color.WHITE);
		mFrame.setStyle(Paint.Style.STROKE);
		mFrame.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
	}

	/** 设图和宽高比(0 为不限) */
	public void setImage(Bitmap bitmap, int aspectX, int aspectY, boolean circle) {
		mBitmap = bitmap;
		mAspectX = aspectX;
		mAspectY = aspectY;
		mCircle = circle;
		layoutImage();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	/** 图片居中放下, 框取图片内按比例最大的居中矩形 */
	private void layoutImage() {
		// The view has no size before its first layout; onSizeChanged runs this again once it
		// does.
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mImageRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(mImageRect);
		float w = mImageRect.width(), h = mImageRect.height();
		if (mAspectX > 0 && mAspectY > 0) {
			// Shrinks whichever side is too long for the ratio. For example, a 1000x600 image at
			// aspect 1:1 gives 1000*1 > 600*1, so w = 600 and the frame is a centered 600x600
			// square.
			if (w * mAspectY > h * mAspectX) {
				w = h * mAspectX / mAspectY;
			} else {
				h = w * mAspectY / mAspectX;
			}
		}
		mCrop.set(mImageRect.centerX() - w / 2f, mImageRect.centerY() - h / 2f,
				mImageRect.centerX() + w / 2f, mImageRect.centerY() + h / 2f);
	}

	/** 裁剪框对应的图片像素范围 */
	public Rect getCropRect() {
		if (mBitmap == null) {
			return new Rect();
		}
		Matrix inverse = new Matrix();
		RectF r = new RectF(mCrop);
		if (mMatrix.invert(inverse)) {
			inverse.mapRect(r);
		}
		Rect out = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
		// Rounding can push an edge one pixel past the bitmap, so the result is clipped to the
		// bitmap's bounds.
		out.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		return out;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, mMatrix, null);
		// 框外变暗
		Path outside = new Path();
		// Even-odd fill turns the frame shape into a hole in the full-view rectangle, so only the
		// area outside the frame is dimmed.
		outside.setFillType(Path.FillType.EVEN_ODD);
		outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		if (mCircle) {
			outside.addOval(mCrop, Path.Direction.CW);
		} else {
			outside.addRect(mCrop, Path.Direction.CW);
		}
		canvas.drawPath(outside, mShade);
		canvas.drawRect(mCrop, mFrame);
		if (mCircle) {
			canvas.drawOval(mCrop, mFrame);
		}
	}

	private int cornerAt(float x, float y) {
		float r = CORNER_TOUCH_DP * getResources().getDisplayMetrics().density;
		float[][] corners = { { mCrop.left, mCrop.top }, { mCrop.right, mCrop.top },
				{ mCrop.right, mCrop.bottom }, { mCrop.left, mCrop.bottom } };
		for (int i = 0; i < 4; i++) {
			// Each corner's hot zone reaches 24dp in every direction. The first match wins, in the
			// order top-left, top-right, bottom-right, bottom-left. A touch inside the frame but
			// away from the corners moves the frame.
			if (Math.abs(x - corners[i][0]) <= r && Math.abs(y - corners[i][1]) <= r) {
				return i + 1;
			}
		}
		return mCrop.contains(x, y) ? 0 : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDrag = cornerAt(x, y);
			mLastX = x;
			mLastY = y;
			// Returning false for a touch outside the frame means this view gets no MOVE events
			// for that gesture.
			return mDrag >= 0;
		case MotionEvent.ACTION_MOVE:
			if (mDrag == 0) {
				move(x - mLastX, y - mLastY);
			} else if (mDrag > 0) {
				resize(x, y);
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDrag = -1;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 平移, 不出图片 */
	private void move(float dx, float dy) {
		// Clamps the step so no edge crosses the image. With the frame's left edge at 50 and the
		// image's at 20, dx can go no lower than -30.
		dx = Math.max(mImageRect.left - mCrop.left, Math.min(dx, mImageRect.right - mCrop.right));
		dy = Math.max(mImageRect.top - mCrop.top, Math.min(dy, mImageRect.bottom - mCrop.bottom));
		mCrop.offset(dx, dy);
	}

	/** 拖角缩放: 对角不动, 保持比例, 不出图片, 不小于最小边 */
	private void resize(float x, float y) {
		boolean left = mDrag == 1 || mDrag == 4;
		boolean top = mDrag == 1 || mDrag == 2;
		// (ax, ay) is the anchor, the corner opposite the dragged one, and it stays fixed.
		float ax = left ? mCrop.right : mCrop.left;
		float ay = top ? mCrop.bottom : mCrop.top;
		float maxW = left ? ax - mImageRect.left : mImageRect.right - ax;
		float maxH = top ? ay - mImageRect.top : mImageRect.bottom - ay;
		float min = MIN_SIDE_DP * getResources().getDisplayMetrics().density;
		// Width and height come from the finger's distance to the anchor, capped by the room left
		// in the image and never less than the minimum side.
		float w = Math.max(min, Math.min(Math.abs(x - ax), maxW));
		float h = Math.max(min, Math.min(Math.abs(y - ay), maxH));
		if (mAspectX > 0 && mAspectY > 0) {
			// 按宽算高, 超了再按高算宽
			h = w * mAspectY / mAspectX;
			// If the height taken from the ratio exceeds the room, the height is capped and the
			// width recomputed. At aspect 4:3 with w = 400 and maxH = 240, h is 300, then 240, and
			// w becomes 320.
			if (h > maxH) {
				h = maxH;
				w = h * mAspectX / mAspectY;
			}
		}
		mCrop.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
	}
}

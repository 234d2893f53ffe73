/*
 * Keeps one overlay bitmap placed over an edited picture, tracked by a center point and a scale
 * factor. The size, top-left corner, hit rectangle and handle test are all derived from the source
 * size times scale around that center, so moving changes only the center and resizing changes only
 * the scale. draw() keeps a resized copy and remakes it only when the rounded size changes; while
 * selected it also draws a white frame and a handle circle.
 */
package com.elveza.www.editImage.photosdk.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * @ClassName:ImageObject
 * @Package com.elveza.www.editImage.photosdk.operate
 * @description 放在图片上的一个贴图(贴纸或标签): 位置以中心点记, 可移动, 可缩放
 */
public class ImageObject {

	/** 最小缩放, 防止缩没了 */
	static final float MIN_SCALE = 0.2f;
	/** 选中时右下角缩放手柄的半径(像素) */
	static final float HANDLE_RADIUS = 16f;

	private final Bitmap srcBm;
	/** 按 scale 缩好的图 */
	private Bitmap scaledBm;
	/** 中心点 */
	private final PointF center = new PointF();
	/**
	 * Multiplies the source size; setScale keeps it at MIN_SCALE or above, so a 100 px sticker
	 * never drops below 20 px.
	 */
	private float scale = 1f;
	private boolean selected;
	/** 是否文字标签(标签贴图点击时可移除, 保存时记下标签坐标) */
	private boolean isTextObject;
	private List<Label> labels;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageObject(Bitmap srcBm, float centerX, float centerY) {
		this.srcBm = srcBm;
		center.set(centerX, centerY);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2f);
	}

	public int getWidth() {
		// Rounded, so a 33 px source at scale 0.5 reports 17 (16.5 rounds up); draw uses the same
		// value for its cached bitmap.
		return Math.round(srcBm.getWidth() * scale);
	}

	public int getHeight() {
		return Math.round(srcBm.getHeight() * scale);
	}

	/** 左上角在图片上的坐标 */
	public PointF getPointLeftTop() {
		// Uses the unrounded size; for example, center (100,80) with a 60x40 source at scale 0.5
		// gives top-left (85,70).
		return new PointF(center.x - srcBm.getWidth() * scale / 2f, center.y - srcBm.getHeight() * scale / 2f);
	}

	public List<Label> getLabels() {
		return labels;
	}

	public void setLabeles(List<Label> labels) {
		this.labels = labels;
	}

	public boolean isTextObject() {
		return isTextObject;
	}

	public void setTextObject(boolean isTextObject) {
		this.isTextObject = isTextObject;
	}

	PointF getCenter() {
		return center;
	}

	float getScale() {
		return scale;
	}

	void setScale(float scale) {
		// Clamps only from below: a request of 0.1 stores 0.2, and there is no upper limit.
		this.scale = Math.max(MIN_SCALE, scale);
	}

	boolean isSelected() {
		return selected;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}

	void moveBy(float dx, float dy) {
		// Shifts the center only; OperateView clamps the center afterwards, and this method does
		// not.
		center.offset(dx, dy);
	}

	RectF getRect() {
		PointF lt = getPointLeftTop();
		return new RectF(lt.x, lt.y, lt.x + srcBm.getWidth() * scale, lt.y + srcBm.getHeight() * scale);
	}

	boolean contains(float x, float y) {
		return getRect().contains(x, y);
	}

	/** 是否按在右下角的缩放手柄上(只有选中时显示): 手柄露在框外的部分, 或手柄正中 */
	boolean onScaleHandle(float x, float y) {
		RectF r = getRect();
		// Measures the distance from the touch to the bottom-right corner. Inside the frame only
		// half the radius (8 px) counts, outside it up to 1.5 radii (24 px), so a touch 20 px
		// outside the corner hits and one 20 px inside does not.
		float d = (float) Math.hypot(x - r.right, y - r.bottom);
		return selected && (d <= HANDLE_RADIUS / 2f || (d <= HANDLE_RADIUS * 1.5f && !r.contains(x, y)));
	}

	void draw(Canvas canvas) {
		PointF lt = getPointLeftTop();
		// 按当前缩放备一张缩好的图, 缩放变了才重做
		int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
		// Rebuilds when no cache exists or the rounded size changed; moving alone reuses the
		// cache.
		if (scaledBm == null || scaledBm.getWidth() != w || scaledBm.getHeight() != h) {
			// Recycles the old copy but never the source, which the cache points to when the
			// scaled size equals the original.
			if (scaledBm != null && scaledBm != srcBm) {
				scaledBm.recycle();
			}
			// At the original size the source itself is drawn with no copy; the Math.max(1, ...)
			// above keeps createScaledBitmap from getting a zero size.
			scaledBm = w == srcBm.getWidth() && h == srcBm.getHeight() ? srcBm
					: Bitmap.createScaledBitmap(srcBm, w, h, true);
		}
		canvas.drawBitmap(scaledBm, lt.x, lt.y, paint);
		if (selected) {
			// 选中: 画边框和缩放手柄
			RectF r = getRect();
			// The shared paint switches to outline for the frame and then to fill for the handle
			// on every selected draw.
			framePaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(r, framePaint);
			framePaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(r.right, r.bottom, HANDLE_RADIUS, framePaint);
		}
	}
}

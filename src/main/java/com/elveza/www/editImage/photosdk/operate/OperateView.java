/*
 * A custom view that draws a background bitmap at its own size, then each ImageObject in list
 * order, so later entries appear on top. Touch handling is a small state machine: a press picks
 * the topmost object under the finger, moves it to the end of the list and selects it. Dragging
 * then moves its center, while dragging its handle or using two fingers scales it against the
 * distance captured when scaling began. A motionless tap on a text object goes to MyListener, and
 * save() clears selection so the next draw has no frame or handle.
 */
package com.elveza.www.editImage.photosdk.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:OperateView
 * @Package com.elveza.www.editImage.photosdk.operate
 * @description 编辑区: 底图上放贴纸和标签, 单指拖动, 双指或拖右下角手柄缩放;
 * 点一下文字标签交给 MyListener(移除), save() 之后 draw(Canvas) 画出的就是要保存的图
 */
public class OperateView extends View {

	/** 点击文字标签的回调 */
	public interface MyListener {
		/**
		 * Receives the tapped text object; it is called only from ACTION_UP.
		 */
		void onClick(ImageObject iObject);
	}

	private final Bitmap bgBmp;
	/**
	 * Sets both draw order and hit-test order: the last entry is drawn last and checked first.
	 * getLabelList hands out this same list, so callers' changes affect the view directly.
	 */
	private List<ImageObject> imgLists = new ArrayList<ImageObject>();
	/**
	 * When false, adding an object first clears every earlier one, leaving one overlay at a time.
	 */
	private boolean multiAdd;
	private MyListener myListener;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/** 触摸状态 */
	private ImageObject touched;
	private boolean scaling;
	/**
	 * Becomes true once the finger leaves the touch-slop box around the press point or a second
	 * finger lands; a release with it still false counts as a tap.
	 */
	private boolean moved;
	private float lastX, lastY;
	private float downX, downY;
	/**
	 * Captured when scaling starts; the new scale is startScale times the current distance divided
	 * by startDistance.
	 */
	private float startDistance, startScale;
	private final int touchSlop;

	public OperateView(Context context, Bitmap bgBmp) {
		super(context);
		this.bgBmp = bgBmp;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for the background's size, limited by the parent's constraints through resolveSize.
		setMeasuredDimension(resolveSize(bgBmp.getWidth(), widthMeasureSpec),
				resolveSize(bgBmp.getHeight(), heightMeasureSpec));
	}

	/** 底图宽, 未布局时摆放贴图用 */
	int getImageWidth() {
		// Before layout getWidth is 0, so the bitmap size stands in for placement.
		return getWidth() > 0 ? getWidth() : bgBmp.getWidth();
	}

	int getImageHeight() {
		return getHeight() > 0 ? getHeight() : bgBmp.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background is drawn unscaled at 0,0, so objects share its pixel coordinates.
		canvas.drawBitmap(bgBmp, 0, 0, paint);
		for (ImageObject io : imgLists) {
			io.draw(canvas);
		}
	}

	/** 添加一个贴图并选中; 不允许多个时替换原有的 */
	public void addItem(ImageObject imgObj) {
		if (imgObj == null) {
			return;
		}
		if (!multiAdd) {
			// selectOnly then deselects the objects still listed, and the new one is appended at
			// the top.
			imgLists.clear();
		}
		selectOnly(imgObj);
		imgLists.add(imgObj);
		invalidate();
	}

	public void removeLabel(ImageObject imgObj) {
		imgLists.remove(imgObj);
		invalidate();
	}

	public List<ImageObject> getLabelList() {
		return imgLists;
	}

	public void setLabelList(List<ImageObject> list) {
		// Copies the given list, so later edits to it do not reach the view; null becomes an empty
		// list.
		imgLists = list != null ? new ArrayList<ImageObject>(list) : new ArrayList<ImageObject>();
		invalidate();
	}

	public void setMultiAdd(boolean multiAdd) {
		this.multiAdd = multiAdd;
	}

	public void setOnListener(MyListener myListener) {
		this.myListener = myListener;
	}

	/** 保存前取消选中, 画出的图不带边框和手柄 */
	public void save() {
		selectOnly(null);
		invalidate();
	}

	private void selectOnly(ImageObject io) {
		for (ImageObject o : imgLists) {
			o.setSelected(o == io);
		}
		// Selects io even when it is not yet in the list, which addItem relies on.
		if (io != null) {
			io.setSelected(true);
		}
	}

	/** 最上面一个包含该点的贴图 */
	private ImageObject findAt(float x, float y) {
		// Searches from the end, matching draw order, so overlapping objects resolve to the one
		// drawn on top; the handle test lets a touch just outside the frame still grab a selected
		// object.
		for (int i = imgLists.size() - 1; i >= 0; i--) {
			ImageObject io = imgLists.get(i);
			if (io.contains(x, y) || io.onScaleHandle(x, y)) {
				return io;
			}
		}
		return null;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = findAt(x, y);
			moved = false;
			// The handle test runs against the selection from before this press, so only an
			// already selected object can start handle scaling.
			scaling = touched != null && touched.onScaleHandle(x, y);
			if (touched != null) {
				// 选中的放到最上层
				imgLists.remove(touched);
				imgLists.add(touched);
				PointF c = touched.getCenter();
				// For handle scaling the reference is the finger's distance from the center; for
				// example, starting 50 px away at scale 1 and dragging to 75 px gives scale 1.5.
				startDistance = (float) Math.hypot(x - c.x, y - c.y);
				startScale = touched.getScale();
			}
			selectOnly(touched);
			downX = lastX = x;
			downY = lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts pinch scaling; a third finger leaves the state
			// unchanged.
			if (touched != null && event.getPointerCount() == 2) {
				scaling = true;
				// Marking the touch as moved stops the release from counting as a tap.
				moved = true;
				startDistance = distance(event);
				startScale = touched.getScale();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touched == null) {
				return true;
			}
			// Measured from the press point, so jitter within the slop neither moves the object
			// nor cancels the tap.
			if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
				moved = true;
			}
			// A startDistance of 0 (a press exactly on the center) would divide by zero, so
			// scaling is skipped then.
			if (scaling && startDistance > 0) {
				float d;
				// With two fingers the gap between them is used; with one pointer this is handle
				// scaling, measured from the center as at press time.
				if (event.getPointerCount() >= 2) {
					d = distance(event);
				} else {
					PointF c = touched.getCenter();
					d = (float) Math.hypot(x - c.x, y - c.y);
				}
				touched.setScale(startScale * d / startDistance);
			} else if (!scaling && moved) {
				// Applies the step since the previous event; movement made before the slop was
				// passed is not replayed, because lastX is updated on every move.
				touched.moveBy(x - lastX, y - lastY);
				// 中心点不出底图
				PointF c = touched.getCenter();
				// Clamps the center to the background area, though the object's edges can still
				// stick out.
				c.set(Math.max(0, Math.min(getImageWidth(), c.x)), Math.max(0, Math.min(getImageHeight(), c.y)));
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后不再缩放, 剩下的手指从当前位置接着拖
			scaling = false;
			// When index 0 lifts, index 1 stays down. Resetting lastX and lastY to that finger
			// keeps the next move from jumping by the gap between the two fingers.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			return true;
		case MotionEvent.ACTION_UP:
			// 点一下文字标签: 交给监听(询问移除)
			if (touched != null && !moved && touched.isTextObject() && myListener != null) {
				// Fires only for a motionless tap on a text object, and the listener decides what
				// to do with it.
				myListener.onClick(touched);
			}
			// Selection stays on after release, with only touched and scaling reset, so the frame
			// remains until another press or save().
			touched = null;
			scaling = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			touched = null;
			scaling = false;
			return true;
		}
		// Actions not handled above go to View's default handling.
		return super.onTouchEvent(event);
	}
}

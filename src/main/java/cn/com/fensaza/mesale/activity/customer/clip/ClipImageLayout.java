/*
 * A FrameLayout that draws a bitmap through mMatrix, with a centered square crop box and a dimmed
 * area around it. resetMatrix sizes the box from the view and scales the image to just cover it.
 * Drag and pinch gestures change mMatrix, and checkBounds after each change scales and shifts the
 * image back until it covers the box again. clip() redraws the bitmap with the same matrix onto a
 * bitmap the size of the box, so the output matches what the box shows on screen.
 */
package cn.com.fensaza.mesale.activity.customer.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * 裁剪图片的控件：中间是正方形裁剪框，图片可以拖动和双指缩放，但始终盖满裁剪框；clip() 取出框内的图片
 */
public class ClipImageLayout extends FrameLayout {

	/** 裁剪框离控件左右边的距离(dp) */
	private static final int HORIZONTAL_PADDING_DP = 20;

	private Bitmap mBitmap;
	private final Matrix mMatrix = new Matrix();
	private final RectF mClipRect = new RectF();
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScaleGestureDetector mScaleDetector;
	/**
	 * The scale at which the bitmap just covers the box, set in resetMatrix; checkBounds enforces
	 * the same limit from the image's mapped size.
	 */
	private float mMinScale = 1f;
	private float mLastX;
	private float mLastY;
	/**
	 * Lets the drag anchor reset when a finger is added or lifted, so the image does not jump.
	 */
	private int mLastPointerCount;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FrameLayout skips onDraw by default; this turns drawing on.
		setWillNotDraw(false);
		setBackgroundColor(Color.BLACK);
		mMaskPaint.setColor(0xAA000000);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (mBitmap == null) {
					return false;
				}
				// Scales around the pinch focus; checkBounds then undoes any shrink below full
				// cover and closes any gap at the edges.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				checkBounds();
				invalidate();
				return true;
			}
		});
	}

	/**
	 * 设置要裁剪的图片
	 */
	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// resetMatrix does nothing while the view has no size; onSizeChanged runs it again after
		// layout.
		resetMatrix();
		invalidate();
	}

	/**
	 * 裁剪框内的图片，大小与屏幕上的裁剪框相同；没有图片时为 null
	 */
	public Bitmap clip() {
		if (mBitmap == null || mClipRect.isEmpty()) {
			return null;
		}
		// The output is the on-screen box size in pixels, not the photo's original resolution.
		// Example: a 1080-px-wide view at density 3 gives 1080 − 120 = 960 px.
		int size = Math.round(mClipRect.width());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Shifting by the box's corner maps that corner to (0, 0) of the output.
		canvas.translate(-mClipRect.left, -mClipRect.top);
		canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
		return out;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/** 裁剪框居中；图片按能盖满裁剪框的最小比例居中显示 */
	private void resetMatrix() {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		float padding = HORIZONTAL_PADDING_DP * getResources().getDisplayMetrics().density;
		// Math.max(1, …) keeps the side positive on views narrower than twice the padding.
		float side = Math.max(1, Math.min(w, h) - 2 * padding);
		mClipRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		mMatrix.reset();
		if (mBitmap == null) {
			return;
		}
		// Example: a 960 box and a 3000×2000 bitmap give max(0.32, 0.48) = 0.48. The image becomes
		// 1440×960 and exactly covers the box's height.
		mMinScale = Math.max(side / mBitmap.getWidth(), side / mBitmap.getHeight());
		mMatrix.postScale(mMinScale, mMinScale);
		mMatrix.postTranslate((w - mBitmap.getWidth() * mMinScale) / 2, (h - mBitmap.getHeight() * mMinScale) / 2);
	}

	/** 缩放不小于最小比例，图片不离开裁剪框 */
	private void checkBounds() {
		RectF rect = getBitmapRect();
		if (rect.width() < mClipRect.width() || rect.height() < mClipRect.height()) {
			// Using the larger ratio makes both sides reach the box; the scaling is centered on
			// the box.
			float scale = Math.max(mClipRect.width() / rect.width(), mClipRect.height() / rect.height());
			mMatrix.postScale(scale, scale, mClipRect.centerX(), mClipRect.centerY());
			rect = getBitmapRect();
		}
		float dx = 0;
		float dy = 0;
		// Once the width covers the box, there cannot be gaps on both sides at once, so only one
		// side needs checking per axis.
		if (rect.left > mClipRect.left) {
			dx = mClipRect.left - rect.left;
		} else if (rect.right < mClipRect.right) {
			dx = mClipRect.right - rect.right;
		}
		if (rect.top > mClipRect.top) {
			dy = mClipRect.top - rect.top;
		} else if (rect.bottom < mClipRect.bottom) {
			dy = mClipRect.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	private RectF getBitmapRect() {
		// Only reached with a bitmap set; every caller checks mBitmap first.
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		// Every event goes to the scale detector first; the drag then uses the average position of
		// all fingers.
		mScaleDetector.onTouchEvent(event);
		// 多指时取各指的中点拖动
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// On a change in finger count, the anchor moves to the new midpoint so the next delta
		// starts at zero.
		if (pointerCount != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
		}
		mLastPointerCount = pointerCount;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			checkBounds();
			invalidate();
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so the first event of the next gesture re-anchors.
			mLastPointerCount = 0;
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
		}
		if (mClipRect.isEmpty()) {
			return;
		}
		// 裁剪框外的阴影和框线
		int w = getWidth();
		int h = getHeight();
		// Four rectangles dim everything outside the box: top, bottom, left and right strips.
		canvas.drawRect(0, 0, w, mClipRect.top, mMaskPaint);
		canvas.drawRect(0, mClipRect.bottom, w, h, mMaskPaint);
		canvas.drawRect(0, mClipRect.top, mClipRect.left, mClipRect.bottom, mMaskPaint);
		canvas.drawRect(mClipRect.right, mClipRect.top, w, mClipRect.bottom, mMaskPaint);
		canvas.drawRect(mClipRect, mBorderPaint);
	}
}

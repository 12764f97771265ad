/*
 * Draws one dot per item of the attached ViewFlow, taking the count from the flow's side buffer.
 * The dot for the current position modulo that count is drawn with the active paint. The flow
 * calls onSwitched after each change. With a fadeOut time, the view reappears on each switch and
 * hides once that time passes without another switch. Sizes, colors and styles come from XML
 * attributes, with defaults set in the constructor.
 */
package cn.com.fensaza.mesale.view.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.fensaza.mesale.R;

/**
 * ViewFlow 的圆点指示器：圆点个数为 ViewFlow 的 sideBuffer（实际图片张数），当前项的圆点高亮。
 * 属性：activeColor、inactiveColor、radius1、activeRadius、circleSeparation、centered、
 * activeType / inactiveType（stroke 空心、fill 实心）、fadeOut（毫秒，切换后多久隐藏，0 不隐藏）。
 */
public class CircleFlowIndicator extends View {

	/**
	 * Matched against the activeType and inactiveType attribute values.
	 */
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float mRadius;
	private float mActiveRadius;
	private float mCircleSeparation;
	private boolean mCentered;
	private int mFadeOutTime;
	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewFlow mViewFlow;
	private int mCurrentPosition;

	private Runnable mFadeOutRunnable = new Runnable() {

		@Override
		public void run() {
			setVisibility(View.INVISIBLE);
		}
	};

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius1, 4 * density);
		mActiveRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, mRadius);
		// Default spacing is between centres: one diameter plus 4 dp. With the default radius this
		// leaves a 4 dp gap between dots.
		mCircleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				2 * mRadius + 4 * density);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		mFadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		a.recycle();

		mPaintActive.setColor(activeColor);
		mPaintActive.setStyle(activeType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintInactive.setColor(inactiveColor);
		mPaintInactive.setStyle(inactiveType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	public void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		invalidate();
	}

	/**
	 * ViewFlow 切换到 position 时调用
	 */
	public void onSwitched(View view, int position) {
		mCurrentPosition = position;
		invalidate();
		if (mFadeOutTime > 0) {
			setVisibility(View.VISIBLE);
			// Cancelling the pending hide first means only the latest switch's timer hides the
			// view.
			removeCallbacks(mFadeOutRunnable);
			postDelayed(mFadeOutRunnable, mFadeOutTime);
		}
	}

	/**
	 * 圆点个数
	 */
	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getmSideBuffer();
	}

	/**
	 * 当前高亮的圆点序号
	 */
	public int getActiveIndex() {
		int count = getCount();
		// Wraps the flow position onto the dots: with a side buffer of 3, position 7 lights dot 1.
		return count == 0 ? 0 : mCurrentPosition % count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Using the larger radius keeps a bigger active dot inside the padding.
		float maxRadius = Math.max(mRadius, mActiveRadius);
		float left = getPaddingLeft() + maxRadius;
		if (mCentered) {
			float total = (count - 1) * mCircleSeparation;
			// Centres the span from the first to the last dot centre, ignoring padding. For
			// example, width 100 with 4 dots 12 apart gives a total of 36 and a first centre at
			// 32.
			left = (getWidth() - total) / 2;
		}
		float y = getPaddingTop() + maxRadius;
		int active = getActiveIndex();
		for (int i = 0; i < count; i++) {
			float x = left + i * mCircleSeparation;
			if (i == active) {
				canvas.drawCircle(x, y, mActiveRadius, mPaintActive);
			} else {
				canvas.drawCircle(x, y, mRadius, mPaintInactive);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxRadius = Math.max(mRadius, mActiveRadius);
		int count = Math.max(getCount(), 1);
		// Covers the padding, the outer halves of the end dots and the gaps between centres; the
		// +1 covers truncation of the float sum. At least one dot is counted, so the view has a
		// size before a flow is set.
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * maxRadius + (count - 1) * mCircleSeparation) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * maxRadius) + 1;
		// resolveSize keeps each size within the parent's measure spec.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}

/*
 * Shows one adapter item at a time in a horizontal pager. Only a window of views around the
 * current item is built, up to mSideBuffer on each side, and placed side by side at full width;
 * the scroll offset picks the visible one. A swipe or showNext starts a Scroller animation. When
 * the animation ends, computeScroll commits the target and postViewSwitched shifts the window,
 * reusing the dropped view, and then notifies the indicator. setSelection rebuilds the window
 * outright. A main-thread handler drives the timed advance.
 */
package cn.com.fensaza.mesale.view.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

import cn.com.fensaza.mesale.R;

/**
 * 横向翻页的图片轮播：一次显示适配器的一项，左右滑动或定时自动切换到相邻一项。
 * 两侧各预先加载 mSideBuffer 项；配合循环适配器使用时 mSideBuffer 即实际图片张数，
 * 指示器按它画圆点。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * In pixels per second, since velocity is computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	private Adapter mAdapter;
	/**
	 * Kept in the same order as the children, so buffer index i is also child i and sits at
	 * scrollX of i times the width.
	 */
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	/** 当前项在 mLoadedViews 中的序号 */
	private int mCurrentBufferIndex;
	/** 当前项在适配器中的位置 */
	private int mCurrentAdapterIndex;
	private int mSideBuffer = 2;
	/**
	 * Buffer index a running snap is heading for, or INVALID_SCREEN when none is pending.
	 */
	private int mNextScreen = INVALID_SCREEN;
	/**
	 * Set until the first measure, when the width is known and the view can scroll to the current
	 * item.
	 */
	private boolean mFirstLayout = true;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private boolean mDragging;
	private int mTouchSlop;
	private int mMaximumVelocity;

	private CircleFlowIndicator mIndicator;

	/** 自动切换的间隔（毫秒） */
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mAutoFlowRunnable = new Runnable() {

		@Override
		public void run() {
			// The chain reposts itself only while auto flow is on and there are at least two
			// items; otherwise it stops until startAutoFlowTimer runs again.
			if (mAutoFlow && mAdapter != null && mAdapter.getCount() > 1) {
				showNext();
				mHandler.postDelayed(this, mTimeSpan);
			}
		}
	};

	private DataSetObserver mDataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// A data change reloads the window around the same position, clamped if the list
			// shrank.
			setSelection(mCurrentAdapterIndex);
		}

		@Override
		public void onInvalidated() {
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/**
	 * 开始定时自动切换到下一项
	 */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing first keeps a repeat call from starting a second chain of callbacks.
		mHandler.removeCallbacks(mAutoFlowRunnable);
		mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeCallbacks(mAutoFlowRunnable);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A null or empty adapter clears the views; otherwise the view starts on item 0.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			removeAllViewsInLayout();
			mLoadedViews.clear();
			return;
		}
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/**
	 * 直接显示适配器中的某一项，重新加载它两侧的项
	 */
	@Override
	public void setSelection(int position) {
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));

		// The old views are handed to the adapter as convertView in order; any left over are
		// dropped.
		LinkedList<View> recycled = new LinkedList<View>(mLoadedViews);
		mLoadedViews.clear();
		removeAllViewsInLayout();
		// For example, 10 items with a side buffer of 2: position 1 loads items 0 to 3 with buffer
		// index 1, and position 8 loads items 6 to 9 with buffer index 2.
		int start = Math.max(0, position - mSideBuffer);
		int end = Math.min(mAdapter.getCount() - 1, position + mSideBuffer);
		for (int i = start; i <= end; i++) {
			mLoadedViews.addLast(makeView(i, recycled.isEmpty() ? null : recycled.removeFirst(), true));
		}
		mCurrentBufferIndex = position - start;
		mCurrentAdapterIndex = position;
		requestLayout();
		// Jumps straight to the item without animation; while the width is still 0, the first
		// measure scrolls there instead.
		setVisibleView(mCurrentBufferIndex);
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	/**
	 * 切换到下一项
	 */
	public void showNext() {
		if (getWidth() == 0) {
			// 还没有布局时直接切换
			setSelection(mCurrentAdapterIndex + 1);
		} else {
			// After layout the next item slides in; at the last loaded view, snapToScreen's clamp
			// leaves the view in place.
			snapToScreen(mCurrentBufferIndex + 1);
		}
	}

	private View makeView(int position, View convertView, boolean addToEnd) {
		View child = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout skips a layout request per child, and callers request one layout
		// afterwards. Index -1 appends and 0 prepends, matching the mLoadedViews order.
		addViewInLayout(child, addToEnd ? -1 : 0, params, true);
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Every child is forced to this view's width, which onLayout and all the scroll arithmetic
		// rely on.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// With an exact height the size from super stands; otherwise the view is as tall as its
		// tallest child.
		if (heightMode != MeasureSpec.EXACTLY) {
			setMeasuredDimension(width, maxHeight);
		}
		if (mFirstLayout) {
			// For example, buffer index 2 at width 720 scrolls to 1440.
			scrollTo(mCurrentBufferIndex * width, 0);
			mFirstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// Skipping while a snap is pending or animating keeps a relayout from cutting the
		// animation short.
		if (mNextScreen == INVALID_SCREEN && mScroller.isFinished()) {
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch during a running snap is taken at once, so the user can catch the moving
			// page. Only horizontal travel counts toward starting a drag.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
				// 开始拖动时暂停自动切换
				mHandler.removeCallbacks(mAutoFlowRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			// 手指按下时暂停自动切换
			mHandler.removeCallbacks(mAutoFlowRunnable);
			break;
		case MotionEvent.ACTION_MOVE: {
			// Positive when the finger moves left, which scrolls toward the next item.
			int deltaX = (int) (mLastMotionX - x);
			if (!mDragging && Math.abs(deltaX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				if (getParent() != null) {
					// Once horizontal dragging has begun, this stops a scrolling parent from
					// taking over the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				mLastMotionX = x;
				int maxX = (getChildCount() - 1) * getWidth();
				// Stays within the loaded views: with 5 children at width 720, scrollX stays
				// between 0 and 2880.
				int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
				scrollTo(newX, 0);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A rightward fling faster than SNAP_VELOCITY goes back one item, a leftward one
				// goes forward one, and a slower release settles on the nearest item.
				if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToDestination();
				}
			}
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// mAutoFlow stays set while touching, since only the callbacks were removed, so the
			// timer restarts after each gesture.
			if (mAutoFlow) {
				startAutoFlowTimer();
			}
			break;
		}
		return true;
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		// Rounds to the nearest item: width 720 and scrollX 1100 give (1100 + 360) / 720 = 2.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		int newX = whichScreen * getWidth();
		int delta = newX - getScrollX();
		// Duration is 2 ms per pixel, so a full 720 px page takes 1440 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame scrolls and schedules another; once it ends, the
		// pending target becomes the current buffer index.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			int direction = mNextScreen - mCurrentBufferIndex;
			mCurrentBufferIndex = mNextScreen;
			mNextScreen = INVALID_SCREEN;
			if (direction != 0) {
				postViewSwitched(direction);
			}
		}
	}

	/**
	 * 切换完成后在一侧补充新项、另一侧移除多余的项
	 */
	private void postViewSwitched(int direction) {
		// The adapter position moves by the same number of steps as the buffer index.
		mCurrentAdapterIndex += direction;
		if (direction > 0) {
			int newPosition = mCurrentAdapterIndex + mSideBuffer;
			View recycled = null;
			// For example, moving forward with a side buffer of 2: views for items 0 to 4 with
			// current index 3 leave three before it. So item 0's view is removed, the index drops
			// to 2, and that view is reused for item 5.
			if (mCurrentBufferIndex > mSideBuffer) {
				recycled = mLoadedViews.removeFirst();
				removeViewInLayout(recycled);
				mCurrentBufferIndex--;
			}
			// Near the end there is no item to add, and fewer views follow the current one.
			if (newPosition < mAdapter.getCount()) {
				mLoadedViews.addLast(makeView(newPosition, recycled, true));
			}
		} else {
			int newPosition = mCurrentAdapterIndex - mSideBuffer;
			View recycled = null;
			// The mirror case drops the last view only when more than mSideBuffer views follow the
			// current one.
			if (mLoadedViews.size() - 1 - mCurrentBufferIndex > mSideBuffer) {
				recycled = mLoadedViews.removeLast();
				removeViewInLayout(recycled);
			}
			if (newPosition >= 0) {
				mLoadedViews.addFirst(makeView(newPosition, recycled, false));
				// Prepending moves the current view one place right in the buffer.
				mCurrentBufferIndex++;
			}
		}
		requestLayout();
		// Removing or prepending a view shifts every child by one width, so the scroll offset is
		// reset to keep the current item in view.
		setVisibleView(mCurrentBufferIndex);
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	private void setVisibleView(int indexInBuffer) {
		scrollTo(indexInBuffer * getWidth(), 0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			mHandler.removeCallbacks(mAutoFlowRunnable);
			mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 离开窗口时暂停自动切换，mAutoFlow 保留以便重新显示时继续
		mHandler.removeCallbacks(mAutoFlowRunnable);
	}
}

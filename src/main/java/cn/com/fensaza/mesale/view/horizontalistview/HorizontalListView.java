/*
 * An AdapterView that lays its adapter's items out in one horizontal row and scrolls them with
 * drags and flings. On each layout pass it remeasures every item's width if the data changed, then
 * clamps the scroll offset to the content. Next it moves all current children into a recycle pool
 * and asks the adapter only for items overlapping the visible area, placing them left to right. A
 * GestureDetector fed from dispatchTouchEvent updates mScrollX or starts the Scroller, and each
 * change just requests another layout. Taps and long presses map back to adapter positions through
 * mFirstVisible.
 */
package cn.com.fensaza.mesale.view.horizontalistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滚动的列表：子项从左到右排列，可拖动、快速滑动，点击子项回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 当前滚动位置 */
	private int mScrollX;
	/** 每个子项的宽度，-1 表示还未测量 */
	private int[] mItemWidths = new int[0];
	private boolean mDataChanged = true;
	/** 第一个可见子项在适配器中的位置 */
	private int mFirstVisible = -1;
	private LinkedList<View> mRecycledViews = new LinkedList<View>();
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// onChanged keeps the scroll offset and only forces the widths to be remeasured;
			// onInvalidated also resets scrolling and drops all views.
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			reset();
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	/**
	 * Returns to the start, stops any fling, and discards the current children and pooled views,
	 * which came from the previous data.
	 */
	private synchronized void reset() {
		mScrollX = 0;
		mScroller.forceFinished(true);
		mDataChanged = true;
		removeAllViewsInLayout();
		mRecycledViews.clear();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 滚动到指定位置的子项
	 */
	@Override
	public void setSelection(int position) {
		int x = 0;
		// With widths 100, 120 and 80, position 2 scrolls to 220; the next onLayout clamps the
		// offset if it exceeds the maximum.
		for (int i = 0; i < position && i < mItemWidths.length; i++) {
			x += Math.max(mItemWidths[i], 0);
		}
		mScrollX = x;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度为 wrap_content 时取第一个子项的高度
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			View child = mAdapter.getView(0, null, this);
			measureItem(child);
			setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight() + getPaddingTop()
					+ getPaddingBottom());
		}
	}

	private void measureItem(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(params);
		}
		// Items with a fixed positive width get exactly that width, and others report their
		// natural width. Height is capped at the list's inner height, falling back to the measured
		// height before the first layout.
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = getHeight() > 0 ? getHeight() - getPaddingTop() - getPaddingBottom()
				: getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int heightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * 所有子项的总宽度减去可见宽度，即最大滚动距离
	 */
	private int getMaxScrollX() {
		int total = 0;
		for (int w : mItemWidths) {
			total += Math.max(w, 0);
		}
		// With widths 100, 120 and 80 and 200 px of inner width, the maximum is 300 - 200 = 100;
		// content narrower than the view gives 0.
		return Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		if (mDataChanged || mItemWidths.length != count) {
			mDataChanged = false;
			// 数据变化后重新测量每个子项的宽度
			mItemWidths = new int[count];
			View recycled = null;
			for (int i = 0; i < count; i++) {
				// Each call passes the previous item's view back as convertView, so one view may
				// be reused through the whole measuring loop.
				View child = mAdapter.getView(i, recycled, this);
				measureItem(child);
				mItemWidths[i] = child.getMeasuredWidth();
				recycled = child;
			}
		}
		// While a fling is running, the scroll offset follows the Scroller's current position.
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
		}
		int maxX = getMaxScrollX();
		if (mScrollX > maxX) {
			mScrollX = maxX;
			mScroller.forceFinished(true);
		}
		if (mScrollX < 0) {
			mScrollX = 0;
			mScroller.forceFinished(true);
		}

		// 回收当前子项，再按滚动位置放入可见的子项
		for (int i = 0; i < getChildCount(); i++) {
			mRecycledViews.offer(getChildAt(i));
		}
		removeAllViewsInLayout();

		mFirstVisible = -1;
		int visibleWidth = right - left - getPaddingLeft() - getPaddingRight();
		int x = getPaddingLeft() - mScrollX;
		int childTop = getPaddingTop();
		for (int i = 0; i < count; i++) {
			int w = mItemWidths[i];
			// An item is placed when it overlaps the inner area. With a scroll of 50 and widths
			// 100, 120 and 80, the items span -50..50, 50..170 and 170..250 from the left padding.
			// All three are laid out and mFirstVisible is 0.
			if (x + w > getPaddingLeft() && x < getPaddingLeft() + visibleWidth) {
				View child = mAdapter.getView(i, mRecycledViews.poll(), this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
				measureItem(child);
				child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
				if (mFirstVisible < 0) {
					mFirstVisible = i;
				}
			}
			x += w;
		}

		// Posting another layout request keeps a fling animating frame by frame until the Scroller
		// finishes.
		if (!mScroller.isFinished()) {
			post(new Runnable() {

				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, and the detector then always gets it too, so a drag that
		// starts on a child still scrolls the list.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// 横向拖动时不让外层的 ScrollView 抢走事件
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is positive when the finger moves left, which advances the offset toward
			// later items; clamping happens in onLayout.
			mScrollX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			View child = findChild(e);
			if (child != null && getOnItemClickListener() != null) {
				// Visible children are added in adapter order without gaps, so a child's index
				// plus mFirstVisible is its adapter position.
				int position = mFirstVisible + indexOfChild(child);
				performItemClick(child, position, mAdapter.getItemId(position));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			View child = findChild(e);
			if (child != null && getOnItemLongClickListener() != null) {
				int position = mFirstVisible + indexOfChild(child);
				getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, child, position,
						mAdapter.getItemId(position));
			}
		}
	};

	/**
	 * 找到触摸点下的子项
	 */
	private View findChild(MotionEvent e) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (e.getX() >= child.getLeft() && e.getX() < child.getRight() && e.getY() >= child.getTop()
					&& e.getY() < child.getBottom()) {
				return child;
			}
		}
		return null;
	}
}

/*
 * Places caller content between a pull-to-refresh header and a load-more footer in one vertical
 * container inside the ScrollView. The header is hidden by a negative top margin equal to its
 * height. Pulling down at the top shrinks that margin, and the margin decides the header state.
 * Releasing with the header fully shown calls refresh. An upward drag at the bottom, or a tap on
 * the footer, calls loadMore. Each stays busy until the caller calls setheaderViewReset or
 * setfooterViewReset.
 */
package cn.com.fensaza.mesale.view.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.fensaza.mesale.R;

/**
 * 可下拉刷新、上拉（或点击底部）加载更多的 ScrollView。
 * 内容通过 addBodyView 加入；刷新、加载完成后由调用方调用 setheaderViewReset / setfooterViewReset 复位。
 */
public class PullScrollView extends ScrollView {

	/** 头部状态：隐藏、下拉中、松开可刷新、刷新中 */
	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_PULL = 1;
	private static final int HEADER_RELEASE = 2;
	private static final int HEADER_REFRESHING = 3;

	/** 拖动距离与头部移动距离之比 */
	private static final float RATIO = 2f;

	private LinearLayout mContainer;
	private LinearLayout mBodyLayout;

	private View mHeaderView;
	private ProgressBar mHeaderProgress;
	private ImageView mHeaderImage;
	private TextView mHeaderText;
	private TextView mHeaderUpdatedAt;
	/**
	 * Read from the header layout's height attribute, so pull_header needs a fixed height. Margins
	 * run from minus this value (hidden) to plus this value.
	 */
	private int mHeaderHeight;
	private int mHeaderState = HEADER_NORMAL;

	private View mFooterView;
	private ProgressBar mFooterProgress;
	private ImageView mFooterImage;
	private TextView mFooterText;
	private boolean mFooterLoading;
	/**
	 * Upward drag distance gathered at the bottom during one gesture; it is cleared on each
	 * ACTION_DOWN.
	 */
	private float mFooterPull;

	private OnPullListener mOnPullListener;
	/**
	 * mDownY is where the gesture began and is used for the intercept test; mLastY is the last
	 * handled point and is used for the per-move delta.
	 */
	private float mDownY;
	private float mLastY;
	private int mTouchSlop;

	public PullScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setVerticalFadingEdgeEnabled(false);
		setFillViewport(true);
		LayoutInflater inflater = LayoutInflater.from(context);

		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);

		// Inflating with mContainer as parent gives the header LinearLayout.LayoutParams, which
		// getHeaderMargin and setHeaderMargin cast to.
		mHeaderView = inflater.inflate(R.layout.pull_header, mContainer, false);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdatedAt = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderHeight = mHeaderView.getLayoutParams().height;
		mContainer.addView(mHeaderView);

		mBodyLayout = new LinearLayout(context);
		mBodyLayout.setOrientation(LinearLayout.VERTICAL);
		mContainer.addView(mBodyLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mFooterView = inflater.inflate(R.layout.pull_footer, mContainer, false);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mContainer.addView(mFooterView);
		// 点击底部也可加载更多
		mFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		addView(mContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setHeaderMargin(-mHeaderHeight);
		setheaderViewReset();
		setfooterViewReset();
	}

	/**
	 * 加入要显示的内容
	 */
	public void addBodyView(View view) {
		mBodyLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnPullListener(OnPullListener listener) {
		mOnPullListener = listener;
	}

	/**
	 * 刷新结束：收起头部
	 */
	public void setheaderViewReset() {
		mHeaderState = HEADER_NORMAL;
		setHeaderMargin(-mHeaderHeight);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImage.setImageResource(R.drawable.pulltorefresh_arrow);
		mHeaderText.setText(R.string.drop_down_list_header_default_text);
		// Each reset stamps the current time, as month-day hour:minute, as the last update.
		mHeaderUpdatedAt.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	/**
	 * 加载结束：底部恢复为“更多”
	 */
	public void setfooterViewReset() {
		mFooterLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterImage.setVisibility(View.VISIBLE);
		mFooterText.setText(R.string.drop_down_list_footer_default_text);
	}

	/**
	 * 没有更多数据时隐藏底部
	 */
	public void setfooterViewGone() {
		setfooterViewReset();
		// Resetting first clears a load in progress before the footer is hidden; startLoadMore
		// ignores a hidden footer.
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * 还有更多数据时显示底部
	 */
	public void setfooterViewVisible() {
		setfooterViewReset();
		mFooterView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = ev.getY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, so a slow drag is caught once its total passes the
			// touch slop.
			float dy = ev.getY() - mDownY;
			// 在顶部下拉或在底部上拉时由本控件处理
			if ((dy > mTouchSlop && getScrollY() == 0) || (dy < -mTouchSlop && isAtBottom())) {
				// Setting mLastY here makes the first delta in onTouchEvent start from the point
				// of interception rather than from the down point.
				mLastY = ev.getY();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = ev.getY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE: {
			// Delta since the previous move, so the header follows each step rather than the total
			// drag.
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			int margin = getHeaderMargin();
			// The header moves only at the top, and only when pulling down or when it is already
			// partly shown, so pushing up while it shows retracts it. It stays frozen during a
			// refresh.
			if (mHeaderState != HEADER_REFRESHING && getScrollY() == 0 && (dy > 0 || margin > -mHeaderHeight)) {
				// The header moves half as far as the finger, within plus or minus its height.
				// With a 60 px header at -60, a 90 px pull gives -15 (pull state), and a further
				// 40 px gives 5, which is release state.
				margin = (int) Math.max(-mHeaderHeight, Math.min(mHeaderHeight, margin + dy / RATIO));
				setHeaderMargin(margin);
				updateHeaderState(margin >= 0 ? HEADER_RELEASE : HEADER_PULL);
				// Consuming the move stops the ScrollView from scrolling the content at the same
				// time.
				return true;
			}
			if (dy < 0 && isAtBottom()) {
				mFooterPull -= dy;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Letting go with the header fully shown starts a refresh and parks the header at
			// margin 0 until setheaderViewReset. Letting go earlier hides it again.
			if (mHeaderState == HEADER_RELEASE) {
				setHeaderMargin(0);
				updateHeaderState(HEADER_REFRESHING);
				if (mOnPullListener != null) {
					mOnPullListener.refresh();
				}
				return true;
			} else if (mHeaderState == HEADER_PULL) {
				setheaderViewReset();
				return true;
			}
			// Load-more fires only when no header gesture ended here and the upward drag at the
			// bottom passed the touch slop.
			if (mFooterPull > mTouchSlop) {
				mFooterPull = 0;
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Skips when a load is already running, when the footer is hidden, or while a refresh
		// runs, so loadMore is not called again until setfooterViewReset clears the flag.
		if (mFooterLoading || mFooterView.getVisibility() != View.VISIBLE || mHeaderState == HEADER_REFRESHING) {
			return;
		}
		mFooterLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterImage.setVisibility(View.GONE);
		mFooterText.setText(R.string.drop_down_list_footer_loading_text);
		if (mOnPullListener != null) {
			mOnPullListener.loadMore();
		}
	}

	private boolean isAtBottom() {
		// True once the visible bottom edge has reached the bottom of the container.
		return getScrollY() + getHeight() >= mContainer.getHeight();
	}

	private void updateHeaderState(int state) {
		// Returning on an unchanged state keeps repeated move events from setting the same images
		// and text again.
		if (mHeaderState == state) {
			return;
		}
		mHeaderState = state;
		switch (state) {
		case HEADER_PULL:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderImage.setVisibility(View.VISIBLE);
			mHeaderImage.setImageResource(R.drawable.pulltorefresh_arrow);
			mHeaderText.setText(R.string.drop_down_list_header_pull_text);
			break;
		case HEADER_RELEASE:
			mHeaderImage.setImageResource(R.drawable.pulltorefresh_arrow_up);
			mHeaderText.setText(R.string.drop_down_list_header_release_text);
			break;
		case HEADER_REFRESHING:
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderImage.setVisibility(View.GONE);
			mHeaderText.setText(R.string.drop_down_list_header_loading_text);
			break;
		}
	}

	private int getHeaderMargin() {
		return ((LinearLayout.LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderMargin(int margin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = margin;
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface OnPullListener {
		void refresh();

		void loadMore();
	}
}

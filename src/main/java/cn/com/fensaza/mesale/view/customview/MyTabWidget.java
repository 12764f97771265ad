/*
 * A horizontal bottom bar of equal-width tabs, each inflated from tab_item with a label, an icon
 * drawn above the text and a hidden indicator dot. Labels come from the layout attribute or from a
 * default string array, and one tab is built per label, up to the four icon pairs available.
 * Tapping a tab first restyles every tab through setTabsDisplay and then notifies the listener
 * with that tab's index. The first tab is shown as selected after construction, without a
 * callback.
 */
package cn.com.fensaza.mesale.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.fensaza.mesale.R;

/**
 * 主界面底部的四个标签：首页、客户、日程、更多。
 * 标签文字取自属性 bottom_labels，未指定时用 R.array.bottom_bar_labels。
 */
public class MyTabWidget extends LinearLayout {

	/** 未选中、选中时的图标 */
	private int[] mDrawableIds = { R.drawable.tabbar_1_normal, R.drawable.tabbar_2_normal,
			R.drawable.tabbar_3_normal, R.drawable.tabbar_4_normal };
	private int[] mSelectedDrawableIds = { R.drawable.tabbar_1_selected, R.drawable.tabbar_2_selected,
			R.drawable.tabbar_3_selected, R.drawable.tabbar_4_selected };

	private CharSequence[] mLabels;
	private List<TextView> mTabTexts = new ArrayList<TextView>();
	private List<ImageView> mIndicateImgs = new ArrayList<ImageView>();
	private OnTabSelectedListener mOnTabSelectedListener;

	public MyTabWidget(Context context) {
		this(context, null);
	}

	public MyTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabWidget);
		mLabels = a.getTextArray(R.styleable.TabWidget_bottom_labels);
		// The TypedArray is recycled right after its one read, as the framework requires.
		a.recycle();
		if (mLabels == null) {
			mLabels = context.getResources().getTextArray(R.array.bottom_bar_labels);
		}
		init(context);
	}

	private void init(final Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.color.main_tab_bg);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Labels beyond the four icon pairs get no tab, and fewer labels produce fewer tabs.
		int count = Math.min(mLabels.length, mDrawableIds.length);
		for (int i = 0; i < count; i++) {
			// The index is copied into a final local so each click listener remembers its own tab.
			final int index = i;
			View view = inflater.inflate(R.layout.tab_item, this, false);
			TextView itemName = (TextView) view.findViewById(R.id.item_name);
			ImageView indicateImg = (ImageView) view.findViewById(R.id.indicate_img);
			itemName.setText(mLabels[i]);
			mTabTexts.add(itemName);
			mIndicateImgs.add(indicateImg);
			// Zero width with weight 1 splits the bar evenly between the tabs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			addView(view, params);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTabsDisplay(context, index);
					if (mOnTabSelectedListener != null) {
						mOnTabSelectedListener.onTabSelected(index);
					}
				}
			});
		}
		setTabsDisplay(context, 0);
	}

	/**
	 * 设置选中的标签：选中的显示选中图标和颜色，其余恢复
	 */
	public void setTabsDisplay(Context context, int index) {
		for (int i = 0; i < mTabTexts.size(); i++) {
			TextView tv = mTabTexts.get(i);
			boolean selected = i == index;
			// The index must be one of the built tabs for any tab to look selected; an index
			// outside that range leaves every tab in its normal style.
			Drawable icon = context.getResources().getDrawable(selected ? mSelectedDrawableIds[i] : mDrawableIds[i]);
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			tv.setCompoundDrawables(null, icon, null, null);
			tv.setTextColor(context.getResources().getColor(selected ? R.color.textcolor_checked : R.color.textcolor));
			tv.setSelected(selected);
		}
	}

	/**
	 * 显示或隐藏某个标签右上角的提示点
	 */
	public void setIndicateDisplay(Context context, int position, boolean visible) {
		// Positions outside the built tabs are ignored rather than throwing.
		if (position < 0 || position >= mIndicateImgs.size()) {
			return;
		}
		mIndicateImgs.get(position).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
		mOnTabSelectedListener = onTabSelectedListener;
	}

	/**
	 * 标签选中的回调
	 */
	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}
}

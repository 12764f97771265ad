/*
 * Sets a ListView's height to the measured total of every row plus dividers and padding, so a
 * ScrollView around it holds the whole list. Both public methods differ only in the width spec
 * they give the shared setHeight loop.
 */
package cn.com.fensaza.mesale.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 里的 ListView：把高度设为全部行的高度之和，列表不再自己滚动
 */
public class Utility {

	/**
	 * 各行按不限宽度测量，适合单行的列表项
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// An unspecified width lets each row take its natural width, so wrapping text is measured
		// as a single line.
		setHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * 各行按列表的宽度测量，文字会换行的列表项用它才能算出正确的高度
	 */
	public static void setListViewHeightBasedOnChildren2(ListView listView) {
		// Before the first layout getWidth is 0, which is why there is a fallback to the screen
		// width.
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		if (width <= 0) {
			width = listView.getResources().getDisplayMetrics().widthPixels;
		}
		setHeight(listView, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST));
	}

	private static void setHeight(ListView listView, int widthMeasureSpec) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView inflates a new view for every row, so the cost grows
			// with the number of rows.
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px before
		// padding. max keeps an empty adapter from counting -1 dividers.
		int height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}
}

/*
 * Feeds a ViewFlow carousel with image resource ids and makes it appear endless. getCount reports
 * Integer.MAX_VALUE whenever there are items, and getItem and getView map any position back into
 * the list with position modulo its size. setItems replaces the list and notifies the view.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.view.viewflow.ViewFlow;

/**
 * 首页轮播图的适配器：循环显示图片资源，位置按图片张数取余。
 */
public class ViewFlowAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ViewFlow mViewFlow;
	/** 图片资源id */
	private List<Integer> mItems = new ArrayList<Integer>();

	public ViewFlowAdapter(Context context, ViewFlow viewFlow) {
		mInflater = LayoutInflater.from(context);
		mViewFlow = viewFlow;
	}

	public void setItems(List<Integer> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	public List<Integer> getItems() {
		return mItems;
	}

	/**
	 * 有图片时返回一个极大的数，使轮播可以一直向后翻
	 */
	public int getCount() {
		// With 3 images, position 7 shows image 7 % 3 = 1. A null or empty list gives a count of
		// 0, so no view is requested.
		return mItems == null || mItems.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return mItems.get(position % mItems.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_viewflow_item, mViewFlow, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_viewFlow_item_imageview);
		imageView.setImageResource(mItems.get(position % mItems.size()));
		return convertView;
	}
}

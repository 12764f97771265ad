/*
 * Generic list adapter that keeps the caller's list by reference, so getCount, getItem and a
 * subclass's getView see whatever that list currently holds. A null list counts as empty.
 * updateAdapter swaps in a new list and notifies, but edits made to the held list still need their
 * own notifyDataSetChanged call.
 */
package cn.com.fensaza.mesale.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表（调用方传入的同一个列表），子类只需实现getView
 *
 * @param <T> 列表项的类型
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	protected Context mContext;
	protected LayoutInflater inflater;
	/** 列表数据，为null时列表为空 */
	protected List<T> mData;

	public BaseAdapter(Context context, List<T> data) {
		this.mContext = context;
		this.mData = data;
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 当前的数据列表
	 */
	public List<T> getmData() {
		return mData;
	}

	/**
	 * 换成新的数据并刷新列表
	 *
	 * @param data
	 */
	public void updateAdapter(List<T> data) {
		this.mData = data;
		notifyDataSetChanged();
	}
}

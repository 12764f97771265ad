/*
 * Shows dictionary entries in the parent's text list, using each entry's name as its row. names
 * keeps the entries in the same order, so the position the parent tracks also indexes mDictList in
 * getEntity.
 */
package cn.com.fensaza.mesale.view.popupwindow;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.com.fensaza.mesale.entity.table.DictionaryEntity;

/**
 * 底部弹出的字典选择框：列出字典项的名称，选中的字典项由 getEntity 交回。
 * 点击一行选中它，确定和取消都交给调用方的监听器（按 R.id.tv_wheel_ok / tv_wheel_cancel 区分）。
 */
public class SelectDictPopupWindow extends SelectPicPopupWindow {

	private List<DictionaryEntity> mDictList;

	/**
	 * @param list 可选的字典项
	 * @param position 初始选中的位置，超出范围时选第一项
	 * @param title 标题
	 * @param itemsOnClick 确定、取消按钮的监听
	 */
	public SelectDictPopupWindow(Context context, List<DictionaryEntity> list, int position, String title,
			final View.OnClickListener itemsOnClick) {
		super(context, names(list), position, title, itemsOnClick);
		mDictList = list;
	}

	private static List<String> names(List<DictionaryEntity> list) {
		List<String> names = new ArrayList<String>();
		for (DictionaryEntity entity : list) {
			names.add(entity.getDictionaryName());
		}
		return names;
	}

	/**
	 * 当前选中的字典项，列表为空时返回 null
	 */
	public DictionaryEntity getEntity() {
		if (mDictList.isEmpty()) {
			return null;
		}
		// A row click only stores an index taken from the list, and an out-of-range start position
		// was already set to 0, so the index fits a non-empty list.
		return mDictList.get(getPosition());
	}
}

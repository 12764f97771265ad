package cn.com.fensaza.mesale.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;

/**
 * 底部弹出的字典选择框：标题、取消、确定和一列字典项。
 * 点击一行选中它，确定和取消都交给调用方的监听器（按 R.id.tv_wheel_ok / tv_wheel_cancel 区分）。
 */
public class SelectDictPopupWindow extends PopupWindow {

	private Context mContext;
	private List<DictionaryEntity> mList;
	private int mPosition;
	private ItemAdapter mAdapter;

	/**
	 * @param list 可选的字典项
	 * @param position 初始选中的位置，超出范围时选第一项
	 * @param title 标题
	 * @param itemsOnClick 确定、取消按钮的监听
	 */
	public SelectDictPopupWindow(Context context, List<DictionaryEntity> list, int position, String title,
			final View.OnClickListener itemsOnClick) {
		super(context);
		mContext = context;
		mList = list;
		mPosition = (position >= 0 && position < list.size()) ? position : 0;

		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_activity, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_wheel_title);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_wheel_cancel);
		TextView tvOk = (TextView) view.findViewById(R.id.tv_wheel_ok);
		ListView listView = (ListView) view.findViewById(R.id.country);
		tvTitle.setText(title);

		mAdapter = new ItemAdapter();
		listView.setAdapter(mAdapter);
		listView.setSelection(mPosition);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mPosition = position;
				mAdapter.notifyDataSetChanged();
			}
		});
		tvOk.setOnClickListener(itemsOnClick);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (itemsOnClick != null) {
					itemsOnClick.onClick(v);
				}
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * 当前选中的位置
	 */
	public int getPosition() {
		return mPosition;
	}

	/**
	 * 当前选中的字典项，列表为空时返回 null
	 */
	public DictionaryEntity getEntity() {
		if (mList == null || mList.isEmpty()) {
			return null;
		}
		return mList.get(mPosition);
	}

	/**
	 * 当前选中字典项的名称
	 */
	public String getItemString() {
		if (mList == null || mList.isEmpty()) {
			return "";
		}
		return mList.get(mPosition).getDictionaryName();
	}

	private class ItemAdapter extends BaseAdapter {

		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.wheelview_item, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.wheel_item_name);
			name.setText(mList.get(position).getDictionaryName());
			boolean selected = position == mPosition;
			convertView.setBackgroundResource(selected ? R.drawable.wheel_val : R.drawable.wheel_bg);
			return convertView;
		}
	}
}

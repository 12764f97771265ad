/*
 * Binds Supporter entries into setting_support_item rows that show the same icon on every row,
 * plus the supporter's name and number. It reuses the shared ViewHolder, stored in the row's tag,
 * for recycled views.
 */
package cn.com.fensaza.mesale.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.base.BaseAdapter;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.javabean.Supporter;

import java.util.ArrayList;
import java.util.List;

public class SettingSupportCostomerAdapter extends
		BaseAdapter<Supporter> {
	private List<Supporter> data;
	private Context context;

	public SettingSupportCostomerAdapter(Context context,
			List<Supporter> data) {
		super(context, data);
		this.data = new ArrayList<Supporter>();
		this.context = context;
		// Keeps the caller's list itself, so the caller's later changes show up after
		// notifyDataSetChanged.
		this.data = data;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflation and view lookups happen only for new rows.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = View.inflate(context, R.layout.setting_support_item,
					null);
			viewHolder.text1 = (TextView) contentView
					.findViewById(R.id.setting_support_item_tv_title);
			viewHolder.text2 = (TextView) contentView
					.findViewById(R.id.setting_support_item_tv_number);
			viewHolder.iv1 = (ImageView) contentView
					.findViewById(R.id.setting_support_item_iv);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// The icon is fixed and does not depend on the entry.
		viewHolder.iv1.setImageResource(R.drawable.activity_icon);
		viewHolder.text1.setText(data.get(position).getName());
		viewHolder.text2.setText(data.get(position).getNumber());
		return contentView;
	}
}

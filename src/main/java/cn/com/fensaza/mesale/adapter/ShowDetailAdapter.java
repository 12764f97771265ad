/*
 * Shows a list of string maps as line-item rows with type, model, amount, unit price, total price
 * and remark. It extends Android's BaseAdapter directly, so it supplies the count, item and id
 * itself. Every value passes through StringUtils.getStringFormat, which also receives null for any
 * key missing from a map.
 */
package cn.com.fensaza.mesale.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.List;
import java.util.Map;

public class ShowDetailAdapter extends BaseAdapter {
	BaseActivity mActivity;
	private LayoutInflater inflater;
	private List<Map<String, String>> mList;

	public ShowDetailAdapter(BaseActivity activity,
			List<Map<String, String>> list) {
		this.mActivity = activity;
		inflater = LayoutInflater.from(activity);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The holder pattern inflates and looks up views only once per recycled row.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.show_detail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text1 = (TextView) contentView.findViewById(R.id.type);
			viewHolder.text2 = (TextView) contentView.findViewById(R.id.model);
			viewHolder.text3 = (TextView) contentView
					.findViewById(R.id.amount);
			viewHolder.text4 = (TextView) contentView
					.findViewById(R.id.unit_price);
			viewHolder.text5 = (TextView) contentView
					.findViewById(R.id.total_price);
			viewHolder.text6 = (TextView) contentView
					.findViewById(R.id.simpleRemark);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// Each map is read by the keys type, model, amount, unit_price, total_price and remark.
		Map<String, String> map = mList.get(position);
		viewHolder.text1.setText(StringUtils.getStringFormat(map.get("type")));
		viewHolder.text2.setText(StringUtils.getStringFormat(map.get("model")));
		viewHolder.text3
				.setText(StringUtils.getStringFormat(map.get("amount")));
		viewHolder.text4.setText(StringUtils.getStringFormat(map
				.get("unit_price")));
		viewHolder.text5.setText(StringUtils.getStringFormat(map
				.get("total_price")));
		// The "remark" key feeds the view with id simpleRemark.
		viewHolder.text6.setText(StringUtils.getStringFormat(map.get("remark")));
		return contentView;
	}
}

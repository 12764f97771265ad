/*
 * Shows nearby places returned by the AMap search service, one row per PoiItem with its name,
 * distance in metres, phone number and address snippet. It keeps its own reference to the list
 * given to the base adapter and reads rows from it by position.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.base.BaseAdapter;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class CustmoerNearShopAdapter extends BaseAdapter<PoiItem> {
	private List<PoiItem> data;
	private Context context;

	public CustmoerNearShopAdapter(Context context, List<PoiItem> data) {
		super(context, data);
		this.data = data;
		this.context = context;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			// Views are looked up once per new row and cached in the tag for reuse.
			contentView = LayoutInflater.from(context).inflate(R.layout.customer_near_food_item, null);
			viewHolder.text1  = (TextView) contentView.findViewById(R.id.tv_food_name);
			viewHolder.text2  = (TextView) contentView.findViewById(R.id.near_footsize_item);
			viewHolder.text3  = (TextView) contentView.findViewById(R.id.near_tel_item);
			viewHolder.text4  = (TextView) contentView.findViewById(R.id.near_arear_item);
			viewHolder.ratingBar  = (RatingBar) contentView.findViewById(R.id.ratingbar_star);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		PoiItem mPoiItem=data.get(position);
		viewHolder.text1.setText(mPoiItem.toString());//名称
		// The distance is printed with an m suffix, so a value of 120 shows as 120m.
		viewHolder.text2.setText(new StringBuilder().append(mPoiItem.getDistance()).append("m").toString());//距离
		viewHolder.text3.setText(mPoiItem.getTel());//电话
		viewHolder.text4.setText(mPoiItem.getSnippet());//地址
		return contentView;
	}

}

/*
 * Feeds a grid with a fixed set of eight cells, each taking a string label and an icon from two
 * parallel resource-id arrays built into the class. getView inflates the cell layout once for each
 * new cell and keeps its views in a ViewHolder stored as the view's tag. On every call it rebinds
 * the label and icon and always hides the red-point label.
 */
package cn.com.fensaza.mesale.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;

public class HomeGridViewTwoAdapter extends BaseAdapter {
	/**
	 * Entry i here pairs with entry i of icons. Both arrays must keep the same length and order,
	 * since getCount counts this array alone.
	 */
	private int[] name = { R.string.home_today_name, R.string.home_tomorrow_name, R.string.home_activity_name,
			R.string.home_clue_name, R.string.home_chance_name, R.string.home_price_name, R.string.home_contract_name,
			R.string.home_order_name };
	private int[] icons = { R.drawable.home_today_icon, R.drawable.home_tomorrow_icon, R.drawable.home_activity_icon,
			R.drawable.home_clue_icon, R.drawable.home_chance_icon, R.drawable.home_price_icon,
			R.drawable.home_contract_icon, R.drawable.home_orderform_icon };
	private LayoutInflater inflater;

	public HomeGridViewTwoAdapter(FragmentActivity activity) {
		inflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		return name.length;
	}

	public Object getItem(int position) {
		// Returns the string resource id boxed as an Integer, not the text itself.
		return name[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View congtextView, ViewGroup parent) {
		ViewHolder holder;

		if (congtextView == null) {
			congtextView = inflater.inflate(R.layout.home_gridview_two_item, null);
			holder = new ViewHolder();
			holder.text1 = (TextView) congtextView.findViewById(R.id.home_tv_name);
			holder.text2 = (TextView) congtextView.findViewById(R.id.home_tv_redpoint);
			holder.iv1 = (ImageView) congtextView.findViewById(R.id.home_im_icon);
			congtextView.setTag(holder);
		} else {
			holder = (ViewHolder) congtextView.getTag();
		}
		holder.text1.setText(name[position]);
		holder.text2.setVisibility(View.GONE);
		holder.iv1.setImageResource(icons[position]);
		
		return congtextView;
	}
}

/*
 * Feeds a grid with one cell per entry of three parallel resource-id arrays: a string label, an
 * icon drawable and a background drawable. getView inflates the cell layout once for each new cell
 * and keeps its child views in a ViewHolder stored as the view's tag. It then rebinds them from
 * the arrays at that index. Only the cell at index 4 can show the red-point label, and only while
 * Constant.isShow is true.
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
import cn.com.fensaza.mesale.util.Constant;

public class HomeGridViewOneAdapter extends BaseAdapter{
	private int[] name;
	private int[] icons;
	private int[] images;
	private LayoutInflater inflater;

	public HomeGridViewOneAdapter(FragmentActivity activity, int[] icons, int[] name, int[] images) {
		this.icons = icons;
		this.name = name;
		this.images = images;
		inflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		// The count comes from name alone, so icons and images must be at least as long, or
		// getView throws ArrayIndexOutOfBoundsException.
		return name.length;
	}

	public Object getItem(int position) {
		return name[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View congtextView, ViewGroup parent) {
		ViewHolder holder;

		if (congtextView == null) {
			congtextView = inflater.inflate(R.layout.home_gridview_one_item, null);
			holder = new ViewHolder();
			holder.iv2 = (ImageView) congtextView.findViewById(R.id.home_im_back);
			holder.text1 = (TextView) congtextView.findViewById(R.id.home_tv_name);
			holder.text2 = (TextView) congtextView.findViewById(R.id.home_tv_redpoint);
			holder.iv1 = (ImageView) congtextView.findViewById(R.id.home_im_icon);
			congtextView.setTag(holder);
		} else {
			holder = (ViewHolder) congtextView.getTag();
		}
		holder.text1.setText(name[position]);
		holder.iv1.setImageResource(icons[position]);
		holder.iv2.setImageResource(images[position]);
		
		// the fifth item shows a red point when flagged
		if(4 == position){
			if(Constant.isShow){
				holder.text2.setVisibility(View.VISIBLE);
			}else{
				holder.text2.setVisibility(View.GONE);
			}
		}else{
			// Every other index hides the red point explicitly, because a recycled cell may have
			// been index 4 with the point visible.
			holder.text2.setVisibility(View.GONE);
		}
		return congtextView;
	}
}

/*
 * Feeds a horizontal row of month labels, one cell per entry of mStrings, and marks one picked
 * cell and the current month with background drawables. getView sets the background on every call.
 * The picked index gets the red point and any other index a transparent color. After that, the
 * index of the current month is overwritten with the blue point.
 */
package cn.com.fensaza.mesale.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.util.DateUtils;

public class MonthViewMonthAdapter extends BaseAdapter {
	private String[] mStrings;
	/**
	 * -1 matches no index, so no cell shows the red point until setClickPosition is called.
	 * setClickPosition does not redraw, so a change only appears when getView next runs.
	 */
	private int clickPosition = -1;

	private FragmentActivity activity;
	private LayoutInflater inflater;

	public MonthViewMonthAdapter(FragmentActivity activity, String[] mStrings) {
		this.activity = activity;
		this.mStrings = mStrings;
		inflater = LayoutInflater.from(activity);
	}

	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	public int getCount() {
		return mStrings.length;
	}

	public Object getItem(int position) {
		return mStrings[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View congtextView, ViewGroup parent) {
		ViewHolder holder;

		if (congtextView == null) {
			congtextView = inflater.inflate(R.layout.horizontallistview_item, null);
			holder = new ViewHolder();
			holder.text1 = (TextView) congtextView.findViewById(R.id.tv_textview);
			congtextView.setTag(holder);
		} else {
			holder = (ViewHolder) congtextView.getTag();
		}

		if (clickPosition == position) {
			holder.text1.setBackground(activity.getResources().getDrawable(R.drawable.schedule_red_point));
		} else {
			holder.text1.setBackgroundColor(activity.getResources().getColor(R.color.transparence_color));
		}

		// the current month is always marked blue
		if (position == (DateUtils.getCurrentMonthInt() - 1)) {
			holder.text1.setBackground(activity.getResources().getDrawable(R.drawable.schedule_blue_point));
		}
		holder.text1.setText(mStrings[position]);
		return congtextView;
	}
}

/*
 * Lists each VisitRecord's text content with a 1-based number, so position 0 with content "called"
 * shows "1、called". A null record leaves the row's earlier text in place.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.entity.javabean.VisitRecord;
import cn.com.fensaza.mesale.viewholder.FollowDetailHolder;

import java.util.List;

/**
 * 跟进详情适配器
 */
public class FollowDetailTextAdapter extends BaseAdapter {
	private List<VisitRecord> mVisitRecordList = null;
	private Context mContext;

	public FollowDetailTextAdapter(Context context,
			List<VisitRecord> mVisitRecordList) {
		this.mContext = context;
		this.mVisitRecordList = mVisitRecordList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowDetailHolder mHolder;
		if (convertView == null) {
			mHolder = new FollowDetailHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.follow_detail_item, null);
			mHolder.mFollowText = (TextView) convertView
					.findViewById(R.id.follow_text);
			// The holder is stored on the view so a recycled row reuses its TextView.
			convertView.setTag(mHolder);

		} else {
			mHolder = (FollowDetailHolder) convertView.getTag();
		}
		VisitRecord mVisitRecord = mVisitRecordList.get(position);
		if (mVisitRecord != null) {
			// A null content is joined as the text "null", for example "2、null".
			mHolder.mFollowText.setText((position + 1) +"、"
					+ mVisitRecord.getRecordContent());
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Must match the list that getView indexes, since the list view asks for each position
		// below this count.
		return mVisitRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mVisitRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}

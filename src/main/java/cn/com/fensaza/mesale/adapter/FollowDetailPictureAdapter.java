/*
 * Shows each VisitRecord as an image. The Universal Image Loader singleton loads it from the
 * record URL into the single ImageView of a recycled row, using the app's shared display options.
 * getView skips loading for a null record, so a recycled row then keeps the image from its earlier
 * position.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.entity.javabean.VisitRecord;
import cn.com.fensaza.mesale.viewholder.FollowDetailHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 跟进详情图片适配器
 */
public class FollowDetailPictureAdapter extends BaseAdapter {
	private List<VisitRecord> mVisitRecordList = null;
	private Context mContext;

	public FollowDetailPictureAdapter(Context context,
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
					R.layout.follow_detail_picture_item, null);
			mHolder.follow_picture_img = (ImageView) convertView
					.findViewById(R.id.follow_picture_img);
			// The holder is stored on the view so a recycled row reuses its ImageView without
			// another lookup.
			convertView.setTag(mHolder);

		} else {
			mHolder = (FollowDetailHolder) convertView.getTag();
		}
		// The list must hold at least position + 1 entries, because getCount reports its size.
		VisitRecord mVisitRecord = mVisitRecordList.get(position);
		if (null != mVisitRecord) {
			
			// getRecordUrl may be null; it is only trimmed when present, as the sound
			// adapter also checks for this.
			ImageLoader.getInstance().displayImage(
					mVisitRecord.getRecordUrl() == null ? null : mVisitRecord.getRecordUrl().trim(),
					mHolder.follow_picture_img, App.getImageLoaderOption());
		}

		return convertView;
	}

	@Override
	public int getCount() {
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

/*
 * Shows each VisitRecord's image, loaded from its record URL by the Universal Image Loader
 * singleton with the app's shared display options. A null record, or one with a null or empty URL,
 * returns the row without loading, so a recycled row keeps its earlier image.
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
 * 跟进详情录音适配器
 */
public class FollowDetailSoundAdapter extends BaseAdapter {
	private List<VisitRecord> mVisitRecordList = null;
	private Context mContext;

	public FollowDetailSoundAdapter(Context context,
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
					R.layout.follow_detail_sound_item, null);
			mHolder.follow_sound_img = (ImageView) convertView
					.findViewById(R.id.follow_sound_img);
			// The holder is stored on the view so a recycled row reuses follow_sound_img.
			convertView.setTag(mHolder);

		} else {
			mHolder = (FollowDetailHolder) convertView.getTag();
		}
		VisitRecord mVisitRecord = mVisitRecordList.get(position);
		if (null != mVisitRecord ) {
			// Only null and empty URLs stop here. A URL of spaces passes and is trimmed to an
			// empty string before loading.
			if (mVisitRecord.getRecordUrl()==null||mVisitRecord.getRecordUrl().length()<=0) {
				return convertView;
			}
			ImageLoader.getInstance()
					.displayImage(
							mVisitRecord.getRecordUrl().trim(),
							mHolder.follow_sound_img,
							App.getImageLoaderOption() );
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

/*
 * Shows one row per RelationsEntity with its name, a count badge and an icon found by resource
 * name. The badge text is the count, with a blue point background when the count is 0 and a red
 * round one otherwise. The icon name is "relation_" plus the lower-cased relation key, which
 * getimageIdByName resolves to a drawable id in the activity's package.
 */
package cn.com.fensaza.mesale.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.RelationsEntity;

import java.util.List;

/**
 * 客户关联关系
 */
public class CustomerMainRelationAdapter extends BaseAdapter {
	private List<RelationsEntity> mList;
	private BaseActivity mActivit;

	public CustomerMainRelationAdapter(BaseActivity mActivityCustomerMain,
			List<RelationsEntity> mList) {
		super();
		this.mActivit = mActivityCustomerMain;
		this.mList = mList;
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
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(mActivit).inflate(
					R.layout.relation_item, null);

			viewHolder.text1 = (TextView) contentView
					.findViewById(R.id.tv_text_name);
			viewHolder.text2 = (TextView) contentView
					.findViewById(R.id.tv_redpoint);
			viewHolder.iv1 = (ImageView) contentView
					.findViewById(R.id.im_icon);

			// The holder is kept on the view so that recycled rows skip the findViewById lookups.
			contentView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) contentView.getTag();

		viewHolder.text1.setText(mList.get(position).getRelationName());
		viewHolder.text2.setText(String.valueOf(mList.get(position).getCount()));
		// A count of 0 shows "0" on the blue point, and any other count, such as 3, shows on the
		// red round.
		if (mList.get(position).getCount() == 0) {
			viewHolder.text2.setBackground(mActivit
					.getResourcesDrawable(R.drawable.schedule_blue_point));
		} else {
			viewHolder.text2.setBackground(mActivit
					.getResourcesDrawable(R.drawable.home_red_round));
		}
		// For example, a key of "ABC" looks up the drawable named relation_abc.
		viewHolder.iv1.setImageResource(getimageIdByName("relation_"
				+ mList.get(position).getRelationKey().toString().toLowerCase()));
		return contentView;
	}

	private int getimageIdByName(String pictureName) {
		int rid = 0;
		if (pictureName != null && pictureName.trim().equals("")) {
		}
		// getIdentifier returns 0 when no drawable has this name in the package.
		rid = mActivit.getResources().getIdentifier(pictureName, "drawable",
				mActivit.getPackageName());
		return rid;
	}
}

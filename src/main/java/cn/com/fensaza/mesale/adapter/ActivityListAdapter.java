/*
 * Renders a list of activity entities as rows showing name, planned date range, customer, type,
 * priority, status and optionally the person in charge, with a star rating derived from the
 * priority label. Row views are inflated once and reused through a ViewHolder kept in the view's
 * tag. The caller's list is held by reference, so the helper methods change that same list and the
 * caller must refresh the view afterwards.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's argument, so the adapter and the caller share one list object.
	 */
	private List<ActivityEntity> activities = new ArrayList<ActivityEntity>();
	private BaseActivity mActivit;
	private boolean isShowGuardian = false;
	private int userId;
	Intent intent = new Intent();
	

	public ActivityListAdapter(BaseActivity activity, List<ActivityEntity> activities, boolean isShowGuardian) {
		this.activities = activities;
		this.mActivit = activity;
		this.isShowGuardian = isShowGuardian;
		// Read once at construction from shared preferences under "user_id". Each entity gets this
		// value whenever its row is bound.
		userId = SharedPrefsUtil.getInt(mActivit, "user_id");
           
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On first use the row layout is inflated and its views are cached in a ViewHolder stored
		// as the tag, and recycled rows reuse that holder.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivit).inflate(
					R.layout.activity_list_item, null);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_guardian);
			viewHolder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.RLayout_item_title);			
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.tv_activity_name);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.tv_startTime_endTime);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.tv_customer_name);
			viewHolder.text4 = (TextView) convertView.findViewById(R.id.tv_activity_type);
			viewHolder.text5 = (TextView) convertView.findViewById(R.id.tv_activity_priority);
			viewHolder.text6 = (TextView) convertView.findViewById(R.id.tv_activity_status);
			viewHolder.text7 = (TextView) convertView.findViewById(R.id.tv_guardian);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar_star);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		} 
		final ActivityEntity entity = activities.get(position);
		// This changes the entity itself, not just the display, each time its row is drawn.
		entity.setUser_id(userId);
		viewHolder.text1.setText(entity.getActivityName());
		viewHolder.text2.setText(DateUtils.formatDateToChineseYMD(entity.getPlanBeginTime()) + "-" + DateUtils.formatDateToChineseYMD(entity.getPlanEndTime()));
		viewHolder.text3.setText(entity.getCustomerName());
		viewHolder.text4.setText(StringUtils.joinString("活动类型", "：", entity.getActivityTypeDisplay()));
		viewHolder.text5.setText(StringUtils.joinString("优先级", "：", entity.getPriorityDisplay()));
		viewHolder.text6.setText(StringUtils.joinString("活动状态", "：", entity.getActivityStateDisplay()));
		// Visibility is set in both branches because a recycled row keeps whatever visibility its
		// previous use left.
		if (isShowGuardian) {
			viewHolder.text7.setText(StringUtils.joinString("负责人", "：", entity.getChargePersonName()));
			viewHolder.relativeLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.relativeLayout.setVisibility(View.GONE);
		}
		
		// The first priority label gives 5 stars and the second gives 3. Any other value,
		// including null, falls through to 1.
		if ("高".equals(entity.getPriorityDisplay())) {
			viewHolder.ratingBar.setRating(5.0f);
		} else 
			if("中".equals(entity.getPriorityDisplay())) {
			viewHolder.ratingBar.setRating(3.0f);
		} else {
			viewHolder.ratingBar.setRating(1.0f);
		}
		return convertView;
	}

	
	/**
	 * clearAlls, addItems and addOneItem do not call notifyDataSetChanged, so the caller must do
	 * so to redraw.
	 */
	public void clearAlls() {
		activities.clear();
	}

	public void addItems(List<ActivityEntity> lists) {
		activities.addAll(lists);
	}
	
	public void addOneItem(ActivityEntity entity) {
		// Inserting at index 0 puts the new entity at the top of the list.
		activities.add(0, entity);
	}
	
	
}

/*
 * Lists schedule activities, showing each one's name and planned start time in the record_item
 * layout. Tapping a row opens ActivityHomeActivity with the entity and a back title passed as
 * extras. The date pattern and that title both come from the constructor.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.more.activity.ActivityHomeActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivityAdapter extends BaseAdapter
{
	private FragmentActivity mActivit;
	private List<ActivityEntity> activities=new ArrayList<ActivityEntity>();
	private String dateFormat;
	private String titleName;
	/**
	 * One Intent is shared by every row's click handler. Each click overwrites its target and
	 * extras before starting the activity.
	 */
	Intent intent = new Intent();
	public ScheduleActivityAdapter(FragmentActivity activity, List<ActivityEntity> activities, boolean isShowGuardian,String dateFormat,String titleName)
	{
		this.activities = activities;
		this.mActivit = activity;
		this.dateFormat = dateFormat;
		this.titleName = titleName;
	}
	@Override
	public int getCount()
	{
		return activities.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activities.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent)
	{
		ViewHolder  viewHolder;
		if (contentView == null)
		{
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(mActivit).inflate(R.layout.record_item, null);
			viewHolder.linearLayout = (LinearLayout) contentView.findViewById(R.id.LLayout_root);
			viewHolder.text1 = (TextView) contentView.findViewById(R.id.tv_content);
			viewHolder.text2 = (TextView) contentView.findViewById(R.id.tv_time);
			contentView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) contentView.getTag();	
		}
		final ActivityEntity entity = activities.get(position);
		viewHolder.text1.setText(entity.getActivityName());
		// dateFormat is the pattern passed to DateUtils to format the planned begin time.
		viewHolder.text2.setText(DateUtils.formatDateFromDate(dateFormat, entity.getPlanBeginTime()));
		// Rows after the first get the activity_background drawable. Row 0 keeps the background
		// set in the layout.
		if (position !=0 )
		{
			viewHolder.linearLayout.setBackground(mActivit.getResources().getDrawable(R.drawable.activity_background));
		}
		// The listener is set again on every bind, so a reused row opens the entity now at its
		// position, captured through the final local variable.
		viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				intent.setClass(mActivit, ActivityHomeActivity.class);
				intent.putExtra("back_text", titleName);
				intent.putExtra("bean", entity);
				mActivit.startActivity(intent);
			}
		});
		
		return contentView;
	}
	/**
	 * These change the list in place without notifying the view. getAlls returns that same list,
	 * not a copy.
	 */
	public void clearAlls()
	{
		activities.clear();
	}
	public void addItems(List<ActivityEntity> lists)
	{
		activities.addAll(lists);
	}
	public List<ActivityEntity> getAlls()
	{
		return activities;
	}
}

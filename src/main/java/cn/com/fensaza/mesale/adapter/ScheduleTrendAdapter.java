/*
 * Lists follow-up trends, showing each one's content and follow time in record_item rows. A tap
 * opens TrendDetailActivity with the entity and the back title as extras. The date pattern and the
 * title are fixed when the adapter is built.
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
import cn.com.fensaza.mesale.activity.schedule.TrendDetailActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTrendAdapter extends BaseAdapter
{

	private FragmentActivity mActivit;
	private List<TrendEntity> mlists = new ArrayList<TrendEntity>();
	private String dateFormat;
	private String titleName;
	/**
	 * A single Intent is reused by all row click handlers. Each click sets its target and extras
	 * again before starting the activity.
	 */
	Intent intent = new Intent();
	public ScheduleTrendAdapter(FragmentActivity activity, List<TrendEntity> lists, boolean isShowGuardian,String dateFormat,String titleName)
	{
		this.mlists = lists;
		this.mActivit = activity;
		this.dateFormat = dateFormat;
		this.titleName = titleName;
	}
	@Override
	public int getCount()
	{
		return mlists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mlists.get(position);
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
		final TrendEntity entity = mlists.get(position);
		viewHolder.text1.setText(entity.getFollowContent());
		// The follow time is formatted with the constructor's date pattern.
		viewHolder.text2.setText( DateUtils.formatDateFromDate(dateFormat, entity.getFollowTime()));
		// Rows after the first get the activity_background drawable. The first row keeps whatever
		// background the layout defines.
		if (position !=0 )
		{
			viewHolder.linearLayout.setBackground(mActivit.getResources().getDrawable(R.drawable.activity_background));
		}
		// A new listener is attached on every bind, so a reused row opens the trend now at its
		// position, captured through the final local variable.
		viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				intent.setClass(mActivit, TrendDetailActivity.class);
				intent.putExtra("back_text", titleName);
				intent.putExtra("bean", entity);
				mActivit.startActivity(intent);
			}
		});
		return contentView;
	}
	/**
	 * These edit the shared list in place and do not notify the view. getAlls returns the same
	 * list object.
	 */
	public void clearAlls()
	{
		mlists.clear();
	}
	public void addItems(List<TrendEntity> lists)
	{
		mlists.addAll(lists);
	}
	public List<TrendEntity> getAlls()
	{
		return mlists;
	}
}

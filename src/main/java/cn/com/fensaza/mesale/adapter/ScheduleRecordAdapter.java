/*
 * Lists schedule records, showing each one's content and mark date in record_item rows. A tap
 * opens RecordDetailActivity. The detail screen receives the record, the back title from the
 * constructor and the same date pattern used to format the row.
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
import cn.com.fensaza.mesale.activity.schedule.RecordDetailActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.RecordEntity;
import cn.com.fensaza.mesale.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleRecordAdapter extends BaseAdapter
{
	private FragmentActivity mActivit;
	private List<RecordEntity> mlists = new ArrayList<RecordEntity>();
	private String dateFormat;
	private String titleName;
	/**
	 * Every row's click handler shares this one Intent. Each click resets its target and extras
	 * before starting the detail screen.
	 */
	Intent intent = new Intent();
	public ScheduleRecordAdapter(FragmentActivity activity, List<RecordEntity> lists, boolean isShowGuardian,String dateFormat,String titleName)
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
		final RecordEntity entity = mlists.get(position);
		viewHolder.text1.setText(entity.getRecordContent());
		// The mark date is formatted with the pattern given to the constructor.
		viewHolder.text2.setText(DateUtils.formatDateFromDate( dateFormat, entity.getMarkDate()));
		// Only rows after the first get the activity_background drawable. Row 0 keeps the layout's
		// own background.
		if (position !=0 )
		{
			viewHolder.linearLayout.setBackground(mActivit.getResources().getDrawable(R.drawable.activity_background));
		}
		// The listener is replaced on each bind, so a reused row opens the record now at its
		// position, held by the final local variable.
		viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				intent.setClass(mActivit, RecordDetailActivity.class);
				intent.putExtra("back_text", titleName);
				intent.putExtra("bean", entity);
				// The pattern is passed on so the detail screen receives the same format string
				// used in this list.
				intent.putExtra("dateFormat", dateFormat);
				mActivit.startActivity(intent);
			}
		});
		return contentView;
	}
	/**
	 * The list is changed in place and the view is not notified. getAlls hands back this same
	 * list, not a copy.
	 */
	public void clearAlls()
	{
		mlists.clear();
	}
	public void addItems(List<RecordEntity> lists)
	{
		mlists.addAll(lists);
	}
	public List<RecordEntity> getAlls()
	{
		return mlists;
	}
}

/*
 * Shows quote entities as list rows using the platform BaseAdapter, with the count, items and ids
 * all taken from the list given to the constructor. Each row keeps its views in a ViewHolder tag.
 * Binding turns the validity dates, quote number and status into labelled strings. The
 * person-in-charge row appears only when the constructor's isShowGuardian flag is set.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.db.dao.impl.QuoteDaoImpl;
import cn.com.fensaza.mesale.entity.table.QuoteEntity;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QuoteListAdapter extends BaseAdapter
{
	private BaseActivity mActivit;
	/**
	 * The constructor replaces this with its argument, so the adapter shares and changes the
	 * caller's list.
	 */
	private List<QuoteEntity> mlists = new ArrayList<QuoteEntity>();
	private boolean isShowGuardian = false;
	private boolean isSearch = false;
	private boolean selectIf = false;
	private QuoteDaoImpl orderDaoImpl;
	private int userId;
	private Intent intent = new Intent();
	public QuoteListAdapter(BaseActivity activity, List<QuoteEntity> lists, boolean isShowGuardian, boolean isSearch, boolean selectIf)
	{
		this.mlists = lists;
		this.mActivit = activity;
		this.isShowGuardian = isShowGuardian;
		this.isSearch = isSearch;
		this.selectIf = selectIf;
		orderDaoImpl = new QuoteDaoImpl(mActivit);
		// The current user id is read once from preferences and written into each entity when its
		// row is bound.
		userId = SharedPrefsUtil.getInt(mActivit, "user_id");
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
		// The position is used as the id, so ids move when items are cleared or added.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent)
	{
		ViewHolder  viewHolder;
		if (contentView == null)
		{
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(mActivit).inflate(R.layout.quote_list_item, null);
			viewHolder.relativeLayout = (RelativeLayout) contentView.findViewById(R.id.rlayout_guardian);
			viewHolder.relativeLayout1 = (RelativeLayout) contentView.findViewById(R.id.relaLayout_title);
			viewHolder.text1 = (TextView) contentView.findViewById(R.id.tv_quote_name);
			viewHolder.text2 = (TextView) contentView.findViewById(R.id.tv_startTime_endTime);
			viewHolder.text3 = (TextView) contentView.findViewById(R.id.tv_customer_name);
			viewHolder.text4 = (TextView) contentView.findViewById(R.id.tv_order_number);
			viewHolder.text5 = (TextView) contentView.findViewById(R.id.tv_quote_status);
			viewHolder.text7 = (TextView) contentView.findViewById(R.id.tv_guardian);

			contentView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) contentView.getTag();	
		}
		QuoteEntity entity = mlists.get(position);
		// This changes the entity itself, so every entity that has been displayed carries this
		// user id.
		entity.setUser_id(userId);
		viewHolder.text1.setText(entity.getQuotationName());
		// Joins the begin and end dates with a hyphen, each formatted by DateUtils' Chinese
		// year-month-day formatter.
		viewHolder.text2.setText(String.valueOf(DateUtils.formatDateToChineseYMD(entity.getEffectiveBeginTime()) + "-" + DateUtils.formatDateToChineseYMD(entity.getEffectiveEndTime())));
		viewHolder.text3.setText(entity.getCustomerName());
		viewHolder.text4.setText(StringUtils.joinString("报价单号", "：NO.", entity.getQuotationCode()));
		viewHolder.text5.setText(StringUtils.joinString("报价状态", "：", entity.getQuotationStateDisplay()));
		// The text is set only on the shown branch. When hidden, the whole row is GONE, so old
		// text in a reused row is never visible.
		if (isShowGuardian)
		{
			viewHolder.text7.setText(StringUtils.joinString("负责人", "：", entity.getChargePersonName()));
			viewHolder.relativeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.relativeLayout.setVisibility(View.GONE);
		}

		return contentView;
	}
	/**
	 * Neither method notifies the view. The caller must call notifyDataSetChanged afterwards.
	 */
	public void clearAlls()
	{
		mlists.clear();
	}
	public void addItems(List<QuoteEntity> lists)
	{
		mlists.addAll(lists);
	}

}

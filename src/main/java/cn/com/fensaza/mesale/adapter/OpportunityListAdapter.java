/*
 * Lists sales opportunities, one row per OpportunityEntity, showing the name, validity period,
 * customer, progress stage and state, and optionally the person in charge. The row layout is
 * inflated once for each new row and its views are cached in a ViewHolder tag. getView then
 * rebinds every field from the entity at that position. The constructor reads user_id from shared
 * preferences once, and each bind writes that id onto the entity being shown. clearAlls and
 * addItems change the caller's list in place and leave refreshing to the caller.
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
import cn.com.fensaza.mesale.db.dao.impl.OpportunityEntityDaoImpl;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OpportunityListAdapter extends BaseAdapter {
	/** 数据集合 **/
	private List<OpportunityEntity> mList=new ArrayList<OpportunityEntity>();
	/** 基础Activity **/
	private BaseActivity mActivit;
	/** 声明意图 **/
	Intent intent=new Intent();
	/**
	 * When true, every row shows the guardian layout with the person in charge; when false, it is
	 * hidden in every row.
	 */
	private boolean isShowGuardian=false;
	private boolean isSearch;
	@SuppressWarnings("unused")
	private boolean selectIf;
	private OpportunityEntityDaoImpl orderDaoImpl;
	private int userId;

	/**
	 * 构造函数
	 */
	public OpportunityListAdapter(BaseActivity mActivity,List<OpportunityEntity> list,boolean isShowGuardian,boolean isSearch,boolean selectIf) {
		// The caller's list itself is kept, not a copy, so clearAlls and addItems also change it.
		// A null argument makes getCount throw NullPointerException.
		this.mList = list;
		this.mActivit = mActivity;
		this.isShowGuardian=isShowGuardian;
		this.isSearch=isSearch;
		this.selectIf=selectIf;
		orderDaoImpl=new OpportunityEntityDaoImpl(mActivit);
		userId=SharedPrefsUtil.getInt(mActivit,"user_id");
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
	public View getView(int position, View contextView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contextView == null) {
			holder = new ViewHolder();
			contextView = LayoutInflater.from(mActivit).inflate(R.layout.opportunity_list_item, null);
			holder.relativeLayout = (RelativeLayout) contextView.findViewById(R.id.rlayout_guardian);
			holder.relativeLayout1 = (RelativeLayout) contextView.findViewById(R.id.relaLayout_title);
			holder.text1 = (TextView) contextView.findViewById(R.id.tv_opportunity_name);
			holder.text2 = (TextView) contextView.findViewById(R.id.tv_startTime_endTime);
			holder.text3 = (TextView) contextView.findViewById(R.id.tv_customer_name);
			holder.text4 = (TextView) contextView.findViewById(R.id.tv_opportunity_Advance_status);
			holder.text5 = (TextView) contextView.findViewById(R.id.tv_opportunity_status);
			holder.text7 = (TextView) contextView.findViewById(R.id.tv_guardian);
			contextView.setTag(holder);
		} else {
			holder = (ViewHolder) contextView.getTag();
		}
		final OpportunityEntity entity = (OpportunityEntity) mList.get(position);
		
		// Stamps the current user id onto the entity as a side effect of drawing it, so an entity
		// only carries the id once its row has been bound.
		entity.setUser_id(userId);
		holder.text1.setText(entity.getChanceName());
		// The period text is the start date and end date, each formatted, joined by a hyphen with
		// the start first.
		holder.text2.setText(DateUtils.formatDateToChineseYMD(entity.getEffectiveBeginTime())+"-"+DateUtils.formatDateToChineseYMD(entity.getEffectiveEndTime()));
		holder.text3.setText(entity.getCustomerName());
		holder.text4.setText(StringUtils.joinString("机会进展状态","：",entity.getOpportunityAdvanceStageDisplay()));
		holder.text5.setText(StringUtils.joinString("机会状态","：",entity.getChanceStateDisplay()));
		// Both branches set the visibility because a recycled row may carry the other state. The
		// guardian text is left as it was when the layout is hidden, which is not visible.
		if(isShowGuardian){
			holder.text7.setText(StringUtils.joinString("负责人","：",entity.getChargePersonName()));
			holder.relativeLayout.setVisibility(View.VISIBLE);
		}else{
			holder.relativeLayout.setVisibility(View.GONE);
		}
		return contextView;
	}
	/**
	 * 清空适配器
	 */
	public void clearAlls(){
		mList.clear();
	}
	/**
	 * 添加数据
	 */
	public void addItems(List<OpportunityEntity> entity){
		mList.addAll(entity);
	}
}

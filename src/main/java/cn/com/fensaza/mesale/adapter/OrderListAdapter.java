/*
 * Lists orders, one row per OrderEntity, showing the order name, creation date, customer, order
 * number and state, and optionally the person in charge. Each new row inflates its layout once and
 * caches its views in a ViewHolder tag. getView rebinds every field from the entity at that
 * position. The user_id preference is read once in the constructor and written onto each entity as
 * its row is bound. clearAlls and addItems change the caller's list in place and leave refreshing
 * to the caller.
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
import cn.com.fensaza.mesale.db.dao.impl.OrderDaoImpl;
import cn.com.fensaza.mesale.entity.table.OrderEntity;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter{
	/** 数据集合 **/
	private List<OrderEntity> mlists=new ArrayList<OrderEntity>();
	/** 基础Activity **/
	private BaseActivity mActivit;
	/** 声明意图 **/
	private Intent intent=new Intent();
	/**
	 * Chooses for the whole adapter, not per row, whether the guardian layout appears.
	 */
	private boolean isShowGuardian=false;
	private boolean isSearch;
	@SuppressWarnings("unused")
	private boolean selectIf;
	private OrderDaoImpl orderDaoImpl;
	private int userId;
	/**
	 * 构造函数
	 */
	public OrderListAdapter(BaseActivity mActivity,List<OrderEntity> list,boolean isShowGuardian,boolean isSearch,boolean selectIf) {
		// The caller's list itself is kept, not copied, so later changes made through either
		// reference are shared. A null argument makes every list call throw NullPointerException.
		this.mlists = list;
		this.mActivit = mActivity;
		this.isShowGuardian=isShowGuardian;
		this.isSearch=isSearch;
		this.selectIf=selectIf;
		orderDaoImpl=new OrderDaoImpl(mActivit);
		userId=SharedPrefsUtil.getInt(mActivit,"user_id");
	}

	@Override
	public int getCount() {
		return mlists.size();
	}

	@Override
	public Object getItem(int position) {
		return mlists.get(position);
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
			contextView = LayoutInflater.from(mActivit).inflate(R.layout.order_list_item, null);
			holder.relativeLayout = (RelativeLayout) contextView.findViewById(R.id.rlayout_guardian);
			holder.relativeLayout1 = (RelativeLayout) contextView.findViewById(R.id.relaLayout_title);
			holder.text1 = (TextView) contextView.findViewById(R.id.tv_order_name);
			holder.text2 = (TextView) contextView.findViewById(R.id.tv_createTime);
			holder.text3 = (TextView) contextView.findViewById(R.id.tv_customer_name);
			holder.text4 = (TextView) contextView.findViewById(R.id.tv_order_number);
			holder.text5 = (TextView) contextView.findViewById(R.id.tv_order_status);
			holder.text7 = (TextView) contextView.findViewById(R.id.tv_guardian);
			contextView.setTag(holder);
		} else {
			holder = (ViewHolder) contextView.getTag();
		}
		final OrderEntity entity = (OrderEntity) mlists.get(position);
		
		// Writes the current user id onto the entity while drawing it, so only entities whose rows
		// have been bound carry the id.
		entity.setUser_id(userId);
		holder.text1.setText(entity.getOrderName());
		holder.text2.setText(DateUtils.formatDateToChineseYMD(entity.getCreateTime()));
		holder.text3.setText(entity.getCustomerName());
		// The separator carries the NO. prefix ahead of the order code.
		holder.text4.setText(StringUtils.joinString("订单号","：NO.",entity.getOrderCode()));
		holder.text5.setText(StringUtils.joinString("订单状态","：",entity.getOrderStateDisplay()));
		// Both branches set the visibility because a recycled row may still carry the other state.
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
		mlists.clear();
	}
	/**
	 * 添加数据
	 */
	public void addItems(List<OrderEntity> entity){
		mlists.addAll(entity);
	}
}

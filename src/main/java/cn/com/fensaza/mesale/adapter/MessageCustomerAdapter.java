package cn.com.fensaza.mesale.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over the caller's list; clearAlls and addItems change that same list, and the
 * caller must call notifyDataSetChanged afterwards.
 */
public class MessageCustomerAdapter extends BaseAdapter {

	/** 数据集合 **/
	private List<Visit> mlist=new ArrayList<Visit>();
	/** 基础Activity **/
	private BaseActivity mActivit;

	/** 声明意图 **/
	Intent intent=new Intent();
	
	/**
	 * 构造函数
	 */
	public MessageCustomerAdapter(BaseActivity mActivity,List<Visit> list) {
		// The list passed in replaces the initial empty one, so a null list makes getCount throw.
		this.mlist = list;
		this.mActivit = mActivity;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contextView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contextView == null) {
			viewHolder = new ViewHolder();
			contextView = LayoutInflater.from(mActivit).inflate(R.layout.message_list_item, null);
			viewHolder.relativeLayout = (RelativeLayout) contextView.findViewById(R.id.rlayout_item);
			viewHolder.text1 = (TextView) contextView.findViewById(R.id.tv_customer_name);
			viewHolder.text2 = (TextView) contextView.findViewById(R.id.tv_follow_content);
			viewHolder.text3 = (TextView) contextView.findViewById(R.id.tv_time);
			viewHolder.iv1 = (ImageView) contextView.findViewById(R.id.iv_title_icon);
			viewHolder.text4 = (TextView) contextView.findViewById(R.id.msg_redpoint);
			contextView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contextView.getTag();
		}
		final Visit entity = mlist.get(position);
		// Type 1 is shown as a notice, type 2 as a customer message with a count; any other type
		// rebinds nothing, so a recycled row keeps the previous item's text.
		if(entity.getMsgType()==1){
			//公告
			viewHolder.text1.setText("公 告");
			viewHolder.text2.setText(entity.getContent());
			// Only hour and minute are shown, e.g. a time of 14:05 on any day shows "14:05".
			viewHolder.text3.setText(DateUtils.formatDateFromDate("HH:mm", entity.getVisitIdTime()));
			
		}else if(entity.getMsgType()==2){
			viewHolder.text1.setText(entity.getCustomerName());
			// Builds e.g. "(Creator)content" from creator name and message text.
			viewHolder.text2.setText(StringUtils.joinString("(",entity.getCreatePersonName(),")",entity.getMsgContent()));
			viewHolder.text3.setText(DateUtils.formatDateFromDate("HH:mm", entity.getVisitIdTime()));
			// The badge shows the raw count, e.g. 3 shows "3"; zero or less hides it so a recycled
			// row does not keep an old badge.
			if(entity.getMsgCount()>0){
				viewHolder.text4.setVisibility(View.VISIBLE);
				viewHolder.text4.setText(String.valueOf(entity.getMsgCount()));
			}else{
				viewHolder.text4.setVisibility(View.GONE);
			}
		}
		return contextView;
	}
	/**
	 * 清空适配器
	 */
	public void clearAlls(){
		mlist.clear();
	}
	/**
	 * 添加数据
	 */
	public void addItems(List<Visit> entity){
		mlist.addAll(entity);
	}

}

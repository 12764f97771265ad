/*
 * Shows contract records in a list, one row per contract with its name, validity dates, customer,
 * contract number, signing date and, when requested, the person in charge. The adapter holds the
 * caller's list object itself, so addItems and clearAlls change that same list. Neither of them
 * triggers a redraw on its own.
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
import cn.com.fensaza.mesale.db.dao.impl.ContractDaoImpl;
import cn.com.fensaza.mesale.entity.table.ContractEntity;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同列表adapter
 */
public class ContractListAdapter extends BaseAdapter {
	private List<ContractEntity> mlists = new ArrayList<ContractEntity>();
	private BaseActivity mActivit;
	private boolean isShowGuardian = false;
	private boolean isSearch;
	private boolean selectIf;
	private Intent intent = new Intent();
	private ContractDaoImpl contractDaoImpl;
	private int userId;

	public ContractListAdapter(BaseActivity activity, List<ContractEntity> lists, boolean isShowGuardian, boolean isSearch,boolean selectIf) {
		// Keeps the caller's list rather than a copy, so later changes made by either side show up
		// in the rows.
		mlists = lists;
		mActivit = activity;
		this.isShowGuardian = isShowGuardian;
		this.isSearch = isSearch;
		this.selectIf=selectIf;
		contractDaoImpl = new ContractDaoImpl(mActivit);
		// The user id is read once from shared preferences under "user_id" and stamped onto each
		// contract as it is bound.
		userId = SharedPrefsUtil.getInt(mActivit, "user_id");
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
		// The row position serves as the id, so an id changes whenever items are added before it
		// or the list is cleared.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are found once per inflated row and cached in the tag; reused rows take them back
		// from there.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(mActivit).inflate(R.layout.contract_list_item, null);
			viewHolder.relativeLayout = (RelativeLayout) contentView.findViewById(R.id.rlayout_guardian);
			viewHolder.relativeLayout1 = (RelativeLayout) contentView.findViewById(R.id.relaLayout_title);
			viewHolder.text1 = (TextView) contentView.findViewById(R.id.tv_contract_name);
			viewHolder.text2 = (TextView) contentView.findViewById(R.id.tv_startTime_endTime);// 合同有效期始终
			viewHolder.text3 = (TextView) contentView.findViewById(R.id.tv_customer_name);
			viewHolder.text4 = (TextView) contentView.findViewById(R.id.tv_contract_number);
			viewHolder.text5 = (TextView) contentView.findViewById(R.id.tv_contract_status);
			viewHolder.text7 = (TextView) contentView.findViewById(R.id.tv_guardian);
			
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		ContractEntity entity = mlists.get(position);
		entity.setUser_id(userId);
		viewHolder.text1.setText(entity.getContractName());
		// The validity range is the formatted start date and end date joined by a hyphen.
		viewHolder.text2.setText(new StringBuilder().append(DateUtils.formatDateToChineseYMD(entity.getEffectTime())).append("-")
				.append(DateUtils.formatDateToChineseYMD(entity.getEndTime())).toString());
		viewHolder.text3.setText(entity.getCustomerName());
		viewHolder.text4.setText(StringUtils.joinString("合同编号", "：NO.", entity.getContractNo()));
		viewHolder.text5.setText(StringUtils.joinString("签订时间", "：", DateUtils.formatDate(entity.getSignTime())));
		// The person-in-charge text is filled only when shown; when hidden, a reused row keeps its
		// old text inside a gone view.
		if (isShowGuardian) {// 需要显示负责人
			viewHolder.text7.setText(StringUtils.joinString("负责人", "：", entity.getChargePersonName()));
			viewHolder.relativeLayout.setVisibility(View.VISIBLE); 
		} else {
			viewHolder.relativeLayout.setVisibility(View.GONE);
		}

		return contentView;
	}

	/**
	 * @see：添加所有数据项
	 * @param mlists
	 */
	public void addItems(List<ContractEntity> mlists) {
		// Appends to the held list; call notifyDataSetChanged afterwards so the rows redraw.
		this.mlists.addAll(mlists);
	}

	/**
	 * @see：清空所有
	 */
	public void clearAlls() {
		// Empties the held list, which is also the caller's list; a redraw must be requested
		// separately.
		mlists.clear();
	}

}

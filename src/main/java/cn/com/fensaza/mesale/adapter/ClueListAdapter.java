/*
 * Shows clue entities in list rows with name, validity date range, customer, assessment, state
 * and, if enabled, the person in charge. The user id read from shared preferences at construction
 * is stamped onto each entity as it is bound. clearAlls, addItems and addOneItem change the
 * caller's list without notifying, so the caller must call notifyDataSetChanged.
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
import cn.com.fensaza.mesale.db.dao.impl.ClueEntityDaoImpl;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ClueListAdapter extends BaseAdapter {

	/**
	 * This initial list is replaced by the constructor's argument.
	 */
	private List<ClueEntity> mlists = new ArrayList<ClueEntity>();

	/**
	 * When true, each row shows the person-in-charge line. Otherwise that block is hidden.
	 */
	private boolean isShowGuardian = false;

	Intent intent = new Intent();
	private BaseActivity mActivit;
	private boolean isSearch;
	private boolean selectIf;
	private int userId;
	private ClueEntityDaoImpl orderDaoImpl;

	/**
	 * Keeps the given list by reference. It reads the "user_id" preference once at this point.
	 */
	public ClueListAdapter(BaseActivity activity, List<ClueEntity> lists, boolean isShowGuardian, boolean isSearch, boolean selectIf) {
		mlists = lists;
		mActivit = activity;
		this.isShowGuardian = isShowGuardian;
		this.isSearch = isSearch;
		this.selectIf = selectIf;
		orderDaoImpl = new ClueEntityDaoImpl(mActivit);
		// The value is read only here, so a later change to the stored user id is not seen by this
		// adapter.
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
		return position;
	}

	@Override
	public View getView(final int index, View contentView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(mActivit).inflate(R.layout.clue_list_item, null);
			viewHolder.relativeLayout = (RelativeLayout) contentView.findViewById(R.id.rlayout_guardian);
			viewHolder.relativeLayout1 = (RelativeLayout) contentView.findViewById(R.id.RLayout_item_title);
			viewHolder.text1 = (TextView) contentView.findViewById(R.id.tv_clue_name);
			viewHolder.text2 = (TextView) contentView.findViewById(R.id.tv_startTime_endTime);
			viewHolder.text3 = (TextView) contentView.findViewById(R.id.tv_customer_name);
			viewHolder.text4 = (TextView) contentView.findViewById(R.id.tv_clue_clueAssess);
			viewHolder.text5 = (TextView) contentView.findViewById(R.id.tv_clue_status);
			viewHolder.ratingBar = (RatingBar) contentView.findViewById(R.id.ratingbar_star);
			viewHolder.text7 = (TextView) contentView.findViewById(R.id.tv_guardian);

			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		ClueEntity entity = mlists.get(index);
		// Binding changes the entity itself by setting its user id each time the row is shown.
		entity.setUser_id(userId);
		viewHolder.text1.setText(entity.getClueName());
		// Both ends of the validity range go through DateUtils.formatDateToChineseYMD and are
		// joined by "-".
		viewHolder.text2.setText(new StringBuilder(String.valueOf(DateUtils.formatDateToChineseYMD(entity.getEffectiveBeginTime())))
				.append("-").append(DateUtils.formatDateToChineseYMD(entity.getEffectiveEndTime())).toString());
		viewHolder.text3.setText(entity.getCustomerName());
		// The label, a full-width colon and the display value are passed to joinString.
		viewHolder.text4.setText(StringUtils.joinString("线索评估", "：", entity.getClueAssessDisplay()));
		viewHolder.text5.setText(StringUtils.joinString("线索状态", "：", entity.getClueStateDisplay()));

		if (isShowGuardian) {
			viewHolder.text7.setText(StringUtils.joinString("负责人", "：", entity.getChargePersonName()));
			viewHolder.relativeLayout.setVisibility(View.VISIBLE);
		} else {
			// When the block is hidden, its text is left as it was.
			viewHolder.relativeLayout.setVisibility(View.GONE);
		}
		return contentView;
	}

	public void clearAlls() {
		mlists.clear();
	}

	public void addItems(List<ClueEntity> lists) {
		mlists.addAll(lists);
	}

	public void addOneItem(ClueEntity entity) {
		// Inserts at the front, so the new clue becomes the first row.
		mlists.add(0, entity);
	}

}

/*
 * Displays comments in list rows as the sender name followed by a colon and the trimmed text. Row
 * views are reused through the ViewHolder tag. The mutators change the caller's list without
 * notifying the adapter.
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
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.CommentEntity;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	/**
	 * This initial list is replaced by the constructor's argument.
	 */
	private List<CommentEntity> mlists = new ArrayList<CommentEntity>();

	Intent intent = new Intent();
	private FragmentActivity mActivit;

	/**
	 * Keeps the given list by reference.
	 */
	public CommentAdapter(FragmentActivity activity, List<CommentEntity> lists) {
		mlists = lists;
		mActivit = activity;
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
			contentView = LayoutInflater.from(mActivit).inflate(R.layout.comment_item, null);
			viewHolder.linearLayout = (LinearLayout) contentView.findViewById(R.id.LLayout_root);
			viewHolder.text1 = (TextView) contentView.findViewById(R.id.tv_senderName);
			viewHolder.text2 = (TextView) contentView.findViewById(R.id.tv_textContent);
			
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		CommentEntity entity = mlists.get(index);
		// The sender name, an empty string and ":" are passed to joinString.
		viewHolder.text1.setText(StringUtils.joinString(entity.getSenderName(), "", ":"));
		// A null text shows as empty. Otherwise it is trimmed before display.
		viewHolder.text2.setText(entity.getTextContent() == null ? "" : entity.getTextContent().trim());
		// Only rows after the first have their background set here.
		if (index != 0) {
			viewHolder.linearLayout.setBackground(mActivit.getResources().getDrawable(R.drawable.activity_background));
		}
		return contentView;
	}


	/**
	 * @Descrip:清除所有数据
	 */
	public void clearAlls() {
		mlists.clear();

	}

	/**
	 * @param lists
	 * @Descrip:添加数据
	 */

	public void addItems(List<CommentEntity> lists) {
		// Appends to the end of the caller's list.
		mlists.addAll(lists);
	}
	
	/**
	 * @param entity
	 * @Description:添加一条信息
	 */
	public void addItems(CommentEntity entity) {
		// Appends one comment to the end.
		mlists.add(entity);
	}
	
	/**
	 * @return
	 * @Descrip:获取数据
	 */
	public List<CommentEntity> getAlls() {
		// Returns the live list, not a copy.
		return mlists;

	}

}

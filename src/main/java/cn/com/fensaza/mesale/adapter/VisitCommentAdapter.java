/*
 * Shows a comment thread as chat-style rows. A row uses the send bubble when the sender id matches
 * the current user's id and the receive bubble otherwise. The other party's avatar comes from each
 * comment's URL and the user's own avatar from the saved header image URL, loaded through
 * Universal Image Loader with the options passed in. Each ImageView created is also kept in
 * images, so that clearHeap can release background bitmaps when the activity is finishing.
 */
package cn.com.fensaza.mesale.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.javabean.VisitCommentBean;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VisitCommentAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<VisitCommentBean> mList;
	private DisplayImageOptions options;
	/**
	 * Holds every avatar view ever inflated, two per new row; it grows only when a row is
	 * inflated, not when one is recycled.
	 */
	List<ImageView> images;

	public VisitCommentAdapter(Activity mActivity, List<VisitCommentBean> list, DisplayImageOptions options) {
		super();
		this.mActivity = mActivity;
		this.mList = list;
		this.options = options;
		images = new ArrayList<ImageView>();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.comment_list_item, null);
			viewHolder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.rlayout_receive);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.tv_receive_time);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.tv_receive_content);
			viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.iv_receive_userhead);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.rlayout_send);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.tv_send_time);
			viewHolder.text4 = (TextView) convertView.findViewById(R.id.tv_send_content);
			viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.iv_send_userhead);
			convertView.setTag(viewHolder);
			// Both avatar views are recorded here, once per inflated row, for clearHeap.
			images.add(viewHolder.iv1);
			images.add(viewHolder.iv2);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		VisitCommentBean bean = mList.get(position);
		// Empty receiver URLs fall back to a bundled head image, so recycled rows never keep
		// another comment's avatar.
		if (StringUtils.isNotEmpty(bean.getReceiverheadUrl())) {
			ImageLoader.getInstance().displayImage(bean.getReceiverheadUrl(), viewHolder.iv1, options);
		} else {
			viewHolder.iv1.setImageResource(R.drawable.text_head1);
		}
		// The user's own avatar is loaded into the send bubble on every bind, even when that
		// bubble is hidden.
		if (StringUtils.isNotEmpty(SharedPrefsUtil.getString(mActivity, "headerImageFileUrl"))) {
			ImageLoader.getInstance().displayImage(SharedPrefsUtil.getString(mActivity, "headerImageFileUrl"),
					viewHolder.iv2, options);
		} else {
			viewHolder.iv2.setImageResource(R.drawable.head_portraits);
		}
		// Calls equals on the sender id, so each comment must carry a non-null sender id.
		if (bean.getSenderId().equals(StringUtils.getUser(mActivity).getId())) {
			viewHolder.relativeLayout1.setVisibility(View.GONE);
			viewHolder.relativeLayout2.setVisibility(View.VISIBLE);
			viewHolder.text3.setText(DateUtils.formatDateFromDate("yyyy-MM-dd HH:mm:ss", bean.getCreateTime()));
			viewHolder.text4.setText(bean.getMsgContent());
		} else {
			viewHolder.relativeLayout1.setVisibility(View.VISIBLE);
			viewHolder.relativeLayout2.setVisibility(View.GONE);
			viewHolder.text1.setText(DateUtils.formatDateFromDate("yyyy-MM-dd HH:mm:ss", bean.getCreateTime()));
			viewHolder.text2.setText(bean.getMsgContent());
		}

		return convertView;
	}

	public void clearAlls() {
		mList.clear();
	}

	public void addItem(VisitCommentBean bean) {
		mList.add(bean);
	}

	public void addAllItems(List<VisitCommentBean> bean) {
		mList.addAll(bean);
	}
	
	public List<VisitCommentBean>getAlls(){
		return mList;
	}
	
	/**
	 * 这里是对Bitmap对象的清理解决内存泄漏
	 */
	public void clearHeap() {
		// Runs only when at least one view has been recorded; bitmaps are released only if the
		// activity is finishing.
		if (images != null && images.size() > 0) {
			try {
				// 这里是对Bitmap对象的清理解决内存泄漏
				for (int i = 0; i < images.size(); i++) {
					// The cast assumes a BitmapDrawable background; any other drawable type
					// throws, the catch prints it, and the remaining views are skipped.
					BitmapDrawable bd = (BitmapDrawable) images.get(i).getBackground();
					if (mActivity.isFinishing()) {
						if (bd != null) {
							// 去除背景
							images.get(i).setBackgroundResource(0);
							bd.setCallback(null);
							bd.getBitmap().recycle();
							LogUtils.i("SignInListAdapter", "图片Icon对象回收");
						}
					}
				}
				// 主动回收内存空间
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

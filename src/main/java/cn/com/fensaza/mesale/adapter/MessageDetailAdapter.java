/*
 * Shows a comment thread as a list in which every row holds two layouts, one for received messages
 * and one for the current user's own, and only one is made visible per row. getView picks the side
 * by comparing the comment's sender id with the id of the user from StringUtils.getUser, loads
 * both avatars through the shared ImageLoader and formats the creation time. clearAlls, addItem
 * and addAllItems change the caller's list in place and do not call notifyDataSetChanged. The
 * avatar views kept in images are what clearHeap walks.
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

public class MessageDetailAdapter extends BaseAdapter {

	/** 数据集合 **/
	private List<VisitCommentBean> mList;
	/** 基础Activity **/
	private Activity mActivity;

	/**
	 * These display settings are passed to every ImageLoader call in getView.
	 */
	DisplayImageOptions options;
	/**
	 * Holds the two avatar views of every row inflated so far; clearHeap walks this list.
	 */
	List<ImageView> images;
	
	/**
	 * 构造函数
	 */
	public MessageDetailAdapter(Activity mActivity, List<VisitCommentBean> mList,DisplayImageOptions options) {
		this.mActivity = mActivity;
		this.mList = mList;
		this.options=options;
		images=new ArrayList<ImageView>();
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
		ViewHolder viewHolder = null;
		if (contextView == null) {
			viewHolder = new ViewHolder();
			contextView = LayoutInflater.from(mActivity).inflate(R.layout.comment_list_item, null);

			viewHolder.relativeLayout1 = (RelativeLayout) contextView.findViewById(R.id.rlayout_receive);
			viewHolder.text1 = (TextView) contextView.findViewById(R.id.tv_receive_time);// 时间
			viewHolder.text2 = (TextView) contextView.findViewById(R.id.tv_receive_content);// 评论内容
			viewHolder.iv1 = (ImageView) contextView.findViewById(R.id.iv_receive_userhead);// 对方头像
			
			viewHolder.relativeLayout2= (RelativeLayout) contextView.findViewById(R.id.rlayout_send);
			viewHolder.text3 = (TextView) contextView.findViewById(R.id.tv_send_time);// 时间
			viewHolder.text4 = (TextView) contextView.findViewById(R.id.tv_send_content);// 评论内容
			viewHolder.iv2 = (ImageView) contextView.findViewById(R.id.iv_send_userhead);// 自己头像
			contextView.setTag(viewHolder);
			
			images.add(viewHolder.iv1);
			images.add(viewHolder.iv2);
		} else {
			viewHolder = (ViewHolder) contextView.getTag();
		}
		VisitCommentBean bean=mList.get(position);
		// A missing receiver avatar URL falls back to a bundled drawable. Setting the image in
		// both branches keeps a recycled row from showing the previous comment's picture.
		if(StringUtils.isNotEmpty(bean.getReceiverheadUrl())){
			ImageLoader.getInstance().displayImage(bean.getReceiverheadUrl(), viewHolder.iv1,options);			
		}else{
			viewHolder.iv1.setImageResource(R.drawable.text_head1);
		}
		
		// The user's own avatar comes from the headerImageFileUrl preference, which is read on
		// every bind rather than taken from the comment.
		if(StringUtils.isNotEmpty(SharedPrefsUtil.getString(mActivity, "headerImageFileUrl"))){
			ImageLoader.getInstance().displayImage(SharedPrefsUtil.getString(mActivity, "headerImageFileUrl"), viewHolder.iv2,options);
		}else{
			viewHolder.iv2.setImageResource(R.drawable.head_portraits);
		}
		// This uses equals on the sender id, so getSenderId must not return null. On a match the
		// send layout is shown, otherwise the receive layout. Each branch sets both visibilities
		// because rows are recycled.
		if(bean.getSenderId().equals(StringUtils.getUser(mActivity).getId())){
			viewHolder.relativeLayout1.setVisibility(View.GONE);
			viewHolder.relativeLayout2.setVisibility(View.VISIBLE);
			viewHolder.text3.setText(DateUtils.formatDateFromDate("yyyy-MM-dd HH:mm:ss",bean.getCreateTime()));
			viewHolder.text4.setText(bean.getMsgContent());
		}else{
			viewHolder.relativeLayout1.setVisibility(View.VISIBLE);
			viewHolder.relativeLayout2.setVisibility(View.GONE);
			viewHolder.text1.setText(DateUtils.formatDateFromDate("yyyy-MM-dd HH:mm:ss", bean.getCreateTime()));
			viewHolder.text2.setText(bean.getMsgContent());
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
	public void addItem(VisitCommentBean entity){
		mList.add(entity);
	}
	/**
	 * 添加集合数据
	 */
	public void addAllItems(List<VisitCommentBean> entity){
		mList.addAll(entity);
	}
	/**
	 * 获取集合
	 */
	public List<VisitCommentBean> getAlls(){
		return mList;
	}
	/**
	 * Acts only while the activity is finishing. For each kept avatar view it detaches and
	 * recycles a BitmapDrawable background, then asks for a garbage collection. A background that
	 * is not a BitmapDrawable makes the cast throw, and the caught exception is printed, which
	 * ends the loop at that view.
	 */
	public void clearHeap() {
		if (images != null && images.size() > 0) {
			try {
				BitmapDrawable bd;
				for (int i = 0; i < images.size(); i++) {
					bd = (BitmapDrawable) images.get(i).getBackground();
					if (mActivity.isFinishing()) {
						if (bd != null) {
							images.get(i).setBackgroundResource(0);
							bd.setCallback(null);
							bd.getBitmap().recycle();
							LogUtils.i("SignInListAdapter", "图片Icon对象回收");
						}
					}
				}
				System.gc();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}

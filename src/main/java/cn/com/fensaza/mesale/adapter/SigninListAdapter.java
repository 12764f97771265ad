/*
 * Shows sign-in records with the user, time, content, address, a map snapshot and an optional
 * photo, and loads the images with Universal Image Loader. Tapping the photo opens a full-screen
 * viewer with its URL. Tapping the address area opens the map activity with a one-element list
 * holding that record's coordinates and address. All rows share one Intent and one latLngs list,
 * which are reused on every click. addItems and clearAlls change the list in place, and clearHeap
 * releases the background bitmaps of the tracked image views when the activity is finishing.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.home.ShowImageFullScreen;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.javabean.LatLngBean;
import cn.com.fensaza.mesale.entity.table.SigninEntity;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.amap.GMapViewActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SigninListAdapter extends BaseAdapter {
	private List<SigninEntity> mlist = new ArrayList<SigninEntity>();
	private BaseActivity mActivit;
	// 设置图片属性
	private DisplayImageOptions options;
	/**
	 * One Intent serves every click. setClass and putExtra overwrite their own keys, but extras
	 * from an earlier click stay on it.
	 */
	Intent intent = new Intent();
	private LatLngBean latLngBean;
	/**
	 * Cleared before each add, so the map activity always receives exactly one point.
	 */
	private List<LatLngBean> latLngs = new ArrayList<LatLngBean>();
	/**
	 * Gains two views, the map and the photo, only when a row is first inflated, so each row view
	 * is tracked once for clearHeap.
	 */
	List<ImageView> images;

	public SigninListAdapter(BaseActivity activit, List<SigninEntity> list,
			DisplayImageOptions mOptions) {
		// Keeps the caller's list reference, so addItems and clearAlls change the caller's list
		// too.
		this.mlist = list;
		mActivit = activit;
		options = mOptions;
		images = new ArrayList<ImageView>();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivit).inflate(
					R.layout.signin_list_item, null);
			viewHolder.text1 = (TextView) convertView
					.findViewById(R.id.tv_signInUserName);
			viewHolder.text2 = (TextView) convertView
					.findViewById(R.id.tv_createtime);
			viewHolder.text3 = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.text4 = (TextView) convertView
					.findViewById(R.id.tv_address_content);
			viewHolder.iv1 = (ImageView) convertView
					.findViewById(R.id.iv_address_maps);
			viewHolder.iv2 = (ImageView) convertView
					.findViewById(R.id.iv_upload_image);
			viewHolder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_address);
			convertView.setTag(viewHolder);
			images.add(viewHolder.iv1);
			images.add(viewHolder.iv2);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SigninEntity entity = mlist.get(position);
		viewHolder.text1.setText(StringUtils.joinString("来自", ":",
				entity.getSignInUserName()));
		// Formats the creation time to the minute, for example 2020-03-05 14:07 for that
		// timestamp.
		viewHolder.text2.setText(DateUtils.formatDateFromDate("yyyy-MM-dd HH:mm",
				entity.getCreateTime()));
		viewHolder.text3.setText(entity.getContent());
		viewHolder.text4.setText(entity.getSignInAddress());

		// With no position URL the recycled map image is cleared.
		if (StringUtils.isNotEmpty(entity.getPositionUrl())) {
			ImageLoader.getInstance().displayImage(entity.getPositionUrl(),
					viewHolder.iv1, options);
		} else {
			// Cancels any load still pending for this recycled view, so a late result for an
			// earlier row cannot land here.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv1);
			viewHolder.iv1.setImageDrawable(null);
		}
		if (StringUtils.isNotEmpty(entity.getImageUrl())) {
			viewHolder.iv2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(entity.getImageUrl(),
					viewHolder.iv2, options);
		} else {
			// With no photo URL, the photo view is hidden, so its click listener cannot fire.
			viewHolder.iv2.setVisibility(View.GONE);
		}
		viewHolder.iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(mActivit, ShowImageFullScreen.class);
				intent.putExtra("url", entity.getImageUrl());
				mActivit.startActivity(intent);
			}
		});
		viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				latLngBean = new LatLngBean();
				latLngBean.setLatitude(entity.getLatitude());
				latLngBean.setLongitude(entity.getLongitude());
				latLngBean.setAddress(entity.getSignInAddress());
				latLngs.clear();
				latLngs.add(latLngBean);
				intent.setClass(mActivit, GMapViewActivity.class);
				intent.putExtra("back_text",
						mActivit.getResourcesString(R.string.signin_record));
				// The cast works because latLngs is an ArrayList, which is Serializable.
				intent.putExtra("listLatlng", (Serializable) latLngs);
				mActivit.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Neither clearAlls nor addItems calls notifyDataSetChanged, so the caller must call it
	 * afterwards.
	 */
	public void clearAlls() {
		mlist.clear();
	}

	public void addItems(List<SigninEntity> lists) {
		mlist.addAll(lists);
	}

	public void clearHeap() {
		// Does work only while the activity is finishing, and reads each view's background
		// drawable, not the image set by the loader.
		if (images != null && images.size() > 0) {
			try {
				BitmapDrawable bd;
				for (int i = 0; i < images.size(); i++) {
					// A background that is not a BitmapDrawable throws here and is caught below,
					// which ends the loop.
					bd = (BitmapDrawable) images.get(i).getBackground();
					if (mActivit.isFinishing()) {
						if (bd != null) {
							images.get(i).setBackgroundResource(0);
							// Detaching the callback and clearing the background come before
							// recycle, so no view still draws the freed bitmap.
							bd.setCallback(null);
							bd.getBitmap().recycle();
							LogUtils.i("SignInListAdapter", "图片Icon对象回收");
						}
					}
				}
				// Only a request, since the runtime may ignore it.
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Binds visit records to chat-style list rows. getView inflates record_list_item only for a new
 * row and keeps its four child views in a VisitRecordHolder stored as the row's tag, so a reused
 * row only gets its data rebound. The record type decides whether the text view or the picture
 * view is shown. Every branch loads an avatar through the Universal Image Loader singleton with
 * the display options from App.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.base.BaseAdapter;
import cn.com.fensaza.mesale.entity.javabean.VisitRecord;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.viewholder.VisitRecordHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QueryRecordsAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * This is the same list object given to the base constructor, and the clear and add methods
	 * below change it in place.
	 */
	private List<VisitRecord>	mVisitRecordList		= null;
	private User user;
	private DisplayImageOptions option = App.getImageLoaderOption();
    public QueryRecordsAdapter(Context mContext, List<VisitRecord> mVisitRecordList)
    {
    	super(mContext, mVisitRecordList);
    	this.mContext = mContext;
    	this.mVisitRecordList = mVisitRecordList;
    	user = (User) SharedPrefsUtil.getObjectStream(mContext, "user");
    }
    /**
     * Replaces the list that getView reads and asks for a redraw. The caller's list is kept, not
     * copied, so the add and clear methods will change the caller's list from then on.
     */
    public void updateListView(List<VisitRecord> mVisitRecordList)
    {
    	this.mVisitRecordList = mVisitRecordList;
    	notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	VisitRecordHolder mHolder;
    	// A null convertView means there is no row to reuse. The layout is inflated and its
    	// children are looked up once, and the tag carries them to later reuses.
    	if (convertView == null)
		{
    		inflater = LayoutInflater.from(mContext);
			mHolder = new VisitRecordHolder();
			convertView = inflater.inflate(R.layout.record_list_item, null);
			mHolder.mTv_record_sendtime = (TextView) convertView.findViewById(R.id.tv_record_sendtime);
			mHolder.mTv_record_chatcontent = (TextView) convertView.findViewById(R.id.tv_record_chatcontent);
			mHolder.mIv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			mHolder.mIv_visit_record_picture = (ImageView) convertView.findViewById(R.id.iv_visit_record_picture);
			convertView.setTag(mHolder);
		}
		else {
			mHolder = (VisitRecordHolder) convertView.getTag();
		}
    	// Reads the field directly, so position must be within that list's bounds.
    	VisitRecord mVisitRecord = mVisitRecordList.get(position);
    	// Fixed image used for the avatar when no header image URL is stored. It is also loaded
    	// into the picture view for voice records.
    	String imageUrl = "http://gateway.example/gateway/service/preview.act?fileId=528&zoom=1";
    	// Read again on every bind, so a header image saved to preferences shows the next time a
    	// row is drawn.
    	String imageHeaderFileUrl = SharedPrefsUtil.getString(mContext, "headerImageFileUrl");
    	// A null record, or a record type outside 1 to 4, changes nothing, so a reused row keeps
    	// the values from its previous bind.
    	if (mVisitRecord != null) 
    	{
    		switch (mVisitRecord.getRecordType()) 
    		{
    			//1文字 2语音 3图片 4视频
				case 1:
					// The text branch hides the picture and shows the content text. This resets a
					// reused row that last showed a media record.
					mHolder.mIv_visit_record_picture.setVisibility(View.GONE);
					mHolder.mTv_record_chatcontent.setVisibility(View.VISIBLE);
					mHolder.mTv_record_sendtime.setText(DateUtils.formatDateOfSecond());
					// An empty or missing stored header URL falls back to the fixed image. Each
					// branch repeats the same choice.
					if (StringUtils.is_Empty(imageHeaderFileUrl)) 
					{
						ImageLoader.getInstance().displayImage(imageUrl, mHolder.mIv_userhead, option);
					}
					else {
						 ImageLoader.getInstance().displayImage(imageHeaderFileUrl, mHolder.mIv_userhead, option);
					}
					
					mHolder.mTv_record_chatcontent.setText(mVisitRecord.getRecordContent());
					break;
				case 2:
					mHolder.mIv_visit_record_picture.setVisibility(View.VISIBLE);
					mHolder.mTv_record_chatcontent.setVisibility(View.GONE);
					mHolder.mTv_record_sendtime.setText(DateUtils.formatDateOfSecond());
					if (StringUtils.is_Empty(imageHeaderFileUrl)) 
					{
						ImageLoader.getInstance().displayImage(imageUrl, mHolder.mIv_userhead, option);
					}
					else {
						 ImageLoader.getInstance().displayImage(imageHeaderFileUrl, mHolder.mIv_userhead, option);
					}
					// For voice records, the voice button drawable becomes the background, and the
					// fixed image is then loaded into the same view on top of it.
					mHolder.mIv_visit_record_picture.setBackgroundResource(R.drawable.voicebtn);
					ImageLoader.getInstance().displayImage(imageUrl, mHolder.mIv_visit_record_picture, option);
					break;
				case 3:
					mHolder.mIv_visit_record_picture.setVisibility(View.VISIBLE);
					mHolder.mTv_record_chatcontent.setVisibility(View.GONE);
					mHolder.mTv_record_sendtime.setText(DateUtils.formatDateOfSecond());
					if (StringUtils.is_Empty(imageHeaderFileUrl)) 
					{
						ImageLoader.getInstance().displayImage(imageUrl, mHolder.mIv_userhead, option);
					}
					else {
						 ImageLoader.getInstance().displayImage(imageHeaderFileUrl, mHolder.mIv_userhead, option);
					}
					// Image and video records do the same thing: each loads the record's own URL
					// into the picture view.
					ImageLoader.getInstance().displayImage(mVisitRecord.getRecordUrl(), mHolder.mIv_visit_record_picture, option);
					break;
				case 4:
					mHolder.mIv_visit_record_picture.setVisibility(View.VISIBLE);
					mHolder.mTv_record_chatcontent.setVisibility(View.GONE);
					mHolder.mTv_record_sendtime.setText(DateUtils.formatDateOfSecond());
					if (StringUtils.is_Empty(imageHeaderFileUrl)) 
					{
						ImageLoader.getInstance().displayImage(imageUrl, mHolder.mIv_userhead, option);
					}
					else {
						 ImageLoader.getInstance().displayImage(imageHeaderFileUrl, mHolder.mIv_userhead, option);
					}
					ImageLoader.getInstance().displayImage(mVisitRecord.getRecordUrl(), mHolder.mIv_visit_record_picture, option);
					break;
    		}
    	}
    	return convertView;
    }
    /**
     * The clear and add methods change the list without notifying the view. Call
     * notifyDataSetChanged afterwards to redraw.
     */
    public void clearAlls()
    {
    	mVisitRecordList.clear();
    }
    public void addItems(List<VisitRecord> lists)
    {
    	mVisitRecordList.addAll(lists);
    }
    public void addItemOne(VisitRecord mVisitRecord)
    {
    	mVisitRecordList.add(mVisitRecord);
    }
	
}

/*
 * Plain container for the four views of one visit record row, two images and two texts, as public
 * fields with no logic.
 */
package cn.com.fensaza.mesale.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 拜访记录行.
 */
public class VisitRecordHolder implements IHolder {

    public ImageView mIv_userhead;
    public TextView mTv_record_chatcontent;
    public ImageView mIv_visit_record_picture;
    public TextView mTv_record_sendtime;
}

/*
 * Plain container for the views of one contact-selection row. It holds public mutable fields with
 * no logic and is typed by the empty IHolder interface.
 */
package cn.com.fensaza.mesale.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择联系人列表行.
 */
public class ContactSelectHolder implements IHolder {

    public ImageView mSelect_contact_hade;
    public TextView mTv_contact_select_name;
    public TextView mTv_contact_select_role;
    public LinearLayout mLl_select_role;
    public ImageView mIv_contact_tellphone;
    public ImageView mIv_contact_sendmessage;
}

/*
 * Plain container for the views of one contact list row. It holds public mutable fields with no
 * logic: a checkbox and a wrapping layout next to the texts and head image. It is typed by the
 * empty IHolder interface.
 */
package cn.com.fensaza.mesale.viewholder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 联系人列表行（ContactsAdapter、TagContactAdapter、SubContactAdapter 共用）.
 */
public class ContactsHolder implements IHolder {

    public TextView mLetter;
    public ImageView mContacts_head;
    public TextView mContacts_name;
    public TextView mContactCustmoer;
    public TextView mContactResponsibility;
    public TextView mContactResponsibilityPhone;
    public TextView contact__mid_custmoer;
    public CheckBox mCheckBox;
    public RelativeLayout relativeLayout;
}

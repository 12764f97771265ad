/*
 * Plain container for the views of one customer list row. It holds public mutable fields with no
 * logic: a checkbox and a wrapping layout next to the texts and head image. It is typed by the
 * empty IHolder interface.
 */
package cn.com.fensaza.mesale.viewholder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 客户列表行（CustomerAdapter、TagCustomerAdapter、SeachHistoryCustomerAdapter 共用）.
 */
public class CustomerHolder implements IHolder {

    public TextView mLetter;
    public ImageView mCustomer_head;
    public TextView mCustomer_name;
    public TextView mCustomer_relname;
    public TextView mCustmoerAddress;
    public TextView mCustomer_CurrentTime;
    public TextView customer_biaoqian_name;
    public CheckBox mCheckBox;
    public RelativeLayout relativeLayout;
}

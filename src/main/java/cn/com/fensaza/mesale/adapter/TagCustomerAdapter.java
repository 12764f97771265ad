/*
 * Shows a flat list of customers in the customer row layout, with the checkbox and index letter
 * hidden and a head image chosen by customer type. The constructor gives the list to the
 * BaseAdapter superclass and keeps its own reference, replacing null with an empty list. Rows
 * cache their views in a CustomerHolder stored as the tag, and clearAllItems and addItems change
 * the held list in place without redrawing.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.base.BaseAdapter;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.viewholder.CustomerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户标签列表适配器
 */
public class TagCustomerAdapter extends BaseAdapter<Customer> {
    private Context mContext;
    private List<Customer> mCustomerList = null;

    public TagCustomerAdapter(Context mContext, List<Customer> datas) {
        super(mContext, datas);
        this.mContext = mContext;
        this.mCustomerList = datas;
        if (this.mCustomerList == null) {
            this.mCustomerList = new ArrayList<>();
        }
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        CustomerHolder mHolder;
        if (convertView == null) {
            // inflater is inherited from the superclass and set whenever a new row is inflated.
            inflater = LayoutInflater.from(mContext);
            mHolder = new CustomerHolder();
            convertView = inflater.inflate(R.layout.item_sort_listview,
                    null);
            mHolder.mCustomer_name = (TextView) convertView.findViewById(R.id.customer_name);
            mHolder.mCustomer_head = (ImageView) convertView.findViewById(R.id.customer_head);
            mHolder.mCustmoerAddress = (TextView) convertView.findViewById(R.id.custmoer_address);
            mHolder.mLetter = (TextView) convertView.findViewById(R.id.catalog);
            mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.ck_ischecked);
            convertView.setTag(mHolder);
        } else {
            mHolder = (CustomerHolder) convertView.getTag();
        }

        // A null entry skips binding, so a recycled row would keep the previous customer's texts.
        Customer mCustmoer = mCustomerList.get(position);
        if (mCustmoer != null) {
            mHolder.mCustomer_name.setText(mCustomerList.get(position).getCustomerName());
            mHolder.mCustmoerAddress.setText(mCustomerList.get(position).getBusinessAddress());
            // Checking null before comparing avoids unboxing a null Integer; null and any non-zero
            // type both get the formal image.
            if (mCustmoer.getCustomerType() != null && mCustmoer.getCustomerType() == 0) {
                mHolder.mCustomer_head.setBackgroundResource(R.drawable.customer_potential);
            } else {
                mHolder.mCustomer_head.setBackgroundResource(R.drawable.customer_formal);
            }

            mHolder.mCheckBox.setVisibility(View.GONE);
            mHolder.mLetter.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void updateAdapter(List<Customer> datas) {

    }

    /**
     * Clears the held list, which is the caller's list when a non-null one was given.
     */
    public void clearAllItems() {
        mCustomerList.clear();
    }

    /**
     * Appends after the existing customers.
     */
    public void addItems(List<Customer> customers) {
        mCustomerList.addAll(customers);
    }
}

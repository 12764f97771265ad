/*
 * Binds a list of visits to rows showing the customer name, address and an icon chosen by customer
 * type. Tapping a row marks that visit as not new and opens the customer visit screen with the
 * visit and a back label. The list passed to the constructor is kept by reference, so clearAlls
 * and addItems change the caller's list, and the caller must refresh the view afterwards.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.CustmoerVisitActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.Visit;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class UnLoadVisitAdapter extends BaseAdapter {
    private FragmentActivity mActivit;
    /** 添加集合 */

    private List<Visit>mlists = new ArrayList<Visit>();
    /**
     * One Intent is reused for every row click; its class and its two extras are overwritten on
     * each tap.
     */
    Intent intent = new Intent();

    public UnLoadVisitAdapter(FragmentActivity ac, List<Visit> lists) {
        this.mlists = lists;
        this.mActivit = ac;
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
    public View getView(int position, View convertView, ViewGroup paramSole) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivit).inflate(R.layout.customer_visit_item, null);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rLayout_customer_visit_item);
            holder.text1 = (TextView) convertView.findViewById(R.id.tv_customer_name);
            holder.text2 = (TextView) convertView.findViewById(R.id.tv_customer_address);
            holder.iv1 = (ImageView) convertView.findViewById(R.id.im_item_icon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final Visit entity = mlists.get(position);
        holder.text1.setText(entity.getCustomerName());
        holder.text2.setText(entity.getCustomerAddress());
        // Type 0 shows the potential-customer icon; any other value shows the formal-customer
        // icon.
        if (entity.getCustomerType()==0) {
            holder.iv1.setImageResource(R.drawable.customer_potential);
        }else{
            holder.iv1.setImageResource(R.drawable.customer_formal);
        }
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.setClass(mActivit, CustmoerVisitActivity.class);
                // The visit is marked before it is put in the intent, so the opened screen
                // receives it as not new, and the list item itself keeps the change.
                entity.setNew(false);
                intent.putExtra("back_text", "拜访");
                intent.putExtra("visit", entity);
                mActivit.startActivity(intent);
            }
        });
        return convertView;
    }

    public void clearAlls(){
        mlists.clear();
    }

    public void addItems(List<Visit> lists){
        mlists.addAll(lists);
    }
}

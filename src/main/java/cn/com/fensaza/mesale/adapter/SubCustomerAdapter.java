/*
 * Feeds an ExpandableListView with customers grouped per user: each SubCustomerGroupBean gives one
 * group row titled with its user name and a list of Customer child rows. Counts come from the
 * groupBeans list held by reference, and clearAlls and additems edit that same list without
 * notifying the view, so a caller replaces data by clearing, adding and then requesting a redraw.
 * Child rows cache their views in the generic ViewHolder stored as the tag; group rows are
 * inflated fresh each time.
 */
package cn.com.fensaza.mesale.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.javabean.SubCustomerGroupBean;
import cn.com.fensaza.mesale.entity.table.Customer;

import java.util.List;

public class SubCustomerAdapter extends BaseExpandableListAdapter {

	private BaseActivity activity;
	private List<SubCustomerGroupBean> groupBeans;

	public SubCustomerAdapter(BaseActivity activity, List<SubCustomerGroupBean> groupBeans) {
		super();
		this.activity = activity;
		this.groupBeans = groupBeans;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupBeans.get(groupPosition).getCustomers().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// In the customer row layout the holder's text1 holds the name, iv1 the head image,
			// text2 the address and text3 the index letter.
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_sort_listview, null);
			mHolder.text1 = (TextView) convertView.findViewById(R.id.customer_name);
			mHolder.iv1 = (ImageView) convertView.findViewById(R.id.customer_head);
			mHolder.text2 = (TextView) convertView.findViewById(R.id.custmoer_address);
			mHolder.text3 = (TextView) convertView.findViewById(R.id.catalog);
			mHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_ischecked);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves the recycled row's previous content in place.
		Customer mCustmoer = groupBeans.get(groupPosition).getCustomers().get(childPosition);
		if (mCustmoer != null) {
			mHolder.text1.setText(mCustmoer.getCustomerName());
			mHolder.text2.setText(mCustmoer.getBusinessAddress());
			// The null check must come first because unboxing a null Integer for == 0 would throw;
			// a null type, like any non-zero type, gets the formal customer image.
			if (mCustmoer.getCustomerType() != null && mCustmoer.getCustomerType() == 0) {
				mHolder.iv1.setBackgroundResource(R.drawable.customer_potential);
			} else {
				mHolder.iv1.setBackgroundResource(R.drawable.customer_formal);
			}
			// These two are hidden only when the customer is non-null.
			mHolder.checkBox.setVisibility(View.GONE);
			mHolder.text3.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupBeans.get(groupPosition).getCustomers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupBeans.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupBeans.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(activity).inflate(
				R.layout.expand_group_item, null);
		TextView groupTitle = (TextView) view.findViewById(R.id.group_textview);
		SubCustomerGroupBean customerGroupBean = groupBeans.get(groupPosition);
		if (customerGroupBean != null) {
			groupTitle.setText(customerGroupBean.getUserName() + "");
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

    /**
     * Empties the list given to the constructor, so the caller's list is emptied too.
     */
    public void clearAlls() {
        groupBeans.clear();
    }

    /**
     * Appends groups after the existing ones.
     */
    public void additems(List<SubCustomerGroupBean> listBeans) {
        groupBeans.addAll(listBeans);
    }
}

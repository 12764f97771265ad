/*
 * Feeds an ExpandableListView with contacts grouped per user: each SubContactGroupBean becomes one
 * group row titled with its user name, and its contacts list supplies that group's child rows.
 * Group and child counts are read straight from the groupBeans list on every call, so the list
 * handed to the constructor stays the only source of data, and changes to it show once the view
 * redraws. Child rows reuse a ContactsHolder kept as the view tag, while group rows are inflated
 * anew each time.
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
import cn.com.fensaza.mesale.entity.javabean.SubContactGroupBean;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.viewholder.ContactsHolder;

import java.util.List;

public class SubContactAdapter extends BaseExpandableListAdapter {

	private BaseActivity activity;
	private List<SubContactGroupBean> groupBeans;

	public SubContactAdapter(BaseActivity activity,
							 List<SubContactGroupBean> groupBeans) {
		super();
		this.activity = activity;
		this.groupBeans = groupBeans;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group is indexed first, then its contacts; a position out of range throws from
		// List.get.
		return groupBeans.get(groupPosition).getContacts().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are child positions, unique only within one group, which fits hasStableIds returning
		// false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {

        ContactsHolder mHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once and cached in the holder; a recycled row gets the holder back
		// from its tag and skips findViewById.
		if (convertView == null) {
            mHolder = new ContactsHolder();
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.contacts_list_item, null);
            mHolder.mContacts_name = (TextView) convertView.findViewById(R.id.contact_name);
            mHolder.mContacts_head = (ImageView) convertView.findViewById(R.id.contact_head);
            mHolder.mContactResponsibility = (TextView) convertView.findViewById(R.id.contact_responsibility);
            mHolder.mContactResponsibilityPhone = (TextView) convertView.findViewById(R.id.contact_responsibility_phone);
            mHolder.mContactCustmoer = (TextView) convertView.findViewById(R.id.contact_custmoer);
            mHolder.mLetter = (TextView) convertView.findViewById(R.id.contact_catalog);
            mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.ck_ischecked);
			convertView.setTag(mHolder);
		} else {
            mHolder = (ContactsHolder) convertView.getTag();
		}
		// The contact row layout also carries a checkbox and an index letter; both are hidden on
		// every bind, for new and recycled rows alike.
		mHolder.mCheckBox.setVisibility(View.GONE);
		mHolder.mLetter.setVisibility(View.GONE);

		// A null entry skips the binding below, so a recycled row would keep the texts of the
		// contact it showed last.
		Contacts mContacts = (Contacts) groupBeans.get(groupPosition).getContacts().get(childPosition);

		if (mContacts != null) {
			mHolder.mContacts_name.setText(mContacts.getContactsName());
			mHolder.mContactResponsibility.setText(mContacts.getContactsRoleName());
			mHolder.mContactResponsibility.setTextSize(12);
			mHolder.mContactResponsibilityPhone.setText(mContacts.getContactsMobileTelephone());
			mHolder.mContactCustmoer.setText(mContacts.getCustomerName());
			// Sex 0 picks the female head image; every other value picks the male one.
			if (mContacts.getContactsSex() == 0) {
				mHolder.mContacts_head.setBackgroundResource(R.drawable.contacts_female);
			} else {
				mHolder.mContacts_head
						.setBackgroundResource(R.drawable.contacts_male);
			}

		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupBeans.get(groupPosition).getContacts().size();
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

		// Group rows ignore convertView and inflate a fresh layout on every call.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.expand_group_item, null);
		TextView groupTitle = (TextView) view.findViewById(R.id.group_textview);
		SubContactGroupBean contactGroupBean = groupBeans.get(groupPosition);
		if (contactGroupBean != null) {
			// Appending an empty string turns a null user name into the text "null" rather than
			// passing null to setText.
			groupTitle.setText(contactGroupBean.getUserName() + "");
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// False because ids are positions, which shift whenever the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}

/*
 * Shows a flat list of contacts in the same row layout the grouped contact adapter uses, with the
 * checkbox and index letter hidden. The constructor passes the list to the BaseAdapter superclass
 * and also keeps its own reference, replacing a null list with an empty one so getView,
 * clearAllItems and addItems always work on a list. Rows reuse a ContactsHolder kept as the view
 * tag, and clearAllItems and addItems edit the held list in place.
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
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.viewholder.ContactsHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人标签列表适配器
 */
public class TagContactAdapter extends BaseAdapter<Contacts> {
    private Context mContext;
    private List<Contacts> mContactsList = null;

    public TagContactAdapter(Context mContext, List<Contacts> datas) {
        super(mContext, datas);
        this.mContext = mContext;
        this.mContactsList = datas;
        // Only this field gets the empty replacement; the superclass receives the argument as
        // given.
        if (this.mContactsList == null) {
            this.mContactsList = new ArrayList<>();
        }
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        ContactsHolder mHolder;
        if (convertView == null) {
            // inflater is a field inherited from the superclass, set each time a new row is
            // inflated.
            inflater = LayoutInflater.from(mContext);
            mHolder = new ContactsHolder();
            convertView = inflater.inflate(R.layout.contacts_list_item, null);
            mHolder.mContacts_name = (TextView) convertView.findViewById(R.id.contact_name);
            mHolder.mContacts_head = (ImageView) convertView.findViewById(R.id.contact_head);
            mHolder.mContactResponsibility = (TextView) convertView.findViewById(R.id.contact_responsibility);
            mHolder.mContactResponsibilityPhone = (TextView) convertView.findViewById(R.id.contact_responsibility_phone);
            mHolder.mContactCustmoer = (TextView) convertView.findViewById(R.id.contact_custmoer);
            mHolder.mLetter = (TextView) convertView.findViewById(R.id.contact_catalog);
            mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.ck_ischecked);
            // The checkbox tag is set on both the new and the recycled path, so a reused row's
            // checkbox always carries the position it now shows.
            mHolder.mCheckBox.setTag(position);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ContactsHolder) convertView.getTag();
            mHolder.mCheckBox.setTag(position);
        }

        // The element is read once for the null check; the setters below read it again by the same
        // position, getting the same object.
        Contacts mContact = mContactsList.get(position);
        if (mContact != null) {
            mHolder.mContacts_name.setText(mContactsList.get(position).getContactsName());
            mHolder.mContactResponsibility.setText(mContactsList.get(position).getContactsRoleName());
            mHolder.mContactResponsibility.setTextSize(12);
            mHolder.mContactResponsibilityPhone.setText(mContactsList.get(position).getContactsMobileTelephone());
            mHolder.mContactCustmoer.setText(mContactsList.get(position).getCustomerName());
            // Sex 0 picks the female head image; every other value picks the male one.
            if (mContact.getContactsSex() == 0) {
                mHolder.mContacts_head.setBackgroundResource(R.drawable.contacts_female);
            } else {
                mHolder.mContacts_head.setBackgroundResource(R.drawable.contacts_male);
            }
            mHolder.mCheckBox.setVisibility(View.GONE);
            mHolder.mLetter.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void updateAdapter(List<Contacts> contacts) {

    }

    /**
     * Empties the held list, which is the caller's own list when a non-null one was passed in.
     */
    public void clearAllItems() {
        mContactsList.clear();
    }

    /**
     * Appends after the existing items; the view shows them only after a redraw.
     */
    public void addItems(List<Contacts> contacts) {
        mContactsList.addAll(contacts);
    }
}

/*
 * Binds Contacts records to rows of a contacts list and answers section lookups so each
 * alphabetical group shows its letter header once. getView picks one of three layouts. In relation
 * or "tag" mode it hides the first three rows and draws the rest as contacts. In search mode it
 * draws every row as a contact with no header. Otherwise the first three rows become icon entries
 * and the rest are contacts. In "tag" mode each row gets a check box, and the ids of checked
 * contacts are kept as strings in a JSON array that the click listener adds to and removes from.
 * getSectionForPosition and getPositionForSection work together on character codes of each
 * contact's sort letters.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.base.BaseAdapter;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.viewholder.ContactsHolder;

import java.util.List;

import org.json.JSONArray;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer{
	private Context mContext;
	private List<Contacts> mContactsList = null;
	/**
	 * Ids of checked contacts, stored as strings; getView reads it to set each box, and the click
	 * listener appends to it or swaps it for a filtered copy.
	 */
	private JSONArray mJsonArray;
	/**
	 * Compared with "tag" in getView, so it must not be null; "tag" turns on check boxes and hides
	 * the first three rows.
	 */
	private String mFlag;
	private int mNumber;
	/**
	 * When set, and neither relation nor tag mode applies, every row is a plain contact row
	 * without a letter header.
	 */
	private boolean isSearch;
	private boolean isRelation;

	public ContactsAdapter(Context mContext, List<Contacts> mContactsList,	String flag, JSONArray jsonArray,boolean isSearchs, boolean isRelations) {
		super(mContext, mContactsList);
		this.mContext = mContext;
		this.mContactsList = mContactsList;
		mFlag = flag;
		this.mJsonArray=jsonArray;
		this.isSearch=isSearchs;
		this.isRelation=isRelations;
	}

	/**
	 * @param mContactsList
	 * update ListView
	 */
	public void updateListView(List<Contacts> mContactsList) {
		// Replaces the list that getView and the section lookups read, then asks the list to
		// redraw.
		this.mContactsList = mContactsList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
	    ContactsHolder mHolder = null;
		// A new row is inflated once and its views cached in a holder stored as the view's tag. A
		// recycled row gets its holder back from that tag, so every field must be set on each call
		// or it keeps what the previous row showed.
		if (view == null) {
			inflater = LayoutInflater.from(mContext);
			mHolder = new ContactsHolder();
			view = inflater.inflate(R.layout.contacts_list_item, null);
			mHolder.relativeLayout = (RelativeLayout) view.findViewById(R.id.layout_item);// 正常
			mHolder.mContacts_name = (TextView) view.findViewById(R.id.contact_name);
			mHolder.mContacts_head = (ImageView) view.findViewById(R.id.contact_head);
			mHolder.mContactResponsibility = (TextView) view.findViewById(R.id.contact_responsibility);
			mHolder.mContactResponsibilityPhone = (TextView) view.findViewById(R.id.contact_responsibility_phone);
			mHolder.mContactCustmoer = (TextView) view.findViewById(R.id.contact_custmoer);
			mHolder.mLetter = (TextView) view.findViewById(R.id.contact_catalog);
			mHolder.mCheckBox = (CheckBox) view.findViewById(R.id.ck_ischecked);
			mHolder.contact__mid_custmoer = (TextView) view.findViewById(R.id.contact__mid_custmoer);//中间
			mHolder.mCheckBox.setTag(position);
			view.setTag(mHolder);
		}else {
		    mHolder = (ContactsHolder)view.getTag();
		    mHolder.mCheckBox.setTag(position);
		}
		// A null entry skips all text binding, but the check box handling below still runs for
		// that position.
		Contacts mContact = mContactsList.get(position);
		if (mContact != null) {
			// In relation or tag mode the first three positions are hidden entirely, leaving only
			// contact rows visible.
			if(isRelation  || mFlag.equals("tag")){
				if (position==0) {
					mHolder.mLetter.setVisibility(View.GONE);
					mHolder.relativeLayout.setVisibility(View.GONE);
				}else if (position==1) {
					mHolder.mLetter.setVisibility(View.GONE);//头部去掉
					mHolder.relativeLayout.setVisibility(View.GONE);
				}else if (position==2) {//下属
					mHolder.mLetter.setVisibility(View.GONE);//头部去掉
					mHolder.relativeLayout.setVisibility(View.GONE);
				}else {
					// The letter header shows only on the first row of its group. Take sort
					// letters A, A, B at positions 3, 4, 5 with no earlier row starting with A:
					// position 4 maps to section 65, getPositionForSection(65) returns 3, and the
					// header is hidden.
					int section = getSectionForPosition(position);
					if (position == getPositionForSection(section)) {
						mHolder.mLetter.setVisibility(View.VISIBLE);
						mHolder.mLetter.setText(mContact.getSortLetters());
					} else {
						mHolder.mLetter.setVisibility(View.GONE);
					}
					mHolder.relativeLayout.setVisibility(View.VISIBLE);
					mHolder.mContacts_name.setText(mContactsList.get(position).getContactsName());
					mHolder.mContactResponsibility.setText(mContactsList.get(position).getContactsRoleName());
					mHolder.mContactResponsibility.setTextSize(12);
					// Hides an empty role line and shows it otherwise, since a recycled row may
					// have hidden it.
					if (mHolder.mContactResponsibility.getText()==null || TextUtils.isEmpty((mHolder.mContactResponsibility.getText()))) {
						mHolder.mContactResponsibility.setVisibility(View.GONE);
					} else {
						mHolder.mContactResponsibility.setVisibility(View.VISIBLE);
					}
					mHolder.mContactResponsibilityPhone.setText(mContactsList.get(position).getContactsMobileTelephone());
					mHolder.mContactCustmoer.setText(mContactsList.get(position).getCustomerName());

					// Sex 0 picks the female image; any other value picks the male one.
					if (mContact.getContactsSex() == 0) {
						mHolder.mContacts_head.setBackgroundResource(R.drawable.contacts_female);
					} else {
						mHolder.mContacts_head.setBackgroundResource(R.drawable.contacts_male);
					}
				}
			}else {
				// Search results carry no entry rows, so every position, including 0 to 2, is
				// drawn as a contact without a letter header.
				if (isSearch ) {
					mHolder.mLetter.setVisibility(View.GONE);
					mHolder.mContacts_name.setText(mContactsList.get(position).getContactsName());
					mHolder.mContactResponsibility.setText(mContactsList.get(position).getContactsRoleName());
					mHolder.mContactResponsibility.setTextSize(12);
					if (mHolder.mContactResponsibility.getText()==null || TextUtils.isEmpty((mHolder.mContactResponsibility.getText()))) {
						mHolder.mContactResponsibility.setVisibility(View.GONE);
					} else {
						mHolder.mContactResponsibility.setVisibility(View.VISIBLE);
					}
					mHolder.mContactResponsibilityPhone.setText(mContactsList.get(position).getContactsMobileTelephone());
					mHolder.mContactCustmoer.setText(mContactsList.get(position).getCustomerName());

					if (mContact.getContactsSex() == 0) {
						mHolder.mContacts_head.setBackgroundResource(R.drawable.contacts_female);
					} else {
						mHolder.mContacts_head.setBackgroundResource(R.drawable.contacts_male);
					}
				}else {
					// Outside search, positions 0 to 2 are entry rows: the icon identifies the
					// row, the role name moves to the middle text, the other texts are blanked and
					// the contact is marked unchecked.
					if (position ==0) {//最近搜索

						mHolder.mContacts_head.setBackgroundResource(R.drawable.history_search_icon);
						mHolder.mContacts_name.setText("");
						mHolder.mContactResponsibility.setText(mContact.getContactsRoleName());
						mHolder.mContactResponsibility.setTextSize(16);
						mHolder.mContactResponsibilityPhone.setText("");
						mHolder.mContactCustmoer.setText("");
						mHolder.mLetter.setVisibility(View.GONE);
						mHolder.mCheckBox.setVisibility(View.GONE);
						mContactsList.get(position).setTagChecked(false);
						mHolder.mContactResponsibility.setVisibility(View.INVISIBLE);
						mHolder.contact__mid_custmoer.setVisibility(View.VISIBLE);
						mHolder.contact__mid_custmoer.setText(mContact.getContactsRoleName());
					}else if (position ==1) {//标签

						mHolder.mContacts_head.setBackgroundResource(R.drawable.label_search_icon);
						mHolder.mContacts_name.setText("");
						mHolder.mContactResponsibility.setText(mContact.getContactsRoleName());
						mHolder.mContactResponsibility.setTextSize(16);
						mHolder.mContactResponsibilityPhone.setText("");
						mHolder.mContactCustmoer.setText("");
						mHolder.mLetter.setVisibility(View.GONE);
						mHolder.mCheckBox.setVisibility(View.GONE);
						mContactsList.get(position).setTagChecked(false);
						mHolder.mContactResponsibility.setVisibility(View.INVISIBLE);
						mHolder.contact__mid_custmoer.setVisibility(View.VISIBLE);
						mHolder.contact__mid_custmoer.setText(mContact.getContactsRoleName());
					}else if(position ==2){//下属

						mHolder.mContacts_head.setBackgroundResource(R.drawable.subordinates_icon);
						mHolder.mContacts_name.setText("");
						mHolder.mContactResponsibility.setText(mContact.getContactsRoleName());
						mHolder.mContactResponsibility.setTextSize(16);
						mHolder.mContactResponsibilityPhone.setText("");
						mHolder.mContactCustmoer.setText("");
						mHolder.mLetter.setVisibility(View.GONE);
						mHolder.mCheckBox.setVisibility(View.GONE);
						mContactsList.get(position).setTagChecked(false);
						mHolder.mContactResponsibility.setVisibility(View.INVISIBLE);
						mHolder.contact__mid_custmoer.setVisibility(View.VISIBLE);
						mHolder.contact__mid_custmoer.setText(mContact.getContactsRoleName());
					}else {
						// Rows reused from positions 0 to 2 leave the role line INVISIBLE and the
						// middle text visible, so both are reset here before the empty check below
						// may hide the role line.
						mHolder.mContactResponsibility.setVisibility(View.VISIBLE);
						mHolder.contact__mid_custmoer.setVisibility(View.GONE);
						int section = getSectionForPosition(position);
						if (position == getPositionForSection(section)) {
							mHolder.mLetter.setVisibility(View.VISIBLE);
							mHolder.mLetter.setText(mContact.getSortLetters());
						} else {
							mHolder.mLetter.setVisibility(View.GONE);
						}
						mHolder.mContacts_name.setText(mContactsList.get(position).getContactsName());
						mHolder.mContactResponsibility.setText(mContactsList.get(position).getContactsRoleName());
						mHolder.mContactResponsibility.setTextSize(12);
						if (mHolder.mContactResponsibility.getText()==null || TextUtils.isEmpty((mHolder.mContactResponsibility.getText()))) {
							mHolder.mContactResponsibility.setVisibility(View.GONE);
						}
						mHolder.mContactResponsibilityPhone.setText(mContactsList.get(position).getContactsMobileTelephone());
						mHolder.mContactCustmoer.setText(mContactsList.get(position).getCustomerName());
						if (mContact.getContactsSex() == 0) {
							mHolder.mContacts_head.setBackgroundResource(R.drawable.contacts_female);
						} else {
							mHolder.mContacts_head.setBackgroundResource(R.drawable.contacts_male);
						}
					}
				}
			}

		}
		// The check state is recomputed from mJsonArray on every bind, so a recycled row never
		// keeps the checked mark of the contact it showed before.
		if (mFlag.equals("tag")) {
			mHolder.mCheckBox.setVisibility(View.VISIBLE);
			// Only real contacts (position above 2) can be checked. The match compares each
			// stored entry with the id as text.
			if (position > 2 && StringUtils.isInJsonArray(mJsonArray, String.valueOf(mContactsList.get(position).getId()))) {//第三个位置是下属
				mHolder.mCheckBox.setChecked(true);
				mContactsList.get(position).setTagChecked(true);
			} else {
				mHolder.mCheckBox.setChecked(false);
				mContactsList.get(position).setTagChecked(false);
			}

		}else{
			mHolder.mCheckBox.setVisibility(View.GONE);
		}
		// The anonymous listener needs a final reference; together with the final position it ties
		// the click to the contact bound in this call.
		final ContactsHolder holder =mHolder;
		// The listener is replaced on each bind, even when the check box is hidden. By the time
		// onClick runs the box has already toggled, so isChecked gives the new state: checked adds
		// the id, unchecked removes it.
		mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (holder.mCheckBox.isChecked()) {//此时为选中状态，需要存到  json 数组中
						// Ids are stored as strings; removal on uncheck compares entries as text.
						mJsonArray.put(String.valueOf(mContactsList.get(position).getId()));
						mContactsList.get(position).setTagChecked(true);
					}else {
						// Removal drops every entry whose text equals the id.
						mJsonArray=StringUtils.removeFromJsonArray(mJsonArray, String.valueOf(mContactsList.get(position).getId()));
						mContactsList.get(position).setTagChecked(false);
					}
				} catch (Exception e) {
					// Any exception is printed and not passed on.
					e.printStackTrace();
				}
			}
		});
		return view;

	}

	/**
	 * 
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, not upper-cased, or 0 for a null or
		// empty list; the position must be in range and the sort letters non-empty.
		return mContactsList != null && mContactsList.size() > 0 ? (int) mContactsList.get(position).getSortLetters().charAt(0):0;
	}

	/**
	 * 
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first index whose upper-cased first sort letter
		// equals the code, or -1 if none does. The scan includes the first three rows.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mContactsList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	/**
	 * No section objects are offered; the header logic in getView relies only on the two
	 * code-based lookups above.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

}

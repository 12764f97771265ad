/*
 * Binds a customer list to rows of an alphabetic, section-indexed list and picks one of three
 * display modes in getView from isRelation, mFlag and isSearch. In the normal non-search mode,
 * rows 0, 1 and 2 are fixed entries with their own icons. Later rows show a letter header only at
 * the first row of each sort letter, which getSectionForPosition and getPositionForSection work
 * out together. In relation or "tag" mode, rows 0 to 2 are hidden. In "tag" mode, each row's
 * checkbox reflects whether the customer id is in mJsonArray, and clicks add or remove that id.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Context;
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
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.viewholder.CustomerHolder;

import java.util.List;

import org.json.JSONArray;

public class CustomerAdapter extends BaseAdapter implements SectionIndexer {
	private List<Customer> mCustomerList = null;
	private Context mContext;
	private JSONArray mJsonArray;
	/**
	 * Compared with "tag" in getView, so it must not be null.
	 */
	private String mFlag;
	private boolean isSearch;
	private int userId;
	private int mNumber;
	boolean isRelation;

	public CustomerAdapter(Context mContext, List<Customer> mCustomerList,
			String mFlag, JSONArray mJsonArray, boolean isSearch,
			boolean isRelation) {
		super(mContext, mCustomerList);
		this.mContext = mContext;
		this.mCustomerList = mCustomerList;
		this.mFlag = mFlag;
		this.mJsonArray = mJsonArray;
		this.isSearch = isSearch;
		this.isRelation = isRelation;
		// Read once here, so a later change to the stored value is not seen by this adapter.
		userId = SharedPrefsUtil.getInt(mContext, "user_id");
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param mCustomerList
	 */
	public void updateListView(List<Customer> mCustomerList) {
		// The section lookups index mCustomerList directly, so they use the new list from here on.
		this.mCustomerList = mCustomerList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (mCustomerList == null || mCustomerList.size() == 0) {
			return null;
		}
		
		final CustomerHolder mHolder;
		if (convertView == null) {
			// Assigned to the inherited inflater field, then used to inflate the row layout.
			this.inflater = LayoutInflater.from(mContext);
			mHolder = new CustomerHolder();
			convertView = inflater.inflate(R.layout.item_sort_listview, null);
			mHolder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_item);
			mHolder.mCustomer_name = (TextView) convertView
					.findViewById(R.id.customer_name);
			mHolder.mCustomer_head = (ImageView) convertView
					.findViewById(R.id.customer_head);
			mHolder.mCustmoerAddress = (TextView) convertView
					.findViewById(R.id.custmoer_address);
			mHolder.mLetter = (TextView) convertView.findViewById(R.id.catalog);
			mHolder.customer_biaoqian_name = (TextView) convertView
					.findViewById(R.id.customer_biaoqian_name);
			mHolder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.ck_ischecked);
			convertView.setTag(mHolder);

			// The position is stored as a tag on the checkbox and on the row layout. The relation
			// and "tag" branches below read the row layout's tag to find rows 0 to 2.
			mHolder.mCheckBox.setTag(position);
			mHolder.relativeLayout.setTag(position);
		} else {
			mHolder = (CustomerHolder) convertView.getTag();
			// A recycled view still carries another row's position, so both tags are reset before
			// the branches below read them.
			mHolder.mCheckBox.setTag(position);
			mHolder.relativeLayout.setTag(position);
		}

		final Customer mCustmoer = mCustomerList.get(position);
		if (mCustmoer != null) {

			// Normal mode applies when the list is neither a relation list nor in "tag" mode. In
			// the other modes, the else-if chain below hides rows 0 to 2 and shows the rest as
			// plain customer rows.
			if (!isRelation && !mFlag.equals("tag")) {
				if (!isSearch) {
					// Rows 0, 1 and 2 each show their own icon and put the name in
					// customer_biaoqian_name. mCustomer_name still gets the text but is invisible,
					// and the letter, address and checkbox are cleared or hidden.
					if (position == 0) {
						mHolder.mCustomer_head
								.setBackgroundResource(R.drawable.history_search_icon);
						mHolder.mLetter.setVisibility(View.GONE);
						mHolder.mCustomer_name.setText(mCustomerList.get(
								position).getCustomerName());
						mHolder.mCustmoerAddress.setText("");
						mHolder.mCheckBox.setVisibility(View.GONE);
						mHolder.mCustomer_name.setVisibility(View.INVISIBLE);
						mHolder.customer_biaoqian_name
								.setVisibility(View.VISIBLE);
						mHolder.customer_biaoqian_name.setText(mCustomerList
								.get(position).getCustomerName());

					} else if (position == 1) {
						mHolder.mCustomer_head
								.setBackgroundResource(R.drawable.label_search_icon);
						mHolder.mLetter.setVisibility(View.GONE);
						mHolder.mCustomer_name.setText(mCustomerList.get(
								position).getCustomerName());
						mHolder.mCustmoerAddress.setText("");
						mHolder.mCheckBox.setVisibility(View.GONE);
						mHolder.mCustomer_name.setVisibility(View.INVISIBLE);
						mHolder.customer_biaoqian_name
								.setVisibility(View.VISIBLE);
						mHolder.customer_biaoqian_name.setText(mCustomerList
								.get(position).getCustomerName());
					} else if (position == 2) {
						mHolder.mCustomer_head
								.setBackgroundResource(R.drawable.subordinates_icon);
						mHolder.mLetter.setVisibility(View.GONE);
						mHolder.mCustomer_name.setText(mCustomerList.get(
								position).getCustomerName());
						mHolder.mCustmoerAddress.setText("");
						mHolder.mCheckBox.setVisibility(View.GONE);
						mHolder.mCustomer_name.setVisibility(View.INVISIBLE);
						mHolder.customer_biaoqian_name
								.setVisibility(View.VISIBLE);
						mHolder.customer_biaoqian_name.setText(mCustomerList
								.get(position).getCustomerName());
					} else {
						// Undoes the fixed-entry state that a recycled view may carry over from
						// rows 0 to 2.
						mHolder.customer_biaoqian_name.setVisibility(View.GONE);
						mHolder.mCustomer_name.setVisibility(View.VISIBLE);
						// 根据position获取分类的首字母的Char ascii值
						int section = getSectionForPosition(position);
						// 如果当前位置等于该分类首字母的Char的位置 ，则认为此位置为该分类的第一个位置
						if (position == getPositionForSection(section)) {
							// For example, if rows 3 and 4 both start with 'A' and no earlier row
							// does, getPositionForSection(65) returns 3, so only row 3 shows the
							// letter.
							mHolder.mLetter.setVisibility(View.VISIBLE);
							mHolder.mLetter
									.setText(mCustmoer.getSortLetters());
						} else {
							mHolder.mLetter.setVisibility(View.GONE);
						}
						mHolder.mCustomer_name.setText(mCustomerList.get(
								position).getCustomerName());
						mHolder.mCustmoerAddress.setText(mCustomerList.get(
								position).getBusinessAddress());
						// A customer type of 0 gets the potential icon, and any other value gets
						// the formal icon.
						if (mCustmoer.getCustomerType() == 0) {
							mHolder.mCustomer_head
									.setBackgroundResource(R.drawable.customer_potential);
						} else {
							mHolder.mCustomer_head
									.setBackgroundResource(R.drawable.customer_formal);
						}
					}
				} else {
					// Search results have no letter headers and no fixed entries, so every row is
					// bound as a customer.
					mHolder.mLetter.setVisibility(View.GONE);
					mHolder.mCustomer_name.setText(mCustomerList
							.get(position).getCustomerName());
					mHolder.mCustmoerAddress.setText(mCustomerList.get(
							position).getBusinessAddress());
					if (mCustmoer.getCustomerType() == 0) {
						mHolder.mCustomer_head
								.setBackgroundResource(R.drawable.customer_potential);
					} else {
						mHolder.mCustomer_head
								.setBackgroundResource(R.drawable.customer_formal);
					}
				}
			} else if (Integer.valueOf(mHolder.relativeLayout.getTag().toString()) == 0) {
				// Rows 0, 1 and 2 in relation or "tag" mode have their whole row layout hidden, as
				// do the next two branches.
				mHolder.mLetter.setVisibility(View.GONE);
				mHolder.mCheckBox.setVisibility(View.GONE);
				mHolder.relativeLayout.setVisibility(View.GONE);
			} else if (Integer.valueOf(mHolder.relativeLayout.getTag()
					.toString()) == 1) {
				mHolder.mLetter.setVisibility(View.GONE);
				mHolder.mCheckBox.setVisibility(View.GONE);
				mHolder.relativeLayout.setVisibility(View.GONE);
			}else if(Integer.valueOf(mHolder.relativeLayout.getTag()
					.toString()) == 2){
				mHolder.mLetter.setVisibility(View.GONE);
				mHolder.mCheckBox.setVisibility(View.GONE);
				mHolder.relativeLayout.setVisibility(View.GONE);
			} else {
				// 根据position获取分类的首字母的Char ascii值
				int section = getSectionForPosition(position);
				// 如果当前位置等于该分类首字母的Char的位置 ，则认为此位置为该分类的第一个位置
				if (position == getPositionForSection(section)) {
					mHolder.mLetter.setVisibility(View.VISIBLE);
					mHolder.mLetter.setText(mCustmoer.getSortLetters());
				} else {
					mHolder.mLetter.setVisibility(View.GONE);
				}

				// The layout must be made visible again because a recycled view may come from rows
				// 0 to 2, where it was hidden.
				mHolder.relativeLayout.setVisibility(View.VISIBLE);
				mHolder.mCustomer_name.setText(mCustomerList.get(position)
						.getCustomerName());
				mHolder.mCustmoerAddress.setText(mCustomerList.get(position)
						.getBusinessAddress());
				if (mCustmoer.getCustomerType() == 0) {
					mHolder.mCustomer_head
							.setBackgroundResource(R.drawable.customer_potential);
				} else {
					mHolder.mCustomer_head
							.setBackgroundResource(R.drawable.customer_formal);
				}
			}
		}

		// The checked state is rebuilt from mJsonArray on every bind because a recycled CheckBox
		// keeps its previous row's state. The Customer's tagChecked flag is set to match.
		if (mFlag.equals("tag")) {
			mHolder.mCheckBox.setVisibility(View.VISIBLE);
			// 已选中的客户id在mJsonArray中
			if (position > 2 && StringUtils.isInJsonArray(mJsonArray,
					String.valueOf(mCustomerList.get(position).getId()))) {
				mHolder.mCheckBox.setChecked(true);
				mCustomerList.get(position).setTagChecked(true);
			} else {
				mHolder.mCheckBox.setChecked(false);
				mCustomerList.get(position).setTagChecked(false);
			}
		} else {
			mHolder.mCheckBox.setVisibility(View.GONE);
		}

		// A new listener is attached on each bind so that it captures this call's position and
		// holder. CheckBox toggles before calling onClick, so isChecked reads the new state.
		mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (mHolder.mCheckBox.isChecked()) {
						// The id is appended as a string, the same form isInJsonArray is queried
						// with above.
						mJsonArray.put(String.valueOf(mCustomerList
								.get(position).getId()));
						mCustomerList.get(position).setTagChecked(true);
					} else {
						// Removal rebuilds the array without every entry equal to this id.
						mJsonArray = StringUtils.removeFromJsonArray(mJsonArray,
								String.valueOf(mCustomerList.get(position).getId()));
						mCustomerList.get(position).setTagChecked(false);
					}
				} catch (Exception e) {
					// A failure is only printed, and the checkbox keeps its toggled state.
					e.printStackTrace();
				}

			}
		});

		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the int code of the first sort character, so "Bob" gives 66. Every customer
		// therefore needs non-empty sort letters.
		return mCustomerList.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from index 0 and compares each upper-cased first sort character with section. It
		// returns the first match, or -1 when none is found, and no position equals -1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mCustomerList.get(i).getSortLetters();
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
		// Trims, takes one character and upper-cases it, so " apple" gives "A" and "3M" gives "#".
		// A blank string fails at substring.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}

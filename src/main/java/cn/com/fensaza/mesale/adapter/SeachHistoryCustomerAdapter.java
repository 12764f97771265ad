/*
 * Binds Customer rows into a reusable list item for a customer search list, and keeps an optional
 * tagging mode in step with a JSONArray of selected customer ids. When mFlag is "tag", each row
 * shows a checkbox that is checked when the customer's id string is in mJsonArray. Clicking the
 * checkbox adds or removes that id and mirrors the state onto the Customer through setTagChecked.
 * SectionIndexer maps a position to the first character of the customer's sort letters, and a
 * character back to the first matching position. updateListView swaps the list and triggers a
 * redraw.
 */
package cn.com.fensaza.mesale.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.base.BaseAdapter;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.viewholder.CustomerHolder;

import java.util.List;

import org.json.JSONArray;

/**
 * 
 * @类描述 : 客户列表的查询
 */
public class SeachHistoryCustomerAdapter extends BaseAdapter implements SectionIndexer{
	  /**
	   * Rows read by getView and both section lookups; updateListView replaces this reference.
	   */
	  private List<Customer> mCustomerList = null;  
	  private Context mContext;
	 
      /**
       * Selected customer ids as strings; unchecking assigns this field whatever
       * removeFromJsonArray returns.
       */
      private JSONArray mJsonArray;
      /**
       * Only the value "tag" is tested, and it must be non-null because getView calls equals on
       * it.
       */
      private String mFlag;
      private int mNumber;

	public SeachHistoryCustomerAdapter(Context mContext, List<Customer> customerList, String mFlag,JSONArray jsonArray) {  
	    super(mContext,customerList);  
	    this.mContext = mContext;  
	    mCustomerList = customerList;  
	    this.mFlag = mFlag;
	    this.mJsonArray = jsonArray;
	}  
	  
	  
  
	 //当ListView数据发生变化时,调用此方法来更新ListView  
	 @SuppressLint("DefaultLocale")  
	public void updateListView(List<Customer> list){  
	    // getView and the section lookups read this new list from now on, and notifyDataSetChanged
	    // makes the ListView rebind the visible rows.
	    mCustomerList = list;  
	    notifyDataSetChanged();  
	}  
	 @SuppressLint({ "ViewHolder", "InflateParams", "SimpleDateFormat" })  
	 @Override  
	 public View getView(final int position, View view, ViewGroup arg2){  
		CustomerHolder mHolder = null; 
	   // A row is inflated only when no recycled view is offered, and the holder travels in the
	   // view's tag.
	   if(view == null){  
			mHolder = new CustomerHolder();
	        inflater = LayoutInflater.from(mContext);  
	        view = inflater.inflate(R.layout.item_sort_listview, null);  
	        
	        mHolder.mCustomer_name = (TextView) view.findViewById(R.id.customer_name);
	        mHolder.mCustomer_relname = (TextView) view.findViewById(R.id.customer_item_userrelname);
	        mHolder.mCustomer_CurrentTime = (TextView) view.findViewById(R.id.search_history_currenttime);
	        mHolder.mCustomer_head = (ImageView) view.findViewById(R.id.customer_head);
	        mHolder.mCustmoerAddress = (TextView) view.findViewById(R.id.custmoer_address);
	        mHolder.mLetter = (TextView) view.findViewById(R.id.catalog);
	        mHolder.mCheckBox = (CheckBox) view.findViewById(R.id.ck_ischecked);
	        mHolder.mCheckBox.setTag(position);
	        
	        view.setTag(mHolder);
	   }else{
			mHolder = (CustomerHolder)view.getTag();
			// The tag is reset on every bind because a recycled row may now show a different
			// position, and the click toast reads it.
			mHolder.mCheckBox.setTag(position);
	   }
	   	Customer mCustmoer = (Customer)mCustomerList.get(position);	
	   	if (mCustmoer!= null) {
	   	  
          mHolder.mLetter.setVisibility(View.GONE);
          mHolder.mCustomer_name.setText(mCustomerList.get(position).getCustomerName());
          mHolder.mCustmoerAddress.setText(mCustomerList.get(position).getBusinessAddress());
          // Shows the moment of binding in milliseconds since the epoch, so the text changes each
          // time the row is rebound.
          mHolder.mCustomer_CurrentTime.setText(System.currentTimeMillis()+"");
          // A customer type of 0 gets the potential icon, and any other value gets the formal
          // icon.
          if(mCustmoer.getCustomerType()==0) 
          {
        	  mHolder.mCustomer_head.setBackgroundResource(R.drawable.customer_potential);
          }else
          {
        	  mHolder.mCustomer_head.setBackgroundResource(R.drawable.customer_formal);
          }
         
          //标记客户信息
          if(mFlag.equals("tag"))
          {
        	  mHolder.mCheckBox.setVisibility(View.VISIBLE);
        	  //判断其是否在JSON数组中
        	  if(StringUtils.isInJsonArray(mJsonArray, mCustomerList.get(position).getId().toString()))
        	  {
        		  mHolder.mCheckBox.setChecked(true);
        		  mCustomerList.get(position).setTagChecked(true);
        	  }
        	  else{
        		  mHolder.mCheckBox.setChecked(false);
        		  mCustomerList.get(position).setTagChecked(false);
        	  }
          }else{
        	  mHolder.mCheckBox.setVisibility(View.GONE);
          }
        	  
            final  CustomerHolder holder =  mHolder;
              // A new listener replaces the one from the row's previous position, so the captured
              // position and holder always match this bind.
              mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// CheckBox toggles before onClick runs, so isChecked already reports the
						// new state, and the toast shows the position with an "A" or "B" suffix.
						if (holder.mCheckBox.isChecked()) {
							ToastTools.ToastMessage(mContext,holder.mCheckBox.getTag()+"A");
							mJsonArray.put(String.valueOf(mCustomerList.get(position).getId()));
							mCustomerList.get(position).setTagChecked(true);
                       
						} else {
							ToastTools.ToastMessage(mContext,holder.mCheckBox.getTag()+"B");
							// 去掉数组中与该客户id相同的项
							mJsonArray = StringUtils.removeFromJsonArray(mJsonArray,
									String.valueOf(mCustomerList.get(position).getId()));
									
							mCustomerList.get(position).setTagChecked(false);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
	   
	   }
	    return view;  
	 }  
	    

  
	  
	 @Override  
	 public int getSectionForPosition(int position) {  
	        // Returns the char code of the first sort letter as the section number; for example,
	        // "B" gives 66.
	        return mCustomerList.get(position).getSortLetters().charAt(0);  
	  
	 }  
	  
	 @Override  
	 public int getPositionForSection(int section) {  
	        // Scans from the top and returns the first row whose upper-cased first sort letter
	        // equals the section code, or -1 if no row matches.
	        for (int i=0;i<getCount();i++){  
	            String sortStr = mCustomerList.get(i).getSortLetters();    
	            char firstChar = sortStr.toUpperCase().charAt(0);  
	            if (firstChar == section) {  
	              return i;  
	            }  
	        }  
	          
	        return -1;  
	  }  
	  
	 @Override  
	 public Object[] getSections() {  
	        return null;  
	 }  
	  
	 /**
	  * Upper-cases the first character after trimming. For example, " wang" gives "W" and "3x"
	  * gives "#". An empty or all-blank string makes substring throw.
	  */
	 private String getAlpha(String str) {  
	        String  sortStr = str.trim().substring(0, 1).toUpperCase();  
	        //正则表达式-->[A-Z] 所有字母，其余用#表示  
	        if (sortStr.matches("[A-Z]")) {  
	            return sortStr;  
	        } else {  
	            return "#";  
	        }    
	 }  
	 
}

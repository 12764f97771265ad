/*
 * Binds order-detail rows to editable list items with product type and model pickers, amount, unit
 * price, a computed total and a remark. Each row edits the OrderDetailsEntity at its position in
 * mList, which is the list passed to the constructor and returned by getAllItems. Text watchers
 * added when a row view is inflated write edits back into the entity. Tapping type or model loads
 * choices through the DAOs and opens a SelectDictPopupWindow; its OK handler reads mFlag to tell
 * which picker is open. Choosing a new type clears the row's chosen model.
 */
package cn.com.fensaza.mesale.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.db.dao.impl.ProductDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductTypeDaoImpl;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.OrderDetailsEntity;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AddOrderDetailAdapter extends BaseAdapter {
	private List<OrderDetailsEntity> mList;
	private LayoutInflater inflater;
	BaseActivity mActivity;

	protected SelectDictPopupWindow dictPopupWindow;
	private DictionaryEntity mProductType;
	/**
	 * Holds "type" or "model", set by the tap that opens the picker and read when OK is pressed;
	 * it is one field for the whole adapter, so the most recent tap decides.
	 */
	private String mFlag;

	/**
	 * Filled on the first type tap and then reused by every row; the type table is queried again
	 * only while this stays empty.
	 */
	private List<DictionaryEntity> typeEntities = new ArrayList<>();
	/**
	 * Rebuilt on every model tap from the tapped row's type code, so it only ever holds one type's
	 * products.
	 */
	private List<DictionaryEntity> modelList = new ArrayList<>();
	

	public AddOrderDetailAdapter(BaseActivity activity, List<OrderDetailsEntity> list) {
		this.mActivity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orderdetail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.layout_deleteItem);
			viewHolder.relativeLayout1 = (RelativeLayout)convertView.findViewById(R.id.layout_type);
			viewHolder.relativeLayout2 = (RelativeLayout)convertView.findViewById(R.id.layout_model);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.type);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.model);
			viewHolder.editText1 = (EditText) convertView.findViewById(R.id.amount);
			viewHolder.editText2 = (EditText) convertView.findViewById(R.id.unit_price);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.total_price);
			viewHolder.editText4 = (EditText)convertView.findViewById(R.id.simpleRemark);
			// The tag on editText1 is the position every watcher reads to find its entity, so it
			// must be set before any setText below.
			viewHolder.editText1.setTag(position);
			viewHolder.editText2.setTag(position);
			viewHolder.text3.setTag(position);
			viewHolder.editText1.addTextChangedListener(new MyTextChangeListener(viewHolder,1));
			viewHolder.editText2.addTextChangedListener(new MyTextChangeListener(viewHolder,2));
			viewHolder.editText4.addTextChangedListener(new MyTextChangeListener(viewHolder,4));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

			// A recycled view still carries its old watchers; moving the tag makes them edit the
			// row now shown instead of the one shown before.
			viewHolder.editText1.setTag(position);
			viewHolder.editText2.setTag(position);
			viewHolder.text3.setTag(position);
		}
		
		// The first row has no delete control, so it can never be removed through this screen.
		if(position ==0)
		{
			viewHolder.relativeLayout.setVisibility(View.GONE);
		}else
		{
			viewHolder.relativeLayout.setVisibility(View.VISIBLE);
		}
		final OrderDetailsEntity entity = mList.get(position);
		
		
		
		viewHolder.text1.setText(entity.getProductTypeName()==null?"":entity.getProductTypeName());
		viewHolder.text2.setText(entity.getProductName()==null?"":entity.getProductName());
		// setText fires the watchers added at inflation, so binding a row writes the shown values
		// back into this entity and recomputes the total; an empty amount or price clears that
		// field and resets the total to 0.0. The price goes first, so the amount watcher never
		// multiplies by the price left over from the row this view showed before.
		viewHolder.editText2.setText(entity.getUnitPrice()==null?"":String.valueOf(entity.getUnitPrice()));
		viewHolder.editText1.setText(entity.getNumber()==null?"":entity.getNumber()+"");
		// By this point the amount watcher has already stored the recomputed total in the entity,
		// so this shows that new value.
		viewHolder.text3.setText(entity.getTotalAmount()==null?"":String.valueOf(entity.getTotalAmount()));
		// Setting the remark fires the remark watcher, which writes the same text back into the
		// entity.
		viewHolder.editText4.setText(entity.getDetailRemark()==null?"":String.valueOf(entity.getDetailRemark()));
		
		
		
		// Removes by the position captured at bind time; notifyDataSetChanged rebinds every row,
		// so later rows get new captured positions and tags.
		viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mList.remove(position);
				AddOrderDetailAdapter.this.notifyDataSetChanged();				
			}
		});
		
		// The click handlers need a final reference to the views; they pass its text views to the
		// popup so a choice updates this row at once.
		final ViewHolder holder = viewHolder;
		viewHolder.text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFlag = "type";				
				if(typeEntities==null||typeEntities.size()<=0)
				{
					List<ProductType> typeList = ProductTypeDaoImpl.getInstance(mActivity).queryAllList();
					for(int i=0;i<typeList.size();i++)
					{
						DictionaryEntity dic = new DictionaryEntity();
						dic.setInnerCode(typeList.get(i).getInnerCode());
						dic.setDictionaryName(typeList.get(i).getProductTypeName());						
						typeEntities.add(dic);
					}
				}
				if(typeEntities==null||typeEntities.size()<=0)
				{
					ToastTools.ToastMessage(mActivity, "无相关数据");
				}else{
					showPopUpWindow2(v,typeEntities, 0, "产品类型", holder.text1, holder.text2,position);
				}
			}
		});

		viewHolder.text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFlag = "model";
				// Models are listed per type, so a row with no type code gets a dialog instead of
				// a picker.
				if(StringUtils.isEmpty(mList.get(position).getMaterialTypeCode()))
				{
					DialogUtils.dialogMessage(mActivity, "请先选择产品类型");
				}else{
					// Each product's data code becomes the choice's inner code, which the OK
					// handler stores as MaterialCode1.
					List<ProductEntity> list = ProductDaoImpl.getInstance(mActivity).findProductsByProductType(mList.get(position).getMaterialTypeCode());
					modelList.clear();
					for(int i=0;i<list.size();i++)
					{
						DictionaryEntity dic = new DictionaryEntity();
						dic.setInnerCode(list.get(i).getDataCode());
						dic.setDictionaryName(list.get(i).getProductName());
						modelList.add(dic);
					}
					if(modelList==null||modelList.size()<=0)
					{
						ToastTools.ToastMessage(mActivity, "无相关数据");
					}else{
						showPopUpWindow2(v,modelList, 0, "产品型号", holder.text1, holder.text2,position);
					}
				}				
			}
		});
		return convertView;
	}

	/**
	 * The first item is always preselected because every caller passes 0 for chooItemIndex. The
	 * entity is looked up by index when the popup is built, and clicks other than OK only dismiss
	 * it.
	 */
	private void showPopUpWindow2(View view, List<DictionaryEntity> list, int chooItemIndex, String title,TextView text1, TextView text2,final int index) {
		dictPopupWindow = new SelectDictPopupWindow(mActivity, list, chooItemIndex, title, new View.OnClickListener() {
			OrderDetailsEntity entity = mList.get(index);

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_wheel_ok:
					if (mFlag.equals("type")) {
						// A new type invalidates the model, so the model code, name and shown text
						// are cleared together.
						entity.setProductTypeName(dictPopupWindow.getItemString());
						entity.setMaterialTypeCode(dictPopupWindow.getEntity().getInnerCode());
						text1.setText(dictPopupWindow.getItemString());
						entity.setMaterialCode1(null);
						entity.setProductName(null);
						text2.setText("");
					} else if (mFlag.equals("model")) {	
						// The model name comes from the chosen entity while the shown text comes
						// from getItemString.
						entity.setMaterialCode1(dictPopupWindow.getEntity().getInnerCode());
						entity.setProductName(dictPopupWindow.getEntity().getDictionaryName());
						text2.setText(dictPopupWindow.getItemString());	
					}
					break;
				default:
					break;
				}
				dictPopupWindow.dismiss();
			}
		});
		dictPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	// source: 1 = amount, 2 = unit price, 4 = remark
	class MyTextChangeListener implements TextWatcher{
		 private int optionEditSource = 0;
		 private ViewHolder holder;
		public MyTextChangeListener(ViewHolder holder, int source){			
			this.holder = holder;
			this.optionEditSource = source;
		}
		@Override
		public void afterTextChanged(Editable s) {
			// All three sources use editText1's tag, so this row's entity is found even when the
			// change came from the price or remark field.
			int position = (Integer) holder.editText1.getTag();
			OrderDetailsEntity detailsEntity = mList.get(position);
			if(optionEditSource==1)
			{
				if(StringUtils.isNotEmpty(s.toString()))
				{
					// Amount times the price currently in editText2, with an empty price counting
					// as 0; amount "3" and price "2.5" give a total of 7.5, shown as "7.5".
					int amount = Integer.parseInt(s.toString());
					Double price = Double.valueOf(StringUtils.isEmpty(holder.editText2.getText().toString().trim())? "0" : holder.editText2.getText().toString().trim());
					detailsEntity.setNumber(amount);
					detailsEntity.setTotalAmount(amount*price);
					holder.text3.setText(String.valueOf(amount*(price)));
				}else{
					detailsEntity.setNumber(null);
					detailsEntity.setTotalAmount(0.0);
					holder.text3.setText("0.0");
				}
			}
			else if(optionEditSource==2)
			{
				// A lone "." is treated like an empty field, because Double.valueOf(".") would
				// throw a NumberFormatException while the user is still typing a decimal.
				if(StringUtils.isNotEmpty(s.toString()) && !".".equals(s.toString()))
				{
					Double price = Double.valueOf(s.toString());
					// An empty amount counts as 0, so typing price 4.0 before any amount stores a
					// total of 0.0.
					int amount = Integer.valueOf(StringUtils.isEmpty(holder.editText1.getText().toString().trim())? "0" : holder.editText1.getText().toString().trim());
					detailsEntity.setUnitPrice(price);
					detailsEntity.setTotalAmount(amount*price);
					holder.text3.setText(String.valueOf(amount*(price)));
				}else
				{
					detailsEntity.setUnitPrice(null);
					detailsEntity.setTotalAmount(0.0);
					holder.text3.setText("0.0");
				} 
			}else if(optionEditSource==4)
			{
				detailsEntity.setDetailRemark(s.toString());
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	} 
	/**
	 * Only appends to the shared list; the caller must call notifyDataSetChanged before the new
	 * row appears.
	 */
	public void addItme(OrderDetailsEntity entity)
	{
		mList.add(entity);
	}
	/**
	 * Returns the live list itself, holding whatever the watchers and pickers have written into
	 * its entities.
	 */
	public List<OrderDetailsEntity> getAllItems()
	{
		return mList;
	}
}

/*
 * Shows an editable list of clue detail rows, each with product type, model, amount, unit price,
 * computed total and remark. Text watchers are attached once per inflated row and read the row's
 * current position from a view tag, so every edit is written back into the matching entity in the
 * shared list. The total is recomputed as amount times price. Tapping the type or model opens a
 * bottom picker filled from the local product DAOs. The click handler sets mFlag before the popup
 * opens, and the popup's confirm handler reads it to decide which fields to update. Changing the
 * type clears the chosen model.
 */
package cn.com.fensaza.mesale.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.com.fensaza.mesale.entity.table.ClueDetailEntity;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AddClueDetailAdapter extends BaseAdapter {
	
    /**
     * This is the caller's list, and getAllItems hands the same object back, so edits here are
     * visible to the caller directly.
     */
    private List<ClueDetailEntity> mList;
    private LayoutInflater inflater;
    /**
     * Filled from the product type table only while empty, so after the first load it is reused
     * for every row.
     */
    private List<DictionaryEntity> typeEntities = new ArrayList<DictionaryEntity>();
    /**
     * Cleared and rebuilt on every model tap, because the models depend on the row's chosen type.
     */
    private List<DictionaryEntity> modelList = new ArrayList<DictionaryEntity>();
    /**
     * Holds "type" or "model". It must be set before showPopUpWindow2 runs, because the popup's
     * confirm handler branches on it.
     */
    private String mFlag;
    private DictionaryEntity mProductType;
    BaseActivity mActivity;
    
    public AddClueDetailAdapter(BaseActivity activity, List<ClueDetailEntity> list) {
        mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.orderdetail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_deleteItem);
            viewHolder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.layout_type);
            viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.layout_model);
            viewHolder.text1 = (TextView) convertView.findViewById(R.id.type);
            viewHolder.text2 = (TextView) convertView.findViewById(R.id.model);
            viewHolder.editText1 = (EditText) convertView.findViewById(R.id.amount);
            viewHolder.editText2 = (EditText) convertView.findViewById(R.id.unit_price);
            viewHolder.text3 = (TextView) convertView.findViewById(R.id.total_price);
            viewHolder.editText4 = (EditText) convertView.findViewById(R.id.simpleRemark);
            // Each tag holds the position. The watchers below are added only when the view is
            // inflated, so a recycled view keeps its watchers and only its tags are updated.
            viewHolder.editText1.setTag(position);
            viewHolder.editText2.setTag(position);
            viewHolder.text3.setTag(position);
            viewHolder.editText1.addTextChangedListener(new  MyTextChangeListener(viewHolder, 1));
            viewHolder.editText2.addTextChangedListener(new  MyTextChangeListener(viewHolder, 2));
            viewHolder.editText4.addTextChangedListener(new  MyTextChangeListener(viewHolder, 4));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Tags are updated before the setText calls below, because those calls fire the
            // watchers, which look up the entity by this tag.
            viewHolder.editText1.setTag(position);
            viewHolder.editText2.setTag(position);
            viewHolder.text3.setTag(position);
        }
        // Row 0 never shows a delete control, so the first row cannot be removed from its own
        // view.
        if (position == 0) {
        	viewHolder.relativeLayout.setVisibility(View.GONE);
        } else {
        	viewHolder.relativeLayout.setVisibility(View.VISIBLE);
        }
      
        ClueDetailEntity entity = mList.get(position);
        viewHolder.text1.setText(entity.getProductTypeName() == null ? "" : entity.getProductTypeName());
        viewHolder.text2.setText(entity.getProductName() == null ? "" : entity.getProductName());
        // setText fires the watchers; the tag already holds this position, so the write lands on
        // the right entity.
        // The price is set before the amount, so the amount watcher never multiplies by the price
        // left over from the row this view showed before.
        viewHolder.editText2.setText(entity.getUnitPrice() == null ? "" : String.valueOf(entity.getUnitPrice()));
        viewHolder.editText1.setText(entity.getNumber() == null ? "" : entity.getNumber() + "");
        // The amount watcher has already written amount*price here, and this line replaces it with
        // the stored total. For example, price 2.5 and number 4 give 10.0, while a null stored
        // total shows "".
        viewHolder.text3.setText(entity.getTotalAmount() == null ? "" : String.valueOf(entity.getTotalAmount()));
        viewHolder.editText4.setText(entity.getDetailRemark() == null ? "" : String.valueOf(entity.getDetailRemark()));
        
        
        
        // Removes the entity at the position captured when this row was last bound.
        // notifyDataSetChanged then rebinds all rows so tags and positions line up again.
        viewHolder.relativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mList.remove(position);
				notifyDataSetChanged();
			}
		});
        
		/**点击选择订单明细的产品类型*/
        final ViewHolder holder = viewHolder;
        viewHolder.text1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFlag = "type";
				// Each ProductType is mapped to a DictionaryEntity, with innerCode kept as the
				// code and productTypeName as the display name.
				if (typeEntities == null || typeEntities.size() <= 0) {
					List<ProductType> list = ProductTypeDaoImpl.getInstance(mActivity).queryAllList();
					for (int i = 0; i < list.size(); i++) {
						DictionaryEntity dic = new DictionaryEntity();
						dic.setInnerCode(list.get(i).getInnerCode());
						dic.setDictionaryName(list.get(i).getProductTypeName());
						typeEntities.add(dic);
						
					}
				}
				if(typeEntities != null && typeEntities.size() > 0) {
					showPopUpWindow2(v, typeEntities, 0, "产品类型", holder.text1, holder.text2, position);
				} else {
					ToastTools.ToastMessage(mActivity, "无相关数据");
				}
			}
		});
        
        /**点击选择订单明细的产品型号*/
        viewHolder.text2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFlag = "model";
				// A model can only be chosen after a type has set materialTypeCode. Otherwise the
				// user gets a dialog and no popup.
				if(StringUtils.isEmpty(mList.get(position).getMaterialTypeCode())) {
					DialogUtils.dialogMessage(mActivity, "请先选择产品类型");
				} else {
					// Products of the row's type are mapped with dataCode as the code and
					// productName as the display name.
					List<ProductEntity> list = ProductDaoImpl.getInstance(mActivity).findProductsByProductType(mList.get(position).getMaterialTypeCode());
					modelList.clear();
					for (int i = 0; i < list.size(); i++) {
						DictionaryEntity dic = new DictionaryEntity();
						dic.setInnerCode(list.get(i).getDataCode());
						dic.setDictionaryName(list.get(i).getProductName());
						modelList.add(dic);
						
					}
					if(modelList != null && modelList.size() > 0) {
						showPopUpWindow2(v, modelList, 0, "产品型号", holder.text1, holder.text2, position);
					} else {
						ToastTools.ToastMessage(mActivity, "无相关数据");
					}
					
				}
			}
		});
        return convertView;
    }

    /**
     * Always the most recently opened picker. The confirm handler reads the selection through this
     * field.
     */
    protected SelectDictPopupWindow dictPopupWindow;
  
    
    /**
     * index is the row position whose entity receives the choice. The caller passes 0 for
     * INT_FOR_BACKUPDATE, and it is handed to the popup unchanged.
     */
    private void showPopUpWindow2(View v, List<DictionaryEntity> list, int INT_FOR_BACKUPDATE, String title, final TextView text1, final TextView text2, final int index) {
		dictPopupWindow = new SelectDictPopupWindow(mActivity, list, INT_FOR_BACKUPDATE, title, new OnClickListener() {
			// Field initializer, so the entity is fixed when the popup is created, not when OK is
			// pressed.
			ClueDetailEntity entity = mList.get(index);
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_wheel_ok:
					
					// A new type invalidates the earlier model, so the model code, name and text
					// are cleared along with setting the new type.
					if (mFlag.equals("type")) {
						entity.setProductTypeName(dictPopupWindow.getItemString());
						entity.setMaterialTypeCode(dictPopupWindow.getEntity().getInnerCode());
						text1.setText(dictPopupWindow.getItemString());
						entity.setMaterialCode1(null);
						entity.setProductName(null);
						text2.setText("");
					} else 
						if (mFlag.equals("model")) {
						entity.setMaterialCode1(dictPopupWindow.getEntity().getInnerCode());
						entity.setProductName(dictPopupWindow.getEntity().getDictionaryName());
						text2.setText(dictPopupWindow.getItemString());
					}
					break;

				default:
					break;
				}
				// Reached for every click the popup reports, so the popup closes on any button,
				// not just OK.
				dictPopupWindow.dismiss();
			}
		});
		dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
    
    /**
     * Appends without notifying; the caller must call notifyDataSetChanged for the new row to
     * appear.
     */
    public void addItme(ClueDetailEntity entity) {
    	mList.add(entity);
    }
    
    public List<ClueDetailEntity> getAllItems() {
    	return mList;
    }
    
    
	/**
	 * One instance per edit field per row holder. Source 1 is amount, 2 is unit price and 4 is
	 * remark.
	 */
	class MyTextChangeListener implements TextWatcher {
		private ViewHolder holder;
		private int optionEditSource = 0;
		public MyTextChangeListener(ViewHolder holder, int optionEditSource) {
			this.holder = holder;
			this.optionEditSource = optionEditSource;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// All three sources read editText1's tag; getView always sets all tags together, so it
			// names the same row.
			int position = (Integer) holder.editText1.getTag();		
			ClueDetailEntity detailsEntity = mList.get(position);
			if(optionEditSource == 1) {
				if(StringUtils.isNotEmpty(arg0.toString())) {
					// The amount text must be an integer string, since parseInt throws on anything
					// else.
					int amount = Integer.parseInt(arg0.toString());
					// An empty price counts as 0. For example, amount 3 with price "2.5" gives
					// 7.5, and with an empty price gives 0.0.
					Double price = Double.valueOf(StringUtils.isEmpty(holder.editText2.getText().toString().trim()) ? "0" : holder.editText2.getText().toString().trim());
					detailsEntity.setNumber(amount);
					detailsEntity.setTotalAmount((double)(amount*price));
					holder.text3.setText(String.valueOf(amount*price));
				} else {
					// Clearing the field clears the stored number and resets the total to match
					// the text shown.
					detailsEntity.setNumber(null);
					detailsEntity.setTotalAmount(0.0);
					holder.text3.setText("0.0");
				}
			} else if (optionEditSource == 2){
				// A lone "." is handled like empty text, because Double.valueOf(".") would throw
				// while the user is still typing.
				if(StringUtils.isNotEmpty(arg0.toString()) && !".".equals(arg0.toString())) {
					Double price = Double.valueOf(arg0.toString());
					// An empty amount counts as 0, so entering a price alone yields a total of
					// 0.0.
					int amount = Integer.valueOf(StringUtils.isEmpty(holder.editText1.getText().toString().trim()) ? "0" : holder.editText1.getText().toString().trim());
					detailsEntity.setUnitPrice(price);
					detailsEntity.setTotalAmount((double)(amount*price));
					holder.text3.setText(String.valueOf(amount*price));
				}else {
					detailsEntity.setUnitPrice(null);
					detailsEntity.setTotalAmount(0.0);
					holder.text3.setText("0.0");
				}
			} else if(optionEditSource == 4) {
				// The remark is stored exactly as typed, including an empty string.
				detailsEntity.setDetailRemark(arg0.toString());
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
}

/*
 * Binds a list of quote detail entities to editable ListView rows. Each row has a product type
 * picker, a model picker, an amount, a unit price, a computed total and a remark. Text watchers
 * write edits back into the same entities, finding the row through the tag on the amount field, so
 * the caller's list holds the current values. Type and model are chosen from a bottom popup of
 * dictionary entries built from the product type and product tables, and picking a type clears the
 * row's model. The shared mFlag field records which picker opened the popup, and the popup's OK
 * handler reads it.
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
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.entity.table.QuoteDetailsEntity;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AddQuoteDetailAdapter extends BaseAdapter {

	/**
	 * This is the caller's list, held by reference. Deletes and addItme change it in place, and
	 * getAllItems returns it.
	 */
	private List<QuoteDetailsEntity> mList;
	BaseActivity mActivity;
	private LayoutInflater inflater;
	/**
	 * Holds the most recently opened picker. The OK handler reads the selection from this field
	 * and dismisses it.
	 */
	protected SelectDictPopupWindow dictPopupWindow;
	/**
	 * Cached across all rows. It is loaded from the product type table only while it is empty.
	 */
	private List<DictionaryEntity> typeEntities = new ArrayList<DictionaryEntity>();
	/**
	 * Rebuilt on every model click from the products of that row's material type code.
	 */
	private List<DictionaryEntity> modelList = new ArrayList<DictionaryEntity>();
	/**
	 * Set to "type" or "model" by the click handlers just before a popup opens. It is one field
	 * for all rows, so it reflects the last picker opened.
	 */
	private String mFlag;
	private DictionaryEntity mProductType;

	/**
	 * Keeps the given list as the adapter's data, with no copy.
	 */
	public AddQuoteDetailAdapter(BaseActivity activity,
			List<QuoteDetailsEntity> lists) {
		this.mActivity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.mList = lists;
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
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Watchers are attached only when a view is first inflated. They stay with the view as it
		// is recycled, so they locate their row through tags, not a captured position.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.orderdetail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayout = (RelativeLayout) contentView
					.findViewById(R.id.layout_deleteItem);
			viewHolder.relativeLayout1 = (RelativeLayout) contentView
					.findViewById(R.id.layout_type);
			viewHolder.relativeLayout2 = (RelativeLayout) contentView
					.findViewById(R.id.layout_model);
			viewHolder.text1 = (TextView) contentView
					.findViewById(R.id.type);
			viewHolder.text2 = (TextView) contentView
					.findViewById(R.id.model);
			viewHolder.editText1 = (EditText) contentView
					.findViewById(R.id.amount);
			viewHolder.editText2 = (EditText) contentView
					.findViewById(R.id.unit_price);
			viewHolder.text3 = (TextView) contentView
					.findViewById(R.id.total_price);
			viewHolder.editText4 = (EditText) contentView
					.findViewById(R.id.simpleRemark);
			// afterTextChanged reads the row index from editText1's tag, so this tag must be
			// current before any text is set.
			viewHolder.editText1.setTag(position);
			viewHolder.editText2.setTag(position);
			viewHolder.text3.setTag(position);
			viewHolder.editText1.addTextChangedListener(new MyTextChangeListener(viewHolder,1));
			viewHolder.editText2.addTextChangedListener(new MyTextChangeListener(viewHolder,2));
			viewHolder.editText4.addTextChangedListener(new MyTextChangeListener(viewHolder,4));
			
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
			// The tags are refreshed before the setText calls below, so the watchers fired by
			// those calls write into the entity at the new position.
			viewHolder.editText1.setTag(position);
			viewHolder.editText2.setTag(position);
			viewHolder.text3.setTag(position);
		}

		// The first row has no delete control, so deleting through the rows never removes index 0.
		if (position == 0) {
			viewHolder.relativeLayout.setVisibility(View.GONE);
		} else {
			viewHolder.relativeLayout.setVisibility(View.VISIBLE);
		}
		QuoteDetailsEntity entity = mList.get(position);
		viewHolder.text1
				.setText(entity.getProductTypeName() == null ? "" : entity.getProductTypeName());
		viewHolder.text2
				.setText(entity.getProductName() == null ? "" : entity.getProductName());
		// Setting text here fires afterTextChanged on the watchers, which writes the same values
		// back into the entity at the new position. The price goes first, so the amount watcher
		// never multiplies by the price left over from the row this view showed before.
		viewHolder.editText2
				.setText(entity.getUnitPrice() == null ? ""
						: String.valueOf(entity.getUnitPrice()));
		viewHolder.editText1
				.setText(entity.getNumber() == null ? ""
						: entity.getNumber() + "");
		viewHolder.text3
				.setText(entity.getTotalAmount() == null ? ""
						: String.valueOf(entity.getTotalAmount() ));
		viewHolder.editText4
				.setText(entity.getDetailRemark() == null ? ""
						: String.valueOf(entity.getDetailRemark()));
		// Removes the entity at the position captured at bind time. notifyDataSetChanged then
		// rebinds every row, so later rows pick up their shifted positions.
		viewHolder.relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mList.remove(position);
				AddQuoteDetailAdapter.this.notifyDataSetChanged();
			}
		});

		// This final copy lets the click listeners pass this row's type and model views to the
		// popup.
		final ViewHolder holder = viewHolder;
		viewHolder.text1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFlag = "type";
				// The type list is queried only when the cache is empty. After the first click the
				// database is not read again.
				if (typeEntities == null || typeEntities.size() <= 0) {
					List <ProductType> list = ProductTypeDaoImpl.getInstance(mActivity).queryAllList();
					for (int i = 0; i < list.size(); i++) {
						DictionaryEntity dic = new DictionaryEntity();
						dic.setInnerCode(list.get(i).getInnerCode());
						dic.setDictionaryName(list.get(i).getProductTypeName());
						typeEntities.add(dic);
					}
				}
				if (typeEntities == null || typeEntities.size() <= 0) {
					// A toast reports that there is no data when the table gave no product types.
					ToastTools.ToastMessage(mActivity, "无相关数据");
				} else {
					showPopUpWindow2(v, typeEntities, 0, "产品类型", holder.text1, holder.text2, position);

				}

			}
		});

		viewHolder.text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFlag = "model";
				// The model list depends on the row's material type code. Without one, a dialog
				// asks the user to choose a product type first.
				if (StringUtils.isEmpty(mList.get(position).getMaterialTypeCode())) {
					DialogUtils.dialogMessage(mActivity, "请先选择产品类型");
				} else {
					List<ProductEntity> list = ProductDaoImpl.getInstance(mActivity).findProductsByProductType(
							mList.get(position).getMaterialTypeCode());
					// The list is cleared so that models of a previously chosen type do not
					// linger.
					modelList.clear();
					for (int i = 0; i < list.size(); i++) {
						DictionaryEntity dic = new DictionaryEntity();
						dic.setInnerCode(list.get(i).getDataCode());
						dic.setDictionaryName(list.get(i).getProductName());
						modelList.add(dic);
					}
					if (modelList == null || modelList.size() <= 0) {
						ToastTools.ToastMessage(mActivity, "无相关数据");
					} else {
						showPopUpWindow2(v, modelList, 0, "产品型号", holder.text1, holder.text2, position);
						
					}
				}
			}
		});
		return contentView;
	}

	/**
	 * Creates a new popup on each call and shows it at the bottom centre. index2 is passed
	 * straight to the popup, and both callers pass 0. The listener edits the entity at index and
	 * updates the two given text views.
	 */
	private void showPopUpWindow2(View v,List<DictionaryEntity> lists, int index2, String title, 
			final TextView text1, final TextView text2, final int index) {
		dictPopupWindow = new SelectDictPopupWindow(mActivity, lists, index2, title, new OnClickListener() {
			QuoteDetailsEntity entity;
			{
				// The instance initializer fetches the entity once, when the popup is created, so
				// the listener edits the row that opened it.
				entity = (QuoteDetailsEntity) mList.get(index);
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_wheel_ok:

					// A new type replaces the name and code and clears the model code and name.
					// The old model was chosen from the previous type's products.
					if (mFlag.equals("type")) {
						entity.setProductTypeName(dictPopupWindow.getItemString());
						entity.setMaterialTypeCode(dictPopupWindow.getEntity().getInnerCode());
						text1.setText(dictPopupWindow.getItemString());
						entity.setMaterialCode1(null);
						entity.setProductName(null);
						text2.setText("");
						
					} else if (mFlag.equals("model")) {
						entity.setMaterialCode1(dictPopupWindow.getEntity().getInnerCode());
						entity.setProductName(dictPopupWindow.getEntity().getDictionaryName());
						text2.setText(dictPopupWindow.getItemString());
					}
					break;
				default:
					break;
				}
				// Dismissal runs for any clicked view id, not only OK.
				dictPopupWindow.dismiss();
			}
		});
		dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Appends without notifying. The caller must call notifyDataSetChanged for the row to appear.
	 */
	public void addItme(QuoteDetailsEntity entity) {
		mList.add(entity);
	}

	public List<QuoteDetailsEntity> getAllItems() {
		return mList;
	}

	/**
	 * One watcher is attached per field: 1 for the amount, 2 for the unit price and 4 for the
	 * remark. The watchers of a row share its ViewHolder.
	 */
	class MyTextChangeListener implements TextWatcher {

    	private int optionEditSource = 0;

    	private ViewHolder holder;
    	

    	public MyTextChangeListener(ViewHolder holder, int optionEditSource) {
    		this.holder=holder;
    		this.optionEditSource=optionEditSource;
    		
    	}

    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count,
    			int after) {

    	}

    	@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count) {


    	}

    	@Override
    	public void afterTextChanged(Editable s) {
    		int amount = 0;
    		Double price = 0.00;
    		// All watchers of a row take the position from editText1's tag, since that is the one
    		// field whose tag they share.
    		int position = (int) holder.editText1.getTag();
    		QuoteDetailsEntity detailsEntity = mList.get(position);
    		if (optionEditSource==1) {
    			if (StringUtils.isNotEmpty(s.toString())) {
    				// The amount is parsed as an integer and the price is read from the price
    				// field. For example, amount "3" with price "2.5" stores 3, sets the total to
    				// 7.5 and shows "7.5".
    				amount = Integer.parseInt(s.toString());
    				price = Double.valueOf(StringUtils.isEmpty(holder.editText2.getText().toString().trim()) ?
    						"0" : holder.editText2.getText().toString().trim());
    				detailsEntity.setNumber(amount);
    				detailsEntity.setTotalAmount(amount * price);
    				holder.text3.setText(String.valueOf(amount * price));
    			} else {
    				// Clearing the field clears the entity's number and resets its total.
    				detailsEntity.setNumber(null);
    				detailsEntity.setTotalAmount(0.0);
    				holder.text3.setText("0.0");
    			}
    			
    		} else if (optionEditSource==2){
    			if(StringUtils.isNotEmpty(s.toString()) && !".".equals(s.toString())) {
    				// A lone "." counts as empty, since Double.valueOf throws on it.
    				price = Double.valueOf(s.toString());
    				// An empty amount field counts as 0. For example, price "4" with no amount
    				// stores price 4.0 and a total of 0.0.
    				amount = Integer.valueOf(StringUtils.isEmpty(holder.editText1.getText().toString().trim()) ?
    						"0" : holder.editText1.getText().toString().trim());
    				detailsEntity.setUnitPrice(price);
    				detailsEntity.setTotalAmount(amount * price);
    				holder.text3.setText(String.valueOf(amount * price));
    			} else {
    				detailsEntity.setUnitPrice(null);
    				detailsEntity.setTotalAmount(0.0);
    				holder.text3.setText("0.0");
    			}
    		} else if (optionEditSource==4){
    			// The remark is stored exactly as typed, including an empty string.
    			detailsEntity.setDetailRemark(s.toString());
    		}
    	}

    }
}

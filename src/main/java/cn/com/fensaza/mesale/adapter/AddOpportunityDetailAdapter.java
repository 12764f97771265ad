/*
 * Adapter for a list of editable opportunity detail rows. Each row shows product type, model,
 * quantity, unit price, total and remark, and every edit is written straight back into the
 * matching entity in the shared list. Type and model are picked in a bottom popup built from the
 * product type and product DAOs, and picking a type clears the model. Text watchers recompute
 * total = quantity × price whenever the quantity or price changes. The caller's list is used by
 * reference, so addItme and getAllItems act on the same data the rows edit.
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
import cn.com.fensaza.mesale.entity.table.OpportunityDetailEntity;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AddOpportunityDetailAdapter extends BaseAdapter {

    BaseActivity mActivity;
    private LayoutInflater inflater;
    private List<OpportunityDetailEntity> mList;
    /**
     * Holds "type" or "model", set by whichever text view was tapped last. The popup's OK handler
     * reads it to decide which entity fields to write, so it must be set before showPopUpWindow2
     * is called.
     */
    private String mFlag;
    private DictionaryEntity mProductType;
    /**
     * Filled from the database on the first type tap and then reused for every row. It is never
     * cleared.
     */
    private List<DictionaryEntity> typeEntities = new ArrayList<>();
    /**
     * Rebuilt on every model tap from the tapped row's material type code.
     */
    private List<DictionaryEntity> modelList = new ArrayList<>();


    /**
     * The list is kept by reference, so removals and field edits made here change the caller's
     * list.
     */
    public AddOpportunityDetailAdapter(BaseActivity activity,
                                       List<OpportunityDetailEntity> list) {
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
        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.orderdetail_item, null);
            viewHolder = new ViewHolder();
            // layout_deleteItem is the control that removes the row.
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_deleteItem);
            viewHolder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.layout_type);
            viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.layout_model);
            //产品类型
            viewHolder.text1 = (TextView) convertView.findViewById(R.id.type);
            //产品型号
            viewHolder.text2 = (TextView) convertView.findViewById(R.id.model);
            //数量
            viewHolder.editText1 = (EditText) convertView.findViewById(R.id.amount);
            //单价
            viewHolder.editText2 = (EditText) convertView.findViewById(R.id.unit_price);
            //总价
            viewHolder.text3 = (TextView) convertView.findViewById(R.id.total_price);
            //备注
            viewHolder.editText4 = (EditText) convertView.findViewById(R.id.simpleRemark);

            // The watchers read the row position from editText1's tag, so these tags must always
            // match the bound position.
            viewHolder.editText1.setTag(position);
            viewHolder.editText2.setTag(position);
            viewHolder.text3.setTag(position);

            // Registered only here and not in the reuse branch; registering again on reuse would
            // stack several watchers on one field.
            viewHolder.editText1.addTextChangedListener(new MyTextChangeListener(viewHolder, 1));
            viewHolder.editText2.addTextChangedListener(new MyTextChangeListener(viewHolder, 2));
            viewHolder.editText4.addTextChangedListener(new MyTextChangeListener(viewHolder, 4));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.editText1.setTag(position);
            viewHolder.editText2.setTag(position);
            viewHolder.text3.setTag(position);
        }
        // Row 0 never shows a delete control, so it cannot be removed through this adapter.
        if (position == 0) {
            viewHolder.relativeLayout.setVisibility(View.GONE);
        } else {
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
        }
        OpportunityDetailEntity e = mList.get(position);

        viewHolder.text1.setText(e.getProductTypeName() == null ? "" : e.getProductTypeName());
        viewHolder.text2.setText(e.getProductName() == null ? "" : e.getProductName());
        // These setText calls fire the watchers, which write parsed values back into e. The price
        // is set before the quantity, so the quantity watcher recomputes the total with this row's
        // price. For example, price "2.5" then quantity "3" stores 7.5, and text3 then shows the
        // stored total.
        viewHolder.editText2.setText(e.getUnitPrice() == null ? "" : String.valueOf(e.getUnitPrice()));
        viewHolder.editText1.setText(e.getNumber() == null ? "" : e.getNumber() + "");
        viewHolder.text3.setText(e.getTotalAmount() == null ? "" : String.valueOf(e.getTotalAmount()));
        viewHolder.editText4.setText(e.getDetailRemark() == null ? "" : String.valueOf(e.getDetailRemark()));
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Removes the entity at the position captured when this row was bound.
                // notifyDataSetChanged rebinds the rows, so later rows shift up one position.
                mList.remove(position);
                notifyDataSetChanged();
            }
        });

        // A final copy so the anonymous click listeners can reach this row's text views.
        final ViewHolder holder = viewHolder;

        /**
         * 选择产品类型
         */
        viewHolder.text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlag = "type";
                // Loads product types only while the cache is empty; later taps reuse it.
                if (typeEntities == null || typeEntities.size() <= 0) {
                    List<ProductType> types = ProductTypeDaoImpl.getInstance(mActivity).queryAllList();
                    for (int i = 0; i < types.size(); i++) {
                        DictionaryEntity entity = new DictionaryEntity();
                        entity.setInnerCode(types.get(i).getInnerCode());
                        entity.setDictionaryName(types.get(i).getProductTypeName());
                        typeEntities.add(entity);
                    }

                }
                if (typeEntities != null && typeEntities.size() > 0) {
                    // Index 0 is passed as the popup's initial selection.
                    showPopUpWindow2(v, typeEntities, 0, "产品类型", holder.text1, holder.text2, position);
                } else {
                    ToastTools.ToastMessage(mActivity, "无相关数据");
                }
            }
        });

        /**
         * 选择产品型号
         */
        viewHolder.text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlag = "model";
                //根据mList.get(position)中的MaterialTypeCode 获取产品
                if (!StringUtils.isEmpty(mList.get(position).getMaterialTypeCode())) {
                    //根据产品类型查询所有的产品型号
                    List<ProductEntity> modelEntities = ProductDaoImpl.getInstance(mActivity).findProductsByProductType(mList.get(position).getMaterialTypeCode());
                    // Cleared first so models from a previously tapped row or type don't remain.
                    modelList.clear();
                    for (int i = 0; i < modelEntities.size(); i++) {
                        DictionaryEntity entity = new DictionaryEntity();
                        entity.setInnerCode(modelEntities.get(i).getDataCode());
                        entity.setDictionaryName(modelEntities.get(i).getProductName());
                        modelList.add(entity);
                    }
                    if (modelList != null && modelList.size() > 0) {
                        showPopUpWindow2(v, modelList, 0, "产品型号", holder.text1, holder.text2, position);
                    } else {
                        ToastTools.ToastMessage(mActivity, "无相关数据");
                    }
                } else {
                    DialogUtils.dialogMessage(mActivity, "请先选择产品类型");
                }

            }
        });

        return convertView;
    }

    protected SelectDictPopupWindow dictPopupWindow;

    /**
     * Creates a new popup on every call and stores it in dictPopupWindow, which the OK handler
     * reads for the chosen item. The target entity is taken from mList at the given position when
     * the listener is created, not when it is clicked.
     */
    private void showPopUpWindow2(View v, List<DictionaryEntity> list, int index, String method,
                                  TextView textView1, TextView textView2, int position) {

        dictPopupWindow = new SelectDictPopupWindow(mActivity, list,
                index, method, new View.OnClickListener() {
            OpportunityDetailEntity entity = mList.get(position);

            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_wheel_ok:
                        // Picking a type resets the model code and name, so a model from another
                        // type is never kept.
                        if (mFlag.equals("type")) {
                            entity.setProductTypeName(dictPopupWindow.getItemString());
                            entity.setMaterialTypeCode(dictPopupWindow.getEntity().getInnerCode());
                            textView1.setText(dictPopupWindow.getItemString());
                            entity.setMaterialCode1(null);
                            entity.setProductName(null);
                            textView2.setText("");
                        } else if (mFlag.equals("model")) {
                            entity.setMaterialCode1(dictPopupWindow.getEntity().getInnerCode());
                            entity.setProductName(dictPopupWindow.getEntity().getDictionaryName());
                            textView2.setText(dictPopupWindow.getItemString());
                        }
                        break;
                }
                // Any click routed here, OK or otherwise, closes the popup. Only OK writes to the
                // entity.
                dictPopupWindow.dismiss();
            }
        });
        dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * optionEditSource tells which field the watcher serves: 1 is quantity, 2 is unit price, 4 is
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
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // All three watchers take the position from editText1's tag, because getView sets the
            // same position on every tagged view.
            int position = (Integer) holder.editText1.getTag();
            OpportunityDetailEntity detailsEntity = mList.get(position);
            if (optionEditSource == 1) {

                if (StringUtils.isNotEmpty(s.toString())) {
                    // Quantity is parsed as an integer. An empty price field counts as 0, so
                    // quantity 3 with no price gives a total of 0.0, and quantity 3 with price
                    // "2.5" gives 7.5.
                    int amount = Integer.parseInt(s.toString());
                    Double price = Double.valueOf(StringUtils.isEmpty(holder.editText2.getText().toString().trim()) ? "0" : holder.editText2.getText().toString().trim());

                    detailsEntity.setNumber(amount);
                    detailsEntity.setTotalAmount(amount * price);
                    holder.text3.setText(String.valueOf(amount * price));
                } else {
                    // Clearing the quantity stores a null number and a 0.0 total, whatever the
                    // price is.
                    detailsEntity.setNumber(null);
                    detailsEntity.setTotalAmount(0.0);
                    holder.text3.setText("0.0");
                }

            } else if (optionEditSource == 2) {
                // A lone "." is skipped like empty text, because Double.valueOf cannot parse it.
                // In that case the price is stored as null and the total as 0.0.
                if (StringUtils.isNotEmpty(s.toString()) && !".".equals(s.toString())) {
                    Double price = Double.valueOf(s.toString());
                    // An empty quantity field counts as 0, so entering a price alone gives a total
                    // of 0.0.
                    int amount = Integer.valueOf(StringUtils.isEmpty(holder.editText1.getText().toString().trim()) ? "0" : holder.editText1.getText().toString().trim());
                    detailsEntity.setUnitPrice(price);
                    detailsEntity.setTotalAmount(amount * price);
                    holder.text3.setText(String.valueOf(amount * price));
                } else {
                    detailsEntity.setUnitPrice(null);
                    detailsEntity.setTotalAmount(0.0);
                    holder.text3.setText("0.0");
                }

            } else if (optionEditSource == 4) {
                // The remark is stored exactly as typed, without trimming.
                detailsEntity.setDetailRemark(s.toString());
            }
        }

    }

    /**
     * Appends to the shared list. The view is not refreshed here, so new rows appear only after
     * the adapter is notified.
     */
    public void addItme(OpportunityDetailEntity order) {

        mList.add(order);
    }

    /**
     * Returns the same list instance the rows edit, including every in-place change and deletion.
     */
    public List<OpportunityDetailEntity> getAllItems() {
        return mList;

    }


}

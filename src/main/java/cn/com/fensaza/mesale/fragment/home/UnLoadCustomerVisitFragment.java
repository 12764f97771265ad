/*
 * Lists visit records that have not been uploaded for the current user and opens the customer
 * screen when a row is tapped. initGui registers the fragment as the item-click listener and
 * starts LoadActivityTask, which reads the visits for the logged-in user's id in the background.
 * When that returns a non-empty list, onPostExecute builds a new adapter over it and attaches it;
 * an empty or failed load leaves the list view without an adapter. upData2 then filters the shown
 * list by customer name against the full copy kept in data.
 */
package cn.com.fensaza.mesale.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.CustomerMainActivity;
import cn.com.fensaza.mesale.adapter.UnLoadVisitAdapter;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.fragment.base.BaseFragment;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists visits not yet uploaded; takes its query type through the constructor, and keeps a
 * no-argument constructor so the system can recreate it.
 */
@SuppressLint("ValidFragment")
public class UnLoadCustomerVisitFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private View view;
    private Intent mIntent = new Intent();
    private ListView listView;
    private UnLoadVisitAdapter mUnLoadVisitAdapter;
    /**
     * Copy of the last non-empty load; upData2 always filters from here.
     */
    private List<Visit> data = new ArrayList<Visit>();
    private List<Visit> arrayList = new ArrayList<Visit>();
    /**
     * After a load, this is the same list object the adapter was built on, so the in-place clear
     * and addAll in upData2 change what the adapter shows.
     */
    private List<Visit> myData = new ArrayList<Visit>();
    private Customer customer;
    private boolean isSearch = false;
    private Integer queryType;

    public UnLoadCustomerVisitFragment() {
    }

    /**
     * queryType is kept only in the field, not in the fragment's arguments.
     */
    public UnLoadCustomerVisitFragment(int queryType) {
        this.queryType = queryType;
    }

    @Override
    public String getFragmentName() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.listview_activity, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGui(view);
    }

    private void initGui(View view) {
        listView = (ListView) view.findViewById(R.id.listv_visit);
        listView.setOnItemClickListener(this);
        new LoadActivityTask().execute();
    }

    class LoadActivityTask extends AsyncTask<String, Void, List<Visit>> {


        @Override
        protected List<Visit> doInBackground(String... arg0) {
            // Stays null if the query throws, which onPostExecute treats the same as an empty
            // result.
            List<Visit> list = null;
            try {
                list = SynchronousVisitTask.QueryUnLoadVisitDate(
                        getActivity(),
                        StringUtils.getUser(getActivity()).getId());

                if (list != null && list.size() > 0) {
                    for (Visit v : list) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Visit> mlist) {
            super.onPostExecute(mlist);
            // A null or empty result changes nothing, leaving any earlier list and adapter in
            // place.
            if (mlist != null && mlist.size() > 0) {
                // The old myData list is cleared before the field is pointed at the new result.
                // data receives a separate copy, so filtering never loses the full list.
                myData.clear();
                myData = mlist;
                data.clear();
                data.addAll(mlist);
                // A new adapter is built on each successful load rather than notifying the
                // previous one.
                mUnLoadVisitAdapter = new UnLoadVisitAdapter(getActivity(),
                        myData);
                listView.setAdapter(mUnLoadVisitAdapter);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
        // Reads the tapped row from the adapter and passes it, serialised under
        // Constant.SHARE_CUSTMOER, to CustomerMainActivity. The cast requires the adapter's item
        // at that position to be a Customer.
        customer = (Customer)
                adapterView.getAdapter().getItem(position);
        mIntent.setClass(mActivity, CustomerMainActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(Constant.SHARE_CUSTMOER, customer);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * Proceeds whenever data is non-null, including when it is empty. With isSearch true, only
     * visits whose customer names contain the keyword are kept (say 8 loaded, 2 match, 2 shown);
     * false restores all of data. Before the first successful load mUnLoadVisitAdapter is null, so
     * myData changes but nothing is notified.
     */
    public void upData2(String keyword, boolean isSearch) {
        if (data != null && data.size() >= 0) {
            arrayList.clear();
            if (isSearch) {
                for (Visit v : data) {
                    if (StringUtils.isContainsStr(v.getCustomerName(), keyword)) {
                        arrayList.add(v);
                    }
                }
                myData.clear();
                myData.addAll(arrayList);
                if (mUnLoadVisitAdapter != null) {
                    mUnLoadVisitAdapter.notifyDataSetChanged();
                }
            } else {
                myData.clear();
                myData.addAll(data);
                if (mUnLoadVisitAdapter != null) {
                    mUnLoadVisitAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}

/*
 * Shows customers fetched from the server for the query type the fragment was created with, and
 * filters them by name on request. onViewCreated attaches an adapter to mCustomers and starts
 * LoadActivityTask. The task sends the query in the background, then on the UI thread marks each
 * returned customer as the user's own, keeps the list in data and copies it into mCustomers.
 * upData later rebuilds mCustomers from data, either whole or filtered by a keyword.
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
import android.widget.ListView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.CustomerVisitAdapter;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.fragment.base.BaseFragment;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CustomerReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.CustomerRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes its query type through the constructor, which also keeps it in the arguments, so the
 * system can recreate it through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class CustomerVisitFragment extends BaseFragment  {

	/**
	 * 查询类型
	 */
	private Integer queryType;
	private View view;
	private Intent mIntent = new Intent();
	private ListView listView;
	private CustomerVisitAdapter mVisitAdapter;
	/**
	 * The list the adapter wraps. It is only ever cleared and refilled in place, so the adapter
	 * sees each change.
	 */
	List<Customer> mCustomers=new ArrayList<Customer>();
	private Customer customer;
	private boolean isSearch = false;
	/**
	 * Scratch list for search matches, cleared on every upData call.
	 */
	ArrayList<Customer> arrayList = new ArrayList<Customer>();
	/**
	 * Full result of the last successful load. upData filters from here, so repeated searches
	 * never narrow an already-filtered list.
	 */
	List<Customer>data = new ArrayList<Customer>();

	public CustomerVisitFragment() {
	}

	/**
	 * Stores queryType in the arguments as well as in the field, because onCreateView reads it
	 * back from the arguments.
	 */
	public CustomerVisitFragment(int queryType){
		this.queryType=queryType;
		Bundle args = new Bundle();
		args.putInt("queryType", queryType);
		setArguments(args);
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
		// Read again on every view creation, so a recreated instance gets the same query type.
		queryType = getArguments().getInt("queryType");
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
		mVisitAdapter = new CustomerVisitAdapter(getActivity(),mCustomers);
		listView.setAdapter(mVisitAdapter);
		// Loading starts only after the adapter is attached, so the notify in onPostExecute has a
		// list view to update.
		new LoadActivityTask().execute();
	}

	/**
	 * Proceeds whenever data is non-null, even when it is empty. With isSearch true, only
	 * customers whose names contain the keyword are shown (for example, 10 loaded, 3 match, 3
	 * shown). With isSearch false, all of data is shown again.
	 */
	public void upData(String keyword, boolean isSearch) {
		if (data != null && data.size() >= 0) {
			arrayList.clear();
			if (isSearch) {
				for (Customer cu : data) {
					if (StringUtils.isContainsStr(cu.getCustomerName(), keyword)) {
						arrayList.add(cu);
					}
				}
				mCustomers.clear();
				mCustomers.addAll(arrayList);
				mVisitAdapter.notifyDataSetChanged();
			} else {
				mCustomers.clear();
				mCustomers.addAll(data);
				mVisitAdapter.notifyDataSetChanged();
			}
		}
	}


	class LoadActivityTask extends AsyncTask<String, Void, Response> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown here and dismissed in the finally block of onPostExecute.
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			Response response = null;
			try {
				//请求request内容
				CustomerReqContent reqContent = new CustomerReqContent();
				reqContent.setQueryType(queryType);
				reqContent.setCurrentOwner(true);
				// Wraps the query in a request under operation code CUS_0007 and sends it through
				// DXIService, which parses the reply as CustomerRespContent. Any exception leaves
				// response null.
				Request requestDetail = HttpUtils.getRequest(getActivity(), "CUS_0007", reqContent);
				response = DXIService.execute(getActivity(), RestClient.URL, requestDetail, CustomerRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				// Both failure paths return inside the try, so the finally block still dismisses
				// the progress bar. A non-success status is turned into a message string through
				// StatusCode.ProcessCode.getType.
				if (response == null) {
					showErrorView("请求数据失败");
					return;
				} else {
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
						String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
						showErrorView(errMessage);
						return;
					}
				}
				//处理相应内容
				CustomerRespContent content = (CustomerRespContent) response.getContent();
				List<Customer> customers = content.getCustomers();
				for (int i=0;i<customers.size();i++){
					// Every returned customer is flagged as the user's own before being kept.
					customers.get(i).setMyCustomer(true);
				}
				// data now refers to the response list itself, and mCustomers receives a copy of
				// its elements, so later filtering leaves data intact.
				data=customers;
				mCustomers.clear();
				mCustomers.addAll(customers);
				mVisitAdapter.notifyDataSetChanged();
				for(int i=0;i<customers.size();i++){
					LogUtils.d("", "======================="+customers.get(i).getCustomerName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissProgressBar();
			}
		}
	}
}

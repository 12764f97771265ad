/*
 * Shows one month's schedule: a horizontal strip of month labels, a year-month title, and three
 * lists for records, activities and trends, all filled from a single server call. onViewCreated
 * runs initGui, initData and initListener in that order. initData wires the adapters and starts
 * the first LoadActivityTask. A month click or reFresh() starts the task again. The task runs the
 * request for the selected month in the background, then clears and refills the three list fields
 * on the UI thread. Each list header opens ScheduleListActivity for that list type and the current
 * month.
 */
package cn.com.fensaza.mesale.fragment.schedule;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.schedule.ScheduleListActivity;
import cn.com.fensaza.mesale.adapter.MonthViewMonthAdapter;
import cn.com.fensaza.mesale.adapter.ScheduleActivityAdapter;
import cn.com.fensaza.mesale.adapter.ScheduleRecordAdapter;
import cn.com.fensaza.mesale.adapter.ScheduleTrendAdapter;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.entity.table.RecordEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.fragment.base.BaseFragment;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ActivityReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.MonthViewAllRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.Utility;
import cn.com.fensaza.mesale.view.horizontalistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class MonthViewFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	public static final String TAG = "MonthViewFragment";

	/**
	 * Page number for the request; nothing in this class changes it, so every load asks for page
	 * 1.
	 */
	private int pageIndex = 1 ;
	private View view;
	private HorizontalListView mHorizontalListView;
	private ListView mlsv_record;
	private ListView mlsv_activity;
	private ListView mlsv_trend;
	private MonthViewMonthAdapter mMonthViewMonthAdapter;
	private ScheduleRecordAdapter mRecordAdapter;
	private ScheduleActivityAdapter mActivityAdapter;
	private ScheduleTrendAdapter mTrendAdapter;
	private TextView mTv_date_YearMonth;
	private RelativeLayout mELaoyt_record_head;
	private RelativeLayout mELaoyt_trend_head;
	private RelativeLayout mELaoyt_actitivy_head;
	/**
	 * Set from DateUtils in initData. mCurrentMonth holds the displayed month number (1 to 12) and
	 * is replaced on each month click, while mCurrentYear is not changed by clicks.
	 */
	private int mCurrentYear = 0;
	private int mCurrentMonth = 0;
	/**
	 * Labels for the month strip; onItemClick parses the number in front of "月" back out of the
	 * clicked label.
	 */
	private String [] mStrings = new String[] { "1月", "2月", "3月", "4月", "5月", "6月",
	"7月", "8月", "9月", "10月", "11月", "12月" };
	/**
	 * These lists are handed to the adapters in initData and refilled by
	 * LoadActivityTask.onPostExecute.
	 */
	private List<ActivityEntity> listActivities=new ArrayList<ActivityEntity>();

	private List<TrendEntity> listTrendEntities=new ArrayList<TrendEntity>();
	private List<RecordEntity> listRecordEntities=new ArrayList<RecordEntity>();
    /**
     * One Intent reused for all three header clicks; each click sets the target class and
     * overwrites the "flag" and "currentMonth" extras before starting it.
     */
    private Intent intent=new Intent();
    @Override
    public String getFragmentName() {
        return TAG;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstatnceState) {

    	// Kept in a field because initGui finds every child view through it.
    	view = inflater.inflate(R.layout.monthview_fragment, container, false);

        return view;
    }
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initGui must run first, since initData and initListener use the views it looks up.
		this.initGui();
		this.initData();
		this.initListener();
	}

	private void initGui() {
		mHorizontalListView = (HorizontalListView) view.findViewById(R.id.hlist_month);
		mlsv_record=(ListView) view.findViewById(R.id.lsv_record);
		mlsv_activity=(ListView) view.findViewById(R.id.lsv_activity);
		mlsv_trend=(ListView) view.findViewById(R.id.lsv_trend);
		mTv_date_YearMonth=(TextView) view.findViewById(R.id.tv_date_YearMonth);
		mELaoyt_record_head=(RelativeLayout) view.findViewById(R.id.ELaoyt_record_head);
		mELaoyt_actitivy_head=(RelativeLayout) view.findViewById(R.id.ELaoyt_actitivy_head);
		mELaoyt_trend_head=(RelativeLayout) view.findViewById(R.id.ELaoyt_trend_head);
	}

	private void initData() {
		mCurrentYear=DateUtils.getCurrentYear();
		mCurrentMonth=DateUtils.getCurrentMonthInt();
		mTv_date_YearMonth.setText(mCurrentYear+"年"+mCurrentMonth+"月");

		mMonthViewMonthAdapter = new MonthViewMonthAdapter(getActivity(),mStrings);
		mActivityAdapter = new ScheduleActivityAdapter(getActivity(),listActivities,false,"MM-dd",getResourcesString(R.string.schedule_title_name));
		mRecordAdapter=new ScheduleRecordAdapter(getActivity(),listRecordEntities,false,"MM-dd",getResourcesString(R.string.schedule_title_name));
		mTrendAdapter=new ScheduleTrendAdapter(getActivity(),listTrendEntities,false,"MM-dd",getResourcesString(R.string.schedule_title_name));
		mHorizontalListView.setAdapter(mMonthViewMonthAdapter);
		mlsv_record.setAdapter(mRecordAdapter);
		mlsv_activity.setAdapter(mActivityAdapter);
		mlsv_trend.setAdapter(mTrendAdapter);
		// Initial load for the current month; later loads come from onItemClick and reFresh.
		new LoadActivityTask().execute();
	}

	private void initListener() {
		mHorizontalListView.setOnItemClickListener(this);
		mELaoyt_record_head.setOnClickListener(this);
		mELaoyt_actitivy_head.setOnClickListener(this);
		mELaoyt_trend_head.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the clicked position in the month adapter, then redraws the strip so the selection
		// shows.
		mMonthViewMonthAdapter.setClickPosition(position);
		mMonthViewMonthAdapter.notifyDataSetChanged();
		String monthString=((Adapter) parent.getAdapter()).getItem(position).toString();
		// Takes the text before "月" as the month, e.g. "10月" gives index 2, substring "10", and
		// month 10.
		mCurrentMonth=Integer.parseInt(monthString.substring(0,monthString.indexOf("月")));
		mTv_date_YearMonth.setText(mCurrentYear+"年"+mCurrentMonth+"月");
		// Reloads all three lists for the newly chosen month; the year stays as set in initData.
		new LoadActivityTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ELaoyt_record_head:
				intent.setClass(mActivity, ScheduleListActivity.class);
				// The "flag" extra is the localized list name from resources, so
				// ScheduleListActivity gets a display string rather than a code.
				intent.putExtra("flag", getResourcesString(R.string.schedule_recode_name));
				intent.putExtra("currentMonth", mCurrentMonth);
				startActivity(intent);
				break;
			case R.id.ELaoyt_actitivy_head:
				intent.setClass(mActivity, ScheduleListActivity.class);
				intent.putExtra("flag", getResourcesString(R.string.activity));
				intent.putExtra("currentMonth", mCurrentMonth);
				startActivity(intent);
				break;
			case R.id.ELaoyt_trend_head:
				intent.setClass(mActivity, ScheduleListActivity.class);
				intent.putExtra("flag", getResourcesString(R.string.schedule_follow_name));
				intent.putExtra("currentMonth", mCurrentMonth);
				startActivity(intent);
				break;


		}

	}

	/**
	 * 更新记录列表
	 *
	 */
	public void reFresh() {
		// Public entry that reloads the three lists for whatever month is selected now.
		new LoadActivityTask().execute();
	}

	class LoadActivityTask extends
			AsyncTask<String, Void, Response> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the wait indicator; onPostExecute's finally block dismisses it on every path.
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(
				String... params) {
			Response response = null;
			try {

				// Asks for page pageIndex with a page size of 10.
				ActivityReqContent reqContent = new ActivityReqContent(new Page(pageIndex, 10));
				// Passes one less than the displayed month, e.g. month 10 is passed as 9.
				reqContent.setQueryDate(DateUtils.getMonthFirstDay(mCurrentMonth-1));
				Request req = HttpUtils.getRequest(mActivity,"CAL_0004", reqContent);
				// Any exception in building or sending the request is printed and a null response
				// is returned to onPostExecute.
				response = DXIService.execute(mActivity, RestClient.URL, req,
						MonthViewAllRespContent.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				// A non-null response whose status is not the success code has that status mapped
				// to a string resource, shown as an error view, and the method returns. The
				// finally block still dismisses the progress bar.
				if (result != null
						&& !StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(
								result.getStatus())) {
					int tag = StatusCode.ProcessCode.getType(result.getStatus());
					String errMessage = getString(tag);
					showErrorView(errMessage);
					return;
				}
				// Reached with a successful response or a null one. With null, getContent throws,
				// the catch prints it, and the lists keep their old contents.
				MonthViewAllRespContent respContent=(MonthViewAllRespContent) result.getContent();
				// Clears the adapters, then appends the response data to the same list fields that
				// initData gave them, and only then notifies each adapter.
				mActivityAdapter.clearAlls();
				mRecordAdapter.clearAlls();
				mTrendAdapter.clearAlls();
				listActivities.addAll(respContent.getActivities());
				listRecordEntities.addAll(respContent.getRecords());
				listTrendEntities.addAll(respContent.getTrends());
				mActivityAdapter.notifyDataSetChanged();
				mRecordAdapter.notifyDataSetChanged();
				mTrendAdapter.notifyDataSetChanged();
				// Runs after all three adapters are notified, so the height helper works on the
				// refreshed rows.
				Utility.setListViewHeightBasedOnChildren(mlsv_record);
				Utility.setListViewHeightBasedOnChildren(mlsv_activity);
				Utility.setListViewHeightBasedOnChildren(mlsv_trend);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissProgressBar();
			}

		}

	}
}

/*
 * Shows a one-week strip of days above three lists (records, activities and trends) for the
 * selected day, and reloads those lists from the server whenever the selection moves. selectDay
 * and changeWeek both update mSelectedDay and mWeekFirstDay, rebuild the week grid through
 * showWeek, refresh the date label and start a LoadDayTask. Horizontal flings on the grid reach
 * changeWeek through mGestureDetector, and taps on a day go back into selectDay. Each LoadDayTask
 * snapshots the selected day when it is created and drops its answer if another day has been
 * picked by the time it returns.
 */
package cn.com.fensaza.mesale.fragment.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.schedule.ScheduleDetailsActivity;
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
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.TodayRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日视图：上方一周日历（左右滑动切换上一周、下一周），下方是选中那天的记录、活动、跟进，
 * 按天查询(RPT_0002，queryDate 为那天的时间)。
 */
public class DayViewFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "DayViewFragment";

	/**
	 * Never changed here, so each day query asks for the first page of 10 rows.
	 */
	private int pageIndex = 1;
	private View view;
	private ViewFlipper mViewFlipper;
	private TextView mTv_date;
	private TextView mTv_date_today;
	private RelativeLayout mELaoyt_record_head;
	private RelativeLayout mELaoyt_actitivy_head;
	private RelativeLayout mELaoyt_trend_head;
	private ListView mlsv_record;
	private ListView mlsv_activity;
	private ListView mlsv_trend;
	private ScheduleRecordAdapter mRecordAdapter;
	private ScheduleActivityAdapter mActivityAdapter;
	private ScheduleTrendAdapter mTrendAdapter;
	/**
	 * These three lists are handed to the adapters in initData and appended to in place by
	 * LoadDayTask.
	 */
	private List<ActivityEntity> listActivities = new ArrayList<ActivityEntity>();
	private List<TrendEntity> listTrendEntities = new ArrayList<TrendEntity>();
	private List<RecordEntity> listRecordEntities = new ArrayList<RecordEntity>();

	/** 选中的日期 */
	private Calendar mSelectedDay = Calendar.getInstance();
	/** 当前显示那一周的周一 */
	private Calendar mWeekFirstDay = Calendar.getInstance();
	private GestureDetector mGestureDetector;
	/**
	 * Indexed Monday first: index 0 is 一 and index 6 is 日, matching the (DAY_OF_WEEK + 5) % 7
	 * mapping used below.
	 */
	private String[] mWeekNames = new String[] { "一", "二", "三", "四", "五", "六", "日" };
	/**
	 * One Intent reused for every detail click; only its target class is set.
	 */
	private Intent intent = new Intent();

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dayview_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initData needs the views found by initGui and ends by selecting today, so this order
		// must hold.
		this.initGui();
		this.initData();
		this.initListener();
	}

	private void initGui() {
		mViewFlipper = (ViewFlipper) view.findViewById(R.id.vflip_dayView);
		mTv_date = (TextView) view.findViewById(R.id.tv_date);
		mTv_date_today = (TextView) view.findViewById(R.id.tv_date_today);
		mELaoyt_record_head = (RelativeLayout) view.findViewById(R.id.ELaoyt_record_head);
		mELaoyt_actitivy_head = (RelativeLayout) view.findViewById(R.id.ELaoyt_actitivy_head);
		mELaoyt_trend_head = (RelativeLayout) view.findViewById(R.id.ELaoyt_trend_head);
		mlsv_record = (ListView) view.findViewById(R.id.lsv_record);
		mlsv_activity = (ListView) view.findViewById(R.id.lsv_activity);
		mlsv_trend = (ListView) view.findViewById(R.id.lsv_trend);
	}

	private void initData() {
		String title = getResourcesString(R.string.schedule_title_name);
		mRecordAdapter = new ScheduleRecordAdapter(getActivity(), listRecordEntities, false, "HH:mm", title);
		mActivityAdapter = new ScheduleActivityAdapter(getActivity(), listActivities, false, "HH:mm", title);
		mTrendAdapter = new ScheduleTrendAdapter(getActivity(), listTrendEntities, false, "HH:mm", title);
		mlsv_record.setAdapter(mRecordAdapter);
		mlsv_activity.setAdapter(mActivityAdapter);
		mlsv_trend.setAdapter(mTrendAdapter);

		mGestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Either event may be missing from a fling report, so without both ends the fling
				// is not handled.
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				// A fling counts only if it moves more than 80 pixels sideways and more
				// horizontally than vertically; for example dx = -120 with dy = 30 moves to the
				// next week.
				if (Math.abs(dx) > 80 && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
					// 向左滑下一周，向右滑上一周
					changeWeek(dx < 0 ? 1 : -1);
					return true;
				}
				return false;
			}
		});
		// Starts on today: builds the first week grid and issues the first load.
		selectDay(Calendar.getInstance());
	}

	private void initListener() {
		mTv_date_today.setOnClickListener(this);
		mELaoyt_record_head.setOnClickListener(this);
		mELaoyt_actitivy_head.setOnClickListener(this);
		mELaoyt_trend_head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The three section headers share one branch, so all of them open the same screen.
		switch (v.getId()) {
		case R.id.tv_date_today:// 回到今天
			selectDay(Calendar.getInstance());
			break;
		case R.id.ELaoyt_record_head:
		case R.id.ELaoyt_actitivy_head:
		case R.id.ELaoyt_trend_head:// 日程详情
			intent.setClass(mActivity, ScheduleDetailsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 选中某天：显示那一周并加载那天的数据
	 */
	private void selectDay(Calendar day) {
		// Clones so the in-place adds in changeWeek never alter the caller's Calendar, such as one
		// returned by WeekAdapter.
		mSelectedDay = (Calendar) day.clone();
		mWeekFirstDay = getWeekFirstDay(mSelectedDay);
		showWeek(0);
		showSelectedDate();
		new LoadDayTask().execute();
	}

	/**
	 * 切换一周，选中的星期几不变
	 */
	private void changeWeek(int offset) {
		// Both calendars move by whole weeks in place, so the weekday is kept; for example offset
		// -1 from Wednesday the 10th selects Wednesday the 3rd.
		mWeekFirstDay.add(Calendar.DAY_OF_MONTH, 7 * offset);
		mSelectedDay.add(Calendar.DAY_OF_MONTH, 7 * offset);
		showWeek(offset);
		showSelectedDate();
		new LoadDayTask().execute();
	}

	private void showSelectedDate() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); adding 5 and taking mod 7 maps Monday
		// 2 to 0 and Sunday 1 to 6.
		mTv_date.setText(DateUtils.formatDateFromDate("yyyy年MM月dd日", mSelectedDay.getTime()) + "  星期"
				+ mWeekNames[(mSelectedDay.get(Calendar.DAY_OF_WEEK) + 5) % 7]);
	}

	/** 以周一为一周的第一天 */
	private Calendar getWeekFirstDay(Calendar day) {
		Calendar first = (Calendar) day.clone();
		// Days back to Monday: Wednesday (4) gives (4 + 5) % 7 = 2, and Sunday (1) gives 6, so a
		// Sunday belongs to the week that began six days earlier.
		int offset = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		first.add(Calendar.DAY_OF_MONTH, -offset);
		return first;
	}

	/**
	 * 把当前周的日历放进 ViewFlipper
	 */
	private void showWeek(int direction) {
		GridView gridView = new GridView(mActivity);
		gridView.setNumColumns(7);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Gets its own clone because changeWeek moves mWeekFirstDay in place, which would
		// otherwise shift the days this grid already shows.
		final WeekAdapter adapter = new WeekAdapter(mActivity, (Calendar) mWeekFirstDay.clone());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectDay((Calendar) adapter.getItem(position));
			}
		});
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Passes the detector's answer through, so touches it does not consume still reach
				// the GridView and day taps keep working.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		// The new grid goes after the current one; when an older child exists, the flipper steps
		// forward to the new grid and removes the old one, so grids do not pile up across week
		// changes.
		mViewFlipper.addView(gridView);
		if (mViewFlipper.getChildCount() > 1) {
			mViewFlipper.showNext();
			mViewFlipper.removeViewAt(0);
		}
	}

	/**
	 * 更新当天列表
	 */
	public void reFresh() {
		// Reloads the selected day without rebuilding the week strip or moving the selection.
		new LoadDayTask().execute();
	}

	/**
	 * 一周七天的适配器
	 */
	private class WeekAdapter extends BaseAdapter {
		private Context mContext;
		private Calendar mFirstDay;

		WeekAdapter(Context context, Calendar firstDay) {
			mContext = context;
			mFirstDay = firstDay;
		}

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public Object getItem(int position) {
			// Returns a fresh Calendar on each call, so the receiver may change it without
			// touching mFirstDay.
			Calendar day = (Calendar) mFirstDay.clone();
			day.add(Calendar.DAY_OF_MONTH, position);
			return day;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Cells are recycled, and every branch below sets both background and text color,
				// so a reused cell never keeps the look of its previous day.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dayview_calendar_item, null);
			}
			TextView dayName = (TextView) convertView.findViewById(R.id.tv_dayView_dayName);
			TextView dayNumber = (TextView) convertView.findViewById(R.id.tv_dayView_dayNumber);
			Calendar day = (Calendar) getItem(position);
			dayName.setText(mWeekNames[position]);
			dayNumber.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			// The selected check comes first, so when today is selected it shows the point rather
			// than the blue today text.
			if (isSameDay(day, mSelectedDay)) {
				dayNumber.setBackgroundResource(R.drawable.schedule_blue_point);
				dayNumber.setTextColor(getResources().getColor(R.color.white));
			} else if (isSameDay(day, Calendar.getInstance())) {
				dayNumber.setBackgroundResource(0);
				dayNumber.setTextColor(getResources().getColor(R.color.text_blue));
			} else {
				dayNumber.setBackgroundResource(0);
				dayNumber.setTextColor(getResources().getColor(R.color.black));
			}
			return convertView;
		}
	}

	private boolean isSameDay(Calendar a, Calendar b) {
		// Compares only year and day of year, so different times within the same day count as
		// equal.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 按天加载记录、活动、跟进
	 */
	class LoadDayTask extends AsyncTask<String, Void, Response> {
		/**
		 * Initialized when the task is constructed, so it snapshots the selection at that moment
		 * even if mSelectedDay changes before doInBackground runs.
		 */
		private Date mDay = mSelectedDay.getTime();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			// Any exception while building or sending the request is printed and leaves null,
			// which onPostExecute reports as a failed request.
			Response response = null;
			try {
				ActivityReqContent reqContent = new ActivityReqContent(new Page(pageIndex, 10));
				// queryDate is the snapshot in epoch milliseconds, including its time of day.
				reqContent.setQueryDate(mDay.getTime());
				Request req = HttpUtils.getRequest(mActivity, HttpUtils.TRANSCODE_TODAY_TOMORROW_LIST, reqContent);
				response = DXIService.execute(mActivity, RestClient.URL, req, TodayRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			// Every return inside this try still passes through finally, so the wait dialog opened
			// in onPreExecute is closed on every path.
			try {
				if (result == null) {
					showErrorView("请求数据失败");
					return;
				}
				if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(result.getStatus())) {
					showErrorView(getString(StatusCode.ProcessCode.getType(result.getStatus())));
					return;
				}
				// 只显示最后选中那天的结果
				if (!isSameDayDate(mDay, mSelectedDay)) {
					return;
				}
				// Each adapter's clearAlls runs before the lists are appended to; a null section
				// in the response adds nothing to its list.
				TodayRespContent respContent = (TodayRespContent) result.getContent();
				mActivityAdapter.clearAlls();
				mRecordAdapter.clearAlls();
				mTrendAdapter.clearAlls();
				if (respContent.getActivities() != null) {
					listActivities.addAll(respContent.getActivities());
				}
				if (respContent.getRecords() != null) {
					listRecordEntities.addAll(respContent.getRecords());
				}
				if (respContent.getTrends() != null) {
					listTrendEntities.addAll(respContent.getTrends());
				}
				// The adapters are notified only after all three lists have been appended to.
				mActivityAdapter.notifyDataSetChanged();
				mRecordAdapter.notifyDataSetChanged();
				mTrendAdapter.notifyDataSetChanged();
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

	private boolean isSameDayDate(Date date, Calendar day) {
		// Turns the Date snapshot back into a Calendar in the default time zone so isSameDay can
		// compare it field by field.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return isSameDay(c, day);
	}
}

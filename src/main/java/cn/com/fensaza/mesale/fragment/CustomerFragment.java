/*
 * Shows the logged-in user's own customers as a list sorted by spelling, with a letter side bar, a
 * filter box and, outside search, three fixed header rows at the top. initView, run from
 * onViewCreated, loads customers from the local database when the last sync was today and
 * otherwise runs CustomerListTask, which asks the server for changes, writes them locally and
 * rereads the database. Each display path builds a new CustomerAdapter over mCustomerList, the
 * list that onItemClick reads by position and the side bar jumps within. Intent extras from the
 * hosting activity choose the mode: picking one customer to return (isrelevance), ticking several
 * to return (flag "tag"), or browsing with an add button.
 */
package cn.com.fensaza.mesale.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.AddPotentialCustmoerActivity;
import cn.com.fensaza.mesale.activity.customer.CustomerMainActivity;
import cn.com.fensaza.mesale.activity.customer.SearchHistoryActivity;
import cn.com.fensaza.mesale.activity.customer.SeeSubordinatesActivity;
import cn.com.fensaza.mesale.activity.customer.TagSearchActivity;
import cn.com.fensaza.mesale.adapter.CustomerAdapter;
import cn.com.fensaza.mesale.db.dao.impl.CustomerDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.CharacterParser;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.fragment.base.BaseFragment;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CustomerReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.CustomerRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousCustomerTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.PinyinComparator;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.customview.SideBar;
import cn.com.fensaza.mesale.view.dialog.DialogUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <pre>
 * Fragment. 客户.
 * </pre>
 */
public class CustomerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        SideBar.OnTouchingLetterChangedListener {

    public static final String TAG = "CustomerFragment";

    private Activity mActivity;
    private View view;

    private TextView mTitle_text, mTitle_btn_left, mTitle_btn_right;
    private ListView mCustomerListView;
    private SideBar mSideBar;
    private TextView mDialog;

    private ClearEditText filter_edit;
    private CharacterParser mCharacterParser;

    /**
     * Rows currently handed to the adapter; onItemClick reads it by list position, so it must be
     * the same list the adapter was built with.
     */
    private List<Customer> mCustomerList = new ArrayList<Customer>();

    /**
     * Latest full set of the user's customers read from the database; the filter reloads it, and
     * the side bar only reacts while it is non-empty.
     */
    private List<Customer> mCustomerListFirst = new ArrayList<Customer>();

    private static final int SYN_CUSTOMER = 0x0001;
    private static final int TASK_CUSTOMER = 0x0002;
    private PinyinComparator mPinyinComparator;
    private CustomerAdapter mCustomerAdapter;

    private Message mMessage = null;
    private Intent mIntent_from;
    private Intent mIntent = null;

    // 判断是否从添加关联客户中跳转过来的
    private boolean isrelevance = false;
    // 判断是否是搜索
    private boolean isSearch = false;
    /**
     * Read once in onCreateView; onPostExecute stamps its id on every synced customer, so a
     * missing stored user makes that step throw, and the catch there swallows it.
     */
    private User user; // 当前登陆人
    /**
     * Stamped on a customer clicked in search mode before it is saved.
     */
    private int userId = 0;

    private String mflag = "";

    /**
     * Ids taken from the "selectedId" extra and passed to every adapter; empty when the extra is
     * missing, empty or not valid JSON.
     */
    private JSONArray selectedId;

    /**
     * Today as yyyyMMdd, set in initView; saved as lastUpdateTime only after a sync whose reply
     * reports an update.
     */
    private String curentTime;

    private static final int SYN_CUSTOMER_FROM_HTTP = 1;
    private CustomerDaoImpl customerDaoImpl;
    /**
     * Customers ticked in tag mode, rebuilt on each confirm press and returned in the "selectEd"
     * extra.
     */
    List<Customer> tagsCustomers = new ArrayList<Customer>();

    public static CustomerFragment newInstance() {
        CustomerFragment mCustomerFragment = new CustomerFragment();
        return mCustomerFragment;
    }

    public CustomerFragment() {

    }

    //Fragment 与Activity发生关联时被调用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    // 在Fragment的创建时回调，这个方法一旦被回调，
    // 就标志着此Fragment己经处于活动状态，该状态一直持续
    // 直到该Fragment被销毁
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //会在Fragment初创建时回调该方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both values come from shared preferences written elsewhere; nothing here checks that
        // they exist.
        user = (User) SharedPrefsUtil.getObjectStream(mActivity, "user");
        userId = SharedPrefsUtil.getInt(mActivity, "user_id");
        // Used only to record customers opened from search results.
        customerDaoImpl = new CustomerDaoImpl(mActivity);
        // The inflated root is kept in the field because initTitle looks up every widget through
        // it.
        view = inflater.inflate(R.layout.customer_fragment, container, false);
        return view;
    }

    // 在onCreateView创建后回调，一般用于初始化数据
    // 为了结构清晰，必要时也用于初始化控件
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after onCreateView, since initTitle needs the inflated view and the intent of
        // the attached activity.
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initView() {

        // initTitle has to come first: it binds filter_edit, the list view, the character parser
        // and the comparator that the code below and initDataShow use.
        initTitle();
        String lastUpdateTime = SharedPrefsUtil.getString(mActivity,
                "lastUpdateTime");
        curentTime = DateUtils.formatDateFromDate("yyyyMMdd", new Date());
        // With no stored sync time, or a non-zero day count between the stored day and today, the
        // network task runs; only a zero count reuses the local database.
        if (StringUtils.isNotEmpty(lastUpdateTime)) {
            long days = DateUtils.getTwoDateDays(lastUpdateTime, curentTime);
            if (days == 0) {
                List<Customer> customers = SynchronousCustomerTask.querySelfCustomers(mActivity, StringUtils.getUser(mActivity).getId());
                mCustomerListFirst = customers;
                // An empty local result shows nothing and starts no network sync, so the list
                // stays blank until the text or a result changes it.
                if (mCustomerListFirst != null && mCustomerListFirst.size() > 0) {
                    for (Customer customer : mCustomerListFirst) {
                        customer.setMyCustomer(true);
                    }
                    initDataShow(customers, true, false);
                }
            } else {
                new CustomerListTask(SYN_CUSTOMER_FROM_HTTP).execute();
            }
        } else {
            new CustomerListTask(SYN_CUSTOMER_FROM_HTTP).execute();
        }

        // The watcher rereads the database on every text change, so each keystroke reflects
        // customers saved since the last one.
        filter_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Non-empty text switches to search mode: reload the local customers and keep
                // those whose name contains the text or whose spelling starts with it, as
                // filterData does, with no sort and no header rows.
                if (s.length() > 0) {
                    Message message = new Message();
                    isSearch = true;
                    List<Customer> customers = SynchronousCustomerTask.querySelfCustomers(mActivity, StringUtils.getUser(mActivity).getId());
                    mCustomerListFirst = customers;
                    for (Customer customer : mCustomerListFirst) {
                        customer.setMyCustomer(true);
                    }
                    mCustomerList.clear();
                    for (int i = 0; i < mCustomerListFirst.size(); i++) {
                        if (StringUtils.isContainsStr(mCustomerListFirst.get(i).getCustomerName(),
                                s.toString())
                                || mCharacterParser.getSelling(mCustomerListFirst.get(i).getCustomerName()).startsWith(s.toString())) {
                            mCustomerList.add(mCustomerListFirst.get(i));
                        }
                    }
                    // The adapter is built with isSearch true and the list has no header rows, so
                    // onItemClick treats each position directly as a customer.
                    mCustomerAdapter = new CustomerAdapter(mActivity, mCustomerList, mflag, selectedId, isSearch,
                            isrelevance);
                    mCustomerListView.setAdapter(mCustomerAdapter);
                } else {
                    // Clearing the text leaves search mode and restores the sorted list with its
                    // three header rows, so onItemClick's positions 0 to 2 again mean the headers.
                    isSearch = false;
                    List<Customer> customers = SynchronousCustomerTask.querySelfCustomers(mActivity, StringUtils.getUser(mActivity).getId());
                    mCustomerListFirst = customers;
                    for (Customer customer : mCustomerListFirst) {
                        customer.setMyCustomer(true);
                    }
                    initDataShow(mCustomerListFirst, true, false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    private void initTitle() {
        // All mode settings come from the hosting activity's intent: isrelevance, flag,
        // back_title, back_text and selectedId.
        mIntent_from = getActivity().getIntent();
        isrelevance = mIntent_from.getBooleanExtra("isrelevance",
                false);
        mflag = StringUtils.getString(mIntent_from.getStringExtra("flag"));

        mTitle_text = (TextView) view.findViewById(R.id.title_text);
        mTitle_btn_left = (TextView) view.findViewById(R.id.title_btn_left);
        mTitle_btn_right = (TextView) view.findViewById(R.id.title_btn_right);
        mCustomerListView = (ListView) view.findViewById(R.id.country_lvcountry);
        mSideBar = (SideBar) view.findViewById(R.id.sidrbar);
        mDialog = (TextView) view.findViewById(R.id.tv_dialog);
        filter_edit = (ClearEditText) view.findViewById(R.id.filter_edit);

        // Any "back_title" extra, even an empty one, switches the heading to the choose-customer
        // text.
        if (mIntent_from.getStringExtra("back_title") != null) {
            mTitle_text.setText(R.string.title_choose_customer);
        } else {
            mTitle_text.setText(R.string.title_customer);
        }
        mTitle_text.setVisibility(View.VISIBLE);
        mTitle_btn_left.setOnClickListener(leftClickListener);

        // Relevance mode hides the filter and the right button, so only a row click can return a
        // customer; tag mode turns the right button into a confirm button; otherwise the left
        // button is hidden and the right one opens the add-customer screen.
        if (isrelevance) {
            filter_edit.setVisibility(View.GONE);
            mTitle_btn_right.setVisibility(View.GONE);
            mTitle_btn_left.setText(getActivity().getIntent()
                    .getStringExtra("back_text"));
            mTitle_btn_left.setCompoundDrawablesWithIntrinsicBounds(getActivity()
                    .getResources().getDrawable(R.drawable.title_left_normal), null, null, null);
        } else if (mflag.equals("tag")) {
            filter_edit.setVisibility(View.GONE);
            mTitle_btn_right.setVisibility(View.VISIBLE);
            mTitle_btn_left.setText(getActivity().getIntent()
                    .getStringExtra("back_text"));
            mTitle_btn_left.setCompoundDrawablesWithIntrinsicBounds(getActivity()
                    .getResources().getDrawable(R.drawable.title_left_normal), null, null, null);
            mTitle_btn_right.setText(getResourcesString(R.string.label_btn_confirm_ok
            ));
        } else {
            mTitle_btn_left.setVisibility(View.GONE);
            mTitle_btn_right.setVisibility(View.VISIBLE);
            mTitle_btn_right
                    .setBackgroundResource(R.drawable.add_customer);
        }
        // A malformed string makes the constructor throw, the catch leaves selectedId null, and
        // the check below replaces it with an empty array.
        try {
            String seleId = StringUtils.getString(mIntent_from
                    .getStringExtra("selectedId"));
            if (StringUtils.isEmpty(seleId)) {
                selectedId = new JSONArray();
            } else {
                selectedId = new JSONArray(seleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (selectedId == null) {
            selectedId = new JSONArray();
        }

        mCustomerListView.setOnItemClickListener(this);

        mTitle_btn_right.setOnClickListener(this);

        // The parser and comparator must be set before any data is shown, since filledData, the
        // filter and the sort in initDataShow use them.
        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();

        mSideBar.setOnTouchingLetterChangedListener(this);


        // The side bar is handed mDialog, which displays the letter being touched.
        mSideBar.setTextView(mDialog);
    }

    private void search(Editable s) {

    }

    /**
     * 为ListView填充数据，
     */
    private List<Customer> filledData(List<Customer> mListCuster) {

        // Sets each customer's section letter in place and returns the same list object. A name
        // whose spelling is "zhang" gets "Z"; a spelling of one character, or one whose first
        // character is not a letter A to Z after upper-casing, gets "#".
        for (Customer mCustomer : mListCuster) {

            // 汉字转换成汉语拼音首字母，如果不是汉字不转换
            String firstLetter = mCharacterParser.getSelling(mCustomer.
                    getCustomerName());

            String sortString = "";

            if (firstLetter.length() > 1) {
                sortString = firstLetter.substring(0, 1).toUpperCase();
            } else {
                sortString = "#";
            }

            // 正则表达式，判断首字母是否是英文字母

            if (sortString.matches("[A-Z]")) {
                mCustomer.setSortLetters(sortString.toUpperCase());
            } else {
                mCustomer.setSortLetters("#");
            }

        }
        return mListCuster;

    }

    /**
     * search 过滤
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // With an empty filter this variable refers to mCustomerListFirst itself, so the sort
        // below reorders that list in place.
        List<Customer> filterDateList = new ArrayList<Customer>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mCustomerListFirst;
        } else {
            filterDateList.clear();
            for (Customer mCustomer : mCustomerListFirst) {
                String name = mCustomer.getCustomerName();
                // A customer matches when the text occurs anywhere in the name or begins its
                // spelling; for example "zh" matches a name spelled "zhang", and matching is
                // case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1
                        || mCharacterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(mCustomer);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, mPinyinComparator);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * 展示客户列表
     */
    public void initDataShow(List<Customer> data, boolean ishead, boolean isSearch) {

        // A null list only shows a toast. An empty list still passes: with ishead true it gains
        // the three header rows, so the adapter shows just those.
        if (null != data) {

            // 根据a-z进行排序源数据
            mCustomerList = filledData(data);
            // Sorting happens before the header rows are added, which keeps those rows (section
            // "*") at positions 0 to 2 regardless of the comparator.
            Collections.sort(mCustomerList, mPinyinComparator);

            if (!isSearch) {

                if (ishead) {

                    Customer mHistory = new Customer();
                    mHistory.setCustomerName(getResourcesString(R.string.history_search));
                    mHistory.setSortLetters("*");

                    Customer search = new Customer();
                    search.setCustomerName(getResourcesString(R.string.label_search));
                    search.setSortLetters("*");

                    Customer customer_subordinate = new Customer();
                    customer_subordinate.setCustomerName(getResourcesString(R.string.see_subordinate));
                    customer_subordinate.setSortLetters("*");

                    // Each row goes in at index 0, so the final order is history, search,
                    // subordinates, the order onItemClick's positions 0, 1 and 2 expect.
                    mCustomerList.add(0, customer_subordinate);
                    mCustomerList.add(0, search);
                    mCustomerList.add(0, mHistory);
                }

            }
            if (mCustomerList != null && mCustomerList.size() > 0) {
                // A fresh adapter replaces the old one each time, so ticks held by the previous
                // adapter are not carried over.
                mCustomerAdapter = new CustomerAdapter(mActivity, mCustomerList, mflag, selectedId, isSearch,
                        isrelevance);
                mCustomerListView.setAdapter(mCustomerAdapter);
                mCustomerAdapter.notifyDataSetChanged();
            }
        } else {
            showErrorView("数据为空！!!");
        }
    }

    @Override
    public void showErrorView(String errMessage) {
        DialogUI.showToastLong(getActivity(), errMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In tag mode the right button confirms the ticked customers; in the other modes it
            // opens the add-customer screen.
            case R.id.title_btn_right:

                Intent mIntent = new Intent();

                tagsCustomers.clear();

                if (mflag.equals("tag")) {

                    // With no adapter built yet the confirm returns an empty selection.
                    List<Customer> listCustomers = mCustomerAdapter != null
                            ? mCustomerAdapter.getmData() : new ArrayList<Customer>();

                    for (int i = 0; i < listCustomers.size(); i++) {
                        if (listCustomers.get(i).isTagChecked()) {
                            tagsCustomers.add(listCustomers.get(i));
                        }
                    }

                    // The selection is put on the intent that started the activity and returned
                    // with result code 10, the same code relevance mode uses for a single
                    // customer.
                    mIntent_from.putExtra("selectEd", (Serializable) tagsCustomers);
                    mActivity.setResult(10, mIntent_from);
                    mActivity.finish();

                } else {

                    mIntent.setClass(mActivity, AddPotentialCustmoerActivity.class);
                    // onActivityResult ignores this request code and reacts only to the result
                    // codes 0x79 and 0x97.
                    startActivityForResult(mIntent, 515);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The meaning of position depends on the mode: outside search, positions 0 to 2 are the
        // header rows and customers start at 3; in search mode every position is a customer.
        if (!isSearch) {

            // For positions 0 to 2 this is a header placeholder, read but used only in the final
            // branch.
            Customer mCustomer = mCustomerList.get(position);
            mIntent = new Intent();
            mIntent.putExtra("back_text", mTitle_text.getText().toString());

            if (position == 0) {
                //搜索记录
                mIntent.setClass(mActivity, SearchHistoryActivity.class);
                mIntent.putExtra("mflag", mflag);
                startActivity(mIntent);
            } else if (position == 1) {
                //搜索客户
                mIntent.putExtra("tagType", 1);
                mIntent.setClass(mActivity, TagSearchActivity.class);
                startActivity(mIntent);
            } else if (position == 2) {
                //查看下属客户
                mIntent.setClass(mActivity, SeeSubordinatesActivity.class);
                startActivity(mIntent);

            } else {
                if (isrelevance) {
                    // 选择客户并返回
                    mIntent_from.putExtra("bean", mCustomer);
                    mActivity.setResult(10, mIntent_from);
                    mActivity.finish();

                } else {
                    mIntent.setClass(mActivity, CustomerMainActivity.class);

                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(Constant.SHARE_CUSTMOER,
                            mCustomer);
                    mIntent.putExtras(mBundle);

                    startActivityForResult(mIntent, 0x4BC);
                }
            }
        } else {
            // Opening a search result records it as searched: user id, the flag and the click time
            // are set and the customer is created or updated locally before leaving.
            Customer mCustomer = mCustomerList.get(position);
            mCustomer.setUser_id(userId);
            mCustomer.setHaseSeache(true);

            mCustomer.setFirstClickTime(System.currentTimeMillis());

            customerDaoImpl.creatCustomerOrUpdate(mCustomer);

            mIntent = new Intent();

            mIntent.putExtra("back_text", mTitle_text.getText().toString());

            if (isrelevance) {
                // 选择客户并返回
                mIntent_from.putExtra("bean", mCustomer);
                mActivity.setResult(10, mIntent_from);
                mActivity.finish();

            } else {
                mIntent.setClass(mActivity, CustomerMainActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable(Constant.SHARE_CUSTMOER,
                        mCustomer);
                mIntent.putExtras(mBundle);

                // Same request code as the browse path; any result is handled only by its result
                // code in onActivityResult.
                startActivityForResult(mIntent, 0x4BC);
            }

        }

    }

    /**
     * 更新客户
     */
    private class CustomerListTask extends AsyncTask<String, Void, Response> {

        /**
         * Only ever holds the same reply that doInBackground returns.
         */
        private Response response;
        private int mTaskPosition;

        private CustomerListTask(int mTaskPosition) {
            this.mTaskPosition = mTaskPosition;
        }

        @Override
        protected void onPreExecute() {
            // Shows the progress bar; the finally block in onPostExecute hides it even when
            // handling throws.
            loadWaitProgressBar();
        }

        @Override
        protected Response doInBackground(String... params) {

            CustomerReqContent mContent = new CustomerReqContent();
            // Sends the customer version saved by the last updating sync; the reply's isUpdate
            // flag then decides between replacing local data and just rereading it.
            mContent.setVersionNo(SharedPrefsUtil.getInt(getActivity(), "customer_versionNo"));
            Request request = HttpUtils.getRequest(getActivity(), "CUS_0001", mContent);
            // Runs on the background thread; a null result is reported as an empty-data error in
            // onPostExecute.
            response = DXIService.execute(getActivity(), RestClient.URL, request, CustomerRespContent.class);
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            try {
                if (response != null) {
                    // Any status other than success is turned into a string resource through
                    // getType and shown as a toast.
                    if (StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
                        CustomerRespContent respContent = (CustomerRespContent) response.getContent();
                        if (respContent.getDataVersion().isUpdate()) {
                            // The new version and today's date are saved before the database
                            // write, so a failed write still counts as today's sync and the next
                            // initView reads the database.
                            SharedPrefsUtil.putInt(getActivity(), "customer_versionNo", respContent.getDataVersion().getVersionNo());
                            SharedPrefsUtil.putString(getActivity(), "lastUpdateTime", curentTime);
                            mCustomerList = respContent.getCustomers();
                            // Each downloaded customer is tied to the logged-in user, reset to
                            // search state 0 and marked as the user's own before being written.
                            for (Customer customer : mCustomerList) {
                                customer.setUser_id(user.getId());//设置用户
                                customer.setSearchState(0);
                                customer.setMyCustomer(true);
                            }
                            boolean customerError = SynchronousCustomerTask.syncCustomerData(mActivity, mCustomerList);
                            // Only a true result from syncCustomerData leads to the list being
                            // reread and shown; on false the screen keeps whatever it had.
                            if (customerError) {
                                List<Customer> customers = SynchronousCustomerTask.querySelfCustomers(mActivity, StringUtils.getUser(mActivity).getId());
                                mCustomerListFirst = customers;
                                for (Customer customer : mCustomerListFirst) {
                                    customer.setMyCustomer(true);
                                }
                                initDataShow(customers, true, false);
                            }
                        } else {
                            // No update from the server means the local data is current, so it is
                            // read and shown directly.
                            List<Customer> customers = SynchronousCustomerTask.querySelfCustomers(mActivity, StringUtils.getUser(mActivity).getId());
                            mCustomerListFirst = customers;
                            for (Customer customer : mCustomerListFirst) {
                                customer.setMyCustomer(true);
                            }
                            initDataShow(customers, true, false);
                        }
                    } else {
                        String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
                        showErrorView(errMessage);
                    }
                } else {
                    showErrorView("数据为空！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissProgressBar();
            }
        }
    }

    // 接收回传数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked; either result code rereads the user's customers and
        // rebuilds the list with header rows.
        if (resultCode == 0x79) {
            List<Customer> customers = SynchronousCustomerTask.querySelfCustomers(mActivity, StringUtils.getUser(mActivity).getId());

            // clear empties the previous list object before the field is pointed at the fresh one.
            mCustomerListFirst.clear();
            mCustomerListFirst = customers;
            for (Customer customer : mCustomerListFirst) {
                customer.setMyCustomer(true);
            }
            initDataShow(customers, true, false);
        }

        if (resultCode == 0x97) {
            List<Customer> customers = SynchronousCustomerTask.querySelfCustomers(mActivity, StringUtils.getUser(mActivity).getId());
            mCustomerListFirst.clear();
            mCustomerListFirst = customers;
            for (Customer customer : mCustomerListFirst) {
                customer.setMyCustomer(true);
            }
            initDataShow(customers, true, false);
            return;
        }
    }


    @Override
    public void onTouchingLetterChanged(String s) {
        // The guard checks mCustomerListFirst but the lookup goes through mCustomerAdapter; the
        // adapter maps the touched letter's first character to the first row in that section.
        if (mCustomerListFirst != null && mCustomerListFirst.size() > 0) {
            // 该字母首次出现的位置
            int position = mCustomerAdapter.
                    getPositionForSection(s.charAt(0));
            // -1 means no row has that letter, and the list is left where it is.
            if (position != -1) {
                mCustomerListView.setSelection(position);
            }
        }
    }
}

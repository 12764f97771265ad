/*
 * Shows activity records saved in the local database as search history and drops those first
 * opened more than seven days ago. On creation, initViews queries every stored record and deletes
 * the expired ones. It binds the rest to a list, whose rows open ActivityHomeActivity marked as
 * coming from history.
 */
package cn.com.fensaza.mesale.activity.more.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.ActivityListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.AvtivityDaoImpl;
import cn.com.fensaza.mesale.entity.table.ActivityEntity;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchHistoryActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle_text;
    private TextView mTitle_btn_left;
    private Drawable mLeftDrawable1;
    private Drawable mLeftDrawable2;

    //数据库中查到的活动数据
    private List<ActivityEntity> data;

    private int userId;
    private ListView listView;
    private List<ActivityEntity> hitstoryData = new ArrayList<>();
    private ActivityListAdapter mAdapter;
    private AvtivityDaoImpl orderDaoImpl;
    private boolean isFromHis = true;
    /**
     * This is the caller's "selectIf" extra, defaulting to false, so without it every history item
     * opens read-only.
     */
    private boolean booleanExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_history_activity);
        orderDaoImpl = new AvtivityDaoImpl(this);
        userId =SharedPrefsUtil.getInt(ctx, "user_id");
        booleanExtra = getIntent().getBooleanExtra("selectIf", false);
        // initViews calls initTitle itself, so the title bar is set up before the list.
        initViews();
    }

    @Override
    protected void initTitle() {
        mTitle_text = (TextView) findViewById(R.id.title_text);
        mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
        mTitle_text.setText(R.string.history_search);
        mTitle_btn_left.setText(R.string.activity);
        mTitle_btn_left.setVisibility(View.VISIBLE);
        mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
        mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
        mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),mLeftDrawable1.getMinimumHeight());
        // Both drawables load the same resource and are sized to the first one's minimum size; the
        // touch listener swaps them on press and release.
        mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),mLeftDrawable1.getMinimumHeight());
        mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
        mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null,
                            null, null);
                } else if (action == MotionEvent.ACTION_UP) {
                    mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null,
                            null, null);
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap and closes the screen.
                return false;
            }
        });
        mTitle_btn_left.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        initTitle();
        listView = (ListView) findViewById(R.id.order_pull_mylistView);
        //查找数据库 查找所有的活动的数据
        data = orderDaoImpl.queryAllActivityEntity();
        // When the query returns null or an empty list, no adapter or item listener is set and the
        // list stays empty.
        if(data!=null && data.size() > 0){
            for (ActivityEntity orderEntity : data) {
                // 首次点击超过7天的记录删除
                if (System.currentTimeMillis()-orderEntity.getFirstClickTime() > 7*24*60*60*1000
                        && orderEntity.getFirstClickTime() != 0) {
                    orderDaoImpl.deleteActivityEntity(orderEntity);
                }else{
                    hitstoryData.add(orderEntity);
                }
            }
            // The adapter holds only the kept records, so a clicked position indexes hitstoryData
            // directly.
            mAdapter = new ActivityListAdapter(ctx, hitstoryData,false);
            listView.setAdapter(mAdapter);
            //list点击事件  跳转到 ActivityHomeActivity
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ActivityEntity activityEntity = hitstoryData.get(position);
                    // Such a record opens read-only; the booleanExtra field is left as it is for
                    // later records.
                    boolean itemSelectIf = booleanExtra;
                    if(!activityEntity.isSelectIf()){
                        itemSelectIf = false;
                    }
                    Intent intent = new Intent();
                    intent.setClass(ctx, ActivityHomeActivity.class);
                    intent.putExtra("selectIf", itemSelectIf);
                    // isFromHis is always true from this screen; ActivityHomeActivity forwards it
                    // to the detail screen.
                    intent.putExtra("isFromHis", true);
                    intent.putExtra("bean", activityEntity);
                    startActivity(intent);

                }
            });

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title button closes the history screen.
            case R.id.title_btn_left://左按钮 返回
                finish();
                break;

            default:
                break;
        }

    }


}

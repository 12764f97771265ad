/*
 * Shows a single Visit record from the launching intent as a read-only notice screen: title, type
 * name, formatted fail time and content. A title bar sits above it, and its left button shows a
 * left arrow and closes the screen. onCreate sets the layout and reads the extra, then calls
 * initViews. initViews looks up every view in initTitle, fills them in initData, then registers
 * the click listener. initData depends on the fields that initTitle assigns, so that order must be
 * kept.
 */
package cn.com.fensaza.mesale.activity.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.util.DateUtils;

public class NoticeDetailsActivity extends BaseActivity implements OnClickListener {

    private TextView mTitle_text;
    private TextView mTitle_btn_left;
    private TextView mTitle_btn_right;
    private Drawable mLeftDrawable1;
    private Drawable mLeftDrawable2;
    private Visit    mVisit;
    private TextView mNoticeTitle;
    private TextView mNoticeType;
    private TextView mNoticeTime;
    private TextView mNoticeContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_details_activity);
        // The intent must carry a Visit under the key "visit", because initData calls its getters
        // without a null check.
        mVisit = (Visit) getIntent().getSerializableExtra("visit");
        initViews();
    }

    @Override
    protected void initViews() {
        initTitle();
        initData();
        initListener();
    }

    private void initListener() {
        mTitle_btn_left.setOnClickListener(this);
    }

    private void initData() {
        mTitle_text.setText(R.string.title_notice);

        mTitle_btn_left.setText(R.string.home_message_name);
        mTitle_btn_left.setVisibility(View.VISIBLE);

        mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
        mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
        // setCompoundDrawables draws a drawable at its current bounds, so the arrow is given
        // bounds of its minimum size before it is attached.
        mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
        mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
        mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);

        mNoticeTitle.setText(mVisit.getTitle());
        mNoticeType.setText(mVisit.getTypeName());
        mNoticeTime.setText(DateUtils.formatDate(mVisit.getFailTime()));
        mNoticeContent.setText(mVisit.getContent());
    }

    @Override
    protected void initTitle() {
        mTitle_text = (TextView) findViewById(R.id.title_text);
        mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
        mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);

        mNoticeTitle = (TextView) findViewById(R.id.notice_title);
        mNoticeType = (TextView) findViewById(R.id.notice_type);
        mNoticeTime = (TextView) findViewById(R.id.notice_time);
        mNoticeContent = (TextView) findViewById(R.id.notice_content);
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is registered with this listener here, so only that case does
        // anything.
        switch (v.getId()) {
        case R.id.title_btn_left:
            finish();
            break;
        default:
            break;
        }
    }
}

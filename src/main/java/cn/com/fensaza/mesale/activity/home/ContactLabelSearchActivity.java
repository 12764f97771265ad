/*
 * Builds the label-search screen's title bar: a title, a left back button with an arrow icon, and
 * a right button. A click on the left button closes the screen, and a click on the right button
 * shows a "新建..." toast. While the left button is pressed, a touch listener swaps its icon and
 * puts the original back on release.
 */
package cn.com.fensaza.mesale.activity.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;

/**
 * 标签搜索
 */
public class ContactLabelSearchActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTitle_btn_left, mTitle_text, mTitle_btn_right;
    private Drawable mLeftDrawable1, mLeftDrawable2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_label_search_activity);
        initViews();
    }
    protected void initTitle() {
        mTitle_text = (TextView) findViewById(R.id.title_text);
        mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
        mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);
        mTitle_text.setText(R.string.label_search);
        mTitle_btn_left.setText(R.string.contacts_title);
        mTitle_btn_left.setVisibility(View.VISIBLE);
        mTitle_btn_right.setText(R.string.create);
        // Both drawables come from the same resource; mLeftDrawable2 is the icon shown while the
        // button is pressed.
        mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
        mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
        // / 这一步必须要做,否则不会显示.
        mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
                mLeftDrawable1.getMinimumHeight());
        mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
                mLeftDrawable1.getMinimumHeight());
        mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
        mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN shows the pressed icon and ACTION_UP restores the normal one; other
                // actions leave the icon alone.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTitle_btn_left.setCompoundDrawables(mLeftDrawable2,
                                null, null, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        mTitle_btn_left.setCompoundDrawables(mLeftDrawable1,
                                null, null, null);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still gets
                // the tap and finishes the screen.
                return false;
            }
        });
        mTitle_btn_left.setOnClickListener(this);
        mTitle_btn_right.setOnClickListener(this);
    }
    @Override
    protected void initViews() {
        // initTitle binds the views and registers the listeners.
        initTitle();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_btn_left:
                finish();
                break;
            // Shows only a long toast and opens no other screen.
            case R.id.title_btn_right:
                Toast.makeText(ctx, "新建...", Toast.LENGTH_LONG).show();
                break;
        }
    }
}

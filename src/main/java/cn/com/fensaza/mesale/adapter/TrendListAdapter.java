/*
 * Lists follow-up records, each row showing the customer name, the follow content, the formatted
 * follow time and an icon picked by follow way. Tapping a row opens TrendDetailActivity with the
 * record passed as the "bean" extra. The date pattern is null until setDateFormat is called and is
 * read on every bind. The list passed in is held by reference and changed in place by clearAlls
 * and addItems.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.schedule.TrendDetailActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TrendListAdapter extends BaseAdapter {
    private List<TrendEntity> mlist = new ArrayList<>();
    /**
     * Every row's click listener shares this one Intent; each click sets its target class and
     * extras again, overwriting the same keys, before starting the activity.
     */
    Intent intent = new Intent();
    private BaseActivity mActivit;
    private String dateFormat;

    public TrendListAdapter(BaseActivity activity, List<TrendEntity> mlist) {
        this.mlist = mlist;
        mActivit = activity;
    }

    /**
     * Takes effect on rows bound after the call.
     */
    public void setDateFormat(String format) {
        dateFormat = format;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = LayoutInflater.from(mActivit).inflate(
                    R.layout.trend_list_item, null);
            viewHolder.relativeLayout = (RelativeLayout) contentView.findViewById(R.id.rlayout_item);
            viewHolder.text1 = (TextView) contentView.findViewById(R.id.tv_customer_name);
            viewHolder.text2 = (TextView) contentView.findViewById(R.id.tv_follow_content);
            viewHolder.text3 = (TextView) contentView.findViewById(R.id.tv_time);
            viewHolder.iv1 = (ImageView) contentView.findViewById(R.id.iv_title_icon);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }


        final TrendEntity entity = mlist.get(position);

        viewHolder.text1.setText(entity.getCustomerName());
        viewHolder.text2.setText(entity.getFollowContent());
        viewHolder.text3.setText(DateUtils.formatDateFromDate(dateFormat,entity.getFollowTime()));

        int imageId;
        // Comparing with the literal first makes a null follow way safe; null and unknown codes
        // fall back to the phone icon, the same as 038001.
        if ("038001".equals(entity.getFollowWay())) {
            imageId = R.drawable.followup_phone_icon;
        } else if ("038002".equals(entity.getFollowWay())) {
            imageId = R.drawable.followup_email_icon;
        } else if ("038003".equals(entity.getFollowWay())) {
            imageId = R.drawable.followup_visit_icon;
        } else if ("038004".equals(entity.getFollowWay())) {
            imageId = R.drawable.followup_message_icon;
        } else if ("038005".equals(entity.getFollowWay())) {
            imageId = R.drawable.followup_other_icon;
        } else{
            imageId = R.drawable.followup_phone_icon;
        }

        viewHolder.iv1.setImageResource(imageId);

        // A new listener is set on each bind, so a recycled row opens the entity it now shows, not
        // the one it was created for.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                intent.setClass(mActivit, TrendDetailActivity.class);
                // Putting the entity as an extra requires TrendEntity to be Serializable or
                // Parcelable.
                intent.putExtra("bean", entity);
                intent.putExtra("back_text", mActivit.getString(R.string.home_follow_name));
                mActivit.startActivity(intent);
            }
        });

        return contentView;
    }

    /**
     * Empties the list given to the constructor.
     */
    public void clearAlls() {
        mlist.clear();
    }

    /**
     * Appends after the existing records; the view shows them after a redraw.
     */
    public void addItems(List<TrendEntity> lists) {
        mlist.addAll(lists);
    }
}

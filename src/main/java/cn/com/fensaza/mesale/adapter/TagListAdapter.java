/*
 * Lists tags, each row showing the tag name followed by a count of the ids it holds. The flag
 * given to the constructor picks which id string is counted: 1 counts customer ids, 2 counts
 * contact ids, and any other value shows zero. The list passed in is held by reference and edited
 * in place by clearAlls and addItems.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.javabean.TagBean;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends BaseAdapter {
    private List<TagBean> mlist = new ArrayList<TagBean>();
    Intent intent = new Intent();
    private TagBean TagBean;
    private Integer mFlag;
    private BaseActivity mActivit;

    public TagListAdapter(BaseActivity activity, List<TagBean> tagBeans, Integer flag) {
        mlist = tagBeans;
        mActivit = activity;
        mFlag = flag;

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
            contentView = LayoutInflater.from(mActivit).inflate(R.layout.tag_list_item, null);
            viewHolder.text1 = (TextView) contentView.findViewById(R.id.tv_tagName);

            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }


        final TagBean entity = mlist.get(position);

        int num = 0;
        // The switch unboxes mFlag, so the flag passed to the constructor must be non-null.
        switch (mFlag) {
            case 1:
                // The count is the number of comma-separated parts, for example "3,7,9" gives 3;
                // String.split drops trailing empty parts, so "3,7,9," also gives 3.
                num = entity.getCustomerIds().split(",").length;
                break;
            case 2:
                num = entity.getContactsIds().split(",").length;
                break;
            default:
                break;
        }
        // joinString receives the tag name, an opening parenthesis, and the count with "人)"
        // appended.
        viewHolder.text1.setText(StringUtils.joinString(entity.getTagName(), "(", num + "人)"));


        return contentView;
    }

    public void clearAlls() {
        mlist.clear();
    }

    public void addItems(List<TagBean> lists) {
        mlist.addAll(lists);
    }
}

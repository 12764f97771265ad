/*
 * Shows five fixed rows of counts read from a map, each with a label string and an icon taken at
 * the same position from two parallel resource arrays. getView maps positions 0 to 4 onto fixed
 * keys, so a row's content depends on its position, not on the map's order, while getCount uses
 * the map's size. addMaps swaps in a new map and leaves the redraw to the caller.
 */
package cn.com.fensaza.mesale.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;

import java.util.Map;

public class TrendCountMapAdapter extends BaseAdapter {

    private Map<String,Integer> maps;

    /**
     * Labels are indexed by row position and must stay in the same order as imagesId and as the
     * keys read in getView.
     */
    int[] mapText = new int[]{
            R.string.telephone, R.string.e_mail,
            R.string.message, R.string.visit,R.string.other
    };

    int[] imagesId = new int[]{
            R.drawable.follow_phone_icon,R.drawable.follow_email_icon,
            R.drawable.follow_message_icon, R.drawable.follow_visit_icon,R.drawable.follow_other_icon
    };

    Intent intent = new Intent();
    private FragmentActivity mActivit;

    public TrendCountMapAdapter(FragmentActivity activity, Map<String,Integer> maps) {
        this.maps = maps;
        mActivit = activity;
    }

    @Override
    public int getCount() {
        return maps.size();
    }

    @Override
    public Object getItem(int position) {
        return maps.get(position);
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
                    R.layout.trend_countmap_item, null);
            viewHolder.text1 = (TextView) contentView.findViewById(R.id.tv_count);
            viewHolder.text2 = (TextView) contentView.findViewById(R.id.tv_name);
            viewHolder.iv1 = (ImageView) contentView.findViewById(R.id.im_icon);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // Positions 2 and 3 read 038004 and 038003, the reverse of their numeric order;
        // TrendListAdapter likewise pairs 038004 with the message icon and 038003 with the visit
        // icon, matching the label and icon arrays here.
        Integer count = 0;
        switch (position){
            case 0:
                count = maps.get("038001");
                break;
            case 1:
                count = maps.get("038002");
                break;
            case 2:
                count = maps.get("038004");
                break;
            case 3:
                count = maps.get("038003");
                break;
            case 4:
                count = maps.get("038005");
                break;
        }

        // A missing key leaves count null, and String.valueOf then shows the text "null"; a
        // position above 4 keeps the starting 0.
        viewHolder.text1.setText(String.valueOf(count));
        // The modulo keeps the index inside the five-element arrays, so position 5 would wrap back
        // to the telephone label.
        viewHolder.text2.setText(mActivit.getResources()
                .getString(mapText[position % mapText.length]));

        viewHolder.iv1.setImageResource(imagesId[position
                % imagesId.length]);
        return contentView;
    }

    /**
     * Replaces the map reference rather than merging into it.
     */
    public void addMaps(Map<String,Integer> maps) {
        this.maps = maps;
    }
}

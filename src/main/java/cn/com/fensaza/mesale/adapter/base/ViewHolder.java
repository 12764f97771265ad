/*
 * Holds public references to checkbox, text, edit, image, rating bar and layout widgets so one
 * object can carry a row's views between calls; it has no methods or logic.
 */
package cn.com.fensaza.mesale.adapter.base;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
    /**
     * Every field starts as null, so code that reads one must first have assigned it from the
     * inflated layout.
     */
    public CheckBox checkBox;
    public TextView text1;
    public TextView text2;
    public TextView text3;
    public TextView text4;
    public TextView text5;
    public EditText editText1;
    public EditText editText2;
    public EditText editText3;
    public EditText editText4;
    public LinearLayout linearLayout;

    public TextView sigin_content;
    public TextView fllow_address;
    public TextView text6;
    public TextView text7;
    public RelativeLayout rlayout_top;
    public LinearLayout ll_follow;
    public RatingBar ratingBar;
    public ImageView iv1;
    public ImageView iv2;
    public RelativeLayout relativeLayout;
    public RelativeLayout relativeLayout1;
    public RelativeLayout relativeLayout2;
}

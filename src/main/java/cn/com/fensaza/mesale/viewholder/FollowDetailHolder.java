/*
 * Plain container for one follow-up row's text view and its picture and sound image views, with no
 * logic.
 */
package cn.com.fensaza.mesale.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 跟进详情的文字、图片、语音行.
 */
public class FollowDetailHolder implements IHolder {

    public TextView mFollowText;
    public ImageView follow_picture_img;
    public ImageView follow_sound_img;
}

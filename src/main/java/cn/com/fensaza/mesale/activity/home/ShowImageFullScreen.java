/*
 * Loads the URL from the "url" extra into a full-screen ImageView through Universal Image Loader,
 * using the app-wide display options. A tap on the root layout goes to the inherited
 * leftClickListener. When the screen stops while finishing, the image view's background bitmap is
 * released.
 */
package cn.com.fensaza.mesale.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.util.LogUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowImageFullScreen extends BaseActivity{
	
	private LinearLayout layout;

	private Intent intent;

	private ImageView imageView_show;

	private DisplayImageOptions options;
	
	private Activity activity;
    	
	@Override
	protected void initTitle() {
		
	}

	@Override
	protected void initViews() {
		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showimage_fullscreen);
        activity = this;
        intent = getIntent();
        options = App.getImageLoaderOption();
        layout = (LinearLayout)findViewById(R.id.root);
        imageView_show = (ImageView) findViewById(R.id.details_image_show);
        ImageLoader.getInstance().displayImage(intent.getStringExtra("url"),  imageView_show,options);
        
        layout.setOnClickListener(leftClickListener);
    }
    
    @Override 
    public void onStop() {
    	clearHeap();
    	super.onStop();
    }
    
    private void clearHeap() {
		// The cast requires the background to be a BitmapDrawable or null; any other drawable type
		// throws ClassCastException here.
		BitmapDrawable bd = (BitmapDrawable) imageView_show.getBackground();
			// A stop without finishing can be followed by a restart, so the bitmap is recycled
			// only when the activity is on its way out.
			if (activity.isFinishing()) {
				if (bd != null) {
					// The background is detached first so the view cannot draw the recycled
					// bitmap.
					imageView_show.setBackgroundResource(0);
					bd.setCallback(null);
					bd.getBitmap().recycle();
					LogUtils.i("SignInListAdapter", "图片Icon对象回收");
				}
			}
	}

}

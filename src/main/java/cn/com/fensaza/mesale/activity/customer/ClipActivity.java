/*
 * Crops a photo. onCreate reads the "path" extra, loads the image scaled to the screen size and
 * hands it to ClipImageLayout. The clip button saves the square crop as a PNG under
 * ClipHeadPhoto/cache on external storage and returns its absolute path under "path" with
 * RESULT_OK. A missing or unreadable source shows an error and closes the screen without setting a
 * result.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.customer.clip.ClipImageLayout;
import cn.com.fensaza.mesale.activity.customer.clip.ImageTools;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.io.File;

/**
 * 裁剪图片：读 "path" 的照片，裁剪后存到 ClipHeadPhoto/cache，以 RESULT_OK 和 "path" 返回裁剪后的文件路径
 */
public class ClipActivity extends BaseActivity implements View.OnClickListener {

	private ClipImageLayout mClipImageLayout;
	private Button mBtnActionClip;
	private String path;// 原照片路径
	private String photoSavePath;// 裁剪图片的保存目录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);
		path = getIntent().getStringExtra("path");
		// Only the path is built here; clipImage creates the directory when it saves.
		photoSavePath = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/";
		initViews();
		// 按屏幕大小缩小读入，避免大照片占满内存
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// A null path skips decoding and takes the same error branch as a file that cannot be
		// read.
		Bitmap bitmap = path == null ? null : ImageTools.convertToBitmap(path, dm.widthPixels, dm.heightPixels);
		if (bitmap == null) {
			showErrorView("图片读取失败");
			finish();
			// Returning after finish keeps setImageBitmap from being called with a null bitmap.
			return;
		}
		mClipImageLayout.setImageBitmap(bitmap);
	}

	@Override
	protected void initViews() {
		initTitle();
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		mBtnActionClip = (Button) findViewById(R.id.id_action_clip);
		mBtnActionClip.setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.popup_cancel);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mTitleBarView.setTitle("裁剪图片");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_action_clip:
			clipImage();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存裁剪框内的图片并返回它的路径
	 */
	private void clipImage() {
		Bitmap bitmap = mClipImageLayout.clip();
		if (bitmap == null) {
			showErrorView("图片读取失败");
			return;
		}
		File dir = new File(photoSavePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp in the name keeps each crop in its own file.
		String photoName = "clip_" + System.currentTimeMillis() + ".png";
		ImageTools.savePhotoToSDCard(bitmap, photoSavePath, photoName);
		File file = new File(photoSavePath, photoName);
		// The save call's outcome is judged from the file: if it is missing or has zero length,
		// the error is shown and the screen stays open so the user can try again.
		if (!file.exists() || file.length() == 0) {
			showErrorView("图片保存失败");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("path", file.getAbsolutePath());
		// The caller reads the new file from "path", the same key that carried the source photo.
		setResult(RESULT_OK, intent);
		finish();
	}
}

/*
 * Image helpers used before upload. One reads a file at a reduced sample size so its long side
 * stays near MAX_SIDE. The other writes a bitmap as PNG into the images folder. The two are
 * independent, and a caller usually loads with the first and then saves with the second.
 */
package cn.com.fensaza.mesale.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 上传前的图片处理：按尺寸缩小读入，再写到图片目录
 */
public class BitmapUtil {

	/** 缩小后长边不超过的像素 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 读入图片文件，长边大于 MAX_SIDE 时按 2 的倍数缩小采样；文件不存在或不是图片时返回 null
	 */
	public static Bitmap getimage(String srcPath) {
		if (srcPath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels. For a
		// missing or unreadable file both are -1, so the loop below never runs.
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// For example, a 4000x3000 image gives side 4000. 4000 > 1280 sets the sample size to 2,
		// 2000 > 1280 sets it to 4, and 1000 stops the loop. The result is about 1000x750.
		while (side / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		// Must be reset, or the second decode would again return only bounds.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(srcPath, options);
	}

	/**
	 * 把图片以 PNG 写到图片目录下的 fileName（quality 对 PNG 不起作用，照传给 compress）。
	 * bitmap 为 null 时不写，返回 false
	 */
	public static boolean saveBmpToSd(Bitmap bitmap, String fileName, int quality) {
		if (bitmap == null) {
			return false;
		}
		// An existing file with this name is overwritten.
		File file = new File(FileUtils.createFolder(FileUtils.SDCARD_IMAGES_DIR), fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress reports its own failure through the returned boolean, separate from the
			// IOException path.
			return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing in finally releases the file handle on both the success and the failure
			// paths.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

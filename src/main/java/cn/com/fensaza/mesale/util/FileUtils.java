/*
 * Builds fixed directory paths under external storage and creates a directory on demand.
 */
package cn.com.fensaza.mesale.util;

import java.io.File;

import android.os.Environment;

/**
 * 外部存储上的应用目录
 */
public class FileUtils {

	/** 应用根目录 */
	public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/mesale";

	/** 待上传图片目录 */
	public static final String SDCARD_IMAGES_DIR = SDCARD_ROOT_DIR + "/images";

	/** 下载文件（语音等）目录 */
	public static final String SDCARD_DOWNLOAD_DIR = SDCARD_ROOT_DIR + "/download";

	/**
	 * 目录不存在时创建，返回目录路径
	 */
	public static String createFolder(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs also creates missing parents, so a subdirectory can be requested before the
			// root folder exists.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}

/*
 * Saves and loads strings, ints, longs, booleans and whole objects in one private
 * SharedPreferences file. Each write opens an editor and commits at once. Objects go through Java
 * serialisation and Base64, so getObjectStream only returns what putObjectStream stored, and it
 * gives null when the class can no longer be read.
 */
package cn.com.fensaza.mesale.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * 本地配置存取：登录信息、会话、同步版本号等都保存在同一个 SharedPreferences 文件里。
 * 对象用 Java 序列化后转成 Base64 字符串保存。
 */
public class SharedPrefsUtil {

	/** 配置文件名 */
	public static final String PREFS_NAME = "mesale_prefs";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously and blocks until the write is done. Its boolean result is
		// not checked.
		getPrefs(context).edit().putString(key, value).commit();
	}

	/**
	 * 未保存时返回 null
	 */
	public static String getString(Context context, String key) {
		return getPrefs(context).getString(key, null);
	}

	/**
	 * value 为 null 时删除该项，之后 getInt 返回 -1
	 */
	public static void putInt(Context context, String key, Integer value) {
		// The boxed Integer lets null mean "remove the key".
		if (value == null) {
			getPrefs(context).edit().remove(key).commit();
		} else {
			getPrefs(context).edit().putInt(key, value).commit();
		}
	}

	/**
	 * 未保存时返回 -1
	 */
	public static int getInt(Context context, String key) {
		// A stored -1 cannot be told apart from a missing key.
		return getPrefs(context).getInt(key, -1);
	}

	public static void putLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存一个可序列化的对象（实体、List 等）；object 为 null 时删除该项。
	 * 不能序列化的对象会抛出 IllegalArgumentException。
	 */
	public static void putObjectStream(Context context, String key, Object object) {
		if (object == null) {
			getPrefs(context).edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			// close flushes ObjectOutputStream's internal buffer. Calling toByteArray without it
			// could return incomplete data.
			oos.close();
			// NO_WRAP keeps the value on one line, and decoding must use the same flag.
			String value = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
			getPrefs(context).edit().putString(key, value).commit();
		} catch (Exception e) {
			// A NotSerializableException, from the object or anything it references, also ends up
			// here.
			throw new IllegalArgumentException("不能保存对象: " + key, e);
		}
	}

	/**
	 * 读取 putObjectStream 保存的对象；未保存或无法读出时返回 null
	 */
	public static Object getObjectStream(Context context, String key) {
		String value = getPrefs(context).getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			// A class changed since saving makes readObject throw. That case, like corrupt data,
			// gives null instead of an exception.
			e.printStackTrace();
			return null;
		}
	}
}

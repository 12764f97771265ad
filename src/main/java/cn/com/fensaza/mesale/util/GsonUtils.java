/*
 * Serialises objects to JSON and back through one shared Gson that has a custom Date adapter.
 * toObject with a content class builds a parameterised type, so the generic field of a wrapper is
 * read as that class. The adapter writes dates in one fixed pattern. When reading, it accepts
 * null, numbers, numeric strings or any of three patterns, and it throws for anything else.
 */
package cn.com.fensaza.mesale.util;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * JSON 与对象互转。
 * 日期写成 "yyyy-MM-dd HH:mm:ss"；读取时也接受毫秒数、"yyyy-MM-dd HH:mm" 和 "yyyy-MM-dd"。
 */
public class GsonUtils {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Order matters. parse ignores trailing text, so if yyyy-MM-dd came first it would also match
	 * full timestamps and drop their time.
	 */
	private static final String[] READ_FORMATS = { DATE_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * One Gson instance is reused for all calls, since Gson is thread-safe once built.
	 */
	private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter())
			.create();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T toObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * 解析带泛型内容的报文，如 toObject(json, Response.class, XxxRespContent.class)：
	 * 按 Response&lt;XxxRespContent&gt; 解析，content 即为 contentClass 的实例
	 */
	public static <T> T toObject(String json, Class<T> clazz, Class<?> contentClass) {
		// getParameterized throws IllegalArgumentException if clazz does not declare exactly one
		// type parameter.
		Type type = TypeToken.getParameterized(clazz, contentClass).getType();
		return gson.fromJson(json, type);
	}

	private static class DateAdapter extends TypeAdapter<Date> {

		@Override
		public void write(JsonWriter out, Date value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				out.value(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(value));
			}
		}

		@Override
		public Date read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			// Numbers are read as epoch milliseconds.
			if (in.peek() == JsonToken.NUMBER) {
				return new Date(in.nextLong());
			}
			String text = in.nextString().trim();
			if (text.length() == 0) {
				return null;
			}
			// Numeric strings are treated the same as numbers. For example, "-1000" is one second
			// before the epoch.
			if (text.matches("-?\\d+")) {
				return new Date(Long.parseLong(text));
			}
			for (String pattern : READ_FORMATS) {
				try {
					SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
					// Strict parsing rejects values such as month 13 rather than rolling them into
					// the next year.
					format.setLenient(false);
					return format.parse(text);
				} catch (ParseException e) {
					// 试下一个格式
				}
			}
			// Reached only after all three patterns have failed.
			throw new JsonParseException("无法解析的日期: " + text);
		}
	}
}

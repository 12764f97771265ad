/*
 * Converts between Date values and strings in fixed patterns, computes day differences, and shows
 * two pickers that write into a TextView. Every formatting call goes through formatDateFromDate,
 * and every parse goes through getDateFromString. The pickers use that same pair: they read the
 * TextView's text to choose the starting value, and on confirm they format the chosen value back
 * into the same TextView.
 */
package cn.com.fensaza.mesale.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;

/**
 * 日期工具：格式化、解析、天数差，以及写入 TextView 的日期选择框
 */
public class DateUtils {

	/**
	 * Equals 86,400,000 ms. getTwoDateDays divides by it.
	 */
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/** 日期时间选择框里日期一列向前、向后可选的天数 */
	private static final int DATE_RANGE_DAYS = 730;

	/**
	 * 按 pattern 格式化日期；date 为 null 时返回空串
	 */
	public static String formatDateFromDate(String pattern, Date date) {
		if (date == null) {
			return "";
		}
		// A new SimpleDateFormat is created on every call because the class keeps mutable state
		// and is not safe to share between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String formatDate(Date date) {
		return formatDateFromDate("yyyy-MM-dd", date);
	}

	public static String formatDate(Date date, String pattern) {
		return formatDateFromDate(pattern, date);
	}

	/**
	 * yyyy年MM月dd日
	 */
	public static String formatDateToChineseYMD(Date date) {
		return formatDateFromDate("yyyy年MM月dd日", date);
	}

	/**
	 * yyyy-MM-dd HH:mm
	 */
	public static String formatDateToY_M_D_H_m(Date date) {
		return formatDateFromDate("yyyy-MM-dd HH:mm", date);
	}

	/**
	 * 毫秒数格式化为 yyyy-MM-dd HH:mm
	 */
	public static String formatDateTimeminute(long millis) {
		return formatDateFromDate("yyyy-MM-dd HH:mm", new Date(millis));
	}

	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateOfSecond() {
		return formatDateFromDate("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/**
	 * 取字符串开头的 yyyy-MM-dd 作为日期（当天零点）；为空或无法解析时返回 null
	 */
	public static Date formatDateToDayByString(String text) {
		return getDateFromString("yyyy-MM-dd", text);
	}

	/**
	 * 按 pattern 解析日期；为空或无法解析时返回 null
	 */
	public static Date getDateFromString(String pattern, String text) {
		// Blank input returns null before parsing, so callers only need to check the result for
		// null and never handle an exception.
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			// parse reads from the start of the string and ignores trailing text, so a yyyy-MM-dd
			// pattern applied to a string that also has a time gives midnight of that day.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 两个 yyyyMMdd 日期相差的天数（end - begin）；无法解析时返回 -1
	 */
	public static long getTwoDateDays(String begin, String end) {
		Date beginDate = getDateFromString("yyyyMMdd", begin);
		Date endDate = getDateFromString("yyyyMMdd", end);
		if (beginDate == null || endDate == null) {
			return -1;
		}
		// Rounding instead of integer division keeps a 23-hour gap across a daylight-saving change
		// from counting as 0 days. 82,800,000 / 86,400,000 is about 0.958, which rounds to 1.
		return Math.round((endDate.getTime() - beginDate.getTime()) / (double) ONE_DAY);
	}

	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss（请求报文的请求时间）
	 */
	public static String getCurrentDate() {
		return formatDateOfSecond();
	}

	/**
	 * 当前时间的毫秒数
	 */
	public static long getCurrentDateTime() {
		return System.currentTimeMillis();
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 明天此刻的毫秒数
	 */
	public static long getTomorrowMillis() {
		Calendar calendar = Calendar.getInstance();
		// add rolls over month and year ends. For example, the last day of a month plus one
		// becomes the 1st of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis();
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前月份，1 到 12
	 */
	public static int getCurrentMonthInt() {
		// Calendar.MONTH is zero-based, so January comes back as 0 and is returned as 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 今年某月（month 从 0 开始，0 为一月）1 日零点的毫秒数
	 */
	public static long getMonthFirstDay(int month) {
		Calendar calendar = Calendar.getInstance();
		// This set call leaves the milliseconds field unchanged, which is why the next line clears
		// it. Calendar is lenient by default, so month 12 rolls into January of the next year.
		calendar.set(calendar.get(Calendar.YEAR), month, 1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 日期时间选择框：日期、时、分三列，确定后把 yyyy-MM-dd HH:mm 写入 textView。
	 * 打开时定位到 textView 里已有的时间，没有则定位到当前时间。
	 */
	public static void showDateDialog(Context context, final TextView textView) {
		// Text that holds only a date fails this minute-level pattern and gives null, so the
		// dialog then opens at the current time.
		Date current = getDateFromString("yyyy-MM-dd HH:mm", textView.getText().toString());
		final Calendar calendar = Calendar.getInstance();
		if (current != null) {
			calendar.setTime(current);
		}
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		// 日期列的第一天
		final Calendar firstDay = Calendar.getInstance();
		firstDay.setTime(calendar.getTime());
		firstDay.set(Calendar.HOUR_OF_DAY, 0);
		firstDay.set(Calendar.MINUTE, 0);
		firstDay.set(Calendar.SECOND, 0);
		firstDay.set(Calendar.MILLISECOND, 0);
		firstDay.add(Calendar.DAY_OF_MONTH, -DATE_RANGE_DAYS);

		// 730 days before, the starting day, and 730 after, which makes 1461 entries.
		String[] days = new String[DATE_RANGE_DAYS * 2 + 1];
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy年MM月dd日 EEE", Locale.CHINA);
		Calendar day = (Calendar) firstDay.clone();
		for (int i = 0; i < days.length; i++) {
			days[i] = dayFormat.format(day.getTime());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}

		View view = LayoutInflater.from(context).inflate(R.layout.datedialog, null);
		final NumberPicker npDate = (NumberPicker) view.findViewById(R.id.np_date);
		final NumberPicker npHour = (NumberPicker) view.findViewById(R.id.np_hour);
		final NumberPicker npMinute = (NumberPicker) view.findViewById(R.id.np_minute);
		npDate.setMinValue(0);
		npDate.setMaxValue(days.length - 1);
		npDate.setDisplayedValues(days);
		// With wrapping off, the wheel stops at either end instead of jumping across four years.
		npDate.setWrapSelectorWheel(false);
		npDate.setValue(DATE_RANGE_DAYS);
		npHour.setMinValue(0);
		npHour.setMaxValue(23);
		npHour.setValue(hour);
		npMinute.setMinValue(0);
		npMinute.setMaxValue(59);
		npMinute.setValue(minute);

		new AlertDialog.Builder(context).setView(view)
				.setPositiveButton(R.string.label_btn_confirm_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The clone leaves firstDay untouched, so the selected index is added to
						// the fixed base. Its seconds and milliseconds are already zero.
						Calendar chosen = (Calendar) firstDay.clone();
						chosen.add(Calendar.DAY_OF_MONTH, npDate.getValue());
						chosen.set(Calendar.HOUR_OF_DAY, npHour.getValue());
						chosen.set(Calendar.MINUTE, npMinute.getValue());
						textView.setText(formatDateFromDate("yyyy-MM-dd HH:mm", chosen.getTime()));
					}
				}).setNegativeButton(R.string.label_btn_confirm_cancel, null).show();
	}

	/**
	 * 年月日选择框，确定后把 yyyy-MM-dd 写入 textView。
	 * 打开时定位到 textView 里已有的日期，没有则定位到今天。
	 */
	public static void showDateDialogYearMonthDay(Context context, final TextView textView) {
		Date current = getDateFromString("yyyy-MM-dd", textView.getText().toString());
		Calendar calendar = Calendar.getInstance();
		if (current != null) {
			calendar.setTime(current);
		}
		View view = LayoutInflater.from(context).inflate(R.layout.datepicker_activity, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		// Calendar's month is passed through as is, because DatePicker also uses zero-based
		// months.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);

		new AlertDialog.Builder(context).setView(view)
				.setPositiveButton(R.string.label_btn_confirm_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar chosen = Calendar.getInstance();
						// clear() zeroes every field, so the Date is that day's midnight and does
						// not carry the current time of day.
						chosen.clear();
						chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						textView.setText(formatDateFromDate("yyyy-MM-dd", chosen.getTime()));
					}
				}).setNegativeButton(R.string.label_btn_confirm_cancel, null).show();
	}
}

package com.example.hssuper.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期和字符串转换
 */
public class DateUtil {

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 日期转字符串；date 为 null 时取当前时间，pattern 为 null 时用 yyyy-MM-dd HH:mm:ss
	 */
	public static String dateToStr(Date date, String pattern) {
		if (date == null) {
			date = new Date();
		}
		if (pattern == null) {
			pattern = DEFAULT_PATTERN;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 字符串转日期；pattern 为 null 时用 yyyy-MM-dd HH:mm:ss，解析失败返回 null
	 */
	public static Date strToDate(String str, String pattern) {
		if (pattern == null) {
			pattern = DEFAULT_PATTERN;
		}
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

}

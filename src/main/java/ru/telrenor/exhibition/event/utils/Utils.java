/*
 * Parses and formats the server's date strings, always in the Europe/Moscow zone, and copies
 * streams.
 */
package ru.telrenor.exhibition.event.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the server sends them ("yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"), read
 * and shown in the event's time zone, and a stream copy.
 */
public class Utils {

	public static final TimeZone DEFAULT_TIMEZONE = TimeZone.getTimeZone("Europe/Moscow");

	private static SimpleDateFormat format(String pattern) {
		return format(pattern, Locale.US);
	}

	private static SimpleDateFormat format(String pattern, Locale locale) {
		// A new SimpleDateFormat is built on each call, so no instance is shared between threads.
		// Locale.US keeps parsing independent of the device language.
		SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
		format.setTimeZone(DEFAULT_TIMEZONE);
		return format;
	}

	/**
	 * Null when the text is not a date.
	 */
	private static Date parse(String pattern, String text) {
		try {
			// Text is read in the fixed zone, so the same string yields the same instant whatever
			// the device's own zone is.
			return format(pattern).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	public static Date parseDate(String text) {
		return parse("yyyy-MM-dd", text);
	}

	public static Date parseDateTime(String text) {
		return parse("yyyy-MM-dd HH:mm:ss", text);
	}

	public static Date parseDateTimeMinute(String text) throws ParseException {
		// Unlike the other parsers, this one throws ParseException instead of returning null.
		return format("yyyy-MM-dd HH:mm").parse(text);
	}

	public static Date parseDateTimeMinuteTZ(String text) {
		return parse("yyyy-MM-dd HH:mm", text);
	}

	/**
	 * For example "12 March 2018".
	 */
	public static String formatDateHumanEn(Date date) {
		return date == null ? "" : format("d MMMM yyyy", Locale.ENGLISH).format(date);
	}

	public static String formatDateHumanEn(String date) {
		return formatDateHumanEn(parseDate(date));
	}

	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		// Copies up to 8192 bytes per read until end of stream; for example, 20000 bytes may
		// arrive as 8192, 8192 and 3616. Neither stream is closed here.
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
	}
}

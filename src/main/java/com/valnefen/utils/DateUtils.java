/*
 * Converts between date strings and Date values using fixed patterns, measures the gap between two
 * date-time strings, and formats the current time and dates offset from it. Parse failures are
 * logged and replaced by a fallback value (0, an empty string or the input) rather than thrown,
 * with one exception: dateDiffDaysByDate catches only ParseException, so any other exception from
 * parsing reaches its caller. Every helper here is a static synchronized method, so they all share
 * the class lock with one another.
 */
package com.valnefen.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Parsing and formatting helpers built on shared SimpleDateFormat instances. These use the default
 * locale and time zone, and are lenient, so out-of-range fields roll over. SimpleDateFormat is not
 * thread-safe, so the helpers that use them are synchronized.
 */
public class DateUtils {
	/**
	 * Input pattern for dateDiffDays, dateDiffSeconds, compareTime, getStartTime and
	 * getCouponDateString, and output pattern for currentDateTime and the past date-time helpers.
	 */
	public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat(
			"dd/MM/yyyy");
	/**
	 * Fourteen digits with no separators, used only by currentCompactDateTime.
	 */
	public static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	public final static SimpleDateFormat slashDateFormat = new SimpleDateFormat(
			"yyyy/MM/dd");

	public final static SimpleDateFormat monthDayFormat = new SimpleDateFormat(
			"MM/dd");

	/**
	 * Day-only pattern: the input of getBirthdayString, dateDiffDaysByDate, getCloseDateString and
	 * getCouponListTimeString, and the output of getStartTime, tomorrowDate and
	 * threeMonthsAgoDate.
	 */
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public final static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat(
			"MM-dd HH:mm");

	public final static SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm");

	/**
	 * @return the number of whole days from startTime to endTime
	 */
	public static synchronized long dateDiffDays(String startTime, String endTime) {
		long days = 0;
		// Input rejected by StringUtils.isEmpty skips parsing and returns 0, which is the same
		// result as two equal times.
		if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
			try {
				Date d1 = dateTimeFormat.parse(startTime);
				Date d2 = dateTimeFormat.parse(endTime);
				long diff = d2.getTime() - d1.getTime();
				// Integer division truncates toward zero, so a gap of 47 hours gives 1, and an end
				// 25 hours before the start gives -1.
				long diffDays = diff / (24 * 60 * 60 * 1000);
				days = diffDays;
				diff = diff % (24 * 60 * 60 * 1000);
				long diffHours = diff / (60 * 60 * 1000);
				diff = diff % (60 * 60 * 1000);
				long diffMinutes = diff / (60 * 1000);
				diff = diff % (60 * 1000);
				long diffSeconds = diff / 1000;
			} catch (ParseException e) {
				LogUtil.error("TimeUtil",
						"dateDiff is ParseException " + e.toString());
			} catch (Exception e) {
				LogUtil.error("TimeUtil",
						"dateDiff is Exception " + e.toString());
			}
		}
		return days;
	}

	/**
	 * @return only the seconds part of the difference from startTime to
	 *         endTime
	 */
	public static synchronized long dateDiffSeconds(String startTime, String endTime) {
		long sec = 0;

		// Input rejected by StringUtils.isEmpty, or a parse failure, returns 0.
		if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
			try {
				Date d1 = dateTimeFormat.parse(startTime);
				Date d2 = dateTimeFormat.parse(endTime);
				long diff = d2.getTime() - d1.getTime();
				long diffDays = diff / (24 * 60 * 60 * 1000);
				diff = diff % (24 * 60 * 60 * 1000);
				long diffHours = diff / (60 * 60 * 1000);
				diff = diff % (60 * 60 * 1000);
				long diffMinutes = diff / (60 * 1000);
				// Each % strips the next larger unit. For a gap of 90,000 ms the value stays
				// 90,000 until % 60,000 leaves 30,000, so the result is 30. A gap of 3,661 s gives
				// 1. A negative gap keeps its sign, so -90 s gives -30.
				diff = diff % (60 * 1000);
				long diffSeconds = diff / 1000;
				sec = diffSeconds;
			} catch (ParseException e) {
				LogUtil.error("TimeUtil",
						"dateDiffNs is ParseException " + e.toString());
			} catch (Exception e) {
				LogUtil.error("TimeUtil",
						"dateDiffSec is Exception " + e.toString());
			}
		}
		return sec;
	}

	/**
	 * @return current time value
	 */
	public static synchronized String currentDateTime() {
		Date currentTime = new Date();
		return dateTimeFormat.format(currentTime);
	}

	/**
	 * Delegates to currentDateTime, so the result includes the time of day.
	 */
	public static String getCurrentTime() {
		return currentDateTime();
	}

	/**
	 * Also delegates to currentDateTime, so this returns the full yyyy-MM-dd HH:mm:ss string, not
	 * just the day.
	 */
	public static String getCurrentDate() {
		return currentDateTime();
	}

	/**
	 * Produces the same output as currentDateTime.
	 */
	public static synchronized String currentDateTimeAlt() {
		Date currentTime = new Date();

		return dateTimeFormat.format(currentTime);
	}

	public static synchronized String currentCompactDateTime() {
		Date currentTime = new Date();

		return compactDateTimeFormat.format(currentTime);
	}

	/**
	 * Month, day, hours and minutes only; no year and no seconds.
	 */
	public static synchronized String currentMonthDayTime() {
		Date currentTime = new Date();

		return monthDayTimeFormat.format(currentTime);
	}

	/**
	 * Round-trips through dateFormat. parse ignores any text after the date, so a date-time string
	 * comes back as its day, and lenient parsing rolls out-of-range fields, such as month 13, into
	 * the next unit. A null input throws inside parse, is caught, and the method returns null.
	 */
	public static synchronized String getBirthdayString(String birDate) {
		try {
			Date date = dateFormat.parse(birDate);

			return dateFormat.format(date);
		} catch (ParseException e) {
			LogUtil.error("TimeUtil",
					"getBirthdayString is ParseException " + e.toString());
		} catch (Exception e) {
			LogUtil.error("TimeUtil",
					"getBirthdayString is Exception " + e.toString());
		}

		// This is reached only when parsing fails. It keeps the text before the first space, or the
		// whole text when there is no space.
		return birDate == null || birDate.indexOf(" ") < 0 ? birDate : birDate.substring(0, birDate.indexOf(" "));
	}

	/**
	 * @return 1 if startTime is later than endTime, -1 if it is earlier, 0 if
	 *         they are equal or cannot be parsed
	 */
	public static synchronized int compareTime(String startTime, String endTime) {
		int operation = 0;

		if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
			try {
				Date d1 = dateTimeFormat.parse(startTime);
				Date d2 = dateTimeFormat.parse(endTime);
				if (d1.getTime() > d2.getTime()) {
					operation = 1;

				} else if (d1.getTime() < d2.getTime()) {
					operation = -1;
				}

			} catch (Exception e) {
				LogUtil.error("TimeUtil",
						"compareTime is Exception " + e.toString());
			}
		}
		return operation;
	}

	/**
	 * Keeps only the day of a date-time string, or returns "" when the string does not parse.
	 */
	public static synchronized String getStartTime(String time) {
		String startTimeStr = "";
		try {

			Date startTime = dateTimeFormat.parse(time);
			startTimeStr = dateFormat.format(startTime);
		} catch (ParseException e) {
			LogUtil.error("TimeUtil",
					"getStartTime is ParseException " + e.toString());
		} catch (Exception e) {
			LogUtil.error("TimeUtil",
					"getStartTime is Exception " + e.toString());
		}

		return startTimeStr;
	}

	/**
	 * Unlike dateDiffDays, there is no empty-string check, and only ParseException is caught.
	 */
	public static synchronized long dateDiffDaysByDate(String startTime, String endTime) {
		long days = 0;
		try {

			Date dateStart = dateFormat.parse(startTime);
			Date dateEnd = dateFormat.parse(endTime);

			// The 1,000,000 ms added before dividing lets a gap up to that much short of whole
			// days still count them. For example, 86,000,000 ms becomes 87,000,000, which divides
			// to 1 instead of 0.
			long diff = dateEnd.getTime() - dateStart.getTime() + 1000000;
			long diffDays = diff / (24 * 60 * 60 * 1000);
			days = diffDays;
		} catch (ParseException e) {
			LogUtil.error("TimeUtil",
					"ParseException is Exception " + e.toString());
		}

		return days;
	}

	/**
	 * Calendar.add carries over month and year ends, and the result is formatted as a day only.
	 */
	public static synchronized String tomorrowDate() {

		String tomorrow = "";

		Date today = new Date();
		Calendar ca = new GregorianCalendar();
		ca.setTime(today);
		ca.add(Calendar.DATE, +1);
		Date tomorrowDate = ca.getTime();

		tomorrow = dateFormat.format(tomorrowDate);
		return tomorrow;
	}

	public static synchronized String threeMonthsAgoDate() {

		String threeMonthsAgo = "";

		Date today = new Date();
		Calendar ca = new GregorianCalendar();
		ca.setTime(today);
		// Calendar.add keeps the day of month when the target month has it, and otherwise clamps
		// to that month's last day, so starting from the 31st can land on the 30th or earlier.
		ca.add(Calendar.MONTH, -3);
		Date tomorrowDate = ca.getTime();

		threeMonthsAgo = dateFormat.format(tomorrowDate);
		return threeMonthsAgo;
	}

	public static synchronized String threeMonthsAgoDateTime() {

		String threeMonthsAgo = "";

		Date today = new Date();
		Calendar ca = new GregorianCalendar();
		ca.setTime(today);
		// Same shift as threeMonthsAgoDate, but formatted with the time of day kept.
		ca.add(Calendar.MONTH, -3);
		Date tomorrowDate = ca.getTime();

		threeMonthsAgo = dateTimeFormat.format(tomorrowDate);
		return threeMonthsAgo;
	}

	public static synchronized String twoMonthsAgoDateTime() {

		String twoMonthsAgo = "";

		Date today = new Date();
		Calendar ca = new GregorianCalendar();
		ca.setTime(today);
		// Two months back with the same clamping of the day of month, formatted as a date-time.
		ca.add(Calendar.MONTH, -2);
		Date twoMonthAgoDate = ca.getTime();

		twoMonthsAgo = dateTimeFormat.format(twoMonthAgoDate);
		return twoMonthsAgo;
	}

	/**
	 * Same time of day, one calendar day earlier, as a date-time string.
	 */
	public static synchronized String yesterdayDateTime() {
		String yesterday = "";

		Date today = new Date();
		Calendar ca = new GregorianCalendar();
		ca.setTime(today);
		ca.add(Calendar.DATE, -1);
		Date yesterdayDate = ca.getTime();
		yesterday = dateTimeFormat.format(yesterdayDate);

		return yesterday;
	}

	/**
	 * Converts yyyy-MM-dd to yyyy/MM/dd, or returns "" when parsing fails.
	 */
	public static synchronized String getCloseDateString(String dateStr) {
		String closeDateStr = "";
		try {
			Date date = dateFormat.parse(dateStr);
			closeDateStr = slashDateFormat.format(date);
		} catch (ParseException e) {
			LogUtil.error("TimeUtil",
					"getCloseDateString is ParseException " + e.toString());
		} catch (Exception e) {
			LogUtil.error("TimeUtil",
					"getCloseDateString is Exception " + e.toString());
		}

		return closeDateStr;
	}

	/**
	 * Reads a full date-time string and drops the time, writing yyyy/MM/dd; returns "" on failure.
	 */
	public static synchronized String getCouponDateString(String dateStr) {
		String couponDate = "";
		try {
			Date date = dateTimeFormat.parse(dateStr);
			couponDate = slashDateFormat.format(date);
		} catch (ParseException e) {
			LogUtil.error("TimeUtil",
					"getCouponDateString is ParseException " + e.toString());
		} catch (Exception e) {
			LogUtil.error("TimeUtil",
					"getCouponDateString is Exception " + e.toString());
		}

		return couponDate;
	}

	/**
	 * Reduces yyyy-MM-dd to MM/dd, losing the year; returns "" on failure.
	 */
	public static synchronized String getCouponListTimeString(String dateStr) {
		String couponListDCTime = "";
		try {
			Date date = dateFormat.parse(dateStr);
			couponListDCTime = monthDayFormat.format(date);
		} catch (ParseException e) {
			LogUtil.error("TimeUtil",
					"getCouponListTimeString is ParseException " + e.toString());
		} catch (Exception e) {
			LogUtil.error("TimeUtil",
					"getCouponListTimeString is Exception " + e.toString());
		}

		return couponListDCTime;
	}
}

/*
 * Turns an epoch-seconds string into a Chinese label relative to the device clock and default time
 * zone. It checks the year first, then the day of year, then the hour and minute, and picks the
 * first rule that matches. Labels range from 刚刚 and "N分钟前" up to a full year-month-day date.
 */
package com.elveza.www.circle;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public enum Scope {
		one,two,three,four,five,six
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String compareDate( String date) {
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.setTime(new Date(System.currentTimeMillis()));
		calendar2.setTime(new Date(Long.valueOf(date) * 1000L));
		
		String result;
		// Any earlier year gets the full date, so a timestamp from late in the previous year gets
		// the full form even if it was yesterday.
		if (calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR) > 0) {
			SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年MM月dd日");
			result = yearFormat.format(new Date(Long.valueOf(date) * 1000L));
		} else if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
			// A gap of exactly one day of year inside the same year gives 昨天 plus HH:mm.
			if (calendar1.get(Calendar.DAY_OF_YEAR)
					- calendar2.get(Calendar.DAY_OF_YEAR) == 1) {
				SimpleDateFormat yesterdayFormat = new SimpleDateFormat(
						"HH:mm");
				String show = yesterdayFormat.format(new Date(Long
						.valueOf(date) * 1000L));
				result =  "昨天" + show;
			} else if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2
					.get(Calendar.DAY_OF_YEAR)) {
				if (calendar1.get(Calendar.HOUR_OF_DAY) == calendar2.get(
						Calendar.HOUR_OF_DAY)) {
					// Within the same hour, a difference of 5 minutes or less (including negative
					// values from future timestamps) gives 刚刚. For example, 10:12 seen at 10:20
					// gives 8分钟前.
					if (calendar1.get(Calendar.MINUTE)
							- calendar2.get(Calendar.MINUTE) <= 5) {
						result = "刚刚";
					} else {
						result = calendar1.get(Calendar.MINUTE)
								- calendar2.get(Calendar.MINUTE) +"分钟前";
					}
				} else if (calendar1.get(Calendar.HOUR_OF_DAY)
						- calendar2.get(Calendar.HOUR_OF_DAY) == 1
						&& calendar1.get(Calendar.MINUTE)
								+ (60 - calendar2.get(Calendar.MINUTE)) <= 5) {
					// Across one hour boundary the minutes are counted through :60. For example,
					// 10:57 seen at 11:02 gives 2 + 3 = 5, which is 刚刚.
					result =  "刚刚";
				} else if (calendar1.get(Calendar.HOUR_OF_DAY)
						- calendar2.get(Calendar.HOUR_OF_DAY) == 1
						&& calendar1.get(Calendar.MINUTE)
								+ (60 - calendar2.get(Calendar.MINUTE)) < 60) {
					// For example, 10:30 seen at 11:10 gives 10 + 30 = 40, so the label is 40分钟前.
					result =  calendar1.get(Calendar.MINUTE) + 60
							- calendar2.get(Calendar.MINUTE) +"分钟前";
				} else {
					// Earlier the same day but more than an hour ago shows only HH:mm.
					SimpleDateFormat timeFormat = new SimpleDateFormat(
							"HH:mm");
					result =  timeFormat.format(new Date(Long
							.valueOf(date) * 1000L));
				}
			} else {
				// The same year but two or more days apart, or a later day, shows month, day and
				// time.
				SimpleDateFormat dayFormat = new SimpleDateFormat(
						"MM月dd日 HH:mm");
				result =  dayFormat.format(new Date(
						Long.valueOf(date) * 1000L));
			}
		} else {
			// A timestamp in a later year than now also uses the month-day form.
			SimpleDateFormat dayFormat = new SimpleDateFormat(
					"MM月dd日 HH:mm");
			result =  dayFormat.format(new Date(
					Long.valueOf(date) * 1000L));
		}
		
		return result;
	}
}

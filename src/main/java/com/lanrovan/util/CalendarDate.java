/*
 * Holds a local date and time split into fields with a 1-based month, converting to and from
 * millisecond values through Calendar in the default time zone. Static helpers use it to count the
 * days in a month, to pack and unpack yyyymmdd numbers, and to fill caller-supplied begin and end
 * Dates for named ranges such as today, this week, this quarter or the last N days. Each range
 * ends on its last whole second.
 */
package com.lanrovan.util;

import java.util.Calendar;
import java.util.Date;

public final class CalendarDate {
	/**
	 * Month runs 1 to 12: the Date constructor adds 1 to Calendar.MONTH, and toMillis subtracts it
	 * again.
	 */
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	/**
	 * Leaves every field at zero, so callers must set all fields before toMillis.
	 */
	private CalendarDate() {
		super();
	}

	/**
	 * @param millis
	 *            时间毫秒值
	 */
	public CalendarDate(long millis) {
		this(new Date(millis));
	}

	/**
	 * @param d
	 *            任意时间日期
	 */
	public CalendarDate(Date d) {
		super();
		if (d != null) {
			Calendar cd = Calendar.getInstance();
			cd.setTime(d);

			this.year = cd.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so January becomes 1 here.
			this.month = cd.get(Calendar.MONTH) + 1;
			this.day = cd.get(Calendar.DAY_OF_MONTH);
			this.hour = cd.get(Calendar.HOUR_OF_DAY);
			this.minute = cd.get(Calendar.MINUTE);
			this.second = cd.get(Calendar.SECOND);
		}
	}

	/**
	 * Goes to the first of the next month, steps back one second, and reads the day. For month 4
	 * this gives May 1 minus one second, which is April 30, so it returns 30.
	 */
	public static int daysInMonth(int year, int month) {
		CalendarDate cd = new CalendarDate();
		cd.year = year;
		cd.month = month;
		cd.day = 1;
		cd.hour = 0;
		cd.minute = 0;
		cd.second = 0;

		cd.nextMonth();
		long nextMonthFirstDayMillis = cd.toMillis();
		nextMonthFirstDayMillis -= 1000;

		CalendarDate endDay = new CalendarDate(nextMonthFirstDayMillis);

		return endDay.day;
	}

	/**
	 * Returns local midnight of the given day, and fields are normalised by toMillis.
	 */
	public static long millisOf(int year, int month, int day) {
		CalendarDate cd = new CalendarDate(0);
		cd.year = year;
		cd.month = month;
		cd.day = day;
		cd.hour = 0;
		cd.minute = 0;
		cd.second = 0;
		return cd.toMillis();
	}

	public static long toYyyymmdd(long millis) {
		CalendarDate cd = new CalendarDate(millis);
		// Packs the date into decimal digits, so month 3 and day 5 add 305 to year times 10000.
		return cd.year * 10000 + cd.month * 100 + cd.day;
	}

	/**
	 * @param begin
	 *            开始时间,可为null, 必须设为00:00:00
	 * @param end
	 *            结束时间,可为null, 一律设到 xx:59:59
	 */
	public static void computeRange(int dateCategory, Date begin, Date end) {
		// Writes the range into begin and end with setTime, and either may be null. An unknown
		// category leaves both unchanged.
		Calendar now = Calendar.getInstance();
		// 当前时间
		Date today = now.getTime();

		// 计算出日期范围,所有时间需要填充

		switch (dateCategory) {

		// 昨天: 退一天后按今天处理
		case 1:
			// Falls through into case 0 after moving today back by 86400000 ms, so "today"
			// handling then yields yesterday.
			today.setTime(today.getTime() - 86400000L);
		// 今天
		case 0: {
			CalendarDate time = new CalendarDate(today.getTime());
			// 到天数,不分时分秒
			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			// 设置开始时间
			if (begin != null) {
				begin.setTime(time.toMillis());
			}
			// 设置结束时间
			if (end != null) {
				// Midnight plus one day minus one second gives 23:59:59.
				end.setTime(time.toMillis() + 86400000L - 1000);
			}
		}
			break;

		// 上周: 退一周后按本周处理
		case 3:
			// Moves back 604800000 ms, which is seven days, then falls into case 2.
			today.setTime(today.getTime() - 604800000);
		// 本周
		case 2: {
			// 今天所在的这周
			now.setTime(today);
			int weekDay = now.get(Calendar.DAY_OF_WEEK);
			int day = 0;
			// Counts days since Monday, so weeks run from Monday to Sunday and Sunday gives 6.
			switch (weekDay) {
			case Calendar.SUNDAY:
				day = 6;
				break;
			case Calendar.MONDAY:
				day = 0;
				break;
			case Calendar.TUESDAY:
				day = 1;
				break;
			case Calendar.WEDNESDAY:
				day = 2;
				break;
			case Calendar.THURSDAY:
				day = 3;
				break;
			case Calendar.FRIDAY:
				day = 4;
				break;
			case Calendar.SATURDAY:
				day = 5;
				break;
			}
			
			today.setTime(today.getTime() - day * 3600000 * 24);

			CalendarDate time = new CalendarDate(today.getTime());
			// 到天数,不分时分秒
			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			// 设置开始时间
			if (begin != null) {
				begin.setTime(time.toMillis());
			}
			// 设置结束时间
			if (end != null) {
				// Monday midnight plus seven days minus one second ends the range on Sunday at
				// 23:59:59.
				end.setTime(time.toMillis() + 604800000L - 1000);

			}
		}
			break;

		// 上月: 退到上个月后按本月处理
		case 5: {
			now.setTime(today);
			int day = now.get(Calendar.DAY_OF_MONTH);

			// Going back by the day of the month lands on the previous month's last day. For
			// example, from the 15th it goes back 15 days. It then falls into case 4.
			today.setTime(today.getTime() - 3600000L * day * 24);
		}
		// 本月
		case 4: {
			CalendarDate time = new CalendarDate(today.getTime());
			// 到天, 不分时分秒
			time.day = 1;
			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			// 设置开始时间
			if (begin != null) {
				begin.setTime(time.toMillis());
			}

			// 设置到下个月1日
			time.nextMonth();

			// 设置结束时间
			if (end != null) {
				end.setTime(time.toMillis() - 1000);
			}
		}
			break;

		// 本季度
		case 6: {
			CalendarDate time = new CalendarDate(today.getTime());
			// 求出季度的第一个月
			int month = time.month;

			// Gives the quarter's first month: 5 becomes 5-2+1=4, 6 becomes 6-2=4, and 12 becomes
			// 10.
			month = month % 3 != 0 ? month - (month % 3) + 1 : month - 2;
			time.month = month;

			// 到天, 不分时分秒
			time.day = 1;
			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			// 设置开始时间
			if (begin != null) {
				begin.setTime(time.toMillis());
			}

			// 到下3个月的1日
			time.nextMonth();
			// Three steps reach the first day of the next quarter, and from month 10 this moves
			// into January of the next year.
			time.nextMonth();
			time.nextMonth();

			// 设置结束时间
			if (end != null) {
				end.setTime(time.toMillis() - 1000);
			}
		}
			break;

		// 上季度
		case 7: {
			CalendarDate time = new CalendarDate(today.getTime());
			// 求出季度的第一个月
			int month = time.month;

			month = month % 3 != 0 ? month - (month % 3) + 1 : month - 2;
			time.month = month;

			// 到天, 不分时分秒
			time.day = 1;
			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			// 设置结束时间
			if (end != null) {
				// The previous quarter ends one second before the current quarter starts, so end
				// is set before the month is moved back.
				end.setTime(time.toMillis() - 1000);
			}

			// 前推三个月
			time.previousMonth();
			time.previousMonth();
			time.previousMonth();

			// 设置开始时间
			if (begin != null) {
				begin.setTime(time.toMillis());
			}
		}
			break;

		// 今年
		case 8: {
			CalendarDate time = new CalendarDate(today.getTime());
			// 到开始月份, 1月
			time.month = 1;
			// 到天, 不分时分秒
			time.day = 1;
			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			// 设置开始时间
			if (begin != null) {
				begin.setTime(time.toMillis());
			}

			// 设置到下年1日
			time.year += 1;
			// 设置结束时间
			if (end != null) {
				end.setTime(time.toMillis() - 1000);
			}
		}
			break;
		// 去年
		case 9: {
			CalendarDate time = new CalendarDate(today.getTime());
			// 到开始月份, 1月
			time.month = 1;
			// 到天, 不分时分秒
			time.day = 1;
			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			// 设置结束时间
			if (end != null) {
				end.setTime(time.toMillis() - 1000);
			}

			// 设置到上年1日
			time.year -= 1;

			// 设置开始时间
			if (begin != null) {
				begin.setTime(time.toMillis());
			}
		}
			break;
		// 最近7天
		case 10: {
			// Cases 10 to 13 end today at 23:59:59 and start N-1 days before today's midnight, so
			// today counts as one of the N days.
			CalendarDate time = new CalendarDate(today.getTime());
			// 到结束时间,到秒
			time.hour = 23;
			time.minute = 59;
			time.second = 59;

			// 设置结束时间
			if (end != null) {
				end.setTime(time.toMillis());
			}

			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			// 设置开始时间
			if (begin != null) {
				// 减去6天
				begin.setTime(time.toMillis() - 6 * 24 * 3600 * 1000);
			}
		}
			break;
		// 最近30天
		case 11: {
			CalendarDate time = new CalendarDate(today.getTime());
			// 到结束时间,到秒
			time.hour = 23;
			time.minute = 59;
			time.second = 59;

			if (end != null) {
				end.setTime(time.toMillis());
			}

			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			if (begin != null) {
				// 29L keeps the product in long: 29*86400000 is about 2.5e9, which is beyond the
				// int range, while 6*86400000 still fits.
				begin.setTime(time.toMillis() - 29L * 24 * 3600 * 1000);
			}
		}
			break;
		// 最近3天
		case 12: {
			CalendarDate time = new CalendarDate(today.getTime());
			// 到结束时间,到秒
			time.hour = 23;
			time.minute = 59;
			time.second = 59;

			if (end != null) {
				end.setTime(time.toMillis());
			}

			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			if (begin != null) {
				// 减去2天
				begin.setTime(time.toMillis() - 2 * 24 * 3600 * 1000);
			}
		}
			break;
		// 最近2天
		case 13: {
			CalendarDate time = new CalendarDate(today.getTime());
			// 到结束时间,到秒
			time.hour = 23;
			time.minute = 59;
			time.second = 59;

			if (end != null) {
				end.setTime(time.toMillis());
			}

			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			if (begin != null) {
				// 减去1天
				begin.setTime(time.toMillis() - 24 * 3600 * 1000);
			}
		}
			break;

		}
	}
	
	/**
	 * @param yyyymmdd 20101212格式对应的长整型
	 * @return 日期时间的毫秒值
	 */
	public static long fromYyyymmdd(long yyyymmdd){
		// Reverses toYyyymmdd: a value ending in 305 splits into month 3 and day 5, giving local
		// midnight.
		int year = (int) (yyyymmdd / 10000);
		int month = (int) ((yyyymmdd % 10000) / 100);
		int day = (int) (yyyymmdd % 100);
		
		return CalendarDate.millisOf(year, month, day);
	}

	/**
	 * January wraps to December of the year before.
	 */
	private void previousMonth() {
		if (month > 1) {
			month -= 1;
		} else {
			year -= 1;
			month = 12;
		}
	}

	/**
	 * @return 当前日期对应的毫秒值
	 */
	public final long toMillis() {
		// Uses the default time zone, and a lenient Calendar rolls out-of-range fields over, so
		// day 31 in a 30-day month moves to the next month.
		Calendar cd = Calendar.getInstance();
		cd.set(Calendar.YEAR, year);
		cd.set(Calendar.MONTH, month - 1);
		cd.set(Calendar.DAY_OF_MONTH, day);
		cd.set(Calendar.HOUR_OF_DAY, hour);
		cd.set(Calendar.MINUTE, minute);
		cd.set(Calendar.SECOND, second);
		// Zeroes the milliseconds left by getInstance, so results are whole seconds.
		cd.set(Calendar.MILLISECOND, 0);

		return cd.getTime().getTime();
	}

	public final void nextMonth() {
		if (month < 12) {
			month += 1;
		} else {
			year += 1;
			month = 1;
		}
	}

}

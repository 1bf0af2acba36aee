/*
 * Builds label lists for a date picker: years 2008 to 2014 with 年, months 1 to 12 with 月 and days
 * 1 to 31 with 日, and each call returns a new list.
 */
package com.caltevik.widget;

import java.util.ArrayList;
import java.util.List;

public class DateForAge {
	public static List<String> getYears() {
		List<String> years = new ArrayList<String>();
		for (int i = 2008; i <= 2014; i++) {
			years.add(i + "年");
		}
		return years;
	}

	public static List<String> getMonths() {
		List<String> months = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			months.add(i + "月");
		}
		return months;
	}

	public static List<String> getDay() {
		List<String> dates = new ArrayList<String>();
		// Always 31 entries, whatever the month.
		for (int i = 1; i <= 31; i++) {
			dates.add(i + "日");
		}
		return dates;
	}
}

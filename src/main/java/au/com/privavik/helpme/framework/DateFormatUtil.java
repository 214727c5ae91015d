/*
 * Formats dates and times as text and parses text into Date or Calendar values. Parsing goes
 * through getParserWorker, which keeps one SimpleDateFormat per distinct pattern, time zone id and
 * locale in a static list, and returns the same instance on later calls with the same three
 * values. The formatting helpers build a fresh formatter on each call. The plain ones use the
 * default locale's styles, the Context ones use the device's user-chosen date and time formats,
 * and the two format methods use an explicit pattern.
 */
package au.com.privavik.helpme.framework;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtil
{
	/**
	 * A cache entry that pairs the key (pattern, zone id, locale) with the formatter built from
	 * it.
	 */
	public static class DateParser
	{
		public String sourceFormat;
		public String sourceTimezone;
		public Locale sourceLocale;
		public DateFormat worker;

		/**
		 * A null format never matches. A null zone or locale matches only a stored null. For
		 * example, ("dd/MM/yyyy", null, null) matches an entry built from those same values, but
		 * not one stored with zone "UTC".
		 */
		public boolean isSame(String format, String timeZone, Locale locale)
		{
			if (format != null && format.equals(sourceFormat))
			{
				if ((timeZone == null && sourceTimezone == null)
					|| (timeZone != null && timeZone.equals(sourceTimezone)))
				{
					if ((locale == null && sourceLocale == null)
						|| (locale != null && locale.equals(sourceLocale)))
					{
						return true;
					}
				}
			}
			return false;
		}

		// equals method
		@SuppressWarnings("RedundantIfStatement")
		@Override
		public boolean equals(Object o)
		{
			if (o == this)
			{
				return true;
			}
			if (o == null)
			{
				return false;
			}
			if (!(o instanceof DateParser))
			{
				return false;
			}
			DateParser p = (DateParser) o;
			// Two parsers whose formats are both null compare unequal. Zones and locales count as
			// equal when both are null or when equals holds.
			if (p.sourceFormat == null || !p.sourceFormat.equals(sourceFormat))
			{
				return false;
			}
			if ((p.sourceTimezone != null || sourceTimezone != null)
				&& (p.sourceTimezone == null || !p.sourceTimezone.equals(sourceTimezone)))
			{
				return false;
			}
			if ((p.sourceLocale != null || sourceLocale != null)
				&& (p.sourceLocale == null || !p.sourceLocale.equals(sourceLocale)))
			{
				return false;
			}
			return true;
		}
	}

	/**
	 * Searched front to back by getParserWorker, which only ever appends to it.
	 */
	public static ArrayList<DateParser> cache = new ArrayList<DateParser>();

	public static DateFormat getParserWorker(String format, String timeZone, Locale locale)
	{
		for (DateParser parser : cache)
		{
			if (parser.isSame(format, timeZone, locale))
			{
				return parser.worker;
			}
		}
		DateFormat worker;
		// A null locale is kept as null in the key, but the formatter takes the default locale at
		// creation time. A later change of the default therefore does not reach a cached
		// formatter.
		if (locale == null)
			worker = new SimpleDateFormat(format, Locale.getDefault());
		else
			worker = new SimpleDateFormat(format, locale);
		// Without a zone id the formatter keeps the default zone. TimeZone.getTimeZone falls back
		// to GMT for ids it does not recognise.
		if (timeZone != null)
			worker.setTimeZone(TimeZone.getTimeZone(timeZone));
		// new parser
		DateParser parser = new DateParser();
		parser.sourceFormat = format;
		parser.sourceTimezone = timeZone;
		parser.sourceLocale = locale;
		parser.worker = worker;
		cache.add(parser);
		return worker;
	}

	public static String formatDate(Calendar calendar)
	{
		// format date
		DateFormat df = DateFormat.getDateInstance();
		return df.format(calendar.getTime());
	}

	public static String formatDate(Date date)
	{
		// format date
		DateFormat df = DateFormat.getDateInstance();
		return df.format(date);
	}

	public static String formatTime(Calendar calendar)
	{
		// format time
		DateFormat df = DateFormat.getTimeInstance();
		return df.format(calendar.getTime());
	}

	public static String formatTime(Date date)
	{
		// format time
		DateFormat df = DateFormat.getTimeInstance();
		return df.format(date);
	}

	public static String formatDateAndTime(Calendar calendar)
	{
		// format date and time
		DateFormat df = DateFormat.getDateTimeInstance();
		return df.format(calendar.getTime());
	}

	public static String formatDateAndTime(Date date)
	{
		// format date and time
		DateFormat df = DateFormat.getDateTimeInstance();
		return df.format(date);
	}

	public static String formatDate(Context context, Calendar calendar)
	{
		// format date
		DateFormat df = android.text.format.DateFormat.getDateFormat(context);
		return df.format(calendar.getTime());
	}

	public static String formatDate(Context context, Date date)
	{
		// format date
		DateFormat df = android.text.format.DateFormat.getDateFormat(context);
		return df.format(date);
	}

	public static String formatTime(Context context, Calendar calendar)
	{
		// format time
		DateFormat df = android.text.format.DateFormat.getTimeFormat(context);
		return df.format(calendar.getTime());
	}

	public static String formatTime(Context context, Date date)
	{
		// format time
		DateFormat df = android.text.format.DateFormat.getTimeFormat(context);
		return df.format(date);
	}

	public static String formatDateAndTime(Context context, Calendar calendar)
	{
		// format date and time
		DateFormat dfDate = android.text.format.DateFormat.getDateFormat(context);
		DateFormat dfTime = android.text.format.DateFormat.getTimeFormat(context);
		// Joins the two parts with a single space, as "<date> <time>", each in the device's chosen
		// format.
		return dfDate.format(calendar.getTime()) + " " + dfTime.format(calendar.getTime());
	}

	public static String formatDateAndTime(Context context, Date date)
	{
		// format date and time
		DateFormat dfDate = android.text.format.DateFormat.getDateFormat(context);
		DateFormat dfTime = android.text.format.DateFormat.getTimeFormat(context);
		return dfDate.format(date) + " " + dfTime.format(date);
	}

	public static String format(Calendar calendar, String timeZone, String format)
	{
		// A fresh, uncached formatter is built on each call. A null timeZone leaves it in the
		// default zone.
		DateFormat worker =  new SimpleDateFormat(format, Locale.getDefault());
		if (timeZone != null)
			worker.setTimeZone(TimeZone.getTimeZone(timeZone));
		return worker.format(calendar.getTime());
	}

	public static String format(Date date, String timeZone, String format)
	{
		DateFormat worker =  new SimpleDateFormat(format, Locale.getDefault());
		if (timeZone != null)
			worker.setTimeZone(TimeZone.getTimeZone(timeZone));
		return worker.format(date);
	}

	/**
	 * Parses the text in the source zone, then places the instant in a calendar for desTimeZone,
	 * or the default zone when that is null. For example, "10:00" parsed as UTC with a destination
	 * at UTC+10 gives HOUR_OF_DAY 20. Returns null when parsing throws.
	 */
	public static Calendar parse(String date, String sourceTimeZone,
		String desTimeZone, String parseFormat, Locale locale)
	{
		Calendar cal = null;
		DateFormat worker = getParserWorker(parseFormat, sourceTimeZone, locale);
		if (desTimeZone != null)
			cal = new GregorianCalendar(TimeZone.getTimeZone(desTimeZone));
		else
			cal = new GregorianCalendar();
		try
		{
			Date temp = worker.parse(date);
			cal.setTime(temp);
		}
		catch (Exception e)
		{
			// A failed parse yields null rather than the unset calendar, so callers can tell
			// failure apart.
			cal = null;
		}
		return cal;
	}

	/**
	 * Returns null when parsing fails, after printing the stack trace. The Calendar variant
	 * returns null without printing.
	 */
	public static Date parse(String date, String timeZone, String parseFormat, Locale locale)
	{
		Date parse = null;
		DateFormat worker = getParserWorker(parseFormat, timeZone, locale);
		try
		{
			parse = worker.parse(date);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return parse;
	}
}

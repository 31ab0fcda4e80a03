/*
 * Turns birthday text from contact data into a Calendar by trying one format after another and
 * returning the first that matches. Each parser catches its own exceptions and returns null, so a
 * failure only moves on to the next format. Patterns are compiled on first use into static fields,
 * and the month-name map is cached per locale; this state is shared by all callers. When the text
 * has no four-digit year, the Calendar gets year 1700, which Birthday.computeNextBirthday reads as
 * an unknown year.
 */
package com.belrozo.birthdaymanager;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BirthdayDateParser
{
    private static Pattern patternGoogleDate  = null; // XX-MM-DD (YYYY or Unknown)
    private static Pattern patternGoogleTime  = null; // XX-MM-DD Some text (YYYY or Unknown)
    private static Pattern patternSonyDate    = null; // YYYYMMDD
    private static Pattern patternSonyTime    = null; // YYYYMMDD Some text
    private static Pattern patternEnglishDate = null; // MM-DD-YYYY (YYYY or Unknown)
    private static Pattern patternEnglishTime = null; // MM-DD-YYYY Some text (YYYY or Unknown)
    private static Pattern patternRusDate     = null; // DD-MM-YYYY
    private static Pattern patternRusTime     = null; // DD-MM-YYYY Some text
    private static Pattern patternRusFull     = null; // DD month{.}[YYYY] Some text
    private static Pattern patternMillis      = null; // Some big number, milliseconds since the epoch
    private static Pattern patternMonthDay    = null; // MM-DD

    private static HashMap<String, Integer> monthNames = null;
    private static Locale monthNamesLocale = null;

    /**
     * Month is zero-based as in Calendar. A yearText that is not exactly four characters, or is
     * not a number, leaves year 1700. clear() zeroes the milliseconds, so equal dates give equal
     * times. The calendar is lenient, so a day the month lacks rolls over: day 31 of month index 1
     * in year 1700 becomes 3 March.
     */
    private static Calendar createCalendar(int day, int month, String yearText) {
        int year = 1700;
        if (yearText != null && yearText.length() == 4) {
            try {
                year = Integer.parseInt(yearText);
            }
            catch (Exception e) {}
        }
        Calendar result = Calendar.getInstance();
        result.clear();
        result.set(year, month, day, 23, 59, 59);
        return result;
    }

    /**
     * Reads the month, then the day, with one non-digit between them; e.g. "06/15" gives month
     * index 5 and day 15, with no year.
     */
    private static Calendar parseMonthDay(String dateText) {
        if (patternMonthDay == null) {
            patternMonthDay = Pattern.compile("^([0]?[1-9]|[1][0-2])[\\D]([0]?[1-9]|[1|2][0-9]|[3][0|1])$");
        }
        Calendar result = null;
        try {
            Matcher matcher = patternMonthDay.matcher(dateText);
            if (matcher.matches())
            {
                result = createCalendar(
                    Integer.parseInt(matcher.group(2)),
                    Integer.parseInt(matcher.group(1)) - 1,
                    null);
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    // PUBLIC:: Разбор строки даты: пробуем разные форматы
	public static Calendar parse(String dateText, Locale locale) { //NO_UCD (use default)
        // Null text gives null, but locale must be non-null, because its ISO3 country is read
        // below.
        if (dateText == null) {
            return null;
        }

        Calendar result = null;

        // Year-first text with separators is tried first: "1990-06-15" gives day 15, month index
        // 5, year 1990, and "--06-15" gives the same day with no year.
        result = parseGoogle(dateText);

        if (result == null) {
            result = parseSony(dateText);
        }

        if (result == null) {
            result = parseGoogleTime(dateText);
        }

        if (result == null) {
            result = parseSonyTime(dateText);
        }

        // Digit-only text reaches this only after the compact forms have failed, so "19900615" is
        // read as a date, not as milliseconds.
        if (result == null) {
            result = parseMillis(dateText);
        }

        if (result == null) {
            result = parseMonthDay(dateText);
        }

        boolean isUSLocale = locale.getISO3Country().equals(Locale.US.getISO3Country());

        // The locale settles day-month order: "06-07-1990" is month 6, day 7 for the US and day 6
        // of month 7 elsewhere.
        if (result == null) {
            if (isUSLocale) {
                result = parseEnglish(dateText);
                if (result == null) {
                    result = parseEnglishTime(dateText);
                }
            }
            else {
                result = parseRus(dateText);
                if (result == null) {
                    result = parseRusTime(dateText);
                }
            }
        }

        if (result == null) {
            result = parseRusFull(dateText, locale);
        }

        if (result == null) {
            result = parseLocale(dateText, locale);
        }

        // The US date formats are tried as a further fallback only when the locale's country is
        // not already the US.
        if (result == null && !isUSLocale) {
            result = parseLocale(dateText, Locale.US);
        }

        return result;
    }

    /**
     * DateFormat.parse throws ParseException on text it cannot read, which is returned here as
     * null. It may also stop before the end of the text, so trailing words do not prevent a match.
     */
    private static Date tryParseLocale(String dateText, int style, Locale locale) {
        Date dateObj = null;
        try {
            dateObj = SimpleDateFormat.getDateInstance(style, locale).parse(dateText);
        }
        catch (Exception e) {
        }
        return dateObj;
    }

    /**
     * An optional minus sign and digits are read as milliseconds since the epoch; a number too big
     * for a long makes parseLong throw and gives null. The result keeps that instant's time and
     * year, not the 23:59:59 form from createCalendar.
     */
    private static Calendar parseMillis(String dateText) {
        if (patternMillis == null) {
            patternMillis = Pattern.compile("^([-]?[\\d]+)$");
        }
        Calendar result = null;
        try {
            Matcher matcher = patternMillis.matcher(dateText);
            if (matcher.matches()) {
                long msecs = Long.parseLong(matcher.group());
                result = Calendar.getInstance();
                result.setTimeInMillis(msecs);
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    private static Calendar parseRusFull(String dateText, Locale locale) {
        if (patternRusFull == null) {
            // E.g. "15 June 1990 ..." or "15 июня 1990 ...": a day, a word of 3 or more characters
            // in any script, an optional dot and year, then a non-digit and any text, or nothing.
            patternRusFull = Pattern.compile("^([0]?[1-9]|[1|2][0-9]|[3][0|1])[\\s]+([\\w]{3,})[\\.]?[\\s]*([0-9]{4})?([\\D].*)?", Pattern.UNICODE_CHARACTER_CLASS);
        }
        Calendar result = null;
        try {
            Matcher matcher = patternRusFull.matcher(dateText);
            if (matcher.matches())
            {
                int day = Integer.parseInt(matcher.group(1));
                String month = matcher.group(2);
                // The month lookup is built for the locale, and again when the locale changes, keyed
                // by the first three lowercase letters of each month name.
                if (monthNames == null || !locale.equals(monthNamesLocale)) {
                    monthNamesLocale = locale;
                    monthNames = new HashMap<>();
                    String[] names = new DateFormatSymbols(locale).getMonths();
                    for (int i=0; i < names.length; i++) {
                        String key = names[i].toLowerCase(locale);
                        // If two month names share their first three letters, the later month
                        // overwrites the earlier key.
                        if (key.length() > 3) {
                            key = key.substring(0, 3);
                        }
                        monthNames.put(key, i);
                    }
                }
                // The input word is cut and lowercased the same way, so "June" and "Jun" both
                // become "jun". A word not in the map makes get return null, and unboxing it
                // throws, which is caught as null.
                if (month.length() > 3) {
                    month = month.substring(0, 3);
                }
                month = month.toLowerCase(locale);
                result = createCalendar(day, monthNames.get(month), matcher.group(3));
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Day-first text with a required four-digit year, then a non-digit and any text; e.g.
     * "15.06.1990 12:00" gives day 15, month index 5, year 1990, and the time is ignored.
     */
    private static Calendar parseRusTime(String dateText) {
        if (patternRusTime == null) {
            patternRusTime = Pattern.compile("^([0]?[1-9]|[1|2][0-9]|[3][0|1])[\\D]([0]?[1-9]|[1][0-2])[\\D]([0-9]{4})[\\D].*");
        }
        Calendar result = null;
        try {
            Matcher matcher = patternRusTime.matcher(dateText);
            if (matcher.matches())
            {
                result = createCalendar(
                    Integer.parseInt(matcher.group(1)),
                    Integer.parseInt(matcher.group(2)) - 1,
                    matcher.group(3));
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    // last chance
    private static Calendar parseLocale(String dateText, Locale locale) {
        Calendar result = null;
        if (locale != null)
        {
            try
            {
                // Styles are tried from SHORT to FULL, and the first that parses wins; the time of
                // day it yields is kept rather than the 23:59:59 of createCalendar.
                Date dateObj = tryParseLocale(dateText, DateFormat.SHORT, locale);

                if (dateObj == null) {
                    dateObj = tryParseLocale(dateText, DateFormat.MEDIUM, locale);
                }

                if (dateObj == null) {
                    dateObj = tryParseLocale(dateText, DateFormat.LONG, locale);
                }

                if (dateObj == null) {
                    dateObj = tryParseLocale(dateText, DateFormat.FULL, locale);
                }

                if (dateObj != null)
                {
                    result = Calendar.getInstance();
                    result.setTime(dateObj);  // datetime instance of current locate
                }
            }
            catch (Exception e) {
            }
        }
        return result;
    }

    // DD-MM-YYYY - Russian
    private static Calendar parseRus(String dateText) {
        if (patternRusDate == null) {
            // The optional last group is a four-digit year or one non-digit. So "15.06.1990" keeps
            // the year, while "15.06." and "15.06.x" give none; "15.06" does not match, because a
            // separator must follow the month.
            patternRusDate = Pattern.compile("^([0]?[1-9]|[1|2][0-9]|[3][0|1])[\\D]([0]?[1-9]|[1][0-2])[\\D]([0-9]{4}|[\\D])?$");
        }
        Calendar result = null;
        try {
            Matcher matcher = patternRusDate.matcher(dateText);
            if (matcher.matches())
            {
                result = createCalendar(
                    Integer.parseInt(matcher.group(1)),
                    Integer.parseInt(matcher.group(2)) - 1,
                    matcher.group(3));
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Same as the day-first form, but month first: "06/15/1990" gives month index 5, day 15, year
     * 1990.
     */
    private static Calendar parseEnglish(String dateText) {
        if (patternEnglishDate == null) {
            patternEnglishDate = Pattern.compile("^([0]?[1-9]|[1][0-2])[\\D]([0]?[1-9]|[1|2][0-9]|[3][0|1])[\\D]([0-9]{4}|[\\D])?$");
        }
        Calendar result = null;
        try {
            Matcher matcher = patternEnglishDate.matcher(dateText);
            if (matcher.matches())
            {
                result = createCalendar(
                    Integer.parseInt(matcher.group(2)),
                    Integer.parseInt(matcher.group(1)) - 1,
                    matcher.group(3));
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Month-first text with a four-digit year, then a non-digit and any further text, which is
     * ignored.
     */
    private static Calendar parseEnglishTime(String dateText) {
        if (patternEnglishTime == null) {
            patternEnglishTime = Pattern.compile("^([0]?[1-9]|[1][0-2])[\\D]([0]?[1-9]|[1|2][0-9]|[3][0|1])[\\D]([0-9]{4})[\\D].*");
        }
        Calendar result = null;
        try {
            Matcher matcher = patternEnglishTime.matcher(dateText);
            if (matcher.matches()) {
                result = createCalendar(
                    Integer.parseInt(matcher.group(2)),
                    Integer.parseInt(matcher.group(1)) - 1,
                    matcher.group(3));
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Digits only: a two-digit month and day, optionally preceded by a four-digit year or one
     * non-digit. So "19900615" keeps the year and "0615" has none.
     */
    private static Calendar parseSony(String dateText) {
        if (patternSonyDate == null) {
            patternSonyDate = Pattern.compile("^([0-9]{4}|[\\D])?([0][1-9]|[1][0-2])([0][1-9]|[1|2][0-9]|[3][0|1])$"); // Sony
        }
        Calendar result = null;
        try {
            Matcher matcher = patternSonyDate.matcher(dateText);
            if (matcher.matches())
            {
                result = createCalendar(
                    Integer.parseInt(matcher.group(3)),
                    Integer.parseInt(matcher.group(2)) - 1,
                    matcher.group(1));
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Like the compact form, but a non-digit and any text may follow the day, as in
     * "19900615T000000".
     */
    private static Calendar parseSonyTime(String dateText) {
        if (patternSonyTime == null) {
            patternSonyTime = Pattern.compile("^([0-9]{4}|[\\D])?([0][1-9]|[1][0-2])([0][1-9]|[1|2][0-9]|[3][0|1])[\\D].*");
        }
        Calendar result = null;
        try {
            Matcher matcher = patternSonyTime.matcher(dateText);
            if (matcher.matches())
            {
                result = createCalendar(
                    Integer.parseInt(matcher.group(3)),
                    Integer.parseInt(matcher.group(2)) - 1,
                    matcher.group(1));
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * An optional year or single non-digit, then a separator, the month, a separator and the day.
     * The length check rejects four-character text such as "-6-1".
     */
    private static Calendar parseGoogle(String dateText) {
        if (patternGoogleDate == null) {
            patternGoogleDate = Pattern.compile("^([0-9]{4}|[\\D])?[\\D]([0]?[1-9]|[1][0-2])[\\D]([0]?[1-9]|[1|2][0-9]|[3][0|1])$"); // месяц-день
        }
        Calendar result = null;
        try {
            Matcher matcher = patternGoogleDate.matcher(dateText);
            if (matcher.matches() && dateText.length() >= 5)
            {
                result = createCalendar(
                    Integer.parseInt(matcher.group(3)),
                    Integer.parseInt(matcher.group(2)) - 1,
                    matcher.group(1));
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Like the previous parser, but a non-digit and any text may follow the day, as in
     * "1990-06-15T00:00:00".
     */
    private static Calendar parseGoogleTime(String dateText) {
        if (patternGoogleTime == null) {
            patternGoogleTime = Pattern.compile("^([0-9]{4}|[\\D])?[\\D]([0]?[1-9]|[1][0-2])[\\D]([0]?[1-9]|[1|2][0-9]|[3][0|1])[\\D].*"); // месяц-день
        }
        Calendar result = null;
        try {
            Matcher matcher = patternGoogleTime.matcher(dateText);
            if (matcher.matches() && dateText.length() >= 5)
            {
                result = createCalendar(
                        Integer.parseInt(matcher.group(3)),
                        Integer.parseInt(matcher.group(2)) - 1,
                        matcher.group(1));
            }
        }
        catch (Exception e) {
        }
        return result;
    }
}

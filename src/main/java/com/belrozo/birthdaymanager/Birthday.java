/*
 * Holds one contact's birthday and builds the text shown beside it in the list.
 * computeNextBirthday has to run before the text methods, because it fills birthDate, birthYear,
 * age and daysUntil, which they only read. getAgeText puts the age, when known, in front of the
 * text from getDistanceText. Both pass their number through pluralForm to choose between the one,
 * few and many string resources.
 */
package com.belrozo.birthdaymanager;

import android.content.Context;
import android.net.Uri;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class Birthday { //NO_UCD (use default)
    public String name;
    public String subtitle = "";
    public Date birthDate;           // дата ДР
    /**
     * Stays -1 until a real year is seen, which also keeps age at 0 and leaves the age out of the
     * text.
     */
    public int birthYear = -1;       // год рождения
    public int daysUntil = 0;        // сколько дней осталось до ДР
    public String lookupKey;         // key контакта
    public String photoId = null;
    public Uri photoUri;
    private int age = 0;             // сколько лет исполнится в следующий день рождения
    private boolean isRussian = false;

    public Birthday() {
        isRussian = Locale.getDefault().getISO3Language().equals("rus");
    }

    /**
     * For Russian, numbers above 100 are reduced mod 100 and then numbers above 20 mod 10. So 121
     * gives 21 and then 1, 25 gives 5, 100 gives 0, and 11 to 20 stay as they are and so take the
     * many form. Other languages get the value back unchanged.
     */
    private int pluralForm(int value) {
        while (isRussian) {
            if (value > 100) {
                value = value % 100;
                continue;
            }
            if (value > 20) {
                value = value % 10;
                continue;
            }
            break;
        }
        return value;
    }

    public final String getAgeText(Context context) {
        String ageText = "";
        if (age > 0) {
            // Results 2, 3 and 4 share format_year2; every other result, 0 and 11 to 20 included,
            // uses format_year5.
            switch (this.pluralForm(age)) {
                case 1:
                    ageText = context.getResources().getString(R.string.format_year1, age);
                    break;
                case 2:
                    ageText = context.getResources().getString(R.string.format_year2, age);
                    break;
                case 3:
                    ageText = context.getResources().getString(R.string.format_year2, age);
                    break;
                case 4:
                    ageText = context.getResources().getString(R.string.format_year2, age);
                    break;
                default:
                    ageText = context.getResources().getString(R.string.format_year5, age);
                    break;
            }
        }
        // The trailing space joins the age to the today, tomorrow or in phrase; with no age, only
        // the distance text is returned.
        return this.getDistanceText(context, ageText.length() > 0 ? ageText + " " : ageText);
    }

    public final String getDistanceText(Context context, String ageString) {
        String distanceText = "";

        // Every result is wrapped in " ( ... )". Counts 0 and 1 use a single word, and any other
        // count, negative ones included, goes through the plural switch below.
        switch (daysUntil) {
            case 0:
                distanceText = " ( " + ageString + context.getResources().getString(R.string.format_today) + " )";
                break;
            case 1:
                distanceText = " ( " + ageString + context.getResources().getString(R.string.format_tomorrow) + " )";
                break;
            default:
                String days = "";
                // The plural form is chosen from the same number that is printed, daysUntil.
                switch (this.pluralForm(daysUntil)) {
                    case 1:
                        days = context.getResources().getString(R.string.format_day1, daysUntil);
                        break;
                    case 2:
                        days = context.getResources().getString(R.string.format_day2, daysUntil);
                        break;
                    case 3:
                        days = context.getResources().getString(R.string.format_day2, daysUntil);
                        break;
                    case 4:
                        days = context.getResources().getString(R.string.format_day2, daysUntil);
                        break;
                    default:
                        days = context.getResources().getString(R.string.format_day5, daysUntil);
                        break;
                }
                distanceText = " ( " + ageString + context.getResources().getString(R.string.format_in) + " " + days + " )";
                break;
        }
        return distanceText;
    }

    public final void computeNextBirthday(Calendar cal) {
        // день и месяц рождения -> в день рождения в текущем (или следующем) году
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // 1700 is the year createCalendar sets when the text had no four-digit year, so birthYear
        // keeps its previous value in that case.
        if (year != 1700) {
            birthYear = year;
        }
        Calendar now  = Calendar.getInstance();
        int toyear   = now.get(Calendar.YEAR);
        int nowmonth  = now.get(Calendar.MONTH);
        int nowday    = now.get(Calendar.DAY_OF_MONTH);
        // A birthday already past this year moves to next year; one falling today stays in this
        // year.
        if ( month < nowmonth || ( month == nowmonth && day < nowday ) ) {
            toyear++;
        }
        // 23:59:59 keeps a birthday that falls today in the future for the whole day. At 10:00 on
        // the day the gap is about 0.58 days, floored to 0; a day earlier it is about 1.58,
        // floored to 1. Calendar is lenient by default, so 29 February in a non-leap target year
        // rolls to 1 March.
        now.set(toyear, month, day, 23, 59, 59);
        birthDate = now.getTime();
        // The age is the year of the coming birthday minus the birth year, e.g. a birth year 30
        // before it gives 30; a later or equal birth year leaves age unchanged.
        if (birthYear > 0 && birthYear < toyear) {
            age = toyear - birthYear;
        }
        daysUntil = (int) Math.floor((birthDate.getTime() - System.currentTimeMillis())/(1000.0*60*60*24));
    }

    @Override
    public final String toString () {
        return name;
    }
}

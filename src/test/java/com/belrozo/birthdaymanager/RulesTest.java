package com.belrozo.birthdaymanager;

import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static com.belrozo.birthdaymanager.R.id.*;
import static com.belrozo.birthdaymanager.R.string.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.stubs.ContactsProviderStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.*;

/** The rules the app's jobs rest on. */
@RunWith(Enclosed.class)
public class RulesTest {
    /**
     * Alarm 0 fires with UPDATE, and alarm 1 fires with the same action plus "_1"; the alarm tests
     * look alarms up by these actions.
     */
    static final String UPDATE = "com.belrozo.birthdaymanager.action_update", UPDATE_1 = UPDATE + "_1";
    /**
     * Event type the tests give birthday rows; rows of this type get the name_birthday subtitle in
     * the merge test.
     */
    static final int BIRTHDAY = 3;
    /**
     * RU is built from a language only, with no country, yet the order test expects it to read day
     * first like UK and DE.
     */
    static final Locale US = Locale.US, DE = Locale.GERMANY, UK = Locale.UK, RU = new Locale("ru");

    static Calendar parse(String text, Locale locale) { return BirthdayDateParser.parse(text, locale); }

    static void assertDate(String text, Locale locale, int year, int month, int day) {
        // A null result fails with the input text as its message.
        Calendar c = parse(text, locale);
        assertNotNull(text, c);
        // Compares one "year-month-day" string so a failure shows the whole date; Calendar months
        // start at 0, hence the +1.
        assertEquals(year + "-" + month + "-" + day, c.get(YEAR) + "-" + (c.get(MONTH) + 1) + "-" + c.get(DAY_OF_MONTH));
    }

    /** Today + days as "YYYY-MM-DD", or "--MM-DD" for year < 0. */
    static String date(int days, int year) {
        LocalDate d = LocalDate.now().plusDays(days);
        // A negative year gives "-" plus "-MM-DD", the yearless "--MM-DD" form; e.g. today+5 on 10
        // June with year -1 gives "--06-15", and year 1980 gives "1980-06-15".
        return (year < 0 ? "-" : String.format("%04d", year)) + String.format("-%02d-%02d", d.getMonthValue(), d.getDayOfMonth());
    }

    /**
     * Uses the system default zone, as Calendar does, so both sides compare the same local day.
     */
    static LocalDate local(Date d) { return d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(); }

    static void awayFromMidnight() throws InterruptedException {
        // Waits past midnight when within five seconds of it, so "today" can't change between the
        // test's date and the code's date.
        if (LocalTime.now().isAfter(LocalTime.of(23, 59, 55))) Thread.sleep(6000);
    }

    public static class Plain {
        @Test
        public void googleAndSonyFormatsKeepOrMarkTheYear() {
            assertDate("1990-06-15", US, 1990, 6, 15);
            // A date without a year comes back with year 1700, the marker for "no year".
            assertDate("--06-15", US, 1700, 6, 15);
            assertDate("1992-02-29", US, 1992, 2, 29);
            // Parsing is lenient: 31 April rolls over to 1 May instead of failing.
            assertDate("2001-04-31", US, 2001, 5, 1);
            assertDate("1990-06-15T00:00:00Z", US, 1990, 6, 15);
            assertDate("--06-15 00:00", US, 1700, 6, 15);
            assertDate("19900615", US, 1990, 6, 15);
            // Four digits with no separator are read as month then day.
            assertDate("0615", US, 1700, 6, 15);
            assertDate("19900615 12:00", US, 1990, 6, 15);
            // Single-digit parts after one dash are not accepted.
            assertNull(parse("-6-5", US));
        }

        @Test
        public void dayMonthOrderFollowsTheLocaleCountry() {
            // The US reads numeric dates month first, with or without a trailing time.
            assertDate("03-04-2000", US, 2000, 3, 4);
            assertDate("03-04-2000 10:00", US, 2000, 3, 4);
            // Locale.ENGLISH has no country and is still read day first here.
            for (Locale l : new Locale[] { UK, DE, RU, Locale.ENGLISH }) {
                assertDate("03-04-2000", l, 2000, 4, 3);
                assertDate("03.04.2000 10:00", l, 2000, 4, 3);
                // Day-month with a trailing dot and no year gets the 1700 marker.
                assertDate("15.06.", l, 1700, 6, 15);
            }
            // month-day without a year is read month first everywhere
            assertDate("06/15", US, 1700, 6, 15);
            assertDate("06/15", DE, 1700, 6, 15);
        }

        @Test
        public void monthNamesAndLocaleFormatsAreTheLastTries() throws Exception {
            // Clears the parser's static month-name cache so the first lookup below rebuilds it
            // for US, and the UK, DE and RU cases rebuild it for their locales.
            Field names = BirthdayDateParser.class.getDeclaredField("monthNames");
            names.setAccessible(true);
            names.set(null, null); // built from the first locale that needs it, again for another
            // Trailing words after the year are ignored.
            assertDate("15 June 1990 bd", US, 1990, 6, 15);
            assertDate("15 June 1990", UK, 1990, 6, 15);
            assertDate("3 March x", US, 1700, 3, 3);
            assertDate("3 Mar.", US, 1700, 3, 3);
            // An unknown month word gives null even though the rest looks like a date.
            assertNull(parse("5 Foo 1990 x", US));
            assertDate("June 15, 1990", US, 1990, 6, 15);
            assertDate("June 15, 1990", DE, 1990, 6, 15);
            // Russian uses the genitive month name and the "г." suffix after the year.
            assertDate("15 июня 1990 г.", RU, 1990, 6, 15);
            assertDate("15 июня", RU, 1700, 6, 15);
        }

        @Test
        public void millisKeepTheInstantUnreadableTextGivesNull() {
            // A long digit string is taken as epoch milliseconds and keeps the exact instant, not
            // just the day.
            assertEquals(1000000000000L, parse("1000000000000", US).getTimeInMillis());
            // Null, empty, out-of-range and too-long input all give null on both locales rather
            // than throwing.
            for (String bad : new String[] { null, "", "hello", "in spring", "13-45-2000", "99999999999999999999" }) {
                assertNull(bad, parse(bad, US));
                assertNull(bad, parse(bad, DE));
            }
        }

        @Test
        public void comparatorSortsByDateOrCaseInsensitiveNameWithNullsFirst() {
            // A negative time gives a Birthday with no date; its name is null too.
            Birthday early = birthday("bob", 1000), late = birthday("Alice", 2000), noDate = birthday(null, -1);
            List<Birthday> list = new ArrayList<>(Arrays.asList(late, null, early, noDate));
            // Sorting by date (true) puts a null element first, then the undated entry, then
            // ascending time.
            list.sort(new BirthdayComparator(true));
            assertEquals(Arrays.asList(null, noDate, early, late), list);
            Birthday carl = birthday("Carl", 0), lowerAdam = birthday("adam", 0);
            list = new ArrayList<>(Arrays.asList(carl, early, noDate, lowerAdam, null, late));
            // Sorting by name (false) ignores case: adam, Alice, bob, Carl, with the null element
            // and the nameless entry ahead of them.
            list.sort(new BirthdayComparator(false));
            assertEquals(Arrays.asList(null, noDate, lowerAdam, late, early, carl), list);
            // Names equal apart from case compare as 0 even when their dates differ.
            assertEquals(0, new BirthdayComparator(false).compare(birthday("ANN", 1), birthday("ann", 2)));
        }

        static Birthday birthday(String name, long time) {
            Birthday b = new Birthday();
            b.name = name;
            b.birthDate = time < 0 ? null : new Date(time);
            return b;
        }
    }

    /**
     * Runs on Robolectric, so the app, preferences and system services are simulated.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class OnAndroid {
        final Application app = RuntimeEnvironment.getApplication();
        /**
         * The same preferences file the app reads, so values written here drive alarms, widgets
         * and counters.
         */
        final SharedPreferences pref = app.getSharedPreferences("Brat", Context.MODE_PRIVATE);
        ContactsProviderStandIn contacts;

        ContactsProviderStandIn contacts() {
            // Created lazily: a test that never calls this has no provider registered, so queries
            // get no cursor.
            if (contacts == null) contacts = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsProviderStandIn.AUTHORITY);
            return contacts;
        }

        @After
        public void tearDown() {
            // Shuts down only a provider this test created.
            if (contacts != null) contacts.shutdown();
        }

        /**
         * The loaders and the update service check READ_CONTACTS; tests call this to leave the
         * no-permission path.
         */
        void grant() { shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS); }

        void event(String key, String name, String account, String date, int type) {
            // Adds a contact and one event with no custom label.
            contacts().addEvent(contacts().addContact(key, name, account), date, type, null);
        }

        Birthday next(int days, int year) {
            Calendar c = getInstance();
            c.add(DAY_OF_MONTH, days);
            // Replaces the year after moving the day; e.g. on 10 March 2024, next(-1, 1980) passes
            // 9 March 1980, whose next birthday is 9 March 2025.
            c.set(YEAR, year);
            Birthday b = new Birthday();
            b.computeNextBirthday(c);
            return b;
        }

        String text(int id, Object... args) { return app.getString(id, args); }

        String label(int count) { return UpdateService.getEventCountLabel(app, count); }

        /**
         * Wraps words as " ( a b )", the form getAgeText returns.
         */
        static String shown(String... words) { return " ( " + String.join(" ", words) + " )"; }

        @Test
        public void nextBirthdayIsTodayOrLaterAgeOnlyWithEarlierYear() throws Exception {
            awayFromMidnight();
            LocalDate today = LocalDate.now();
            Birthday b = next(0, 1980);
            assertEquals(today, local(b.birthDate));
            assertEquals(0, b.daysUntil);
            // A birthday today shows the age reached this year and the "today" text.
            assertEquals(shown(text(format_year5, today.getYear() - 1980), text(format_today)), b.getAgeText(app));
            b = next(-1, 1980);
            // Yesterday's date has passed, so the next birthday is a year later.
            LocalDate expected = today.minusDays(1).plusYears(1);
            assertEquals(expected, local(b.birthDate));
            assertEquals(ChronoUnit.DAYS.between(today, expected), b.daysUntil);
            assertTrue(b.getAgeText(app).contains(text(format_year5, expected.getYear() - 1980)));
            b = next(1, 1700);
            // Year 1700 means no year, so birthYear is -1 and no age is shown.
            assertEquals(-1, b.birthYear);
            assertEquals(1, b.daysUntil);
            assertEquals(shown(text(format_tomorrow)), b.getAgeText(app));
            b = next(10, 1980);
            assertEquals(10, b.daysUntil);
            int age = local(b.birthDate).getYear() - 1980;
            assertEquals(shown(text(format_year5, age), text(format_in), text(format_day5, 10)), b.getAgeText(app));
            // Born in the current year gives age 0, which is left out.
            b = next(0, today.getYear()); // born this very year: no age yet
            assertEquals(shown(text(format_today)), b.getAgeText(app));
        }

        @Test
        public void russianPluralsReduceTheNumberOthersKeepIt() throws Exception {
            awayFromMidnight();
            int year = LocalDate.now().getYear();
            Locale saved = Locale.getDefault();
            try {
                // Changes the default locale for the Russian plural rules; the finally block
                // restores it so other tests keep their locale.
                Locale.setDefault(RU);
                // 21 and 121 end in 1 but not 11, so they take format_year1; 11 and 111 take
                // format_year5.
                for (int[] a : new int[][] { { 21, format_year1 }, { 121, format_year1 }, { 11, format_year5 }, { 111, format_year5 } })
                    assertEquals(shown(text(a[1], a[0]), text(format_today)), next(0, year - a[0]).getAgeText(app));
                // The day forms follow the same ending rule: 21 and 101 take format_day1, 11 and
                // 112 take format_day5.
                for (int[] d : new int[][] { { 21, format_day1 }, { 101, format_day1 }, { 11, format_day5 }, { 112, format_day5 } })
                    assertEquals(shown(text(format_in), text(d[1], d[0])), inDays(d[0]));
                // In Russian, counts ending in 1 (except 11) give the plain "events" label, while
                // 111 gets format_event5.
                assertEquals("events", label(21));
                assertEquals("events", label(121));
                assertEquals(text(format_event5, 111), label(111));
            } finally {
                Locale.setDefault(saved);
            }
            // Outside Russian the number is not reduced: 21 takes format_year5 and format_day5.
            assertEquals(shown(text(format_year5, 21), text(format_today)), next(0, year - 21).getAgeText(app));
            assertEquals(shown(text(format_in), text(format_day5, 21)), inDays(21));
            assertEquals(text(format_event5, 21), label(21));
            // Other locales use format_event2 for 3, and the plain label for 0 and 1.
            assertEquals(text(format_event2, 3), label(3));
            assertEquals("events", label(1));
            assertEquals("events", label(0));
        }

        String inDays(int days) {
            Birthday b = new Birthday();
            b.daysUntil = days;
            // Distance text with an empty prefix, for a Birthday that only has daysUntil set.
            return b.getDistanceText(app, "");
        }

        @Test
        public void sameKeyDateAndSubtitleGiveOneEntryWithTheYear() {
            // Boris has a yearless local event and a dated Google event on the same day; they must
            // merge into one entry that keeps 1990.
            event("boris", "Boris", "local", "--07-21", BIRTHDAY);
            event("boris", "Boris", "google", "1990-07-21", BIRTHDAY);
            event("anna", "Anna", "google", "1985-03-14", BIRTHDAY);
            event("anna", "Anna", "local", "1985-03-14", BIRTHDAY);
            // Clara shares Anna's date but has another key, so she stays separate.
            event("clara", "Clara", "google", "1985-03-14", BIRTHDAY);
            // Two events of type 0 for Dora differ only by label: "Name day" and none, which gets
            // the name_other subtitle.
            contacts().addEvent(contacts().addContact("dora", "Dora", null), "--09-30", 0, "Name day");
            contacts().addEvent(contacts().addContact("dora", "Dora", null), "--09-30", 0, null);
            Map<String, Birthday> byKey = new HashMap<>();
            // A duplicate key and subtitle would make put return the earlier entry and fail here.
            for (Birthday b : new ContactEventReader(app).loadEvents()) assertNull(byKey.put(b.lookupKey + "/" + b.subtitle, b));
            String bd = text(name_birthday);
            assertEquals(Set.of("boris/" + bd, "anna/" + bd, "clara/" + bd, "dora/Name day", "dora/" + text(name_other)), byKey.keySet());
            Birthday boris = byKey.get("boris/" + bd);
            assertEquals(1990, boris.birthYear);
            assertTrue(boris.getAgeText(app).contains(text(format_year5, local(boris.birthDate).getYear() - 1990)));
        }

        @Test
        public void profileRowsKeptWithoutNameNamelessContactsDropped() {
            event("zoe", "Zoe", "local", date(5, -1), BIRTHDAY);
            // Ghost has no name and is dropped; Dmitri's unreadable date is dropped too.
            event("ghost", null, "local", date(2, -1), BIRTHDAY);
            event("dmitri", "Dmitri", "local", "in spring", BIRTHDAY);
            // Two profile events on the same day, one without a year, merge into one nameless
            // "profile" entry that keeps 1979.
            contacts().addProfileEvent(null, date(1, -1), BIRTHDAY, null);
            contacts().addProfileEvent(null, date(1, 1979), BIRTHDAY, null);
            List<Birthday> events = new ContactEventReader(app).loadEvents();
            assertEquals(2, events.size());
            // The profile entry (tomorrow) comes before Zoe (in five days).
            assertEquals("profile", events.get(0).lookupKey);
            assertNull(events.get(0).name);
            assertEquals(1979, events.get(0).birthYear);
            assertEquals("Zoe", events.get(1).name);
        }

        @Test
        public void contactsWithoutEventsAreNamedListedOnceAndSortedByName() {
            event("alice", "Alice", "local", "1985-03-14", BIRTHDAY);
            event("dmitri", "Dmitri", "local", "in spring", BIRTHDAY);
            for (String[] c : new String[][] { { "zed", "zed" }, { "bob", "Bob" }, { "adam", "adam" }, { "nobody", null } })
                contacts().addContact(c[0], c[1], "local");
            contacts().addProfile("Pat");
            // Alice has a readable event; Dmitri's event is unreadable, so he is listed with the
            // contacts that have none, while the nameless contact and the profile are left out.
            ContactLists lists = new ContactEventReader(app).findContactsWithoutEvents();
            assertEquals(1, lists.events.size());
            List<String> names = new ArrayList<>();
            for (Birthday b : lists.contacts) names.add(b.name);
            // The names are sorted without regard to case.
            assertEquals(Arrays.asList("adam", "Bob", "Dmitri", "zed"), names);
        }

        @Test
        public void reportListsFailuresFirstPerAccountCutAt512() {
            long google = contacts().addContact("g", "G", "google");
            // The empty date string shows up in neither list of the report.
            for (String d : new String[] { "1985-03-14", "in spring", "" }) contacts().addEvent(google, d, BIRTHDAY, null);
            event("l", "L", "local", "--07-21", BIRTHDAY);
            event("n", "N", null, "garbage", BIRTHDAY);
            long cut = contacts().addContact("c", "C", "cut");
            for (int i = 0; i < 50; i++) contacts().addEvent(cut, "1985-03-14", BIRTHDAY, null);
            // Fifty good dates plus one bad one make the report longer than its cap.
            contacts().addEvent(cut, "bad", BIRTHDAY, null);
            // Without permission the loader gives an empty list, not null.
            assertTrue(new ContactEventsLoader(app).loadInBackground().isEmpty()); // no permission
            grant();
            Map<String, EventReport> reports = new HashMap<>();
            for (EventReport r : new ContactEventsLoader(app).loadInBackground()) reports.put(r.name, r);
            // Only accounts with a failed date get a report, so "local" is missing; a null account
            // is keyed "null".
            assertEquals(Set.of("google", "null", "cut"), reports.keySet());
            // Details list failures after "Fails:" and then successes after "Succ:", each followed
            // by "+".
            assertEquals("Fails:in spring+Succ:1985-03-14+", reports.get("google").details);
            assertEquals("Fails:garbage+Succ:", reports.get("null").details);
            assertEquals(Locale.getDefault().getISO3Language(), reports.get("null").language);
            String details = reports.get("cut").details;
            // Fifty successes at 11 characters each would pass 512, so the details are cut at
            // exactly 512.
            assertEquals(512, details.length());
            assertTrue(details, details.startsWith("Fails:bad+Succ:1985-03-14+1985-03-14+"));
        }

        Map<String, ScheduledAlarm> alarms() {
            Map<String, ScheduledAlarm> map = new HashMap<>();
            for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
                assertNull(map.put(shadowOf(a.operation).getSavedIntent().getAction(), a));
            return map;
        }

        void assertNextAt(String action, int hour, int minute) {
            long now = System.currentTimeMillis(), at = alarms().get(action).triggerAtTime;
            // The next trigger must lie within the coming 24 hours and fall on the whole minute.
            assertTrue(at > now && at <= now + 86400000L);
            Calendar c = getInstance();
            c.setTimeInMillis(at);
            assertEquals(hour + ":" + minute + ":0", c.get(HOUR_OF_DAY) + ":" + c.get(MINUTE) + ":" + c.get(SECOND));
        }

        @Test
        public void alarmsFireAtNextSetTimeDisabledOnesCancelled() {
            UpdateUIReceiver.scheduleAllAlarms(app);
            assertEquals(Set.of(UPDATE), alarms().keySet());
            // By default only alarm 0 is on, at 01:00.
            assertNextAt(UPDATE, 1, 0);
            Calendar passed = getInstance(), coming = getInstance();
            passed.add(MINUTE, -2);
            coming.add(MINUTE, 2);
            // AHP/AMP hold hour and minute and ASP the on switch, with the alarm index appended;
            // "passed" is already over today, so it must move to tomorrow.
            pref.edit().putInt("AHP0", coming.get(HOUR_OF_DAY)).putInt("AMP0", coming.get(MINUTE)).putBoolean("ASP1", true)
                    .putInt("AHP1", passed.get(HOUR_OF_DAY)).putInt("AMP1", passed.get(MINUTE)).commit();
            UpdateUIReceiver.scheduleAllAlarms(app);
            // Scheduling twice still leaves two alarms, so rescheduling replaces rather than adds.
            UpdateUIReceiver.scheduleAllAlarms(app);
            assertEquals(2, alarms().size());
            assertNextAt(UPDATE, coming.get(HOUR_OF_DAY), coming.get(MINUTE));
            assertNextAt(UPDATE_1, passed.get(HOUR_OF_DAY), passed.get(MINUTE));
            // Turning alarm 0 off cancels its alarm.
            pref.edit().putBoolean("ASP0", false).commit();
            UpdateUIReceiver.scheduleAllAlarms(app);
            assertEquals(Set.of(UPDATE_1), alarms().keySet());
        }

        void work(String action) {
            // Creates the service and calls doWork directly with the given action.
            Robolectric.buildService(UpdateService.class).create().get().doWork(new Intent(action));
        }

        void assertRetried(String action) {
            // The retry must come 50 minutes (3,000,000 ms) after the run, measured on both sides
            // of the call.
            long before = System.currentTimeMillis() + 3000000L;
            work(action);
            long at = alarms().get(action).triggerAtTime;
            assertTrue(at >= before && at <= System.currentTimeMillis() + 3000000L);
        }

        @Test
        public void unreadableContactsRetrySameActionIn50Minutes() {
            // no provider registered: the query gives no cursor
            assertNull(new ContactEventReader(app).loadEvents());
            assertNull(new ContactEventReader(app).findContactsWithoutEvents());
            // Without permission the run schedules no retry; UPDATE stays at its 01:00 time.
            work(UPDATE); // without permission: no retry
            assertNextAt(UPDATE, 1, 0);
            grant();
            // With permission but no provider, the same action is retried in 50 minutes.
            assertRetried(UPDATE);
            pref.edit().putBoolean("ASP1", true).commit();
            assertRetried(UPDATE_1);
            // After alarm 1's run, UPDATE is back at its regular 01:00 time.
            assertNextAt(UPDATE, 1, 0);
            // No notification was attempted, so the counter was never written.
            assertFalse(pref.contains("ANIP"));
        }

        int anip() { return pref.getInt("ANIP", 0); }

        @Test
        public void notificationIdsRunToOneHundredThenWrapToOne() throws Exception {
            awayFromMidnight();
            // Tom's birthday is today, so every run with the default days-before posts one
            // notification.
            event("t", "Tom", "local", date(0, 1980), BIRTHDAY);
            grant();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            work(UPDATE);
            assertNotNull(shadowOf(nm).getNotification(1));
            // The first notification uses id 1 and the stored counter moves to 2.
            assertEquals(2, anip());
            pref.edit().putInt("ANIP", 100).commit();
            work(UPDATE);
            assertNotNull(shadowOf(nm).getNotification(100));
            // At 100 the id is still used, and the counter becomes 101.
            assertEquals(101, anip());
            work(UPDATE);
            // Past 100 the id wraps to 1, and the counter goes back to 2.
            assertEquals(2, anip());
            // Id 1 was replaced while 100 stays, leaving two notifications.
            assertEquals(2, shadowOf(nm).size()); // id 1 reused, 100 kept
            pref.edit().putInt("ADP0", 3).commit(); // nothing in 3 days: nothing posted, counter moves on
            work(UPDATE);
            assertEquals(3, anip());
            assertEquals(2, shadowOf(nm).size());
        }

        /**
         * -1 when the alarm has no stored days-before value.
         */
        int days(int alarm) { return pref.getInt("ADP" + alarm, -1); }

        @Test
        public void daysBeforeStayWithinZeroAndFourteenPerAlarm() {
            // Starts one below the upper bound, so one click reaches 14 and the next proves the
            // cap.
            pref.edit().putInt("ADP0", 13).commit();
            android.support.v4.app.FragmentManager fm = Robolectric.buildActivity(SettingsActivity.class).setup().get().getSupportFragmentManager();
            View first = fm.findFragmentById(firstAlarm).getView(), plus = first.findViewById(btnPlus), minus = first.findViewById(btnMinus);
            TextView shownDays = first.findViewById(tvDaysBefore);
            plus.performClick();
            assertEquals(14, days(0));
            assertEquals(text(alarm_num_days, 14), shownDays.getText().toString());
            plus.performClick();
            assertEquals(14, days(0));
            // Starts one above zero, so the minus button reaches 0 and then stays there.
            pref.edit().putInt("ADP0", 1).commit();
            minus.performClick();
            assertEquals(0, days(0));
            assertEquals(text(alarm_zero_days), shownDays.getText().toString());
            minus.performClick();
            assertEquals(0, days(0));
            // Each alarm's buttons change only its own value; alarm 1 starts at 0 and goes to 1.
            fm.findFragmentById(secondAlarm).getView().findViewById(btnPlus).performClick();
            assertEquals(1, days(1));
            assertEquals(0, days(0));
        }

        View widget(int mode) {
            AppWidgetManager manager = AppWidgetManager.getInstance(app);
            int id = shadowOf(manager).createWidget(ListWidget.class, R.layout.list_widget);
            // Stores the display mode under "DP" plus the widget id before the update reads it.
            pref.edit().putInt("DP" + id, mode).commit();
            ListWidget.updateWidget(app, manager, id, new ContactEventReader(app), pref);
            return shadowOf(manager).getViewFor(id);
        }

        static ViewGroup rows(View widget) { return widget.findViewById(llListWidgetMain); }

        static String first(View widget, int id) { return ((TextView) rows(widget).getChildAt(0).findViewById(id)).getText().toString(); }

        @Test
        public void listWidgetShowsAtMostFiftyRowsInThreeModes() throws Exception {
            awayFromMidnight();
            // 51 contacts with birthdays today to 50 days ahead, named P00 to P50, so P00 sorts
            // first.
            for (int i = 0; i < 51; i++) event("k" + i, String.format("P%02d", i), "local", date(i, 1980), BIRTHDAY);
            Birthday b = new ContactEventReader(app).loadEvents().get(0);
            String date = ContactEventReader.createDateFormat().format(b.birthDate);
            View w = widget(1);
            // Mode 1 shows date and name, with at most 50 rows though 51 events exist.
            assertEquals(50, rows(w).getChildCount());
            assertEquals(date, first(w, tvListWidgetItemDate));
            assertEquals("P00", first(w, tvListWidgetItemName));
            w = widget(0);
            assertEquals(date, first(w, tvListWidgetItemDate));
            // Mode 0 shows only the date; the name view is empty and gone.
            assertEquals("", first(w, tvListWidgetItemName));
            assertEquals(View.GONE, rows(w).getChildAt(0).findViewById(tvListWidgetItemName).getVisibility());
            w = widget(2);
            assertEquals("P00", first(w, tvListWidgetItemSecondLine));
            // Mode 2 moves the name to the second line and shows subtitle and age text in the name
            // view.
            assertEquals(" " + b.subtitle + " " + b.getAgeText(app), first(w, tvListWidgetItemName));
            contacts().clear();
            w = widget(1);
            assertNull(rows(w));
            // With no events the widget has no list and shows the widget_no_events text instead.
            assertEquals(text(widget_no_events), ((TextView) ((ViewGroup) w).getChildAt(0)).getText().toString());
        }
    }
}

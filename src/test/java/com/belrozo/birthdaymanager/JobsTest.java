/*
 * Tests the app end to end under Robolectric. A ContactsProviderStandIn registered for the
 * contacts authority supplies contacts and events, and the shared "Brat" preferences carry
 * settings between steps. Activities, services, widgets and dialogs are driven through their own
 * click handlers. Data is added before a screen starts, because the lists read the provider while
 * starting. Loaders, photo tasks and the alarm service run on real threads, so settle and runAlarm
 * poll the main looper with short sleeps rather than trusting a single idle().
 */
package com.belrozo.birthdaymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrozo.common.ViewIds;
import com.belrozo.stubs.ContactsProviderStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;

/** One test a job, through the app's own classes as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private Application app;
    /**
     * A new instance per test, set up in setUp and shut down in tearDown.
     */
    private ContactsProviderStandIn contacts;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        contacts = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsProviderStandIn.AUTHORITY);
        // Granted before any screen starts, so every screen built later may query contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        prefs = app.getSharedPreferences("Brat", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is in place before any test code runs; the
        // unreadable-dates test changes it and then expects 400 back.
        prefs.edit().putInt("TFPR", 400).commit();
    }

    @After
    public void tearDown() {
        contacts.shutdown();
    }

    /** A birthday in 1990 that falls the given number of days from today. */
    static String inDays(int days) {
        // Adding the offset rolls over month and year ends before only month and day are kept. For
        // example, 30 December plus 3 gives 1990-01-02. The fixed year 1990 is what the age checks
        // subtract from.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return String.format("1990-%02d-%02d", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    private long birthday(String key, String name, int days) {
        // Account type "com.google" and a TYPE_BIRTHDAY event with no label; the contact id is
        // returned so a photo can be attached.
        long contact = contacts.addContact(key, name, "com.google");
        contacts.addEvent(contact, inDays(days), ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY, null);
        return contact;
    }

    /** Loaders run on real threads: waits until the activity's loaders have delivered. */
    static void settle(FragmentActivity activity) throws InterruptedException {
        // At least five idle rounds run before hasRunningLoaders is trusted, since a loader may
        // not have started right after setup. After 400 rounds of 25 ms, about 10 s, it gives up
        // silently.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i >= 4 && !activity.getSupportLoaderManager().hasRunningLoaders()) return;
            Thread.sleep(25);
        }
    }

    private ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(controller.get());
        return controller;
    }

    private static BirthdaysFragment events(MainActivity activity) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; position 0
        // is the events tab and 1 the contacts without events.
        return (BirthdaysFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
    }

    private static NoBirthdaysFragment noEvents(MainActivity activity) {
        return (NoBirthdaysFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
    }

    private static TextView rowText(BirthdaysFragment fragment, int position, int id) {
        // Builds the row afresh with no convertView, so the text reflects the adapter's current
        // binding rather than what is on screen.
        return (TextView) fragment.listView.getAdapter().getView(position, null, fragment.listView).findViewById(id);
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void eventsListSortedByDateWithColoursAndTexts() throws Exception {
        // Offsets of 0, 1, 3 and 30 days, added out of order, test the sort and hit each of the
        // four colour resources once.
        birthday("d", "Dora", 30);
        // Any real PNG will do for the photo; only Anna gets one.
        contacts.setPhoto(birthday("a", "Anna", 0), Files.readAllBytes(Paths.get("src/main/res/drawable/ic_plus.png")));
        birthday("c", "Cleo", 3);
        birthday("b", "Bert", 1);
        BirthdaysFragment list = events(startMain().get());
        assertEquals(4, list.listView.getCount());
        String[] names = {"Anna", "Bert", "Cleo", "Dora"};
        int[] colours = {color(R.color.today), color(R.color.tomorrow), color(R.color.week), color(R.color.regular_black)};
        for (int i = 0; i < 4; i++) {
            TextView name = rowText(list, i, R.id.tvMainActivityListItemName);
            assertEquals(names[i], name.getText().toString());
            assertEquals(colours[i], name.getCurrentTextColor());
        }
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        // Only the endings are compared, so the formatted date in front doesn't matter. Row 0 is
        // today's event and row 2 is three days off.
        assertTrue(rowText(list, 0, R.id.tvMainActivityListItemDate).getText().toString().endsWith("Birthday  ( " + age + " years today )"));
        assertTrue(rowText(list, 2, R.id.tvMainActivityListItemDate).getText().toString().endsWith("( " + age + " years in 3 days )"));

        // a reused row keeps its new contact's photo when the old contact's photo comes last
        java.util.List<Runnable> photoTasks = new ArrayList<>();
        // The photo loads queue their tasks into this list, so the test can run them by hand and
        // in any order.
        ShadowPausedAsyncTask.overrideExecutor(photoTasks::add);
        // The row made for Anna is handed back as convertView for Bert, so one badge gets two
        // photo tasks: index 0 for Anna and index 1 for Bert.
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        list.listView.getAdapter().getView(1, row, list.listView);
        QuickContactBadge badge = row.findViewById(R.id.qcbImage);
        // Bert's task finishes first; Anna's older task then finishes, and the badge must still
        // hold Bert's bitmap.
        photoTasks.get(1).run();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bertsPhoto = ((BitmapDrawable) badge.getDrawable()).getBitmap();
        photoTasks.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(bertsPhoto, ((BitmapDrawable) badge.getDrawable()).getBitmap());
    }

    @Test
    public void secondTabListsContactsWithoutEventsAndOpensThem() throws Exception {
        // Anna has an event and "n" has no name, so only zoe and Emil should reach the second tab.
        birthday("a", "Anna", 5);
        contacts.addContact("z", "zoe", "com.google");
        contacts.addContact("e", "Emil", "com.google");
        contacts.addContact("n", null, "com.google");
        MainActivity activity = startMain().get();
        // Choosing the action bar tab moves the pager, and moving the pager selects the tab, so
        // both directions of that link are checked.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(0);
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
        ListView list = noEvents(activity).listView;
        assertEquals(2, list.getCount());
        assertEquals("Emil", list.getAdapter().getItem(0).toString());
        assertEquals("zoe", list.getAdapter().getItem(1).toString());
        // A null view is enough to reach the click listener; position 1 is zoe, whose lookup key
        // "z" must end the opened URI.
        list.performItemClick(null, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "z"), opened.getData());
    }

    @Test
    public void tapOnEventOpensCalendarAtItsDate() throws Exception {
        birthday("a", "Anna", 10);
        MainActivity activity = startMain().get();
        BirthdaysFragment list = events(activity);
        list.listView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The expected URI is built from the fragment's own Birthday, so this checks the wiring to
        // the calendar, not the date arithmetic.
        assertEquals("content://com.android.calendar/time/" + list.birthdays.get(0).birthDate.getTime(), opened.getDataString());
    }

    @Test
    public void searchNarrowsBothListsAndClosingReloadsAll() throws Exception {
        birthday("a", "Anna", 5);
        birthday("b", "Bert", 6);
        contacts.addContact("h", "Hanna", "com.google");
        contacts.addContact("o", "Otto", "com.google");
        MainActivity activity = startMain().get();
        ArrayList<View> found = new ArrayList<>();
        // The search action is found by its title text in the decor view, since the test holds no
        // reference to the menu item's view.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.menu_search), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // No submit is needed, because both lists narrow as the text changes. "ANN" in capitals
        // matching both Anna and "Hanna" shows that the match ignores case and finds text inside a
        // name.
        activity.searchView.setQuery("ANN", false);
        settle(activity);
        assertEquals(1, events(activity).listView.getCount());
        assertEquals(1, noEvents(activity).listView.getCount());
        assertEquals("Hanna", noEvents(activity).birthdays.get(0).name);
        // Collapsing the action view ends the search; after settle both lists hold their full two
        // entries again.
        activity.getSupportActionBar().collapseActionView();
        settle(activity);
        assertEquals(2, events(activity).listView.getCount());
        assertEquals(2, noEvents(activity).listView.getCount());
    }

    @Test
    public void refreshShowsProgressThenReloadsAlsoAfterBadgeUse() throws Exception {
        birthday("a", "Anna", 5);
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        // Bert is added after the lists loaded, so only a reload can show him.
        birthday("b", "Bert", 6);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // Checked before settle, while the reload is still running; after it the progress view
        // must be gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        settle(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(2, events(activity).listView.getCount());

        birthday("c", "Cleo", 7);
        View row = events(activity).listView.getAdapter().getView(0, null, events(activity).listView);
        // Calls the badge's focus listener directly, then pauses and resumes, to check that
        // returning after badge use reloads the list and clears refreshPending.
        row.findViewById(R.id.qcbImage).getOnFocusChangeListener().onFocusChange(row, true);
        controller.pause().resume();
        settle(activity);
        assertFalse(activity.refreshPending);
        assertEquals(3, events(activity).listView.getCount());
    }

    @Test
    public void helpBannerGoesForGood() throws Exception {
        MainActivity activity = startMain().get();
        // Dismissing removes the help layout and stores "SHOW_HELP" false, which a freshly started
        // MainActivity must honour.
        activity.findViewById(R.id.btnHelpDismiss).performClick();
        assertNull(activity.findViewById(R.id.help_layout));
        assertFalse(prefs.getBoolean("SHOW_HELP", true));
        assertNull(startMain().get().findViewById(R.id.help_layout));
    }

    @Test
    public void unreadableDatesBringReportWhoseOkSharesIt() throws Exception {
        // "TFPR" set to 0 in place of setUp's 400; once MainActivity has started, the test expects
        // 400 again.
        prefs.edit().putInt("TFPR", 0).commit();
        // Account type "com.sony" with a birthday text "sometime" that can't be read as a date,
        // next to a readable anniversary.
        long raw = contacts.addContact("x", "Xena", "com.sony");
        contacts.addEvent(raw, "sometime", ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY, null);
        contacts.addEvent(raw, "1990-01-02", ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY, null);
        MainActivity activity = startMain().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message is checked only up to the month of the readable date; the shared text
        // below must begin with the account type and carry the full date.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Fails:sometime+Succ:1990-01"));
        assertEquals(400, prefs.getInt("TFPR", 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("com.sony:eng:Fails:sometime+Succ:1990-01-02+"));
    }

    @Test
    public void enjoyPromptYesRatesNoFeedbacksAndGoesAway() throws Exception {
        // With "STARTS" preset to 2, the prompt is expected on this start.
        prefs.edit().putInt("STARTS", 2).commit();
        MainActivity activity = startMain().get();
        TextView question = (TextView) activity.findViewById(ViewIds.tvPromptQuestion);
        assertTrue(question.getText().toString().contains(activity.getString(R.string.main_activity_name)));
        // The first yes moves to the rate question; the second yes opens the store page built from
        // the package name.
        activity.findViewById(ViewIds.btnYes).performClick();
        assertEquals(activity.getString(R.string.common_enjoy_rate_prompt), question.getText().toString());
        activity.findViewById(ViewIds.btnYes).performClick();
        assertEquals("market://details?id=com.belrozo.birthdaymanager", shadowOf(activity).getNextStartedActivity().getDataString());
        settle(activity);
        // After settle the prompt is gone, and a new MainActivity shows none because the answer
        // was stored.
        assertNull(activity.findViewById(ViewIds.tvPromptQuestion));
        assertNull(startMain().get().findViewById(ViewIds.tvPromptQuestion));

        // Clearing "ENJOY_ANSWERED" brings the prompt back for the other path: no, then yes to
        // feedback, which shares through the chooser.
        prefs.edit().putBoolean("ENJOY_ANSWERED", false).commit();
        activity = startMain().get();
        activity.findViewById(ViewIds.btnNot).performClick();
        assertEquals(activity.getString(R.string.common_enjoy_feedback_prompt),
                ((TextView) activity.findViewById(ViewIds.tvPromptQuestion)).getText().toString());
        activity.findViewById(ViewIds.btnYes).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(3, prefs.getInt("ENJOY_ANSWER", 0));
    }

    @Test
    public void alarmSettingsShowAndChangeTheirPreferencesAndRearmOnLeave() throws Exception {
        // Presets for the first alarm; the screen must show them as 07:05, 3 days and the
        // ringtone-set label.
        prefs.edit().putInt("AHP0", 7).putInt("AMP0", 5).putInt("ADP0", 3).putString("ASOP0", "content://sound").commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        View first = activity.getSupportFragmentManager().findFragmentById(R.id.firstAlarm).getView();
        TextView time = (TextView) first.findViewById(R.id.btnSetTime);
        assertEquals("07:05", time.getText().toString());
        assertEquals(activity.getString(R.string.alarm_num2_days, 3), ((TextView) first.findViewById(R.id.tvDaysBefore)).getText().toString());
        assertEquals(activity.getString(R.string.alarm_ringtone_set), ((TextView) first.findViewById(R.id.btnSetRingTone)).getText().toString());

        time.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 8:30 and confirms it, which must write both keys and reformat the button text as
        // 08:30.
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, prefs.getInt("AHP0", 0));
        assertEquals(30, prefs.getInt("AMP0", 0));
        assertEquals("08:30", time.getText().toString());

        // btnPlus raises "ADP0" by one, from 3 to 4.
        first.findViewById(R.id.btnPlus).performClick();
        assertEquals(4, prefs.getInt("ADP0", 0));
        first.findViewById(R.id.btnSetRingTone).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
        // Hands the picked URI back as the ringtone picker would; it is stored as a string.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://bell")));
        assertEquals("content://bell", prefs.getString("ASOP0", ""));
        // One click on each box; afterwards the test reads false for "AAHP0" and true for "AFSP0".
        first.findViewById(R.id.chkAutoHideNotification).performClick();
        first.findViewById(R.id.chkFullScreen).performClick();
        assertFalse(prefs.getBoolean("AAHP0", true));
        assertTrue(prefs.getBoolean("AFSP0", false));
        activity.findViewById(R.id.chkSecondAlarmEnabled).performClick();
        assertTrue(prefs.getBoolean("ASP1", false));

        // Leaving the screen through pause() must schedule both the first alarm and the
        // just-enabled second one.
        controller.pause();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void pickedColourIsSavedAndColoursTheList() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The today colour fragment's button opens ColorPickerDialog; OK then runs through
        // SelectColorDialogListener to the listener that stores "CTP".
        settings.getSupportFragmentManager().findFragmentById(R.id.todayColorId).getView().findViewById(R.id.selectColorBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.redBar)).setProgress(0x12);
        ((SeekBar) dialog.findViewById(R.id.greenBar)).setProgress(0x34);
        ((SeekBar) dialog.findViewById(R.id.blueBar)).setProgress(0x56);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF123456, prefs.getInt("CTP", 0));

        birthday("a", "Anna", 0);
        // A new MainActivity must colour today's name with the saved value instead of
        // R.color.today.
        assertEquals(0xFF123456, rowText(events(startMain().get()), 0, R.id.tvMainActivityListItemName).getCurrentTextColor());
    }

    /** Sends the alarm's broadcast and runs the service that the receiver starts; the posted notifications. */
    private static java.util.List<Notification> runAlarm(Application app, String action) throws InterruptedException {
        // An explicit broadcast to UpdateUIReceiver; idling lets the receiver start UpdateService,
        // which the test then builds from the started intent and runs by hand.
        app.sendBroadcast(new Intent(action).setClass(app, UpdateUIReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        UpdateService service = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Polls for stopSelf for up to 200 rounds of 20 ms, 4 s; the returned list holds every
        // notification posted so far, not only this run's.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dailyAlarmPostsTheEventsOfItsDays() throws Exception {
        // With "ADP0" 2, only Anna and Bert, two days off, are expected in the lines; Cleo at
        // three days is left out, and "AFSP0" true must bring a full-screen intent.
        prefs.edit().putInt("ADP0", 2).putBoolean("AFSP0", true).commit();
        birthday("a", "Anna", 2);
        birthday("b", "Bert", 2);
        birthday("c", "Cleo", 3);
        Notification notification = runAlarm(app, "com.belrozo.birthdaymanager.action_update").get(0);
        assertEquals(app.getString(R.string.format_event2, 2), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Anna Birthday", lines[0].toString());
        assertEquals("Bert Birthday", lines[1].toString());
        assertNotNull(notification.fullScreenIntent);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // With the second alarm not enabled yet, running its action must leave one notification in
        // total.
        assertEquals(1, runAlarm(app, "com.belrozo.birthdaymanager.action_update_1").size());

        // a second full-screen notification: each keeps its own alert; a queued start keeps the wake lock
        prefs.edit().putBoolean("ASP1", true).putInt("ADP1", 3).putBoolean("AFSP1", true).commit();
        // This broadcast's start stays queued while runAlarm handles the next one.
        app.sendBroadcast(new Intent("com.belrozo.birthdaymanager.action_update_1").setClass(app, UpdateUIReceiver.class));
        runAlarm(app, "com.belrozo.birthdaymanager.action_update_1");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each full-screen intent must carry its own notification id in "ANI" and that id minus
        // one in "AI".
        for (int id = 1; id <= 2; id++) {
            Intent alert = shadowOf(shadowOf(notifications).getNotification(id).fullScreenIntent).getSavedIntent();
            assertEquals(id, alert.getIntExtra("ANI", 0));
            assertEquals(id - 1, alert.getIntExtra("AI", -1));
        }
        // Runs the queued start as startId 2; once it finishes, the wake lock must be released,
        // and the loop waits up to 4 s for that.
        Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        for (int i = 0; i < 200 && ShadowPowerManager.getLatestWakeLock().isHeld(); i++) {
            Thread.sleep(20);
        }
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void alertDialogOpensTheContactOrRemindsLater() throws Exception {
        birthday("a", "Anna", 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 5 is posted first so the test can see the positive button cancel it through
        // "ANI" 5.
        notifications.notify(5, new Notification());
        Intent start = new Intent(app, AlertActivity.class).putExtra("AI", 0).putExtra("ANI", 5);
        Activity activity = Robolectric.buildActivity(AlertActivity.class, start).setup().get();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Anna "));
        // Positive must open the contact by lookup key "a", finish the activity and leave no
        // notification behind.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "a"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        activity = Robolectric.buildActivity(AlertActivity.class, start).setup().get();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long due = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        // Negative must schedule an alarm about one hour from now; the check allows one minute
        // either way.
        assertTrue(Math.abs(due - System.currentTimeMillis() - 60 * 60 * 1000L) < 60 * 1000L);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void daysWidgetMarksEventDaysAndTakesItsColours() throws Exception {
        birthday("a", "Anna", 2);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(DaysWidget.class, R.layout.days_widget);
        View widget = shadowOf(manager).getViewFor(id);
        // The test expects tv2, where the event falls, in the today colour and tv1 in regular
        // black.
        assertEquals(color(R.color.today), ((TextView) widget.findViewById(R.id.tv2)).getCurrentTextColor());
        assertEquals(color(R.color.regular_black), ((TextView) widget.findViewById(R.id.tv1)).getCurrentTextColor());

        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        DaysWidgetConfigActivity config = Robolectric.buildActivity(DaysWidgetConfigActivity.class, configure).setup().get();
        // Opens the background colour dialog; only the green bar is moved, to 0x80, before OK.
        config.onSetBackGround(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.greenBar)).setProgress(0x80);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        config.onSaveClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        int saved = prefs.getInt("CWBGP" + id, 0);
        // Shifting by 8 and masking with 0xFF picks the green byte: 0xFF128056 gives 0x80. The
        // widget's background must equal the whole saved value.
        assertEquals(0x80, (saved >> 8) & 0xFF);
        assertEquals(saved, ((ColorDrawable) shadowOf(manager).getViewFor(id).findViewById(R.id.llDaysWidgetMain).getBackground()).getColor());
    }

    @Test
    public void listWidgetConfigurationSavesModeAndRedraws() throws Exception {
        birthday("a", "Anna", 4);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(ListWidget.class, R.layout.list_widget);
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ListWidgetConfigActivity config = Robolectric.buildActivity(ListWidgetConfigActivity.class, configure).setup().get();
        // Choosing two-line display must store 2 under "DP" plus the widget id and redraw the
        // widget with the name on its second line.
        config.findViewById(R.id.rbDisplayTwoLines).performClick();
        config.onSaveClick(null);
        assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(2, prefs.getInt("DP" + id, 0));
        assertEquals("Anna", ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.tvListWidgetItemSecondLine)).getText().toString());

        // A config screen closed without saving must answer RESULT_CANCELED, and deleting the
        // widget must remove its "DP" key.
        ListWidgetConfigActivity left = Robolectric.buildActivity(ListWidgetConfigActivity.class, configure).setup().get();
        left.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        new ListWidget().onDeleted(app, new int[]{id});
        assertFalse(prefs.contains("DP" + id));
    }
}

package com.belrozo.birthdaymanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belrozo.billing.BillingExample;
import com.belrozo.stubs.ContactsProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;

/**
 * Starts the app as its host would, outside the test run:
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart=ENTRY] [-Dcontacts=FILE]
 * ENTRY: main (default), settings, alarm, alert, days-widget, list-widget, days-config,
 * list-config, billing. The contacts come from stubs/contacts-sample.txt or FILE. -Dalarm.days=N
 * sets alarm 0's days before, as the settings screen would, for alarm and alert.
 * Prints what the screen shows and writes target/start-ENTRY.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsProviderStandIn contacts = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsProviderStandIn.AUTHORITY);
        // The default path is relative to the working directory, which is the project root when
        // Maven runs the test.
        try (Reader in = new FileReader(System.getProperty("contacts", "stubs/contacts-sample.txt"))) {
            contacts.load(in);
        }
        // Granted before any screen or service starts, so permission checks made while they start
        // already see READ_CONTACTS granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        String days = System.getProperty("alarm.days");
        if (days != null) {
            // commit() writes synchronously, so the value is stored before a screen or the service
            // reads it; a value that is not an integer makes parseInt throw NumberFormatException
            // and ends the run.
            app.getSharedPreferences("Brat", Context.MODE_PRIVATE).edit().putInt("ADP0", Integer.parseInt(days)).commit();
        }
        String entry = System.getProperty("start", "main");
        // Stays null for alarm and billing, which print their own output and draw no picture,
        // apart from a dialog that is still showing.
        View screen = null;
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        switch (entry) {
            case "main": screen = start(MainActivity.class, new Intent()); break;
            case "settings": screen = start(SettingsActivity.class, new Intent()); break;
            case "alert": screen = start(AlertActivity.class, new Intent().putExtra("AI", 0).putExtra("ANI", 1)); break;
            case "alarm":
                // Robolectric only records services started through startService, so the next
                // started intent is taken here and the service is driven by hand through onCreate
                // and onStartCommand, with flags 0 and start id 1.
                app.sendBroadcast(new Intent("com.belrozo.birthdaymanager.action_update").setClass(app, UpdateUIReceiver.class));
                settle();
                Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
                settle();
                for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                    System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                    CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                    // lines is null when the notification has no inbox-style text lines.
                    for (int i = 0; lines != null && i < lines.length; i++) System.out.println("  line: " + lines[i]);
                    System.out.println("  summary: " + n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT) + ", auto-cancel: "
                            + ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) + ", sound: " + n.sound + ", full screen: " + (n.fullScreenIntent != null));
                }
                break;
            case "days-widget": case "list-widget":
                int id = shadowOf(widgets).createWidget(entry.startsWith("days") ? DaysWidget.class : ListWidget.class,
                        entry.startsWith("days") ? R.layout.days_widget : R.layout.list_widget);
                screen = shadowOf(widgets).getViewFor(id);
                // A widget view has no window to size it, so it is measured at exactly 720 px wide
                // with unbounded height and laid out by hand; otherwise its size stays 0 and
                // show() draws a 1x1 picture.
                screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
                break;
            case "days-config": case "list-config":
                // A widget is created first, so the configuration activity receives a real widget
                // id in EXTRA_APPWIDGET_ID.
                int widgetId = shadowOf(widgets).createWidget(entry.startsWith("days") ? DaysWidget.class : ListWidget.class,
                        entry.startsWith("days") ? R.layout.days_widget : R.layout.list_widget);
                screen = start(entry.startsWith("days") ? DaysWidgetConfigActivity.class : ListWidgetConfigActivity.class,
                        new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
                break;
            // A bare Activity brought to the resumed state hosts the billing example, which writes
            // its report to standard output.
            case "billing": BillingExample.run(Robolectric.buildActivity(Activity.class).setup().get(), System.out); break;
            default: throw new IllegalArgumentException("unknown entry " + entry);
        }
        if (screen != null) show(screen, entry);
        // The latest dialog stays latest after it is dismissed, so isShowing decides whether it is
        // reported; for main its picture is target/start-main-dialog.png.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            show(dialog.getWindow().getDecorView(), entry + "-dialog");
        }
    }

    static View start(Class<? extends Activity> activity, Intent intent) throws InterruptedException {
        intent.setClass(RuntimeEnvironment.getApplication(), activity);
        // setup() runs create, start, post-create and resume and makes the window visible; the
        // decor view is taken before settling and still holds what later work puts into it.
        View screen = Robolectric.buildActivity(activity, intent).setup().get().getWindow().getDecorView();
        settle();
        return screen;
    }

    /** Lets loaders, services and handlers that run on other threads deliver their results. */
    static void settle() throws InterruptedException {
        // Forty rounds of running the main looper's queued tasks and then sleeping 50 ms give
        // background threads at least 2 s to post their results; work that takes longer is not
        // seen.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static void show(View view, String name) throws Exception {
        print(view);
        // Math.max keeps each side at least 1, since createBitmap throws for a width or height of
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target folder must already exist, as it does after a Maven build, or
        // FileOutputStream throws FileNotFoundException; for PNG, compress ignores the quality of
        // 100.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-" + name + ".png");
    }

    static void print(View view) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            // The color is printed as eight hex digits of ARGB, so a checked CheckBox with opaque
            // black text prints as "CheckBox [x] #FF000000: " followed by its text.
            System.out.println(view.getClass().getSimpleName() + (view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [x]" : " [ ]") : "")
                    + String.format(" #%08X: ", text.getCurrentTextColor()) + text.getText());
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth-first in child order, so the printed lines follow the
            // order of the layout.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

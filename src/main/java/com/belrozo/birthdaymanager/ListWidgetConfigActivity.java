/*
 * Configuration screen for one list widget. It reads the widget id from the launching intent and
 * loads the widget's six colours and its display mode from the "Brat" preferences. Picker dialogs
 * let the user change colours, and their listeners write back into the colour fields and call
 * applyColors. Picked values stay in memory until onSaveClick writes them all under the widget's
 * keys, redraws the widget when contacts can be read and returns RESULT_OK.
 */
package com.belrozo.birthdaymanager;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.OnColorChangedListener;

/**
 * Colour and display settings for one ListWidget. Nothing is stored until Save.
 */
public class ListWidgetConfigActivity extends Activity {

    /**
     * Stays 0 when the intent has no extras, and 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so
     * that case counts as invalid.
     */
    private int widgetId=0;
    /**
     * Carries the widget id back to the host with both the cancel result and the OK result.
     */
    private Intent resultIntent;

    /**
     * Working copies of the widget's colours; the picker listeners change them, and only
     * onSaveClick writes them out.
     */
    int configColor;
    int backgroundColor;
    int regularColor;
    int todayColor;
    int tomorrowColor;
    int weekColor;
    private String colorPickerTitle;
    private String colorPickerText;

    private static Drawable createSwatch(int color) {
        // A ColorDrawable reports no intrinsic size, so each swatch gets fixed 100 by 50 bounds.
        Drawable swatch = new ColorDrawable(color);
        swatch.setBounds(0, 0, 100, 50);
        return swatch;
    }

    /**
     * Redraws all six swatches from the fields, which is why every listener calls it after
     * changing a single colour.
     */
    final void applyColors() {
        ((ImageView) findViewById(R.id.img_config)).setImageDrawable(createSwatch(configColor));
        ((ImageView) findViewById(R.id.img_background)).setImageDrawable(createSwatch(backgroundColor));
        ((ImageView) findViewById(R.id.img_regular)).setImageDrawable(createSwatch(regularColor));
        ((ImageView) findViewById(R.id.img_today)).setImageDrawable(createSwatch(todayColor));
        ((ImageView) findViewById(R.id.img_tomorrow)).setImageDrawable(createSwatch(tomorrowColor));
        ((ImageView) findViewById(R.id.img_week)).setImageDrawable(createSwatch(weekColor));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId==AppWidgetManager.INVALID_APPWIDGET_ID){finish();}
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Leaving without Save cancels the configuration.
        setResult(RESULT_CANCELED, resultIntent);
        Context context=getApplicationContext();
        SharedPreferences preferences=context.getSharedPreferences("Brat", Context.MODE_PRIVATE);
        // Keys and defaults match ListWidget.updateWidget.
        configColor=preferences.getInt("CCP" + widgetId, ContextCompat.getColor(context, R.color.config));
        backgroundColor=preferences.getInt("CWBGP" + widgetId, ContextCompat.getColor(context, R.color.widget_bg));
        regularColor=preferences.getInt("CRP" + widgetId, ContextCompat.getColor(context, R.color.regular_black));
        todayColor=preferences.getInt("CTP" + widgetId, ContextCompat.getColor(context, R.color.today));
        tomorrowColor=preferences.getInt("CTMP" + widgetId, ContextCompat.getColor(context, R.color.tomorrow));
        weekColor=preferences.getInt("CWP" + widgetId, ContextCompat.getColor(context, R.color.week));
        colorPickerTitle=getResources().getString(R.string.dialog_color_picker_title);
        colorPickerText=getResources().getString(R.string.dialog_color_picker_text);
        setContentView(R.layout.list_widget_config);
        // The stored mode indexes this array (0 date, 1 name, 2 two lines), so only 0 to 2 are
        // valid, and with nothing stored, 1 selects name.
        int[] modeIds = {R.id.rbDisplayDate, R.id.rbDisplayName, R.id.rbDisplayTwoLines};
        ((RadioGroup) findViewById(R.id.rgDisplay)).check(modeIds[preferences.getInt("DP" + widgetId, 1)]);
        applyColors();
    }

    /**
     * Opens the picker at the current colour; the listener copies the picked colour into this
     * activity.
     */
    private void openPicker(int color, OnColorChangedListener listener) {
        ColorPickerDialog dialog=new ColorPickerDialog(this, color, colorPickerTitle, colorPickerText);
        dialog.listener=listener;
        dialog.buildViews();
        dialog.show();
    }

    public void onSetConfig(View view) { openPicker(configColor, new ListWidgetConfigColorListener(this)); }

    public void onSetBackGround(View view) { openPicker(backgroundColor, new ListWidgetBackgroundColorListener(this)); }

    public void onSetRegular(View view) { openPicker(regularColor, new ListWidgetRegularColorListener(this)); }

    public void onSetToday(View view) { openPicker(todayColor, new ListWidgetTodayColorListener(this)); }

    public void onSetTomorrow(View view) { openPicker(tomorrowColor, new ListWidgetTomorrowColorListener(this)); }

    public void onSetWeek(View view) { openPicker(weekColor, new ListWidgetWeekColorListener(this)); }

    public void onSaveClick(View view) {
        int checked = ((RadioGroup) findViewById(R.id.rgDisplay)).getCheckedRadioButtonId();
        // Reverses modeIds: date gives 0, two lines gives 2, and name or no selection gives 1, so
        // for example "two lines" saved as 2 is checked again on the next open.
        int displayMode = checked == R.id.rbDisplayDate ? 0 : checked == R.id.rbDisplayTwoLines ? 2 : 1;
        SharedPreferences preferences =getApplicationContext().getSharedPreferences("Brat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putInt("CCP" + widgetId, configColor);
        editor.putInt("CWBGP" + widgetId, backgroundColor);
        editor.putInt("CRP" + widgetId, regularColor);
        editor.putInt("CTP" + widgetId, todayColor);
        editor.putInt("CTMP" + widgetId, tomorrowColor);
        editor.putInt("CWP" + widgetId, weekColor);
        editor.putInt("DP" + widgetId, displayMode);
        // apply updates the in-memory preferences at once and writes to disk later, so
        // updateWidget below, given the same preferences, already reads the new values.
        editor.apply();
        // The host sends no update after configuration, so the widget is redrawn here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ListWidget.updateWidget(this, AppWidgetManager.getInstance(this), widgetId, new ContactEventReader(this), preferences);
        }
        // RESULT_OK with the widget id tells the host to keep the widget.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}

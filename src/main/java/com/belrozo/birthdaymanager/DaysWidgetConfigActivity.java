/*
 * Configuration screen for one days widget. It takes the widget id from the launch intent, loads
 * the four colours stored for that id or the resource defaults, and shows each one as a swatch.
 * Each set button opens a colour picker that starts from the current colour and holds a listener
 * bound to this activity. Saving writes all four colours, redraws the widget when contacts may be
 * read, and returns RESULT_OK with the id.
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
import net.margaritov.preference.colorpicker.ColorPickerDialog;

public class DaysWidgetConfigActivity extends Activity {

    private int widgetId=0;
    private Intent resultIntent;

    int backgroundColor;
    int regularColor;
    int highlightColor;
    int configColor;
    private String colorPickerTitle;
    private String colorPickerText;

    private static Drawable createSwatch(int color) {
        Drawable swatch = new ColorDrawable(color);
        swatch.setBounds(0, 0, 100, 50);
        return swatch;
    }

    /**
     * Reads the four colour fields at call time, so a changed field shows only after another call;
     * setContentView must have run first.
     */
    final void refreshSwatches() {
        ((ImageView) findViewById(R.id.img_background)).setImageDrawable(createSwatch(backgroundColor));
        ((ImageView) findViewById(R.id.img_regular)).setImageDrawable(createSwatch(regularColor));
        ((ImageView) findViewById(R.id.img_highlight)).setImageDrawable(createSwatch(highlightColor));
        ((ImageView) findViewById(R.id.img_config)).setImageDrawable(createSwatch(configColor));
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
        // INVALID_APPWIDGET_ID is 0, so an intent without extras and one without the id key both
        // count as invalid.
        if (widgetId==AppWidgetManager.INVALID_APPWIDGET_ID){finish();}
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Reporting RESULT_CANCELED first means leaving without saving reports a cancel to the
        // widget host, which then removes a newly placed widget.
        setResult(RESULT_CANCELED, resultIntent);
        Context context=getApplicationContext();
        SharedPreferences preferences=context.getSharedPreferences("Brat", Context.MODE_PRIVATE);
        // Keys and fallbacks match those DaysWidget.updateWidget reads, so the swatches start from
        // what the widget currently draws.
        backgroundColor=preferences.getInt("CWBGP" + widgetId, ContextCompat.getColor(context, R.color.widget_bg));
        regularColor=preferences.getInt("CRP" + widgetId, ContextCompat.getColor(context, R.color.regular_black));
        highlightColor=preferences.getInt("CTP" + widgetId, ContextCompat.getColor(context, R.color.today));
        configColor=preferences.getInt("CCP" + widgetId, ContextCompat.getColor(context, R.color.config));
        colorPickerTitle=getResources().getString(R.string.dialog_color_picker_title);
        colorPickerText=getResources().getString(R.string.dialog_color_picker_text);
        setContentView(R.layout.days_widget_config);
        refreshSwatches();
    }

    public void onSetBackGround(View view) {
        // The picker opens with the background colour, title and text; the other three set methods
        // differ only in colour field and listener class.
        ColorPickerDialog dialog=new ColorPickerDialog(this, backgroundColor, colorPickerTitle, colorPickerText);
        dialog.listener=new DaysWidgetBackgroundColorListener(this);
        dialog.buildViews();
        dialog.show();
    }

    public void onSetRegular(View view) {
        ColorPickerDialog dialog=new ColorPickerDialog(this, regularColor, colorPickerTitle, colorPickerText);
        dialog.listener=new DaysWidgetRegularColorListener(this);
        dialog.buildViews();
        dialog.show();
    }

    public void onSetConfig(View view) {
        ColorPickerDialog dialog=new ColorPickerDialog(this, configColor, colorPickerTitle, colorPickerText);
        dialog.listener=new DaysWidgetConfigColorListener(this);
        dialog.buildViews();
        dialog.show();
    }

    public void onSetHighLight(View view) {
        ColorPickerDialog dialog=new ColorPickerDialog(this, highlightColor, colorPickerTitle, colorPickerText);
        dialog.listener=new DaysWidgetHighlightColorListener(this);
        dialog.buildViews();
        dialog.show();
    }

    /**
     * All four colours are written even when unchanged, under the keys DaysWidget.onDeleted later
     * removes.
     */
    public void onSaveClick(View view) {
        Context context=getApplicationContext();
        SharedPreferences preferences =context.getSharedPreferences("Brat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putInt("CWBGP" + widgetId, backgroundColor);
        editor.putInt("CRP" + widgetId, regularColor);
        editor.putInt("CTP" + widgetId, highlightColor);
        editor.putInt("CCP" + widgetId, configColor);
        editor.apply();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Without contacts permission, the colours are saved but the widget is not redrawn here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ContactEventReader reader= new ContactEventReader(this);
            DaysWidget.updateWidget(this, appWidgetManager, widgetId, reader, preferences);
        }
        // RESULT_OK with the widget id confirms the configuration to the host.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}

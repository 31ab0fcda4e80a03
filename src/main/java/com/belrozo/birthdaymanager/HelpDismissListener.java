/*
 * Dismisses the help panel: a click removes the given view from its layout and stores SHOW_HELP as
 * false.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

final class HelpDismissListener implements View.OnClickListener {

    final MainActivity activity;
    final LinearLayout layout;
    final View view;
    final SharedPreferences preferences;

    HelpDismissListener(MainActivity activity, LinearLayout layout, View view, SharedPreferences preferences) {
        this.activity = activity;
        this.layout = layout;
        this.view = view;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View v) {
        layout.removeView(view);
        // apply() writes in the background. The view is already gone from the layout before the
        // flag reaches storage.
        preferences.edit().putBoolean("SHOW_HELP", false).apply();
    }
}

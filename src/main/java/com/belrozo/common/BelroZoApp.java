/*
 * A static helper builds a plain-text ACTION_SEND intent, with a subject taken from StringIds, and
 * starts it inside a chooser titled from StringIds. EnjoyFeedbackYesListener sends its feedback
 * text through it.
 */
package com.belrozo.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

public final class BelroZoApp {

    /**
     * Shares the text through the apps that can send it, chosen by the user.
     */
    public static void sendReport(Context context, String text, Resources resources) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(StringIds.common_report_subject));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser carries the send intent as its EXTRA_INTENT, which is where JobsTest reads
        // it back from.
        context.startActivity(Intent.createChooser(intent, resources.getString(StringIds.common_report_chooser)));
    }
}

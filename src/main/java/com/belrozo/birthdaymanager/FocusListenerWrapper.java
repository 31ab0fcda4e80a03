/*
 * Sets the activity's refreshPending flag on every focus change of a badge, gained or lost, then
 * passes the event on to the wrapped listener when there is one.
 */
package com.belrozo.birthdaymanager;

import android.view.View;

final class FocusListenerWrapper implements View.OnFocusChangeListener
{
    final BirthdayListAdapter adapter;
    final View.OnFocusChangeListener listener;

    FocusListenerWrapper(BirthdayListAdapter owner, View.OnFocusChangeListener previous)
    {
        adapter = owner;
        listener = previous;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        adapter.activity.refreshPending = true;
        if (listener != null) {
            listener.onFocusChange(v, hasFocus);
        }
    }
}

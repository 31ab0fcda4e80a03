package com.belrozo.birthdaymanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads the contact lists and keeps the last result so it can be delivered again.
 */
final class BirthdaysLoader extends AsyncTaskLoader<ContactLists> {

	private ContactLists cachedData;
	public BirthdaysLoader(Context context) {
		super(context);
	}

	@Override
	public final void deliverResult(ContactLists data) {
		deliver(data);
    }

	@Override
	public final ContactLists loadInBackground() {
        // Without READ_CONTACTS the result is null, so receivers must accept null.
        ContactLists result = null;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            result = new ContactEventReader(getContext()).findContactsWithoutEvents();
        }
        return result;
	}

	@Override
	protected final void onStartLoading() {
		// A cached result is redelivered. forceLoad() runs only when nothing is cached.
		if (cachedData != null) {
			deliver(cachedData);
		}
		if (cachedData == null) {
			forceLoad();
		}
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected final void onReset() {
		cancelLoad();
		// The cache is dropped after cancelLoad(), so the next onStartLoading() reaches forceLoad().
		if (cachedData != null) {
			cachedData = null;
		}
	}

	private void deliver(ContactLists tuple) {
		// The result is stored only while not reset, and passed to super.deliverResult only while
		// started.
		if (!isReset()) {
			cachedData = tuple;
			if (isStarted()) {
				super.deliverResult(tuple);
			}
		}
	}
}

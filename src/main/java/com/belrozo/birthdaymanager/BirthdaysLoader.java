package com.belrozo.birthdaymanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.a_2;

/**
 * Loads the contact lists and keeps the last result so it can be delivered again.
 */
final class BirthdaysLoader extends a_2 {

	private ContactLists cachedData;
	public BirthdaysLoader(Context context) {
		super(context);
	}

	@Override
	public final void a(Object data) {
		deliverResult((ContactLists) data);
    }

	@Override
	public final Object d() {
        // Without READ_CONTACTS the result is null, so receivers must accept null.
        ContactLists result = null;
        if (ContextCompat.checkSelfPermission(i, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            result = new ContactEventReader(i).findContactsWithoutEvents();
        }
        return result;
	}

	@Override
	protected final void e() {
		// A cached result is redelivered. g() runs only when nothing is cached.
		if (cachedData != null) {
			deliverResult(cachedData);
		}
		if (cachedData == null) {
			g();
		}
	}

	@Override
	protected final void h() {
		f();
	}

	@Override
	protected final void i() {
		f();
		// The cache is dropped after f(), so the next e() reaches g().
		if (cachedData != null) {
			cachedData = null;
		}
	}

	private void deliverResult(ContactLists tuple) {
		// The result is stored only while l is false, and passed to super.a only while j is also
		// true.
		if (!l) {
			cachedData = tuple;
			if (j) {
				super.a(tuple);
			}
		}
	}
}

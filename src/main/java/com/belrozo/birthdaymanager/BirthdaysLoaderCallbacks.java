/*
 * Connects the contacts loader to MainActivity. Creating a loader shows progress and disables
 * refresh. When the loader with id 2 finishes, event birthdays go to the fragment at pager
 * position 0 and contacts without events to position 1, or to the fragments found by id when there
 * is no pager. Progress and refresh are then restored.
 */
package com.belrozo.birthdaymanager;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.ArrayList;

final class BirthdaysLoaderCallbacks implements LoaderManager.LoaderCallbacks<ContactLists> {
	private final MainActivity activity;
	public BirthdaysLoaderCallbacks(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final Loader<ContactLists> onCreateLoader(int id, Bundle args) {
		// Called for any id, and every id gets a BirthdaysLoader.
		activity.setProgressVisible(true);
		activity.setRefreshEnabled(false);
        return new BirthdaysLoader(activity);
    }

	@Override
	public final void onLoadFinished(Loader<ContactLists> loader, ContactLists data) {
		if (loader != null && activity != null) {
			// Only id 2 is handled. Any other value leaves progress shown and refresh disabled.
			switch (loader.getId()) {
                case 2:
                    // BirthdaysLoader returns null without the contacts permission; the fragments
                    // then keep their lists, but progress still ends.
                    if (data!= null) {
                        ArrayList<Birthday> events = data.events;
                        BirthdaysFragment birthdaysFragment;
                        if (activity.viewPager != null) {
                            // The casts require position 0 to hold a BirthdaysFragment and
                            // position 1 a NoBirthdaysFragment; otherwise a ClassCastException is
                            // thrown.
                            birthdaysFragment = (BirthdaysFragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 0);
                        } else {
                            birthdaysFragment = (BirthdaysFragment) activity.getSupportFragmentManager().findFragmentById(R.id.birthdays_fragment);
                        }
                        // Each list goes through prepareList, and its fragment gets the activity,
                        // before refreshList is called.
                        ArrayList<Birthday> birthdays = activity.prepareList(events);
                        birthdaysFragment.activity = activity;
                        birthdaysFragment.birthdays = birthdays;
                        birthdaysFragment.refreshList();

                        ArrayList<Birthday> contacts = data.contacts;
                        NoBirthdaysFragment noBirthdaysFragment;
                        if (activity.viewPager != null) {
                            noBirthdaysFragment = (NoBirthdaysFragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 1);
                        } else {
                            noBirthdaysFragment = (NoBirthdaysFragment) activity.getSupportFragmentManager().findFragmentById(R.id.no_birthdays_fragment);
                        }
                        ArrayList<Birthday> contactList = activity.prepareList(contacts);
                        noBirthdaysFragment.activity = activity;
                        noBirthdaysFragment.birthdays = contactList;
                        noBirthdaysFragment.refreshList();
                    }
                    activity.setProgressVisible(false);
					activity.setRefreshEnabled(true);
					break;
                default:
                    break;
			}
		}
	}

	@Override
	public final void onLoaderReset(Loader<ContactLists> loader) {
	}
}

/*
 * Shows the contacts that have no events as a plain list, one row per Birthday built from its
 * toString(), and hands row taps to NoBirthdaysItemClickListener. onCreateView makes the view, but
 * activity and birthdays are filled in from outside through the package-private fields. That is
 * why refreshList has to run again once all three are set.
 */
package com.belrozo.birthdaymanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The named contacts that have no event, by name. A tap opens the contact.
 */
public class NoBirthdaysFragment extends Fragment {

	ListView listView;
	MainActivity activity;
	ArrayList<Birthday> birthdays;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.birthdays_fragment, container, false);
		listView = (ListView) rootView.findViewById(R.id.lvBirhtdays);
		listView.setOnItemClickListener(new NoBirthdaysItemClickListener(this));
		refreshList();
		return rootView;
	}

	/**
	 * Returns quietly until the view, the data and the activity are all set.
	 */
	final void refreshList() {
		if (listView == null || birthdays == null || activity == null) {
			return;
		}
		// A new adapter on every call, so the list shows the current contents of birthdays, even
		// if another list was put in its place.
		listView.setAdapter(new ArrayAdapter<Birthday>(activity, android.R.layout.simple_list_item_1, birthdays));
	}
}

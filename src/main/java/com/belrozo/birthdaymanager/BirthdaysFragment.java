/*
 * Shows the birthday list in a ListView. The birthdays and activity fields are set from outside,
 * and refreshList does nothing until the list view, birthdays and activity are all present. It
 * then builds a fresh adapter and keeps the current scroll position.
 */
package com.belrozo.birthdaymanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class BirthdaysFragment extends Fragment{

	ListView listView;
	MainActivity activity;
	ArrayList<Birthday> birthdays;

	public BirthdaysFragment() {
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.birthdays_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.lvBirhtdays);
		listView.setOnItemClickListener(new ShowDetailsItemClickListener(this));
        refreshList();
		return rootView;
	}

	final void refreshList() {
		if (listView==null){return;}
		if (birthdays==null){return;}
		if (activity==null){return;}
		// The first visible row and its pixel offset (0 when no row exists) are saved before
		// setAdapter resets the list, and are restored afterwards.
		int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
		BirthdayListAdapter adapter = new BirthdayListAdapter(activity, birthdays);
		listView.setAdapter(adapter);
        listView.setSelectionFromTop(index, top);
	}
}

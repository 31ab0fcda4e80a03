/*
 * Main screen listing birthdays from the contacts, either in two pager tabs or, on large screens,
 * side by side. onCreate sets up the pager and tabs, the help panel and the enjoy prompt,
 * schedules alarms, asks for the contacts permission and starts loader 2 with
 * BirthdaysLoaderCallbacks. Loader 1 runs the date report. Search text is kept in searchQuery,
 * each change restarts loader 2, and prepareList filters by it. refreshContacts is the one reload
 * path used by the menu, the search, the permission result and onResume.
 */
package com.belrozo.birthdaymanager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.belrozo.common.EnjoyPromptFragment;
import com.belrozo.common.EnjoyPromptListener;

import java.util.ArrayList;

/**
 * The launcher: upcoming events on the first page, contacts without events on the second.
 */
public class MainActivity extends AppCompatActivity implements EnjoyPromptListener, SearchView.OnQueryTextListener {

    ViewPager viewPager;
    SearchView searchView;
    /**
     * The current search text; when it is null or empty, prepareList applies no filter.
     */
    String searchQuery;
    /**
     * Checked and cleared in onResume, which then reloads.
     */
    boolean refreshPending = false;
    private MenuItem refreshItem;
    /**
     * Remembers the wanted state while the menu doesn't exist yet, and onCreateOptionsMenu applies
     * it.
     */
    private boolean refreshEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences preferences = getSharedPreferences("Brat", Context.MODE_PRIVATE);

        // The large-screen layout holds both fragments side by side and has no pager.
        viewPager = (ViewPager) findViewById(R.id.pager);
        if (viewPager != null) {
            MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            // The loader callbacks find the pages through instantiateItem, so both are made now,
            // before a load can end; the pager's own lookups then find the same fragments.
            adapter.startUpdate(viewPager);
            adapter.instantiateItem(viewPager, 0);
            adapter.instantiateItem(viewPager, 1);
            adapter.finishUpdate(viewPager);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            MainTabSelectedListener tabListener = new MainTabSelectedListener(this);
            actionBar.addTab(actionBar.newTab().setText(R.string.tab_events).setTabListener(tabListener));
            actionBar.addTab(actionBar.newTab().setText(R.string.tab_no_events).setTabListener(tabListener));
            viewPager.addOnPageChangeListener(new MainPageChangeListener(this, actionBar));
        }

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        View help = findViewById(R.id.help_layout);
        // SHOW_HELP defaults to true, so a first start shows the panel with its dismiss button
        // wired; once the value is false, the view is taken out of the layout.
        if (preferences.getBoolean("SHOW_HELP", true)) {
            findViewById(R.id.btnHelpDismiss).setOnClickListener(new HelpDismissListener(this, mainLayout, help, preferences));
        } else {
            mainLayout.removeView(help);
        }

        // The prompt comes at the third start and stays away once it has been answered.
        int starts = preferences.getInt("STARTS", 0) + 1;
        preferences.edit().putInt("STARTS", starts).apply();
        // On recreation savedInstanceState is non-null and the fragment manager restores a prompt
        // already added, so this check avoids adding a second one.
        if (savedInstanceState == null && starts >= 3 && !preferences.getBoolean("ENJOY_ANSWERED", false)) {
            EnjoyPromptFragment prompt = new EnjoyPromptFragment();
            Bundle arguments = new Bundle();
            arguments.putString("param_app_name", getString(R.string.main_activity_name));
            prompt.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.prompt_container, prompt, "prompt").commit();
        }

        // Runs on every creation, whether or not the contacts permission is held.
        UpdateUIReceiver.scheduleAllAlarms(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; onRequestPermissionsResult checks neither this code nor the grant
            // results.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
        // initLoader keeps an existing loader 2 across recreation, so a rotation doesn't start a
        // new load.
        getSupportLoaderManager().initLoader(2, null, new BirthdaysLoaderCallbacks(this));
        startReport();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both calls run whatever the answer was, because startReport checks the permission again
        // itself.
        refreshContacts();
        startReport();
    }

    /**
     * The report of unreadable dates runs once the contacts can be read, until its callbacks
     * record that it ran.
     */
    private void startReport() {
        if (getSharedPreferences("Brat", Context.MODE_PRIVATE).getInt("TFPR", 0) < 400
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // initLoader reuses loader 1 if it already exists, so calls from both onCreate and the
            // permission result don't start the report twice.
            getSupportLoaderManager().initLoader(1, null, new ContactsLoaderCallbacks(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A contact badge was used: the contact may have changed meanwhile.
        if (refreshPending) {
            refreshPending = false;
            // Uses restartLoader through refreshContacts, so the data is read again even though
            // loader 2 already holds a result.
            refreshContacts();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchMenuListener(this));
        refreshItem = menu.findItem(R.id.action_refresh);
        // Applies any state set through setRefreshEnabled before the menu existed.
        refreshItem.setEnabled(refreshEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            refreshContacts();
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Stored before the reload so that the new load sees this text; every keystroke reloads.
        searchQuery = newText;
        refreshContacts();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already follows each change, so submitting only hides the keyboard, and true
        // marks the submit as handled.
        hideSoftKeyboard();
        return true;
    }

    @Override
    public void onPromptAnswer(int answer) {
        EnjoyPromptFragment prompt = (EnjoyPromptFragment) getSupportFragmentManager().findFragmentByTag("prompt");
        if (prompt != null) {
            getSupportFragmentManager().beginTransaction().remove(prompt).commit();
        }
        // Setting ENJOY_ANSWERED keeps the prompt from being added on any later start.
        getSharedPreferences("Brat", Context.MODE_PRIVATE).edit().putBoolean("ENJOY_ANSWERED", true)
                .putInt("ENJOY_ANSWER", answer).apply();
    }

    /**
     * Keeps the entries whose name holds the search text, ignoring case; all of them without one.
     */
    final ArrayList<Birthday> prepareList(ArrayList<Birthday> list) {
        // Example: the query "AN" becomes "an", so "Anna" and "Joan" are kept and "Bob" is
        // dropped. With no query, the same list object comes back unfiltered.
        if (list == null || searchQuery == null || searchQuery.length() == 0) {
            return list;
        }
        String query = searchQuery.toLowerCase();
        ArrayList<Birthday> result = new ArrayList<Birthday>();
        for (Birthday birthday : list) {
            // Entries without a name never match a search.
            if (birthday.name != null && birthday.name.toLowerCase().contains(query)) {
                result.add(birthday);
            }
        }
        return result;
    }

    final void setProgressVisible(boolean visible) {
        findViewById(R.id.progress).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        // Null until onCreateOptionsMenu runs, so the state is then kept only in refreshEnabled.
        if (refreshItem != null) {
            refreshItem.setEnabled(enabled);
        }
    }

    final void showContactDetails(String lookupKey) {
        // A lookup URI finds the contact by its lookup key rather than by its row id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey));
        startActivity(intent);
    }

    final void refreshContacts() {
        // restartLoader drops any running load of loader 2 and starts a new one, unlike the
        // initLoader call in onCreate.
        getSupportLoaderManager().restartLoader(2, null, new BirthdaysLoaderCallbacks(this));
    }

    final void hideSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token covers whichever view in the window holds the keyboard.
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}

/*
 * Shows the alarm dialog fragment, tagged "AlertFragment", only when the contacts read permission
 * is granted; otherwise the activity finishes at once without showing anything.
 */
package com.belrozo.birthdaymanager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

public class AlertActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS)==PackageManager.PERMISSION_GRANTED) {
			AlarmDialogFragment fragment = new AlarmDialogFragment();
			fragment.show(getSupportFragmentManager(), "AlertFragment");
		}
		else{
    		finish();
		}
    }
}

/*
 * Handles the OK button of the alarm dialog: with exactly one event it opens that contact's card,
 * with several it opens MainActivity, and with none it opens nothing. In every case it then
 * finishes the host activity and cancels the notification if its id is positive.
 */
package com.belrozo.birthdaymanager;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

final class AlarmDialogOkListener implements DialogInterface.OnClickListener {

    final AlarmDialogFragment owner;
    final int contactCount;
    final String contactLookupKey;
    final int notificationId;
    final NotificationManager notificationManager;

    AlarmDialogOkListener(AlarmDialogFragment fragment, int contactCount,
                                 String contactLookupKey, int notificationId,
                                 NotificationManager notificationManager) {
        this.owner = fragment;
        this.contactCount = contactCount;
        this.contactLookupKey = contactLookupKey;
        this.notificationId = notificationId;
        this.notificationManager = notificationManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.contactCount == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The contact is addressed by its lookup key appended to the contacts lookup URI,
            // typed as a single contact item.
            Uri contactLookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, this.contactLookupKey);
            intent.setDataAndType(contactLookupUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            // NEW_TASK starts the contact screen in its own task, apart from the alarm activity
            // that is finished just after.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.owner.startActivity(intent);
        } else if (this.contactCount > 1) {
            Intent intent = new Intent(this.owner.getContext(), MainActivity.class);
            this.owner.startActivity(intent);
        }
        this.owner.getActivity().finish();
        // Ids of 0 or below, including the -1 default from the intent, leave every notification in
        // place.
        if (this.notificationId > 0) {
            this.notificationManager.cancel(this.notificationId);
        }

    }
}

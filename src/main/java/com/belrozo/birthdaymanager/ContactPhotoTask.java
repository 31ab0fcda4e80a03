package com.belrozo.birthdaymanager;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.QuickContactBadge;

/**
 * Loads a contact photo off the UI thread and sets it on the badge afterwards.
 */
public final class ContactPhotoTask extends AsyncTask<Void, Void, Bitmap> {

    private ContactEventReader repository;
    private Birthday contact;
    private QuickContactBadge photoBadge;

    public ContactPhotoTask(
            ContactEventReader repository,
            Birthday contact,
            QuickContactBadge badge) {

        this.repository = repository;
        this.contact = contact;
        this.photoBadge = badge;
    }

    @Override
    protected final Bitmap doInBackground(Void... params) {

        Bitmap bitmap = null;

        // A non-empty photoId takes precedence over the photo URI. Without a reader the result is
        // null.
        if (repository != null) {
            if (contact.photoId != null && !contact.photoId.isEmpty())
                bitmap = repository.loadDataPhoto(contact.photoId);
            else
                bitmap = repository.loadContactPhoto(contact.photoUri);
            }

        return bitmap;
    }


    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        // A null bitmap or badge, or a badge reused for another contact, leaves the current image
        // untouched.
        if (photoBadge != null && bitmap != null && photoBadge.getTag() == contact)
            photoBadge.setImageBitmap(bitmap);
    }
}

/*
 * Reads event rows (birthday, anniversary, custom, other) from the Android contacts provider and
 * turns them into Birthday entries. It also has helpers for contact photos and for raw date
 * reports. loadEvents does the main work: it queries Data rows of the Event mimetype and parses
 * each START_DATE with BirthdayDateParser. It fills in the name, lookup URI and subtitle, merges
 * repeats, adds the owner's profile events on newer devices, sorts the list and caches it in
 * cachedEvents. getEventsInDays and findContactsWithoutEvents build on that cached list. The two
 * photo loaders share one lazily decoded default bitmap, and loadRawEvents with accountTypeOf
 * supplies the unreadable-date reports.
 */
package com.belrozo.birthdaymanager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public final class ContactEventReader
{
	final private ContentResolver resolver;
	final private Context context;
	/**
	 * Decoded the first time any method needs it. It is then reused as the fallback image and as
	 * the width and height that every loaded photo is scaled to.
	 */
	private Bitmap defaultPhoto = null;
	final private static Boolean sampleMode = false;
	/**
	 * Set only after a successful contacts query. From then on loadEvents returns this same list
	 * object, so every caller on this instance shares it, and a new reader is needed to see newer
	 * contact data.
	 */
	private ArrayList<Birthday> cachedEvents = null;

	public ContactEventReader(Context context)
	{
		resolver = context.getContentResolver();
		this.context = context;
	}

	/**
	 * Stretches each axis separately, so the aspect ratio can change. For example, a 200 by 100
	 * bitmap scaled to 96 by 96 gets a width factor of 0.48 and a height factor of 0.96. Note that
	 * the parameters take height before width.
	 */
	private static Bitmap scaleBitmap(Bitmap bm, int newHeight, int newWidth)
	{

		int width = bm.getWidth();
		int height = bm.getHeight();

		float widthScale = (float) newWidth / width;
		float heightScale = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(widthScale, heightScale);

		Bitmap scaledBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return scaledBitmap;

	}

	/**
	 * Returns the account type of the raw contact with this _ID, or null when the query gives no
	 * cursor or no row. Each call is a separate provider query, and loadRawEvents makes one call
	 * per event row.
	 */
	private String accountTypeOf(Long id)
	{
		String ret = null;
		final String RAW_CONTACT_ACCOUNT_TYPE_PROJECTION[] = { ContactsContract.RawContacts.ACCOUNT_TYPE };
		final String RAW_CONTACT_WHERE_CONDITION = ContactsContract.RawContacts._ID + "= ?";
		final String[] RAW_CONTACT_WHERE_PARAMS = { id.toString() };
		Cursor cursor = null;

		cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, RAW_CONTACT_ACCOUNT_TYPE_PROJECTION,
				RAW_CONTACT_WHERE_CONDITION, RAW_CONTACT_WHERE_PARAMS, null);
		if (cursor == null) return null;
		try
		{
			int accountTypeColumn = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
			if (cursor.moveToNext())
			{
				ret = cursor.getString(accountTypeColumn);
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return ret;

	}

	/**
	 * Formats as short weekday, two-digit day and short month in the default locale at call time,
	 * for example Tue 05 Mar in English.
	 */
	public static SimpleDateFormat createDateFormat()
	{
		return new SimpleDateFormat("E dd MMM", Locale.getDefault());
	}

	/**
	 * Adds the device owner's profile events to list, using the same parsing, subtitle and merge
	 * rules as loadEvents, and merges them against the entries already in list. Unlike loadEvents,
	 * it keeps rows with a null name. Profile needs API 14, so loadEvents calls this only on such
	 * devices.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void addProfileEvents(ArrayList<Birthday> list)
	{
		// This is the profile's data directory, which holds its Event rows among other data kinds;
		// the MIMETYPE filter below keeps only the events.
		final Uri uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
				ContactsContract.Contacts.Data.CONTENT_DIRECTORY);

		final String[] PROFILE_PROJECTION = { ContactsContract.Profile._ID, getPhotoColumn(),
				ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Data.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.START_DATE,
				ContactsContract.CommonDataKinds.Event.LABEL
		};

		final String PROFILE_WHERE_CONDITION = ContactsContract.Data.MIMETYPE + "= ?";
		final String[] PROFILE_WHERE_PARAMS = { ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE };
		Cursor cursor = null;
		cursor = resolver.query(uri, PROFILE_PROJECTION, PROFILE_WHERE_CONDITION, PROFILE_WHERE_PARAMS, null);
		// With no cursor, the list is left unchanged.
		if (cursor == null) return;
		try
		{
			final int colLookupKey = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
			final int colDisplayName = cursor.getColumnIndex(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ContactsContract.Data.DISPLAY_NAME
					: ContactsContract.CommonDataKinds.Note.DISPLAY_NAME);
			final int eventIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
			final int typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE);
			final int labelIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL);
			final int idIndex = cursor.getColumnIndex(ContactsContract.RawContacts._ID);
			final Locale locale = Locale.getDefault();

			while (cursor.moveToNext())
			{
				// Rows whose date text the parser cannot read (null) are skipped without notice.
				Calendar cal = BirthdayDateParser.parse(cursor.getString(eventIndex), locale);
				if (cal != null)
				{

					Long contactId = cursor.getLong(idIndex);
					String lookupKey = cursor.getString(colLookupKey);
					Birthday contact;
					// Any exception while building or merging drops only this row. For example, a
					// null or non-numeric TYPE makes parseInt throw.
					try
					{
						contact = new Birthday();
						contact.lookupKey = lookupKey;
						Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId.longValue(), lookupKey);
						contact.photoUri = lookupUri;
						contact.name = cursor.getString(colDisplayName);
						contact.photoId = null;
						contact.computeNextBirthday(cal);
						// A TYPE that matches none of these cases leaves subtitle unassigned by
						// this method.
						switch (Integer.parseInt(cursor.getString(typeIndex)))
						{
							case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY:
							{
								contact.subtitle = context.getResources().getString(R.string.name_birthday);
								break;
							}
							case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY:
							{
								contact.subtitle = context.getResources().getString(R.string.name_anniversary);
								break;
							}
							case ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM:
							{
								contact.subtitle = cursor.getString(labelIndex);
								if (contact.subtitle == null)
								{
									contact.subtitle = context.getResources().getString(R.string.name_other);
								}
								break;
							}
							case ContactsContract.CommonDataKinds.Event.TYPE_OTHER:
							{
								contact.subtitle = context.getResources().getString(R.string.name_other);
								break;
							}
						}

						// Year, month and day of the birthDate that computeNextBirthday has just
						// set. These form the key for finding the same event already in list.
						Calendar calSecondary = Calendar.getInstance();
						calSecondary.setTime(contact.birthDate);
						int cyear = calSecondary.get(Calendar.YEAR);
						int cmonth = calSecondary.get(Calendar.MONTH);
						int cday = calSecondary.get(Calendar.DAY_OF_MONTH);
						Boolean addToList = true;
						// An earlier entry counts as the same event when the lookup key, the year,
						// month and day of birthDate, and the subtitle all match; the new row is
						// then dropped. Two rows of one contact with different labels on the same
						// date are both kept.
						for (Birthday secondary : list)
						{
							calSecondary = Calendar.getInstance();
							calSecondary.setTime(secondary.birthDate);
							if (secondary.lookupKey.equals(contact.lookupKey))
							{
								if (calSecondary.get(Calendar.DAY_OF_MONTH) == cday
										&& calSecondary.get(Calendar.MONTH) == cmonth
										&& calSecondary.get(Calendar.YEAR) == cyear)
								{
									if (contact.subtitle.equals(secondary.subtitle))
									{
										addToList = false;
										// If the kept entry has no positive birthYear but this row
										// has one, the kept entry is recomputed from this row's
										// date so the year is not lost.
										if (secondary.birthYear <= 0 && contact.birthYear > 0)
										{
											secondary.computeNextBirthday(cal);
										}
										break;
									}
								}
							}
						}
						if (addToList)
						{
							list.add(contact);
						}
					}
					catch (Exception ex)
					{}
				}
			}
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * PHOTO_URI is only available from Honeycomb; older versions use PHOTO_ID. loadEvents compares
	 * against this choice to decide whether photoId is filled.
	 */
	@SuppressLint("InlinedApi")
	private static String getPhotoColumn()
	{
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			return ContactsContract.CommonDataKinds.Event.PHOTO_URI;
		}
		else
		{
			return ContactsContract.CommonDataKinds.Event.PHOTO_ID;
		}

	}

	/**
	 * Opens the photo for a contact URI, such as the photoUri that loadEvents stores, and returns
	 * it at the default photo's size. A contact with no photo gives a null stream, so the default
	 * is kept. An undecodable stream or any exception also gives the default.
	 */
	final Bitmap loadContactPhoto(Uri photoUri)
	{

		if (defaultPhoto == null)
		{
			defaultPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_widget_def);
		}
		Bitmap ret = defaultPhoto;
		// try-with-resources closes the stream on every path, including when decoding throws.
		try (InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(resolver, photoUri))
		{
			if (is != null)
			{
				ret = BitmapFactory.decodeStream(is);
				if (ret != null)
				{
					// Scales only when a dimension differs; if the sizes are equal, the decoded
					// bitmap is returned as it is.
					if (ret.getWidth() != defaultPhoto.getWidth() || ret.getHeight() != defaultPhoto.getHeight())
					{
						ret = scaleBitmap(ret, defaultPhoto.getHeight(), defaultPhoto.getWidth());
					}
				}
				else
				{
					ret = defaultPhoto;
				}
			}
		}
		catch (Exception ex)
		{
			ret = defaultPhoto;
		}
		return ret;
	}

	/**
	 * Like loadContactPhoto, but reads the PHOTO blob of the Data row whose id is appended to
	 * Data.CONTENT_URI. That id matches what loadEvents stores in photoId when PHOTO_ID is the photo
	 * column. Any failure or a missing blob gives the shared default photo.
	 */
	final Bitmap loadDataPhoto(String id)
	{
		if (defaultPhoto == null)
		{
			defaultPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_widget_def);
		}

		Bitmap ret = null;

		try
		{
			// Appending the id selects a single Data row. PHOTO is the only column requested,
			// which is why getBlob reads index 0.
			final Uri photoUri = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, id);
			final Cursor cursor = resolver.query(photoUri, new String [] {ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
			if(cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						byte[] data = cursor.getBlob(0);
						if (data != null)
						{
							ret = BitmapFactory.decodeByteArray(data, 0, data.length);
						}
					}
				}
				finally
				{
					cursor.close();
				}
			}
			if(ret != null)
			{
				if (ret.getWidth() != defaultPhoto.getWidth() || ret.getHeight() != defaultPhoto.getHeight())
				{
					ret = scaleBitmap(ret, defaultPhoto.getHeight(), defaultPhoto.getWidth());
				}
			}
			else
			{
				ret = defaultPhoto;
			}
		}
		catch (Exception ex)
		{
			ret = defaultPhoto;
		}
		return ret;

	}

	/**
	 * Returns every readable contact event as a merged, sorted Birthday list, or null when the
	 * Data query gives no cursor. A null result is not cached, so the next call queries again.
	 */
	public final ArrayList<Birthday> loadEvents()
	{
		if (sampleMode)
		{
			if (defaultPhoto == null)
			{
				defaultPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_widget_def);
			}
			ArrayList<Birthday> list = new ArrayList<Birthday>();
			Locale locale = Locale.getDefault();
			Birthday cl;

			cl = new Birthday();
			cl.lookupKey = "1";
			cl.name = "Vasya petrovich";
			cl.computeNextBirthday(BirthdayDateParser.parse("3/25/2001", locale));
			list.add(cl);

			cl = new Birthday();
			cl.lookupKey = "2";
			cl.name = "Pantelemon vasiliya";
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 1);
			cl.computeNextBirthday(cal);
			list.add(cl);

			cl = new Birthday();
			cl.lookupKey = "3";
			cl.name = "Petro";
			cal = Calendar.getInstance();
			cl.computeNextBirthday(cal);
			list.add(cl);

			cl = new Birthday();
			cl.lookupKey = "4";
			cl.name = "Fuflo";
			cal = Calendar.getInstance();
			cl.computeNextBirthday(cal);
			list.add(cl);

			cl = new Birthday();
			cl.lookupKey = "5";
			cl.name = "Uklomane fig na trukat";
			cal = Calendar.getInstance();
			cl.computeNextBirthday(cal);
			list.add(cl);

			cl = new Birthday();
			cl.lookupKey = "6";
			cl.name = "afaDSD";
			cal = Calendar.getInstance();
			cl.computeNextBirthday(cal);
			list.add(cl);

			cl = new Birthday();
			cl.lookupKey = "7";
			cl.name = "ASDACASCADCt";
			cal = Calendar.getInstance();
			cl.computeNextBirthday(cal);
			list.add(cl);

			cl = new Birthday();
			cl.lookupKey = "8";
			cl.name = "klhjklhkljhkat";
			cal = Calendar.getInstance();
			cl.computeNextBirthday(cal);
			list.add(cl);

			cl = new Birthday();
			cl.lookupKey = "9";
			cl.name = "yrtjkh,kat";
			cal = Calendar.getInstance();
			cl.computeNextBirthday(cal);
			list.add(cl);

			cl = new Birthday();
			cl.lookupKey = "10";
			cl.name = "Uklomanskljrukat";
			cal = Calendar.getInstance();
			cl.computeNextBirthday(cal);
			list.add(cl);

			Collections.sort(list, new BirthdayComparator(true));
			return list;
		}
		else
		{
			// Cache hit: returns the same list object as earlier calls, including any changes
			// callers have made to it.
			if (cachedEvents != null) return cachedEvents;
			ArrayList<Birthday> list = new ArrayList<Birthday>();
			Uri uri = ContactsContract.Data.CONTENT_URI;
			// Data rows carry the display name and lookup key alongside the event columns, so one
			// query supplies all the Birthday fields.
			final String[] PROJECTION = { ContactsContract.Data._ID,
					getPhotoColumn(),
					ContactsContract.Contacts.LOOKUP_KEY,
					ContactsContract.Data.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Event.TYPE,
					ContactsContract.CommonDataKinds.Event.START_DATE,
					ContactsContract.CommonDataKinds.Event.LABEL
			};

			final String WHERE_CONDITION = ContactsContract.Data.MIMETYPE + "= ?";
			final String[] WHERE_PARAMS = { ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE };
			Cursor cursor = null;
			cursor = resolver.query(uri, PROJECTION, WHERE_CONDITION, WHERE_PARAMS, null);
			if (cursor != null)
			{
				try
				{
					final int colLookupKey = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
					final int colDisplayName = cursor.getColumnIndex(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ContactsContract.Data.DISPLAY_NAME
							: ContactsContract.CommonDataKinds.Note.DISPLAY_NAME);
					final int eventIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
					final int typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE);
					final int labelIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL);
					final int idIndex = cursor.getColumnIndex(ContactsContract.Data._ID);
					// On newer devices this column is PHOTO_URI. Its value is not read, because
					// photoId stays null in that case.
					final int photoIdIndex = cursor.getColumnIndex(getPhotoColumn());
					// With PHOTO_URI available the photo is reached through photoUri and photoId
					// stays null. Otherwise photoId holds the PHOTO_ID value for loadDataPhoto.
					final Boolean usingPhotoUri = !ContactsContract.CommonDataKinds.Event.PHOTO_ID
							.equals(getPhotoColumn());

					final Locale locale = Locale.getDefault();

					while (cursor.moveToNext())
					{
						Calendar cal = BirthdayDateParser.parse(cursor.getString(eventIndex), locale);
						if (cal != null)
						{

							// This value comes from the Data _ID column. It is passed with the
							// lookup key to getLookupUri, and the result is kept as photoUri.
							Long contactId = cursor.getLong(idIndex);
							String lookupKey = cursor.getString(colLookupKey);
							Birthday contact;
							try
							{
								contact = new Birthday();
								contact.lookupKey = lookupKey;
								Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId.longValue(),
										lookupKey);
								contact.photoUri = lookupUri;
								contact.name = cursor.getString(colDisplayName);
								if (usingPhotoUri)
								{
									contact.photoId = null;
								}
								else
								{
									contact.photoId = cursor.getString(photoIdIndex);
								}
								contact.computeNextBirthday(cal);
								// Same mapping as addProfileEvents: fixed strings for birthday,
								// anniversary and other. Custom events use the row's LABEL,
								// falling back to the other string when LABEL is null. A null or
								// non-numeric TYPE throws, and the row is skipped.
								switch (Integer.parseInt(cursor.getString(typeIndex)))
								{
									case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY:
									{
										contact.subtitle = context.getResources().getString(R.string.name_birthday);
										break;
									}
									case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY:
									{
										contact.subtitle = context.getResources().getString(
												R.string.name_anniversary);
										break;
									}
									case ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM:
									{
										contact.subtitle = cursor.getString(labelIndex);
										if (contact.subtitle == null)
										{
											contact.subtitle = context.getResources().getString(R.string.name_other);
										}
										break;
									}
									case ContactsContract.CommonDataKinds.Event.TYPE_OTHER:
									{
										contact.subtitle = context.getResources().getString(R.string.name_other);
										break;
									}
								}
								Calendar calSecondary = Calendar.getInstance();
								calSecondary.setTime(contact.birthDate);
								int cyear = calSecondary.get(Calendar.YEAR);
								int cmonth = calSecondary.get(Calendar.MONTH);
								int cday = calSecondary.get(Calendar.DAY_OF_MONTH);
								Boolean addToList = true;
								// Same merge check as addProfileEvents: a matching lookup key,
								// year, month, day and subtitle means the row is folded into the
								// earlier entry.
								for (Birthday secondary : list)
								{
									calSecondary = Calendar.getInstance();
									calSecondary.setTime(secondary.birthDate);
									if (secondary.lookupKey.equals(contact.lookupKey))
									{
										if (calSecondary.get(Calendar.DAY_OF_MONTH) == cday
												&& calSecondary.get(Calendar.MONTH) == cmonth
												&& calSecondary.get(Calendar.YEAR) == cyear)
										{
											if (contact.subtitle.equals(secondary.subtitle))
											{
												addToList = false;
												if (secondary.birthYear <= 0 && contact.birthYear > 0)
												{
													secondary.computeNextBirthday(cal);
												}
												break;
											}
										}
									}
								}
								// Rows with no display name are left out of the main list.
								if (addToList && contact.name != null)
								{
									list.add(contact);
								}
							}
							catch (Exception ex)
							{
								// skip this row
							}
						}
					}
				}
				finally
				{
					cursor.close();
				}
				// Profile events are added after the cursor is closed, so they merge against all
				// the contact events. The whole list is then sorted once with
				// BirthdayComparator(true).
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) addProfileEvents(list);
				Collections.sort(list, new BirthdayComparator(true));
			}
			else
			{
				// No cursor: returns null and leaves cachedEvents untouched.
				return null;
			}

			cachedEvents = list;
			return list;
		}

	}

	/**
	 * Filters the list from loadEvents, cached or fresh, for entries whose daysUntil exactly
	 * equals the argument. A null from loadEvents is passed on as null, and no match gives an
	 * empty list.
	 */
	public final ArrayList<Birthday> getEventsInDays(int daysUntil)
	{
		ArrayList<Birthday> list = new ArrayList<Birthday>();
		ArrayList<Birthday> events = loadEvents();
		if (events == null) return null;
		for (Birthday contact : events)
		{
			if (contact.daysUntil == daysUntil)
			{
				list.add(contact);
			}
		}
		return list;
	}

	/**
	 * Returns the event list together with every contact that has none of those events. Returns
	 * null when loadEvents or the contacts query gives no cursor. Membership is decided by lookup
	 * key using linear scans, so the cost grows with contacts times events.
	 */
	public final ContactLists findContactsWithoutEvents()
	{
		final ContactLists lists = new ContactLists(this);
		lists.events = loadEvents();
		if (lists.events == null) return null;
		lists.contacts = new ArrayList<Birthday>();

		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		final String[] PROJECTION = {
				ContactsContract.Data.LOOKUP_KEY,
				ContactsContract.Contacts.DISPLAY_NAME
		};
		// No selection is given, so every contact is read and then filtered in the loop below.
		final Cursor cursor = resolver.query(uri, PROJECTION, null, null, null);
		if (cursor != null)
		{
			try
			{
				final int lookupIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
				final int displayNameIndex = cursor
						.getColumnIndex(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ContactsContract.Contacts.DISPLAY_NAME
								: ContactsContract.CommonDataKinds.Note.DISPLAY_NAME);
				while (cursor.moveToNext())
				{
					String lookupKey = cursor.getString(lookupIndex);
					Boolean addnew = true;
					for (Birthday contact : lists.events)
					{
						if (contact.lookupKey.equals(lookupKey))
						{
							addnew = false;
							break;
						}
					}

					if (addnew)
					{
						// A second scan stops the same lookup key from being added twice if the
						// provider returns it on more than one row.
						for (Birthday contact : lists.contacts)
						{
							if (contact.lookupKey.equals(lookupKey))
							{
								addnew = false;
								break;
							}
						}
						if (addnew)
						{
							Birthday contact = new Birthday();
							contact.lookupKey = lookupKey;
							contact.name = cursor.getString(displayNameIndex);
							// A null birthDate marks these entries as having no event.
							contact.birthDate = null;
							if (contact.name != null)
							{
								lists.contacts.add(contact);
							}
						}

					}
				}
			}
			finally
			{
				cursor.close();
			}
			// Sorted with BirthdayComparator(false), while the event list keeps the order that
			// loadEvents gave it.
			Collections.sort(lists.contacts, new BirthdayComparator(false));
		}
		else
			return null;
		return lists;
	}
	
	/**
	 * Lists every non-empty event date string as stored, together with the account type of its raw
	 * contact, for the reports built by ContactEventsLoader. Dates are not parsed here.
	 */
	final public ArrayList<RawEventEntry> loadRawEvents()
	{
		ArrayList<RawEventEntry> ret = new ArrayList<RawEventEntry>();
		final String EVENT_PROJECTION[] = { 
				ContactsContract.Data.RAW_CONTACT_ID,
				ContactsContract.CommonDataKinds.Event.START_DATE };
		final String EVENT_WHERE_CONDITION = ContactsContract.Data.MIMETYPE + "= ?";
		final String[] EVENT_WHERE_PARAMS = { ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE };
		Cursor cursor = null;
		// Any exception stops the scan, but the entries collected so far are still returned.
		try
		{
			cursor = resolver.query(ContactsContract.Data.CONTENT_URI, EVENT_PROJECTION, EVENT_WHERE_CONDITION,
					EVENT_WHERE_PARAMS, null);
			if (cursor != null)
			{
				final int contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
				final int eventIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
				while (cursor.moveToNext())
				{
					Long contactId = cursor.getLong(contactIdIndex);
					String eventVal = cursor.getString(eventIndex);

					if (eventVal != null)
					{
						if (eventVal.length() > 0)
						{
							RawEventEntry entry = new RawEventEntry(this);
							entry.accountType = accountTypeOf(contactId);
							if (entry.accountType == null)
							{
								// A missing account type becomes the text null, so entries with
								// and without an account can still be grouped by a string key.
								entry.accountType = "null";
							}
							entry.eventDate = eventVal;
							ret.add(entry);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// ignored
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		return ret;
	}
}

/*
 * Stand-in for Android's contacts provider (authority com.android.contacts), used by the app's
 * start program and tests. Robolectric has no contacts provider, so this one is registered in its
 * place and filled through the public add/load methods below.
 *
 * It keeps contacts, raw contacts and data rows in an in-memory SQLite database and answers the
 * queries the app makes, with the column names of ContactsContract:
 *   contacts, contacts/#                    Contacts (lookup, display_name, photo_id, photo_uri)
 *   contacts/#/photo                        the contact's photo data row (data15 = blob)
 *   contacts/lookup/KEY[/#][/photo]         the contact, or its photo row; KEY decides, the id
 *                                           only picks among contacts sharing a key
 *   raw_contacts, raw_contacts/#            RawContacts (contact_id, account_type)
 *   data, data/#                            Data joined with its contact (lookup, display_name,
 *                                           photo_uri, account_type, ...)
 *   profile, profile/data                   the device owner's profile contact and its data
 * Contacts and data outside profile/... never include the owner's profile, as on a device.
 * ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri) queries
 * contactUri + "/photo" with projection {data15} and reads the first row's blob, which the
 * photo URIs above serve. The given projection, selection, arguments and sort order go to
 * SQLite unchanged (ANDed with the URI's own condition); unknown URIs throw
 * IllegalArgumentException. Writes through the resolver are not supported (insert gives null,
 * update and delete 0).
 */
package com.belrozo.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsProviderStandIn extends ContentProvider
{
	public static final String AUTHORITY = ContactsContract.AUTHORITY;
	/** Lookup key of the device owner's profile contact; also the profile marker in load(). */
	public static final String PROFILE_LOOKUP_KEY = "profile";

	private static final int CONTACTS = 1;
	private static final int CONTACT_ID = 2;
	private static final int CONTACT_PHOTO = 3;
	private static final int LOOKUP = 4;
	private static final int LOOKUP_ID = 5;
	private static final int LOOKUP_PHOTO = 6;
	private static final int LOOKUP_ID_PHOTO = 7;
	private static final int RAW_CONTACTS = 8;
	private static final int RAW_CONTACT_ID = 9;
	private static final int DATA = 10;
	private static final int DATA_ID = 11;
	private static final int PROFILE = 12;
	private static final int PROFILE_DATA = 13;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(AUTHORITY, "contacts/#", CONTACT_ID);
		MATCHER.addURI(AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
		MATCHER.addURI(AUTHORITY, "contacts/lookup/*", LOOKUP);
		MATCHER.addURI(AUTHORITY, "contacts/lookup/*/#", LOOKUP_ID);
		MATCHER.addURI(AUTHORITY, "contacts/lookup/*/photo", LOOKUP_PHOTO);
		MATCHER.addURI(AUTHORITY, "contacts/lookup/*/#/photo", LOOKUP_ID_PHOTO);
		MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_CONTACT_ID);
		MATCHER.addURI(AUTHORITY, "data", DATA);
		MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
		MATCHER.addURI(AUTHORITY, "profile", PROFILE);
		MATCHER.addURI(AUTHORITY, "profile/data", PROFILE_DATA);
	}

	/** Photo URI of a contact with a photo, as the real provider gives for thumbnail-only photos. */
	private static final String PHOTO_URI_SQL = "CASE WHEN c.photo_id IS NULL THEN NULL"
			+ " ELSE 'content://" + AUTHORITY + "/contacts/' || c._id || '/photo' END";

	private static final String[] SCHEMA = {
			"CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT NOT NULL, display_name TEXT,"
					+ " photo_id INTEGER, is_user_profile INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER NOT NULL,"
					+ " account_type TEXT)",
			"CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER NOT NULL,"
					+ " mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)",
			"CREATE VIEW view_contacts AS SELECT c._id AS _id, c.lookup AS lookup,"
					+ " c.display_name AS display_name, c.photo_id AS photo_id, " + PHOTO_URI_SQL
					+ " AS photo_uri, c.is_user_profile AS is_user_profile FROM contacts c",
			"CREATE VIEW view_raw_contacts AS SELECT r._id AS _id, r.contact_id AS contact_id,"
					+ " r.account_type AS account_type, c.is_user_profile AS raw_contact_is_user_profile"
					+ " FROM raw_contacts r JOIN contacts c ON r.contact_id = c._id",
			"CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
					+ " r.contact_id AS contact_id, d.mimetype AS mimetype, d.data1 AS data1,"
					+ " d.data2 AS data2, d.data3 AS data3, d.data15 AS data15, c.lookup AS lookup,"
					+ " c.display_name AS display_name, c.photo_id AS photo_id, " + PHOTO_URI_SQL
					+ " AS photo_uri, r.account_type AS account_type,"
					+ " c.is_user_profile AS is_user_profile"
					+ " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
					+ " JOIN contacts c ON r.contact_id = c._id" };

	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		database();
		return true;
	}

	private synchronized SQLiteDatabase database()
	{
		if (db == null)
		{
			db = SQLiteDatabase.create(null);
			for (String sql : SCHEMA)
			{
				db.execSQL(sql);
			}
		}
		return db;
	}

	/** Closes the database (for tests, see ContentProvider.shutdown); later use starts empty. */
	@Override
	public synchronized void shutdown()
	{
		if (db != null)
		{
			db.close();
			db = null;
		}
	}

	// ---------------------------------------------------------------- filling

	/**
	 * Adds a raw contact with this account type (null for none) and returns its id. The raw
	 * contact joins the contact with this lookup key, which is created with this display name
	 * (null allowed) when there is none yet; an existing contact keeps its name.
	 */
	public long addContact(String lookupKey, String name, String accountType)
	{
		return addRawContact(lookupKey, name, accountType, false);
	}

	/**
	 * Adds an event data row (Event.CONTENT_ITEM_TYPE) to the raw contact and returns the data
	 * row id. startDate is stored as given; type is an Event.TYPE_* value; label may be null.
	 */
	public long addEvent(long rawContactId, String startDate, int type, String label)
	{
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
		values.put(Event.START_DATE, startDate);
		values.put(Event.TYPE, type);
		values.put(Event.LABEL, label);
		long id = database().insertOrThrow("data", null, values);
		changed();
		return id;
	}

	/**
	 * Returns the raw contact id of the device owner's profile (lookup key PROFILE_LOOKUP_KEY, no
	 * account), creating it with this name when there is none yet.
	 */
	public long addProfile(String name)
	{
		Cursor c = database().rawQuery("SELECT r._id FROM raw_contacts r JOIN contacts c"
				+ " ON r.contact_id = c._id WHERE c.is_user_profile = 1 ORDER BY r._id LIMIT 1", null);
		try
		{
			if (c.moveToFirst()) return c.getLong(0);
		}
		finally
		{
			c.close();
		}
		return addRawContact(PROFILE_LOOKUP_KEY, name, null, true);
	}

	/** Adds an event to the device owner's profile (see addProfile) and returns its data row id. */
	public long addProfileEvent(String name, String startDate, int type, String label)
	{
		return addEvent(addProfile(name), startDate, type, label);
	}

	/**
	 * Adds a photo data row (Photo.CONTENT_ITEM_TYPE, blob in Photo.PHOTO) to the raw contact and
	 * makes it its contact's photo. Returns the data row id.
	 */
	public long setPhoto(long rawContactId, byte[] photo)
	{
		SQLiteDatabase d = database();
		long id;
		d.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
			values.put(Photo.PHOTO, photo);
			id = d.insertOrThrow("data", null, values);
			ContentValues contact = new ContentValues();
			contact.put(ContactsContract.Contacts.PHOTO_ID, id);
			d.update("contacts", contact, "_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)",
					new String[] { Long.toString(rawContactId) });
			d.setTransactionSuccessful();
		}
		finally
		{
			d.endTransaction();
		}
		changed();
		return id;
	}

	/** Removes every contact, raw contact and data row, the profile included. */
	public void clear()
	{
		SQLiteDatabase d = database();
		d.beginTransaction();
		try
		{
			d.delete("data", null, null);
			d.delete("raw_contacts", null, null);
			d.delete("contacts", null, null);
			d.setTransactionSuccessful();
		}
		finally
		{
			d.endTransaction();
		}
		changed();
	}

	/**
	 * Adds the contacts and events of a data file (see stubs/contacts-sample.txt) to what is
	 * already here. One line per event, fields separated by tabs:
	 * lookupKey, name, accountType, startDate, type, label. Empty or '#' lines are skipped;
	 * missing trailing fields count as empty. An empty name or account type is null; an empty
	 * date gives a contact without this event; an empty type is a birthday; an empty label is
	 * null. Lines with the same lookup key and account type share one raw contact, another
	 * account type adds a raw contact to the same contact. Lookup key PROFILE_LOOKUP_KEY puts the
	 * line on the owner's profile (its account type is ignored). A type that is not a number
	 * throws IllegalArgumentException naming the line.
	 */
	public void load(Reader in) throws IOException
	{
		BufferedReader reader = new BufferedReader(in);
		Map<String, Long> rawIds = new HashMap<String, Long>();
		String line;
		int lineNumber = 0;
		while ((line = reader.readLine()) != null)
		{
			lineNumber++;
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\t", -1);
			String lookupKey = field(f, 0);
			String name = field(f, 1);
			String accountType = field(f, 2);
			String startDate = field(f, 3);
			String typeText = field(f, 4);
			String label = field(f, 5);
			if (lookupKey == null)
			{
				throw new IllegalArgumentException("line " + lineNumber + ": no lookup key");
			}
			int type = Event.TYPE_BIRTHDAY;
			if (typeText != null)
			{
				try
				{
					type = Integer.parseInt(typeText.trim());
				}
				catch (NumberFormatException e)
				{
					throw new IllegalArgumentException("line " + lineNumber + ": bad type " + typeText);
				}
			}
			long rawId;
			if (PROFILE_LOOKUP_KEY.equals(lookupKey))
			{
				rawId = addProfile(name);
			}
			else
			{
				String key = lookupKey + "\t" + accountType;
				Long known = rawIds.get(key);
				if (known == null)
				{
					known = addContact(lookupKey, name, accountType);
					rawIds.put(key, known);
				}
				rawId = known;
			}
			if (startDate != null)
			{
				addEvent(rawId, startDate, type, label);
			}
		}
	}

	private static String field(String[] fields, int index)
	{
		if (index >= fields.length || fields[index].isEmpty()) return null;
		return fields[index];
	}

	private long addRawContact(String lookupKey, String name, String accountType, boolean profile)
	{
		SQLiteDatabase d = database();
		long rawId;
		d.beginTransaction();
		try
		{
			long contactId = -1;
			Cursor c = d.rawQuery("SELECT _id FROM contacts WHERE lookup = ? ORDER BY _id LIMIT 1",
					new String[] { lookupKey });
			try
			{
				if (c.moveToFirst()) contactId = c.getLong(0);
			}
			finally
			{
				c.close();
			}
			if (contactId < 0)
			{
				ContentValues contact = new ContentValues();
				contact.put(ContactsContract.Contacts.LOOKUP_KEY, lookupKey);
				contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
				contact.put(ContactsContract.Contacts.IS_USER_PROFILE, profile ? 1 : 0);
				contactId = d.insertOrThrow("contacts", null, contact);
			}
			ContentValues raw = new ContentValues();
			raw.put(ContactsContract.RawContacts.CONTACT_ID, contactId);
			raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
			rawId = d.insertOrThrow("raw_contacts", null, raw);
			d.setTransactionSuccessful();
		}
		finally
		{
			d.endTransaction();
		}
		changed();
		return rawId;
	}

	private void changed()
	{
		Context context = getContext();
		if (context != null)
		{
			context.getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		}
	}

	// ---------------------------------------------------------------- queries

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder)
	{
		// Nothing here checks READ_CONTACTS, so queries are answered with or without it, whereas
		// the real provider throws SecurityException when the permission is missing.
		List<String> path = uri.getPathSegments();
		String view;
		String where;
		String[] args = {};
		switch (MATCHER.match(uri))
		{
			case CONTACTS:
				view = "view_contacts";
				where = "is_user_profile = 0";
				break;
			case CONTACT_ID:
				view = "view_contacts";
				where = "_id = ?";
				args = new String[] { path.get(1) };
				break;
			case LOOKUP:
				view = "view_contacts";
				where = "_id = ?";
				args = new String[] { Long.toString(contactByLookup(path.get(2), null)) };
				break;
			case LOOKUP_ID:
				view = "view_contacts";
				where = "_id = ?";
				args = new String[] { Long.toString(contactByLookup(path.get(2), path.get(3))) };
				break;
			case CONTACT_PHOTO:
				view = "view_data";
				where = "_id = (SELECT photo_id FROM contacts WHERE _id = ?)";
				args = new String[] { path.get(1) };
				break;
			case LOOKUP_PHOTO:
				view = "view_data";
				where = "_id = (SELECT photo_id FROM contacts WHERE _id = ?)";
				args = new String[] { Long.toString(contactByLookup(path.get(2), null)) };
				break;
			case LOOKUP_ID_PHOTO:
				view = "view_data";
				where = "_id = (SELECT photo_id FROM contacts WHERE _id = ?)";
				args = new String[] { Long.toString(contactByLookup(path.get(2), path.get(3))) };
				break;
			case RAW_CONTACTS:
				view = "view_raw_contacts";
				where = "raw_contact_is_user_profile = 0";
				break;
			case RAW_CONTACT_ID:
				view = "view_raw_contacts";
				where = "_id = ?";
				args = new String[] { path.get(1) };
				break;
			case DATA:
				view = "view_data";
				where = "is_user_profile = 0";
				break;
			case DATA_ID:
				view = "view_data";
				where = "_id = ?";
				args = new String[] { path.get(1) };
				break;
			case PROFILE:
				view = "view_contacts";
				where = "is_user_profile = 1";
				break;
			case PROFILE_DATA:
				view = "view_data";
				where = "is_user_profile = 1";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (selection != null && !selection.isEmpty())
		{
			where = "(" + selection + ") AND " + where;
			args = concat(selectionArgs, args);
		}
		// The views hold only the columns listed in SCHEMA, so a projection, selection or sort
		// order naming another ContactsContract column makes SQLite throw an exception, whereas
		// the real provider answers it.
		Cursor cursor = database().query(view, projection, where, args, null, null, sortOrder);
		if (getContext() != null)
		{
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	/**
	 * The contact a lookup URI names: the one with this lookup key, preferring the given id when
	 * several share the key (the id alone is not enough, as on a device). -1 when none.
	 */
	private long contactByLookup(String lookupKey, String id)
	{
		Cursor c = database().rawQuery(
				"SELECT _id FROM contacts WHERE lookup = ? ORDER BY _id = ? DESC, _id LIMIT 1",
				new String[] { lookupKey, id == null ? "-1" : id });
		try
		{
			return c.moveToFirst() ? c.getLong(0) : -1;
		}
		finally
		{
			c.close();
		}
	}

	private static String[] concat(String[] first, String[] second)
	{
		if (first == null) first = new String[0];
		String[] all = new String[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	// ---------------------------------------------------------------- unused by the app

	@Override
	public String getType(Uri uri)
	{
		// Gives null for every URI, whereas the real provider returns the directory or item MIME
		// type, such as Contacts.CONTENT_TYPE for the contacts URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}
}

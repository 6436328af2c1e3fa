/*
 * A fake contacts provider for tests. install keeps name and number pairs in a static table and
 * registers the class under the contacts authority. query returns every row, or for phone-lookup
 * URIs only the rows whose number equals the URI's last segment, as a cursor with name and number
 * columns.
 */
package com.talrezo.fullscreencallerid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Android's contacts provider for the tests: answers Phone.CONTENT_URI and
 * PhoneLookup.CONTENT_FILTER_URI from the name and number pairs given to install, sorted by name when asked.
 */
public class TestContacts extends ContentProvider {

	/**
	 * Static, so the rows are shared by every instance; each install call replaces the previous
	 * rows, and query sees only what the latest install stored.
	 */
	private static String[][] rows = {};

	/** Registers the provider with the given name, number, name, number, ... */
	public static void install(String... nameNumberPairs) {
		// An odd argument count drops the trailing name: five arguments give two rows.
		rows = new String[nameNumberPairs.length / 2][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new String[] { nameNumberPairs[2 * i], nameNumberPairs[2 * i + 1] };
		}
		Robolectric.setupContentProvider(TestContacts.class, "com.android.contacts");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Sorting a copy keeps the stored table in install order for later queries.
		String[][] sorted = rows.clone();
		if (sortOrder != null && sortOrder.trim().equals(Phone.DISPLAY_NAME + " ASC")) {
			Arrays.sort(sorted, Comparator.comparing((String[] row) -> row[0]));
		}
		boolean lookup = uri.toString().startsWith(PhoneLookup.CONTENT_FILTER_URI.toString());
		MatrixCursor cursor = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
		for (String[] row : sorted) {
			// Exact string match with no number normalisation, so a lookup for 5551234 misses a
			// row stored as 555-1234.
			if (!lookup || row[1].equals(uri.getLastPathSegment())) {
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

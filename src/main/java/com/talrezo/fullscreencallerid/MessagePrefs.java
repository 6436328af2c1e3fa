package com.talrezo.fullscreencallerid;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's stored strings (the "incoming" and "outgoing" toggles and the messages "Msg1" to
 * "Msg4"), all kept in the default shared preferences.
 */
public class MessagePrefs {

	public static void setValue(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static String getValue(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}
}

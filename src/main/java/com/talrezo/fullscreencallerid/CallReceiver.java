package com.talrezo.fullscreencallerid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Opens the full-screen call screens: CallIncoming when the phone rings with a number, CallOutgoing
 * on a new outgoing call, each unless its toggle is "nah".
 */
public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Class<?> screen = null;
		String number = null;
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			if (!MessagePrefs.getValue(context, "outgoing", "").equalsIgnoreCase("nah")) {
				screen = CallOutgoing.class;
			}
		} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
			// Android sends the ringing state once without the number and once with it.
			number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if (!MessagePrefs.getValue(context, "incoming", "").equalsIgnoreCase("nah")) {
				screen = CallIncoming.class;
			}
		}
		if (screen != null && number != null) {
			Intent show = new Intent(context, screen);
			show.putExtra("number", number);
			show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(show);
		}
	}
}

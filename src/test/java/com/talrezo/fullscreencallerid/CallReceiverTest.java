/*
 * Sends phone broadcasts to the app and checks which activity CallReceiver starts, if any. send
 * idles the main looper so the receiver runs, then pops the next started activity, which is null
 * when nothing started. The tests cover a ringing call with a number, a ringing call without one,
 * and an outgoing call, each with and without its toggle set to "nah".
 */
package com.talrezo.fullscreencallerid;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
	Application app = RuntimeEnvironment.getApplication();

	Intent send(Intent broadcast) {
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the receiver started nothing, which is what the assertNull checks rely
		// on.
		return shadowOf(app).getNextStartedActivity();
	}

	Intent ring() {
		// Has no number extra, so tests must add EXTRA_INCOMING_NUMBER for the receiver to act.
		return new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, EXTRA_STATE_RINGING);
	}

	@Test
	public void ringingWithNumberStartsIncomingScreen() {
		Intent shown = send(ring().putExtra(EXTRA_INCOMING_NUMBER, "5550123"));
		assertEquals(CallIncoming.class.getName(), shown.getComponent().getClassName());
		assertEquals("5550123", shown.getStringExtra("number"));
		// The receiver runs outside any activity, so the started screen needs the new-task flag.
		assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void ringingWithoutNumberOrWithToggleOffStartsNothing() {
		// The first ringing broadcast, which has no number, starts nothing.
		assertNull(send(ring()));
		MessagePrefs.setValue(app, "incoming", "nah");
		assertNull(send(ring().putExtra(EXTRA_INCOMING_NUMBER, "5550123")));
	}

	@Test
	public void outgoingCallStartsOutgoingScreenUnlessToggleOff() {
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550123");
		Intent shown = send(call);
		assertEquals(CallOutgoing.class.getName(), shown.getComponent().getClassName());
		assertEquals("5550123", shown.getStringExtra("number"));
		MessagePrefs.setValue(app, "outgoing", "nah");
		// Sending the same intent again once "outgoing" is "nah" starts nothing.
		assertNull(send(call));
	}
}

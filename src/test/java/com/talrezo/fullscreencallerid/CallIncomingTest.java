/*
 * Drives CallIncoming through its whole life under Robolectric: ringing, answer, off-hook, idle,
 * decline, reply messages, reminders and audio toggles. Each test marks the phone as ringing and
 * builds the activity through start, then moves the call state with state, which idles the main
 * looper. Two shadows watch the side effects: ShadowEndCallTelephony counts endCall and
 * ShadowKeyController records media key dispatches. Both hold static state, and setUp clears it
 * before every test. at shifts the default time zone so reminder times are predictable, and
 * tearDown restores the zone.
 */
package com.talrezo.fullscreencallerid;

import static android.telephony.TelephonyManager.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import com.talrezo.fullscreencallerid.CallTestRunner.ShadowEndCallTelephony;
import com.talrezo.icallscreenchanger.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowToast;

/**
 * CallTestRunner is needed so the ITelephony class with endCall is the one loaded, which lets the
 * shadow below count ended calls.
 */
@RunWith(CallTestRunner.class)
@Config(shadows = { ShadowEndCallTelephony.class, CallIncomingTest.ShadowKeyController.class })
public class CallIncomingTest {
	/** Records each media button key as "package action key" (the real dispatch reaches no session here). */
	@Implements(MediaController.class)
	public static class ShadowKeyController extends ShadowMediaController {
		/**
		 * Static, so every controller instance appends to the same list; setUp clears it before
		 * each test.
		 */
		static List<String> keys = new ArrayList<>();
		@RealObject MediaController real;

		@Implementation
		protected boolean dispatchMediaButtonEvent(KeyEvent key) {
			// ArrayList.add always returns true, so every dispatch reports that it was handled.
			return keys.add(real.getPackageName() + " " + key.getAction() + " " + key.getKeyCode());
		}
	}

	// N is the number that setUp gives the contact name Alice; TELECOM is the session package the
	// accept button is expected to target.
	static final String N = "5550123", TELECOM = "com.android.server.telecom";
	Application app = RuntimeEnvironment.getApplication();
	TelephonyManager tm = app.getSystemService(TelephonyManager.class);
	// Captured when the test instance is created, so tearDown can undo whatever at changed.
	TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		// The end-call counter is static and shared by every test class that uses the shadow, so
		// it has to start at zero here.
		ShadowEndCallTelephony.ends = 0;
		ShadowKeyController.keys.clear();
		ShadowChoreographer.setPaused(true); // else each frame moves the clock, and the 1 ms timer never lets idle end
		TestContacts.install("Alice", N);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	CallIncoming start(String number) {
		// The telephony state is set before the activity is created, so the screen starts up
		// seeing a ringing call from this number.
		shadowOf(tm).setCallState(CALL_STATE_RINGING, number);
		return Robolectric.buildActivity(CallIncoming.class, new Intent(app, CallIncoming.class).putExtra("number", number)).setup().get();
	}

	void state(int state) {
		shadowOf(tm).setCallState(state, N);
		// Idling runs any callbacks posted for the state change, so the assertions see the
		// screen's reaction.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the default zone so the local time now is h:m:30. */
	static void at(int h, int m) {
		// Works out the offset that makes local time equal h:m:30. Epoch milliseconds modulo one
		// day give the UTC time of day. For example, at 10:00:00 UTC, at(14, 20) gives an offset
		// of 4 h 20 m 30 s. The remainder is negative when the target is earlier in the day than
		// now.
		long day = 86_400_000, off = ((h * 60 + m) * 60_000L + 30_000 - System.currentTimeMillis()) % day;
		// Folds the offset into the range from minus 12 hours up to, but not including, plus 12
		// hours while keeping its value modulo one day. For example, a raw offset of minus 20 h
		// becomes plus 4 h. Aiming at :30 leaves 30 seconds each way before the minute could
		// change during a click.
		off = (off + day + day / 2) % day - day / 2;
		TimeZone.setDefault(new SimpleTimeZone((int) off, "T"));
	}

	// Compares pixels rather than drawable objects, because the screen may load a fresh drawable
	// for the same resource; both drawables must be BitmapDrawables or the casts fail.
	static boolean icon(ImageView view, int res) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap()
				.sameAs(((BitmapDrawable) view.getResources().getDrawable(res)).getBitmap());
	}

	/** Taps speaker and mute on, then off, checking the audio state and the icons. */
	static void checkToggles(Activity a) {
		AudioManager audio = a.getSystemService(AudioManager.class);
		ImageView speaker = a.findViewById(R.id.imgspeaker), mute = a.findViewById(R.id.imgmute);
		// The first pass expects the taps to turn speaker and mute on, and the second pass expects
		// them off, so both must start off.
		for (boolean on : new boolean[] { true, false }) {
			speaker.performClick();
			mute.performClick();
			assertEquals(on, audio.isSpeakerphoneOn());
			assertEquals(on, audio.isMicrophoneMute());
			assertTrue(icon(speaker, on ? R.drawable.speskeron : R.drawable.speskeroff));
			assertTrue(icon(mute, on ? R.drawable.muteon : R.drawable.muteoff));
		}
	}

	@Test
	public void showsNumberAndContactNameOrUnknown() {
		CallIncoming a = start(N);
		assertEquals(N, a.incomingNumber.getText().toString());
		assertEquals("Alice", a.incomingName.getText().toString());
		// A number with no matching contact shows the literal "Unknown" as the name.
		assertEquals("Unknown", start("5559999").incomingName.getText().toString());
	}

	@Test
	public void offHookShowsInCallRowAndIdleResetsAudioAndFinishes() {
		AudioManager audio = app.getSystemService(AudioManager.class);
		// Silent mode is set before the call so the check after idle shows the ringer mode is left
		// as it was found.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		CallIncoming a = start(N);
		audio.setMode(AudioManager.MODE_IN_CALL);
		state(CALL_STATE_OFFHOOK);
		assertEquals(VISIBLE, a.inCallLayout.getVisibility());
		assertEquals(GONE, a.acceptLayout.getVisibility());
		state(CALL_STATE_IDLE);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		// Ending the call puts the audio mode back to normal but leaves the ringer mode alone.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void acceptAnswersTelecomSessionAndStartsDuration() {
		CallIncoming a = start(N);
		// One controller belongs to an unrelated player, so the assertion below proves accept
		// targets only the telecom session.
		for (String pkg : new String[] { "com.example.player", TELECOM }) {
			MediaController controller = new MediaController(app, new MediaSession(app, pkg).getSessionToken());
			shadowOf(controller).setPackageName(pkg);
			shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
		}
		a.acceptButton.performClick();
		// Exactly one recorded event: a single key-up of the headset hook, sent only to telecom.
		assertEquals(List.of(TELECOM + " " + KeyEvent.ACTION_UP + " " + KeyEvent.KEYCODE_HEADSETHOOK), ShadowKeyController.keys);
		// 65 seconds of looper time shows as minutes and seconds, "01:05".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		assertEquals("01:05", a.durationView.getText().toString());
		state(CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Ten more seconds after the call goes idle leave the display unchanged, so the timer
		// stops once the call ends.
		assertEquals("01:05", a.durationView.getText().toString());
	}

	@Test
	public void declineAndInCallDeclineEndCall() {
		CallIncoming a = start(N);
		a.declineButton.performClick();
		assertEquals(1, ShadowEndCallTelephony.ends);
		state(CALL_STATE_OFFHOOK);
		a.answeredDeclineButton.performClick();
		// The in-call decline button ends the call again, bringing the count to 2.
		assertEquals(2, ShadowEndCallTelephony.ends);
	}

	@Test
	public void messagePanelSendsChosenTextAndCloses() {
		// Only Msg1 to Msg3 are stored; these are the slots the panel shows and the test taps.
		for (int i = 1; i <= 3; i++) MessagePrefs.setValue(app, "Msg" + i, "text " + i);
		CallIncoming a = start(N);
		a.messageIcon.performClick();
		// Opening the panel by itself does not end the call.
		assertEquals(0, ShadowEndCallTelephony.ends);
		assertEquals(VISIBLE, a.messageFrame.getVisibility());
		assertEquals("text 1", a.msg1Text.getText().toString());
		for (int i = 2; i <= 3; i++) {
			a.findViewById(i == 2 ? R.id.lymsg2 : R.id.lymsg3).performClick();
			var sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			assertEquals(N, sent.getDestinationAddress());
			assertEquals("text " + i, sent.getText());
			// After row 2 the count is 1 and after row 3 it is 2, so each sent reply ends the call
			// once.
			assertEquals(i - 1, ShadowEndCallTelephony.ends);
		}
		a.cancelButton.performClick();
		assertEquals(GONE, a.messageFrame.getVisibility());
		a.messageIcon.performClick();
		// Back closes the open panel.
		a.onBackPressed();
		assertEquals(GONE, a.messageFrame.getVisibility());
	}

	@Test
	public void reminderStoresCallerAndToastsTime() {
		CallIncoming a = start(N);
		a.reminderIcon.performClick();
		assertEquals(0, ShadowEndCallTelephony.ends);
		assertEquals(VISIBLE, a.remindMeFrame.getVisibility());
		at(14, 20);
		// 14:20:30 plus 30 minutes gives the "14:50" toast and also ends the call.
		a.min30Layout.performClick();
		assertEquals(1, ShadowEndCallTelephony.ends);
		assertEquals("14:50", ShadowToast.getTextOfLatestToast());
		// Computed after the click, so the stored time can only be a little earlier than due; the
		// 5 second tolerance absorbs that gap.
		long due = System.currentTimeMillis() + 30 * 60_000;
		CallerDatabase db = new CallerDatabase(app);
		db.open();
		Cursor c = db.database.query("callerid", new String[] { "customername", "customerno", "time" }, null, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Alice", c.getString(0));
		assertEquals(N, c.getString(1));
		assertTrue(Math.abs(c.getLong(2) - due) < 5_000);
		a.onBackPressed();
		assertEquals(GONE, a.remindMeFrame.getVisibility());
	}

	@Test
	public void reminderTimeWrapsPastHourAndMidnight() {
		CallIncoming a = start(N);
		a.reminderIcon.performClick();
		at(23, 58);
		a.min5Layout.performClick();
		// 23:58 plus 5 minutes wraps to hour 0; neither hour nor minute is zero-padded, so the
		// toast reads "0:3".
		assertEquals("0:3", ShadowToast.getTextOfLatestToast());
		at(10, 55);
		a.min10Layout.performClick();
		// 10:55 plus 10 minutes carries into the next hour and shows "11:5".
		assertEquals("11:5", ShadowToast.getTextOfLatestToast());
		at(14, 0);
		a.min45Layout.performClick();
		assertEquals("14:45", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void speakerAndMuteToggle() {
		checkToggles(start(N));
	}
}

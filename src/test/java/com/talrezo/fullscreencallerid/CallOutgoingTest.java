/*
 * Tests CallOutgoing, which is built while the phone is already off-hook. start pauses the
 * choreographer, installs Alice's contact and sets the off-hook state, then builds the activity
 * with the dialled number. The tests cover the name lookup, the running duration, the cleanup when
 * the call goes idle, decline through the counting ShadowEndCallTelephony, and the shared speaker
 * and mute check from CallIncomingTest.
 */
package com.talrezo.fullscreencallerid;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.talrezo.fullscreencallerid.CallTestRunner.ShadowEndCallTelephony;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(CallTestRunner.class)
@Config(shadows = ShadowEndCallTelephony.class)
public class CallOutgoingTest {
	Application app = RuntimeEnvironment.getApplication();
	TelephonyManager tm = app.getSystemService(TelephonyManager.class);

	CallOutgoing start(String number) {
		ShadowChoreographer.setPaused(true); // see CallIncomingTest
		TestContacts.install("Alice", "5550123");
		// Off-hook before creation means the duration counter starts with the screen, so 65
		// seconds later it reads "01:05".
		shadowOf(tm).setCallState(CALL_STATE_OFFHOOK);
		return Robolectric.buildActivity(CallOutgoing.class, new Intent(app, CallOutgoing.class).putExtra("number", number)).setup().get();
	}

	@Test
	public void showsNumberNameAndDurationOnceOffHook() {
		CallOutgoing a = start("5550123");
		assertEquals("5550123", a.numberView.getText().toString());
		assertEquals("Alice", a.nameView.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		assertEquals("01:05", a.durationView.getText().toString());
		// The second start builds a second activity; a number with no contact is shown as
		// "Unknown".
		assertEquals("Unknown", start("5559999").nameView.getText().toString());
	}

	@Test
	public void idleClearsMuteAndSpeakerAndFinishes() {
		CallOutgoing a = start("5550123");
		AudioManager audio = app.getSystemService(AudioManager.class);
		audio.setMicrophoneMute(true);
		audio.setSpeakerphoneOn(true);
		// Five seconds pass in the call, the state changes to idle, and five more pass; the
		// display stays at "00:05", so the timer stops on idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		shadowOf(tm).setCallState(CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("00:05", a.durationView.getText().toString());
		// Mute and speaker were turned on directly through AudioManager, so this shows that going
		// idle clears them whatever turned them on.
		assertFalse(audio.isMicrophoneMute());
		assertFalse(audio.isSpeakerphoneOn());
		assertTrue(a.isFinishing());
	}

	@Test
	public void declineEndsCall() {
		// start does not reset the shared static counter, so it is cleared here before counting
		// one decline.
		ShadowEndCallTelephony.ends = 0;
		start("5550123").declineButton.performClick();
		assertEquals(1, ShadowEndCallTelephony.ends);
	}

	@Test
	public void speakerAndMuteToggle() {
		CallIncomingTest.checkToggles(start("5550123"));
	}
}

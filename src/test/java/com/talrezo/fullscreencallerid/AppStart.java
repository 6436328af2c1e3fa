/*
 * Runs the app inside Robolectric and prints what a user would see. It builds the launcher
 * activity and reports both toggle states and any dialog that is showing. It then fakes a ringing
 * phone: it sets the telephony state, sends the matching broadcast and idles the main looper so
 * the call receiver runs. Finally it builds whichever activity was started and prints its name and
 * number. The number comes from the "number" system property and defaults to 5550123.
 */
package com.talrezo.fullscreencallerid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does, with Robolectric as the host, and prints what it shows: the
 * launcher's settings screen, then the incoming-call screen that a ringing phone opens. Not a
 * test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		// Passing -Dnumber changes the caller; a number with no installed contact shows the
		// screen's fallback name.
		String number = System.getProperty("number", "5550123");
		Application app = RuntimeEnvironment.getApplication();
		// Uses the real launcher intent, so the manifest's launcher entry decides which activity
		// opens, and the cast below requires that to be SettingScreen.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SettingScreen settings = (SettingScreen) Robolectric.buildActivity(SettingScreen.class, launcher).setup().get();
		System.out.println("Settings screen (" + launcher.getComponent().getClassName() + ")");
		System.out.println("  Incoming call screen: " + toggle(settings.incomingToggle));
		System.out.println("  Outgoing call screen: " + toggle(settings.outgoingToggle));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// SettingScreenTest shows that a dialog appears only when notification access is missing,
		// so this block prints nothing once access is granted.
		if (dialog != null && dialog.isShowing()) {
			// The dialog is the support library's AlertDialog, so its title uses appcompat's id;
			// the message and the two buttons use the platform ids.
			System.out.println("  Dialog: " + ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText()
					+ ": " + ((TextView) dialog.findViewById(android.R.id.message)).getText()
					+ " [" + ((TextView) dialog.findViewById(android.R.id.button1)).getText()
					+ "] [" + ((TextView) dialog.findViewById(android.R.id.button2)).getText() + "]");
		}

		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		// Makes the telephony manager report the same ringing call that the broadcast announces,
		// so the two sources agree.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// The broadcast is delivered on the main looper, so idling it runs CallReceiver.onReceive
		// before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the receiver started nothing, for example when the "incoming" toggle
		// is stored as "nah"; the lines after this need an activity to have started.
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("Phone ringing from " + number + ": the call receiver starts "
				+ started.getComponent().getClassName());
		// Builds the screen from the receiver's own intent, so the "number" extra it reads is the
		// one the receiver copied.
		CallIncoming call = Robolectric.buildActivity(CallIncoming.class, started).setup().get();
		System.out.println("  Name: " + call.incomingName.getText());
		System.out.println("  Number: " + call.incomingNumber.getText());
	}

	/**
	 * Reports "on" only when the view's bitmap equals the toggle_on resource bitmap, and "off" for
	 * any other image.
	 */
	private static String toggle(ImageView view) {
		return CallIncomingTest.icon(view, com.talrezo.icallscreenchanger.R.drawable.toggle_on) ? "on" : "off";
	}
}

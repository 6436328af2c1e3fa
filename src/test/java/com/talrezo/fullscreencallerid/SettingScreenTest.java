/*
 * Tests SettingScreen as opened from the launcher. open writes the enabled notification listeners
 * setting first, because the screen's dialog and ad loading depend on whether this package's
 * listener is in that list. The tests cover the two call-screen toggles stored through
 * MessagePrefs, the access dialog's buttons, the share and privacy intents, and the static
 * AdManager.interstitial. That static is cleared before and after every test so no loaded ad
 * carries over.
 */
package com.talrezo.fullscreencallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import com.google.android.gms.ads.InterstitialAd;
import com.talrezo.fullscreencallerid.Commonclasses.AdManager;
import com.talrezo.icallscreenchanger.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Has the "package/listener class" form of an entry in enabled_notification_listeners, which
	 * is how this app's access is recognised.
	 */
	String granted = app.getPackageName() + "/" + NotificationReceiverService.class.getName();

	/**
	 * The static interstitial outlives a single test, so it is cleared on both sides of each one.
	 */
	@Before @After public void noAd() { AdManager.interstitial = null; }

	SettingScreen open(String listeners) {
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listeners);
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(SettingScreen.class, i).setup().get();
	}

	boolean on(ImageView v) {
		return CallIncomingTest.icon(v, R.drawable.toggle_on);
	}

	String pref(String k) { return MessagePrefs.getValue(app, k, ""); }

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

	@Test public void togglesShowStoredState() {
		// "NAH" in capitals still counts as off, because the comparison ignores case; any other
		// value, such as "yeah", shows as on.
		MessagePrefs.setValue(app, "incoming", "NAH");
		MessagePrefs.setValue(app, "outgoing", "yeah");
		SettingScreen s = open(granted);
		assertFalse(on(s.incomingToggle));
		assertTrue(on(s.outgoingToggle));
	}

	@Test public void tapsFlipTogglesFromUnset() {
		SettingScreen s = open(granted);
		ImageView[] icons = { s.incomingToggle, s.outgoingToggle };
		String[] keys = { "incoming", "outgoing" };
		for (int k = 0; k < 2; k++) {
			// With no stored value the toggle shows on, and taps then store "nah", "yeah", "nah"
			// in turn, with the icon following each one.
			assertTrue(on(icons[k]));
			for (String want : new String[] { "nah", "yeah", "nah" }) {
				(k == 0 ? s.incomingLayout : s.outgoingLayout).performClick();
				assertEquals(want, pref(keys[k]));
				assertEquals(want.equals("yeah"), on(icons[k]));
			}
		}
	}

	@Test public void grantOpensNotificationAccessSettings() {
		SettingScreen s = open(null);
		assertTrue(dialog().isShowing());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button opens the system notification listener settings by that action
		// string.
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
				shadowOf(s).getNextStartedActivity().getAction());
	}

	@Test public void cancelDismissesDialog() {
		open(null);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog().isShowing());
	}

	@Test public void dialogOnlyWithoutAccessForThisPackage() {
		open(granted);
		// With access granted no dialog is ever created, so the latest dialog is null.
		assertNull(ShadowDialog.getLatestDialog());
		// A listener from another package does not count as access, so the dialog appears.
		open("com.other/com.other.Listener");
		assertTrue(dialog().isShowing());
	}

	@Test public void shareSendsAppNameAndLink() {
		SettingScreen s = open(granted);
		s.shareLayout.performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		String text = i.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(app.getString(R.string.app_name)));
		// The shared text carries the app name and a link containing "id=" followed by the package
		// name.
		assertTrue(text.contains("id=" + app.getPackageName()));
	}

	@Test public void privacyOpensLink() {
		SettingScreen s = open(granted);
		s.moreLayout.performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse(app.getString(R.string.Privacylink)), i.getData());
	}

	@Test public void privacyWithoutViewerToastsError() {
		SettingScreen s = open(granted);
		// From here, starting an activity that nothing can handle throws, which stands in for a
		// phone without a browser.
		shadowOf(app).checkActivities(true);
		s.moreLayout.performClick();
		assertEquals("Error Occurred!", ShadowToast.getTextOfLatestToast());
		// The screen catches the failure, shows the "Error Occurred!" toast, and records no
		// started activity.
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test public void loadedAdIsKeptAndReusedOnlyWithAccess() {
		open(null);
		idle();
		// Without access no ad is stored, even after the looper runs.
		assertNull(AdManager.interstitial);
		open(granted);
		idle();
		InterstitialAd ad = AdManager.interstitial;
		assertTrue(ad.isLoaded());
		open(granted);
		idle();
		// A second launch with access keeps the same loaded instance instead of replacing it.
		assertSame(ad, AdManager.interstitial);
	}
}

/*
 * Tests two list screens. ListMessage shows the four stored messages, and a result code of 2
 * reloads only the slot that was tapped. ListRingtone copies the chosen asset tone to external
 * storage, stores its row under "SetRingtone" and moves the tick image. assertTicked idles the
 * looper first so the list rows exist, then checks that exactly one of the eight rows shows its
 * tick.
 */
package com.talrezo.fullscreencallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import com.talrezo.icallscreenchanger.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MessageAndRingtoneTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test public void listsMessagesAndReloadsTappedSlotOnResult2() throws Exception {
		for (int i = 1; i <= 4; i++) MessagePrefs.setValue(app, "Msg" + i, "m" + i);
		ListMessage a = Robolectric.buildActivity(ListMessage.class).setup().get();
		assertEquals("m1 m2 m3 m4", a.text1.getText() + " " + a.text2.getText() + " "
				+ a.text3.getText() + " " + a.text4.getText());
		// Tapping row 2 records which slot a later result should refresh.
		a.findViewById(R.id.ly2).performClick();
		MessagePrefs.setValue(app, "Msg1", "new1");
		MessagePrefs.setValue(app, "Msg2", "new2");
		// Result code 1 reloads nothing, so text2 keeps "m2" even though Msg2 has changed.
		a.onActivityResult(0, 1, null);
		assertEquals("m2", a.text2.getText().toString());
		a.onActivityResult(0, 2, null);
		assertEquals("new2", a.text2.getText().toString());
		// Code 2 refreshes only the tapped slot: Msg1 also changed to "new1", yet text1 still
		// shows "m1".
		assertEquals("m1", a.text1.getText().toString());
	}

	@Test public void tapCopiesToneStoresItAndMovesTick() throws Exception {
		prefs.edit().putInt("SetRingtone", 2).commit();
		ListView lv = Robolectric.buildActivity(ListRingtone.class).setup().get().findViewById(R.id.listview);
		assertTicked(lv, 2);
		// Row 5 maps to the file tone6.mp3, so rows count from 0 while file names count from 1.
		lv.performItemClick(lv.getChildAt(5), 5, 5);
		File f = new File(Environment.getExternalStorageDirectory() + "/.CallerId/tone6.mp3");
		byte[] asset = app.getAssets().open("tone6.mp3").readAllBytes();
		assertTrue(asset.length > 0);
		// The copy must match the asset byte for byte; the length check above keeps an empty asset
		// from passing.
		assertArrayEquals(asset, Files.readAllBytes(f.toPath()));
		assertEquals(5, prefs.getInt("SetRingtone", -1));
		assertTicked(lv, 5);
	}

	static void assertTicked(ListView lv, int row) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, lv.getChildCount());
		for (int i = 0; i < 8; i++)
			assertEquals(i == row ? View.VISIBLE : View.INVISIBLE,
					lv.getChildAt(i).findViewById(R.id.tickimage).getVisibility());
	}
}

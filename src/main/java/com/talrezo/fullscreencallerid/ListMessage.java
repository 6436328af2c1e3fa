/*
 * Shows four stored messages, read from MessagePrefs under the keys Msg1 to Msg4, in four tappable
 * rows. Tapping a row only records its slot number in selectedSlot. When a result with code 2
 * comes back, onActivityResult reloads the text of the recorded slot from MessagePrefs.
 */
package com.talrezo.fullscreencallerid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrezo.icallscreenchanger.R;

public class ListMessage extends Activity {

	/**
	 * Row, icon and text with the same number belong together as one slot.
	 */
	LinearLayout slot1Layout, slot2Layout, slot3Layout, slot4Layout;
	ImageView icon1, icon2, icon3, icon4;
	TextView text1, text2, text3, text4;
	/**
	 * Slot "1" to "4" of the last tapped row, null until a row is tapped; it decides which text
	 * onActivityResult refreshes.
	 */
	String selectedSlot;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 triggers a refresh, and the request code is not consulted; any other
		// result leaves all four texts as they are.
		if (resultCode == 2) {
			if (selectedSlot == "1") {
				text1.setText(MessagePrefs.getValue(getApplicationContext(), "Msg1",
						""));
			} else if (selectedSlot == "2") {
				text2.setText(MessagePrefs.getValue(getApplicationContext(), "Msg2",
						""));
			} else if (selectedSlot == "3") {
				text3.setText(MessagePrefs.getValue(getApplicationContext(), "Msg3",
						""));
			} else if (selectedSlot == "4") {
				text4.setText(MessagePrefs.getValue(getApplicationContext(), "Msg4",
						""));
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.listmessage);

		slot1Layout = (LinearLayout) findViewById(R.id.ly1);
		slot2Layout = (LinearLayout) findViewById(R.id.ly2);
		slot3Layout = (LinearLayout) findViewById(R.id.ly3);
		slot4Layout = (LinearLayout) findViewById(R.id.ly4);
		icon1 = (ImageView) findViewById(R.id.imsg1);
		icon2 = (ImageView) findViewById(R.id.imsg2);
		icon3 = (ImageView) findViewById(R.id.imsg3);
		icon4 = (ImageView) findViewById(R.id.imsg4);
		text1 = (TextView) findViewById(R.id.msg1);
		text2 = (TextView) findViewById(R.id.msg2);
		text3 = (TextView) findViewById(R.id.msg3);
		text4 = (TextView) findViewById(R.id.msg4);

		// An empty string is shown for any slot with no saved message.
		text1.setText(MessagePrefs.getValue(getApplicationContext(), "Msg1", ""));
		text2.setText(MessagePrefs.getValue(getApplicationContext(), "Msg2", ""));
		text3.setText(MessagePrefs.getValue(getApplicationContext(), "Msg3", ""));
		text4.setText(MessagePrefs.getValue(getApplicationContext(), "Msg4", ""));

		// Each row has its own listener class, and they differ only in the slot string they store.
		slot1Layout.setOnClickListener(new Slot1ClickListener());
		slot2Layout.setOnClickListener(new Slot2ClickListener());
		slot3Layout.setOnClickListener(new Slot3ClickListener());
		slot4Layout.setOnClickListener(new Slot4ClickListener());

	}

	/**
	 * Records slot "1" as the last tapped row.
	 */
	final class Slot1ClickListener implements OnClickListener {

		public Slot1ClickListener() {

		}

		@Override
		public void onClick(View v) {
			selectedSlot = "1";

		}

	}

	final class Slot2ClickListener implements OnClickListener {

		public Slot2ClickListener() {

		}

		@Override
		public void onClick(View v) {
			selectedSlot = "2";

		}

	}

	final class Slot3ClickListener implements OnClickListener {

		public Slot3ClickListener() {

		}

		@Override
		public void onClick(View v) {
			selectedSlot = "3";
		}

	}

	final class Slot4ClickListener implements OnClickListener {

		public Slot4ClickListener() {

		}

		@Override
		public void onClick(View v) {
			selectedSlot = "4";
		}

	}

}

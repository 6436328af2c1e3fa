/*
 * Tests the contact list and contact detail screens. open installs four contacts, including a
 * duplicate Amy entry, and builds Contact. rows idles the looper so the adapter's views are laid
 * out, then joins each row's name and number. The tests check sorting, duplicate removal and
 * filtering, that a tap on a filtered row opens the right detail, and that ContactDetail's letter
 * avatar shows one initial.
 */
package com.talrezo.fullscreencallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.*;
import com.talrezo.icallscreenchanger.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
	Contact open() {
		// The pairs are name then number; "Amy 222" appears twice so the list must drop the
		// repeat.
		TestContacts.install("Zed", "111", "Amy", "222", "Amy", "222", "Bob", "333");
		return Robolectric.buildActivity(Contact.class, new Intent()).setup().get();
	}

	static String rows(Contact c) {
		shadowOf(Looper.getMainLooper()).idle();
		// Reads only child views that exist after layout, giving a string such as "Amy:222 Bob:333
		// Zed:111".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < c.listView.getChildCount(); i++) {
			TextView name = c.listView.getChildAt(i).findViewById(R.id.txtName);
			TextView no = c.listView.getChildAt(i).findViewById(R.id.txtPhoneno);
			b.append(name.getText()).append(':').append(no.getText()).append(' ');
		}
		return b.toString().trim();
	}

	@Test public void listsSortedUniqueNumbersAndFilters() {
		Contact c = open();
		assertEquals("Amy:222 Bob:333 Zed:111", rows(c));
		// The filter ignores case, since "AM" matches Amy.
		c.filterInput.setText("AM");
		assertEquals("Amy:222", rows(c));
		c.filterInput.setText("");
		// Clearing the filter brings back the full sorted list.
		assertEquals("Amy:222 Bob:333 Zed:111", rows(c));
	}

	@Test public void tapOpensDetailOfShownRow() {
		Contact c = open();
		// "o" sits in the middle of Bob, so the filter matches anywhere in the name; only Bob
		// matches.
		c.filterInput.setText("o");
		rows(c);
		// Position 0 of the filtered list must open Bob, not Amy, who is first in the unfiltered
		// list.
		c.listView.performItemClick(c.listView.getChildAt(0), 0, 0);
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(ContactDetail.class.getName(), i.getComponent().getClassName());
		ContactDetail d = Robolectric.buildActivity(ContactDetail.class, i).setup().get();
		assertEquals("Bob", d.nameView.getText().toString());
		assertEquals("333", d.numberView.getText().toString());
		assertNotNull(((ImageView) d.findViewById(R.id.image_view)).getDrawable());
	}

	@Test public void avatarDrawsFirstInitialDespiteRepeatedSpaces() {
		Intent i = new Intent().putExtra("Name", "  ann  lee").putExtra("Mobileno", "1");
		ContactDetail d = Robolectric.buildActivity(ContactDetail.class, i).setup().get();
		Canvas canvas = new Canvas();
		d.findViewById(R.id.image_view).draw(canvas);
		assertEquals(1, shadowOf(canvas).getTextHistoryCount());
		// Leading and doubled spaces are skipped: exactly one text draw happens, and it is the
		// upper-case "A".
		assertEquals("A", shadowOf(canvas).getDrawnTextEvent(0).text);
		// A missing name and a name of one space still give the image view a drawable.
		for (Intent blank : new Intent[] { new Intent(), new Intent().putExtra("Name", " ") })
			assertNotNull(((ImageView) Robolectric.buildActivity(ContactDetail.class, blank).setup().get()
					.findViewById(R.id.image_view)).getDrawable());
	}
}

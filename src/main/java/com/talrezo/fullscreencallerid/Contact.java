/*
 * Lists every phone entry from the Contacts provider, lets the user narrow the list by a name
 * substring, and opens ContactDetail for a tapped entry. onCreate fills contacts from the provider
 * and then copies it into the adapter's allContacts. On each text change the filter watcher
 * rebuilds adapter.displayedContacts from allContacts and refreshes the list.
 */
package com.talrezo.fullscreencallerid;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.talrezo.icallscreenchanger.R;

import java.util.ArrayList;
import java.util.Locale;

public class Contact extends AppCompatActivity {

	ListView listView;
	ContactAdapter adapter;
	EditText filterInput;
	ArrayList<Contact.ContactEntry> contacts;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.listcontacts);

		listView = (ListView) findViewById(R.id.listView1);
		filterInput = (EditText) findViewById(R.id.txtFilter);

		contacts = new ArrayList<Contact.ContactEntry>();
		adapter = new ContactAdapter(getApplicationContext(), contacts);
		listView.setAdapter(adapter);
		Cursor cursor;
		// Phone.CONTENT_URI returns one row per phone number, so a contact with two numbers
		// appears twice; the rows come sorted by display name.
		cursor = this.getContentResolver().query(Phone.CONTENT_URI, null, null,
				null, "display_name ASC ");

		String contactName;
		String phone;

		while (cursor.moveToNext()) {
			contactName = cursor.getString(cursor
					.getColumnIndex(Phone.DISPLAY_NAME));
			phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
			ContactEntry entry = new ContactEntry();
			entry.name = contactName;
			entry.number = phone;
			contacts.add(entry);
		}
		cursor.close();

		// Copies the loaded entries into the adapter's full list; any exception here is swallowed
		// and the refresh still runs.
		try {
			adapter.allContacts.clear();
			adapter.allContacts.addAll(contacts);
		} catch (Exception e) {
		}
		adapter.notifyDataSetChanged();
		filterInput.addTextChangedListener(new ContactFilterWatcher());
		listView.setOnItemClickListener(new ContactItemClickListener());

	}

	public final class ContactEntry {
		public String name;
		public String number;
		private boolean selected;

		public ContactEntry() {
			selected = false;
		}
	}

	final class ContactItemClickListener implements OnItemClickListener {

		public ContactItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> listView, View view,
				int position, long id) {
			Intent intent;
			intent = new Intent(getApplicationContext(), ContactDetail.class);
			// Passes the number and name as the "Mobileno" and "Name" extras that ContactDetail
			// reads.
			intent.putExtra("Mobileno", contacts.get(position).number);
			intent.putExtra("Name", contacts.get(position).name);
			startActivity(intent);

		}
	}

	final class ContactFilterWatcher implements TextWatcher {

		public ContactFilterWatcher() {
		}

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows only the contacts whose name contains the filter text
			String filterText = filterInput.getText().toString()
					.toLowerCase(Locale.getDefault());
			adapter.displayedContacts.clear();
			if (filterText.length() == 0) {
				adapter.displayedContacts.addAll(adapter.allContacts);
			} else {
				for (ContactEntry entry : adapter.allContacts) {
					if (entry.name != null && entry.name.toLowerCase(Locale.getDefault())
							.contains(filterText)) {
						adapter.displayedContacts.add(entry);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

}

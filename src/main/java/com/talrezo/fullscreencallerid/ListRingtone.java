/*
 * Lists eight tones bundled as assets, marks the one saved under "SetRingtone" in the default
 * SharedPreferences, and lets the user pick another. A tap copies the tone's asset
 * "<fileName>.mp3" into a .CallerId folder on external storage, marks the tone in the adapter and
 * stores its list position. The saved value is a position, so it keeps its meaning only while the
 * list order stays the same.
 */
package com.talrezo.fullscreencallerid;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.talrezo.icallscreenchanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ListRingtone extends AppCompatActivity {

	ArrayList<ListRingtone.RingtoneItem> tones;
	RingtoneAdapter adapter;
	File folder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.listringtone);

		tones = new ArrayList<ListRingtone.RingtoneItem>();
		tones.add(new ListRingtone.RingtoneItem(this, "tone1",
				"Opening (Default)"));
		tones.add(new ListRingtone.RingtoneItem(this, "tone2", "Apex"));
		tones.add(new ListRingtone.RingtoneItem(this, "tone3", "Beacon"));
		tones.add(new ListRingtone.RingtoneItem(this, "tone4", "Bulletin"));
		tones.add(new ListRingtone.RingtoneItem(this, "tone5", "Chimes"));
		tones.add(new ListRingtone.RingtoneItem(this, "tone6", "Playtime"));
		tones.add(new ListRingtone.RingtoneItem(this, "tone7", "Slow Rise"));
		tones.add(new ListRingtone.RingtoneItem(this, "tone8", "Classic"));

		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new RingtoneAdapter(getApplicationContext());
		listView.setAdapter(adapter);
		try {
			adapter.ringtones.clear();
			adapter.ringtones.addAll(tones);
		} catch (Exception e) {
		}
		adapter.notifyDataSetChanged();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// With nothing saved, the default 0 selects the first entry, "Opening (Default)".
		adapter.selectRingtone(prefs.getInt("SetRingtone", 0));
		listView.setOnItemClickListener(new ListRingtone.RingtoneClickListener());

	}

	public final class RingtoneItem {
		public String fileName;
		public String title;
		public boolean selected;

		public RingtoneItem(ListRingtone context, String fileName, String title) {
			super();
			this.fileName = fileName;
			this.title = title;
		}
	}

	final class RingtoneClickListener implements OnItemClickListener {

		public RingtoneClickListener() {

		}

		@Override
		public void onItemClick(AdapterView<?> listView, View view,
				int position, long id) {
			String path = adapter.getRingtone(position).fileName + ".mp3";
			// The folder sits directly under external storage, and mkdir creates only that one
			// level; if mkdir fails, the copy is skipped but the selection is still saved.
			folder = new File(Environment.getExternalStorageDirectory()
					+ "/.CallerId");
			boolean success = true;
			if (!folder.exists()) {
				success = folder.mkdir();
			}
			// Copies the selected tone from the assets into the folder
			if (success) {
				// An existing file with the same name is overwritten. Both streams are closed, also
				// when the copy fails.
				try (InputStream in = getAssets().open(path);
						OutputStream out = new FileOutputStream(folder + "/"
							+ path)) {
					// Copies in 1 KiB chunks and writes only the bytes each read returned, until
					// read reports -1 at the end of the stream.
					byte[] buffer = new byte[1024];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					out.flush();
				} catch (Throwable t) {
					Log.e("tag", "Failed to copy asset file: " + path, t);
				}
			}
			adapter.selectRingtone(position);
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putInt("SetRingtone", position);
			// commit writes the preference synchronously on the UI thread before the click handler
			// returns.
			prefsEditor.commit();

		}

	}

}

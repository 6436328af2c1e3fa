/*
 * Shows one contact's name and number from the "Name" and "Mobileno" intent extras, with an avatar
 * drawable built from the name's initial; without extras the views keep whatever text the layout
 * gives them.
 */
package com.talrezo.fullscreencallerid;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrezo.icallscreenchanger.R;

public class ContactDetail extends AppCompatActivity {

	TextView nameView;
	TextView numberView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlayout);

		nameView = (TextView) findViewById(R.id.textname);
		numberView = (TextView) findViewById(R.id.textno);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			nameView.setText((String) extras.get("Name"));
			numberView.setText((String) extras.get("Mobileno"));
		}

		// Takes the first character of each space-separated word and skips the empty pieces that
		// repeated spaces produce, so "Ann  Lee" gives "AL", of which only "A" is drawn.
		String initials = "";
		String name = nameView.getText().toString();
		String[] nameArray = name.split(" ");

		for (int i = 0; i < nameArray.length; i++) {
			if (!nameArray[i].isEmpty()) {
				System.out.println(nameArray[i].charAt(0));
				initials += nameArray[i].charAt(0);
			}
		}

		// Only the first initial is drawn, bold and upper-cased; a blank or missing name leaves
		// the circle without a letter.
		Drawable drawable = LetterAvatarFactory.builder().beginConfig().bold()
				.toUpperCase().endConfig().build(initials.substring(0, Math.min(1, initials.length())));

		ImageView imageView = (ImageView) findViewById(R.id.image_view);
		imageView.setImageDrawable(drawable);

	}

}

package com.talrezo.fullscreencallerid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Builds the contact's letter avatar: the given text, bold and upper-cased when so configured,
 * drawn centred on a solid circle.
 */
public class LetterAvatarFactory {

	private boolean bold;
	private boolean upperCase;

	public static LetterAvatarFactory builder() {
		return new LetterAvatarFactory();
	}

	public LetterAvatarFactory beginConfig() {
		return this;
	}

	public LetterAvatarFactory bold() {
		bold = true;
		return this;
	}

	public LetterAvatarFactory toUpperCase() {
		upperCase = true;
		return this;
	}

	public LetterAvatarFactory endConfig() {
		return this;
	}

	public Drawable build(String text) {
		final String letters = upperCase ? text.toUpperCase() : text;
		final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape()) {
			@Override
			public void draw(Canvas canvas) {
				super.draw(canvas);
				Rect bounds = getBounds();
				textPaint.setTextSize(bounds.height() / 2f);
				canvas.drawText(letters, bounds.exactCenterX(),
						bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
			}
		};
		drawable.getPaint().setColor(Color.rgb(0x3F, 0x51, 0xB5));
		// An ImageView draws nothing for a drawable without a size; it scales this one to fit.
		drawable.setIntrinsicWidth(96);
		drawable.setIntrinsicHeight(96);
		return drawable;
	}
}

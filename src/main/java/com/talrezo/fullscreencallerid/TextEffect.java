package com.talrezo.fullscreencallerid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The incoming screen's name and number; selected, the name scrolls as a marquee when it is too
 * long for the line.
 */
public class TextEffect extends TextView {

	public TextEffect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

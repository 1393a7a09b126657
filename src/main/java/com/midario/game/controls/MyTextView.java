/*
 * TextView whose three constructors all call initializeMe, which returns early in the layout
 * editor and otherwise does nothing. CardFragment and SpinnerButton use it for their text.
 */
package com.midario.game.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
		initializeMe();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeMe();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeMe();
	}

	private void initializeMe() {
		if (this.isInEditMode()) {
			return;
		}
		
	}

}

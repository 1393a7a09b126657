/*
 * MyEditText that, when built outside the layout editor, gets a bordered background, black text,
 * the hint colour and padding of 10, 5, 15 and 5 pixels (left, top, right, bottom). The private
 * initializeMe runs after MyEditText's own, because private methods are not overridden.
 */
package com.midario.game.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.midario.game.R;

public class RoundedEditText extends MyEditText {

	public RoundedEditText(Context context) {
		super(context);
		initializeMe();
	}

	public RoundedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeMe();
	}

	public RoundedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeMe();
	}

	private void initializeMe() {
		if (this.isInEditMode()) {
			return;
		}
		
		init();
	}
	
	private void init() {
		this.setBackgroundResource(R.drawable.border_edittext);
		this.setTextColor(getResources().getColor(R.color.black));
		this.setHintTextColor(getResources().getColor(R.color.edit_text_hint_color));
		this.setPadding(10, 5, 15, 5);
	}
}

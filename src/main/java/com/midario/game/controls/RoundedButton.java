/*
 * MyButton that, when built, gets the rounded selector background and white text, except in the
 * layout editor. Its private initializeMe runs after MyButton's own, because a private method is
 * not overridden.
 */
package com.midario.game.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.midario.game.R;

public class RoundedButton extends MyButton {

	public RoundedButton(Context context) {
		super(context);
		initializeMe();
	}
	
	public RoundedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeMe();
	}
	
	public RoundedButton(Context context, AttributeSet attrs, int defStyle) {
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
		this.setBackgroundResource(R.drawable.rounded_button_selector);
		this.setTextColor(getResources().getColor(R.color.white));
	}
}

/*
 * Frame layout showing one text row that carries a title and an integer index, set together by
 * setData and read back with getIndex. Both survive view recreation, because the title and index
 * are saved in a Bundle next to the parent's state.
 */
package com.midario.game.controls;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.midario.game.R;
import com.midario.game.misc.Utils;

public class SpinnerButton extends FrameLayout {
	private Context context;
	private MyTextView tvTitle;
	private int mIndex;

	public SpinnerButton(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	public SpinnerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}

	public SpinnerButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initialize();
	}

	private void initialize() {
		if (this.isInEditMode()) {
			// In the layout editor no child is inflated, so tvTitle stays null.
			return;
		}
		
		LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The frame is passed only to supply layout params; addView then attaches the row.
		View l_view = lInflater.inflate(R.layout.spinner_default_layout, this, false);
		this.addView(l_view);
		
		this.tvTitle = (MyTextView) l_view.findViewById(R.id.spinner_default_layout_textview);
	}
	
	public void setData(String aTitle, int aIndex) {
		this.tvTitle.setText(Utils.toString(aTitle));
		this.mIndex = aIndex;
	}
	
	public int getIndex() {
		return this.mIndex;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
	    bundle.putParcelable("superState", super.onSaveInstanceState());
	    bundle.putString("TITLE", Utils.toString(this.tvTitle.getText()));
	    bundle.putInt("INDEX", mIndex);
	    
		
		return bundle;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
		    Bundle bundle = (Bundle) state;	    
		    this.tvTitle.setText(bundle.getString("TITLE"));
		    this.mIndex = bundle.getInt("INDEX");
		    // Hands super the Parcelable it produced itself, not the wrapping Bundle.
		    state = bundle.getParcelable("superState");
	   }
		
	    super.onRestoreInstanceState(state);
		
	}
	
	
}

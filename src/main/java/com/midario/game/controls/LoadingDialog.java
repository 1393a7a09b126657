/*
 * Loading dialog with no title bar and a transparent window background. onCreate sets its layout
 * and makes it non-cancelable, so neither the back key nor an outside tap dismisses it.
 */
package com.midario.game.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.midario.game.R;

public class LoadingDialog extends Dialog {
	Context context;

	public LoadingDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alert_dialog);
		this.setCancelable(false);
	}
}

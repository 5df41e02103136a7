/*
 * Sets the owning RateDialog's result to 1, then dismisses it, so onDismiss reports 1.
 */
package ru.teldezo.rbattle;

import android.view.View;

class RateYesListener implements View.OnClickListener {
	final RateDialog dialog;
	RateYesListener(RateDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.result = 1;
		dialog.dismiss();
	}
}

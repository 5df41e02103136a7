/*
 * Sets the owning RateDialog's result to 3, then dismisses it, so onDismiss reports 3.
 */
package ru.teldezo.rbattle;

import android.view.View;

class RateNeverListener implements View.OnClickListener {
	final RateDialog dialog;
	RateNeverListener(RateDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.result = 3;
		dialog.dismiss();
	}
}

/*
 * Sets the owning RateDialog's result to 2, then dismisses it, so onDismiss reports 2.
 */
package ru.teldezo.rbattle;

import android.view.View;

class RateLaterListener implements View.OnClickListener {
	final RateDialog dialog;
	RateLaterListener(RateDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.result = 2;
		dialog.dismiss();
	}
}

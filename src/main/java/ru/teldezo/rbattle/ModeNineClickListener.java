package ru.teldezo.rbattle;

import android.view.View;

class ModeNineClickListener implements View.OnClickListener {
	final MainMenuDialogFragment dialog;
	ModeNineClickListener(MainMenuDialogFragment dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// Stores mode 9 in MainActivity.menuAction before returnToFirst and dismiss run.
		MainActivity.menuAction = 9;
		dialog.returnToFirst();
		dialog.dismiss();
	}
}

package ru.teldezo.rbattle;

import android.view.View;

class ModeOneClickListener implements View.OnClickListener {
	  final MainMenuDialogFragment dialog;
	  ModeOneClickListener(MainMenuDialogFragment dialog) {
		  this.dialog = dialog;
	  }
	  @Override
	  public void onClick(View v) {
		  // Stores mode 1 in MainActivity.menuAction before returnToFirst and dismiss run.
		  MainActivity.menuAction = 1;
		  dialog.returnToFirst();
		  dialog.dismiss();
	  }
}

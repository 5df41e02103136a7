package ru.teldezo.rbattle;

import android.view.View;

class ModeTwoClickListener implements View.OnClickListener {
	  final MainMenuDialogFragment dialog;
	  ModeTwoClickListener(MainMenuDialogFragment dialog) {
		  this.dialog = dialog;
	  }
	  @Override
	  public void onClick(View v) {
		  // Stores mode 2 in MainActivity.menuAction before returnToFirst and dismiss run.
		  MainActivity.menuAction = 2;
		  dialog.returnToFirst();
		  dialog.dismiss();
	  }
}

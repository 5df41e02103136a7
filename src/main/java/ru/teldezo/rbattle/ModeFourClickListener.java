package ru.teldezo.rbattle;

import android.view.View;

class ModeFourClickListener implements View.OnClickListener {
	  final MainMenuDialogFragment dialog;
	  ModeFourClickListener(MainMenuDialogFragment dialog) {
		  this.dialog = dialog;
	  }
	  @Override
	  public void onClick(View v) {
		  // Stores mode 4 in MainActivity.menuAction before returnToFirst and dismiss run.
		  MainActivity.menuAction = 4;
		  dialog.returnToFirst();
		  dialog.dismiss();
	  }
}

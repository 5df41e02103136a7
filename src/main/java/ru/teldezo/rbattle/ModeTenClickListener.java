package ru.teldezo.rbattle;

import android.view.View;

class ModeTenClickListener implements View.OnClickListener {
	  final MainMenuDialogFragment dialog;
	  ModeTenClickListener(MainMenuDialogFragment dialog) {
		  this.dialog = dialog;
	  }
	  @Override
	  public void onClick(View v) {
		  // Stores mode 10 in MainActivity.menuAction before returnToFirst and dismiss run.
		  MainActivity.menuAction = 10;
		  dialog.returnToFirst();
		  dialog.dismiss();
	  }
}

package ru.teldezo.rbattle;

import android.view.View;

class ModeFourClickListener implements View.OnClickListener {
	  final MainMenuDialogFragment dialog;
	  ModeFourClickListener(MainMenuDialogFragment dialog) {
		  this.dialog = dialog;
	  }
	  @Override
	  public void onClick(View v) {
		  // Stores mode 4 in MainActivity.bestScore before returnToFirst and dismiss run.
		  MainActivity.bestScore = 4;
		  dialog.returnToFirst();
		  dialog.dismiss();
	  }
}

/*
 * Click handler for the oboi item. It stores menu action 5, hands control to the host through
 * returnToFirst, then dismisses the menu dialog.
 */
package ru.teldezo.rbattle;

import android.view.View;

class MenuOboiClickListener implements View.OnClickListener {
    final MainMenuDialogFragment menuFragment;

    MenuOboiClickListener(MainMenuDialogFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View view) {
        MainActivity.menuAction = 5;
        this.menuFragment.returnToFirst();
        this.menuFragment.dismiss();
    }
}

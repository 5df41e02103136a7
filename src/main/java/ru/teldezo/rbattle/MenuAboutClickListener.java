/*
 * Click handler for the about item. It stores menu action 8, hands control to the host through
 * returnToFirst, then dismisses the menu dialog.
 */
package ru.teldezo.rbattle;

import android.view.View;

class MenuAboutClickListener implements View.OnClickListener {
    final MainMenuDialogFragment menuFragment;

    MenuAboutClickListener(MainMenuDialogFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View view) {
        MainActivity.menuAction = 8;
        this.menuFragment.returnToFirst();
        this.menuFragment.dismiss();
    }
}

/*
 * Click handler for the rules item. It stores menu action 6, hands control to the host through
 * returnToFirst, then dismisses the menu dialog.
 */
package ru.teldezo.rbattle;

import android.view.View;

class MenuRulesClickListener implements View.OnClickListener {
    final MainMenuDialogFragment menuFragment;

    MenuRulesClickListener(MainMenuDialogFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View view) {
        MainActivity.menuAction = 6;
        this.menuFragment.returnToFirst();
        this.menuFragment.dismiss();
    }
}

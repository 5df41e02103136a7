/*
 * Click handler for the feedback item. It stores menu action 7, hands control to the host through
 * returnToFirst, then dismisses the menu dialog.
 */
package ru.teldezo.rbattle;

import android.view.View;

class MenuFeedbackClickListener implements View.OnClickListener {
    final MainMenuDialogFragment menuFragment;

    MenuFeedbackClickListener(MainMenuDialogFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View view) {
        MainActivity.menuAction = 7;
        this.menuFragment.returnToFirst();
        this.menuFragment.dismiss();
    }
}

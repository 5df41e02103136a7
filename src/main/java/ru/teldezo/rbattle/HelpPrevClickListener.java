/*
 * Click handler for the previous button that moves its HelpDialogFragment back one page, wrapping
 * from the first page to the last.
 */
package ru.teldezo.rbattle;

import android.view.View;

class HelpPrevClickListener implements View.OnClickListener {
    final HelpDialogFragment helpFragment;

    HelpPrevClickListener(HelpDialogFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void onClick(View view) {
        this.helpFragment.showPrevPage();
    }
}

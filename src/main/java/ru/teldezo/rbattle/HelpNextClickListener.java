/*
 * Click handler for the next button that advances its HelpDialogFragment one page, wrapping from
 * the last page back to the first.
 */
package ru.teldezo.rbattle;

import android.view.View;

class HelpNextClickListener implements View.OnClickListener {
    final HelpDialogFragment helpFragment;

    HelpNextClickListener(HelpDialogFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void onClick(View view) {
        this.helpFragment.showNextPage();
    }
}

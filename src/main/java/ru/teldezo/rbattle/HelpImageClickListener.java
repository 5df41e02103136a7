/*
 * Click handler for the help image area that advances its HelpDialogFragment one page, wrapping
 * after the last page.
 */
package ru.teldezo.rbattle;

import android.view.View;

class HelpImageClickListener implements View.OnClickListener {
    final HelpDialogFragment helpFragment;

    HelpImageClickListener(HelpDialogFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void onClick(View view) {
        this.helpFragment.showNextPage();
    }
}

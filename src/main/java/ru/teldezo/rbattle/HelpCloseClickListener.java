/*
 * Click handler for the close button that dismisses its HelpDialogFragment; that fragment's
 * onDismiss then runs the onHelpDismissed hook.
 */
package ru.teldezo.rbattle;

import android.view.View;

class HelpCloseClickListener implements View.OnClickListener {
    final HelpDialogFragment helpFragment;

    HelpCloseClickListener(HelpDialogFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void onClick(View view) {
        this.helpFragment.dismiss();
    }
}

/*
 * Closes the win dialog with result 0.
 */
package ru.teldezo.rbattle;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final WinDialog dialog;

    CancelClickListener(WinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The result is stored before dismiss, so it is already set when the dialog closes.
        dialog.result = 0;
        dialog.dismiss();
    }
}

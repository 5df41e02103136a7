/*
 * Closes the win dialog with result 1.
 */
package ru.teldezo.rbattle;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final WinDialog dialog;

    ConfirmClickListener(WinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The result is stored before dismiss, so it is already set when the dialog closes.
        dialog.result = 1;
        dialog.dismiss();
    }
}

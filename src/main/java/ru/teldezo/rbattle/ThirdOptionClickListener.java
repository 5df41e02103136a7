/*
 * Closes the win dialog with result 2, but only when lastResult is 2. Any other lastResult leaves
 * the dialog open.
 */
package ru.teldezo.rbattle;

import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {
    final WinDialog dialog;

    ThirdOptionClickListener(WinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (MainActivity.lastResult == 2) {
            dialog.result = 2;
            dialog.dismiss();
        } else if (MainActivity.lastResult == 0) {
        }
    }
}

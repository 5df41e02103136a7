/*
 * Click handler that stores result code 2 on its GdprDialog, then dismisses it, so the code is in
 * place before dismissal starts.
 */
package ru.teldezo.rbattle;

import android.view.View;

class GdprDeclineClickListener implements View.OnClickListener {
    final GdprDialog dialog;

    GdprDeclineClickListener(GdprDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.resultCode = Integer.valueOf(2);
        this.dialog.dismiss();
    }
}

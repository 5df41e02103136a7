/*
 * Click handler that stores result code 1 on its GdprDialog, then dismisses it, so the code is in
 * place before dismissal starts.
 */
package ru.teldezo.rbattle;

import android.view.View;

class GdprAgreeClickListener implements View.OnClickListener {
    final GdprDialog dialog;

    GdprAgreeClickListener(GdprDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.resultCode = Integer.valueOf(1);
        this.dialog.dismiss();
    }
}

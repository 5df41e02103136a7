/*
 * Click handler that passes the click to its GdprDialog's openPolicy(), without setting a result
 * code or dismissing the dialog.
 */
package ru.teldezo.rbattle;

import android.view.View;

class GdprNextClickListener implements View.OnClickListener {
    final GdprDialog dialog;

    GdprNextClickListener(GdprDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.openPolicy();
    }
}

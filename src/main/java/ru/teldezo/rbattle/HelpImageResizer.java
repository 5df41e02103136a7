/*
 * Runnable posted by HelpDialogFragment that sets the help image height to its current width
 * divided by 1.5, rounded, and then requests layout. A width of 900 pixels gives a height of 600.
 */
package ru.teldezo.rbattle;

import android.view.ViewGroup;

class HelpImageResizer implements Runnable {
    final HelpDialogFragment helpFragment;

    HelpImageResizer(HelpDialogFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = this.helpFragment.helpImage.getLayoutParams();
        params.height = Math.round(this.helpFragment.helpImage.getWidth() / 1.5f);
        this.helpFragment.helpImage.setLayoutParams(params);
        this.helpFragment.helpImage.requestLayout();
    }
}

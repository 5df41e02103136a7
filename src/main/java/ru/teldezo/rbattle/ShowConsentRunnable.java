package ru.teldezo.rbattle;

class ShowConsentRunnable implements Runnable {
    final First game;

    ShowConsentRunnable(First game) {
        this.game = game;
    }

    @Override
    public void run() {
        // Runs once per askConsent 1: the flag is cleared before the dialog, so a repeated post
        // does nothing. Back and outside taps cannot dismiss it.
        if (!game.isFinishing() && MainActivity.askConsent == 1) {
            MainActivity.askConsent = 0;
            MainActivity.gdprHost = 0;
            MainActivity.gdprPage = 1;

            game.gdprDialog = new GdprDialog();
            game.gdprDialog.setCancelable(false);
            game.gdprDialog.show(game.getFragmentManager(), "dlg_gdpr");
        }
    }
}

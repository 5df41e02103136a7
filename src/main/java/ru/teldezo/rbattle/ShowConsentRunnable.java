package ru.teldezo.rbattle;

class ShowConsentRunnable implements Runnable {
    final First game;

    ShowConsentRunnable(First game) {
        this.game = game;
    }

    @Override
    public void run() {
        // Runs once per ratingPoints 1: the flag is cleared before the dialog, so a repeated post
        // does nothing. Back and outside taps cannot dismiss it.
        if (!game.isFinishing() && MainActivity.ratingPoints == 1) {
            MainActivity.ratingPoints = 0;
            MainActivity.losses = 0;
            MainActivity.wins = 1;

            game.gdprDialog = new GdprDialog();
            game.gdprDialog.setCancelable(false);
            game.gdprDialog.show(game.getFragmentManager(), "dlg_gdpr");
        }
    }
}

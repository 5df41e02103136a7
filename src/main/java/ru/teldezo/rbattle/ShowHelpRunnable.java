/*
 * Opens the help dialog with helpMode set to 3, unless the activity is finishing, and keeps the
 * dialog in the game's helpDialog field.
 */
package ru.teldezo.rbattle;

class ShowHelpRunnable implements Runnable {
    final First game;

    ShowHelpRunnable(First game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (!game.isFinishing()) {
            MainActivity.helpMode = 3;
            game.helpDialog = new HelpDialogFragment();
            game.helpDialog.show(game.getFragmentManager(), "dlg_help");
        }
    }
}

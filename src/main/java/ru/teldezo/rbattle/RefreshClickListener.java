/*
 * Passes a click on its view to the game's onGoButton handler.
 */
package ru.teldezo.rbattle;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final First game;

    RefreshClickListener(First game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        game.onGoButton();
    }
}

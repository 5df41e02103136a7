/*
 * Does all of its work in onPostExecute on the main thread, since doInBackground returns at once;
 * the task only moves the turn to a later main-looper message. search sweeps every cell twice,
 * plain then turned, asking score for each, and leaves its answer in bestCell and turned, which
 * onPostExecute reads right after. skip calls search again for the game-over check, which
 * overwrites those fields, so it runs only where they are no longer needed. The board lives in
 * First's cellOwners and cellLastOwners lists, indexed row by row with gridSize cells per row.
 */
package ru.teldezo.rbattle;

import android.os.AsyncTask;

/**
 * The turn that follows the figure shown on the main thread: in stage 2 it skips the player's
 * turn when the figure fits nowhere, in stage 4 it places the computer's figure or skips it. When
 * a side has to skip and neither side could place a 2 x 2 figure any more, the game is over. In
 * any other stage it does nothing.
 */
class MoveSearchTask extends AsyncTask<Void, Void, Void> {
    /**
     * The activity whose stage, board lists, figure size and handler this task reads and changes.
     */
    final First game;
    /**
     * Set by search: the chosen top-left cell, -1 for none, and whether the figure is turned.
     */
    int bestCell = -1;
    boolean turned = false;

    MoveSearchTask(First game) {
        this.game = game;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            // Only the latest task acts: startFigureTask drops an earlier one from the field.
            if (game.animTask != this) {
                return;
            }
            // Stage 2 only checks that the player's figure fits somewhere; the player places it by
            // dragging.
            if (game.stage == 2) {
                // Any nonzero yellowFlag, yellow or bomb, searches as a special figure that scores
                // by the cells it covers.
                if (search(1, game.boardCols, game.boardRows, game.yellowFlag != 0) < 0) {
                    skip(1);
                }
            } else if (game.stage == 4) {
                if (search(2, game.boardCols, game.boardRows, game.yellowFlag != 0) < 0) {
                    skip(2);
                } else {
                    // The squares are drawn turned first, so boardCols, boardRows and bl<n>
                    // match the cells written below.
                    if (turned) {
                        game.drawFigure(1);
                    }
                    game.eraseFromLast(2);
                    for (int i = 0; i < game.boardCols; i++) {
                        for (int j = 0; j < game.boardRows; j++) {
                            // Row-major index: with gridSize 16, bestCell 0, i 1 and j 1 give cell
                            // 17, one right and one down.
                            int k = bestCell + i + j * game.gridSize;
                            // A bomb clears the cells it covers.
                            int owner = (game.yellowFlag == 2) ? 0 : 2;
                            game.cellOwners.set(k, owner);
                            game.cellLastOwners.set(k, owner);
                        }
                    }
                    // Cleared before saveGame runs, so the next figure starts as an ordinary one.
                    game.yellowFlag = 0;
                    game.saveGame();
                    // Set before moveFigureToBoard, which runs last, after the board has been
                    // saved.
                    game.figureCell = bestCell;
                    game.moveFigureToBoard();
                }
            }
        } catch (Exception ex) {
            // Any failure is stored under the log setting with the prefix mst_post.0. instead of
            // being thrown into the looper.
            game.storage.setSetting("log", "mst_post.0." + ex.toString());
        }
    }

    /**
     * Counts a skip for owner and shows it (message 6), or ends the game when neither side can
     * place a 2 x 2 figure.
     */
    void skip(int owner) {
        // The game ends only when both searches fail; the && stops after the player's search when
        // it finds a place. A side that owns no cell always fits, so this path never ends a game
        // while a side still has no cell.
        if (search(1, 2, 2, false) < 0 && search(2, 2, 2, false) < 0) {
            game.onGameOver();
            return;
        }
        // The skip counts are statics, so they stay when the activity is rebuilt.
        if (owner == 1) {
            MainActivity.player1Skips = MainActivity.player1Skips + 1;
            // No drag while the skip is shown.
            game.lockFlag = 1;
        } else {
            MainActivity.player2Skips = MainActivity.player2Skips + 1;
        }
        // After the prompt that advanceSteps queued for this stage.
        game.uiHandler.sendEmptyMessageDelayed(6, 500);
    }

    /**
     * Finds owner's place for a cols x rows figure in either orientation: the one touching the
     * most own cells (special: covering the most cells of the other player), the first in scan
     * order on a tie. A side with no cell yet always fits; the computer's first figure goes into
     * the top-left corner, the mirror of the player's bottom-right start.
     */
    int search(int owner, int cols, int rows, boolean special) {
        // Reset first so a failed search reports -1 and unturned.
        bestCell = -1;
        turned = false;
        // A side with no cell yet gets cell 0 at once, without the edge or neighbour checks.
        if (!game.cellOwners.contains(owner)) {
            bestCell = 0;
            return bestCell;
        }
        // Starting at -1 with a strict > means a -1 score is never taken and the earlier of equal
        // scores wins; the plain pass runs first, so a square figure, scoring the same both ways,
        // is never turned.
        int bestScore = -1;
        for (int turn = 0; turn < 2; turn++) {
            for (int k = 0; k < game.cellOwners.size(); k++) {
                // The turned pass swaps cols and rows: a 2 x 5 figure is tried as 5 x 2.
                int score = (turn == 0) ? score(owner, k, cols, rows, special) : score(owner, k, rows, cols, special);
                if (score > bestScore) {
                    bestScore = score;
                    bestCell = k;
                    turned = (turn == 1);
                }
            }
        }
        return bestCell;
    }

    /**
     * BoardTouchListener's rules for owner's figure with its top-left cell at k: -1 where it may
     * not go, else the own cells it touches side to side, or for a special figure the other
     * player's cells it covers.
     */
    int score(int owner, int k, int cols, int rows, boolean special) {
        // n is the row length and s the cell count; the figure's bottom-right cell is k + cols - 1
        // + (rows - 1) * n.
        int n = game.gridSize;
        int s = game.cellOwners.size();
        // On the board, and not running past the right edge into the next row.
        if (k % n + cols > n || k + cols - 1 + (rows - 1) * n >= s) {
            return -1;
        }
        // covered counts the other player's cells under a special figure; touching counts own
        // cells along the figure's four sides, corners excluded.
        int covered = 0;
        int touching = 0;
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                int cell = game.cellOwners.get(k + i + j * n);
                // Only a special figure may cover the other player's cells, never its own.
                if (cell == owner || (cell != 0 && !special)) {
                    return -1;
                }
                if (cell != 0) {
                    covered = covered + 1;
                }
            }
            // Cell above column i, checked only when the figure is not in the top row.
            if (k >= n && game.cellOwners.get(k + i - n) == owner) {
                touching = touching + 1;
            }
            // Cell below column i; the bound check stops at the last row.
            if (k + i + rows * n < s && game.cellOwners.get(k + i + rows * n) == owner) {
                touching = touching + 1;
            }
        }
        for (int j = 0; j < rows; j++) {
            // Left neighbour of row j when the figure is not at the left edge; below, the right
            // neighbour when it stops short of the right edge.
            if (k % n > 0 && game.cellOwners.get(k - 1 + j * n) == owner) {
                touching = touching + 1;
            }
            if (k % n + cols < n && game.cellOwners.get(k + cols + j * n) == owner) {
                touching = touching + 1;
            }
        }
        // The contact rule holds for special figures too, so even a yellow or bomb figure has to
        // border an own cell.
        if (touching < MainActivity.minOwnNeighbours) {
            return -1;
        }
        // Example: a special 2 x 2 over two of the other player's cells that touches two own cells
        // scores 2.
        return special ? covered : touching;
    }
}

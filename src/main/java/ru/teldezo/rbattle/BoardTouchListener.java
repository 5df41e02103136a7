/*
 * Turns drag gestures on the board into placements of the current figure. While touchArmed is set,
 * each move redraws the figure's cells, or the bomb, under the finger. Lifting the finger maps the
 * point to a board slot and checks that the shape fits there. It then scores the four lines around
 * the shape and, if the score stays positive, writes the owners into the game's cell lists, saves
 * the game and redraws it. A rejected drop redraws the figure instead. All state lives in the
 * shared First instance.
 */
package ru.teldezo.rbattle;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BoardTouchListener implements View.OnTouchListener {
    /**
     * Shared game instance; every coordinate, list and flag used below is read from or written to
     * it.
     */
    final First game;

    BoardTouchListener(First game) {
        this.game = game;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Events are ignored until touchArmed is set, and ACTION_UP clears it. So a drop is
        // handled once per arming, and any further moves are not drawn.
        if (game.touchArmed) {
            // getActionMasked strips the pointer index, so the switch compares bare action codes.
            final int action = event.getActionMasked();
            switch (action) {
                // ---B A T T L E-------------------------------------------------------------------------------------------------
                case MotionEvent.ACTION_MOVE:
                    try {
                        // Here touchX and touchY hold the finger's pixel x and y relative to
                        // the board; windowTop is the top of the visible window frame. E.g. x 300
                        // with boardX 20 gives touchX 280.
                        game.touchX = (int) event.getX() - game.boardX;
                        game.touchY = (int) event.getY() - game.boardY - game.windowTop - game.bounceY;

                        // cellIt is the 1-based number of the next "bl" view, so figure cell i is
                        // drawn with view bl(i+1).
                        game.cellIt = 1;

                        // Cell i is placed at the touch point plus its own offset from xOffsets
                        // and yOffsets, so the whole figure follows the finger as one shape.
                        for (int i = 0; i < game.cellTotal; i++) {
                            game.cellX = game.touchX + game.xOffsets.get(i);
                            game.cellY = game.touchY + game.yOffsets.get(i);
                            // Each cell gets fresh square params of cellPixels, with the position
                            // carried in the left and top margins.
                            game.cellLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(game.cellPixels, game.cellPixels));
                            game.cellLayoutParams.setMargins(game.cellX, game.cellY, 0, 0);
                            // Looks up the view id by name at run time, e.g. cellIt 3 gives "bl3".
                            game.cellId = game.getResources().getIdentifier("bl" + game.cellIt, "id", game.getPackageName());

                            game.cellLabel = (TextView) game.findViewById(game.cellId);

                            // Once a "bl" view is missing, the loop stops, so cells past the last
                            // defined view are not drawn.
                            if (game.cellLabel == null) {
                                break;
                            }
                            game.cellLabel.setLayoutParams(game.cellLayoutParams);
                            game.cellLabel.setVisibility(View.VISIBLE);
                            // bringToFront keeps the dragged cells above the board views.
                            game.cellLabel.bringToFront();
                            game.cellIt = game.cellIt + 1;
                        }

                        // ---COM BOMB-------------------------------------------------
                        if (game.yellowFlag == 2) {
                            // draw bomb
                            game.cellId = game.getResources().getIdentifier("bomb1", "id", game.getPackageName());

                            game.imgElement = (ImageView) game.findViewById(game.cellId);

                            // The bomb is anchored at the figure's first cell and spans minDim
                            // cells per side. For example, cellPixels 60 and minDim 2 give a
                            // 120-pixel square.
                            game.cellX = game.touchX + game.xOffsets.get(0);
                            game.cellY = game.touchY + game.yOffsets.get(0);
                            game.cellLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(game.cellPixels * game.minDim, game.cellPixels * game.minDim));
                            game.cellLayoutParams.setMargins(game.cellX, game.cellY, 0, 0);
                            // cellId is reused here to hold the drawable resource id, not a view
                            // id.
                            game.cellId = game.getResources().getIdentifier("@drawable/bomb", null, game.getPackageName());

                            // If the bomb view is absent, the bomb is not drawn, but the cells
                            // above are still shown.
                            if (game.imgElement != null) {
                                game.imgElement.setLayoutParams(game.cellLayoutParams);
                                game.imgElement.setVisibility(View.VISIBLE);
                                game.imgElement.setImageResource(game.cellId);
                                game.imgElement.bringToFront();
                            }
                        }
                    } catch (Exception e) {
                        // The "otl_amove.0." prefix marks failures in the move branch within the
                        // log.
                        game.storage.setSetting("log", "otl_amove.0." + e.toString());
                    }

                    break;

                case MotionEvent.ACTION_UP: // finger up
                    try {
                        // destination point.
                        game.touchX = (int) event.getX() - game.boardX;
                        // Same board-relative base as ACTION_MOVE, so the drop point matches where
                        // the figure was last drawn.
                        game.touchY = (int) event.getY() - game.boardY - game.windowTop - game.bounceY;

                        // Corrections.
                        game.touchX = game.touchX + game.cellPixels / 2;
                        // The point is shifted by half a cell to the centre of the dragged first
                        // cell, and moved into the slot lists' frame by subtracting dropImage's
                        // top. For example, cellPixels 60 turns touchX 280 into 310.
                        game.touchY = game.touchY - game.dropImage.getTop() + game.cellPixels / 2;

                        // maxIndex ends as the 0-based board index of the shape's top-left cell,
                        // which is where writing starts.
                        int maxIndex = 0;
                        // k is the 1-based slot hit, so 0 means the point landed in no slot.
                        int k = 0;
                        // Calculated index.
                        for (int i = 0; i < MainActivity.cellXOffsets.size(); i++) {
                            // cellXOffsets and cellYOffsets are parallel slot x and y lists;
                            // cellYOffsets must be at least as long. Bounds are strict, so a point
                            // exactly on a slot edge misses; the first match wins.
                            if ((game.touchX > MainActivity.cellXOffsets.get(i)) && (game.touchX < MainActivity.cellXOffsets.get(i) + game.cellPixels)) {
                                if ((game.touchY > MainActivity.cellYOffsets.get(i)) && (game.touchY < MainActivity.cellYOffsets.get(i) + game.cellPixels)) {
                                    // Stores i + 1 so that a hit on slot 0 is not mistaken for a
                                    // miss.
                                    k = i + 1;
                                    break;
                                }
                            }
                        }
                        ;

                        // falling
                        int s = game.cellOwners.size();

                        // A miss skips all checks and goes straight to redrawing the figure.
                        if (k > 0) {
                            // index
                            k = k - 1;
                            // Fixed here from the hit slot; only the branch for no player 1 cells
                            // replaces it.
                            maxIndex = k;
                            // kFlag stays true only while every shape cell lies on the board and
                            // may be covered.
                            boolean kFlag = true;
                            // attGpos sums the Yellow (owner 1) neighbours found on all four
                            // sides; it only grows on the first move.
                            Integer attGpos = 0;
                            // v is the placement score: 4, minus one for each side that fails. The
                            // drop is accepted only if v stays above 0, or if attGpos reaches
                            // minOwnNeighbours.
                            Integer v = 4;

                            ///////////////////
                            for (int i = 0; i < game.boardCols; i++) {
                                // Once a cell fails, every later column is skipped through the
                                // break at the else.
                                if (kFlag == true) {
                                    for (int j = 0; j < game.boardRows; j++) {
                                        // The cell at column i and row j of the shape. For
                                        // example, gridSize 10, k 34 and a shape 2 columns by 3
                                        // rows give 34, 35, 44, 45, 54, 55.
                                        int qj = k + i + j * game.gridSize;
                                        // start of board
                                        if (qj < s) {
                                            // bomb zone
                                            if (game.cellOwners.get(qj) != 0) {
                                                // With yellowFlag 0, every covered cell must be
                                                // empty (owner 0). With any other yellowFlag, cells
                                                // with owner 2 may also be covered.
                                                if (game.yellowFlag == 0) {
                                                    kFlag = false;
                                                    break;
                                                } else {
                                                    if (game.cellOwners.get(qj) != 2) {
                                                        kFlag = false;
                                                        break;
                                                    }
                                                }
                                            }

                                            // protect cells
                                            int minK = game.rowEnds.size();
                                            // For example, with gridSize 10 and 10 in rowEnds, a
                                            // shape two columns wide at k 9 fails: qj 9 is in
                                            // column 0 and the row ends there.
                                            for (int u = 0; u < minK; u++) {
                                                // A cell whose 1-based index is in rowEnds
                                                // may only be covered by the shape's last column, so
                                                // the shape cannot run past it into the next row.
                                                if (qj + 1 == game.rowEnds.get(u)) {
                                                    // cut left part
                                                    if (i + 1 < game.boardCols) {
                                                        // restrict moving cursor.
                                                        kFlag = false;
                                                        break;
                                                    }
                                                }
                                            }

                                            // The break above leaves only the rowEnds loop, so
                                            // this carries the failure out of the row loop too.
                                            if (kFlag == false) {
                                                break;
                                            }
                                        } else {
                                            // A cell index past the end of cellOwners means the
                                            // shape would overflow the bottom of the board.
                                            kFlag = false;
                                            break;
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }

                            ///////////////////
                            // check the neighbouring lines.
                            if (MainActivity.player1Cells > 0) {
                                // Counts the Yellow cells on the side being checked; it is reset
                                // before each side.
                                Integer moveCellsCounter = 0;
                                // alibiFlag marks that the top side has already lost its point.
                                boolean alibiFlag = false;
                                // check line on top if currently available.
                                if (kFlag == true) {
                                    // A failing top side sets v to 3, which equals one point off
                                    // this starting 4.
                                    v = 4;
                                    for (int i = 0; i < game.boardCols; i++) {
                                        // The row just above the shape. In the example at k 34
                                        // with gridSize 10, that is 24 and 25.
                                        int qj = k + i - game.gridSize;
                                        // top of board
                                        if (qj < 0) {
                                            // Board's top edge; alibiFlag keeps the minOwnNeighbours
                                            // penalty from charging this side twice.
                                            v = 3;
                                            alibiFlag = true;
                                            break;
                                        } else {
                                            // if not first step and cellOwner not Yellow
                                            if (MainActivity.moveCount == 1) {
                                                // After the first move, one non-Yellow cell above
                                                // fails the whole side.
                                                if (game.cellOwners.get(qj) != 1) {
                                                    v = 3;
                                                    alibiFlag = true;
                                                    break;
                                                }
                                            }
                                            // if first step and cellOwner is Yellow
                                            if (MainActivity.moveCount == 0) {
                                                // On the first move, sides are not failed cell by
                                                // cell; Yellow cells are counted and the count is
                                                // judged after the loop.
                                                if (game.cellOwners.get(qj) == 1) {
                                                    moveCellsCounter = moveCellsCounter + 1;
                                                }
                                            }
                                        }
                                    }

                                    // first step loses a point if this line has fewer than minOwnNeighbours Yellow dots
                                    if (MainActivity.moveCount == 0) {
                                        // On the first move a side with fewer than minOwnNeighbours
                                        // Yellow neighbours costs one point.
                                        if ((alibiFlag == false) && (moveCellsCounter < MainActivity.minOwnNeighbours)) {
                                            v = v - 1;
                                        }
                                    }
                                    // add YellowBonus if necessary
                                    if (moveCellsCounter > 0) {
                                        // Yellow cells on this side also count toward the attGpos
                                        // override.
                                        attGpos = attGpos + moveCellsCounter;
                                    }
                                }

                                // check line below if currently available.
                                moveCellsCounter = 0;
                                // bravoFlag marks that the bottom side has already lost its point,
                                // so the first-move penalty is not charged twice.
                                boolean bravoFlag = false;
                                if (kFlag == true) {
                                    for (int j = 0; j < game.boardCols; j++) {
                                        // The row just below the shape. In the example (k 34,
                                        // gridSize 10, 3 rows) that is 64 and 65.
                                        int qj = k + j + game.gridSize * game.boardRows;
                                        // With attackCount 1, a row just past the board's end
                                        // (indices up to size + gridSize - 1) is not a failure.
                                        // With attackCount 0, any index past the last cell counts
                                        // as the edge.
                                        if ((MainActivity.attackCount == 1) && (qj > game.cellOwners.size() + game.gridSize - 1)) {
                                            bravoFlag = true;
                                            v = v - 1;
                                            break;
                                        }
                                        if ((MainActivity.attackCount == 0) && (qj > game.cellOwners.size()- 1)){
                                            bravoFlag = true;
                                            v = v - 1;
                                            break;
                                        }
                                        // in second and more step cell must be Yellow color
                                        if ((MainActivity.moveCount == 1) && (qj < game.cellOwners.size())) {
                                            // The qj < size guard keeps the lookup inside the list
                                            // when the attackCount 1 allowance lets qj run past
                                            // the end.
                                            if (game.cellOwners.get(qj) != 1) {
                                                bravoFlag = true;
                                                v = v - 1;
                                                break;
                                            }
                                        }

                                        // if first step and cellOwner is Yellow
                                        if ((MainActivity.moveCount == 0) && (qj < game.cellOwners.size())) {
                                            if (game.cellOwners.get(qj) == 1) {
                                                moveCellsCounter = moveCellsCounter + 1;
                                            }
                                        }
                                    }

                                    // Same first-move rule as the top side: the side loses a point
                                    // if it has fewer than minOwnNeighbours Yellow cells.
                                    if ((MainActivity.moveCount == 0) && (bravoFlag == false) && (moveCellsCounter < MainActivity.minOwnNeighbours)) {
                                        v = v - 1;
                                    }

                                    // add YellowBonus if necessary
                                    if (moveCellsCounter > 0) {
                                        attGpos = attGpos + moveCellsCounter;
                                    }
                                }

                                // check line on left if currently available.
                                moveCellsCounter = 0;
                                // charlieFlag plays the same role for the left side.
                                boolean charlieFlag = false;
                                if (kFlag == true) {
                                    for (int i = 0; i < game.boardRows; i++) {
                                        // The column just left of the shape. In the example (k 34,
                                        // gridSize 10) that is 33, 43 and 53.
                                        int qj = k - 1 + game.gridSize * i;
                                        boolean qFlag = true;
                                        // Depends only on k: if the top-left cell's 1-based index
                                        // is in rowStarts, the left side counts as the edge
                                        // and loses one point at once.
                                        for (int j = 0; j < game.rowStarts.size(); j++) {
                                            if (k + 1 == game.rowStarts.get(j)) {
                                                qFlag = false;
                                                break;
                                            }
                                        }
                                        // start of zone
                                        if (qFlag == false) {
                                            v = v - 1;
                                            charlieFlag = true;
                                            break;
                                        }
                                        // if not first step and cellOwner not Yellow
                                        if (MainActivity.moveCount == 1) {
                                            // After the first move, each left neighbour must be
                                            // Yellow.
                                            if (game.cellOwners.get(qj) != 1) {
                                                v = v - 1;
                                                charlieFlag = true;
                                                break;
                                            }
                                        }
                                        // if first step and cellOwner is Yellow
                                        if (MainActivity.moveCount == 0) {
                                            if (game.cellOwners.get(qj) == 1) {
                                                moveCellsCounter = moveCellsCounter + 1;
                                            }
                                        }
                                    }

                                    // first step loses a point if this line has fewer than minOwnNeighbours Yellow dots
                                    if ((MainActivity.moveCount == 0) && (charlieFlag == false) && (moveCellsCounter < MainActivity.minOwnNeighbours)) {
                                        v = v - 1;
                                    }

                                    // add YellowBonus if necessary
                                    if (moveCellsCounter > 0) {
                                        attGpos = attGpos + moveCellsCounter;
                                    }
                                }

                                // check line on right if currently available.
                                moveCellsCounter = 0;
                                // deltaFlag plays the same role for the right side.
                                boolean deltaFlag = false;
                                if (kFlag == true) {
                                    for (int i = 0; i < game.boardRows; i++) {
                                        // The column just right of the shape. In the example (k
                                        // 34, 2 columns) that is 36, 46 and 56.
                                        int qj = k + game.boardCols + game.gridSize * i;
                                        boolean qFlag = true;
                                        for (int j = 0; j < game.rowEnds.size(); j++) {
                                            // k + boardCols is the 1-based index of the top-right
                                            // cell; if it is in rowEnds the right side
                                            // counts as the edge.
                                            if (k + game.boardCols == game.rowEnds.get(j)) {
                                                qFlag = false;
                                                break;
                                            }
                                        }
                                        // start of zone
                                        if (qFlag == false) {
                                            v = v - 1;
                                            deltaFlag = true;
                                            break;
                                        }
                                        // if not first step and cellOwner not Yellow
                                        if (MainActivity.moveCount == 1) {
                                            // After the first move, each right neighbour must be
                                            // Yellow.
                                            if (game.cellOwners.get(qj) != 1) {
                                                v = v - 1;
                                                deltaFlag = true;
                                                break;
                                            }
                                        }
                                        // if first step and cellOwner is Yellow
                                        if (MainActivity.moveCount == 0) {
                                            if (game.cellOwners.get(qj) == 1) {
                                                moveCellsCounter = moveCellsCounter + 1;
                                            }
                                        }
                                    }

                                    // first step loses a point if this line has fewer than minOwnNeighbours Yellow dots
                                    if ((MainActivity.moveCount == 0) && (deltaFlag == false) && (moveCellsCounter < MainActivity.minOwnNeighbours)) {
                                        // Same first-move penalty as the other sides.
                                        v = v - 1;
                                    }

                                    // add YellowBonus if necessary
                                    if (moveCellsCounter > 0) {
                                        attGpos = attGpos + moveCellsCounter;
                                    }
                                }
                            } else {
                                // stick to the bottom.
                                maxIndex = s - 1 - (game.boardCols - 1) - (game.boardRows - 1) * game.gridSize;
                                // Without player 1 cells the fit result is overridden: any slot hit anchors
                                // the shape so its bottom-right cell is the last board cell. E.g.
                                // s 100, gridSize 10, 2 by 3 shape: 99 - 1 - 20 = 78, filling 78,
                                // 79, 88, 89, 98, 99.
                                kFlag = true;
                                // v 1 makes this forced placement pass the score test below.
                                v = 1;
                            }

                            // Enough Yellow neighbours overall accept the drop whatever the side
                            // penalties. For example, with minOwnNeighbours 2, one Yellow above
                            // and one on the left give attGpos 2, so v becomes 1.
                            if (attGpos >= MainActivity.minOwnNeighbours)
                            {
                                v = 1;
                            }
                            // Cursor positioned and falling possible.
                            if ((kFlag == true) && (v > 0)) {
                                // eraseFromLast(1) is called before the new owners are written.
                                game.eraseFromLast(1);
                                for (int i = 0; i < game.boardCols; i++) {
                                    for (int j = 0; j < game.boardRows; j++) {
                                        // k is reused as the index of each covered cell, starting
                                        // from maxIndex.
                                        k = maxIndex + i + j * game.gridSize;
                                        if (game.yellowFlag == 2) {
                                            // A bomb drop (yellowFlag 2) clears the covered cells
                                            // to owner 0; any other drop claims them as owner 1.
                                            game.cellOwners.set(k, 0);
                                            game.cellLastOwners.set(k, 0);
                                        } else {
                                            game.cellOwners.set(k, 1);
                                            game.cellLastOwners.set(k, 1);
                                        }
                                    }
                                }
                                // Resetting yellowFlag ends bomb mode, so the next figure is
                                // placed normally.
                                game.yellowFlag = 0;

                                // Saved after the owners are written and before the redraw, so the
                                // stored game already contains this move.
                                game.saveGame();

                                // Same redraw, count and advance sequence that GameMessageHandler
                                // runs for code 75.
                                game.clearSquares();
                                game.updateDesk();
                                game.countPoints();
                                game.advanceSteps(1);
                            } else {
                                // A miss or rejected fit redraws the figure and advances with 0
                                // instead of 1.
                                game.drawFigure(0);
                                // A rejected fit advances with 0 instead of 1.
                                game.advanceSteps(0);
                            }
                        } else {
                            // A drop outside every slot is handled like a rejected fit.
                            game.drawFigure(0);
                            game.advanceSteps(0);
                        }

                        // Disarms touch handling so no further move or drop is processed until
                        // touchArmed is set again.
                        game.touchArmed = false;
                    } catch (Exception e) {
                        game.storage.setSetting("log", "ont_aup.0." + e.toString());
                    }
                    break;
            }

        }
        // The listener always consumes the event, even when it is not armed.
        return true;
    }
}

/*
 * Plays whole rounds of First under Robolectric: a fresh start, the player's drag and drop, the
 * computer's reply, yellow and bomb figures, skips, game over with its dialog, save and restore,
 * and a new game. Most tests feed a 6 x 6 board through restored, each string a row of owners, 0
 * empty, 1 the player, 2 the computer, and compare Game.board afterwards. Time passes only through
 * Game.idle, so every delay, such as message 6 after 500 ms, is crossed by an explicit idle.
 */
package ru.teldezo.rbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * One empty row of a 6-wide board.
     */
    static final String EMPTY = "000000";

    @Before
    public void setUp() {
        // Skip counts and other statics from an earlier test would otherwise leak in.
        Game.resetStatics();
    }

    /** Restores a saved round and runs the figure task that its stage starts. */
    static First restored(int stage, String fig, int yellow, String... rows) throws Exception {
        Game.saved(stage, fig, yellow, rows);
        First game = Game.start();
        // The stage's figure task is the one in animTask; finish runs it before the test reads the
        // board.
        Game.finish(game.animTask);
        return game;
    }

    @Test
    public void firstStartLaysOutA16By16BoardInStageOne() {
        First game = Game.start();
        // Cells are numbered from tv1, so tv256 present and tv257 absent mean exactly 16 x 16.
        assertNotNull(Game.cell(game, "tv256"));
        assertNull(Game.cell(game, "tv257"));
        assertEquals(1, game.stage);
        assertEquals(1, game.rotateFlag);
        assertEquals("0", game.player1Points.getText().toString());
        assertEquals("0", game.player2Points.getText().toString());
        assertEquals("0", game.storage.getSetting("rtt"));
        assertEquals("3", game.storage.getSetting("desk_size"));
        assertEquals("0", game.storage.getSetting("wins1"));
    }

    @Test
    public void aRoundPutsThePlayersFirstFigureIntoTheBottomRightCorner() throws Exception {
        First game = Game.start();
        Game.roll(game);
        assertEquals(2, game.stage);
        int cols = Integer.parseInt(game.num1Text.getText().toString());
        int rows = Integer.parseInt(game.num2Text.getText().toString());
        assertNotNull(Game.cell(game, "bl" + cols * rows));
        // The player owns no cell yet, so the figure goes to the bottom-right corner rather than
        // to cell 17.
        Game.drop(game, 17);
        assertEquals(3, game.stage);
        for (int i = 0; i < 256; i++) {
            // Bottom-right corner: the last boardCols columns of the last boardRows rows.
            boolean inCorner = i % 16 >= 16 - game.boardCols && i / 16 >= 16 - game.boardRows;
            assertEquals(inCorner ? 1 : 0, (int) game.cellOwners.get(i));
        }
        // Points equal the owned cells, cols times rows.
        assertEquals("" + cols * rows, game.player1Points.getText().toString());
    }

    @Test
    public void goInStageTwoTurnsANonSquareFigure() throws Exception {
        // A 2 x 4 figure; each Go in stage 2 turns it, flipping rtt and swapping boardCols and
        // boardRows.
        First game = restored(2, "2_4", 0, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "000011");
        Game.idle(500);
        assertEquals(1, game.rotateFlag);
        game.findViewById(R.id.but_go).performClick();
        assertEquals("1", game.storage.getSetting("rtt"));
        assertEquals(4, game.boardCols);
        assertEquals(2, game.boardRows);
        game.findViewById(R.id.but_go).performClick();
        assertEquals("0", game.storage.getSetting("rtt"));
        assertEquals(2, game.boardCols);
        assertEquals(4, game.boardRows);
    }

    @Test
    public void theComputerStartsTopLeftThenTouchesItsCellsOrSkips() throws Exception {
        First game = restored(3, "2_3", 0, EMPTY, EMPTY, EMPTY, EMPTY, "000011", "000011");
        // No computer cells yet: the 2 x 3 figure takes the top-left corner, two columns across
        // three rows.
        assertEquals("220000/220000/220000/000000/000011/000011", Game.board(game));
        // 2000 ms ends the computer's turn; its 6 cells are its points.
        Game.idle(2000);
        assertEquals(1, game.stage);
        assertEquals("6", game.player2Points.getText().toString());

        game = restored(3, "2_2", 0, "220000", "220000", EMPTY, EMPTY, "000011", "000011");
        // Own cells 0, 1, 6, 7: cell 2 touches two of them from the left and cell 12 two from
        // above, and cell 2 comes first in the scan.
        assertEquals("222200/222200/000000/000000/000011/000011", Game.board(game));

        game = restored(3, "2_2", 0, "210000", "100000", EMPTY, EMPTY, EMPTY, EMPTY);
        // The computer's only cell, 0, is boxed in by the player's cells 1 and 6, so nothing can
        // touch it and the turn is skipped.
        assertEquals("210000/100000/000000/000000/000000/000000", Game.board(game));
        assertEquals(1, MainActivity.player2Skips);
        Game.idle(600);
        // Message 6 was sent 500 ms after the skip, so 600 ms has shown it.
        assertEquals(game.getString(R.string.info6), game.infoText.getText().toString());
        Game.idle(5000);
        // Later the turn comes back to stage 1 and the skip shows in skip2Text.
        assertEquals(1, game.stage);
        assertEquals("1", game.skip2Text.getText().toString());
    }

    @Test
    public void aYellowFigureCoversTheOtherSideAndABombClearsCells() throws Exception {
        First game = restored(3, "2_2", 1, "220000", "220000", EMPTY, "110000", "110000", EMPTY);
        // Yellow: cell 12 covers the player's 18 and 19 and touches 6 and 7 above; cell 18 would
        // cover four but touches no own cell, so it scores -1.
        assertEquals("220000/220000/220000/220000/110000/000000", Game.board(game));

        // Bomb in stage 2: the player's square over 14, 15, 20, 21 touches own cells 26 and 27
        // below.
        game = restored(2, "2_2", 2, EMPTY, EMPTY, "002200", "002200", "001100", EMPTY);
        Game.idle(500);
        assertNotNull(Game.cell(game, "bomb1"));
        Game.drop(game, 14);
        // The bomb left 0 in the four cells, so the player's 2 remaining cells are its points.
        assertEquals("000000/000000/000000/000000/001100/000000", Game.board(game));
        assertEquals("2", game.player1Points.getText().toString());
    }

    @Test
    public void theGameEndsWhenNeitherSideCanPlaceATwoByTwo() throws Exception {
        // Only cell 35 is empty, so no 2 x 2 fits for either side: skip ends the game without
        // counting a skip.
        First game = restored(3, "2_2", 0, "111111", "222222", "111111", "222222", "111111", "222221");
        Game.idle(100);
        DialogFragment win = (DialogFragment) game.getFragmentManager().findFragmentByTag("dlg_win");
        assertNotNull(win);
        assertEquals(0, MainActivity.player2Skips);
        assertEquals(game.getString(R.string.you_win) + "!", Game.text(win.getView(), R.id.dw_text1));
        // 19 is three rows of 1 plus the last cell; 17 is two rows of 2 plus five.
        assertEquals("19", Game.text(win.getView(), R.id.dw_point1_tv));
        assertEquals("17", Game.text(win.getView(), R.id.dw_point2_tv));
        assertEquals("1", game.storage.getSetting("wins1"));
        // New game from the dialog lays out a fresh 16 x 16 board.
        win.getView().findViewById(R.id.dw_new_game_btn).performClick();
        Game.idle(100);
        assertEquals(1, game.stage);
        assertEquals(256, game.cellOwners.size());
        assertEquals("0", game.player1Points.getText().toString());

        // 18 cells each: a draw, counted in wins0.
        game = restored(3, "2_2", 0, "222222", "222222", "111111", "111111", "111111", "222222");
        Game.idle(100);
        win = (DialogFragment) game.getFragmentManager().findFragmentByTag("dlg_win");
        assertEquals(game.getString(R.string.draw), Game.text(win.getView(), R.id.dw_text1));
        assertEquals("1", game.storage.getSetting("wins0"));
        win.getView().findViewById(R.id.dw_exit_btn).performClick();
        Game.idle(100);
        assertTrue(game.isFinishing());
    }

    @Test
    public void aGameInProgressComesBackAfterARestart() throws Exception {
        First game = Game.start();
        Game.roll(game);
        Game.drop(game, 17);
        // The computer's turn, then its figure task, then the way back to stage 1.
        Game.idle(2000);
        Game.finish(game.animTask);
        Game.idle(2000);
        assertEquals(1, game.stage);
        String board = Game.board(game);
        // Destroying and starting again keeps only what was saved to the store.
        Game.controller.pause().stop().destroy();

        game = Game.start();
        assertEquals(board, Game.board(game));
        assertEquals(1, game.stage);
        assertTrue(game.cellOwners.contains(1) && game.cellOwners.contains(2));
    }

    @Test
    public void aBrokenSaveStartsANewGame() throws Exception {
        // Each pair breaks one saved key: empty numbers, a skip or fig without _, a pole too short
        // for six rows, a pole_last shorter than pole.
        String[][] broken = {{"step", ""}, {"count", ""}, {"yellow", ""}, {"skip", "1"},
            {"pole", "0_1"}, {"pole_last", "0"}, {"fig", "3"}};
        for (String[] key : broken) {
            Game.saved(2, "2_2", 0, "100000", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
            Game.store().setSetting(key[0], key[1]);
            First game = Game.start();
            // The key name is the message, so a failure names the key; a fresh start means a 16
            // grid and no player cell.
            assertEquals(key[0], 16, (int) game.gridSize);
            assertEquals(key[0], 1, game.stage);
            assertTrue(key[0], !game.cellOwners.contains(1));
            // Destroyed so the next loop's start opens a new activity on the rewritten store.
            Game.controller.pause().stop().destroy();
        }
    }

    @Test
    public void newGameRestartsAndCountsALossOnlyOnceACellIsOwned() throws Exception {
        First game = Game.start();
        Game.roll(game);
        // Nothing is owned yet: New leaves the stage at 2 and counts no loss.
        Game.byText(game, "New").performClick();
        assertEquals(2, game.stage);
        assertEquals("0", game.storage.getSetting("wins2"));

        game = restored(2, "2_2", 0, EMPTY, EMPTY, EMPTY, EMPTY, "000011", "000011");
        // With player cells on the board, New counts a loss in wins2 and lays out a new 16 x 16
        // board.
        Game.byText(game, "New").performClick();
        assertEquals(1, game.stage);
        assertEquals("1", game.storage.getSetting("wins2"));
        assertEquals(256, game.cellOwners.size());
        assertTrue(!game.cellOwners.contains(1));
    }

    @Test
    public void aDropMustFitTheBoardBeEmptyAndTouchOwnCells() throws Exception {
        // Own cells 11, 28, 29, 34 and 35 on the 6 x 6 board.
        First game = restored(2, "2_2", 0, EMPTY, "000001", EMPTY, EMPTY, "000011", "000011");
        Game.idle(500);
        String before = Game.board(game);
        // Not touching, past the right edge, over own cells, past the bottom edge.
        for (int cell : new int[] {0, 17, 22, 32}) {
            // Cell 0 touches nothing, 17 is in column 5 so a width of 2 overruns, 22 covers own 28
            // and 29, 32 is in the last row.
            Game.drop(game, cell);
            assertEquals("cell " + cell, before, Game.board(game));
            assertEquals(2, game.stage);
        }
        // Cell 16 covers 16, 17, 22, 23 and touches 11 above and 28, 29 below.
        Game.drop(game, 16);
        assertEquals("000000/000001/000011/000011/000011/000011", Game.board(game));
        assertEquals(3, game.stage);

        // With attackCount 1 the row past the bottom is not the edge: a drop onto the last row holds.
        MainActivity.attackCount = 1;
        game = restored(2, "2_2", 0, EMPTY, EMPTY, EMPTY, EMPTY, "000011", "000011");
        Game.idle(500);
        // Cell 26 covers 26, 27, 32, 33 and touches 28 and 34 on its right.
        Game.drop(game, 26);
        assertEquals("000000/000000/000000/000000/001111/001111", Game.board(game));
    }

    @Test
    public void theComputerTurnsItsFigureWhenOnlyThatFits() throws Exception {
        First game = restored(3, "2_5", 0, "222222", EMPTY, EMPTY, EMPTY, "111111", EMPTY);
        // Plain, two columns by five rows, crosses the player's row 4; turned, five by two, fits
        // under row 0 at cell 6.
        assertEquals("222222/222220/222220/000000/111111/000000", Game.board(game));
    }

    @Test
    public void thePlayerSkipsAFigureThatFitsNowhere() throws Exception {
        // The player's only cell, 0, is walled in by the computer's 1 and 6.
        First game = restored(2, "2_2", 0, "120000", "200000", EMPTY, EMPTY, EMPTY, EMPTY);
        assertEquals(1, MainActivity.player1Skips);
        // lockFlag 1 blocks dragging while the skip shows; afterwards it is back at 0.
        assertEquals(1, game.lockFlag);
        Game.idle(5000);
        assertEquals("1", game.skip1Text.getText().toString());
        assertEquals(0, game.lockFlag);

        MainActivity.player1Skips = 0;
        // The player owns no cell, so even a 6 x 6 figure counts as fitting and no skip is made.
        restored(2, "6_6", 0, "222222", "222222", "222222", "222222", "222222", "222220");
        assertEquals(0, MainActivity.player1Skips);
    }

    @Test
    public void aFigureTaskThatWasReplacedDoesNothing() throws Exception {
        Game.saved(3, "2_2", 0, "220000", "220000", EMPTY, EMPTY, EMPTY, EMPTY);
        First game = Game.start();
        Game.finish(game.animTask);
        // A task that is not animTask returns at once: no second figure and no skip.
        Game.finish(new MoveSearchTask(game).execute());
        Game.idle(100);
        assertEquals("222200/222200/000000/000000/000000/000000", Game.board(game));
        assertEquals(0, MainActivity.player2Skips);
    }

    @Test
    public void animatedDiceRollBeforeTheFigureIsShown() throws Exception {
        Game.store().setSetting("rtt", "0");
        // gen_anime 1 turns on the dice animation.
        Game.store().setSetting("gen_anime", "1");
        First game = Game.start();
        game.findViewById(R.id.but_go).performClick();
        Game.idle(1600);
        // The dice have ticked while no square exists yet.
        assertTrue(game.num1Ticks + game.num2Ticks > 0);
        assertNull(Game.cell(game, "bl1"));
        Game.idle(5000);
        // After the animation, stage 2 shows the figure.
        assertEquals(2, game.stage);
        assertNotNull(Game.cell(game, "bl1"));
    }
}

package ru.teldezo.rbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    @Before
    public void setUp() {
        Game.resetStatics();
    }

    @Test
    public void firstStartLaysOutA16By16BoardInStageOne() {
        First game = Game.start();
        assertEquals(16, (int) game.gridSize);
        assertTrue(game.findViewById(game.getResources().getIdentifier("tv256", "id", game.getPackageName())) != null);
        assertEquals(1, game.stage);
        assertEquals(1, game.rotateFlag);
        assertEquals("0", game.player1Points.getText().toString());
        assertEquals("0", game.player2Points.getText().toString());
        assertEquals("0", game.storage.getSetting("rtt"));
        assertEquals("3", game.storage.getSetting("desk_size"));
    }

    @Test
    public void aRoundPutsThePlayersFirstFigureIntoTheBottomRightCorner() throws Exception {
        First game = Game.start();
        Game.roll(game);
        assertEquals(2, game.stage);
        int cols = game.boardCols, rows = game.boardRows;
        Game.drop(game, 17);
        System.out.println("log=" + game.storage.getLogs() + " stage=" + game.stage + " pts=" + game.player1Points.getText());
        assertEquals(1, (int) game.cellOwners.get(255));
        assertEquals("" + cols * rows, game.player1Points.getText().toString());
    }
}

/*
 * Writes saved progress straight into records 3 to 6 of the game's store, saving levels 2 and 3.
 * The music prompt's right soft key then leads to menu state 3, and the centre key opens the level
 * choice. The arrow presses end on level 2, which must start with record 4's 3 lives and record
 * 3's total of 1234.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelSelectTest {

    @Test
    public void savedLevelsCanBeChosenAndStartWithTheirSavedLivesAndTotal() {
        Game.start();
        Game.waitForMenu(2);
        Main.store.writeInt2(Main.recordStoreName, 1234, 3);
        Main.store.writeInt2(Main.recordStoreName, 3, 4);
        Main.store.writeInt2(Main.recordStoreName, 5678, 5);
        Main.store.writeInt2(Main.recordStoreName, 2, 6);
        Game.press(Game.RIGHT_SOFT);
        Game.waitForMenu(3);
        Game.press(Game.CENTRE);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.press(Game.LEFT);
        Game.press(Game.LEFT_SOFT);
        Game.waitFor("the level", () -> Main.instance.gameScreen != null && SeaBattleCanvas.gameState == 1);
        assertEquals(Main.instance.gameScreen, Main.display.getCurrent());
        assertEquals(2, SeaBattleCanvas.level);
        assertEquals(3, SeaBattleCanvas.lives);
        assertEquals(1234, Main.instance.gameScreen.totalScore);
    }
}

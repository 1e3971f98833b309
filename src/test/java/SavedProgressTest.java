/*
 * Clears level 1 with score 900 and two lives, goes back to the menu, and checks that the saved
 * level 2 can be started from the level select with those lives and that score.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SavedProgressTest {

    @Test
    public void aSavedLevelOpensMenuEntryThreeWithItsSavedValues() {
        SeaBattleCanvas game = Game.clearLevelOne(900, 2);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> Main.display.getCurrent() == Main.instance.menuScreen);
        Game.press(Game.LEFT);
        assertEquals("continue appears", 3, Main.instance.menuScreen.state);
        Game.press(Game.CENTRE);
        // One right press moves the level select from level 1 to level 2, just as Game.playLevel
        // presses once per level from 2 up.
        Game.press(Game.RIGHT);
        Game.press(Game.LEFT_SOFT);
        Game.waitFor("level 2", () -> Main.instance.gameScreen != null && SeaBattleCanvas.level == 2
                && SeaBattleCanvas.gameState == 1);
        assertEquals(2, SeaBattleCanvas.lives);
        assertEquals(900, Main.instance.gameScreen.totalScore);
    }
}

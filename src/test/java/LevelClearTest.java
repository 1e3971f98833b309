/*
 * Clears level one through Game.clearLevelOne with 700 and 4. Level 2 must follow, both scores
 * must be 700, and records 3 and 4 of the game's store must hold those two values. Once panelY
 * reaches 0, the right soft key leads back to menu state 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelClearTest {

    @Test
    public void killingAllEnemiesSavesTheNextLevelAndShowsTheClearPanel() {
        SeaBattleCanvas game = Game.clearLevelOne(700, 4);
        assertEquals(2, SeaBattleCanvas.level);
        assertEquals(700, SeaBattleCanvas.levelScore);
        assertEquals(700, game.totalScore);
        assertEquals(700, Main.store.readInt2(Main.recordStoreName, 3));
        assertEquals(4, Main.store.readInt2(Main.recordStoreName, 4));
        Game.waitFor("the panel to rise", () -> (Integer) Game.field(game, "panelY") == 0);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> Main.display.getCurrent() == Main.instance.menuScreen);
        assertEquals(4, Main.instance.menuScreen.state);
    }
}

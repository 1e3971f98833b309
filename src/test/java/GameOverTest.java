/*
 * A defeat run: zeroing cell (11, 23) of the hero's map must end the game in gameState 2, and once
 * panelY has risen to 80 or less the right soft key returns to menu state 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameOverTest {

    @Test
    public void aBrokenBaseEndsTheGameAndRightSoftReturnsToNewGame() {
        SeaBattleCanvas game = Game.newGame();
        SeaBattleCanvas.hero.map.setCell(11, 23, 0);
        Game.waitFor("game over", () -> SeaBattleCanvas.gameState == 2);
        Game.waitFor("the picture to rise", () -> (Integer) Game.field(game, "panelY") <= 80);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> Main.display.getCurrent() == Main.instance.menuScreen);
        assertEquals(4, Main.instance.menuScreen.state);
    }
}

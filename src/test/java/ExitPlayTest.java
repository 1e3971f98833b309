/*
 * Presses right soft during play to open the exit question, and answers with right soft, which
 * unpauses and plays on. It then asks again and answers with left soft, which stops the game and
 * shows the menu at state 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitPlayTest {

    @Test
    public void rightSoftAsksNoPlaysOnAndYesLeavesToTheMenu() {
        SeaBattleCanvas game = Game.newGame();
        Game.press(Game.RIGHT_SOFT);
        assertTrue(game.confirmingExit);
        assertTrue(game.paused);
        Game.press(Game.RIGHT_SOFT);
        assertFalse(game.confirmingExit);
        assertFalse(game.paused);
        assertTrue(game.running);
        Game.press(Game.RIGHT_SOFT);
        Game.press(Game.LEFT_SOFT);
        Game.waitFor("the menu", () -> Main.display.getCurrent() == Main.instance.menuScreen);
        assertEquals(4, Main.instance.menuScreen.state);
        assertFalse(game.running);
    }
}

/*
 * The star key toggles paused. While paused, an up press leaves the ship at y 192; after a second
 * star the same press moves it up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    @Test
    public void starPausesAndResumes() {
        SeaBattleCanvas game = Game.newGame();
        Game.press(Game.STAR);
        assertTrue(game.paused);
        Game.press(Game.UP);
        Game.frames(5);
        assertEquals("nothing moves", 192, SeaBattleCanvas.hero.getY());
        Game.press(Game.STAR);
        assertFalse(game.paused);
        Game.press(Game.UP);
        Game.frames(5);
        assertTrue(SeaBattleCanvas.hero.getY() < 192);
    }
}

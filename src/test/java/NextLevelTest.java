/*
 * After level one is cleared with 300 points and 3 lives, the left soft key opens gameState 4.
 * There, left and right move only among saved levels, staying between 1 and 2. The right soft key
 * then loads level 2 with the saved lives and total, level 2's own map and a spawn limit of 20.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NextLevelTest {

    @Test
    public void theLevelIntroChoosesASavedLevelAndLoadsIt() {
        SeaBattleCanvas game = Game.clearLevelOne(300, 3);
        Game.press(Game.LEFT_SOFT);
        assertEquals(4, SeaBattleCanvas.gameState);
        assertEquals(2, SeaBattleCanvas.level);
        Game.press(Game.RIGHT);
        assertEquals("level 3 is not saved", 2, SeaBattleCanvas.level);
        Game.press(Game.LEFT);
        assertEquals(1, SeaBattleCanvas.level);
        Game.press(Game.LEFT);
        assertEquals(1, SeaBattleCanvas.level);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("level 2", () -> SeaBattleCanvas.gameState == 1);
        assertEquals(2, SeaBattleCanvas.level);
        assertEquals(3, SeaBattleCanvas.lives);
        assertEquals(300, game.totalScore);
        TileMap map = SeaBattleCanvas.hero.map;
        assertEquals("level 2's wall", 4, map.getCell(16, 6));
        assertEquals("level 1's wall is gone", 0, map.getCell(3, 10));
        assertEquals(4, map.getCell(10, 24));
        assertEquals(20, game.spawnLimit);
    }
}

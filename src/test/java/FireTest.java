/*
 * Fires from the start position and checks that a second press waits while a shot is flying and
 * that the shot runs out in open water. It then fires twice at the wall from (40, 112) and checks
 * the tiles and the score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FireTest {

    @Test
    public void oneShotAtATimeWearsTheWallItMeetsOrRunsOut() {
        SeaBattleCanvas game = Game.newGame();
        // EnemySpawnTest shows that no enemy enters while four are alive, so no enemy can
        // interfere with the shots.
        game.aliveCount = 4;
        Hero hero = SeaBattleCanvas.hero;
        TileMap map = hero.map;
        Game.press(Game.UP);
        Game.frames(5);
        Game.press(Game.CENTRE);
        assertTrue(game.heroShotActive[0]);
        assertFalse(SeaBattleCanvas.turnReady);
        Game.frames(1);
        int y = game.heroShotPositions[0][1];
        assertTrue("the shot flies up", y < 184);
        Game.press(Game.KEY_5);
        assertTrue("the next shot waits", game.heroShotPositions[0][1] <= y);
        Game.waitFor("the shot to run out", () -> !game.heroShotActive[0] && SeaBattleCanvas.turnReady);
        assertTrue(game.heroShotPositions[0][1] > 96);
        assertEquals(0, hero.getScore());
        hero.placeAt(40, 112);
        Game.press(Game.UP);
        Game.frames(5);
        Game.press(Game.KEY_5);
        Game.waitFor("the shot to end", () -> !game.heroShotActive[0] && SeaBattleCanvas.turnReady);
        // The first shot turns both probed tiles in row 11 to 5, at 50 points each, for 100. The
        // second turns them to 0 at 20 each, for 140.
        assertEquals(5, map.getCell(5, 11));
        assertEquals(5, map.getCell(6, 11));
        assertEquals(100, hero.getScore());
        Game.press(Game.KEY_5);
        Game.waitFor("the shot to end", () -> !game.heroShotActive[0] && SeaBattleCanvas.turnReady);
        assertEquals(0, map.getCell(5, 11));
        assertEquals(140, hero.getScore());
    }
}

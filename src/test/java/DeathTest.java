/*
 * Drives an enemy shot into the ship and follows it through the hit, the death frames and the
 * ship's return, then through the last life to game over. The enemy is written into slot 0 by hand
 * while the game is paused.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeathTest {

    /** Puts an enemy just above the ship, facing down, so that its shot meets the ship. */
    private static void enemyAbove(SeaBattleCanvas game) {
        game.paused = true;
        Game.frames(1);
        SeaBattleCanvas.slotFree[0] = false;
        SeaBattleCanvas.slotActive[0] = true;
        game.spawnState[0] = 1;
        SeaBattleCanvas.spawnPositions[0][0] = SeaBattleCanvas.hero.getX();
        // Same x as the ship and 24 pixels above it, so a shot fired downward meets the ship.
        SeaBattleCanvas.spawnPositions[0][1] = SeaBattleCanvas.hero.getY() - 24;
        game.spawnData[0][0] = 1;
        game.spawnData[0][7] = 0;
        game.bulletActive[0] = false;
        game.shieldActive = false;
        game.paused = false;
    }

    @Test
    public void anEnemyShotKillsTheShipWhichComesBackWithOneLifeFewerUntilNoneAreLeft() {
        SeaBattleCanvas game = Game.newGame();
        Hero hero = SeaBattleCanvas.hero;
        hero.placeAt(120, 64);
        enemyAbove(game);
        Game.waitFor("the hit", () -> hero.alive == 0);
        assertTrue(hero.active);
        Game.waitFor("the death frames", () -> !hero.active);
        // While the ship is gone, lives still reads 4; it drops to 3 only once the ship is back.
        assertEquals(4, SeaBattleCanvas.lives);
        Game.waitFor("the ship back", () -> hero.active);
        assertEquals(3, SeaBattleCanvas.lives);
        assertEquals(1, hero.alive);
        assertEquals(40, hero.getX());
        assertEquals(192, hero.getY());
        assertTrue(game.shieldActive);
        // With one life left, the next death ends the game and lives stays at 1 instead of
        // reaching 0.
        SeaBattleCanvas.lives = 1;
        enemyAbove(game);
        Game.waitFor("game over", () -> SeaBattleCanvas.gameState == 2);
        assertEquals(1, SeaBattleCanvas.lives);
    }
}

/*
 * Puts an enemy with two lives in slot 0, ten pixels above the ship, and fires at it twice. The
 * first hit takes a life and scores nothing. The second frees the slot, scores 200, lowers
 * spawnLimit to 19 and drops item 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemyKillTest {

    @Test
    public void aHeroShotTakesALifeAndAtZeroTheEnemyDiesScoresAndDropsItsItem() {
        SeaBattleCanvas game = Game.newGame();
        Hero hero = SeaBattleCanvas.hero;
        game.paused = true;
        Game.frames(1);
        SeaBattleCanvas.slotFree[0] = false;
        SeaBattleCanvas.slotActive[0] = true;
        game.spawnState[0] = 1;
        SeaBattleCanvas.spawnPositions[0][0] = 40;
        SeaBattleCanvas.spawnPositions[0][1] = 182;
        game.spawnData[0][0] = 2;
        game.spawnData[0][1] = 2;
        game.spawnData[0][6] = 2;
        game.spawnData[0][7] = 1;
        game.spawnItem[0] = 1;
        game.aliveCount = 1;
        // Direction 1 is up, as in Bullet.advance, so the shot heads for the enemy at y 182.
        hero.direction = 1;
        Game.press(Game.CENTRE);
        game.paused = false;
        Game.waitFor("the hit", () -> !game.heroShotFlying[0]);
        assertEquals("one life left", 1, game.spawnData[0][0]);
        assertEquals(0, hero.getScore());
        // The second shot is fired only once turnReady shows that the reload has finished.
        Game.waitFor("the shot", () -> SeaBattleCanvas.turnReady);
        game.paused = true;
        Game.frames(1);
        SeaBattleCanvas.spawnPositions[0][0] = 40;
        SeaBattleCanvas.spawnPositions[0][1] = 182;
        Game.press(Game.CENTRE);
        game.paused = false;
        Game.waitFor("the death", () -> SeaBattleCanvas.slotFree[0]);
        assertEquals(200, hero.getScore());
        assertEquals(19, game.spawnLimit);
        assertEquals(1, game.pickupTypes[0]);
        assertTrue(SeaBattleCanvas.anyPickupActive);
    }
}

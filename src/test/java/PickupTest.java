/*
 * Walks the ship onto each item type and checks its effect: 1 a shield, 0 a weapon upgrade, 3
 * restored base walls, 4 an extra life, 5 a special charge, and 2 a freeze after which the enemies
 * die. pickUp drops the item at the ship, steps one tile and waits for the 500 points a pickup
 * must add. A type-4 item dropped at (150, 100) at the start is left alone so its expiry can be
 * timed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PickupTest {

    private SeaBattleCanvas game;
    /**
     * Steps alternate up and down so the ship keeps returning toward its start instead of walking
     * away from it.
     */
    private boolean up = true;

    /** Drops an item of the given type under the ship and moves the ship a tile, onto it. */
    private void pickUp(int type) {
        Hero hero = SeaBattleCanvas.hero;
        int score = hero.getScore();
        Game.call(game, "spawnPickup", (byte) type, hero.getX(), hero.getY());
        Game.press(up ? Game.UP : Game.DOWN);
        up = !up;
        Game.waitFor("item " + type, () -> hero.getScore() == score + 500);
    }

    @Test
    public void walkingOntoAnItemAppliesItAndAnItemLeftTenSecondsVanishes() {
        game = Game.newGame();
        Hero hero = SeaBattleCanvas.hero;
        Game.call(game, "spawnPickup", (byte) 4, 150, 100);
        long dropped = System.currentTimeMillis();
        pickUp(1);
        assertTrue("shield", game.shieldActive);
        pickUp(0);
        assertEquals("weapon", 1, hero.weaponLevel);
        assertEquals("faster steps", 4, hero.speed);
        assertEquals(2, SeaBattleCanvas.keyRepeat[1]);
        // Opens one base-wall cell and sets another to 5, so the wall pickup must bring both back
        // to 4.
        hero.map.setCell(8, 21, 0);
        hero.map.setCell(9, 23, 5);
        pickUp(3);
        assertEquals("base walls", 4, hero.map.getCell(8, 21));
        assertEquals(4, hero.map.getCell(9, 23));
        pickUp(4);
        assertEquals("one more life", 5, SeaBattleCanvas.lives);
        // One pound volley spends a charge, taking the count from 10 to 9, so the charge pickup
        // can be seen raising it back to 10.
        Game.press(Game.POUND);
        Game.waitFor("the volley", () -> SeaBattleCanvas.turnReady);
        assertEquals((byte) 9, Game.field(game, "specialAmmo"));
        pickUp(5);
        assertEquals("charges", (byte) 10, Game.field(game, "specialAmmo"));
        Game.waitFor("an enemy", () -> game.aliveCount > 0 && game.spawnState[0] == 1);
        // limit is the number of spawns left while the live enemies are still up; if spawnLimit
        // falls to it or below after the freeze, at least that many enemies have died.
        int limit = game.spawnLimit - game.aliveCount;
        pickUp(2);
        int[] frozen = SeaBattleCanvas.spawnPositions[0].clone();
        Game.frames(1);
        assertTrue(game.freezeActive);
        assertArrayEquals("the enemies stop", frozen, SeaBattleCanvas.spawnPositions[0]);
        Game.waitFor("the freeze", () -> !game.freezeActive);
        Game.frames(4);
        assertTrue("then all die", game.spawnLimit <= limit);
        Game.waitFor("the item left", () -> game.pickupTypes[0] == -1);
        // Allows the item to vanish up to 100 ms short of the 10 seconds.
        assertTrue("gone after 10 s", System.currentTimeMillis() - dropped >= 9900);
    }
}

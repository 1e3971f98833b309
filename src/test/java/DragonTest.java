/*
 * Starts level 3, whose monster is the type 2 dragon, 40 pixels wide with 12 hit points. A block
 * in its path and a wall row below it are set by hand. The test then checks that the block clears,
 * the walls hold the dragon, its blast kills the ship from afar and clears a wall, and twelve hits
 * lead to level 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DragonTest {

    @Test
    public void theDragonClearsItsWayItsBlastKillsAtADistanceAndItFallsToTwelveHits() {
        SeaBattleCanvas game = Game.playLevel(3);
        Bomber dragon = game.monster;
        Hero hero = SeaBattleCanvas.hero;
        TileMap map = hero.map;
        assertEquals(2, dragon.type);
        assertEquals(40, dragon.width);
        assertEquals(12, Bomber.hitPoints);
        Game.assertEntryPatchCleared(game, -8, 56);
        dragon.setPosition(120, 40);
        map.setCell(17, 7, 1);
        for (int col = 14; col < 20; col++) {
            map.setCell(col, 10, 1);
        }
        hero.placeAt(141, 86);
        // With no enemies left to enter, the level moves on to the monster phase, state 5.
        game.spawnLimit = 0;
        Game.waitFor("the monster phase", () -> SeaBattleCanvas.gameState == 5);
        Game.frames(1);
        assertEquals("its block is cleared", 0, map.getCell(17, 7));
        assertEquals("the walls stop it", 40, dragon.getY());
        Game.waitFor("the blast", () -> hero.alive == 0);
        assertTrue("out of reach of its body", hero.getY() + 8 - (dragon.getY() + 20) > 16);
        assertEquals("the blast clears the wall", 0, map.getCell(17, 10));
        Game.shootMonster(game, 12);
        Game.waitFor("the clear panel", () -> SeaBattleCanvas.gameState == 3);
        assertEquals(4, SeaBattleCanvas.level);
    }
}

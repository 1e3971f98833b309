/*
 * Plays level 2's monster, a Bomber of type 1 with 8 hit points. The test plants a wall at (6, 6)
 * for it to shoot, puts the ship 50 pixels to its right to see it follow, then puts the ship on
 * top of it to see contact kill the ship. Each placeAt happens while the game is paused and after
 * one frame, so the octopus is not moving while its position is read. Eight hits then bring up the
 * clear panel with level 3 and record 6 set to 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OctopusTest {

    @Test
    public void afterTheEnemiesTheOctopusChasesShootsWallsKillsOnContactAndFallsToEightHits() {
        SeaBattleCanvas game = Game.playLevel(2);
        Bomber octopus = game.monster;
        Hero hero = SeaBattleCanvas.hero;
        TileMap map = hero.map;
        assertEquals(1, octopus.type);
        assertEquals(8, Bomber.hitPoints);
        Game.assertEntryPatchCleared(game, 0, 64);
        octopus.setPosition(40, 24);
        map.setCell(6, 6, 1);
        game.spawnLimit = 0;
        Game.waitFor("the monster phase", () -> SeaBattleCanvas.gameState == 5);
        Game.waitFor("the wall shot", () -> map.getCell(6, 6) == 0);
        game.paused = true;
        Game.frames(1);
        int x = octopus.getX();
        hero.placeAt(x + 50, octopus.getY() + 4);
        game.paused = false;
        Game.frames(10);
        assertTrue("it chases the ship", octopus.getX() > x);
        game.paused = true;
        Game.frames(1);
        hero.placeAt(octopus.getX() + 4, octopus.getY() + 4);
        game.paused = false;
        Game.waitFor("the contact", () -> hero.alive == 0);
        Game.shootMonster(game, 8);
        Game.waitFor("the clear panel", () -> SeaBattleCanvas.gameState == 3);
        assertEquals(3, SeaBattleCanvas.level);
        assertEquals(3, Main.store.readInt2(Main.recordStoreName, 6));
    }
}

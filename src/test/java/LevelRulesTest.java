/*
 * Unit checks on a level's parts without playing one: tile map bounds, sprite frame orders, hero
 * scoring and weapon upgrades, how shots wear tiles down, and what blocks a walker. Game.start()
 * runs once before any image is loaded. board() gives each test a new 22 by 26 map of 8-pixel
 * tiles, and refused() turns a rejected call into a pass. Tests write SeaBattleCanvas statics such
 * as slotFree, iceCount and hero, and those values stay set for later tests in the same run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelRulesTest {

    @BeforeClass
    public static void startTheHost() {
        Game.start();
    }

    private static TileMap board() {
        // A new map on each call keeps cells set by one test out of the next; on this board tile
        // ids 0 to 5 are accepted.
        return new TileMap(22, 26, Renderer.loadImage("/res/seaboard.png"), 8, 8);
    }

    private static void refused(Runnable call) {
        // Passes only when the call throws IndexOutOfBoundsException or IllegalArgumentException;
        // a normal return fails with "taken", and any other exception propagates and fails the
        // test.
        try {
            call.run();
            fail("taken");
        } catch (IndexOutOfBoundsException expected) {
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void tileMapKeepsCellsInBoundsAndIdsWithinItsTiles() {
        TileMap map = board();
        // 21 and 25 are the last valid column and row of the 22 by 26 map; the first argument is
        // the column.
        map.setCell(21, 25, 5);
        assertEquals(5, map.getCell(21, 25));
        refused(() -> map.getCell(22, 0));
        refused(() -> map.getCell(0, 26));
        refused(() -> map.setCell(-1, 0, 1));
        // Ids above 5 or below 0 are refused like coordinates outside the map.
        refused(() -> map.setCell(0, 0, 6));
        refused(() -> map.setCell(0, 0, -1));
        // The refused writes leave cell (0, 0) at its initial 0.
        assertEquals(0, map.getCell(0, 0));
    }

    @Test
    public void tileSpriteChecksFramesAndCopiesItsFrameOrder() {
        TileSprite sprite = new TileSprite(Renderer.loadImage("/res/baozha.png"), 16, 16);
        // Four 16-pixel frames are accepted here, 0 to 3, so 4 and -1 are refused.
        sprite.setFrame(3);
        refused(() -> sprite.setFrame(4));
        refused(() -> sprite.setFrame(-1));
        int[] order = {2, 1};
        // The order is copied: changing order[0] afterwards leaves frameOrder[0] at 2. Setting an
        // order also puts the current position back at 0.
        sprite.setFrameOrder(order);
        order[0] = 3;
        assertEquals(0, sprite.getFrame());
        assertEquals(2, sprite.frameOrder[0]);
        // With an order set, frames count positions in the order, so only 0 and 1 are valid for
        // this two-entry order.
        refused(() -> sprite.setFrame(2));
        sprite.nextFrame();
        sprite.nextFrame();
        // Two nextFrame calls on a two-entry order go 0, 1, then back to 0.
        assertEquals("wraps on the order's length", 0, sprite.getFrame());
        // An order naming frame 4 or an empty order is refused; null restores the full order 0, 1,
        // 2, 3.
        refused(() -> sprite.setFrameOrder(new int[]{4}));
        refused(() -> sprite.setFrameOrder(new int[0]));
        sprite.setFrameOrder(null);
        assertEquals(4, sprite.frameOrder.length);
        assertEquals(3, sprite.frameOrder[3]);
    }

    @Test
    public void heroScoresByTableAndUpgradesItsWeaponUpToLevelThree() {
        Hero hero = new Hero(Renderer.loadImage("/res/zhujue.png"), 16, 16);
        // Each case is {kind, source, expected score} and starts from a score of 0. Source 1
        // scores kind 5 as 20 and kind 3 as 50, source 2 scores kinds 0 to 5 from 100 up to 5000,
        // and source 3 scores kind 2 as 500. Pairs {0, 1} and {2, 4} score nothing.
        int[][] cases = {{0, 1, 0}, {5, 1, 20}, {3, 1, 50}, {0, 2, 100}, {1, 2, 100}, {2, 2, 200},
                {3, 2, 300}, {4, 2, 1000}, {5, 2, 5000}, {2, 3, 500}, {2, 4, 0}};
        for (int[] c : cases) {
            hero.setScore(0);
            hero.addScore((short) c[0], (byte) c[1]);
            assertEquals("kind " + c[0] + " source " + c[1], c[2], hero.getScore());
        }
        // setWeapon(0) leaves life 1 and speed 2. Each upgrade sets speed 4 and raises weaponLevel
        // to at most 3, and life stays 2 until level 3 makes it 3.
        hero.setWeapon((short) 0);
        assertEquals(1, hero.life);
        assertEquals(2, hero.speed);
        int[][] levels = {{1, 2}, {2, 2}, {3, 3}, {3, 3}};
        for (int[] level : levels) {
            hero.upgradeWeapon();
            assertEquals(level[0], hero.weaponLevel);
            assertEquals(level[1], hero.life);
            assertEquals(4, hero.speed);
        }
    }

    /** Fires a shot up into row 11 of column 5 and returns the score it made. */
    private static int shootUp(TileMap map, boolean enemyShot) {
        // A new hero on each call means the returned score counts only this one shot. From (40,
        // 90), direction 1 with step 7 sends it up column 5, since 40 / 8 = 5.
        Hero hero = new Hero(Renderer.loadImage("/res/zhujue.png"), 16, 16);
        Bullet shot = new Bullet(Renderer.loadImage("/res/zidan.png"), 9, 9);
        shot.setMap(map);
        shot.setHero(hero);
        shot.setPosition(40, 90);
        shot.setDirection((short) 1);
        shot.setStep(7);
        shot.setEnergy((short) 50);
        shot.setEnemyShot(enemyShot);
        shot.active = true;
        shot.update();
        assertFalse("the shot stops", shot.free);
        return hero.getScore();
    }

    @Test
    public void shotsWearTilesDownAndOnlyTheHerosScore() {
        TileMap map = board();
        // Each case is {tile before, tile after, hero's score}: tiles 1 to 4 wear to 5 and score
        // 50, and a worn 5 clears to 0 and scores 20.
        int[][] cases = {{1, 5, 50}, {2, 5, 50}, {3, 5, 50}, {4, 5, 50}, {5, 0, 20}};
        for (int[] c : cases) {
            map.setCell(5, 11, c[0]);
            assertEquals(c[2], shootUp(map, false));
            assertEquals(c[1], map.getCell(5, 11));
        }
        // For an enemy shot into a 2, the test expects row 10 above to become 3 and the 2 in row
        // 12 below to become 1.
        map.setCell(5, 11, 2);
        map.setCell(5, 12, 2);
        shootUp(map, true);
        assertEquals("above a worn 2", 3, map.getCell(5, 10));
        assertEquals("below a worn 2", 1, map.getCell(5, 12));
        // For an enemy shot into a 3, the 1 above must turn into 3 and the hero must gain no
        // score.
        map.setCell(5, 11, 3);
        map.setCell(5, 10, 1);
        assertEquals("an enemy shot scores nothing", 0, shootUp(map, true));
        assertEquals("above a worn 3", 3, map.getCell(5, 10));
        // With row 11 open and no hero set, the shot is not stopped and moves up by its step, from
        // 90 to 83.
        map.setCell(5, 11, 0);
        Bullet free = new Bullet(Renderer.loadImage("/res/zidan.png"), 9, 9);
        free.setMap(map);
        free.setPosition(40, 90);
        free.setDirection((short) 1);
        free.setStep(7);
        free.setEnergy((short) 50);
        free.active = true;
        free.update();
        assertEquals("a free shot advances", 83, free.getY());
    }

    @Test
    public void walkersAreStoppedByWallsIceEdgesAndEnemies() {
        // Blockers are set through SeaBattleCanvas statics: slotFree with spawnPositions for
        // enemies, iceCount with icePositions for ice, and hero for the ship. Directions 0 to 3
        // are down, up, left and right, going by the tiles the test places.
        TileMap map = board();
        Walker walker = new Walker(Renderer.loadImage("/res/diren.png"), 16, 16);
        walker.setMap(map);
        // All four slots start free and no ice is counted, so at first only the map can block.
        for (int j = 0; j < 4; j++) {
            SeaBattleCanvas.slotFree[j] = true;
        }
        SeaBattleCanvas.iceCount = 0;
        walker.moveTo(80, 80);
        for (short dir = 0; dir < 4; dir++) {
            assertTrue("open water " + dir, walker.tryMove(dir));
        }
        // Cell (10, 9) is the tile just above a walker at pixel (80, 80): 80 / 8 = 10 gives column
        // 10, and the row above row 10 is row 9.
        map.setCell(10, 9, 1);
        assertFalse("wall above", walker.tryMove((short) 1));
        assertTrue(walker.tryMove((short) 0));
        SeaBattleCanvas.iceCount = 1;
        // Ice at (80, 96) sits one 16-pixel walker height below.
        SeaBattleCanvas.icePositions[0][0] = 80;
        SeaBattleCanvas.icePositions[0][1] = 96;
        assertFalse("ice below", walker.tryMove((short) 0));
        assertTrue(walker.tryMove((short) 2));
        SeaBattleCanvas.iceCount = 0;
        // A taken slot at (64, 84) overlaps the walker's left side, 16 pixels left of it and 4
        // lower, and blocks it even before the walker becomes an enemy.
        SeaBattleCanvas.slotFree[2] = false;
        SeaBattleCanvas.spawnPositions[2][0] = 64;
        SeaBattleCanvas.spawnPositions[2][1] = 84;
        assertFalse("enemy to the left", walker.tryMove((short) 2));
        assertTrue(walker.tryMove((short) 3));
        // The new hero stays inactive until later, so at first only the slot blocks the enemy
        // walker; once the hero is active and at (64, 84), the ship itself blocks.
        SeaBattleCanvas.hero = new Hero(Renderer.loadImage("/res/zhujue.png"), 16, 16);
        walker.setEnemy(true);
        walker.setDirection((byte) 1);
        assertFalse("an enemy to the left of an enemy", walker.tryMove((short) 2));
        SeaBattleCanvas.slotFree[2] = true;
        assertTrue("a freed slot no longer blocks an enemy", walker.tryMove((short) 2));
        SeaBattleCanvas.spawnPositions[2][0] = 96;
        assertTrue("nor to its right", walker.tryMove((short) 3));
        SeaBattleCanvas.hero.active = true;
        SeaBattleCanvas.hero.moveTo(64, 84);
        assertFalse("the ship to the left of an enemy", walker.tryMove((short) 2));
        // The hero is cleared and the walker made plain again before the edge checks.
        SeaBattleCanvas.hero = null;
        walker.setEnemy(false);
        walker.moveTo(0, 0);
        assertFalse("top edge", walker.tryMove((short) 1));
        assertFalse("left edge", walker.tryMove((short) 2));
        // On this 176 by 208 pixel map, a 16-pixel walker at (160, 192) touches the right and
        // bottom edges, since 160 + 16 = 22 × 8 and 192 + 16 = 26 × 8.
        walker.moveTo(160, 192);
        assertFalse("bottom edge", walker.tryMove((short) 0));
        assertFalse("right edge", walker.tryMove((short) 3));
    }
}

/*
 * Starts a new game with the menu's centre key and checks level 1 as loaded: lives, base and wall
 * tiles, ice, the ship's start, and the 20-row spawn table. While it waits, it samples one pixel
 * of the back buffer on each poll, so a loading bar drawn at any point before play begins is still
 * caught.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void newGameLoadsLevelOneAndPlays() {
        Game.menu();
        Game.press(Game.CENTRE);
        boolean[] bar = new boolean[1];
        Game.waitFor("level 1", () -> {
            SeaBattleCanvas canvas = Main.instance.gameScreen;
            if (canvas != null && canvas.buffer != null) {
                int[] pixel = new int[1];
                canvas.buffer.getRGB(pixel, 0, 1, 12, 104, 1, 1);
                // The |= keeps the flag once it is set, and the mask drops the alpha byte so only
                // the colour is compared.
                bar[0] |= (pixel[0] & 0xffffff) == 0xff4040;
            }
            return canvas != null && SeaBattleCanvas.gameState == 1;
        });
        assertTrue("the loading bar", bar[0]);
        SeaBattleCanvas game = Main.instance.gameScreen;
        assertEquals(Main.instance.gameScreen, Main.display.getCurrent());
        assertEquals(1, SeaBattleCanvas.level);
        assertEquals(4, SeaBattleCanvas.lives);
        TileMap map = SeaBattleCanvas.hero.map;
        assertEquals("base", 4, map.getCell(10, 24));
        assertEquals("wall by the base", 1, map.getCell(8, 21));
        assertEquals("wall", 2, map.getCell(3, 10));
        assertEquals(0, map.getCell(0, 0));
        assertEquals(2, SeaBattleCanvas.iceCount);
        assertEquals(80, SeaBattleCanvas.icePositions[0][0]);
        assertEquals(64, SeaBattleCanvas.icePositions[0][1]);
        assertEquals(40, SeaBattleCanvas.hero.getX());
        assertEquals(192, SeaBattleCanvas.hero.getY());
        assertTrue(SeaBattleCanvas.hero.active);
        assertEquals(1, SeaBattleCanvas.hero.alive);
        // Each spawnTable row holds an enemy type in column 0 and an item type in column 1, where
        // a negative value means no item. Counting them must give 8, 6, 4 and 2 enemies of types 0
        // to 3, and at most one item of each of the 6 types.
        int[] types = new int[4], items = new int[6];
        for (int i = 0; i < 20; i++) {
            types[game.spawnTable[i][0]]++;
            if (game.spawnTable[i][1] >= 0) {
                items[game.spawnTable[i][1]]++;
            }
        }
        assertArrayEquals("enemy types as the file says", new int[]{8, 6, 4, 2}, types);
        for (int i = 0; i < 6; i++) {
            assertTrue("at most one item of each type", items[i] <= 1);
        }
        // Two more frames must leave the level still in play.
        Game.frames(2);
        assertEquals(1, SeaBattleCanvas.gameState);
    }
}

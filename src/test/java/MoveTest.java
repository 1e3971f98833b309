/*
 * Drives the ship with raw key events and expects one 8-pixel step per press until the map edge, a
 * wall or ice stops it. Each direction selects its own frame: 13 up, 12 down, 15 right and 14
 * left. Key codes 48, 50, 52 and 54 are the MIDP digit keys 0, 2, 4 and 6.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class MoveTest {

    @Test
    public void arrowsAndDigitsTurnAndMoveTheShipTileByTileUntilBlocked() {
        SeaBattleCanvas game = Game.newGame();
        game.aliveCount = 4;
        Hero hero = SeaBattleCanvas.hero;
        DisplayAccess device = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // With 0 and 5 held together the ship must stay at its start y of 192.
        device.keyPressed(48);
        device.keyPressed(Game.KEY_5);
        Game.frames(5);
        assertEquals("0 and 5 together are no direction", 192, hero.getY());
        device.keyReleased(48);
        device.keyReleased(Game.KEY_5);
        // Up moves it one tile, from 192 to 184, with x staying 40.
        Game.press(Game.UP);
        Game.frames(5);
        assertEquals(40, hero.getX());
        assertEquals(184, hero.getY());
        assertEquals(13, hero.getFrame());
        Game.press(Game.DOWN);
        Game.frames(5);
        assertEquals(192, hero.getY());
        // At y 192 the ship already touches the bottom, so a second down press only turns it to
        // frame 12.
        Game.press(Game.DOWN);
        Game.frames(5);
        assertEquals("the bottom edge stops it", 192, hero.getY());
        assertEquals(12, hero.getFrame());
        // Key 6 moves it right from 40 to 48, and a second press is stopped by a wall.
        Game.press(54);
        Game.frames(5);
        assertEquals(48, hero.getX());
        Game.press(54);
        Game.frames(5);
        assertEquals("the wall stops it", 48, hero.getX());
        assertEquals(15, hero.getFrame());
        Game.press(52);
        Game.frames(5);
        assertEquals(40, hero.getX());
        assertEquals(14, hero.getFrame());
        // From (24, 152), key 2 moves it up to 144, where ice stops the next step.
        hero.placeAt(24, 152);
        Game.press(50);
        Game.frames(5);
        assertEquals(144, hero.getY());
        Game.press(50);
        Game.frames(5);
        assertEquals("the ice stops it", 144, hero.getY());
    }
}

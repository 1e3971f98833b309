/*
 * Two right presses reach a menu entry whose centre key opens an overlay. There, left turns music
 * on with a started player and right turns it off. The test sleeps 200 ms before it expects the
 * player to be null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicSettingTest {

    @Test
    public void leftTurnsMusicOnAndRightTurnsItOff() {
        Game.menu();
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.press(Game.CENTRE);
        assertTrue(Main.instance.menuScreen.overlayOpen);
        Game.press(Game.LEFT);
        assertTrue(GameScreen.musicOn);
        assertEquals(Player.STARTED, Main.instance.midiPlayer.getState());
        Game.press(Game.RIGHT);
        assertFalse(GameScreen.musicOn);
        Game.sleep(200);
        assertNull(Main.instance.midiPlayer);
    }
}

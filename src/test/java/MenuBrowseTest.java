/*
 * With no music chosen, musicOn must be false and there must be no MIDI player. The right key
 * steps menu states 5 to 8 and then wraps to 4, never stopping at 3, which is the level select the
 * test name calls missing. Left then steps back to 8 and 7.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MenuBrowseTest {

    @Test
    public void noLeavesMusicOffAndBrowsingWrapsPastTheMissingLevelSelect() {
        Game.menu();
        assertFalse(GameScreen.musicOn);
        assertNull(Main.instance.midiPlayer);
        int[] expected = {5, 6, 7, 8, 4};
        for (int i = 0; i < expected.length; i++) {
            Game.press(Game.RIGHT);
            assertEquals(expected[i], Main.instance.menuScreen.state);
        }
        Game.press(Game.LEFT);
        assertEquals(8, Main.instance.menuScreen.state);
        Game.press(Game.LEFT);
        assertEquals(7, Main.instance.menuScreen.state);
    }
}

/*
 * On the music prompt (menu state 2), the left soft key must set musicOn, leave the MIDI player
 * STARTED and move the menu to state 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicPromptTest {

    @Test
    public void yesStartsTheLoopingMusicAndGoesToNewGame() {
        Game.start();
        Game.waitForMenu(2);
        Game.press(Game.LEFT_SOFT);
        Game.waitForMenu(4);
        assertTrue(GameScreen.musicOn);
        assertEquals(Player.STARTED, Main.instance.midiPlayer.getState());
    }
}

/*
 * Walks the menu from its new game entry to two text overlays, checking that an open overlay keeps
 * arrow keys from moving the entry and that right soft closes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutHelpTest {

    @Test
    public void aboutAndHelpOpenTheirTextAndRightSoftClosesIt() {
        Game.menu();
        Game.press(Game.RIGHT);
        assertEquals(5, Main.instance.menuScreen.state);
        Game.press(Game.CENTRE);
        assertTrue(Main.instance.menuScreen.overlayOpen);
        Game.press(Game.RIGHT);
        assertEquals("the overlay holds the entry", 5, Main.instance.menuScreen.state);
        Game.press(Game.RIGHT_SOFT);
        assertFalse(Main.instance.menuScreen.overlayOpen);
        // Two right presses move from state 5 to state 7, whose overlay opens with key 5 instead
        // of centre.
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        assertEquals(7, Main.instance.menuScreen.state);
        Game.press(Game.KEY_5);
        assertTrue(Main.instance.menuScreen.overlayOpen);
        Game.press(Game.RIGHT_SOFT);
        assertFalse(Main.instance.menuScreen.overlayOpen);
    }
}

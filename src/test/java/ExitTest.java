/*
 * From new game, one left press reaches the exit entry at state 8. Centre then ends the MIDlet, so
 * Main.instance becomes null and the emulator no longer holds a context for it.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEntryDestroysTheMidlet() {
        Game.menu();
        Game.press(Game.LEFT);
        Game.waitForMenu(8);
        Main main = Main.instance;
        assertNotNull(MIDletBridge.getMIDletContext(main));
        Game.press(Game.CENTRE);
        Game.waitFor("shutdown", new Game.Condition() {
            public boolean holds() {
                return Main.instance == null;
            }
        });
        assertNull(MIDletBridge.getMIDletContext(main));
    }
}

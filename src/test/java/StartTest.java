/*
 * Starting the host shows menuScreen at once and then reaches menu state 2. By then the only
 * record store must be Main.recordStoreName, so the defaults are written there and nowhere else.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLeadsToTheMusicPrompt() {
        Game.start();
        assertSame(Main.instance.menuScreen, Main.display.getCurrent());
        Game.waitForMenu(2);
        assertArrayEquals("the defaults go to the game's own store", new String[]{Main.recordStoreName},
                RecordStore.listRecordStores());
    }
}

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLeadsToTheMusicPrompt() {
        Game.start();
        assertSame(Main.instance.menuScreen, Main.display.getCurrent());
        Game.waitForMenu(2);
    }
}

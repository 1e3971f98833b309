/*
 * Fires all ten special volleys with the pound key. It checks the HUD's charge count by sampling
 * row 3 of the back buffer: a lit pixel at x 70 means a second digit, seen only for 10, and none
 * at x 62 means nothing is shown at 0. Each volley must set rapidFire, fill all six hero shots and
 * take one charge, and the next volley waits for turnReady. With no charges left, pound fires
 * nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpecialTest {

    private static boolean lit(SeaBattleCanvas game, int x) {
        int[] pixel = new int[1];
        game.buffer.getRGB(pixel, 0, 1, x, 3, 1, 1);
        // The mask drops alpha before matching the colour the test counts as lit.
        return (pixel[0] & 0xffffff) == 0xfafafa;
    }

    @Test
    public void poundFiresTheSpreadAndSpendsOneOfTenChargesShownInTheHud() {
        SeaBattleCanvas game = Game.newGame();
        game.aliveCount = 4;
        SeaBattleCanvas.hero.placeAt(0, 192);
        Game.frames(1);
        assertTrue("10 shows two digits", lit(game, 70));
        for (int volley = 10; volley > 0; volley--) {
            Game.press(Game.POUND);
            assertTrue(SeaBattleCanvas.hero.rapidFire);
            for (int i = 0; i < 6; i++) {
                assertTrue(game.heroShotActive[i]);
            }
            assertEquals((byte) (volley - 1), Game.field(game, "specialAmmo"));
            Game.waitFor("the volley", () -> SeaBattleCanvas.turnReady);
            Game.frames(1);
            assertFalse("below 10 one digit", lit(game, 70));
        }
        assertFalse("none left shows nothing", lit(game, 62));
        // Waits for all six shots to end, so the last press of pound is tested with nothing in
        // flight.
        Game.waitFor("the last volley", () -> !(game.heroShotActive[0] || game.heroShotActive[1] || game.heroShotActive[2]
                || game.heroShotActive[3] || game.heroShotActive[4] || game.heroShotActive[5]));
        Game.press(Game.POUND);
        for (int i = 0; i < 6; i++) {
            assertFalse(game.heroShotActive[i]);
        }
        assertTrue(SeaBattleCanvas.turnReady);
    }
}

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelClearTest {

    @Test
    public void killingAllEnemiesSavesTheNextLevelAndShowsTheClearPanel() {
        SeaBattleCanvas game = Game.newGame();
        SeaBattleCanvas.hero.setScore(700);
        game.spawnLimit = 0;
        Game.waitFor("the clear panel", () -> SeaBattleCanvas.gameState == 3);
        assertEquals(2, SeaBattleCanvas.level);
        assertEquals(700, SeaBattleCanvas.levelScore);
        assertEquals(700, game.totalScore);
        assertEquals(700, Main.store.readInt2(Main.recordStoreName, 3));
        assertEquals(4, Main.store.readInt2(Main.recordStoreName, 4));
        Game.waitFor("the panel to rise", () -> (Integer) Game.field(game, "panelY") == 0);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> Main.display.getCurrent() == Main.instance.menuScreen);
        assertEquals(4, Main.instance.menuScreen.state);
    }
}

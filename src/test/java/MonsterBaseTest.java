/*
 * Reaches the monster phase of level 3 (gameState 5) by setting spawnLimit to 0, then zeroes cell
 * (10, 24). The game must end in state 2 with record 8 still reading 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MonsterBaseTest {

    @Test
    public void aBrokenBaseEndsTheMonsterPhase() {
        SeaBattleCanvas game = Game.playLevel(3);
        game.spawnLimit = 0;
        Game.waitFor("the monster phase", () -> SeaBattleCanvas.gameState == 5);
        SeaBattleCanvas.hero.map.setCell(10, 24, 0);
        Game.waitFor("game over", () -> SeaBattleCanvas.gameState == 2);
        assertEquals("level 4 is not unlocked", 0, Main.store.readInt2(Main.recordStoreName, 8));
    }
}

/*
 * Watches a new game for 17 seconds, polling every 50 ms. It counts spawns by the rise of
 * spawnIndex and checks the gap between them and that at most four are alive. It also checks that
 * some enemy moves below y 8, turns and fires.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemySpawnTest {

    @Test
    public void enemiesEnterAtMostEveryThreeSecondsAndFourAtOnceThenWanderTurnAndFire() {
        SeaBattleCanvas game = Game.newGame();
        game.shieldActive = true;
        long start = System.currentTimeMillis(), last = 0;
        int spawns = 0;
        boolean moved = false, turned = false, fired = false;
        while (System.currentTimeMillis() - start < 17000) {
            game.shieldTimer = 100;
            assertTrue(game.aliveCount <= 4);
            if (SeaBattleCanvas.spawnIndex > spawns) {
                long now = System.currentTimeMillis();
                // Allowing 2800 ms rather than 3000 covers the lag that comes from noticing each
                // spawn only at a 50 ms poll.
                assertTrue("3 s apart", last == 0 || now - last > 2800);
                last = now;
                spawns++;
            }
            for (int j = 0; j < 4; j++) {
                if (!SeaBattleCanvas.slotFree[j]) {
                    moved |= SeaBattleCanvas.spawnPositions[j][1] > 8;
                    turned |= game.spawnData[j][7] != 0;
                    fired |= game.bulletActive[j];
                }
            }
            Game.sleep(50);
        }
        // Exactly four spawns in 17 seconds means no fifth enemy entered while those four stayed
        // alive.
        assertEquals("four, then none while four are alive", 4, spawns);
        assertEquals(4, game.aliveCount);
        assertTrue(moved);
        assertTrue(turned);
        assertTrue(fired);
    }
}

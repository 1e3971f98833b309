import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Test helper: starts the MIDlet in MicroEmulator headless and in-process, the way the emulator
 * starts it, and presses keys the way the device does.
 */
public class Game {

    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, CENTRE = -5, LEFT = -3, RIGHT = -4,
            UP = -1, DOWN = -2, KEY_5 = 53, POUND = 35, STAR = 42;

    public interface Condition {
        boolean holds();
    }

    public static void start() {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Main"});
        waitFor("the MIDlet", new Condition() {
            public boolean holds() {
                return Main.instance != null && Main.display.getCurrent() != null;
            }
        });
    }

    /** Starts the MIDlet and answers no at the music prompt, which leads to the new game entry. */
    public static void menu() {
        start();
        waitForMenu(2);
        press(RIGHT_SOFT);
        waitForMenu(4);
    }

    /** Starts a new game from the menu and waits until level 1 is loaded and playing. */
    public static SeaBattleCanvas newGame() {
        menu();
        press(CENTRE);
        waitFor("level 1", () -> Main.instance.gameScreen != null && SeaBattleCanvas.gameState == 1);
        return Main.instance.gameScreen;
    }

    /** Plays level 1 to its clear panel, with the given score and lives, its enemies cut to none. */
    public static SeaBattleCanvas clearLevelOne(int score, int lives) {
        SeaBattleCanvas game = newGame();
        SeaBattleCanvas.hero.setScore(score);
        SeaBattleCanvas.lives = lives;
        game.spawnLimit = 0;
        waitFor("the clear panel", () -> SeaBattleCanvas.gameState == 3);
        return game;
    }

    /** Saves levels 2 to k as reached with 4 lives, then starts level k from the level select. */
    public static SeaBattleCanvas playLevel(int k) {
        start();
        waitForMenu(2);
        for (int level = 2; level <= k; level++) {
            Main.store.writeInt2(Main.recordStoreName, 4, 2 * level);
        }
        press(RIGHT_SOFT);
        waitForMenu(3);
        press(CENTRE);
        for (int level = 2; level <= k; level++) {
            press(RIGHT);
        }
        press(LEFT_SOFT);
        waitFor("level " + k, () -> Main.instance.gameScreen != null && SeaBattleCanvas.gameState == 1);
        return Main.instance.gameScreen;
    }

    /**
     * Shoots the monster the given number of times from 62 px to the right of its centre, out of its
     * chase, and checks that each hit counts and that the level is not cleared before the last.
     */
    public static void shootMonster(SeaBattleCanvas game, int hits) {
        Hero hero = SeaBattleCanvas.hero;
        for (int left = hits; left > 0; left--) {
            assertEquals(5, SeaBattleCanvas.gameState);
            assertEquals(left, Bomber.hitPoints);
            waitFor("a shot", () -> hero.active && hero.alive == 1 && SeaBattleCanvas.turnReady);
            game.paused = true;
            frames(1);
            game.monster.setPosition(16, 24);
            hero.placeAt(16 + game.monster.width / 2 + 54, 24 + game.monster.height / 2);
            hero.direction = 2;
            press(CENTRE);
            game.paused = false;
            waitFor("the shot", () -> !game.heroShotActive[0] || SeaBattleCanvas.gameState != 5);
            assertEquals("a hit", left - 1, Bomber.hitPoints);
        }
    }

    /**
     * Checks that, of the walls level data puts in row 2 at columns 2, 9 and 19, only the one in the
     * monster's entry patch is cleared; left and middle are the monster's first two entry x.
     */
    public static void assertEntryPatchCleared(SeaBattleCanvas game, int left, int middle) {
        int x = game.monster.getX();
        int patch = x == left ? 2 : x == middle ? 9 : 19;
        for (int col : new int[]{2, 9, 19}) {
            assertEquals("entry patch cleared", col == patch ? 0 : 3, SeaBattleCanvas.hero.map.getCell(col, 2));
        }
    }

    /** Waits for the given number of game frames (300 ms each). */
    public static void frames(int count) {
        sleep(300L * count + 100);
    }

    /** Reads a private field of the game's own classes. */
    public static Object field(Object target, String name) {
        try {
            java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a private method of the game's own classes, the one of that name. */
    public static Object call(Object target, String name, Object... args) {
        for (java.lang.reflect.Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                try {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    /** Waits for the menu canvas to reach the given state. */
    public static void waitForMenu(final int state) {
        waitFor("menu state " + state, new Condition() {
            public boolean holds() {
                return Main.instance.menuScreen.state == state;
            }
        });
    }

    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static void press(int keyCode) {
        DisplayAccess device = MIDletBridge.getMIDletAccess().getDisplayAccess();
        device.keyPressed(keyCode);
        sleep(50);
        device.keyReleased(keyCode);
        settle();
    }

    /** Returns once the device's events queued so far, keys among them, have been handled. */
    public static void settle() {
        final boolean[] done = new boolean[1];
        Main.display.callSerially(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        waitFor("the event queue", () -> done[0] || Main.instance == null);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}

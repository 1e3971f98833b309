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

/*
 * Unit checks on the helpers that run alongside the menu, with the host started once before all of
 * them: RecordStorage's numbered int records, Worker's one-waiting-task limit, the byte order of
 * Main.readInt, Renderer.loadImage on a missing file, and Log's prefix filter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuRulesTest {

    @BeforeClass
    public static void startTheHost() {
        Game.start();
    }

    @Test
    public void recordStorageRoundTripsAndAnswersZeroForEmptyOrMissing() {
        RecordStorage storage = new RecordStorage();
        // A store that has never been written counts as empty and reads 0 for record 1.
        assertTrue(storage.isEmpty("rules"));
        assertEquals(0, storage.readInt2("rules", 1));
        // After writing only record 3, records 2 and 9 must still read 0, and the negative value
        // -123456 must come back unchanged.
        storage.writeInt2("rules", -123456, 3);
        assertFalse(storage.isEmpty("rules"));
        assertEquals(-123456, storage.readInt2("rules", 3));
        assertEquals(0, storage.readInt2("rules", 2));
        assertEquals(0, storage.readInt2("rules", 9));
    }

    @Test
    public void workerRefusesASecondWaitingTaskAndAnyTaskAfterTerminate() throws Exception {
        // gate and started[0] hold the first task inside run() until the test has queued a second
        // task, so the worker is busy and has a task waiting when the third submit arrives.
        final Object gate = new Object();
        final boolean[] started = new boolean[1];
        Worker worker = new Worker();
        worker.submit(new Runnable() {
            public void run() {
                synchronized (gate) {
                    started[0] = true;
                    gate.notifyAll();
                    try {
                        gate.wait(5000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        synchronized (gate) {
            while (!started[0]) {
                gate.wait(5000);
            }
        }
        // This task waits behind the running one, so any further submit must throw "Worker already
        // occupied".
        worker.submit(new Runnable() {
            public void run() {
            }
        });
        try {
            worker.submit(null);
            fail("a second waiting task was taken");
        } catch (IllegalStateException expected) {
            assertEquals("Worker already occupied", expected.getMessage());
        }
        // After terminate, submit must report "Worker has terminated" even though a task is still
        // waiting.
        worker.terminate();
        try {
            worker.submit(null);
            fail("a terminated worker took a task");
        } catch (IllegalStateException expected) {
            assertEquals("Worker has terminated", expected.getMessage());
        }
        // Releases the first task, which would otherwise sit in gate.wait for up to 5 seconds.
        synchronized (gate) {
            gate.notifyAll();
        }
    }

    @Test
    public void readIntIsLittleEndianAndMinusOneWithoutAStream() {
        // Bytes 0x34 then 0x12 read as 0x1234, low byte first. A high byte of 0x80 gives 0x8034
        // rather than a negative number, so bytes count as unsigned, and a null stream yields -1.
        assertEquals(0x1234, Main.instance.readInt(new ByteArrayInputStream(new byte[]{0x34, 0x12}), 2));
        assertEquals(200, Main.instance.readInt(new ByteArrayInputStream(new byte[]{(byte) 200}), 1));
        assertEquals(0x8034, Main.instance.readInt(new ByteArrayInputStream(new byte[]{0x34, (byte) 0x80}), 2));
        assertEquals(-1, Main.instance.readInt(null, 1));
    }

    @Test
    public void loadImageGivesNullForAMissingFile() {
        assertNull(Renderer.loadImage("/res/missing.png"));
        assertEquals(53, Renderer.loadImage("/res/caidan.png").getWidth());
    }

    @Test
    public void logFiltersByPrefix() {
        // With the prefix "menu", a message starting with it must land in filteredMessage and any
        // other in lastMessage. The static prefix is set back to null at the end so later tests do
        // not inherit it.
        Log.prefix = "menu";
        Log.log("menu opened");
        Log.log("level loaded");
        assertEquals("level loaded", Log.lastMessage);
        assertEquals("menu opened", Log.filteredMessage);
        Log.prefix = null;
    }
}

/**
 * Runs submitted tasks one at a time on a thread started by the constructor. submit hands a task
 * over under the object lock and wakes run, which takes it, clears the slot and runs it outside
 * the lock; terminate ends the loop once the current task returns.
 */
public class Worker implements Runnable {

    private Thread thread;
    private boolean running;
    private Runnable task;

    public Worker() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public void terminate() {
        synchronized (this) {
            running = false;
            notify();
        }
    }

    public void submit(Runnable r) {
        synchronized (this) {
            if (!running) {
                throw new IllegalStateException("Worker has terminated");
            }

            if (task != null) {
                throw new IllegalStateException("Worker already occupied");
            }

            task = r;
            notify();
        }
    }

    public void run() {
        Runnable r;
        while (true) {
            synchronized (this) {
                while (running && task == null) {
                    try {
                        wait();
                    } catch (InterruptedException ie) {
                        running = false;
                    }
                }

                // A task still waiting when terminate runs is dropped, not run.
                if (!running) {
                    break;
                }

                r = task;
                task = null;
            }

            r.run();
        }
    }
}

package unnamed;

/**
 * Frame timer: update() measures the time since the last update, getElapsed() returns it in ms.
 * reset() restarts the measure, so a pause is not counted as frame time.
 */
public class Clock {
    public long last = System.currentTimeMillis();
    public int elapsed;

    public void update() {
        long now = System.currentTimeMillis();
        elapsed = (int)(now - last);
        last = now;
    }

    public int getElapsed() {
        return elapsed;
    }

    public void reset() {
        last = System.currentTimeMillis();
        elapsed = 0;
    }
}

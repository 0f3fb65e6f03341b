package unnamed;

/**
 * A bonus object on the road side (a pooled kind, or the side 0/1 of the rider bonus).
 */
public class Controller {
    public boolean active;
    public boolean valid = true;
    /** The pool value, or the side of the rider bonus. */
    public byte kind;
    public final Rect bounds = new Rect();
    public final Rect rect = bounds;

    /** Inactive, kind 0, valid, rectangle zeroed. */
    public void reset() {
        active = false;
        valid = true;
        kind = 0;
        bounds.set(0, 0, 0, 0);
    }

    /** Called before the slot is discarded. */
    public void release() {
        active = false;
    }
}

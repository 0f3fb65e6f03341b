package unnamed;

import java.util.Vector;

/**
 * An ordered list of byte values (lanes, kinds), drawn from without repeats:
 * take(i) reads a value, removeAt(i) removes it, release(v) gives it back.
 */
public class Bag extends Vector {

    public Bag(int capacity) {
        super(capacity);
    }

    /** Appends v. */
    public void put(byte v) {
        addElement(new Byte(v));
    }

    /** The value at index i; it stays in the bag. */
    public byte take(int i) {
        return ((Byte) elementAt(i)).byteValue();
    }

    /** Removes index i; later values shift down. */
    public void removeAt(int i) {
        removeElementAt(i);
    }

    /** Gives a taken value back (appended, as put does). */
    public void release(byte v) {
        put(v);
    }
}

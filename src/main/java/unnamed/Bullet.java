package unnamed;

/**
 * A shot: its rectangle and its speed in pixels per frame. The caller moves it.
 */
public class Bullet {
    public final Rect bounds = new Rect();
    public final Rect rect = bounds;
    public byte speed;

}

package unnamed;

/**
 * A falling pickup. While active it falls; on contact it applies its type, becomes
 * inactive and plays its animation at the player.
 */
public class Effect {
    public boolean active = true;
    /** Pickup type (the animation sequence 1..3). */
    public int type;
    public final Rect bounds = new Rect();
    public final Rect rect = bounds;
    public final SpriteAnim animation = new SpriteAnim();
    public final SpriteAnim anim = animation;

}

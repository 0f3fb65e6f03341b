package unnamed;

/** A text label of the game screen; GameScreen declares its fields and uses no member of it. */
public class Label {
}

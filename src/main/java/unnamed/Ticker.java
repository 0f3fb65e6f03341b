package unnamed;

/** A scrolling text of the game screen; GameScreen declares its fields and uses no member of it. */
public class Ticker {
}

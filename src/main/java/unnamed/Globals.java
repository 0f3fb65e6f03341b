package unnamed;

/** The canvas under the name some parts of GameScreen use for its statics. */
public class Globals extends Game {
    public Globals(main.GameMIDlet midlet) {
        super(midlet);
    }
}

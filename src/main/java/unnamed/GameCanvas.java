package unnamed;

/** The canvas under the name some parts of GameScreen use for its statics. */
public class GameCanvas extends Game {
    public GameCanvas(main.GameMIDlet midlet) {
        super(midlet);
    }
}

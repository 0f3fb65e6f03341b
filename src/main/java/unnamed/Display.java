package unnamed;

/** The canvas under the name some parts of GameScreen use for its statics. */
public class Display extends Game {
    public Display(main.GameMIDlet midlet) {
        super(midlet);
    }
}

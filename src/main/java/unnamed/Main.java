package unnamed;

/** The canvas under the name some parts of GameScreen use for its statics. */
public class Main extends Game {
    public Main(main.GameMIDlet midlet) {
        super(midlet);
    }
}
